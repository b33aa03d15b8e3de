/*
 * Loads academic years, exams and classes from a mark-entry endpoint into three spinners. It then
 * lets the user send marks for the chosen year, class and exam with one GET request. onCreateView
 * wires the buttons and spinners, then starts the load request, whose response fills parallel id
 * and name arrays and replaces each spinner's adapter. Selection listeners copy the id at the
 * chosen position into s_aid, s_eid and scid, which the send button reads to build send_url. Both
 * requests go through one lazily created Volley queue tagged with TAG, so onDestroy can cancel
 * whatever is still pending. A progress dialog is shown before a send and removed in its
 * callbacks.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Progress_ReportMSPS_LPUP extends Fragment {
    Spinner spinner, spinner111, spinner222;
    /**
     * Built once when the fragment object is created, so it uses the Global.url and
     * Global.Admin_id values current at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    Button btn_send, btn_cancel, btn_update;

    /**
     * The accumulators hold "~"-joined lists while a load response is parsed; they are reset at
     * the start of each response.
     */
    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id, class_status, class_description,
            s_ename, s_eid;
    /**
     * Parallel arrays: aidd[i] belongs to aname[i], eid[i] to ename[i] and cid[i] to cname[i], and
     * a spinner position indexes them directly. They stay null until the load response arrives.
     */
    String[] aidd, aname, eid, ename, cname, cid;

    public RequestQueue mRequestQueue;
    String TAG = "send_progress";

    /**
     * This is only an initial value; the send click rebuilds the full URL before every send.
     */
    String send_url = Global.url + "MarkMspLpUp/SendMarks?AccademicId=";
    /**
     * An empty string means no selection has been made yet, and the send click refuses to run
     * while either of these is empty.
     */
    String s_aid = "", scid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_send_progress_report, container, false);
        Dashboard activity = (Dashboard) getActivity();
        activity.setActionBarTitle("Send Progress Report LP/UP");

        btn_send = (Button) view.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the year or class id is empty the click does nothing and shows no message.
                // For example, s_aid "3", scid "7" and s_eid "2" give
                // ...SendMarks?AccademicId=3&ClassId=7&ExamId=2.
                if (!s_aid.equals("") && !scid.equals("")) {
                    send_url = Global.url + "MarkMspLpUp/SendMarks?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid;
                    // The dialog is shown before the request is queued, and the success and error
                    // callbacks both call progressStop.
                    progressStart();
                    JSON_sendmarks();
                }

            }
        });
        btn_cancel = (Button) view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Dashboard as a new activity rather than popping this fragment off the
                // back stack.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });
        spinner = (Spinner) view.findViewById(R.id.academic);
        // This empty adapter only keeps the spinner valid until the load response replaces it with
        // one built from aname.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps into aidd, which is filled in the same response that builds
                // this spinner's adapter from aname, so the indexes line up.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner111 = (Spinner) view.findViewById(R.id.exam_month);
        ArrayAdapter arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(arrayAdapter1);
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
        ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(arrayAdapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The load starts only after all three spinners exist, because its response sets an
        // adapter on each of them.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    private void JSON_sendmarks() {

        CustomRequest customRequest = new CustomRequest(Request.Method.GET,
                send_url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {

                            // A missing "RESULT" key throws a JSONException and shows the generic
                            // toast. A value other than SUCCESS or FAILED shows nothing.
                            String result = response.getString("RESULT");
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest customRequest = new CustomRequest(Request.Method.GET,
                GET_sendprogress_url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resetting the accumulators keeps a repeated load from appending to the
                        // lists of an earlier one.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";

                        try {
                            JSONArray Years = response.getJSONArray("Years");
                            for (int i = 0; i < Years.length(); i++) {
                                JSONObject obj = Years.getJSONObject(i);
                                // Each value is followed by "~", so ids 4 and 5 give "4~5~", and
                                // split drops the trailing empty entry to give ["4","5"]. With no
                                // years, "" splits to [""], leaving one blank item and an empty
                                // s_aid. Ids and names must not contain "~", or the id and name
                                // arrays shift out of step.
                                accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                                accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The spinner shows names only; the matching ids stay in aidd at the
                            // same positions.
                            spinner.setAdapter(new ArrayAdapter(Send_Progress_ReportMSPS_LPUP.this.getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                            // getJSONArray throws when the key is absent. For example, a missing
                            // "Exams" leaves the year spinner filled but the exam and class
                            // spinners unchanged.
                            JSONArray Exam = response.getJSONArray("Exams");
                            for (int i = 0; i < Exam.length(); i++) {
                                JSONObject obj = Exam.getJSONObject(i);
                                exam_id += obj.getString("EXAM_ID") + "~";
                                exam_name += obj.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            spinner111.setAdapter(new ArrayAdapter(Send_Progress_ReportMSPS_LPUP.this.getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                            JSONArray Class = response.getJSONArray("Class");
                            for (int i = 0; i < Class.length(); i++) {
                                JSONObject obj = Class.getJSONObject(i);
                                class_Id += obj.getString("CLASS_ID") + "~";
                                class_name += obj.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            spinner222.setAdapter(new ArrayAdapter(Send_Progress_ReportMSPS_LPUP.this.getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));


                        } catch (JSONException e) {
                            // Any parse error ends the load here, and spinners already replaced
                            // before the failure keep their new data.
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // Uses the shared timeout with zero retries and a backoff multiplier of 1, so a request
        // that times out, including a send, is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0F));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on the first request from the activity context and is reused for
        // every later request from this fragment.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancels only requests tagged with TAG, which covers everything queued through
            // addtoRequestQueue, so their callbacks no longer run against a destroyed fragment.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    private void progressStart() {
        ProgressBarDialog progressBar = new ProgressBarDialog();
        FragmentTransaction ft = null;
        // When there is no fragment manager, no dialog is shown and the request still proceeds.
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBar.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Finds the dialog by the shared ProgressBarDialog tag. commitAllowingStateLoss lets
            // the removal go through even after the host's state has been saved.
            ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
