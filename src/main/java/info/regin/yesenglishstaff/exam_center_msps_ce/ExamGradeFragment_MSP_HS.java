/*
 * Shows a form for picking an academic year, an exam and a class, then opens the grade table for
 * that choice. When the view is created, one GET request fetches all three lists. The response
 * handler fills parallel id and name arrays and the three spinners. The spinner listeners copy the
 * chosen id and name from those arrays into the s_ selection fields. The Get Grade button passes
 * those fields to ExamGradeTableView_MSP_HS, so nothing happens until the response has arrived and
 * a year and class are set. Requests go through a queue that is created on first use and never
 * retries.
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

public class ExamGradeFragment_MSP_HS extends Fragment {
    Spinner classSpinner, examSpinner, spinner;
    String exam_name, exam_id, class_name, class_Id;
    Button btn_send, btn_cancel;
    /**
     * Parallel arrays built from the server response: aidd/aname for years, eid/ename for exams,
     * cid/cname for classes. The same index in a pair refers to the same record, and the spinner
     * position is used as that index.
     */
    String[] aidd, eid, ename, cid, cname, aname;
    /**
     * The s_ fields hold the current selections and start as empty strings, which the send button
     * treats as "not chosen yet".
     */
    String accademic_time, accademic_id, s_aid = "", s_eid = "", scid = "", s_cname = "", s_ename = "";
    private static int displayWidth, displayHeight;
    public RequestQueue mRequestQueue;
    String TAG = "ProgressCardFragment";

    /**
     * Built once, when the fragment is created, so it uses the Global.url and Global.Admin_id
     * values set at that moment. The admin id goes in the query string, not in request parameters.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    Boolean sView = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade CBSE-CE");
        Global.screenstate = "dashboard";
        spinner = (Spinner) view.findViewById(R.id.academic);

        // Starts empty. The response handler replaces it with an adapter over aname, so until then
        // there is nothing to select.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Once the response sets a filled adapter, the spinner selects the first entry and
                // calls this listener. Position 0 therefore maps to the first id from the same
                // response.
                s_aid = aidd[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        examSpinner = (Spinner) view.findViewById(R.id.exam_month);

        ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(subAdapter);

        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        classSpinner = (Spinner) view.findViewById(R.id.selectclass);

        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                scid = cid[position];
                s_cname = cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // The shared layout's send button is relabelled for this screen.
        btn_send = (Button) view.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year and class selections are checked here. s_eid and s_ename are
                // passed on as they stand.
                if (!s_aid.equals("") && !scid.equals("")) {

                    // Stores the name of the new screen in the shared Global.screenstate before
                    // the table fragment takes over.
                    Global.screenstate = "ExamGrade_Table_cbse";
                    if (sView = true) {
                        ExamGradeTableView_MSP_HS show_marks = new ExamGradeTableView_MSP_HS(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager frag_manager = getFragmentManager();
                        if (frag_manager != null) {
                            // The transaction uses replace with no back stack entry, so this
                            // fragment is removed rather than kept under the table.
                            frag_manager.beginTransaction().replace(R.id.content_frame, show_marks).commit();
                        }
                    }
                }
            }
        });

        btn_cancel = (Button) view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel starts the Dashboard activity again instead of popping this fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });


        JSON_SEND_PROGRESS_REPORT();
        return view;

    }


    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonreq = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Clears the accumulators so that a repeated response builds new lists
                        // instead of adding to the old strings.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {

                            JSONArray years = response.getJSONArray("Years");

                            for (int i = 0; i < years.length(); i++) {
                                JSONObject jsonObjectInner = years.getJSONObject(i);
                                // Ids and names are joined with a "~" after each one, then split.
                                // For ids 3 and 5 the string becomes "3~5~", and split gives
                                // ["3","5"] because String.split drops trailing empty strings. If
                                // no value contains "~", both arrays stay the same length.
                                accademic_id = accademic_id + jsonObjectInner.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObjectInner.getString("ACCADEMIC_TIME") + "~";
                            }
                            // If "Years" is an empty array, accademic_id stays "" and split
                            // returns [""]. The spinner then shows one blank entry, its selection
                            // sets s_aid to "", and the send button stays inactive.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // The response may arrive after the fragment has been detached.
                            // Skipping the adapter avoids passing a null context.
                            if (getActivity() != null) {
                                spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            }


                            // A missing "Exams" or "Class" key throws JSONException and stops
                            // parsing at that point. Spinners already filled keep their entries.
                            JSONArray examTerms = response.getJSONArray("Exams");

                            for (int k = 0; k < examTerms.length(); k++) {
                                JSONObject jsonObjectInnerMMM = examTerms.getJSONObject(k);
                                exam_id = exam_id + jsonObjectInnerMMM.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jsonObjectInnerMMM.getString("EXAM_NAME") + "~";
                            }

                            eid = exam_id.split("~");
                            ename = exam_name.split("~");

                            if (getActivity() != null) {
                                examSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                            }


                            JSONArray class_names = response.getJSONArray("Class");

                            for (int p = 0; p < class_names.length(); p++) {
                                JSONObject jsonObjectInnerGeneral = class_names.getJSONObject(p);
                                class_Id = class_Id + jsonObjectInnerGeneral.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonObjectInnerGeneral.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");

                            if (getActivity() != null) {
                                classSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                            }


                        } catch (JSONException e) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    // Volley errors, including the timeout set in addtoRequestQueue, end here.
                    // Nothing is requested again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
        addtoRequestQueue(jsonreq);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        // Tagging with TAG groups this fragment's requests under one tag in the queue.
        request.setTag(TAG);
        // no retries, timeout from global settings
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }
    public RequestQueue getRequestQueue() {
        // The queue is created lazily from the host activity the first time a request is queued.
        // This first call comes from onCreateView, while the fragment is attached.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog with slide animations under ProgressBarDialog.TAG. If the fragment
     * has no fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog through the same ProgressBarDialog.TAG that progressStart uses and removes
     * it. commitAllowingStateLoss lets the removal go through even after the activity state has
     * been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
        }

    }


}
