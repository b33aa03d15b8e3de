/*
 * Loads academic years, exams and classes for the current admin in one GET request and shows them
 * in three spinners, then opens a Progressviewnormal_a_HSS fragment for the chosen year, exam and
 * class. The response fills parallel id and name arrays, and the spinner listeners copy the chosen
 * entry's id and name into the s_ fields that the send button reads. The listeners index those
 * arrays, so they rely on onResponse having filled them. Requests go through a Volley queue that
 * the fragment creates lazily and keeps, and the cancel button starts Dashboard.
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

public class ProcessCardFragment_HSS extends Fragment {

    String TAG="ProgressCardFragment";
    /**
     * Global.url and Global.Admin_id are read once, when the fragment instance is created, not on
     * each request.
     */
    String GET_year_subject_class= Global.url+"Mark/MarkEntryPageLoad?AdminId=" +Global.Admin_id;
    String accademic_id,accademic_time,class_Id,class_name,exam_name,exam_id;
    /**
     * Each pair holds matching entries, so aidd[i] and aname[i] describe the same year, and
     * likewise for exams and classes. onResponse fills them by splitting tilde-joined strings.
     */
    String aidd[],aname[],eid[],ename[],cid[],cname[];

    Spinner spinner,spinner111,spinner222;
    Button btn_send,btn_cancel;
    Boolean sView=true;
    /**
     * An empty string means nothing is chosen yet. The send button requires a year and a class,
     * but not an exam.
     */
    String s_aid="",s_eid="",s_ename="",s_cname="",scid="";

    public RequestQueue mRequestQueue;
    private static int displayWidth;
    private static int displayHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);

        ((Dashboard)getActivity()).setActionBarTitle("Progress Card (IX-XII)");
        Global.screenstate="dashboard";

        spinner=(Spinner)rootView.findViewById(R.id.academic);
        // The adapter starts empty and onResponse replaces it once the server data arrives.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is the same index into aidd as into the displayed aname, because both
                // arrays come from the same loop. A non-empty adapter selects position 0, so the
                // first year is chosen without any user action.
                s_aid=aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner111=(Spinner)rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter111=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_eid =eid[position];
                s_ename =ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222=(Spinner)rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter222=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid =cid[position];
                s_cname =cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_send=(Button)rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam id and name are passed on as they are, even when they are still empty
                // strings.
                if(!s_aid.equals("") && !scid.equals("")) {
                    // Global.screenstate is shared state, updated before this fragment is
                    // replaced.
                    Global.screenstate="ProgressCard_Normal_HSS";
                    if(sView=true)
                    {
                        Progressviewnormal_a_HSS hi = new Progressviewnormal_a_HSS(s_aid.toString(),s_eid.toString(),s_ename.toString(),scid.toString(),s_cname.toString());
                        // The transaction replaces content_frame without adding to the back stack,
                        // and it is skipped if the fragment is no longer attached to a manager.
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, hi)
                                    .commit();
                        }
                    }
                }
            }
        });

        btn_cancel=(Button)rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts a fresh Dashboard activity rather than popping this fragment.
                Intent i=new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(i);
            }
        });

        // The request is sent each time the view is created, so recreating the view reloads all
        // three lists.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest obreq = new CustomRequest(
                Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resetting the accumulators keeps a second response from appending to the
                        // first.
                        accademic_id="";accademic_time="";class_Id="";class_name="";exam_name="";exam_id="";
                        try {
                            JSONArray ja=response.getJSONArray("Years");
                            for (int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                // Each value must contain no tilde, otherwise it splits into extra
                                // entries and the id and name arrays no longer line up.
                                accademic_id+=jo.getString("ACCADEMIC_ID")+"~";
                                accademic_time+=jo.getString("ACCADEMIC_TIME")+"~";
                            }
                            // String.split drops trailing empty strings. For example, ids 5 and 7
                            // give "5~7~", which splits to ["5","7"]. An empty Years array gives
                            // "", which splits to [""]: one blank entry whose id is empty, so send
                            // stays blocked.
                            aidd=accademic_id.split("~");
                            aname=accademic_time.split("~");
                            // The arrays are assigned even when the fragment is detached. Only the
                            // adapter update needs an activity.
                            if(getActivity()!=null){
                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname));
                            }

                            // The sections are parsed in order. A missing key or field throws
                            // JSONException, which skips every later section and leaves the
                            // spinners already filled in place.
                            ja=response.getJSONArray("Exams");
                            for (int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                exam_id+=jo.getString("EXAM_ID")+"~";
                                exam_name+=jo.getString("EXAM_NAME")+"~";
                            }

                            eid=exam_id.split("~");
                            ename=exam_name.split("~");

                            if(getActivity()!=null){
                                spinner111.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,ename));
                            }

                            ja=response.getJSONArray("Class");
                            for (int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                class_Id +=jo.getString("CLASS_ID")+"~";
                                class_name +=jo.getString("CLASS_NAME")+"~";
                            }

                            cid =class_Id.split("~");
                            cname =class_name.split("~");

                            if(getActivity()!=null){
                                spinner222.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname));
                            }


                        } catch (JSONException e) {
                            // Any parse failure ends in the same generic toast. There is no
                            // partial retry.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The activity is checked because the response can arrive after the
                        // fragment has been detached.
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            // The parameter map is empty. All input travels in the URL query string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> ms1 = new HashMap<String, String>();
                return ms1;
            }
        };
        addtoRequestQueue(obreq);
    }

    /**
     * Tagging with TAG groups this fragment's requests under one tag in the queue.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // The arguments are a timeout of Global.timeoutms, zero retries and a backoff multiplier
        // of 1.0, so each request gets exactly one attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {

        // The queue is created on first use from the current activity, so the first call needs the
        // fragment to be attached.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog inside a transaction with slide animations. Nothing is shown when
     * there is no fragment manager.
     */
    private void progressStart(){
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction tran = null;
        if (getFragmentManager() != null) {
            tran = getFragmentManager().beginTransaction();
        }
        if(tran!=null){
            tran.setCustomAnimations(R.anim.slide_up,R.anim.slide_down); //this is optional
            dialog.show(tran,ProgressBarDialog.TAG);
        }
    }

    public void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            // Looks up the dialog by the same tag used to show it. commitAllowingStateLoss lets
            // the removal go through even after the activity's state has been saved.
            ProgressBarDialog dialog = (ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction()
                    .remove(dialog)
                    .commitAllowingStateLoss();
        }
    }
}
