/*
 * Fragment that loads academic years, exams and classes from the server into three spinners, then
 * asks the server to send marks for the chosen year, class and exam. onCreateView first attaches
 * empty adapters and selection listeners, then calls JSON_SEND_PROGRESS_REPORT, which fills
 * parallel id/name arrays and swaps in adapters built from the names. The listeners copy the id at
 * the selected position into s_aid, s_eid or scid, which the send button reads to build send_url
 * before calling JSON_sendmarks. Both requests pass through addtoRequestQueue, whose tag lets
 * onDestroy cancel whatever is still pending.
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


public class Send_Progress_ReportMSPS_LPUP extends Fragment {


    Button  btn_send, btn_cancel, btn_update;
    String accademic_id, accademic_time;
    Spinner spinner, spinner111, spinner222;
    /**
     * Parallel arrays: aidd[i] and aname[i], eid[i] and ename[i], cid[i] and cname[i] come from
     * the same JSON object, so a spinner position indexes both arrays of its pair.
     */
    String[] aidd, aname, eid, ename, cid, cname;
    /**
     * s_aid and scid start as empty strings because the send button treats "" as no selection;
     * s_eid starts null.
     */
    String s_aid = "", s_eid, s_ename, exam_id, exam_name, class_Id, class_name, class_description, class_status, scid = "";


    /**
     * GET_sendprogress_url reads Global.url and Global.Admin_id once, when the fragment is
     * constructed; send_url is rebuilt on every send click.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id,TAG = "send_progress", send_url = Global.url + "MarkMspLpUp/SendMarks?AccademicId=";




    /**
     * Created lazily by getRequestQueue and cancelled by tag in onDestroy.
     */
    public RequestQueue mRequestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_send_progress_report, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Send Progress Report LP/UP");
        btn_send = view.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the year and class ids are checked here; the exam id is used as it stands.
                if (!s_aid.equals("") && !scid.equals("")) {
                    // For example, s_aid "5", scid "12" and s_eid "3" give
                    // "...MarkMspLpUp/SendMarks?AccademicId=5&ClassId=12&ExamId=3".
                    send_url = Global.url + "MarkMspLpUp/SendMarks?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid;
                    // The dialog is shown before the request is queued; both the response and the
                    // error paths of JSON_sendmarks call progressStop to remove it.
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });
        btn_cancel = view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel starts a new Dashboard activity instead of clearing the spinner
                // selections.
                Intent it = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(it);
            }
        });
//spinner Academic
        spinner = view.findViewById(R.id.academic);
        // Starts empty; JSON_SEND_PROGRESS_REPORT replaces it with an adapter over aname once the
        // load succeeds.
        ArrayAdapter<String> accademic_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        accademic_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(accademic_adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // The position can index aidd because the replacing adapter is built from aname,
                // which has the same order.
                s_aid = aidd[selectedItemPosition];
                // selected item from spinner.

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

//spinner exams
        spinner111 = view.findViewById(R.id.exam_month);
        ArrayAdapter<String> exam_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        exam_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(exam_adapter);


        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Same pairing as for years: eid follows the order of ename, which backs this
                // spinner.
                s_eid = eid[selectedItemPosition];
                // selected item from spinner.

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

//spinner classes
        spinner222 = view.findViewById(R.id.selectclass);
        ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        class_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(class_adapter);


        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // scid stays "" until a class is selected, so sending is blocked until then.
                scid = cid[selectedItemPosition];
                // selected item from spinner.

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called after all three listeners are attached, so a selection reported when the loaded
        // adapters arrive is stored.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    /**
     * Sends the prepared send_url and reports the server's RESULT; values other than SUCCESS or
     * FAILED show no message.
     */
    private void JSON_sendmarks() {
        CustomRequest serverRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressStop();
                try {
                    // getString throws JSONException if RESULT is missing, which leads to the
                    // generic error toast below.
                    String var = response.getString("RESULT");
                    if (var.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), " successfully sent marks to parents", Toast.LENGTH_SHORT).show();

                    } else if (var.equals("FAILED")) {
                        Toast.makeText(getActivity(), " Mark sending failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already removed at the start of onResponse; this is a second
                    // removal call.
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


                // The map stays empty because the ids travel in the query string of send_url.
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };

        // Adding request to volley request queue
        addtoRequestQueue(serverRequest);
    }


    /**
     * Fetches the three lists in one GET and fills the spinners in the order years, exams,
     * classes.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest serverRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The accumulators are cleared so that a repeat load does not append to the
                // previous lists.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";


                try {


                    //...................................Academic years....................................

                    JSONArray arrayv = response.getJSONArray("Years");
                    for (int i = 0; i < arrayv.length(); i++) {
                        JSONObject jsonObject = arrayv.getJSONObject(i);
                        // Ids and names are joined with "~" and split afterwards; ids 1 and 2 give
                        // "1~2~", and split drops the trailing empty piece, giving ["1","2"]. An
                        // empty JSON array gives "" and split yields [""], one blank entry whose
                        // id "" the send guard treats as unselected. A "~" inside a value would
                        // misalign the pairs.
                        accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";

                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // Replacing the adapter drops the empty one set in onCreateView.
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    //................................Exam..................................

                    JSONArray arrayv1 = response.getJSONArray("Exams");
                    // Same join-and-split scheme as for years, with EXAM_ID and EXAM_NAME.
                    for (int i = 0; i < arrayv1.length(); i++) {
                        JSONObject jsonObject = arrayv1.getJSONObject(i);
                        exam_id += jsonObject.getString("EXAM_ID") + "~";
                        exam_name += jsonObject.getString("EXAM_NAME") + "~";

                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");

                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                    //.............Class..............


                    JSONArray arrayv2 = response.getJSONArray("Class");
                    // Same scheme with CLASS_ID and CLASS_NAME; the JSON key here is "Class",
                    // singular.
                    for (int i = 0; i < arrayv2.length(); i++) {
                        JSONObject jsonObject = arrayv2.getJSONObject(i);
                        class_Id += jsonObject.getString("CLASS_ID") + "~";
                        class_name += jsonObject.getString("CLASS_NAME") + "~";

                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));


                } catch (JSONException e) {
                    // A missing key ends the parse at that section, so spinners filled before it
                    // keep their new lists and later ones keep their previous adapters.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error no spinner changes, so the selections keep their
                // initial values.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();


                return params;
            }


        };

        // Adding request to volley request queue
        addtoRequestQueue(serverRequest);
    }


    /**
     * Every request gets the fragment's tag so onDestroy can cancel it; the retry policy uses
     * Global.timeoutms as the timeout with zero retries, so a timeout goes straight to the error
     * listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Built on first use with the activity as context and then reused for later requests from this
     * fragment.
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());


        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // The queue exists only if a request was made; cancelling by TAG stops pending responses
        // from reaching callbacks of a destroyed fragment.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    /**
     * Shows the progress dialog under ProgressBarDialog.TAG so progressStop can find it; with no
     * fragment manager nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;

        if (getFragmentManager() != null) {
            fragmentTransaction =  getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction,ProgressBarDialog.TAG);
        }
    }
    /**
     * Looks up the dialog by the tag used in progressStart and removes it; commitAllowingStateLoss
     * lets the removal commit even after the activity has saved its state.
     */
    public void progressStop() {

        // Logged on every call, including the second call from the JSONException path.
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {

            ProgressBarDialog   progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


}
