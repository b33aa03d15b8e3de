/*
 * Fragment screen for choosing an academic year, an exam and a class, then opening a progress-view
 * fragment for that selection. On view creation it wires three spinners and two buttons, then
 * fires one Volley GET whose response fills all three spinners. Each spinner's selection listener
 * copies the chosen id and name out of parallel arrays into the s_ fields, which the send button
 * reads. The arrays are filled only by the response handler, so the spinners must get their new
 * adapters only after the arrays exist.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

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

public class ProgressCardFragment_MSPS_LPUP extends Fragment {
    /**
     * Used both as the log tag and as the Volley request tag.
     */
    String TAG="ProgressCardFragment_ce";
    public RequestQueue mRequestQueue;
    /**
     * Built once per instance from Global values as they are when the fragment is constructed, so
     * a later change to Global.Admin_id does not affect this instance.
     */
    String GET_year_subject_class = Global.url+"Mark/MarkEntryPageLoad?AdminId="+ Global.Admin_id;
    String accademic_id,accademic_time,exam_id,exam_name,class_Id,class_name,class_status,class_description;
    /**
     * Parallel arrays: for each list, the id array and the name array share indexes, because both
     * are split from strings built in the same loop.
     */
    String [] aidd,aname,eid,ename,cid,cname;
    Button btn_send,btn_cancel;
    Boolean sView=true;
    Spinner spinner111,spinner222;
    Spinner spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v1 = (ViewGroup)inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Progress Card LP/UP");
        // Marks the app as being on a dashboard-level screen until the send button changes it.
        Global.screenstate="dashboard";

        spinner = v1.findViewById(R.id.academic);
        // Starts empty; the real adapter is swapped in by the response handler, whose arrays the
        // listener below indexes into.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int arg2, long arg3) {
                // A position here indexes aidd because the adapter shown was built from aname,
                // which has the same length and order.
                s_aid = aidd[arg2];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner111 = v1.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter11 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter11);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // Fires when the response installs its adapter and the spinner auto-selects
                // position 0, so the first exam becomes the default.
                s_eid = eid[arg2];
                s_ename = ename[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner222 = v1.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter111 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter111);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int arg2, long arg3) {
                // Same pairing as above: position in cname equals position in cid.
                scid = cid[arg2];
                s_cname = cname[arg2];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        btn_send = v1.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick ( View view){
                // Only year and class are checked; the fields start as "", so the button does
                // nothing until the response has arrived and selections have been made.
                if (!s_aid.equals("") && !scid.equals("")) {
                    Global.screenstate = "ProgressCard_msps_lpup";

                    if (sView = true) {
                        // The selected ids and names are passed straight to the next fragment's
                        // constructor.
                        Progressviewnormal_MSPS_LPUP fragobj2 = new Progressviewnormal_MSPS_LPUP(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager manager = getFragmentManager();
                        if (manager != null) {
                            // Replaces whatever occupies content_frame with the progress view;
                            // nothing is added to the back stack.
                            manager.beginTransaction().replace(R.id.content_frame, fragobj2).commit();
                        }
                    }

                }
            }
        });

        btn_cancel = v1.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick ( View view){
                // Goes back by launching a fresh Dashboard activity instead of popping this
                // fragment.
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });

        // Started after all spinners exist, since the response handler writes to their adapters.
        JSON_SEND_PROGRESS_REPORT();
        return v1;
    }

    /**
     * Current selection, filled by the spinner listeners; empty until a selection event occurs.
     */
    String s_aid="",s_cname="",scid="",s_eid="",s_ename="";

    private void JSON_SEND_PROGRESS_REPORT() {

        final CustomRequest jsonReq = new CustomRequest(Request.Method.GET,
                GET_year_subject_class,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resets the accumulators so each response starts from empty strings
                        // rather than appending to earlier data.
                        accademic_id="";accademic_time="";class_Id="";class_name=""; exam_name="";exam_id="";

                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Each value gets a "~" suffix; for two years the string becomes
                                // "id1~id2~", and split turns that into two entries because
                                // trailing empty pieces are dropped.
                                accademic_id+=obj.getString("ACCADEMIC_ID")+"~";
                                accademic_time+=obj.getString("ACCADEMIC_TIME")+"~";
                            }
                            // With an empty "Years" array the string stays "" and split returns
                            // one empty element, so the spinner shows a single blank row and s_aid
                            // stays "".
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response may arrive after the fragment is detached, when
                            // getActivity() returns null and no adapter can be built.
                            if (getActivity()!=null) {
                                ArrayAdapter<String> Aadapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner.setAdapter(Aadapter);
                            }

                            // The three lists are parsed in order inside one try, so a missing or
                            // malformed "Exams" key leaves the year spinner filled but the exam
                            // and class spinners empty.
                            JSONArray jsonArray2 = response.getJSONArray("Exams");

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject obj = jsonArray2.getJSONObject(i);
                                exam_id+=obj.getString("EXAM_ID")+"~";
                                exam_name+=obj.getString("EXAM_NAME")+"~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            if (getActivity()!=null) {
                                ArrayAdapter<String> Aadapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, ename);
                                spinner111.setAdapter(Aadapter);
                            }

                            JSONArray jsonArray1 = response.getJSONArray("Class");

                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject obj = jsonArray1.getJSONObject(i);
                                class_Id+=obj.getString("CLASS_ID")+"~";
                                class_name+=obj.getString("CLASS_NAME")+"~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");

                            if (getActivity()!=null) {
                                ArrayAdapter<String> Gadapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, cname);
                                spinner222.setAdapter(Gadapter);
                            }
                        } catch (JSONException ignored) {
                            // Parse failures are reported to the user with the same message as
                            // network errors.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and server errors all end here; the arrays and spinners keep
                // their previous contents.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Adding request to volley request queue
        addtoRequestQueue(jsonReq);
    }
    /**
     * Adding request to request queue
     **/
    public <T> void addtoRequestQueue(Request<T> req) {
        // Tagging lets every request from this fragment be found or cancelled by that tag through
        // the queue.
        req.setTag(TAG);
        // The timeout comes from Global.timeoutms, and zero retries means a timed-out request
        // fails once instead of being re-sent.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {
        // The queue is created lazily on first use from the current activity, so this needs a
        // non-null activity the first time it is called.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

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

    public void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager()!=null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }
}
