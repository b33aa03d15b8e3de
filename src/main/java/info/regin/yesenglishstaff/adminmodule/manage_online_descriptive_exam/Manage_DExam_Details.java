/*
 * Lists descriptive online exams for one academic year, class and subject, and lets staff edit,
 * delete, publish or open the results of each exam. Loading runs as a chain of network callbacks.
 * The year and class lists arrive first and fill spinners whose first automatic selection requests
 * that class's subjects, and the first subject selection then requests the exam list. Each row's
 * edit button opens a dialog with its own second set of spinners, arrays and ids (the fields
 * ending in 1), filled by a second year/class request and preselected to the exam's stored values.
 * Every request goes through one Volley queue tagged with TAG and cancelled on destroy, and the
 * list, update, publish and delete calls show and remove a tagged progress dialog.
 */
package info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.manage_online_descriptive_exam.Create_OnlineD_Exam;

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

/**
 * Keeps all screen state in plain fields shared by the main spinners, the row adapter and the edit
 * dialog. Network callbacks read and write these fields, so the order in which answers arrive
 * decides which ids they end up holding.
 */
public class Manage_DExam_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows of the current exam list, one map per exam keyed by the server's field names. Each
     * reload assigns a new list object before calling GET_JSON_LIST, and that method compares
     * identities to drop answers meant for a list that has since been replaced.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    String TAG = "Manage_DExam_Details";
    RequestQueue mRequestQueue;
    SwipeRefreshLayout swipeLayout;

    /**
     * Parallel arrays: index i of an id array matches index i of its name array and position i of
     * the spinner built from those names, so a spinner position maps straight to an id. The arrays
     * without a suffix feed the main spinners, and those ending in 1 feed the edit dialog.
     */
    String[] aidd, aidd1;
    Spinner academic, academic1;
    String[] aname, aname1;

    String[] cid, cid1;
    String[] cname, cname1;
    Spinner selectclass, selectclass1;

    Spinner subject_spinner, subject_spinner1;
    String[] sid, sid1;
    String[] sname, sname1;

    /**
     * Tilde-joined accumulators built while a response is parsed, then split into the id and name
     * arrays above.
     */
    String accademic_id, accademic_id1;
    String accademic_time, accademic_time1;

    String class_Id, class_Id1;
    String class_name, class_name1;

    String subject_id, subject_id1;
    String subject_name, subject_name1;

    String exam_name, exam_name1;
    String exam_id, exam_id1;

    /**
     * Built once when the fragment object is created, so it carries whatever Global.Admin_id held
     * at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * GET_LIST_URL is rebuilt from the chosen year, class and subject on each selection. The
     * update, publish and delete callbacks reuse its last value to refresh the list. The delete
     * URL is overwritten right before every use.
     */
    String GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=", GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=";
    String Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";
    String resutl_url = Global.url + "OnlineDExam/OnlineDExamResult?OexamId=";
    /**
     * The row edit dialog that is currently open. The update success path dismisses it, so it must
     * be assigned before upload_mark_postnew can run.
     */
    Dialog dialog;
    /**
     * 24-hour forms of the dialog's start and end times. They are written during validation and
     * compared as text.
     */
    String Stime24;
    String Etime24;

    String str_start_date = "", str_end_date = "";
    String end_get_time = "", start_get_time = "";

    String str_type = "";
    /**
     * Status code that an update sends: the exam's stored STATUS when the dialog opens, then 0 or
     * 1 after a pick in the status spinner.
     */
    String typ_str = "";
    /**
     * Labels of the dialog's status spinner, rebuilt each time a dialog opens.
     */
    String[] type = {};

    String str_new_start_date = "", str_new_end_date = "";

    /**
     * Ids picked in the main spinners. s_aid, scid and ssid build the list URL and the results
     * intent. The set ending in 1 holds the edit dialog's picks and is what an update sends.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";
    String s_aid1 = "", scid1 = "", ssid1 = "", sub_name1 = "";

    /**
     * Stored year, class and subject ids of the exam being edited, used to preselect the dialog
     * spinners when their lists arrive.
     */
    String academic_id11 = "", class_id11 = "", subject_id11 = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The spinners start with empty adapters and get real items only when
        // JSON_SEND_PROGRESS_REPORT answers.
        View view = inflater.inflate(R.layout.online_manage_exam_details, container, false);

        ((Dashboard) getActivity())
                .setActionBarTitle("Manage Descriptive Exam");

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exam creation sheet as a dialog fragment. Nothing here listens for
                // that sheet closing, so a new exam appears only after a later list load.
                Create_OnlineD_Exam fragment = new Create_OnlineD_Exam();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragment.show(fragmentTransaction, Create_OnlineD_Exam.TAG);
            }
        });


        academic = view.findViewById(R.id.academic);
        // Empty until the year list arrives and a new adapter replaces this one.
        ArrayAdapter<String> Academic_Year_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        Academic_Year_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(Academic_Year_Adapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Runs when the filled year adapter is installed and the spinner selects position
                // 0, and on every later pick. aidd is assigned just before that adapter is
                // installed, so position always indexes a filled array.
                s_aid = aidd[position];
                // Once a subject is chosen, the list is reloaded for the new year.
                if (!ssid.equals("")) {
                    // Uses the current class and subject ids together with the new year.
                    GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    progressStart();
                    // A fresh list object makes any answer still in flight for the old URL fail
                    // the identity check in GET_JSON_LIST.
                    feedlist = new ArrayList<>();
                    GET_JSON_LIST(GET_LIST_URL);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectclass = view.findViewById(R.id.selectclass);
        ArrayAdapter<String> SelectClass_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        SelectClass_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(SelectClass_Adapter);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Picking a class starts a subject load, including the automatic pick of position
                // 0 when the class list arrives. The subject spinner's own selection then loads
                // the exam list.
                scid = cid[position];

                // GET_Subject_url is shared with the edit dialog, which writes it too, so it is
                // rebuilt right before each subject request.
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid+ "&AdminId=" + Global.Admin_id;
                // Calls the fragment's JSON_SUBJECT_DATA, which fills the main subject spinner.
                // The adapter's method of the same name fills the dialog's spinner instead.
                JSON_SUBJECT_DATA();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subject_spinner = view.findViewById(R.id.subject_spinner);
        ArrayAdapter<String> Select_subject_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        Select_subject_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(Select_subject_Adapter);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // sid and sname come from the same response, so one position indexes both.
                ssid = sid[position];
                sub_name = sname[position];

                // Builds the list URL from the current picks of all three main spinners.
                GET_LIST_URL = Global.url + "OnlineDExam/OnlineDExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                // Paired with the progressStop that every path of GET_JSON_LIST's answer calls.
                progressStart();
                feedlist = new ArrayList<>();
                GET_JSON_LIST(GET_LIST_URL);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        feedlist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hides the add button while the list moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0 ||dy<0 && fab.isShown())
                    fab.hide();

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Shows the add button again once scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The refresh listener only ends the indicator; see onRefresh.
        swipeLayout = view.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // Starts the loading chain: years and classes first, then subjects, then exams.
        JSON_SEND_PROGRESS_REPORT();


        return view;
    }

    @Override
    public void onRefresh() {
        // Only ends the refresh indicator. No request is sent, so pulling down leaves the list as
        // it is.
        swipeLayout.setRefreshing(false);
    }


    /**
     * Requests the exam list at urlll. On success it appends one map per exam to feedlist and
     * installs a fresh adapter over that list. Callers assign a new feedlist and call
     * progressStart first, because every path of the answer calls progressStop.
     */
    private void GET_JSON_LIST(String urlll) {
        // Captures the list this request belongs to, so a reference compare can later tell whether
        // a newer load has replaced it.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                urlll, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A later load (another year or subject) has replaced feedlist: this answer is stale.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    // Every listed key must be present in each exam. One missing key throws
                    // JSONException, which ends the loop before the new adapter is installed, so
                    // the previous rows stay on screen.
                    JSONArray examList = response.getJSONArray("OnlineExamList");
                    for (int i = 0; i < examList.length(); i++) {
                        JSONObject c = examList.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("EXAM_ID", c.getString("EXAM_ID"));
                        map.put("EXAM_KEY", c.getString("EXAM_KEY"));
                        map.put("ADMIN_ID", c.getString("ADMIN_ID"));
                        map.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID", c.getString("CLASS_ID"));
                        map.put("SUBJECT_ID", c.getString("SUBJECT_ID"));
                        map.put("EXAM_NAME", c.getString("EXAM_NAME"));
                        map.put("EXAM_DESCRIPTION", c.getString("EXAM_DESCRIPTION"));
                        map.put("EXAM_DURATION", c.getString("EXAM_DURATION"));
                        map.put("START_TIME", c.getString("START_TIME"));
                        map.put("END_TIME", c.getString("END_TIME"));
                        map.put("CREATED_DATE", c.getString("CREATED_DATE"));
                        map.put("MODIFIED_DATE", c.getString("MODIFIED_DATE"));
                        map.put("ALLOWED_PAUSE", c.getString("ALLOWED_PAUSE"));
                        map.put("STATUS", c.getString("STATUS"));
                        map.put("CLASS_NAME", c.getString("CLASS_NAME"));
                        map.put("SUBJECT_NAME", c.getString("SUBJECT_NAME"));
                        map.put("ACCADEMIC_TIME", c.getString("ACCADEMIC_TIME"));

                        feedlist.add(map);
                    }
                    progressStop();
                    // A new adapter is built on each load over the list just filled, so the
                    // RecyclerView shows the list object that feedlist currently points to.
                    Manage_Exam_Details_Adapter adapter = new Manage_Exam_Details_Adapter(feedlist, getActivity());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged; the rows from the last successful
                // load remain shown.
                progressStop();
                Log.i(TAG, "Exception_error " + error);
            }
        }) {
            // Supplies an empty body map, because all filters travel in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Loads the academic years and classes for the admin and fills the main year and class
     * spinners. Installing each adapter makes its spinner select position 0, which drives the
     * listeners set up in onCreateView.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Accumulators are reset so that a second answer does not append to the
                        // text left by the first.
                        accademic_id = "";
                        accademic_time = "";

                        class_Id = "";
                        class_name = "";

                        exam_name = "";
                        exam_id = "";

                        try {
                            JSONArray years = response.getJSONArray("Years");

                            // ids and names are joined with "~" and split again into the spinner arrays
                            for (int i = 0; i < years.length(); i++) {
                                JSONObject catObj = years.getJSONObject(i);

                                // For example, ids A and B give "A~B~"; split drops the trailing
                                // empty piece and yields [A, B], two entries that line up with the
                                // names. With no years the string stays empty and split returns
                                // one empty string, so the spinner shows a single blank entry. No
                                // id or name may contain a tilde, since each tilde starts a new
                                // entry.
                                accademic_id = accademic_id + catObj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + catObj.getString("ACCADEMIC_TIME") + "~";

                            }

                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // This adapter uses the dropdown layout for both the closed and
                                // the open view, replacing the empty adapter built in
                                // onCreateView.
                                academic.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname));
                            } catch (Exception e) {

                                Log.i(TAG, "Exception " + e);
                            }

                            // Classes are parsed the same way as years, into cid and cname.
                            JSONArray classes = response.getJSONArray("Class");

                            for (int i = 0; i < classes.length(); i++) {
                                JSONObject catObj2 = classes.getJSONObject(i);

                                class_Id = class_Id + catObj2.getString("CLASS_ID") + "~";
                                class_name = class_name + catObj2.getString("CLASS_NAME") + "~";

                            }

                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                // Installing the class list triggers the first class selection,
                                // which starts the subject load.
                                selectclass.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname));
                            } catch (Exception e) {

                                Log.i(TAG, "Exception " + e);
                            }


                        } catch (JSONException e) {
                            Log.i(TAG, "Exception_e " + e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Exception_error " + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Loads the subjects of the class named in GET_Subject_url into sid and sname and the main
     * subject spinner. That spinner's first selection then loads the exam list.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                GET_Subject_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset so that each answer builds the arrays from scratch.
                        subject_id = "";
                        subject_name = "";

                        try {
                            JSONArray subjects = response.getJSONArray("Subjects");

                            for (int i = 0; i < subjects.length(); i++) {
                                JSONObject catObj = subjects.getJSONObject(i);


                                subject_id = subject_id + catObj.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + catObj.getString("SUBJECT_NAME") + "~";

                            }

                            try {
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                // With no subjects the arrays hold one empty string, and selecting
                                // it puts an empty SubjectId into the list URL.
                                subject_spinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,sname));
                            } catch (Exception e) {

                                Log.i(TAG, "Exception " + e);
                            }

                        } catch (JSONException e) {

                            Log.i(TAG, "Exception " + e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "Exception_error " + error);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Tags each request with TAG so onDestroy can cancel it, and allows zero retries. A request
     * that exceeds Global.timeoutms goes once to its error listener and is not sent again.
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
     * Creates the queue lazily from the activity. After onDestroy clears the field, the next
     * request makes a new queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag keeps pending callbacks from running after the fragment is destroyed.
        // The queue is then stopped and dropped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a new ProgressBarDialog on each call; without a fragment manager nothing is shown.
     * Each call should be matched by one progressStop, because that removes a single dialog found
     * by tag.
     */
    private void progressStart() {
        ProgressBarDialog fragment1 = new ProgressBarDialog();
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Shown under the class's static TAG, the same tag progressStop searches for.
            fragment1.show(fragmentTransaction,
                    fragment1.TAG);
        }

    }

    /**
     * Removes the progress dialog found by tag, if one is showing. Commit allowing state loss lets
     * this run after the state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            Fragment prev = getFragmentManager().findFragmentByTag(
                    ProgressBarDialog.TAG);
            FragmentTransaction ft = getFragmentManager()
                    .beginTransaction();
            // FragmentTransaction.remove returns the transaction itself, so this test passes
            // whenever prev exists.
            if (prev != null && ft.remove(prev) != null) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Checks only the mobile and Wi-Fi networks, via the deprecated getNetworkInfo(int).
     * Returns false when there is no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager manager = null;
        if (getActivity() != null) {
            manager = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // A connected mobile network or a connected Wi-Fi network makes this true; other network
        // types are not checked.
        if (manager != null
                && ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        return false;
    }

    /**
     * Posts the edited exam as a JSON body. The year, class and subject come from the dialog picks
     * s_aid1, scid1 and ssid1. Start and end are the strings built in the dialog: a converted
     * date, a space and the 12-hour time text.
     */
    private void upload_mark_postnew(String exam_name, String exam_description, String exam_strt_time,
                                     String exam_end_time, String exam_duration, String publish_status,
                                     String creator_exam_id
                                     ) {
        String url = Global.url + "OnlineDExam/UpdateOnlineDExam";
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "SUBJECT_ID " + ssid);
        Log.i(TAG, "ADMIN_ID " + Global.Admin_id);
        Log.i(TAG, "EXAM_NAME " + exam_name);
        Log.i(TAG, "EXAM_DESCRIPTION " + exam_description);
        Log.i(TAG, "START_TIME " + exam_strt_time);
        Log.i(TAG, "END_TIME " + exam_end_time);
        Log.i(TAG, "EXAM_DURATION " + exam_duration);
        Log.i(TAG, "STATUS " + publish_status);
        Log.i(TAG, "EXAM_ID " + creator_exam_id);

        // Paired with the progressStop at the start of either callback.
        progressStart();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("ADMIN_ID", Global.Admin_id);
        jsonParams.put("ACCADEMIC_ID", s_aid1);
        jsonParams.put("CLASS_ID", scid1);
        jsonParams.put("SUBJECT_ID", ssid1);
        jsonParams.put("EXAM_NAME", exam_name);
        jsonParams.put("EXAM_DESCRIPTION", exam_description);
        jsonParams.put("START_TIME", exam_strt_time);
        jsonParams.put("END_TIME", exam_end_time);
        jsonParams.put("EXAM_DURATION", exam_duration);
        // The pause allowance is fixed at 5 on every update.
        jsonParams.put("ALLOWED_PAUSE", "5");
        jsonParams.put("STATUS", publish_status);
        jsonParams.put("EXAM_ID", creator_exam_id);

        // The map becomes the request body, and getHeaders declares it as UTF-8 JSON.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Stopped before RESULT is read, so the progress dialog goes away even
                            // when the key is missing and the catch runs.
                            progressStop();
                            String result = response.getString("RESULT");
                            // Only SUCCESS closes the edit dialog and reloads. On EXIST or any
                            // other value the dialog stays open so the user can change the fields
                            // and save again.
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Exam Updated Successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                progressStart();
                                feedlist = new ArrayList<>();
                                // Reloads with the main screen's filter rather than the edited
                                // exam's year, class or subject, so an exam moved elsewhere drops
                                // out of the list.
                                GET_JSON_LIST(GET_LIST_URL);
                            } else if (result.equals("EXIST")) {
                                Toast.makeText(getActivity(), "Exam Already Exist", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Exam Creation Failed", Toast.LENGTH_SHORT).show();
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Sends the publish request in url. Here a RESULT of "0" means success, unlike the SUCCESS
     * text the update expects. On success the list reloads, and the row then hides its publish
     * button.
     */
    private void Publish_Status(String url) {
        progressStart();
        Log.i(TAG, "Publish_Status " + url);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("0")) {

                        Toast.makeText(getActivity(), "Exam Successfully Published", Toast.LENGTH_SHORT).show();
                        // progressStop already ran at the top of this callback, so a new progress
                        // dialog is shown for the reload.
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST(GET_LIST_URL);

                    } else {
                        Toast.makeText(getActivity(), "Exam Publishing Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }
    /**
     * Same pattern as Publish_Status: a GET to url, where a RESULT of "0" means deleted, followed
     * by a list reload on success.
     */
    private void Delete_method(String url) {
        progressStart();
        Log.i(TAG, "DELETE " + url);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("0")) {

                        Toast.makeText(getActivity(), "Exam Deleted Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST(GET_LIST_URL);

                    } else {
                        Toast.makeText(getActivity(), "Exam Deletion Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Binds one row per exam map. Row positions index the list given at construction, which is the
     * feedlist object of that load, and every row action reads the exam's fields through that
     * position.
     */
    private class Manage_Exam_Details_Adapter extends RecyclerView.Adapter<Manage_Exam_Details_Adapter.ViewHolder> {
        Activity activity;

        ArrayList<HashMap<String, String>> feedlist;

        /**
         * The activity argument is not stored; the adapter reaches the screen through the
         * fragment's getActivity().
         */
        public Manage_Exam_Details_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.manage_exam_details_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.input1.setText(feedlist.get(position).get("EXAM_NAME"));

            // Expects a date, a T and a time. The two parts are rejoined with a space before
            // Global.longconversion. A value without a T leaves no second part, and binding
            // throws.
            String sal_date = feedlist.get(position).get("START_TIME");
            String sal_date1[] = sal_date.split("T");
            String time = sal_date1[0] + " " + sal_date1[1];
            long input = Global.longconversion(time);
            String sal_date2 = Global.FormattedDate4(input);
            holder.input2.setText(sal_date2);

            String sal_date3 = feedlist.get(position).get("END_TIME");
            String sal_date4[] = sal_date3.split("T");
            String time1 = sal_date4[0] + " " + sal_date4[1];
            long input1 = Global.longconversion(time1);
            String sal_date5 = Global.FormattedDate4(input1);
            holder.input3.setText(sal_date5);


            // Builds a fresh edit dialog for this row on each click and stores it in the
            // fragment's dialog field, where the update callback dismisses it.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.manage_details_adapter_edit_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    ImageView image_close = dialog.findViewById(R.id.image_close);
                    image_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // requireActivity throws if the fragment has been detached by the time
                            // the close icon is tapped.
                            AlertDialog.Builder alertbox = new AlertDialog.Builder(requireActivity());
                            alertbox.setMessage("Are you sure want exit ?").setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    // The callback parameter named dialog is the alert,
                                                    // so the edit dialog is reached through the
                                                    // qualified fragment field.
                                                    dialog.dismiss();
                                                    Manage_DExam_Details.this.dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = alertbox.create();
                            alert.setTitle("Exit");
                            alert.show();
                        }
                    });

                    final EditText input_exam_title = (EditText) dialog.findViewById(R.id.input_exam_title);
                    input_exam_title.setText(feedlist.get(position).get("EXAM_NAME"));

                    final EditText input_exam_description = (EditText) dialog.findViewById(R.id.input_exam_description);

                    input_exam_description.setText(feedlist.get(position).get("EXAM_DESCRIPTION"));
                    // The dialog layout reuses the main layout's view ids, but these lookups
                    // search only the dialog's own views.
                    academic1 = dialog.findViewById(R.id.academic);
                    ArrayAdapter<String> Academic_Year_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
                    Academic_Year_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academic1.setAdapter(Academic_Year_Adapter);
                    academic1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Here position is the spinner index, which shadows the row position of
                        // onBindViewHolder.
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            s_aid1 = aidd1[position];
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    selectclass1 = dialog.findViewById(R.id.selectclass);
                    ArrayAdapter<String> SelectClass_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
                    SelectClass_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    selectclass1.setAdapter(SelectClass_Adapter);
                    selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // A class pick in the dialog rewrites the shared GET_Subject_url and
                            // calls the adapter's JSON_SUBJECT_DATA, which fills the dialog's
                            // subject spinner.
                            scid1 = cid1[position];

                            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid1+ "&AdminId=" + Global.Admin_id;
                            JSON_SUBJECT_DATA();
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    subject_spinner1 = dialog.findViewById(R.id.subject_spinner);
                    ArrayAdapter<String> Select_subject_Adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
                    Select_subject_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_spinner1.setAdapter(Select_subject_Adapter);
                    subject_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // Each subject pick overwrites ssid1, including the automatic pick
                            // made when the subject list arrives.
                            ssid1 = sid1[position];
                            sub_name1 = sname1[position];

                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    academic_id11 = feedlist.get(position).get("ACCADEMIC_ID");
                    class_id11 = feedlist.get(position).get("CLASS_ID");
                    subject_id11 = feedlist.get(position).get("SUBJECT_ID");
                    // The exam's own ids are sent until the dialog's lists come and set them.
                    s_aid1 = academic_id11;
                    scid1 = class_id11;
                    ssid1 = subject_id11;

                    final TextView start_date = dialog.findViewById(R.id.start_date);
                    final TextView start_time = dialog.findViewById(R.id.start_time);
                    final TextView end_date = dialog.findViewById(R.id.end_date);
                    final TextView end_time = dialog.findViewById(R.id.end_time);

                    // START_TIME is split at the T. The date part is split again on hyphens into
                    // year, month and day strings for the date picker, so it must hold three
                    // hyphen-separated numbers.
                    String ddd = feedlist.get(position).get("START_TIME");
                    String ddd1[] = ddd.split("T");


                    start_date.setText(Global.parseDateToddMMyyyyCal(ddd1[0]));
                    String st = ddd1[0];
                    String ss[] = st.split("-");
                    final String startyear = ss[0];
                    final String startmonth = ss[1];
                    final String startday = ss[2];


                    // The time part passes through Global helpers to the display text. The time
                    // picker below parses that text with the pattern "hh:mm aa".
                    long input = Global.longconversion1(ddd1[1]);
                    final String starttime = Global.FormateTimeMap0(input);
                    start_time.setText(starttime);


                    String dd = feedlist.get(position).get("END_TIME");
                    String dd1[] = dd.split("T");

                    end_date.setText(Global.parseDateToddMMyyyyCal(dd1[0]));
                    String et = dd1[0];
                    String ee[] = et.split("-");
                    final String endyear = ee[0];
                    final String endmonth = ee[1];
                    final String endday = ee[2];


                    long input1 = Global.longconversion1(dd1[1]);
                    final String endtime = Global.FormateTimeMap0(input1);
                    end_time.setText(endtime);


                    RelativeLayout start_date_rela = dialog.findViewById(R.id.start_date_rela);
                    // Opens at the exam's stored start date rather than any date picked since,
                    // because startyear, startmonth and startday are fixed when the dialog is
                    // built.
                    start_date_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final Calendar c = Calendar.getInstance();
                            final int mDay = Integer.valueOf(startday), mMonth = Integer.valueOf(startmonth), mYear = Integer.valueOf(startyear);
                            c.add(Calendar.MONTH, 1);

                            DatePickerDialog.OnDateSetListener mDateListeners = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picked date is built without zero padding and handed to
                                    // Global.parseDateToddMMyyyyCal, whose output becomes the
                                    // field text.
                                    String picked_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    start_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_start_date " + str_start_date);

                                }
                            };
                            DatePickerDialog dialog = new DatePickerDialog(
                                    getActivity(), mDateListeners, mYear, mMonth - 1, mDay);
                            dialog.setTitle("Select Date");
                            dialog.show();
                            // Days before the current moment are disabled. The minimum is set on
                            // the dialog's own picker after it is shown.
                            dialog.getDatePicker().setMinDate(System.currentTimeMillis());

                        }
                    });
                    RelativeLayout start_time_rela = dialog.findViewById(R.id.start_time_rela);
                    start_time_rela.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Starts from the stored start time, not from any time picked since.
                            // The text is converted from "hh:mm aa" to "HH:mm" so that fixed
                            // positions hold the hour and the minute; for example "11:40 AM"
                            // becomes "11:40" and "12:15 AM" becomes "00:15". If parsing fails,
                            // the unconverted text is cut at the same positions.
                            String loggerTime = starttime;
                            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                            try {
                                Date date = displayFormat.parse(loggerTime);
                                Log.e("finalDate", parseFormat.format(date));
                                loggerTime = parseFormat.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String Hr = loggerTime.substring(0, 2);
                            String Min = loggerTime.substring(3, 5);
                            final Calendar calendar = Calendar.getInstance();
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(),
                                    new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                            // The picker reports hours 0 to 23, and this maps them
                                            // to a 12-hour clock. For example, 0 becomes 12 AM, 12
                                            // stays 12 PM and 13 becomes 1 PM, shown as "01:05 PM"
                                            // for minute 5, the form the save button parses.
                                            final boolean isPM = (hourOfDay >= 12);
                                            if (hourOfDay == 12 || hourOfDay == 0) {
                                                hourOfDay = 12;
                                            } else {
                                                hourOfDay = hourOfDay % 12;
                                            }
                                            start_time.setText(String.format("%02d:%02d %s", hourOfDay, minute, isPM ? "PM" : "AM"));

                                        }
                                    }, Integer.parseInt(Hr), Integer.parseInt(Min), false);
                            mTimePicker.show();


                        }
                    });
                    // Same as the start date picker, but seeded from the stored END_TIME date.
                    RelativeLayout end_date_rela = dialog.findViewById(R.id.end_date_rela);
                    end_date_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final Calendar c = Calendar.getInstance();
                            final int mDay = Integer.valueOf(endday), mMonth = Integer.valueOf(endmonth), mYear = Integer.valueOf(endyear);
                            c.add(Calendar.MONTH, 1);
                            DatePickerDialog.OnDateSetListener mDateListeners = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    String picked_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    end_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_end_date " + str_end_date);
                                }
                            };
                            DatePickerDialog dialog = new DatePickerDialog(
                                    getActivity(), mDateListeners, mYear, mMonth - 1, mDay);
                            dialog.setTitle("Select Date");
                            dialog.show();
                            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });

                    RelativeLayout end_time_rela = dialog.findViewById(R.id.end_time_rela);
                    end_time_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same conversion as the start time picker, seeded from the stored end
                            // time.
                            String loggerTime = endtime;
                            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                            try {
                                Date date = displayFormat.parse(loggerTime);
                                Log.e("finalDate", parseFormat.format(date));
                                loggerTime = parseFormat.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String Hr = loggerTime.substring(0, 2);
                            String Min = loggerTime.substring(3, 5);
                            final Calendar calendar = Calendar.getInstance();
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(getActivity(),
                                    new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                            // The same 24-to-12-hour mapping as the start time,
                                            // written into the end time field.
                                            final boolean isPM = (hourOfDay >= 12);
                                            if (hourOfDay == 12 || hourOfDay == 0) {
                                                hourOfDay = 12;
                                            } else {
                                                hourOfDay = hourOfDay % 12;
                                            }
                                            end_time.setText(String.format("%02d:%02d %s", hourOfDay, minute, isPM ? "PM" : "AM"));
                                            Log.i(TAG, "end_time " + end_get_time);

                                        }
                                    }, Integer.parseInt(Hr), Integer.parseInt(Min), false);
                            mTimePicker.show();
                        }
                    });


                    final EditText input_exam_duration = (EditText) dialog.findViewById(R.id.input_exam_duration);
                    // Prefilled with the stored duration; the save button only checks that it is
                    // non-empty.
                    input_exam_duration.setText(feedlist.get(position).get("EXAM_DURATION"));

                    final TextView allow_pause = (TextView) dialog.findViewById(R.id.allow_pause);

                    // Until the status spinner fires, the stored code is what an update would
                    // send.
                    typ_str = feedlist.get(position).get("STATUS");

                    final Spinner status = (Spinner) dialog.findViewById(R.id.status);
                    // the current status is listed first
                    String filter_string = "";
                    // With a stored status other than 0 or 1 the string stays empty and split
                    // yields one empty label. That empty text then becomes typ_str when the
                    // spinner selects it.
                    if (typ_str.equals("0"))
                        filter_string = "UnPublished~Published~";
                    else if (typ_str.equals("1"))
                        filter_string = "Published~UnPublished~";


                    type = filter_string.split("~");

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    status.setAdapter(adapter);
                    status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // on selecting a spinner item
                            typ_str = type[position];
                            // The label is mapped back to the 0 or 1 code that upload_mark_postnew
                            // sends.
                            if (type[position].equals("UnPublished"))
                                typ_str = 0 + "";
                            else if (type[position].equals("Published"))
                                typ_str = 1 + "";

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // This local fab is the dialog's save button; inside this listener it hides
                    // the fragment's add-button field.
                    FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
                    fab.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            // Every field except the description must be non-empty before an
                            // update is sent.
                            if (!input_exam_title.getText().toString().isEmpty()
                                    && !start_date.getText().toString().isEmpty()
                                    && !start_time.getText().toString().isEmpty()
                                    && !end_date.getText().toString().isEmpty()
                                    && !end_time.getText().toString().isEmpty()
                                    && !input_exam_duration.getText().toString().isEmpty()) {
                                Log.i(TAG, "equal start_time  " + start_time.getText().toString());
                                Log.i(TAG, "equal end_time  " + end_time.getText().toString());

                                // Both displayed dates are turned from dd/MMM/yyyy text into
                                // zero-padded yyyy-MM-dd by the fragment's static method, so plain
                                // string comparison orders them by date. A text not in that form
                                // gives an empty result, and two empty results compare as equal.
                                str_new_start_date= Manage_DExam_Details.parseDateToddMMyyyyCal(start_date.getText().toString());
                                str_new_end_date = Manage_DExam_Details.parseDateToddMMyyyyCal(end_date.getText().toString());


                                // "hh:mm aa" is the 12-hour input and "HH:mm" the 24-hour output.
                                // For example "02:05 PM" becomes "14:05". If parsing fails, no
                                // update is sent.
                                try {
                                    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.US);

                                    Date _12HourDt = _12HourSDF.parse(start_time.getText().toString());
                                    Date _12HourDt2 = _12HourSDF.parse(end_time.getText().toString());
                                    Stime24 = _24HourSDF.format(_12HourDt);
                                    Etime24 = _24HourSDF.format(_12HourDt2);
                                    Log.i(TAG, "Stime24  in 24 hour format : " + Stime24);
                                    Log.i(TAG, "Etime24 in 24 hour format : " + Etime24);
                                } catch (Exception e) {
                                    System.out.println("Exception : " + e.getMessage());
                                    Log.i(TAG, "Exception " + e.toString());
                                    Toast.makeText(getActivity(), "Please select a valid time", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The sent strings pair a date from Global.parseDateToddMMyyyy1
                                // with the 12-hour time text as shown, not with Stime24 or
                                // Etime24.
                                String stime = Global.parseDateToddMMyyyy1(start_date.getText().toString()) + " " + start_time.getText().toString();
                                String ntime = Global.parseDateToddMMyyyy1(end_date.getText().toString()) + " " + end_time.getText().toString();
                                // On the same day the times decide. HH:mm text compares in time
                                // order, so "14:05" against "09:30" is greater and is refused,
                                // while equal times pass and are sent.
                                if (str_new_start_date.compareTo(str_new_end_date) == 0) {
                                    // Taken together, the two tests pass only when the start time
                                    // is strictly later than the end time.
                                    if ((Stime24.compareTo(Etime24) >= 0) && (Stime24.compareTo(Etime24) != 0)) {
                                        Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.i(TAG, "equal time then  ");

                                        upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), stime,
                                                ntime, input_exam_duration.getText().toString(),
                                                typ_str,
                                                feedlist.get(position).get("EXAM_ID")
                                        );


                                    }
                                } else if (str_new_start_date.compareTo(str_new_end_date) > 0) {
                                    // A start date after the end date is refused.
                                    Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                } else if (str_new_start_date.compareTo(str_new_end_date) < 0) {
                                    // A start date before the end date is sent without looking at
                                    // the times.
                                    Log.i(TAG, "less equal time then  ");
                                    upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), stime,
                                            ntime, input_exam_duration.getText().toString(),
                                            typ_str,
                                            feedlist.get(position).get("EXAM_ID")
                                    );
                                }
                            } else {
                                Log.i(TAG, "Failed ");
                                Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    // Starts the year and class load for this dialog before it is shown. When it
                    // answers, the spinners are filled and preselected, and s_aid1 and scid1 may
                    // change from the stored ids.
                    JSON_SEND_PROGRESS_REPORT1();


                    dialog.show();
                }
            });
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setMessage("Are you sure want to Delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes only while a mobile or Wi-Fi network is connected;
                                    // otherwise useralert_delete asks again.
                                    if (checkinternet()) {
                                        dialog.dismiss();
                                        // Built from this row's EXAM_ID at the moment of the
                                        // click.
                                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineDExam/OnlineDExamDelete?ExamId=" + feedlist.get(position).get("EXAM_ID");
                                        Delete_method(GET_DELETE_FROM_LIST_URL);
                                    } else {
                                        useralert_delete(position);
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertbox.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });
            // A published exam (STATUS 1) hides the button; any other status shows it.
            if (feedlist.get(position).get("STATUS").equals("1")) {
                holder.publish_button.setVisibility(View.GONE);
            } else {

                holder.publish_button.setText("Published");
                holder.publish_button.setVisibility(View.VISIBLE);
            }
            holder.publish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                    alertbox.setMessage("Are You sure to change exam status ?").setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.dismiss();
                                            // Publish request for this row's exam; Publish_Status
                                            // reloads the list on success.
                                            Status_Change_url = Global.url + "OnlineDExam/OnlineDExamPublish?ExamId=" + feedlist.get(position).get("EXAM_ID");
                                            Publish_Status(Status_Change_url);
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = alertbox.create();
                    alert.setTitle("Change Status");
                    alert.show();
                    Log.i(TAG, "Button_clicked");
                }
            });
            holder.buttondetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The ACCADEMIC_ID extra carries the selected year, s_aid; the receiving
                    // activity reads it under that key.
                    resutl_url = Global.url + "OnlineDExam/OnlineDExamResult?ExamId=" + feedlist.get(position).get("EXAM_ID");
                    // Opens the results screen for this exam, with the result URL built from its
                    // EXAM_ID.
                    Intent i = new Intent(getActivity(), ResultActivity_DExam.class);
                    i.putExtra("Resutl_url", resutl_url);
                    i.putExtra("ACCADEMIC_ID", s_aid);
                    i.putExtra("CLASS_ID", scid);
                    i.putExtra("EXAM_ID", feedlist.get(position).get("EXAM_ID"));
                    startActivity(i);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction. A reload does not touch it, because it
            // assigns a new list and installs a new adapter.
            return feedlist.size();
        }

        /**
         * Caches the row views; publish_button is the view with id buttonclose.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input1, input2,input3;
            RelativeLayout edit_image,delete_image;
            Button publish_button, buttondetails;

            public ViewHolder(View itemView) {
                super(itemView);
                this.input1 = itemView.findViewById(R.id.input1);
                this.input2 = itemView.findViewById(R.id.input2);
                this.input3 = itemView.findViewById(R.id.input3);

                this.edit_image = itemView.findViewById(R.id.edit_image);
                this.delete_image = itemView.findViewById(R.id.delete_image);
                this.publish_button = itemView.findViewById(R.id.buttonclose);
                this.buttondetails = itemView.findViewById(R.id.buttondetails);
            }
        }
        /**
         * Dialog counterpart of JSON_SEND_PROGRESS_REPORT. It fills the year and class arrays and
         * spinners ending in 1, then selects the entries whose ids match the edited exam. The
         * class selection starts the dialog's subject load.
         */
        private void JSON_SEND_PROGRESS_REPORT1() {
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                    GET_sendprogress_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Reset so that each dialog opening parses from empty accumulators.
                            accademic_id1 = "";
                            accademic_time1 = "";

                            class_Id1 = "";
                            class_name1 = "";

                            exam_name1 = "";
                            exam_id1 = "";

                            try {
                                JSONArray years = response.getJSONArray("Years");

                                for (int i = 0; i < years.length(); i++) {
                                    JSONObject catObj = years.getJSONObject(i);

                                    accademic_id1 = accademic_id1 + catObj.getString("ACCADEMIC_ID") + "~";
                                    accademic_time1 = accademic_time1 + catObj.getString("ACCADEMIC_TIME") + "~";

                                }

                                try {
                                    aidd1 = accademic_id1.split("~");
                                    aname1 = accademic_time1.split("~");
                                    academic1.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname1));
                                    // preselect the exam's current academic year
                                    for (int j = 0; j < aidd1.length; j++) {
                                        if (academic_id11.equals(aidd1[j])) {
                                            // setSelection fires the listener, which copies the
                                            // matched id into s_aid1. With no match the spinner
                                            // keeps position 0, and s_aid1 becomes the first
                                            // year's id in place of the stored one.
                                            academic1.setSelection(j);
                                            Log.i(TAG, "studid " + j);
                                        }
                                    }
                                } catch (Exception e) {

                                    Log.i(TAG, "Exception " + e);
                                }

                                JSONArray classes = response.getJSONArray("Class");

                                for (int i = 0; i < classes.length(); i++) {
                                    JSONObject catObj2 = classes.getJSONObject(i);

                                    class_Id1 = class_Id1 + catObj2.getString("CLASS_ID") + "~";
                                    class_name1 = class_name1 + catObj2.getString("CLASS_NAME") + "~";

                                }

                                try {
                                    cid1 = class_Id1.split("~");
                                    cname1 = class_name1.split("~");
                                    selectclass1.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname1));
                                    for (int j = 0; j < cid1.length; j++) {
                                        if (class_id11.equals(cid1[j])) {
                                            // The resulting class selection calls the adapter's
                                            // JSON_SUBJECT_DATA through the dialog's class
                                            // listener. With no match, the first class is selected
                                            // and its subjects load instead.
                                            selectclass1.setSelection(j);
                                            Log.i(TAG, "studid " + j);
                                        }
                                    }
                                } catch (Exception e) {

                                    Log.i(TAG, "Exception " + e);
                                }


                            } catch (JSONException e) {
                                Log.i(TAG, "Exception_e" + e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG, "Exception_error " + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            addtoRequestQueue(jsObjRequest);
        }

        /**
         * Loads subjects for the class in GET_Subject_url into sid1, sname1 and the dialog's
         * subject spinner, then selects the edited exam's subject if that class offers it.
         */
        private void JSON_SUBJECT_DATA() {
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                    GET_Subject_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            subject_id1 = "";
                            subject_name1 = "";
                            try {
                                JSONArray subjects = response.getJSONArray("Subjects");
                                for (int i = 0; i < subjects.length(); i++) {
                                    JSONObject catObj = subjects.getJSONObject(i);
                                    subject_id1 = subject_id1 + catObj.getString("SUBJECT_ID") + "~";
                                    subject_name1 = subject_name1 + catObj.getString("SUBJECT_NAME") + "~";
                                }
                                try {
                                    sid1 = subject_id1.split("~");
                                    sname1 = subject_name1.split("~");
                                    subject_spinner1.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,sname1));
                                    for (int j = 0; j < sid1.length; j++) {
                                        if (subject_id11.equals(sid1[j])) {
                                            // When subject_id11 is not in the list, position 0
                                            // stays selected and ssid1 becomes the first subject's
                                            // id.
                                            subject_spinner1.setSelection(j);
                                            Log.i(TAG, "studid " + j);
                                        }
                                    }
                                } catch (Exception e) {

                                    Log.i(TAG, "Exception " + e);
                                }
                            } catch (JSONException e) {

                                Log.i(TAG, "Exception_e " + e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.i(TAG, "Exception_error " + error);

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            addtoRequestQueue(jsObjRequest);
        }

        /**
         * Prompts while there is no connection. Continue re-checks and either deletes the row at
         * position1 or shows this same prompt again, and Cancel just closes it.
         */
        public void useralert_delete(final int position1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        dialog.dismiss();
                        // position1 is still read from the adapter's list, so it names the row the
                        // delete began from.
                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineDExam/OnlineDExamDelete?ExamId=" + feedlist.get(position1).get("EXAM_ID");
                        Delete_method(GET_DELETE_FROM_LIST_URL);
                    } else {
                        useralert_delete(position1);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Turns display text with a two-digit day, a slash, a three-letter month, a slash and a
     * four-digit year into zero-padded yyyy-MM-dd. Both formats use the default locale, so the
     * month abbreviation must match that locale. On a parse failure the stack trace is printed and
     * an empty string is returned.
     */
    public static String parseDateToddMMyyyyCal(String time) {
        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy-MM-dd";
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
