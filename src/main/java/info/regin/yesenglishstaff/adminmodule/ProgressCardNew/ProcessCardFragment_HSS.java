/*
 * Offers the same year, exam and class picker for the upper grades and, on send, replaces the
 * content frame with a Progressviewnormal_a_HSS card for the chosen year and class. A single GET
 * on view creation brings back the "Years", "Exams" and "Class" lists, which are split into
 * parallel id and name arrays and bound to three spinners. Spinner listeners keep the selected id
 * and name in the s_ fields, and the send button reads them. Every request is tagged with TAG and
 * sent once, through a queue created on first use.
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
import info.regin.yesenglishstaff.ProgressCardNew.Progressviewnormal_a_HSS;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCardFragment_HSS extends Fragment {
    /**
     * Attached to every request by addtoRequestQueue, so queued calls can be cancelled as one
     * group by tag.
     */
    String TAG = "ProgressCardFragment";
    /**
     * The admin id is fixed into the query string when the fragment is constructed, from
     * Global.Admin_id at that time.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Each id array shares its indices with the matching name array, because both are filled in
     * the same loop.
     */
    String[] aname, aidd, ename, eid, cname, cid;
    String accademic_time, class_name, exam_name, accademic_id, exam_id, class_Id;
    Spinner spinner, spinner222, spinner111;
    Boolean sView = true;
    Button btn_send, btn_cancel;
    /**
     * Empty until a spinner reports a selection; the send button waits on s_aid and scid being
     * non-empty.
     */
    String s_aid = "", s_cname = "", scid = "", s_eid = "", s_ename = "";
    private static int displayWidth;
    private static int displayHeight;
    /**
     * Built lazily by getRequestQueue and kept for later requests.
     */
    public RequestQueue mRequestQueue;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        /**ACTIONBAR TITLE CHANGER*/
        // Inflate the layout for this fragment
        View viewer = inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Progress Card (IX-XII)");
        // Global.screenstate is set to the HSS card value only when the send button moves on.
        Global.screenstate = "dashboard";
        // ACCADEMIC SPINNER
        spinner = viewer.findViewById(R.id.academic);

        // Starts with no items; the response swaps in a new adapter holding the year labels.
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads aidd at the spinner position, which matches the label shown from aname.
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
                // Takes id and name from one index, keeping the exam pair consistent.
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
                // Class id and name come from the same index of cid and cname.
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
                // Requires a year and a class; an exam left unset still reaches the card as the
                // current s_eid and s_ename.
                if (!s_aid.equals("") && !scid.equals("")) {
                    // Records the HSS card state before the transaction, in the shared Global
                    // field.
                    Global.screenstate = "ProgressCard_adminHSS";
                    if (sView == true) {
                        // Start a NEW Fragment.

                        Progressviewnormal_a_HSS progress_fragments = new Progressviewnormal_a_HSS(s_aid, s_eid, s_ename, scid, s_cname);
                        // Obtain the FragmentManager so we can manage the fragments
                        FragmentManager fragmentManager = getFragmentManager();
                        // Use the FragmentManager to start a Fragment Transaction
                        if (fragmentManager != null) {
                            // Swaps content_frame to the card without adding a back-stack entry.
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
                // Returns to Dashboard by starting it as a new activity.
                Intent intent = new Intent(ProcessCardFragment_HSS.this.getActivity(), Dashboard.class);
                ProcessCardFragment_HSS.this.getActivity().startActivity(intent);
            }
        });
        // Issued after all three listeners are set, so selections made from the loaded data reach
        // the s_ fields.
        JSON_SEND_PROGRESS_REPORT();
        return viewer;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        // GET with no body; the error listener and empty-params override are attached alongside.
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clears the strings the loops build on, so every response starts from empty
                // lists.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";

                try {
                    JSONArray Years = response.getJSONArray("Years");
                    // Appends "id~" and "label~" per entry; two years with ids 3 and 4 build
                    // "3~4~", and split gives ["3","4"].
                    for (int i = 0; i < Years.length(); i++) {
                        JSONObject obj = Years.getJSONObject(i);
                        accademic_id = accademic_id + obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    // split drops trailing empty strings, so the trailing "~" adds no extra slot.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // When the fragment is no longer attached, getActivity() is null, so the
                    // spinner is left as it was.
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
                    // Class list parsed last, so a JSONException raised earlier leaves it
                    // unfilled.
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
                    // Shown for any parsing failure in the three lists; spinners filled before it
                    // keep their items.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only shows the message while an activity is attached to supply the context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Empty map; the query string alone carries the admin id.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        });
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Global.timeoutms is the socket timeout, and 0 retries means one attempt per request.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);

    }

    public RequestQueue getRequestQueue() {
        // First call creates the queue from the activity context; later calls reuse it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        // Adds a ProgressBarDialog under ProgressBarDialog.TAG through a new transaction, with
        // slide animations.
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Registered under ProgressBarDialog.TAG, the name progressStop searches for.
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Finds the dialog by that tag and removes it with commitAllowingStateLoss, which does
            // not require unsaved state.
            ProgressBarDialog pbf = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(pbf).commitAllowingStateLoss();
        }
    }
}
