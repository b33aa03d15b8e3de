/*
 * Lists descriptive online exams for a chosen academic year, class and subject, and lets staff
 * edit, delete, publish or open the results of each one. onCreateView requests the year and class
 * lists through JSON_SEND_PROGRESS_REPORT. Choosing a class fetches its subjects through
 * JSON_SUBJECT_DATA, and choosing a subject builds GET_LIST_URL and calls GET_JSON_LIST, which
 * fills feedlist and installs a new adapter. That adapter opens an edit dialog with its own
 * spinners and arrays, loaded by its own request methods, and upload_mark_postnew sends the edited
 * exam. Every request goes through addtoRequestQueue under TAG, so onDestroy can cancel all of
 * them.
 */
package info.regin.yesenglishstaff.manage_online_descriptive_exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam.ResultActivity_DExam;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manage_DExam_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Built once, when the fragment is created, from Global.url and Global.Admin_id. Both the main
     * page load and the edit dialog's list load request this same URL.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Only a base here. Each class selection, on the main screen or in the edit dialog, overwrites
     * it with a ClassId and AdminId, and both JSON_SUBJECT_DATA methods read the field when they
     * build their request. A subject request therefore uses the most recent class chosen anywhere.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" ;


    /**
     * Accumulators that each response fills by appending every value followed by "~" and then
     * splits into parallel arrays. For example, years with ids 5 and 6 build "5~6~", and
     * split("~") gives {"5","6"} because Java drops trailing empty strings.
     */
    String accademic_id = "";
    String accademic_time = "";
    String exam_id = "";
    String exam_name = "";
    String class_Id = "";
    String class_name = "";
    String subject_id = "";
    String subject_name = "";

    /**
     * Parallel arrays: index i holds an id in aidd/cid/sid and its label in aname/cname/sname.
     * Spinner listeners map a selected position straight to the id at that index, so each pair
     * must come from the same response and be split in the same order.
     */
    String[] aidd;
    String[] aname;
    String[] cid;
    String[] cname;
    String[] sid;
    String[] sname;

    /**
     * Counterparts of the fields above, used only by the edit dialog. Keeping them separate lets
     * the dialog load its lists without overwriting the main screen's arrays.
     */
    String accademic_id1 = "";
    String accademic_time1 = "";
    String exam_id1 = "";
    String exam_name1 = "";
    String class_Id1 = "";
    String class_name1 = "";
    String subject_id1 = "";
    String subject_name1 = "";

    /**
     * Dialog-side id and label arrays. JSON_SEND_PROGRESS_REPORT1 and the adapter's
     * JSON_SUBJECT_DATA replace them, and the dialog spinner listeners index them by position.
     */
    String[] aidd1;
    String[] aname1;
    String[] cid1;
    String[] cname1;
    String[] sid1;
    String[] sname1;

    /**
     * The first three are the main screen's filters. The "1" variants are looked up again from
     * each newly opened edit dialog and replace the earlier references.
     */
    Spinner academic, subject_spinner, selectclass,selectclass1,academic1,subject_spinner1;

    String TAG = "Manage_DExam_Details";

    /**
     * The edit dialog currently open. It is a field so that the close confirmation, the delete
     * retry and a successful update can dismiss it from their own callbacks.
     */
    Dialog dialog;

    RecyclerView recyclerView;
    FloatingActionButton fab;

    /**
     * Rows shown in the list, one map per exam, keyed by the server's field names. Each new load
     * assigns a fresh list before calling GET_JSON_LIST, and that method compares references to
     * discard answers for an older load.
     */
    ArrayList<HashMap<String, String>> feedlist;


    /**
     * The delete and publish click handlers overwrite these with an OnlineDExam URL that carries
     * the row's ExamId before each request.
     */
    String GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=";
    String Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";

    /**
     * Rebuilt for the clicked row before being passed to the results screen.
     */
    String resutl_url = Global.url + "OnlineDExam/OnlineDExamResult?OexamId=";
    String str_start_date = "";
    String str_end_date = "";
    String end_get_time = "";
    String start_get_time = "";
    String str_type = "";

    /**
     * Status code for the edit dialog. It starts as the row's STATUS and is replaced with "0" or
     * "1" whenever the status spinner selection changes. upload_mark_postnew sends it.
     */
    String typ_str = "";

    /**
     * Created on first use by getRequestQueue and released in onDestroy.
     */
    RequestQueue mRequestQueue;

    /**
     * Labels of the edit dialog's status spinner. The dialog replaces the array, and the status
     * listener reads it by position.
     */
    String[] type = {

    };

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Start and end dates in yyyy-MM-dd form, used for ordering on save. Every part has a fixed
     * width and is zero-padded, so String.compareTo orders them the same way as the calendar.
     */
    String str_new_start_date ="";
    String str_new_end_date ="";
    /**
     * Current main-screen filter ids. They stay empty until the matching spinner selects
     * something, and an empty ssid tells the year listener that no list should be loaded yet.
     */
    String s_aid = "";
    String scid = "";
    String ssid = "";
    String sub_name = "";
    /**
     * Ids sent by upload_mark_postnew. They are preset from the edited row and then overwritten by
     * the dialog spinners.
     */
    String s_aid1 = "";
    String scid1 = "";
    String ssid1 = "";
    String sub_name1 = "";

    /**
     * Rebuilt at every filter selection. The reloads after an update, a publish or a delete reuse
     * it, so they show the last chosen filter.
     */
    String GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public Manage_DExam_Details() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast below needs the hosting activity to be Dashboard; any other host throws
        // ClassCastException.
        View rootView = inflater.inflate(R.layout.online_manage_exam_details, container, false);

        ((Dashboard) getActivity())
                .setActionBarTitle("Manage Descriptive Exam");

        fab = rootView.findViewById(R.id.fab);
        // The add button opens Create_OnlineD_Exam through a fragment transaction with slide
        // animations. This list is not reloaded when that screen closes.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Create_OnlineD_Exam create_exam = new Create_OnlineD_Exam();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                create_exam.show(transaction, Create_OnlineD_Exam.TAG);
            }
        });


        academic = (Spinner) rootView.findViewById(R.id.academic);
        // Starts with an empty adapter. JSON_SEND_PROGRESS_REPORT replaces it with the year labels
        // when the page load answers.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(dataAdapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is assigned before the adapter built from aname is installed, so position
                // indexes the matching id.
                s_aid = aidd[position];
                // Once a subject is chosen, the list is reloaded for the new year.
                if (!ssid.equals("")) {
                    GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    // The progress dialog is shown first, and feedlist is replaced before the
                    // request so that any answer still pending for the old list is dropped by
                    // GET_JSON_LIST.
                    progressStart();
                    feedlist = new ArrayList<HashMap<String, String>>();
                    GET_JSON_LIST(GET_LIST_URL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectclass = (Spinner) rootView.findViewById(R.id.selectclass);
        // Empty until the page load fills it. Installing the class adapter selects its first
        // entry, which starts the subject fetch below.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(dataAdapter1);

        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Storing the class id and rebuilding the subject URL must happen before
                // JSON_SUBJECT_DATA, which reads GET_Subject_url when it builds the request.
                scid = cid[position];
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subject_spinner = (Spinner) rootView.findViewById(R.id.subject_spinner);
        // When the subject adapter is installed, its first entry is selected and this listener
        // fires. A class choice therefore loads the subjects and then the exam list for the first
        // subject with no further tap.
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(dataAdapter2);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // sid and sname come from the same response, so the id and the name match. The
                // year id s_aid may still be empty if no year has been selected yet.
                ssid = sid[position];
                sub_name = sname[position];
                GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId="
                        + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                // Same order as in the year listener: show progress, replace feedlist so older
                // answers are ignored, then request.
                progressStart();
                feedlist = new ArrayList<HashMap<String, String>>();
                GET_JSON_LIST(GET_LIST_URL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // An empty list until the first load, so the adapter, once created, always has a non-null
        // list.
        feedlist = new ArrayList<HashMap<String, String>>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this reads dy > 0 || (dy < 0 && fab.isShown()). The
                // button hides on any downward scroll, and on an upward scroll only while it is
                // visible.
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    // Hide the FloatingActionButton
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Check if the user has stopped scrolling
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Show the FloatingActionButton
                    fab.show();
                }
                // The button comes back once scrolling stops, so it is hidden only during motion.
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container2);
        // The fragment itself handles the pull gesture through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        // The page load runs once per view creation, and every later load follows from spinner
        // selections.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Only clears the refresh indicator; a pull does not request the list again.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Fetches years and classes for the main filters and installs them as spinner adapters.
     * Installing them selects the first entries, which sets s_aid and starts the subject fetch.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        // The accumulators are reset so that a repeated call does not append to
                        // the previous response's values. exam_name and exam_id are cleared here
                        // but not filled below.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";

                        try {
                            // A missing "Years" key throws JSONException, which jumps to the outer
                            // catch and also skips the class parsing. With an empty array,
                            // "".split("~") gives {""}, which is a single blank spinner entry.
                            JSONArray dataArray = obj.getJSONArray("Years");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                accademic_id = accademic_id + dataobj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + dataobj.getString("ACCADEMIC_TIME") + "~";
                            }
                            // A failure while splitting or installing the year adapter is caught
                            // here, so the class section below still runs.
                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // The year listener fires for the first entry. While no subject is
                                // chosen, it only records s_aid.
                                academic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));


                            } catch (Exception e) {
                                Log.i(TAG,"Exception "+e);
                            }
                            // Same pattern for classes. Once the class adapter is installed, the
                            // first class is selected and its subjects are requested.
                            JSONArray dataArray1 = obj.getJSONArray("Class");
                            for (int i = 0; i < dataArray1.length(); i++) {
                                JSONObject dataobj1 = dataArray1.getJSONObject(i);
                                class_Id = class_Id + dataobj1.getString("CLASS_ID") + "~";
                                class_name = class_name + dataobj1.getString("CLASS_NAME") + "~";
                            }
                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                selectclass.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                            } catch (Exception e) {
                                Log.i(TAG,"Exception "+e);
                            }


                        } catch (JSONException e) {
                            Log.i(TAG, "Exception_e " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Errors are only logged; the spinners keep whatever adapter they had.
                        Log.i(TAG, "Exception_error " + e);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are added; everything the server needs is already in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Queued under TAG, with a single attempt and no retries.
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Loads the subjects for the class in GET_Subject_url into the main subject spinner. The first
     * subject is then selected, which triggers the exam list load.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        // Reset so that the names and ids reflect only this response.
                        subject_id = "";
                        subject_name = "";

                        try {
                            // An empty "Subjects" array leaves one blank entry whose id is "".
                            // Selecting it still loads the list with an empty SubjectId.
                            JSONArray dataArray2 = obj.getJSONArray("Subjects");
                            for (int i = 0; i < dataArray2.length(); i++) {
                                JSONObject dataobj1 = dataArray2.getJSONObject(i);
                                subject_id = subject_id + dataobj1.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + dataobj1.getString("SUBJECT_NAME") + "~";
                            }
                            try {
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                // Replacing the adapter resets the selection to the first subject,
                                // so a new class always starts from its first subject.
                                subject_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }


                        } catch (JSONException e) {
                            // A missing "Subjects" key lands here, and the previous subject list
                            // stays in place.
                            Log.i(TAG, "Exception " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.i(TAG, "Exception_error " + e);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsObjRequest);
    }

    /**
     * The queue is created on first use with the activity as context, so it must first be called
     * while the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG drops every request this fragment queued. Stopping and nulling the
        // queue means that any later call to getRequestQueue builds a new one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag is what lets onDestroy cancel the request.
        req.setTag(TAG);
        // Timeout Global.timeoutms, zero retries and the default backoff multiplier, so each
        // request is sent exactly once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG. When the fragment has no
     * FragmentManager, for example after it is detached, nothing is shown.
     */
    private void progressStart() {
        // A new instance on each call, so two calls without a stop in between put two dialogs
        // under the same tag. progressStop removes one per call.
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentManager manager;
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog that findFragmentByTag returns, if any, and does nothing when
     * the fragment has no FragmentManager.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal happen even after the activity has
                // saved its state, where a plain commit would throw.
                ft.remove(progressBarDialog).commitAllowingStateLoss();
            }

        }
    }

    /**
     * Returns true when the mobile or the Wi-Fi NetworkInfo reports CONNECTED. It returns false
     * when the fragment has no activity or neither network is connected.
     */
    public boolean checkinternet() {

        ConnectivityManager connec = null;
        if (getActivity() != null){
            connec =(ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);
        }
        // Get Mobile & Wifi State Checking
        if (connec != null &&
                ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
        ) {

            return true;

        }
        return false;
    }

    /**
     * Loads the exam rows for the given URL into feedlist and installs a new adapter. Callers must
     * assign a fresh feedlist first, because that list's identity marks the load as the current
     * one.
     */
    private void GET_JSON_LIST(String GET_LIST_URL) {
        // Captures the list that is current when the request starts; the response compares it with
        // feedlist to tell whether another load has replaced it since.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_LIST_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        // A later load (another year or subject) has replaced feedlist: this answer is stale.
                        if (requestList != feedlist) {
                            // The progress dialog shown for the stale request is still removed.
                            progressStop();
                            return;
                        }
                        try {
                            // getString throws if any listed key is missing from an item. The loop
                            // then stops, the rows already added stay in feedlist, and the catch
                            // below leaves the previous adapter on screen.
                            JSONArray dataArray = object.getJSONArray("OnlineExamList");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("EXAM_ID", dataobj.getString("EXAM_ID"));
                                map.put("EXAM_KEY", dataobj.getString("EXAM_KEY"));
                                map.put("ADMIN_ID", dataobj.getString("ADMIN_ID"));
                                map.put("ACCADEMIC_ID", dataobj.getString("ACCADEMIC_ID"));
                                map.put("CLASS_ID", dataobj.getString("CLASS_ID"));
                                map.put("SUBJECT_ID", dataobj.getString("SUBJECT_ID"));
                                map.put("EXAM_NAME", dataobj.getString("EXAM_NAME"));
                                map.put("EXAM_DESCRIPTION", dataobj.getString("EXAM_DESCRIPTION"));
                                map.put("EXAM_DURATION", dataobj.getString("EXAM_DURATION"));
                                map.put("START_TIME", dataobj.getString("START_TIME"));
                                map.put("END_TIME", dataobj.getString("END_TIME"));
                                map.put("CREATED_DATE", dataobj.getString("CREATED_DATE"));
                                map.put("MODIFIED_DATE", dataobj.getString("MODIFIED_DATE"));
                                map.put("ALLOWED_PAUSE", dataobj.getString("ALLOWED_PAUSE"));
                                map.put("STATUS", dataobj.getString("STATUS"));
                                map.put("CLASS_NAME", dataobj.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", dataobj.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", dataobj.getString("ACCADEMIC_TIME"));

                                // feedlist is the same list as requestList here, because of the
                                // check above.
                                feedlist.add(map);
                            }
                            progressStop();
                            // A new adapter on every load, holding a reference to this exact list.
                            Manage_DExam_Details.Manage_Exam_Details_Adapter adapter = new Manage_DExam_Details.Manage_Exam_Details_Adapter(feedlist,getActivity());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            progressStop();
                            Log.i(TAG, "Exception_e " + e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // On a network error the list keeps its earlier contents and only the
                        // progress dialog is removed.
                        progressStop();
                        Log.i(TAG, "Exception_error " + e);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Year, class and subject ids of the row being edited. The dialog's list loaders use them to
     * preselect matching spinner entries.
     */
    String academic_id11 = "";
    String class_id11 = "";
    String subject_id11 = "";
    /**
     * Binds exam rows and owns the row actions: the edit dialog, delete, publish and results. Its
     * own JSON_SEND_PROGRESS_REPORT1 and JSON_SUBJECT_DATA fill only the dialog's spinners.
     */
    private class Manage_Exam_Details_Adapter extends RecyclerView.Adapter<Manage_Exam_Details_Adapter.ViewHolder> {

        Activity activity;

        /**
         * This field hides the fragment's feedlist inside the adapter. Rows use the list handed in
         * at construction, even after the fragment assigns a new one.
         */
        ArrayList<HashMap<String, String>> feedlist;

        /**
         * Holds the views of one row: the name and time texts, the edit and delete areas, and the
         * publish and results buttons.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            TextView input1, input2, input3;
            Button publish_button, buttondetails;

            RelativeLayout edit_image, delete_image;



            public ViewHolder(View view) {
                super(view);
                input1 = (TextView) view.findViewById(R.id.input1);
                input2 = (TextView) view.findViewById(R.id.input2);
                input3 = (TextView) view.findViewById(R.id.input3);
                edit_image = (RelativeLayout) view.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) view.findViewById(R.id.delete_image);
                // The publish action is the view with id buttonclose.
                publish_button = (Button) view.findViewById(R.id.buttonclose);
                buttondetails = (Button) view.findViewById(R.id.buttondetails);

            }
        }


        /**
         * Stores the list reference only; the rows show whatever that list holds.
         */
        public Manage_Exam_Details_Adapter(ArrayList<HashMap<String, String>> feedlist,Activity activity) {
            this.feedlist = feedlist;
        }

        @Override
        public Manage_Exam_Details_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.manage_exam_details_adapter, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Fills one row and attaches click handlers that capture position. Every action reads its
         * row from feedlist at that index.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            holder.input1.setText(feedlist.get(position).get("EXAM_NAME"));

            String date_time = "";
            // START_TIME must hold a date and a time joined by "T". Without a "T", index 1 does
            // not exist and binding throws ArrayIndexOutOfBoundsException.
            String[] start_date = feedlist.get(position).get("START_TIME").split("T");
            date_time = start_date[0] + " " + start_date[1];

            // The date and time, now joined by a space, go to Global.longconversion for
            // milliseconds, and Global.FormattedDate4 turns those into the displayed text.
            Long milliseconds = Global.longconversion(date_time);
            String date_time1 = Global.FormattedDate4(milliseconds);
            holder.input2.setText(date_time1);

            String date_time_1 = "";
            // END_TIME goes through the same split, conversion and formatting as START_TIME.
            String[] end_date = feedlist.get(position).get("END_TIME").split("T");
            date_time_1 = end_date[0] + " " + end_date[1];

            Long milliseconds_1 = Global.longconversion(date_time_1);
            String date_time1_1 = Global.FormattedDate4(milliseconds_1);
            holder.input3.setText(date_time1_1);

            // Each tap builds a new edit dialog and stores it in the shared field, so later
            // dismiss calls act on the dialog opened last.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // With cancelling turned off, back or an outside tap does not close it. Only
                    // the confirmed close icon or a successful update dismisses it.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.manage_details_adapter_edit_dialog);


                    // The window width is widened to the screen while the height stays wrapped to
                    // the content.
                    WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                    lWindowParams.copyFrom(dialog.getWindow().getAttributes());
                    lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lWindowParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lWindowParams);
                    ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
                    // The close icon asks for confirmation before discarding the edits.
                    image_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            builder.setMessage("Are you sure want exit ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // The parameter named dialog hides the field, so the
                                            // qualified form is needed to reach the edit dialog.
                                            Manage_DExam_Details.this.dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle("Exit");

                            alert.show();
                        }
                    });



                    // The title and description are prefilled from the row; the description is
                    // optional on save.
                    final EditText input_exam_title = (EditText) dialog.findViewById(R.id.input_exam_title);
                    input_exam_title.setText(feedlist.get(position).get("EXAM_NAME"));

                    final EditText input_exam_description = (EditText) dialog.findViewById(R.id.input_exam_description);

                    input_exam_description.setText(feedlist.get(position).get("EXAM_DESCRIPTION"));
                    // Starts empty, and JSON_SEND_PROGRESS_REPORT1 fills it. Each selection
                    // updates s_aid1, the year id that the update sends.
                    academic1 = (Spinner) dialog.findViewById(R.id.academic);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academic1.setAdapter(dataAdapter);
                    academic1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            s_aid1 = aidd1[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Choosing a class in the dialog rewrites the shared GET_Subject_url and calls
                    // the adapter's JSON_SUBJECT_DATA, which fills the dialog's subject spinner.
                    selectclass1 = (Spinner) dialog.findViewById(R.id.selectclass);
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    selectclass1.setAdapter(dataAdapter1);
                    selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            scid1 = cid1[position];
                            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid1 + "&AdminId=" + Global.Admin_id;
                            // Inside the adapter, this unqualified call resolves to the adapter's
                            // own JSON_SUBJECT_DATA, not the fragment's, so the main subject
                            // spinner is left alone.
                            JSON_SUBJECT_DATA();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Selecting a subject in the dialog sets ssid1 and sub_name1 from the arrays
                    // loaded for the dialog.
                    subject_spinner1 = (Spinner) dialog.findViewById(R.id.subject_spinner);
                    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_spinner1.setAdapter(dataAdapter2);
                    subject_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ssid1 = sid1[position];
                            sub_name1 = sname1[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Taken from the tapped row; JSON_SEND_PROGRESS_REPORT1 and the dialog's
                    // subject loader look up these ids to preselect entries.
                    academic_id11 = feedlist.get(position).get("ACCADEMIC_ID");
                    class_id11 = feedlist.get(position).get("CLASS_ID");
                    subject_id11 = feedlist.get(position).get("SUBJECT_ID");
                    // The exam's own ids are sent until the dialog's lists come and set them.
                    s_aid1 = academic_id11;
                    scid1 = class_id11;
                    ssid1 = subject_id11;

                    final TextView start_date = (TextView) dialog.findViewById(R.id.start_date);
                    final TextView start_time = (TextView) dialog.findViewById(R.id.start_time);
                    final TextView end_date = (TextView) dialog.findViewById(R.id.end_date);
                    final TextView end_time = (TextView) dialog.findViewById(R.id.end_time);


                    // The date part before "T" is shown through Global.parseDateToddMMyyyyCal.
                    // Split on "-", it also gives the year, month and day that the start date
                    // picker opens on; for example "yyyy-07-04" gives month "07" and day "04".
                    String[] start_date_1 = feedlist.get(position).get("START_TIME").split("T");
                    String date_time_21 = Global.parseDateToddMMyyyyCal(start_date_1[0]);
                    start_date.setText(date_time_21);
                    String date_time1_12 = start_date_1[0];

                    String[] dateComponent = date_time1_12.split("-");

                    String myear = dateComponent[0];
                    String mmonth = dateComponent[1];
                    String mday = dateComponent[2];

                    // The time part after "T" becomes milliseconds in Global.longconversion1 and
                    // text in Global.FormateTimeMap0. The start time picker later parses that
                    // text, st_dat, with the pattern "hh:mm aa".
                    Long milliseconds_12= Global.longconversion1(start_date_1[1]);
                    final String st_dat = Global.FormateTimeMap0(milliseconds_12);
                    start_time.setText(st_dat);



                    // The same steps for the end time fill the end date, the end picker's starting
                    // date and st_dat_1.
                    String[] end_date_1 = feedlist.get(position).get("END_TIME").split("T");
                    String date_time_21_1 = Global.parseDateToddMMyyyyCal(end_date_1[0]);
                    end_date.setText(date_time_21_1);
                    String date_time1_12_1 = end_date_1[0];

                    String[] dateComponent_1 = date_time1_12_1.split("-");

                    String myear1 = dateComponent_1[0];
                    String mmonth1 = dateComponent_1[1];
                    String mday1 = dateComponent_1[2];

                    Long milliseconds_12_1 = Global.longconversion1(end_date_1[1]);
                    final String st_dat_1 = Global.FormateTimeMap0(milliseconds_12_1);
                    end_time.setText(st_dat_1);


                    // The picker always opens on the exam's stored start date captured above, not
                    // on the date now shown, so a changed date is not reflected when it reopens.
                    RelativeLayout start_date_rela = (RelativeLayout) dialog.findViewById(R.id.start_date_rela);
                    start_date_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Calendar mcurrentDate = Calendar.getInstance();
                            int day = Integer.valueOf(mday);
                            // DatePickerDialog counts months from 0, so the 1-based month parsed
                            // from the stored date is passed as month - 1.
                            int month = Integer.valueOf(mmonth);
                            int year_1 = Integer.valueOf(myear);

                            mcurrentDate.add(java.util.Calendar.MONTH, 1);
                            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datepicker, int selectedyear,
                                                      int selectedmonth, int selectedday) {
                                    // selectedmonth is 0-based, hence + 1. The parts are not
                                    // zero-padded: month index 2 and day 5 give "year-3-5", which
                                    // Global.parseDateToddMMyyyyCal then formats for display.
                                    String Date = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                                    String date_time21 = Global.parseDateToddMMyyyyCal(Date);
                                    start_date.setText(date_time21);
                                    Log.i(TAG, "str_start_date " + str_start_date);
                                }
                            }, year_1, month - 1, day);
                            mDatePicker.setTitle("Select Date");


                            mDatePicker.show();
                            // Setting the minimum to now keeps days before today from being
                            // picked.
                            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());}

                    });

                    RelativeLayout start_time_rela = (RelativeLayout) dialog.findViewById(R.id.start_time_rela);
                    start_time_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts from the stored start time text, not from a time picked
                            // since. It is converted from "hh:mm aa" to "HH:mm"; for example
                            // "09:05 PM" becomes "21:05", which gives hour "21" and minute "05".
                            String finalDate = st_dat;

                            String inputPattern = "hh:mm aa";
                            String outputPattern = "HH:mm";
                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

                            try {
                                Log.e("finalDate", outputFormat.format(inputFormat.parse(finalDate)));
                                finalDate = outputFormat.format(inputFormat.parse(finalDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // If parsing failed, finalDate is still the raw text, and its
                            // characters 0 to 2 and 3 to 5 are read as hour and minute anyway.
                            String fht = finalDate.substring(0, 2);
                            String ftm = finalDate.substring(3, 5);

                            final Calendar mcurrentTime = Calendar.getInstance();
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    // The picker gives a 24-hour value, which is written back as
                                    // 12-hour text: hour 0 becomes "12:.. AM", hour 12 becomes
                                    // "12:.. PM", and 15:40 becomes "03:40 PM". The save handler
                                    // parses this form.
                                    start_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));

                                }
                            }, Integer.parseInt(fht), Integer.parseInt(ftm), false);
                            mTimePicker.show();

                        }
                    });

                    RelativeLayout end_date_rela = (RelativeLayout) dialog.findViewById(R.id.end_date_rela);
                    // Same as the start date picker, but it opens on the stored end date and
                    // writes to end_date.
                    end_date_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {



                            final Calendar mcurrentDate = Calendar.getInstance();
                            int day = Integer.valueOf(mday1);
                            int month = Integer.valueOf(mmonth1);
                            int year_1 = Integer.valueOf(myear1);

                            mcurrentDate.add(java.util.Calendar.MONTH, 1);
                            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datepicker, int selectedyear,
                                                      int selectedmonth, int selectedday) {
                                    // The 0-based month gets the same + 1 as for the start date
                                    // before it is formatted for display.
                                    String Date = selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                                    String date_time21 = Global.parseDateToddMMyyyyCal(Date);
                                    end_date.setText(date_time21);
                                    Log.i(TAG, "str_end_date " + str_end_date);
                                }
                            }, year_1, month - 1, day);
                            mDatePicker.setTitle("Select Date");


                            mDatePicker.show();
                            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });


                    RelativeLayout end_time_rela = (RelativeLayout) dialog.findViewById(R.id.end_time_rela);
                    // Same as the start time picker, but it starts from the stored end time
                    // st_dat_1 and writes to end_time.
                    end_time_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String finalDate = st_dat_1;

                            String inputPattern = "hh:mm aa";
                            String outputPattern = "HH:mm";
                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

                            try {
                                Log.e("finalDate", outputFormat.format(inputFormat.parse(finalDate)));
                                finalDate = outputFormat.format(inputFormat.parse(finalDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            String fht = finalDate.substring(0, 2);
                            String ftm = finalDate.substring(3, 5);

                            final Calendar mcurrentTime = Calendar.getInstance();
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    // The same 24-hour to 12-hour formatting as the start time, so
                                    // the save handler can parse both.
                                    end_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                                    Log.i(TAG, "end_time " + end_get_time);
                                }
                            }, Integer.parseInt(fht), Integer.parseInt(ftm), false);
                            mTimePicker.show();
                        }
                    });

                    // The duration is prefilled from the row and must not be empty on save.
                    final EditText input_exam_duration = (EditText) dialog.findViewById(R.id.input_exam_duration);
                    input_exam_duration.setText(feedlist.get(position).get("EXAM_DURATION"));
                    final TextView allow_pause = (TextView) dialog.findViewById(R.id.allow_pause);

                    typ_str = feedlist.get(position).get("STATUS");

                    Spinner select_type = (Spinner) dialog.findViewById(R.id.status);
                    String st_typ = "";
                    // The current status is listed first, because installing the adapter selects
                    // the first entry. A STATUS other than "0" or "1" leaves st_typ empty, so the
                    // spinner has one blank entry and typ_str becomes "".
                    if (typ_str.equals("0")) {
                        st_typ = "UnPublished~Published~";
                    } else if (typ_str.equals("1")) {
                        st_typ = "Published~UnPublished~";
                    }
                    // This replaces the shared type array that the listener below reads by
                    // position.
                    type = st_typ.split("~");
                    ArrayAdapter<String> dataAdapter7 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type);
                    dataAdapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    select_type.setAdapter(dataAdapter7);
                    select_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Turns the label back into the code the server takes: "UnPublished"
                            // gives "0" and "Published" gives "1".
                            typ_str = type[position];
                            if (type[position].equals("UnPublished")) {
                                typ_str = String.valueOf(0);
                            } else if (type[position].equals("Published")) {
                                typ_str = String.valueOf(1);
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    FloatingActionButton faddb = (FloatingActionButton) dialog.findViewById(R.id.fab);
                    faddb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title, both dates, both times and the duration must all be
                            // non-empty; the description may be blank.
                            if (!input_exam_title.getText().toString().isEmpty()
                                    && !start_date.getText().toString().isEmpty() && !start_time.getText().toString().isEmpty()
                                    && !end_date.getText().toString().isEmpty() && !end_time.getText().toString().isEmpty()
                                    && !input_exam_duration.getText().toString().isEmpty()) {

                                Log.i(TAG, "equal start_time  " + start_time.getText().toString());
                                Log.i(TAG, "equal end_time  " + end_time.getText().toString());

                                // This unqualified call is this class's parseDateToddMMyyyyCal,
                                // which expects dd/MMM/yyyy text and returns yyyy-MM-dd. On a
                                // parse failure it returns "", and two such failures compare as
                                // equal dates.
                                str_new_start_date =  parseDateToddMMyyyyCal(start_date.getText().toString());
                                str_new_end_date =  parseDateToddMMyyyyCal(end_date.getText().toString());

                                // Locale.US keeps "AM" and "PM" parsing the same whatever the
                                // device language.
                                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
                                final SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm", Locale.US);
                                // Converts the 12-hour text the pickers write into 24-hour form
                                // for comparison. For example, "01:30 PM" becomes "13:30". On a
                                // parse failure no update is sent.
                                try {
                                    Stime24 = sdf24.format(sdf.parse(start_time.getText().toString()));
                                    Etime24 = sdf24.format(sdf.parse(end_time.getText().toString()));
                                    Log.i(TAG, "Stime24  in 24 hour format : " + Stime24);
                                    Log.i(TAG, "Etime24 in 24 hour format : " + Etime24);
                                } catch (final Exception ex) {
                                    System.out.println("Exception : " + ex.getMessage());
                                    Log.i(TAG, "Exception " + ex.toString());
                                    Toast.makeText(getActivity(), "Please select a valid time", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The values sent combine Global.parseDateToddMMyyyy1 of the
                                // displayed date with the 12-hour time text as shown.
                                String start_date_time = Global.parseDateToddMMyyyy1(start_date.getText().toString()) + " " + start_time.getText().toString();
                                String end_date_time = Global.parseDateToddMMyyyy1(end_date.getText().toString()) + " " + end_time.getText().toString();
                                // On the same day only the times decide. Zero-padded HH:mm strings
                                // compare in time order, so "14:00" against "09:30" is positive
                                // and the save is refused.
                                if(str_new_start_date.compareTo(str_new_end_date) == 0){
                                    // Greater than or equal to zero but not zero means start after
                                    // end; equal start and end times pass to the update.
                                    if(Stime24.compareTo(Etime24)>= 0 && Stime24.compareTo(Etime24) != 0) {
                                        Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Log.i(TAG, "equal time then  ");
                                        upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), start_date_time, end_date_time,
                                                input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("EXAM_ID"));
                                    }
                                }else if(str_new_start_date.compareTo(str_new_end_date) > 0) {
                                    Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();

                                }else if(str_new_start_date.compareTo(str_new_end_date) < 0) {
                                    Log.i(TAG, "less equal time then  ");
                                    upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), start_date_time, end_date_time,
                                            input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("EXAM_ID"));
                                }

                            }
                            else {

                                Log.i(TAG, "Failed ");
                                Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                            }



                        }
                    });

                    // Loads the dialog's year and class lists. Preselecting the row's class then
                    // triggers the subject load, which preselects the row's subject.
                    JSON_SEND_PROGRESS_REPORT1();

                    dialog.show();
                }
            });

            // Delete asks for confirmation. Offline, useralert_delete offers a retry instead of
            // sending.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if(checkinternet()){
                                        dialog.dismiss();
                                        // The URL is rebuilt for this row's EXAM_ID at
                                        // confirmation time.
                                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineDExam/OnlineDExamDelete?ExamId=" + feedlist.get(position).get("EXAM_ID");
                                        Delete_method(GET_DELETE_FROM_LIST_URL);
                                    }else{
                                        useralert_delete(position);
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });

            // The publish button shows only for rows whose STATUS is not "1", and then carries the
            // text "Published".
            if (feedlist.get(position).get("STATUS").equals("1")) {
                holder.publish_button.setVisibility(View.GONE);
            } else {
                holder.publish_button.setText("Published");
                holder.publish_button.setVisibility(View.VISIBLE);
            }

            // After confirmation, a GET to OnlineDExamPublish with the row's ExamId is sent
            // through Publish_Status.
            holder.publish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are You sure to change exam status ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Status_Change_url = Global.url + "OnlineDExam/OnlineDExamPublish?ExamId=" + feedlist.get(position).get("EXAM_ID");
                                    Publish_Status(Status_Change_url);

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Change Status");
                    alert.show();
                    Log.i(TAG, "Button_clicked");
                }
            });

            holder.buttondetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full results URL for this exam is passed to ResultActivity_DExam as the
                    // extra "Resutl_url".
                    resutl_url = Global.url + "OnlineDExam/OnlineDExamResult?ExamId=" + feedlist.get(position).get("EXAM_ID");

                    Intent in = new Intent(getActivity(), ResultActivity_DExam.class);
                    in.putExtra("Resutl_url", resutl_url);
                    // The extra named ACCADEMIC_ID carries the selected year s_aid, and CLASS_ID
                    // carries the selected class.
                    in.putExtra("ACCADEMIC_ID", s_aid);
                    in.putExtra("CLASS_ID", scid);
                    // The exam id is also passed on its own, next to the year and class extras.
                    in.putExtra("EXAM_ID", feedlist.get(position).get("EXAM_ID"));
                    startActivity(in);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, the one passed in at construction.
            return feedlist.size();
        }

        /**
         * Requests the same page-load URL as the main screen but fills the dialog's arrays and
         * spinners. It then selects the entries whose ids match the edited row.
         */
        private void JSON_SEND_PROGRESS_REPORT1() {

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject obj) {
                            // The dialog's accumulators are reset before each response, like the
                            // main ones.
                            accademic_id1 = "";
                            accademic_time1 = "";
                            class_Id1 = "";
                            class_name1 = "";
                            exam_name1 = "";
                            exam_id1 = "";

                            try {


                                JSONArray dataArray = obj.getJSONArray("Years");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataobj = dataArray.getJSONObject(i);
                                    accademic_id1 = accademic_id1 + dataobj.getString("ACCADEMIC_ID") + "~";
                                    accademic_time1 = accademic_time1 + dataobj.getString("ACCADEMIC_TIME") + "~";
                                }
                                try {
                                    aidd1 = accademic_id1.split("~");
                                    aname1 = accademic_time1.split("~");
                                    // Installing the adapter selects the first year, and the loop
                                    // below may change that selection before the listener records
                                    // s_aid1.
                                    academic1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname1));


                                    // Preselect the exam's academic year
                                    for(int j = 0;j < aidd1.length; j++){
                                        if(academic_id11.equals(aidd1[j])){
                                            academic1.setSelection(j);
                                            Log.i(TAG,"studid "+j);
                                        }
                                    }


                                } catch (Exception e) {
                                    Log.i(TAG,"Exception "+e);
                                }



                                // The same id and label building for classes, written to cid1 and
                                // cname1.
                                JSONArray dataArray1 = obj.getJSONArray("Class");
                                for (int i = 0; i < dataArray1.length(); i++) {
                                    JSONObject dataobj1 = dataArray1.getJSONObject(i);
                                    class_Id1 = class_Id1 + dataobj1.getString("CLASS_ID") + "~";
                                    class_name1 = class_name1 + dataobj1.getString("CLASS_NAME") + "~";
                                }
                                try {
                                    cid1 = class_Id1.split("~");
                                    cname1 = class_name1.split("~");
                                    selectclass1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname1));

                                    // Selecting the row's class sets scid1, and through the
                                    // dialog's class listener it also loads that class's subjects.
                                    for(int j = 0;j < cid1.length; j++){
                                        if(class_id11.equals(cid1[j])){
                                            selectclass1.setSelection(j);
                                            Log.i(TAG,"studid "+j);
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.i(TAG,"Exception "+e);
                                }



                            } catch (JSONException e) {
                                Log.i(TAG, "Exception_e" + e);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.i(TAG, "Exception_error " + e);
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            addtoRequestQueue(jsObjRequest);
        }

        /**
         * Loads the subjects of the class in GET_Subject_url into the dialog's subject spinner and
         * selects the edited row's subject when it is listed.
         */
        private void JSON_SUBJECT_DATA() {

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject obj) {
                            // Reset so that sid1 and sname1 hold only this response's subjects.
                            subject_id1 = "";
                            subject_name1 = "";

                            try {
                                JSONArray dataArray2 = obj.getJSONArray("Subjects");
                                for (int i = 0; i < dataArray2.length(); i++) {
                                    JSONObject dataobj1 = dataArray2.getJSONObject(i);
                                    subject_id1 = subject_id1 + dataobj1.getString("SUBJECT_ID") + "~";
                                    subject_name1 = subject_name1 + dataobj1.getString("SUBJECT_NAME") + "~";
                                }
                                try {
                                    sid1 = subject_id1.split("~");
                                    sname1 = subject_name1.split("~");
                                    subject_spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname1));

                                    // After the class is changed in the dialog, the row's subject
                                    // id usually has no match, so the first subject stays
                                    // selected.
                                    for(int j = 0;j < sid1.length; j++){
                                        if(subject_id11.equals(sid1[j])){
                                            subject_spinner1.setSelection(j);
                                            Log.i(TAG,"studid "+j);
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.i(TAG,"Exception "+e);
                                }



                            } catch (JSONException e) {
                                Log.i(TAG, "Exception_e " + e);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.i(TAG, "Exception_error " + e);
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            addtoRequestQueue(jsObjRequest);
        }

        /**
         * Shown when delete finds no connection. Continue checks again and either deletes or shows
         * this alert once more, as often as needed; Cancel just closes it.
         */
        public void useralert_delete(final int position) {

            AlertDialog.Builder show = new AlertDialog.Builder(getActivity());
            show.setTitle("Check your Internet");
            show.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;

                    }
                }
            };

            show.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (checkinternet()) {
                        // Dismisses whichever edit dialog was opened last, if any.
                        if (Manage_DExam_Details.this.dialog != null) {
                            Manage_DExam_Details.this.dialog.dismiss();
                        }
                        // The row is read when Continue is pressed, from the position captured
                        // when delete was tapped.
                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineDExam/OnlineDExamDelete?ExamId=" + feedlist.get(position).get("EXAM_ID");
                        Delete_method(GET_DELETE_FROM_LIST_URL);
                    } else {
                        useralert_delete(position);
                    }
                }
            });
            show.setNegativeButton("Cancel",null);

            AlertDialog alert = show.create();
            alert.show();
        }

    }



    /**
     * Start and end times in 24-hour form, set by the save handler just before it compares them.
     */
    String Stime24;
    String Etime24;
    /**
     * Posts the edited exam to UpdateOnlineDExam. The logs show the main screen's ids, but the
     * body carries the dialog's ids s_aid1, scid1 and ssid1.
     */
    private void upload_mark_postnew(String name,String description,String startTime,
                                     String endTime,String duration,String status,String examId) {
        String POST_EXAM_URL = Global.url + "OnlineDExam/UpdateOnlineDExam";

        Log.i(TAG,"ACCADEMIC_ID "+s_aid);
        Log.i(TAG,"CLASS_ID "+scid);
        Log.i(TAG,"SUBJECT_ID "+ssid);
        Log.i(TAG,"ADMIN_ID "+Global.Admin_id);
        Log.i(TAG,"EXAM_NAME "+name);
        Log.i(TAG,"EXAM_DESCRIPTION "+description);
        Log.i(TAG,"START_TIME "+startTime);
        Log.i(TAG,"END_TIME "+endTime);
        Log.i(TAG,"EXAM_DURATION "+duration);
        Log.i(TAG,"STATUS "+status);
        Log.i(TAG,"EXAM_ID "+examId);
        // Paired with the progressStop in each response path below.
        progressStart();

        HashMap<String, String> params = new HashMap<>();

        params.put("ADMIN_ID", Global.Admin_id);
        params.put("ACCADEMIC_ID", s_aid1);
        params.put("CLASS_ID", scid1);
        params.put("SUBJECT_ID", ssid1);
        params.put("EXAM_NAME", name);
        params.put("EXAM_DESCRIPTION", description);
        params.put("START_TIME", startTime);
        params.put("END_TIME", endTime);
        params.put("EXAM_DURATION", duration);
        // ALLOWED_PAUSE is always sent as "5"; the row's ALLOWED_PAUSE value is not read.
        params.put("ALLOWED_PAUSE", "5");
        params.put("STATUS", status);
        params.put("EXAM_ID", examId);

        // The map becomes the JSON request body, with one string member per entry.
        JSONObject jsonParams = new JSONObject(params);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, POST_EXAM_URL, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The progress dialog is removed before RESULT is read, so a missing
                            // key still leaves no dialog behind.
                            progressStop();
                            final String result = response.getString("RESULT");
                            // "SUCCESS" closes the edit dialog and reloads through GET_LIST_URL
                            // with a fresh feedlist. "EXIST" and any other value leave the dialog
                            // open so the user can change the input.
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(getActivity(),"Exam Updated Successfully", Toast.LENGTH_SHORT).show();
                                Manage_DExam_Details.this.dialog.dismiss();
                                progressStart();
                                feedlist = new ArrayList<HashMap<String, String>>();
                                GET_JSON_LIST(GET_LIST_URL);
                            }
                            else if (result.equals("EXIST")) {
                                Toast.makeText(getActivity(),"Exam Already Exist", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(),"Exam Creation Failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // error
                            Log.i(TAG,""+e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.i(TAG,""+error.toString());
                        progressStop();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The body is sent as JSON, as the Content-Type header says.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(postRequest);

    }

    /**
     * Sends a GET to the publish URL. A RESULT of "0" counts as success and reloads the current
     * list; any other value only shows a failure message.
     */
    private void Publish_Status(String url) {

        progressStart();

        Log.i(TAG,"Publish_Status "+url);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progressStop();
                        try {

                            final String result = response.getString("RESULT");
                            if (result.equals("0")) {

                                Toast.makeText(getActivity(), "Exam Successfully Published", Toast.LENGTH_SHORT).show();
                                progressStart();
                                // As in every reload, a fresh feedlist is assigned before
                                // GET_JSON_LIST, so the answer is matched to this load.
                                feedlist = new ArrayList<HashMap<String, String>>();
                                GET_JSON_LIST(GET_LIST_URL);
                            } else {

                                Toast.makeText(getActivity(), "Exam Publishing Failed", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // A response without RESULT lands here and shows the generic error.
                            progressStop();
                            // error
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        progressStop();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends a GET to the delete URL. A RESULT of "0" counts as success and reloads the current
     * list; any other value keeps the rows and shows a failure message.
     */
    private void Delete_method(String url) {

        progressStart();

        Log.i(TAG,"DELETE "+url);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progressStop();
                        try {

                            final String result = response.getString("RESULT");
                            if (result.equals("0")) {

                                Toast.makeText(getActivity(), "Exam Deleted Successfully", Toast.LENGTH_SHORT).show();
                                progressStart();
                                // The reload uses the last GET_LIST_URL, so the list shows the
                                // same year, class and subject without the deleted exam.
                                feedlist = new ArrayList<HashMap<String, String>>();
                                GET_JSON_LIST(GET_LIST_URL);
                            } else {

                                Toast.makeText(getActivity(), "Exam Deletion Failed", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            progressStop();
                            // error
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        progressStop();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Turns dd/MMM/yyyy text into yyyy-MM-dd; for example a day of "04" in March gives
     * "yyyy-03-04". Month names are read in the device's default locale, and any parse failure
     * returns an empty string.
     */
    public static String parseDateToddMMyyyyCal(String time) {
        String outputPattern = "yyyy-MM-dd";
        String inputPattern = "dd/MMM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = "";

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }



}
