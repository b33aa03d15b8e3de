/*
 * A full-screen dialog form for creating an assignment: it loads academic years and classes from
 * the server, loads subjects whenever a class is chosen, and collects a name, description, out-of
 * mark, start and end dates and a publish status. Spinner choices are turned into ids by index
 * into parallel arrays filled from the JSON responses. The save button checks the text fields and
 * dates, then posts everything as JSON to Assignment/AssignmentAdd. A success or the toolbar close
 * removes this dialog and shows Manage_Assignment_Details in the content frame. Every request goes
 * through one lazily built Volley queue under a single tag, and onDestroy cancels whatever is
 * still pending.
 */
package info.regin.yesenglishstaff.adminmodule.manage_assignment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Create_Assignment_add extends DialogFragment {

    /**
     * Used both for logging and as the Volley request tag; onDestroy cancels every queued request
     * carrying it.
     */
    public static String TAG = Create_Assignment_add.class.getSimpleName();
/**
 * Created on first use by getRequestQueue and shared by every request this dialog sends.
 */
RequestQueue mRequestQueue;
FloatingActionButton fab;
    Toolbar toolbar;
    private Spinner academic,selectclass,subject_spinner,status;
    private EditText input_assignment_name,input_assignment_desc, input_assignment_outoff_mark;
    TextView start_date, end_date;
    RelativeLayout start_date_rela, end_date_rela;
    /**
     * Built once when the fragment is constructed, so it uses whatever Global.url and
     * Global.Admin_id hold at that moment; the response carries both the Years and Class arrays.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Only a prefix here; the class spinner listener rebuilds it with the chosen class id and
     * admin id before each subject request.
     */
    String GET_Subject_url = Global.url +"Mark/GetSubjectByClass?ClassId=";

    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id;
    /**
     * Parallel arrays filled from server responses: aid/aname for years, cid/cname for classes,
     * sid/sname for subjects; index i of each id array belongs to label i shown in the matching
     * spinner.
     */
    String[] aid, aname, cid, cname, sid, sname;
    String subject_id, subject_name;
    /**
     * Stays empty until a date is picked; the save button refuses to post while either date is
     * empty.
     */
    String str_start_date = "";
    String str_end_date = "";
    /**
     * Ids of the current spinner selections, copied from the parallel arrays by the listeners and
     * sent unchanged in the POST body.
     */
    String s_aid = "";
    String scid = "";
    String ssid = "";
    String sub_name = "";
    /**
     * Status labels in spinner order; the status listener maps position 0 to "1" and position 1 to
     * "0".
     */
    String type1[] = {"Publish","UnPublish"};
    String str_type = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme =  R.style.FullScreenDialogStyle;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.online_assignment_add, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // Closing from the toolbar goes through cancelUpload, the same path a successful save
        // takes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });

        toolbar.setTitle("Create Assignment");
        academic = (Spinner) v.findViewById(R.id.academic);
        selectclass = (Spinner) v.findViewById(R.id.selectclass);
        subject_spinner = (Spinner) v.findViewById(R.id.subject_spinner);
        input_assignment_name = (EditText) v.findViewById(R.id.input_assignment_name);
        input_assignment_desc = (EditText) v.findViewById(R.id.input_assignment_desc);
        input_assignment_outoff_mark = (EditText) v.findViewById(R.id.input_assignment_outoff_mark);
        start_date = (TextView) v.findViewById(R.id.start_date);
        end_date = (TextView) v.findViewById(R.id.end_date);
        status = (Spinner) v.findViewById(R.id.status);


        //Year
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(dataAdapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aid, which lines up one to one with the aname labels shown
                // by that replacement adapter.
                s_aid = aid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Class
        ArrayAdapter classess = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        classess.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(classess);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the class id at the same index as the shown label, then refetches subjects
                // for that class, so the subject list always follows the current class.
                scid = cid[position];
                GET_Subject_url = Global.url +"Mark/GetSubjectByClass?ClassId="+scid+"&AdminId="+Global.Admin_id;
                JSON_SUBJECT_DATA();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Subject
        ArrayAdapter subject = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        subject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id and name are read from the same index, so ssid and sub_name always describe
                // the same subject.
                ssid = sid[position];
                sub_name = sname[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //DATE
        start_date_rela = (RelativeLayout) v.findViewById(R.id.start_date_rela);
        start_date_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, taken from the device clock.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1, and no padding is added, so
                        // picking the third month and seventh day makes the stored text end in
                        // "/3/7". The slash form is what gets posted; the dash form only feeds
                        // Global.parseDateToddMMyyyyCal for the visible label.
                        str_start_date = year + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
                        String _date = (year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth));
                        start_date.setText(Global.parseDateToddMMyyyyCal(_date));
                        Log.i(TAG, "str_start_date " + str_start_date);
                    }
                };
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                dateDialog.setTitle("Select Date");
                dateDialog.show();
                // The minimum is the current instant, so days before today cannot be chosen in the
                // picker.
                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        });

        end_date_rela = (RelativeLayout) v.findViewById(R.id.end_date_rela);
        end_date_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same format as the start date: slash-separated for the request,
                        // dash-separated for the label.
                        str_end_date = year + "/" + (monthOfYear + 1) + "/" + (dayOfMonth);
                        String _date = (year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth));
                        end_date.setText(Global.parseDateToddMMyyyyCal(_date));
                        Log.i(TAG, "str_end_date " + str_end_date);
                    }
                };
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                dateDialog.setTitle("Select Date");
                dateDialog.show();
                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        });



        //Type
        ArrayAdapter type = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, type1);
        type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(type);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Publish sends "1" and UnPublish sends "0"; str_type stays empty until the
                // spinner reports a selection.
                if (position == 0) {
                    str_type = "1";
                } else if (position == 1) {
                    str_type = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fab = (FloatingActionButton)v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the three text boxes and both dates are checked; the year, class, subject
                // and status ids are posted as they stand at the moment of the tap.
                if (!input_assignment_name.getText().toString().isEmpty()
                        &&!input_assignment_desc.getText().toString().isEmpty()
                        &&!str_start_date.isEmpty()
                        &&!str_end_date.isEmpty()
                        &&!input_assignment_outoff_mark.getText().toString().isEmpty()) {

                    Log.i(TAG, "success ");
                    upload_mark_postnew(str_start_date, str_end_date);
                } else {
                    Log.i(TAG, "Failed ");
                    Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Issued last, after every spinner already has its listener, so selections made once the
        // real adapters arrive are captured into the id fields.
        JSON_SEND_PROGRESS_REPORT();

        return v;
    }

    /**
     * Shows the progress overlay, then posts the form as one JSON object; each outcome path,
     * whether success, a server result, a parse failure or a network error, calls progressStop so
     * the overlay is removed.
     */
    private void upload_mark_postnew(String str_starttime, String str_endtime) {
        String url = Global.url+"Assignment/AssignmentAdd";
        progressStart();

        // Every value travels as a string, including the out-of mark and the status flag.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCADEMIC_ID",  s_aid);
        params.put("CLASS_ID", scid);
        params.put("SUBJECT_ID",  ssid);
        params.put("ASSIGNMENT_NAME",  input_assignment_name.getText().toString());
        params.put("ASSIGNMENT_DESCRIPTION",  input_assignment_desc.getText().toString());
        params.put("ASSIGNMENT_OUTOFF_MARK",  input_assignment_outoff_mark.getText().toString());
        params.put("START_DATE", str_starttime);
        params.put("END_DATE", str_endtime);
        params.put("ADMIN_ID", Global.Admin_id);
        params.put("STATUS", str_type);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    progressStop();
                    // RESULT decides the outcome: SUCCESS closes the form, EXIST leaves it open so
                    // the name can be changed, and any other value shows a failure toast. A
                    // missing RESULT key throws and lands in the catch below.
                    String sr = response.getString("RESULT");
                    if (sr.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Assignment Created Successfully", Toast.LENGTH_SHORT).show();
                        cancelUpload();
                    } else if (sr.equals("EXIST")) {
                        Toast.makeText(getActivity(), "Assignment Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Video Creation Failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.i(TAG, "" + e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "" + error.toString());
                progressStop();
                // The error can arrive after the dialog has been detached, when there is no
                // context for the toast, so the toast is skipped then.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Fetches years and classes in one GET and fills both spinners. Each JSON array is joined into
     * a "~"-terminated string and split back, so ids 4 and 9 give "4~9~", which split turns into
     * {"4","9"} because trailing empty parts are dropped. An empty array leaves "", which splits
     * into a single empty entry.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the dialog has left its activity, and ArrayAdapter
                // needs a context, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray myaresult = response.getJSONArray("Years");
                    for (int i = 0; i < myaresult.length(); i++) {
                        JSONObject todayres = myaresult.getJSONObject(i);
                        accademic_id = accademic_id + todayres.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + todayres.getString("ACCADEMIC_TIME") + "~";
                    }
                    aid = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    ArrayAdapter title = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                    academic.setAdapter(title);

                    // If "Years" parses but "Class" is missing, the exception skips the class
                    // adapter while the year spinner has already been filled.
                    JSONArray classfetch = response.getJSONArray("Class");
                    for (int i = 0; i < classfetch.length(); i++) {
                        JSONObject fetchname = classfetch.getJSONObject(i);
                        class_Id = class_Id + fetchname.getString("CLASS_ID") + "~";
                        class_name = class_name + fetchname.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    ArrayAdapter classAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                    selectclass.setAdapter(classAdapter);

                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }
    /**
     * The timeout comes from Global.timeoutms with zero retries and a 1.0 backoff multiplier, so
     * each request, the assignment POST included, goes out only once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, ((float) 1.0)));
        getRequestQueue().add(req);
    }
    /**
     * The first call needs an attached activity, because the queue is built from getActivity().
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag drops the callbacks of requests still in flight, so their listeners do
        // not run against a destroyed fragment.
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    /**
     * Nothing is shown when the fragment manager is gone; progressStop later finds the overlay by
     * ProgressBarDialog.TAG.
     */
    private void progressStart() {
        ProgressBarDialog ProgressDialog = new ProgressBarDialog();
        FragmentTransaction fmct=null;
        if (getFragmentManager() != null)
            fmct = getFragmentManager().beginTransaction();
        if (fmct != null) {
            fmct.setCustomAnimations(R.anim.slide_up,
                    R.anim.slide_down);
            ProgressDialog.show(fmct, ProgressBarDialog.TAG);
        }
    }
    public void progressStop() {
        Log.i(TAG, "Coming");

        // commitAllowingStateLoss lets the removal go through even when a late response arrives
        // after the activity state has been saved.
        if (getFragmentManager()!=null) {
            ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
    /**
     * Loads the subjects for the class held in GET_Subject_url, using the same "~" join-and-split
     * as the page load, and replaces the subject spinner's adapter with the new labels.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                try {
                    JSONArray subjectfetch = response.getJSONArray("Subjects");
                    for (int i = 0; i < subjectfetch.length(); i++) {
                        JSONObject fetchname = subjectfetch.getJSONObject(i);
                        subject_id = subject_id + fetchname.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + fetchname.getString("SUBJECT_NAME") + "~";
                    }
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");

                    ArrayAdapter subjectAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname);
                    subject_spinner.setAdapter(subjectAdapter);

                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Removes this dialog, then replaces R.id.content_frame with a new Manage_Assignment_Details;
     * it runs both on the toolbar close and after a SUCCESS result.
     */
    private void cancelUpload() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Manage_Assignment_Details pfrag = new Manage_Assignment_Details();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, pfrag).commitAllowingStateLoss();
    }
}
