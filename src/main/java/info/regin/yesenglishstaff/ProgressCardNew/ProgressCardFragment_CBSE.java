/*
 * Loads academic years, exams and classes for the logged-in admin in a single GET request, fills
 * three spinners with them, then opens the CBSE progress view for the chosen combination.
 * onCreateView wires the spinners and buttons and starts the request. The response handler builds
 * parallel id and name arrays, which the spinner listeners index by position to set the selection
 * strings. The send button reads those strings, so it acts only once a year and a class have been
 * chosen. A lazily created Volley queue carries the request, and a pair of methods shows and
 * removes a progress dialog by its tag.
 */
package info.regin.yesenglishstaff.ProgressCardNew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressCardFragment_CBSE extends Fragment {
    String TAG = "ProgressCardFragment";
    /**
     * Built once when the fragment object is created, so it uses whatever Global.url and
     * Global.Admin_id hold at that moment; later changes to them do not reach this request.
     */
    String GET_year_subject_class = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    String accademic_id,accademic_time,class_Id,class_name,class_description,class_status,exam_id,exam_name;
    /**
     * Parallel arrays filled by the response handler: the entry at index i of an id array belongs
     * to the entry at index i of its name partner, which is why the listeners read both with the
     * same spinner position.
     */
    String[] aidd,aname,eid,ename,cid,cname;
    Spinner spinner,spinner111,spinner222;
    Button btn_send,btn_cancel;
    private static int displayWidth;
    private static int displayHeight;
    Boolean sView = true;

    public RequestQueue mRequestQueue;

    //spinner

    String s_aid="",s_cname="",scid="",s_eid="",s_ename="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Progress Card CBSE");
        Global.screenstate = "dashboard";

        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // A placeholder adapter with no items, so the spinner has an adapter before data arrives;
        // the response handler replaces it with one backed by the names array.
        ArrayAdapter<String> categorySpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(categorySpinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) //position is the array position
            {
                // The position indexes aidd, which matches aname because both are built from the
                // same JSON items in the same order. Android also fires this for the first item
                // once the loaded adapter is set, so the first year becomes the default choice.
                s_aid = aidd[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> categorySpinnerAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        categorySpinnerAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(categorySpinnerAdapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) //position is the array position
            {
                s_eid = eid[position];
                s_ename = ename[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> categorySpinnerAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        categorySpinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(categorySpinnerAdapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) //position is the array position
            {
                scid = cid[position];
                s_cname = cname[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year and class are checked; the exam id and name are passed on as they
                // stand, possibly still empty if no exam was reported.
                if (!s_aid.equals("") && !scid.equals("")) {
                    Global.screenstate = "ProgressCard_NormalCBSE";
                    if(sView = true){
                        Progressviewnormal_cbse progressviewnormal_td = new Progressviewnormal_cbse(s_aid,s_eid,s_ename,scid,s_cname);
                        // getFragmentManager can return null once the fragment is detached, so the
                        // replace is skipped then instead of throwing.
                        FragmentManager fragmentManager = getFragmentManager();
                        if(fragmentManager!=null)
                            fragmentManager.beginTransaction().replace(R.id.content_frame, progressviewnormal_td).commit();
                    }
                }
            }});

        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Starts a fresh Dashboard activity rather than popping this fragment, so the
                // current selections are not carried over.
                Intent in = new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(in);
            }
        });

        // The request is sent on every onCreateView, so coming back to this fragment reloads all
        // three lists.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }


    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Accumulators are cleared first so each response rebuilds the lists
                        // instead of appending to values left from an earlier one.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id="";
                        class_name="";
                        exam_name="";
                        exam_id="";
                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Values are joined with ~ and split back below, e.g. ids 3 and 4
                                // give "3~4~" and then {"3","4"}, since split drops the trailing
                                // empty piece. An empty Years array yields one empty string, and a
                                // value that itself contains ~ would split into extra entries and
                                // shift ids against names.
                                accademic_id = accademic_id+jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time+jsonObject.getString("ACCADEMIC_TIME") + "~";

                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response can arrive after the fragment is detached; with no
                            // activity there is no context for the adapter, so the spinner is left
                            // unchanged.
                            if(getActivity()!=null){
                            ArrayAdapter<String> adapter;
                            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                            spinner.setAdapter(adapter);
                            }

                            JSONArray jsonArray1 = response.getJSONArray("Exams");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                exam_id = exam_id+ jsonObject.getString("EXAM_ID") + "~";
                                exam_name = exam_name+jsonObject.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            if(getActivity()!=null){
                            ArrayAdapter<String> adapter1;
                            adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                            spinner111.setAdapter(adapter1);
                            }

                            JSONArray jsonArray2 = response.getJSONArray("Class");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                                class_Id =class_Id+jsonObject.getString("CLASS_ID") + "~";
                                class_name = class_name+jsonObject.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            if(getActivity()!=null){
                                ArrayAdapter<String> adapter2;
                                adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                                spinner222.setAdapter(adapter2);
                            }

                        } catch (JSONException e) {
                            // Any missing key or non-string field lands here, and sections parsed
                            // before the failure keep their new adapters: a missing Exams array
                            // still leaves the years filled but exams and classes unchanged.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and timeouts; the toast is skipped when the fragment no
                // longer has an activity.
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so no form parameters are added; the admin id already
                // travels in the URL query.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        

        };
        addtoRequestQueue(jsonObjectRequest);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        // Tagging with TAG groups this fragment's requests so they can be cancelled together
        // through the queue.
        request.setTag(TAG);
        // Zero retries with a backoff multiplier of 1 means a single attempt that fails after
        // Global.timeoutms milliseconds.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(request);
    }
    public RequestQueue getRequestQueue() {
        // Created on first use with the activity as context, then reused for every later request
        // from this fragment instance.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        // Stays null when there is no fragment manager, which skips showing the dialog altogether.
        FragmentTransaction fragmentTransaction =null;
        if(getFragmentManager()!=null)
            fragmentTransaction = getFragmentManager().beginTransaction();
        if(fragmentTransaction!=null) {

            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Shown under ProgressBarDialog.TAG, the same tag progressStop looks up to remove it.
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop(){
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null){
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


}
