/*
 * Lets an admin pick an academic year, an exam and a class, then switches to the CBSE grade table
 * for that selection. onCreateView gives three spinners empty adapters and at once sends a single
 * GET request. Its reply is split into parallel id/name arrays, and each spinner's adapter is
 * replaced with the names. The selection listeners copy the id and name at each chosen position
 * into the s_* fields, which the Get Grade button passes to ExamGradeTableView_CBSE. Requests use
 * a Volley queue this fragment creates on first use, with one attempt and no retries.
 */
package info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView_CBSE;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamGradeFragment_CBSE extends Fragment {

    /**
     * Parallel arrays: aidd/aname back the academic spinner, eid/ename the exam spinner and
     * cid/cname the class spinner, and one position indexes both arrays of a pair.
     */
    String[] aidd, cid, aname, cname, eid, ename;
    /**
     * The accademic_*, class_* and exam_* strings collect '~'-separated values from a reply. The
     * s_* fields and scid hold the current choice; they start as empty strings, which the send
     * check treats as "not chosen".
     */
    String accademic_id, class_Id, accademic_time, class_name, exam_name, exam_id, GET_year_subject_class, s_aid, s_cname, scid, s_eid, s_ename;
    Spinner academicSpinner, classSpinner, examMonthSpinner;
    Button btn_send, btn_cancel;
    Boolean sView = true;
    /**
     * Used as the Volley request tag and as the log tag.
     */
    String TAG = "ProgressCardFragment";
    /**
     * Created on first use by getRequestQueue and kept for all later requests from this fragment.
     */
    public RequestQueue mRequestQueue;
    private static int displayWidth, displayHeight;

    /**
     * The URL is built once from Global.url and Global.Admin_id, so both must already hold their
     * values when this fragment is constructed.
     */
    public ExamGradeFragment_CBSE() {
        GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
        s_aid = "";
        s_cname = "";
        scid = "";
        s_eid = "";
        s_ename = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity has to be a Dashboard, since the next line casts to it and any other
        // host throws ClassCastException.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade CBSE");
        // Puts the shared screen flag back to the dashboard value; the send button sets the CBSE
        // table value before switching fragments.
        Global.screenstate="dashboard";
// Academic
        academicSpinner = (Spinner) rootView.findViewById(R.id.academic);
        // The adapter starts empty, so no selection fires and s_aid stays empty until the reply
        // supplies names.
        ArrayAdapter staffadapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        staffadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academicSpinner.setAdapter(staffadapter);
        academicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires when the filled adapter selects its first row and on each user change.
                // aidd lines up with aname because both come from the same loop.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
// Exam Spinner
        examMonthSpinner = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter examadapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        examadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examMonthSpinner.setAdapter(examadapter);
        examMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id and name share the position. s_eid is not part of the send check, so with no
                // exams the table opens with an empty exam id.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
// Class Spinner
        classSpinner = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter staffadapter_class = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        staffadapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(staffadapter_class);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The class id and name are copied together, so the table receives a matching
                // pair.
                scid = cid[position];
                s_cname = cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is ignored until a year id and a class id are both non-empty. Example: a
                // reply with an empty Class array gives class_Id "", split gives [""], so scid
                // stays "" and nothing opens.
                if (s_aid.equals("") || scid.equals("")) {
                } else {
                    // The flag is set first, so it already names the CBSE table screen when the
                    // swap happens.
                    Global.screenstate="ExamGrade_Table_cbse";
                    if (sView == true) {
                        ExamGradeTableView_CBSE fragment = new ExamGradeTableView_CBSE(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // replace is used without addToBackStack, so this selection screen is
                            // not kept on the fragment back stack.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        }
                    }
                }
            }
        });
        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel starts Dashboard through an explicit intent rather than popping this
                // fragment.
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });
        // Data is requested every time the view is created, so returning here fetches it again.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    /**
     * Loads years, exams and classes with one GET and fills the spinners in that order. A missing
     * key or a non-array section throws JSONException and skips every later section, so a bad
     * Years part leaves all three spinners unfilled.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                                // The collectors are reset, so values from an earlier reply are
                                // not carried into this one.
                                accademic_id = "";
                                accademic_time = "";
                                class_Id = "";
                                class_name = "";
                                exam_name = "";
                                exam_id = "";
                                try {
                                    JSONArray acadamic = response.getJSONArray("Years");
                                    for (int i = 0; i < acadamic.length(); i++) {
                                        JSONObject obj = acadamic.getJSONObject(i);
                                        // Each value ends with '~'; for example, ids 3 and 4 make
                                        // "3~4~", which split turns into ["3","4"] because
                                        // trailing empty pieces are dropped. The pairing holds
                                        // only while no value contains '~'.
                                        accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                                        accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                                    }
                                    aidd = accademic_id.split("~");
                                    aname = accademic_time.split("~");
                                    // The arrays are always assigned, but the adapter is rebuilt
                                    // only while an activity is attached.
                                    if (getActivity() != null)
                                        academicSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                                    JSONArray exams = response.getJSONArray("Exams");
                                    for (int i = 0; i < exams.length(); i++) {
                                        JSONObject obj = exams.getJSONObject(i);
                                        exam_id += obj.getString("EXAM_ID") + "~";
                                        exam_name += obj.getString("EXAM_NAME") + "~";
                                    }
                                    eid = exam_id.split("~");
                                    ename = exam_name.split("~");
                                    if (getActivity() != null)
                                        examMonthSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                                    JSONArray classes = response.getJSONArray("Class");
                                    for (int i = 0; i < classes.length(); i++) {
                                        JSONObject obj = classes.getJSONObject(i);
                                        class_Id += obj.getString("CLASS_ID") + "~";
                                        class_name += obj.getString("CLASS_NAME") + "~";
                                    }
                                    cid = class_Id.split("~");
                                    cname = class_name.split("~");
                                    if (getActivity() != null)
                                        classSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                                } catch (JSONException ex) {
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Receives network failures and timeouts. Since retries are zero, one
                        // failed attempt shows this toast.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Sends no parameters, because the admin id is already in the URL query.
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                }
        );
    }

    /**
     * Tags the request with TAG and sets a Global.timeoutms timeout, zero retries and a backoff of
     * 1.0, so each request gets a single attempt.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue needs the activity context, so the first call must happen while the
            // fragment is attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        // Shows a new progress dialog with slide animations under ProgressBarDialog.TAG, which
        // progressStop later searches for. Nothing is shown when there is no fragment manager.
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
            // Finds the dialog by the tag that progressStart used. commitAllowingStateLoss permits
            // the removal after the host state is saved, where a plain commit would throw.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }
}
