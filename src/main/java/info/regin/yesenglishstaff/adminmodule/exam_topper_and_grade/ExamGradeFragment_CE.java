/*
 * Lets staff pick an academic year, an exam and a class from three spinners, then opens the CE
 * exam grade table for that choice. On creation the view is inflated, the spinners and buttons are
 * wired, and one GET request is sent whose JSON response fills all three spinners. Each spinner
 * listener copies the chosen id, and for exam and class also the name, into string fields. The Get
 * Grade button reads those fields to build the table fragment. Cancel starts the dashboard
 * activity.
 */
package info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView_CE;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamGradeFragment_CE extends Fragment {
    String exam_name,accademic_time,class_name;
    String exam_id,accademic_id,class_Id;
    /**
     * Parallel arrays made by splitting the "~"-joined strings from the response: index i of aidd
     * belongs with aname[i], eid[i] with ename[i], and cid[i] with cname[i].
     */
    String[] aname,cname,aidd,cid,ename,eid;
    /**
     * Created lazily by getRequestQueue on first use and then reused for later requests.
     */
    public RequestQueue mRequestQueue;
    Spinner spinner,spinner111,spinner222;
    private static int displayHeight = 0;
    private static int displayWidth = 0;
    String TAG = "ProgressCardFragment";
    /**
     * Built once, when the fragment instance is created, from Global.url and Global.Admin_id as
     * they are at that moment; the admin id travels in the query string.
     */
    String GET_year_subject_class = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    Button btn_send,btn_cancel;
    Boolean sView=true;
    /**
     * The current selections; an empty string means nothing chosen yet, and the send button checks
     * this for s_aid and scid only.
     */
    String s_aid = "";
    String s_cname = "";
    String scid = "";
    String s_eid = "";
    String s_ename = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade CE");
        Global.screenstate = "dashboard";

        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // Starts empty; the response handler replaces it with an adapter filled from aname.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index because the filled adapter is built from aname, which comes from
                // the same loop as aidd, so positions line up whenever each id has a matching
                // name.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter111 = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both arrays are filled in one loop over the "Exams" array, so one position picks
                // a matching id and name.
                s_eid =  eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter222 = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cid and cname come from the "Class" array in one loop, so position is shared
                // between them.
                scid = cid[position];
                s_cname = cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        btn_send = (Button)  rootView.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year and class must be non-empty; the exam id and name are passed as they are,
                // so they may still be empty.
                if(!s_aid.equals("") && !scid.equals("")){
                      /* building new frag*/
                    Global.screenstate = "ExamGrade_Table_ce";
                    // sView is set true right before the test, so the table fragment is always
                    // shown once the year and class checks pass.
                    sView = true;
                    if(sView == true){
                        ExamGradeTableView_CE filterframe = new ExamGradeTableView_CE(s_aid,s_eid,s_ename,scid,s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // Replaces whatever is in content_frame; no back stack entry is added.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, filterframe).commit();
                        }
                    }
                  /*- building new frag*/
                }

            }
        });
        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Dashboard activity instead of popping this fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });




        /* json from server*/
        JSON_SEND_PROGRESS_REPORT();

        return rootView;
    }

    /**
     * Fetches years, exams and classes in one request and fills the three spinners from the reply,
     * in that order.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonobjectRequest =  new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clears the accumulators so a second response does not append to the first one's
                // entries.
                accademic_id = "";
                accademic_time="";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    /*years*/
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int resp = 0; resp < jsonArray.length(); resp++) {
                        JSONObject json_data = jsonArray.getJSONObject(resp);
                        // Entries are joined with a trailing "~", so ids and names must not
                        // contain "~". For example ids 5 and 6 give "5~6~", and split yields
                        // ["5","6"] because trailing empty strings are dropped. An empty "Years"
                        // array leaves "", which splits to [""], so the spinner shows one blank
                        // item whose id is "", and the send button rejects it.
                        accademic_id = accademic_id + json_data.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + json_data.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd =accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The reply can arrive after the fragment has left its activity; then the
                    // arrays are still updated but no adapter is built.
                    if(getActivity()!=null){
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }
                    /*exams*/
                    JSONArray jsonArray111 = response.getJSONArray("Exams");
                    for (int resp = 0; resp < jsonArray111.length(); resp++) {
                        JSONObject json_data = jsonArray111.getJSONObject(resp);
                        exam_id = exam_id + json_data.getString("EXAM_ID") + "~";
                        exam_name = exam_name + json_data.getString("EXAM_NAME") + "~";
                    }

                    // Same split rule as the years: an empty list becomes one empty entry.
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    if(getActivity()!=null){
                        spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }


                    /*class*/
                    JSONArray jsonArray2 = response.getJSONArray("Class");
                    for (int resp = 0; resp < jsonArray2.length(); resp++) {
                        JSONObject json_data = jsonArray2.getJSONObject(resp);
                        class_Id = class_Id + json_data.getString("CLASS_ID") + "~";
                        class_name = class_name + json_data.getString("CLASS_NAME") + "~";
                    }

                    // Class ids and names follow the same "~" joining and splitting, so positions
                    // match as long as each class has both fields.
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if(getActivity()!=null){
                        spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }
                } catch (JSONException e) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures, timeouts and error status codes; nothing is retried,
                // see the retry policy below.
                if(getActivity()!=null){
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonobjectRequest);
    }

    public  <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Waits Global.timeoutms for a reply and makes 0 retries, so one failed attempt goes
        // straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Uses the activity as context, so it needs the fragment to be attached when first
            // called.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /*=================== Progress Bar Function==================== */
    private void progressStart(){
        /*----------------- progress bar*/
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        // Stays null when no fragment manager is available, and then no dialog is shown.
        FragmentTransaction fm = null;
        if (getFragmentManager() != null) {
            fm = getFragmentManager().beginTransaction();
        }
        if (fm != null) {
            fm.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Shown under ProgressBarDialog.TAG so progressStop can find the same instance.
            progressBarDialog.show(fm, ProgressBarDialog.TAG);
        }
    }


    public void progressStop(){
        Log.i(TAG, "Coming");

        if (getFragmentManager() != null) {
            // Looks up the dialog by the tag used in progressStart; commitAllowingStateLoss lets
            // the removal commit even after the activity has saved its state.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }



}
