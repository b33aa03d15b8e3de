/*
 * Fragment that lets staff choose an academic year, an exam and a class from lists loaded from the
 * server, then asks the server to send that exam's marks for the class. When the view is created,
 * it fills three spinners from one page-load request. Each spinner's selection is stored in a
 * string field. The send button reads those fields to build the send URL. Both requests share one
 * lazily created Volley queue tagged with TAG, so they can be cancelled together when the view is
 * destroyed.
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

public class Send_Progress_ReportMSPS_HS extends Fragment {
    String accademic_id;
    String accademic_time;
    String class_Id;
    String class_name;
    String exam_id;
    String exam_name;
    String class_description;
    String class_status;
    String s_eid,s_ename;
    String s_aid="";
    Spinner spinner,spinner111,spinner222;
    public RequestQueue mRequestQueue;
    /**
     * Built once at field initialisation, so it uses the Global.url and Global.Admin_id values
     * present when the fragment is constructed.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    String TAG = "send_progress";
    /**
     * Parallel arrays filled by the page-load response: index i of an id array and the matching
     * name array describe the same server row, which is how a spinner position maps back to its
     * id.
     */
    String[] aidd, aname, eid, ename,cid,cname;
    Button btn_cancel, btn_send,btn_update;
    String scid="";
    /**
     * Placeholder that the send button overwrites with the full query before each send request.
     */
    String send_url = Global.url + "MarkMspHs/SendMarks?AccademicId=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_send_progress_report, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Send Progress Report HS");
        btn_send = (Button) v.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only send once both an academic year and a class are selected
                if (!s_aid.equals("") && !scid.equals("")) {
                    // All three selections travel in the query string, not in getParams.
                    send_url = Global.url + "MarkMspHs/SendMarks?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid;
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });

        // Leaves the screen by starting a new Dashboard activity, not by popping this fragment.
        btn_cancel = (Button) v.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(main);
            }
        });


        // The three spinners start with empty adapters and are replaced by filled ones once the
        // page-load response arrives.
        spinner = (Spinner) v.findViewById(R.id.academic);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd holds the year ids in the same order as aname, the list the spinner
                // displays, so the position indexes straight into it.
                s_aid = aidd[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner111 = (Spinner) v.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter112 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter112.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter112);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_eid = eid[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222 = (Spinner) v.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter333 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter333);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the page-load request. The spinners stay empty until its response comes back.
        JSON_SEND_PROGRESS_REPORT();
        return v;
    }


    /**
     * Sends the stored selection to the server and reports the RESULT field in a toast. Callers
     * must set send_url and show the progress dialog first, because both callbacks call
     * progressStop.
     */
    private void JSON_sendmarks() {
        CustomRequest jsArrayRequest = new CustomRequest(Request.Method.GET, send_url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    // A RESULT other than SUCCESS or FAILED shows no message.
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), " successfully sent marks to parents", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), " Mark sending failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Returns an empty map, so no extra parameters are added to the request.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsArrayRequest);
    }


    /**
     * Loads the Years, Exams and Class arrays in one response and turns each into a pair of id and
     * name arrays for its spinner.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jobj_req = new CustomRequest(Request.Method.GET, GET_sendprogress_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The accumulators are reset on each response so that a repeated load does not
                // append to the previous lists.
                accademic_id="";
                accademic_time="";

                class_Id="";
                class_name="";

                exam_name="";
                exam_id="";
                JSONArray jArray;
                try {
                    jArray = response.getJSONArray("Years");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jb = jArray.getJSONObject(i);


                        // Each value is followed by "~", which split later uses as the separator.
                        // For ids 3 and 7 the string becomes "3~7~", and split gives {"3","7"}
                        // because Java drops trailing empty strings.
                        accademic_id=accademic_id+jb.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+jb.getString("ACCADEMIC_TIME")+"~";

                    }

                    // With an empty Years array the string stays "", and "".split("~") returns
                    // {""}. The spinner then shows one blank entry, and selecting it sets s_aid to
                    // "", which keeps the send button from sending.
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    // The new adapter replaces the empty one created in onCreateView.
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, aname));


                    JSONArray jAr = response.getJSONArray("Exams");
                    for (int i = 0; i < jAr.length(); i++) {
                        JSONObject j2 = jAr.getJSONObject(i);

                        exam_id=exam_id+j2.getString("EXAM_ID")+"~";
                        exam_name=exam_name+j2.getString("EXAM_NAME")+"~";
                    }
                    // The exam lists follow the same "~" join-and-split scheme as the years.
                    eid=exam_id.split("~");
                    ename=exam_name.split("~");
                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, ename));


                    JSONArray jA = response.getJSONArray("Class");
                    for (int i = 0; i < jA.length(); i++) {
                        JSONObject j3 = jA.getJSONObject(i);

                        class_Id=class_Id+j3.getString("CLASS_ID")+"~";
                        class_name=class_name+j3.getString("CLASS_NAME")+"~";

                    }

                    // The class lists follow the same scheme. A JSONException in any of the three
                    // sections skips every spinner after it.
                    cid=class_Id.split("~");
                    cname=class_name.split("~");

                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {

                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jobj_req);
    }

    /**
     * Applies one setup to every request: the TAG lets onDestroyView cancel them, and the retry
     * policy uses the Global.timeoutms timeout with zero retries, so each request is attempted
     * once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Cancelling by TAG stops queued or running requests from delivering callbacks after the view
     * is gone. If no request was ever made, the queue is still null and there is nothing to
     * cancel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue on first use from the hosting activity and reuses it for every later
     * request.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }


    /**
     * Shows the progress dialog under ProgressBarDialog.TAG so that progressStop can find it
     * later. If there is no fragment manager, no dialog is shown.
     */
    private void progressStart(){
        ProgressBarDialog progressBarDialog=new ProgressBarDialog();
        FragmentTransaction fragmentTransaction=null;
        if (getFragmentManager() != null) {
            fragmentTransaction=getFragmentManager().beginTransaction();
        }

        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up,
                    R.anim.slide_down);
            // Showing through the transaction commits it, which applies the slide animations set
            // just above.
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG, if any. Calling it when no dialog is
     * showing does nothing.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog= (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal go through even if the activity has
                // already saved its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }


}
