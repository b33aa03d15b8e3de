/*
 * Lets an admin pick an academic year, an exam and a class, then asks the server to send the marks
 * for that combination. When the view is created it fires one GET that returns years, exams and
 * classes. Each list is flattened into parallel id and name arrays, and the names fill three
 * spinners. Spinner selections copy the matching ids into s_aid, s_eid and scid, which the send
 * button puts into the send URL's query string. Both requests go through one lazily created Volley
 * queue, tagged so onDestroy can cancel them, and the send shows a progress dialog that each
 * outcome removes.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center;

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

public class Send_Progress_ReportCE extends Fragment {
    Button btn_send, btn_update, btn_cancel;

    Spinner spinner, spinner111, spinner222;

    /**
     * Parallel arrays from the page-load response: aidd/aname, eid/ename and cid/cname each share
     * indexes, so spinner position i maps name[i] to id[i]. They stay null until that response is
     * parsed.
     */
    String[] aidd, aname, eid, ename, cid, cname;

    public RequestQueue mRequestQueue;
    /**
     * GET_sendprogress_url is fixed when the fragment is constructed, using the admin id held in
     * Global at that moment. send_url is rebuilt on every send, and s_aid and scid start empty so
     * the send guard can tell that nothing was selected.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id,
            class_status, class_name, class_description, class_Id, exam_name, exam_id, accademic_id, accademic_time,
            TAG = "send_progress",
            send_url = Global.url + "MarkDon/SendMarks?AccademicId=", s_aid = "", s_eid, scid = "";

    String s_ename;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_send_progress_report, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Send Progress Report CE");
        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs both a year id and a class id, and while either is still empty the
                // click does nothing. For year 4, class 9 and exam 2 the URL ends
                // MarkDon/SendMarks?AccademicId=4&ClassId=9&ExamId=2.
                if (s_aid.equals("")) {
                } else if (scid.equals("")) {
                } else {
                    send_url = Global.url + "MarkDon/SendMarks?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid;
                    // The dialog is shown before the request is queued, and both callbacks in
                    // JSON_sendmarks call progressStop to remove it.
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });

        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves this screen by launching the Dashboard activity afresh rather than
                // popping the fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // Adapters start empty, and JSON_SEND_PROGRESS_REPORT later replaces them with filled
        // ones, so these listeners only index arrays that have been set by then.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the aname list, which has the same length and order as aidd.
                s_aid = aidd[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter111 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_eid = eid[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter222 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The page data is requested only after all three spinners and their listeners exist,
        // because the response handler swaps their adapters.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }


    private void JSON_sendmarks() {
        // All inputs travel in send_url's query string, and getParams returns an empty map.
        CustomRequest jOb = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            // A RESULT other than SUCCESS or FAILED shows no toast, and a missing
                            // RESULT key throws and lands in the catch.
                            String s = response.getString("RESULT");
                            if (s.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), " successfully sent marks to parents", Toast.LENGTH_SHORT).show();
                            } else if (s.equals("FAILED")) {
                                Toast.makeText(getActivity(), " Mark sending failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                        }

                    }
                },

                new Response.ErrorListener() {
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

        addtoRequestQueue(jOb);
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jOb = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are reset on each response so that a reload does not
                        // append to ids from an earlier one.
                        accademic_id = "";
                        accademic_time = "";

                        class_Id = "";
                        class_name = "";

                        exam_name = "";
                        exam_id = "";
                        try {
                            JSONArray jObb = response.getJSONArray("Years");
                            JSONObject temp;
                            for (int i = 0; i < jObb.length(); i++) {
                                temp = jObb.getJSONObject(i);
                                // Each value gets a trailing ~, and split drops the trailing empty
                                // piece, so two years with ids 3 and 4 give 3~4~ and aidd becomes
                                // [3, 4]. An id or name that contains ~ would split into extra
                                // entries and shift the id and name arrays out of step.
                                accademic_id = accademic_id + temp.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + temp.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, aname);
                            spinner.setAdapter(adapter);

                            // The three lists are parsed in order inside one try. A missing Exams
                            // or Class key therefore leaves the earlier spinners filled and the
                            // later ones empty, followed by the error toast.
                            JSONArray jOb111 = response.getJSONArray("Exams");
                            JSONObject temp111;
                            for (int i = 0; i < jOb111.length(); i++) {
                                temp111 = jOb111.getJSONObject(i);
                                exam_id = exam_id + temp111.getString("EXAM_ID") + "~";
                                exam_name = exam_name + temp111.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            ArrayAdapter<String> adapter111 = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, ename);
                            spinner111.setAdapter(adapter111);

                            JSONArray j_cOb = response.getJSONArray("Class");
                            JSONObject cobj;
                            for (int i = 0; i < j_cOb.length(); i++) {
                                cobj = j_cOb.getJSONObject(i);
                                class_Id = class_Id + cobj.getString("CLASS_ID") + "~";
                                class_name = class_name + cobj.getString("CLASS_NAME") + "~";
                            }

                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            ArrayAdapter<String> adapter_class_222 = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, cname);
                            spinner222.setAdapter(adapter_class_222);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Load failures only show a toast; there is no progress dialog to remove
                        // for this request.
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        addtoRequestQueue(jOb);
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

    public <T> void addtoRequestQueue(Request<T> req) {
        // The shared tag is what lets onDestroy cancel every queued request with cancelAll.
        req.setTag(TAG);
        // With zero retries, each request gets a single attempt bounded by Global.timeoutms before
        // the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use from the host activity, and after onDestroy nulls it
        // the next call builds a new one.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /*
    Progress Request
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        // When the fragment has no fragment manager, no dialog is shown, and progressStop likewise
        // finds nothing to remove.
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(fragmentTransaction, ProgressBarDialog.TAG);

        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // The dialog is found by the same tag that progressStart showed it with.
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved.
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialog != null) {
                getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }
    }
}
