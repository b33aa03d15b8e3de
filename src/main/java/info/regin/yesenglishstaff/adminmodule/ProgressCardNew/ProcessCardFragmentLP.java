/*
 * Lets an admin pick an academic year, an exam and a class from three spinners, then swaps in the
 * Progressviewnormal_aLP card view for that choice. When the view is created the spinners start
 * empty, and one GET to the mark-entry page-load endpoint fills all three. Each spinner's listener
 * copies the id and name at the picked position into the s_ fields. The send button reads those
 * fields, so it only acts once the response has arrived and a year and a class are set. Requests
 * go through a lazily built Volley queue tagged with TAG, which onDestroy cancels and stops.
 */
package info.regin.yesenglishstaff.adminmodule.ProgressCardNew;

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
import info.regin.yesenglishstaff.ProgressCardNew.Progressviewnormal_aLP;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCardFragmentLP extends Fragment {
    /**
     * Tag put on every request by addtoRequestQueue, so onDestroy can cancel only this fragment's
     * pending calls; it is also the log tag.
     */
    String TAG = "ProgressCardFragment";
    /**
     * Built once when the fragment object is constructed, so it carries the Global.url and
     * Global.Admin_id values of that moment; later changes to either are not seen.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Parallel arrays filled from the response: aidd/aname, eid/ename and cid/cname share indices,
     * so one spinner position picks both an id and its label.
     */
    String[] aname, aidd, ename, eid, cname, cid;
    String accademic_time, class_name, exam_name, accademic_id, exam_id, class_Id;
    Spinner spinner, spinner222, spinner111;
    Boolean sView = true;
    Button btn_send, btn_cancel;
    /**
     * Current selection, written by the spinner listeners; the send check treats an empty string
     * as nothing picked yet.
     */
    String s_aid = "", s_cname = "", scid = "", s_eid = "", s_ename = "";
    private static int displayWidth;
    private static int displayHeight;
    /**
     * Created on first use by getRequestQueue and cleared in onDestroy.
     */
    public RequestQueue mRequestQueue;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        /**ACTIONBAR TITLE CHANGER*/
        // Inflate the layout for this fragment
        View viewer = inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Progress Card (KG-VIII)");
        // Shared screen marker; it is switched to the card's own value only when the send button
        // navigates.
        Global.screenstate = "dashboard";
        // ACCADEMIC SPINNER
        spinner = viewer.findViewById(R.id.academic);

        // Placeholder adapter with no items, so the spinner shows nothing until the response
        // replaces it.
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aidd, which lines up with the aname labels shown in this
                // spinner because both come from the same loop.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        /**EXAM MONTH*/
        spinner111 = viewer.findViewById(R.id.exam_month);

        ArrayAdapter<String> adapter11 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter11);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id and name come from the same index of eid and ename, so they stay paired.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        /**SELECT CLASS*/
        spinner222 = viewer.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];
                s_cname = cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

/**BUTTONS FIND ID*/
        btn_send = viewer.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both year and class must be chosen; the exam is not checked, so s_eid and
                // s_ename are passed on as they stand.
                if (!s_aid.equals("") && !scid.equals("")) {
                    Global.screenstate = "ProgressCard_adminLP";
                    if (sView == true) {
                        // Start a NEW Fragment.
                        Progressviewnormal_aLP progress_fragments = new Progressviewnormal_aLP(s_aid, s_eid, s_ename, scid, s_cname);
                        // Obtain the FragmentManager so we can manage the fragments
                        FragmentManager fragmentManager = getFragmentManager();
                        // Use the FragmentManager to start a Fragment Transaction
                        if (fragmentManager != null) {
                            // Replaces whatever is in content_frame with the card view; no
                            // back-stack entry is added.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, progress_fragments).commit();

                        }
                    }
                }
            }
        });
        btn_cancel = viewer.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Dashboard by starting a new activity rather than popping this fragment.
                Intent intent = new Intent(ProcessCardFragmentLP.this.getActivity(), Dashboard.class);
                ProcessCardFragmentLP.this.getActivity().startActivity(intent);
            }
        });
        // Started only after all listeners are attached, so the arriving data lands on spinners
        // that are already wired.
        JSON_SEND_PROGRESS_REPORT();
        return viewer;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        // Runs with the retry policy and tag set in addtoRequestQueue; Volley delivers both
        // callbacks on the main thread.
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Resetting the accumulators keeps a second response from appending to the first
                // one's lists.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";

                try {
                    JSONArray Years = response.getJSONArray("Years");
                    // Each entry appends its id and its label, each followed by "~"; ids 7 and 9
                    // give "7~9~", which split turns into ["7","9"] because trailing empty pieces
                    // are dropped.
                    for (int i = 0; i < Years.length(); i++) {
                        JSONObject obj = Years.getJSONObject(i);
                        accademic_id = accademic_id + obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment is detached; then there is no
                    // context and the adapter is skipped, though the arrays are still stored.
                    if (getActivity() != null)
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    JSONArray Exams = response.getJSONArray("Exams");
                    for (int i = 0; i < Exams.length(); i++) {
                        JSONObject obj = Exams.getJSONObject(i);
                        exam_id = exam_id + obj.getString("EXAM_ID") + "~";
                        exam_name = exam_name + obj.getString("EXAM_NAME") + "~";
                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    if (getActivity() != null)
                        spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    // Same pattern as the years; the arrays keep JSON order, so position i in the
                    // class spinner is the i-th "Class" entry.
                    JSONArray Class = response.getJSONArray("Class");
                    for (int i = 0; i < Class.length(); i++) {
                        JSONObject obj = Class.getJSONObject(i);
                        class_Id = class_Id + obj.getString("CLASS_ID") + "~";
                        class_name = class_name + obj.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if (getActivity() != null)
                        spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException ex) {
                    // A missing key or array stops parsing here, so spinners filled before the
                    // failure keep their new items and later ones stay empty.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network or server failure and, since retries are zero, after a
                // single timeout.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is empty; the admin id reaches the server through the query string in
                // GET_year_subject_class.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        });
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Timeout is Global.timeoutms, with 0 retries and a backoff multiplier of 1.0, so each
        // request is tried exactly once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);

    }

    public RequestQueue getRequestQueue() {
        // Lazy creation reuses one queue for the fragment's lifetime; it needs an attached
        // activity as its context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Cancelling by TAG stops Volley from delivering pending callbacks to a destroyed
            // fragment; stopping and nulling makes a later getRequestQueue build a fresh queue.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Shows the dialog inside ft with slide animations, under ProgressBarDialog.TAG so
            // progressStop can look it up.
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Looks the dialog up by the same tag progressStart used; commitAllowingStateLoss lets
            // the removal go through even after the state has been saved.
            ProgressBarDialog pbf = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(pbf).commitAllowingStateLoss();
        }
    }
}
