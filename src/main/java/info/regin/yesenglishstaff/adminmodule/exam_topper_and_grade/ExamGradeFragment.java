/*
 * Lets an admin choose an academic year, an exam and a class, then opens the CBSE grade table for
 * that choice. When the view is created, onCreateView attaches empty adapters to three spinners
 * and sends one GET request. The reply fills parallel id and name arrays and gives each spinner a
 * new adapter of names. Each spinner's listener copies the id (and name) at the chosen position
 * into the s_* fields, which the Get Grade button hands to ExamGradeTableView. Requests go through
 * a Volley queue that this fragment builds on first use; each request is tried once with no
 * retries.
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
import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamGradeFragment extends Fragment {

    /**
     * Parallel arrays filled from the reply: aidd/aname match the academic spinner, eid/ename the
     * exam spinner and cid/cname the class spinner, so one spinner position indexes both arrays of
     * its pair.
     */
    String[] aidd, cid, aname, cname, eid, ename;
    /**
     * The accademic_*, class_* and exam_* strings collect '~'-joined values on each reply. s_aid,
     * scid, s_eid, s_ename and s_cname hold the current selection and start empty, which lets the
     * send button tell that nothing is chosen yet.
     */
    String accademic_id, class_Id, accademic_time, class_name, exam_name, exam_id, GET_year_subject_class, s_aid, s_cname, scid, s_eid, s_ename;
    Spinner academicSpinner, classSpinner, examMonthSpinner;
    Button btn_send, btn_cancel;
    Boolean sView = true;
    /**
     * Serves both as the Volley request tag and as the log tag.
     */
    String TAG = "ProgressCardFragment";
    /**
     * Built on first use by getRequestQueue and then reused for every request from this fragment.
     */
    public RequestQueue mRequestQueue;
    private static int displayWidth, displayHeight;

    /**
     * The URL is fixed here from Global.url and Global.Admin_id, so both must be set before the
     * fragment is constructed; later changes to them do not reach this instance.
     */
    public ExamGradeFragment() {
        GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
        s_aid = "";
        s_cname = "";
        scid = "";
        s_eid = "";
        s_ename = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a Dashboard, because the next line casts to it and any other
        // host throws ClassCastException.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade");
        // Sets the shared screen flag to the dashboard value; the send button changes it to the
        // table value just before switching fragments.
        Global.screenstate="dashboard";
// Academic
        academicSpinner = (Spinner) rootView.findViewById(R.id.academic);
        // The adapter starts empty, so the spinner selects nothing and s_aid stays empty until the
        // reply installs a filled adapter.
        ArrayAdapter staffadapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        staffadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academicSpinner.setAdapter(staffadapter);
        academicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs when the filled adapter selects its first row and on each later user
                // choice. The position is valid for aidd because aidd and aname are split from
                // strings built in the same loop.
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
                // Exam id and name come from the same position. The send button does not check
                // s_eid, so an empty exam list still opens the table with an empty exam id.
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
                // Id and display name are taken together, so the table view receives a matching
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
                // A click does nothing until both a year id and a class id are set. Example: an
                // empty Years array leaves accademic_id as "", which split turns into [""], so the
                // year selected is "" and the click is ignored.
                if (s_aid.equals("") || scid.equals("")) {
                } else {
                    // Set before the swap, so the shared flag already names the table screen when
                    // that screen appears.
                    Global.screenstate="ExamGrade_Table";
                    if (sView == true) {
                        ExamGradeTableView fragment = new ExamGradeTableView(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // replace is called without addToBackStack, so this selection screen
                            // is dropped rather than kept on the fragment back stack.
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
                // Cancel leaves by starting Dashboard with an explicit intent instead of popping
                // this fragment.
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });
        // The page data is requested each time the view is created, so coming back to this screen
        // fetches it again.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    /**
     * Fetches years, exams and classes in one GET and fills all three spinners from the reply. A
     * missing key or non-array section throws JSONException, which skips every later section; for
     * example, a bad Exams part leaves the class spinner empty.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                                // The collectors are cleared first, so a second reply does not
                                // append to the first reply's values.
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
                                        // Each value is followed by '~'; for example, two years
                                        // give "5~6~", and split drops the trailing empty piece to
                                        // give ["5","6"]. Ids and names stay paired only while no
                                        // value itself contains '~'.
                                        accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                                        accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                                    }
                                    aidd = accademic_id.split("~");
                                    aname = accademic_time.split("~");
                                    // The arrays are updated even when the fragment is detached,
                                    // but the adapter is replaced only while an activity exists to
                                    // build it.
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
                                    // On a detached fragment getActivity() is null here, so the
                                    // message is only shown while attached.
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts end here. Under the zero-retry policy, one
                        // failed attempt is enough to show this toast.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // No body parameters are sent, because the admin id already travels in the
                        // URL query.
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }
                }
        );
    }

    /**
     * Each request is tagged with TAG and given a Global.timeoutms timeout, zero retries and a
     * backoff multiplier of 1.0, so it is sent exactly once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built from the activity context, so the first call needs the fragment
            // to be attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        // Shows a new progress dialog with slide animations under ProgressBarDialog.TAG, the tag
        // progressStop later searches for. Without a fragment manager, nothing is shown.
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
            // Looks the dialog up by the tag that progressStart used. commitAllowingStateLoss lets
            // the removal go ahead even after the host state is saved, when a plain commit would
            // throw.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }
}
