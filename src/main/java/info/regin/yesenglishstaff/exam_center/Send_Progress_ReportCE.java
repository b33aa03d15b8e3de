/*
 * A staff screen loads academic years, exams and classes in one page-load request, fills three
 * spinners with them, and on Send requests the mark sending for the chosen year, class and exam,
 * reporting the outcome in a toast. The load fills parallel id and name arrays, and each spinner's
 * listener copies the id at the selected position into s_aid, s_eid or scid. The send click reads
 * those ids to build its URL. Both requests pass through one lazily created Volley queue tagged
 * with TAG. A progress dialog is shown before a send and removed by tag when it answers.
 */
package info.regin.yesenglishstaff.exam_center;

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

public class Send_Progress_ReportCE extends Fragment {
    Button btn_send,btn_cancel,btn_update;
    Spinner spinner,spinner111,spinner222;
    /**
     * Built once, when the fragment instance is constructed, from the values Global.url and
     * Global.Admin_id hold at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    public RequestQueue mRequestQueue;
    /**
     * Three pairs of parallel arrays: aidd/aname, eid/ename and cid/cname share indexes, so a
     * spinner position picks the matching id.
     */
    String[] aidd, aname,eid,ename,cid,cname;

    /**
     * s_aid and scid start empty, which keeps the send click inert until the load has filled the
     * year and class spinners.
     */
    String accademic_id,accademic_time,s_aid = "",s_ename,s_eid,exam_id,exam_name,class_Id,class_name,class_description,
            class_status,scid = "";
    String TAG ="send_progress";
    /**
     * Only a base value; the send click rebuilds the full URL each time from the current
     * selections.
     */
    String send_url = Global.url+"MarkDon/SendMarks?AccademicId=";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_send_progress_report, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Send Progress Report CE");
        btn_send = (Button)view.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year and class are checked here; s_eid is whatever the exam spinner last
                // set.
                if(!s_aid.equals("") && !scid.equals("")){
                    // For example, s_aid "5", scid "12" and s_eid "3" give Global.url +
                    // "MarkDon/SendMarks?AccademicId=5&ClassId=12&ExamId=3", with the values
                    // appended as they are.
                    send_url = Global.url+"MarkDon/SendMarks?AccademicId="+s_aid+
                            "&ClassId="+scid+"&ExamId="+s_eid;
                    // The dialog is shown before the request so the response or error handler has
                    // one to remove with progressStop.
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });
        btn_cancel = (Button)view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Dashboard as a new activity rather than popping this fragment.
                Intent intent =new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });
        spinner = (Spinner) view.findViewById(R.id.academic);
        // Starts empty and is replaced in the load response; with no items the spinner reports no
        // selection, so the listener cannot index an unset array.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aidd because the adapter shows aname, which was split from a
                // string built in the same loop.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner111 = (Spinner) view.findViewById(R.id.exam_month);
        ArrayAdapter<CharSequence> adapter111 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_eid = eid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<CharSequence> adapter222 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid= cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The lookup data is requested once per view creation; the spinners stay empty until it
        // answers.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }
    private void JSON_sendmarks(){
        // A GET with no body; the overridden getParams returns an empty map, so nothing is added
        // to the URL.
        CustomRequest formRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try{
                    // Only "SUCCESS" and "FAILED" show a toast; any other RESULT value ends the
                    // send silently, with the dialog already removed.
                    String status = response.getString("RESULT");
                    if(status.equals("SUCCESS")){
                        Toast.makeText(getActivity()," successfully sent marks to parents",Toast.LENGTH_SHORT).show();
                    }else if(status.equals("FAILED")){
                        Toast.makeText(getActivity()," Mark sending failed",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong please try after sometime",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts and HTTP errors; the dialog is removed before the toast so it
                // never stays on screen.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong please try after sometime",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(formRequest);
    }
    private void JSON_SEND_PROGRESS_REPORT(){
        CustomRequest formRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are reset so a second load does not append to the previous
                // lists.
                accademic_id ="";
                accademic_time ="";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";
                try{
                    JSONArray jsonArray =response.getJSONArray("Years");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Ids are joined with "~" and split later; ids 1 and 2 give "1~2~", and
                        // split drops the trailing empty entry, giving ["1","2"].
                        accademic_id = accademic_id+jsonObject.getString("ACCADEMIC_ID")+"~";
                        accademic_time = accademic_time+jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }
                    // With an empty "Years" array the string is "", and split returns one empty
                    // element, so the spinner shows one blank item and s_aid becomes "", which the
                    // send guard rejects.
                    aidd = (accademic_id.split("~"));
                    aname = (accademic_time.split("~"));
                    // The arrays are assigned before the adapter is set. Once laid out, a spinner
                    // with items selects position 0 and runs its listener, which then reads a
                    // filled array and sets s_aid to the first year.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                    spinner.setAdapter(adapter);
                    // Sections are parsed in order, so a missing key throws out of the try and
                    // leaves the later spinners with their empty adapters.
                    JSONArray jsonArray1 =response.getJSONArray("Exams");
                    for(int i=0;i<jsonArray1.length();i++){
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        exam_id = exam_id+jsonObject.getString("EXAM_ID")+"~";
                        exam_name = exam_name+jsonObject.getString("EXAM_NAME")+"~";
                    }
                    eid = (exam_id.split("~"));
                    ename = (exam_name.split("~"));
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                    spinner111.setAdapter(adapter1);
                    JSONArray jsonArray2 =response.getJSONArray("Class");
                    for(int i=0;i<jsonArray2.length();i++){
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        class_Id = class_Id+jsonObject.getString("CLASS_ID")+"~";
                        class_name = class_name+jsonObject.getString("CLASS_NAME")+"~";
                    }
                    cid = (class_Id.split("~"));
                    cname = (class_name.split("~"));
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                    spinner222.setAdapter(adapter2);
                }catch (JSONException e){
                    // Reached when a key or type is missing; any spinner already filled keeps its
                    // data.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(formRequest);
    }
    /**
     * Every request is tagged so onDestroy can cancel it. The retry policy uses Global.timeoutms
     * with zero retries, so each request is sent once.
     */
    public <T>void addtoRequestQueue(Request<T> request){
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }
    /**
     * The queue is created on first use from the current activity and is recreated if onDestroy
     * has cleared it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending loads and sends are dropped so their handlers never run without an activity.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * The dialog is shown only when a fragment manager exists, under ProgressBarDialog.TAG so
     * progressStop can find it; otherwise nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // The dialog is looked up by the same tag used in progressStart. If none is found, for
            // example because none was shown, nothing is removed.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal go through even when a response arrives
                // after the activity has saved its state.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }
}
