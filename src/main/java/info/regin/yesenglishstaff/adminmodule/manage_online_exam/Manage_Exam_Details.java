/*
 * Lists online exams for the year, class and subject picked in three spinners, and lets staff
 * edit, delete, publish or open the results of each one. When the view is created, one request
 * fills the year and class spinners. Picking a class fetches that class's subjects, and picking a
 * subject builds GET_LIST_URL, clears feedlist and loads the exam list, which the inner adapter
 * binds row by row. The adapter's edit dialog repeats the year, class and subject loading into the
 * "1" fields, preselects the exam's stored ids and posts the changes, while delete and publish
 * call GET endpoints. Each successful change reloads the list from GET_LIST_URL. All requests go
 * through one lazily built Volley queue tagged with TAG, and onDestroy cancels them.
 */
package info.regin.yesenglishstaff.adminmodule.manage_online_exam;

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
import info.regin.yesenglishstaff.manage_online_exam.Create_Online_Exam;

import java.text.DateFormat;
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

public class Manage_Exam_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
     * request this fragment queued with one cancelAll call.
     */
    String TAG = "Manage_DExam_Details";
    /**
     * Holds the edit dialog opened most recently from a row. The close confirmation, a successful
     * update and the offline delete retry all dismiss it through this field, so opening another
     * edit dialog replaces the reference.
     */
    Dialog dialog;
    /**
     * Ids picked on the main screen: s_aid is the year, scid the class and ssid the subject. ssid
     * stays empty until a subject is picked, and the year listener tests that before it reloads.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";
    /**
     * Edit dialog counterparts of the main screen's ids; upload_mark_postnew sends s_aid1, scid1
     * and ssid1 in the update body.
     */
    String s_aid1 = "", scid1 = "", ssid1 = "", sub_name1 = "";
    /**
     * Year, class and subject ids stored on the exam being edited, used to preselect the matching
     * entries once the dialog's lists arrive.
     */
    String academic_id11 = "", class_id11 = "", subject_id11 = "";
    /**
     * typ_str starts as the edited exam's STATUS and is rewritten to "0" or "1" by the dialog's
     * status spinner before it is sent.
     */
    String str_start_date = "", str_end_date = "", end_get_time = "", start_get_time = "", str_type = "", typ_str = "";
    /**
     * Labels of the dialog's status spinner, ordered so that the exam's current status comes
     * first.
     */
    String[] type = new String[]{};
    /**
     * Start and end dates in yyyy-MM-dd form, filled by the save button and compared as strings to
     * order the two dates.
     */
    String str_new_start_date = "", str_new_end_date = "";
    String click = "";
    Spinner academic, selectclass, subject_spinner, academic1, selectclass1, subject_spinner1;
    /**
     * Display names for the main spinners; entry i lines up with entry i of the id arrays below
     * because both are split from strings built in the same loop.
     */
    String[] aname, cname, sname;
    /**
     * Ids matching the names above: a spinner position i is turned into an id by reading aidd[i],
     * cid[i] or sid[i].
     */
    String[] aidd, cid, sid;
    /**
     * Display names for the edit dialog's spinners, filled by the adapter's own loaders.
     */
    String[] aname1, cname1, sname1;
    /**
     * Ids matching the dialog's names, read by the dialog's spinner listeners and searched to
     * preselect the exam's stored values.
     */
    String[] aidd1, cid1, sid1;
    /**
     * The accumulators below collect each response's values joined with "~" before they are split
     * into the arrays above.
     */
    String accademic_id = "";
    String accademic_time = "";
    String class_Id = "";
    String class_name = "";
    String exam_name = "";
    String exam_id = "";
    String accademic_id1 = "";
    String accademic_time1 = "";
    String class_Id1 = "";
    String class_name1 = "";
    String exam_name1 = "";
    String exam_id1 = "";
    /**
     * Created on first use by getRequestQueue and set back to null in onDestroy, so a later
     * request would build a new queue.
     */
    RequestQueue mRequestQueue;
    /**
     * Built once when the fragment object is constructed, so it carries the Global.Admin_id value
     * held at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Base URL only; each class listener overwrites it with the class id and admin id before
     * loading subjects.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    String subject_id = "";
    String subject_name = "";
    String subject_id1 = "";
    String subject_name1 = "";

    FloatingActionButton fab;
    RecyclerView recyclerView;
    /**
     * Rows of the current exam list. Each reload puts a new list here before GET_JSON_LIST, so the
     * list object itself marks which load is the latest.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Overwritten with the full year, class and subject query when a subject is picked; reloads
     * after an update, delete or publish reuse it as it stands.
     */
    String GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=";
    /**
     * The row handlers rebuild this and the two URLs below with the row's OEXAM_ID appended before
     * each use.
     */
    String GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=";
    String Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";
    String resutl_url = Global.url + "OnlineExam/OnlineExamResult?OexamId=";
    SwipeRefreshLayout swipeLayout;
    /**
     * Start and end times in "HH:mm" form, set by the save button's parse and compared on same-day
     * saves.
     */
    String Stime24, Etime24;

    public Manage_Exam_Details() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires the spinners, list, button and swipe layout, then starts the
        // year and class request.
        View view = inflater.inflate(R.layout.online_manage_exam_details, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Exam Details");
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Create_Online_Exam is built on each tap and shown through a fresh
                // transaction with the slide animations.
                Create_Online_Exam newcreat_Online_exam = new Create_Online_Exam();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                newcreat_Online_exam.show(ft, Create_Online_Exam.TAG);
            }
        });
        academic = (Spinner) view.findViewById(R.id.academic);
        // Starts as an empty adapter; JSON_SEND_PROGRESS_REPORT later installs one filled with the
        // year names.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(arrayAdapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes aidd, which holds ids in the same order as the names shown.
                s_aid = aidd[i];
                // Once a subject is chosen, the list is reloaded for the new year.
                if (!ssid.equals("")) {
                    GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    progressStart();
                    feedlist = new ArrayList<>();
                    GET_JSON_LIST(GET_LIST_URL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        selectclass = (Spinner) view.findViewById(R.id.selectclass);
        // Empty until the year and class response installs the class names.
        ArrayAdapter arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(arrayAdapter1);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new class fetches its subjects; the exam list reloads only once the subject
                // spinner reports a selection from that new list.
                scid = cid[i];
                // The shared GET_Subject_url is overwritten here and read by JSON_SUBJECT_DATA
                // when it builds its request.
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        subject_spinner = (Spinner) view.findViewById(R.id.subject_spinner);
        // Empty until JSON_SUBJECT_DATA installs the subject names of the chosen class.
        ArrayAdapter arrayAdapterr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(arrayAdapterr);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // sid and sname come from the same subject response, so index i names and
                // identifies the same subject.
                ssid = sid[i];
                sub_name = sname[i];
                // For example, year id 3, class id 7 and subject id 12 give
                // "OnlineExam/OnlineExamList?AccademicId=3&ClassId=7&SubjectId=12" after
                // Global.url.
                GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                progressStart();
                // The new list must be in place before the request goes out, since GET_JSON_LIST
                // captures it to tell this load from later ones.
                feedlist = new ArrayList<>();
                GET_JSON_LIST(GET_LIST_URL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Empty list so that feedlist is never null before the first load.
        feedlist = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Java binds && before ||, so this reads dy > 0 || (dy < 0 && fab.isShown()): any
                // downward scroll hides the button, while an upward one hides it only if it is
                // showing.
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container2);
        // This fragment handles the pull gesture itself through onRefresh.
        swipeLayout.setOnRefreshListener(this);
        // Fills the year and class spinners; the class listener then leads on to subjects and the
        // exam list.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    /**
     * Fetches one exam list and appends a map per exam to feedlist, then binds a new adapter.
     * Callers replace feedlist and call progressStart first; each response path below calls
     * progressStop, including the stale one.
     */
    private void GET_JSON_LIST(String list_url) {
        // The list present when the request is made; compared by identity in the response against
        // whatever feedlist holds by then.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, list_url, null,
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        // A later load (another year or subject) has replaced feedlist: this answer is stale.
                        if (requestList != feedlist) {
                            progressStop();
                            return;
                        }
                        try {
                            // A missing "OnlineExamList" key, or a missing key in any entry,
                            // throws JSONException, which skips the adapter update and leaves the
                            // list partly filled.
                            JSONArray exam_list = response.getJSONArray("OnlineExamList");
                            for (int i = 0; i < exam_list.length(); i++) {
                                JSONObject jObj = exam_list.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                // Every listed key is read with getString, so a single absent key
                                // in one exam aborts the whole list.
                                map.put("OEXAM_ID", jObj.getString("OEXAM_ID"));
                                map.put("OEXAM_KEY", jObj.getString("OEXAM_KEY"));
                                map.put("ADMIN_ID", jObj.getString("ADMIN_ID"));
                                map.put("ACCADEMIC_ID", jObj.getString("ACCADEMIC_ID"));
                                map.put("CLASS_ID", jObj.getString("CLASS_ID"));
                                map.put("SUBJECT_ID", jObj.getString("SUBJECT_ID"));
                                map.put("OEXAM_NAME", jObj.getString("OEXAM_NAME"));
                                map.put("OEXAM_DESCRIPTION", jObj.getString("OEXAM_DESCRIPTION"));
                                map.put("OEXAM_DURATION", jObj.getString("OEXAM_DURATION"));
                                map.put("START_TIME", jObj.getString("START_TIME"));
                                map.put("END_TIME", jObj.getString("END_TIME"));
                                map.put("CREATED_DATE", jObj.getString("CREATED_DATE"));
                                map.put("MODIFIED_DATE", jObj.getString("MODIFIED_DATE"));
                                map.put("ALLOWED_PAUSE", jObj.getString("ALLOWED_PAUSE"));
                                map.put("STATUS", jObj.getString("STATUS"));
                                map.put("CLASS_NAME", jObj.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", jObj.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", jObj.getString("ACCADEMIC_TIME"));
                                // Appends to the field, which is the same object as requestList
                                // here because of the check above.
                                feedlist.add(map);
                            }
                            progressStop();
                            // A new adapter is built on every load; it keeps a reference to this
                            // same list object.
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
                progressStop();
                Log.i(TAG, "Exception_error " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    /**
     * Loads years and classes for the main screen from GET_sendprogress_url and installs them in
     * the year and class spinners.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first so that a repeated call does not append to the previous
                        // response's values.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {
                            //Applicable Year
                            JSONArray year = response.getJSONArray("Years");
                            for (int i = 0; i < year.length(); i++) {
                                JSONObject jObj = year.getJSONObject(i);
                                // Builds strings such as "3~4~" for ids 3 and 4; split("~") drops
                                // the trailing empty piece and gives ["3", "4"]. With no years the
                                // string stays "", and "".split gives one empty string, so the
                                // spinner shows one blank item.
                                accademic_id = accademic_id + jObj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jObj.getString("ACCADEMIC_TIME") + "~";
                            }
                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // Replacing the adapter lets the year spinner report a selection,
                                // which reloads the list only if a subject was already picked.
                                academic.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            // Classes are parsed in the same outer try, so a JSONException while
                            // reading years skips the class spinner as well.
                            JSONArray class_obj = response.getJSONArray("Class");
                            for (int i = 0; i < class_obj.length(); i++) {
                                JSONObject jObj = class_obj.getJSONObject(i);
                                class_Id = class_Id + jObj.getString("CLASS_ID") + "~";
                                class_name = class_name + jObj.getString("CLASS_NAME") + "~";
                            }
                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                // Installing the class names leads the class listener to fetch
                                // subjects for the selected class.
                                selectclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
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
        addtoRequestQueue(jsonReq);
    }

    /**
     * Fetches the subjects of the class named in GET_Subject_url and fills the main subject
     * spinner.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset so the new class's subjects replace, rather than extend, the
                        // previous ones.
                        subject_id = "";
                        subject_name = "";
                        try {
                            JSONArray subject_obj = response.getJSONArray("Subjects");
                            for (int i = 0; i < subject_obj.length(); i++) {
                                JSONObject jObj = subject_obj.getJSONObject(i);
                                // Same "~" joining and splitting as for years, so sid[i] and
                                // sname[i] stay aligned.
                                subject_id = subject_id + jObj.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + jObj.getString("SUBJECT_NAME") + "~";
                            }
                            try {
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                // Installing the subjects lets the subject listener load the exam
                                // list for the first or selected subject.
                                subject_spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    /**
     * Every request in this fragment passes through here: it is tagged for cancellation and given
     * a retry policy of Global.timeoutms per try, zero retries and a backoff multiplier of 1.0, so
     * it is sent once.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    /**
     * Builds the queue on first use from the current activity, which must be attached at that
     * point.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());

        }
        return mRequestQueue;
    }

    /**
     * Cancels pending requests carrying TAG and stops the queue, so no Volley callback from them
     * should reach this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    //Progress dialog start
    private void progressStart() {
        ProgressBarDialog progressBarDialog;
        progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }

    }

    /**
     * Removes one dialog found by ProgressBarDialog.TAG per call. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog fragmentName = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (fragmentName != null) {
                getFragmentManager().beginTransaction().remove(fragmentName).commitAllowingStateLoss();
            }
        }
    }

    /**
     * This checks the mobile and Wi-Fi networks and reports true if either is connected.
     */
    public boolean checkinternet() {
        // With no attached activity, con stays null and the method returns false.
        ConnectivityManager con = null;
        if (getActivity() != null) {
            con = (ConnectivityManager) getActivity()
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
        }
        // Each network type is null-checked before its state is read, since getNetworkInfo can
        // return null for a type the device lacks.
        return con != null && ((con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

    /**
     * Posts the edited exam as a JSON body to UpdateOnlineExam. The logs print the main screen's
     * s_aid, scid and ssid, while the body carries the dialog's s_aid1, scid1 and ssid1.
     */
    private void upload_mark_postnew(String e_name, String e_desc, String str_date, String str_end_date, String e_dura, String type, String exam_id) {
        String url = Global.url + "OnlineExam/UpdateOnlineExam";
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "SUBJECT_ID " + ssid);
        Log.i(TAG, "ADMIN_ID " + Global.Admin_id);
        Log.i(TAG, "OEXAM_NAME " + e_name);
        Log.i(TAG, "OEXAM_DESCRIPTION " + e_desc);
        Log.i(TAG, "START_TIME " + str_date);
        Log.i(TAG, "END_TIME " + str_end_date);
        Log.i(TAG, "OEXAM_DURATION " + e_dura);
        Log.i(TAG, "STATUS " + type);
        Log.i(TAG, "OEXAM_ID " + exam_id);
        progressStart();
        // Keys here become the top-level fields of the JSON object that forms the request body.
        Map<String, String> params = new HashMap();
        params.put("ADMIN_ID", Global.Admin_id);
        params.put("ACCADEMIC_ID", s_aid1);
        params.put("CLASS_ID", scid1);
        params.put("SUBJECT_ID", ssid1);
        params.put("OEXAM_NAME", e_name);
        params.put("OEXAM_DESCRIPTION", e_desc);
        params.put("START_TIME", str_date);
        params.put("END_TIME", str_end_date);
        params.put("OEXAM_DURATION", e_dura);
        // Always the fixed string "5", whatever the dialog shows.
        params.put("ALLOWED_PAUSE", "5");
        params.put("STATUS", type);
        params.put("OEXAM_ID", exam_id);
        // JsonObjectRequest serialises the map into the body and parses the reply as a JSON
        // object.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String message = "";
                        try {
                            // The progress dialog is removed before RESULT is read, so it also
                            // goes when the key is missing.
                            progressStop();
                            String result = response.getString("RESULT");
                            // Only "SUCCESS" closes the edit dialog and reloads the list; "EXIST"
                            // and any other result leave the dialog open so the entries can be
                            // changed.
                            if (result.equals("SUCCESS")) {
                                message = "Exam Updated Successfully";
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Reload with the list URL as it stands, through the same new-list
                                // pattern as the spinners.
                                progressStart();
                                feedlist = new ArrayList<>();
                                GET_JSON_LIST(GET_LIST_URL);
                            } else if (result.equals("EXIST")) {
                                message = "Exam Already Exist";
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                message = "Exam Creation Failed";
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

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
                // Toast is skipped when the fragment has already lost its activity.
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
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Binds one exam map per row and attaches edit, delete, publish and result handlers that
     * capture the bound position. The edit dialog and its loaders write into the fragment's "1"
     * fields and spinners.
     */
    private class Manage_Exam_Details_Adapter extends RecyclerView.Adapter<Manage_Exam_Details_Adapter.ViewHolder> {

        /**
         * Shadows the fragment's feedlist, so inside the adapter the name refers to the list given
         * at construction, not to the fragment's current one.
         */
        ArrayList<HashMap<String, String>> feedlist;
        Activity activity;

        public Manage_Exam_Details_Adapter(ArrayList<HashMap<String, String>> List, Activity activity) {
            // Stores a reference to the caller's list, so rows appended to that object later are
            // seen by getItemCount.
            this.feedlist = List;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_exam_details_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The title, start and end are shown on each row; the rest of the map is used by the
            // handlers.
            holder.input1.setText(feedlist.get(position).get("OEXAM_NAME"));
            // START_TIME is split on "T" into a date part and a time part; a value without "T" has
            // no second part and makes the next line throw.
            String[] split_str = feedlist.get(position).get("START_TIME").split("T");

            String newdate = Global.FormattedDate4(Global.longconversion(split_str[0] + " " + split_str[1]));
            holder.input2.setText(newdate);
            // END_TIME goes through the same split and the same Global conversion as START_TIME.
            String[] split_str1 = feedlist.get(position).get("END_TIME").split("T");
            String newdate1 = Global.FormattedDate4(Global.longconversion(split_str1[0] + " " + split_str1[1]));
            holder.input3.setText(newdate1);
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh Dialog is built on every edit tap and stored in the fragment's
                    // dialog field.
                    dialog = new Dialog(getActivity());

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so back presses and outside taps do nothing; it closes
                    // through the confirmed close button or a successful save.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.manage_details_adapter_edit_dialog);
                    // Copies the window's attributes, then widens the dialog to the full screen
                    // width and centres it.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
                    image_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // requireActivity throws if the fragment is detached when the close
                            // button is tapped.
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            builder.setMessage("Are you sure want exit ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Here dialog is the alert's own parameter; the
                                            // qualified field on the next line is the edit dialog.
                                            dialog.dismiss();
                                            Manage_Exam_Details.this.dialog.dismiss();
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
                    final EditText input_exam_title = (EditText) dialog.findViewById(R.id.input_exam_title);
                    input_exam_title.setText(feedlist.get(position).get("OEXAM_NAME"));
                    final EditText input_exam_description = (EditText) dialog.findViewById(R.id.input_exam_description);
                    input_exam_description.setText(feedlist.get(position).get("OEXAM_DESCRIPTION"));
                    // The fragment's academic1, selectclass1 and subject_spinner1 are repointed at
                    // this dialog's views so the adapter's loaders fill this dialog.
                    academic1 = (Spinner) dialog.findViewById(R.id.academic);
                    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academic1.setAdapter(arrayAdapter);
                    academic1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // aidd1 is filled by JSON_SEND_PROGRESS_REPORT1 before its adapter is
                            // installed, so it matches the shown names.
                            s_aid1 = aidd1[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    selectclass1 = (Spinner) dialog.findViewById(R.id.selectclass);
                    ArrayAdapter arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    selectclass1.setAdapter(arrayAdapter1);
                    selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Selecting a class in the dialog, including the preselection, fetches
                            // that class's subjects for the dialog.
                            scid1 = cid1[i];
                            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid1 + "&AdminId=" + Global.Admin_id;
                            // Resolves to the adapter's own JSON_SUBJECT_DATA, the innermost
                            // enclosing class that declares it, which fills subject_spinner1
                            // rather than the main subject spinner.
                            JSON_SUBJECT_DATA();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    subject_spinner1 = (Spinner) dialog.findViewById(R.id.subject_spinner);
                    ArrayAdapter arrayAdapterr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_spinner1.setAdapter(arrayAdapterr);
                    subject_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Updates the subject id and name that the update body will carry.
                            ssid1 = sid1[i];
                            sub_name1 = sname1[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // Read before the loaders run, since their preselection compares against these
                    // three fields.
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

                    // The date part is expected as year-month-day separated by "-"; fewer than
                    // three parts makes the indexing below throw.
                    String str_new_d = split_str[0];
                    // Global's helper of the same name is used here; the save button's unqualified
                    // call uses this class's static version, which expects dd/MMM/yyyy.
                    start_date.setText(Global.parseDateToddMMyyyyCal(str_new_d));
                    String[] parts = str_new_d.split("-");
                    String year = parts[0];
                    String month = parts[1];
                    String day = parts[2];
                    /* Time Start */
                    String str_new_t = split_str[1];
                    // The stored time goes through Global helpers to a 12-hour display string,
                    // which the time picker later parses as "hh:mm aa".
                    String newtime_12 = Global.FormateTimeMap0(Global.longconversion1(str_new_t));
                    start_time.setText(newtime_12);

                    String str_new_ed = split_str1[0];
                    end_date.setText(Global.parseDateToddMMyyyyCal(str_new_ed));
                    String[] part = str_new_ed.split("-");
                    String year1 = part[0];
                    String month1 = part[1];
                    String day1 = part[2];
                    //Time End
                    String str_new_et = split_str1[1];
                    String new_end_time_12 = Global.FormateTimeMap0(Global.longconversion1(str_new_et));
                    end_time.setText(new_end_time_12);

                    RelativeLayout start_date_rela = (RelativeLayout) dialog.findViewById(R.id.start_date_rela);
                    // Opens a date picker at the exam's stored start date.
                    start_date_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Calendar now = Calendar.getInstance();
                            int dayValue = Integer.valueOf(day);
                            int monthValue = Integer.valueOf(month);
                            int yearValue = Integer.valueOf(year);
                            // now is advanced by a month but is not passed to the picker below.
                            now.add(Calendar.MONTH, 1);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                    // Month index i1 counts from 0, hence the +1; fields are not
                                    // zero-padded, so month index 4 and day 7 give "year-5-7".
                                    String picked_date = i + "-" + (i1 + 1) + "-" + i2;
                                    start_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_start_date " + str_start_date);

                                }
                            }, yearValue, monthValue - 1, dayValue);
                            datePickerDialog.setTitle("Select Date");
                            datePickerDialog.show();
                            // Set after show, it limits the selectable dates to today and later.
                            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });

                    RelativeLayout start_time_rela = (RelativeLayout) dialog.findViewById(R.id.start_time_rela);
                    start_time_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Starts from the exam's stored start time, not from the text
                            // currently shown, so a time picked earlier is not the starting point.
                            String time = newtime_12;
                            DateFormat f1 = new SimpleDateFormat("hh:mm aa", Locale.US); //11:00 am
                            DateFormat f2 = new SimpleDateFormat("HH:mm", Locale.US); //11:00
                            try {
                                Log.e("finalDate", "" + f2.format(f1.parse(time)));
                                // Converts "hh:mm aa" to "HH:mm"; for example "02:30 PM" becomes
                                // "14:30", giving hour 14 and minute 30. If parsing fails, the
                                // original text is cut into hour and minute instead.
                                time = f2.format(f1.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String hour = time.substring(0, 2);
                            String min = time.substring(3, 5);
                            Calendar c = Calendar.getInstance();
                            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    // Formats the 24-hour result as 12-hour text: hour 0 gives 12
                                    // AM, hour 12 gives 12 PM, and hour 15 with minute 5 gives
                                    // "03:05 PM".
                                    start_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                                }
                            }, Integer.parseInt(hour), Integer.parseInt(min), false);
                            mTimePicker.show();
                        }
                    });

                    RelativeLayout end_date_rela = (RelativeLayout) dialog.findViewById(R.id.end_date_rela);
                    // Same flow as the start date picker, using the stored end date split above.
                    end_date_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Calendar now = Calendar.getInstance();
                            // These locals shadow the outer day, month and year, which hold the
                            // start date's parts.
                            int day = Integer.valueOf(day1);
                            int month = Integer.valueOf(month1);
                            int year = Integer.valueOf(year1);
                            now.add(Calendar.MONTH, 1);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                    String picked_date = i + "-" + (i1 + 1) + "-" + i2;
                                    end_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_end_date " + str_end_date);
                                }
                            }, year, month - 1, day);
                            datePickerDialog.setTitle("Select Date");
                            datePickerDialog.show();
                            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });

                    RelativeLayout end_time_rela = (RelativeLayout) dialog.findViewById(R.id.end_time_rela);
                    end_time_rela.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Same conversion as the start time picker, starting from the exam's
                            // stored end time.
                            String time = new_end_time_12;
                            DateFormat f1 = new SimpleDateFormat("hh:mm aa", Locale.US); //11:00 am
                            DateFormat f2 = new SimpleDateFormat("HH:mm", Locale.US); //11:00
                            try {
                                Log.e("finalDate", "" + f2.format(f1.parse(time)));
                                time = f2.format(f1.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String hour = time.substring(0, 2);
                            String min = time.substring(3, 5);
                            Calendar c = Calendar.getInstance();
                            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    // Same 12-hour formatting as the start time, for the end time
                                    // text.
                                    end_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                                    Log.i(TAG, "end_time " + end_get_time);
                                }
                            }, Integer.parseInt(hour), Integer.parseInt(min), false);
                            mTimePicker.show();
                        }
                    });
                    final EditText input_exam_duration = (EditText) dialog.findViewById(R.id.input_exam_duration);
                    input_exam_duration.setText(feedlist.get(position).get("OEXAM_DURATION"));
                    TextView allow_pause = (TextView) dialog.findViewById(R.id.allow_pause);

                    // Seeds typ_str so that saving without touching the status spinner sends the
                    // stored value.
                    typ_str = feedlist.get(position).get("STATUS");
                    String item = "";
                    Spinner type = (Spinner) dialog.findViewById(R.id.status);
                    // The current status is placed first, so position 0 keeps it. A STATUS other
                    // than "0" or "1" leaves item empty, and the split gives one blank entry.
                    if (typ_str.equals("0")) {
                        item = "UnPublished" + "~" + "Published" + "~";
                    } else if (typ_str.equals("1")) {
                        item = "Published" + "~" + "UnPublished" + "~";
                    }
                    // Qualified because the local Spinner named type shadows the fragment's
                    // String[] field.
                    Manage_Exam_Details.this.type = item.split("~");
                    ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Manage_Exam_Details.this.type);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    type.setAdapter(aa);
                    type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Turns the label back into the code the server stores: "UnPublished"
                            // gives "0" and "Published" gives "1"; a blank label leaves typ_str
                            // empty.
                            typ_str = Manage_Exam_Details.this.type[position];
                            if (Manage_Exam_Details.this.type[position].equals("UnPublished")) {
                                typ_str = String.valueOf(0);
                            } else if (Manage_Exam_Details.this.type[position].equals("Published")) {
                                typ_str = String.valueOf(1);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
                    // Save requires a title, both dates, both times and a duration; the
                    // description may be empty.
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!input_exam_title.getText().toString().isEmpty()
                                    && !start_date.getText().toString().isEmpty()
                                    && !start_time.getText().toString().isEmpty()
                                    && !end_date.getText().toString().isEmpty()
                                    && !end_time.getText().toString().isEmpty()
                                    && !input_exam_duration.getText().toString().isEmpty()) {
                                Log.i(TAG, "equal start_time  " + start_time.getText().toString());
                                Log.i(TAG, "equal end_time  " + end_time.getText().toString());
                                // This class's static parseDateToddMMyyyyCal reads dd/MMM/yyyy and
                                // returns "" when the text does not match, in which case both
                                // strings are "" and take the same-day path.
                                str_new_start_date = parseDateToddMMyyyyCal(start_date.getText().toString());
                                str_new_end_date = parseDateToddMMyyyyCal(end_date.getText().toString());
                                try {
                                    //SimpleDateFormat for 12 hour format with AM/PM
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    //SimpleDateFormat for 24 hour format
                                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                                    // The save button accepts only "hh:mm aa" text here, read
                                    // with AM and PM markers. If the parse throws, nothing is
                                    // saved.
                                    Stime24 = parseFormat.format(displayFormat.parse(start_time.getText().toString()));
                                    Etime24 = parseFormat.format(displayFormat.parse(end_time.getText().toString()));
                                    Log.i(TAG, "Stime24  in 24 hour format : " + Stime24);
                                    Log.i(TAG, "Etime24 in 24 hour format : " + Etime24);
                                } catch (final Exception e) {
                                    System.out.println("Exception : " + e.getMessage());
                                    Log.i(TAG, "Exception " + e.toString());
                                    Toast.makeText(getActivity(), "Please select valid times", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The values sent join Global.parseDateToddMMyyyy1's date with the
                                // 12-hour time text as it is shown.
                                String final_start_time = Global.parseDateToddMMyyyy1(start_date.getText().toString()) + " " + start_time.getText().toString();
                                String final_end_time = Global.parseDateToddMMyyyy1(end_date.getText().toString()) + " " + end_time.getText().toString();
                                // yyyy-MM-dd has zero-padded fields, so string order equals
                                // calendar order; a month "09" sorts before "10".
                                int comparison = str_new_start_date.compareTo(str_new_end_date);
                                if (comparison == 0) {
                                    // Stime24 and Etime24 are zero-padded "HH:mm", so string order
                                    // matches clock order. For example, "09:30" sorts before
                                    // "14:00". Both were set by the successful parse above.
                                    int comparison_time = Stime24.compareTo(Etime24);
                                    // Same as comparison_time > 0: only a start later than the end
                                    // is rejected, and equal times on the same day are sent.
                                    if (comparison_time >= 0 && Stime24.compareTo(Etime24) != 0) {
                                        Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.i(TAG, "equal time then  ");
                                        upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), final_start_time, final_end_time, input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("OEXAM_ID"));

                                    }
                                } else if (comparison > 0) {
                                    Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                } else if (comparison < 0) {
                                    Log.i(TAG, "less equal time then  ");
                                    upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), final_start_time, final_end_time, input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("OEXAM_ID"));
                                }
                            } else {
                                Log.i(TAG, "Failed ");
                                Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The years and classes request starts before the dialog is shown, and its
                    // response fills and preselects the spinners afterwards.
                    JSON_SEND_PROGRESS_REPORT1();
                    dialog.show();
                }
            });

            // Asks for confirmation; when a connection is reported the delete request goes out for
            // this row's OEXAM_ID, otherwise useralert_delete offers to retry.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (checkinternet()) {
                                        dialog.dismiss();
                                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                                        Delete_method(GET_DELETE_FROM_LIST_URL);
                                    } else {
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
            // Rows are recycled, so visibility is set in both branches: published exams ("1") hide
            // the button, all others show it.
            if (feedlist.get(position).get("STATUS").equals("1")) {
                holder.publish_button.setVisibility(View.GONE);
            } else {
                holder.publish_button.setText("Published");
                holder.publish_button.setVisibility(View.VISIBLE);
            }
            holder.publish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are You sure to change exam status ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                // Confirming rebuilds the publish URL with this row's OEXAM_ID and
                                // sends it; Publish_Status reloads the list on success.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";
                                    Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=" + feedlist.get(position).get("OEXAM_ID");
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
                public void onClick(View view) {
                    // The result URL and ids travel to ResultActivity as intent extras.
                    resutl_url = Global.url + "OnlineExam/OnlineExamResult?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("Resutl_url", resutl_url);
                    // The ACCADEMIC_ID extra carries the selected year, s_aid, and CLASS_ID the main
                    // screen's scid.
                    intent.putExtra("ACCADEMIC_ID", s_aid);
                    intent.putExtra("CLASS_ID", scid);
                    intent.putExtra("OEXAM_ID", feedlist.get(position).get("OEXAM_ID"));
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // Counts the list given at construction, which holds the rows of the load that built
            // this adapter.
            return feedlist.size();
        }

        /**
         * Holds the row views; publish_button is the view with id buttonclose.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3;
            RelativeLayout edit_image, delete_image;
            Button publish_button, buttondetails;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = (TextView) itemView.findViewById(R.id.input1);
                input2 = (TextView) itemView.findViewById(R.id.input2);
                input3 = (TextView) itemView.findViewById(R.id.input3);
                edit_image = (RelativeLayout) itemView.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) itemView.findViewById(R.id.delete_image);
                publish_button = (Button) itemView.findViewById(R.id.buttonclose);
                buttondetails = (Button) itemView.findViewById(R.id.buttondetails);

            }
        }

        /**
         * Loads years and classes for the edit dialog into the "1" arrays and selects the entries
         * whose ids match the exam's stored ones. Each selection runs the dialog's listeners,
         * which set s_aid1 and scid1 and load the dialog's subjects.
         */
        private void JSON_SEND_PROGRESS_REPORT1() {
            CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared so that a second edit dialog does not append to the first
                            // one's values.
                            accademic_id1 = "";
                            accademic_time1 = "";
                            class_Id1 = "";
                            class_name1 = "";
                            exam_name1 = "";
                            exam_id1 = "";
                            try {
                                //Applicable Year
                                JSONArray year = response.getJSONArray("Years");
                                for (int i = 0; i < year.length(); i++) {
                                    JSONObject jObj = year.getJSONObject(i);
                                    accademic_id1 = accademic_id1 + jObj.getString("ACCADEMIC_ID") + "~";
                                    accademic_time1 = accademic_time1 + jObj.getString("ACCADEMIC_TIME") + "~";
                                }
                                try {
                                    aidd1 = accademic_id1.split("~");
                                    aname1 = accademic_time1.split("~");
                                    academic1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname1));

                                    // The scan does not stop at a match, so if an id appeared
                                    // twice the last match would be selected; with no match the
                                    // spinner keeps position 0.
                                    for (int i = 0; i < aidd1.length; i++) {
                                        if (academic_id11.equals(aidd1[i])) {
                                            academic1.setSelection(i);
                                            Log.i(TAG, "studid " + i);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "Exception " + e);
                                }

                                // Parsed in the same outer try as the years, so a JSONException
                                // there skips the dialog's class list too.
                                JSONArray class_obj = response.getJSONArray("Class");
                                for (int i = 0; i < class_obj.length(); i++) {
                                    JSONObject jObj = class_obj.getJSONObject(i);
                                    class_Id1 = class_Id1 + jObj.getString("CLASS_ID") + "~";
                                    class_name1 = class_name1 + jObj.getString("CLASS_NAME") + "~";
                                }
                                try {
                                    cid1 = class_Id1.split("~");
                                    cname1 = class_name1.split("~");
                                    selectclass1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname1));

                                    for (int i = 0; i < cid.length; i++) {
                                        if (class_id11.equals(cid1[i])) {
                                            selectclass1.setSelection(i);
                                            Log.i(TAG, "studid " + i);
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
            addtoRequestQueue(jsonReq);
        }

        /**
         * Loads the dialog's subjects from the shared GET_Subject_url into the "1" arrays and
         * selects the one matching the exam's stored subject id.
         */
        private void JSON_SUBJECT_DATA() {
            CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Reset so that a class change in the dialog replaces the earlier
                            // class's subjects.
                            subject_id1 = "";
                            subject_name1 = "";
                            try {
                                JSONArray subject_obj = response.getJSONArray("Subjects");
                                for (int i = 0; i < subject_obj.length(); i++) {
                                    JSONObject jObj = subject_obj.getJSONObject(i);
                                    subject_id1 = subject_id1 + jObj.getString("SUBJECT_ID") + "~";
                                    subject_name1 = subject_name1 + jObj.getString("SUBJECT_NAME") + "~";
                                }
                                try {
                                    sid1 = subject_id1.split("~");
                                    sname1 = subject_name1.split("~");
                                    subject_spinner1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname1));
                                    // The selection runs the dialog's subject listener, which sets
                                    // ssid1 and sub_name1.
                                    for (int i = 0; i < sid1.length; i++) {
                                        if (subject_id11.equals(sid1[i])) {
                                            subject_spinner1.setSelection(i);
                                            Log.i(TAG, "studid " + i);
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
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            addtoRequestQueue(jsonReq);
        }

        /**
         * Offline prompt for a delete: Continue checks the connection again and either deletes or
         * shows this prompt once more, so it repeats until a connection appears or Cancel is
         * chosen.
         */
        public void useralert_delete(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            // On success it first dismisses the edit dialog held in the fragment's field, if any,
            // then deletes this row's exam.
            builder.setPositiveButton("Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkinternet()) {
                                if (Manage_Exam_Details.this.dialog != null) {
                                    Manage_Exam_Details.this.dialog.dismiss();
                                }
                                GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                                Delete_method(GET_DELETE_FROM_LIST_URL);
                            } else {
                                // Each retry builds and shows a new alert for the same position.
                                useralert_delete(position);
                            }
                        }
                    });
            // A null listener lets Cancel just close the alert.
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
        }
    }

    /**
     * Sends the publish request for one exam. RESULT "0" counts as success here, unlike the update
     * call, which expects "SUCCESS"; success reloads the list.
     */
    private void Publish_Status(String Status_Change_url) {
        progressStart();
        Log.i(TAG, "Publish_Status " + Status_Change_url);
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, Status_Change_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Removed first, so the progress dialog is gone whatever RESULT holds.
                        progressStop();
                        try {
                            String result1 = response.getString("RESULT");
                            if (result1.equals("0")) {
                                Toast.makeText(getActivity(), "Exam Successfully Published", Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    /**
     * Sends the delete request for one exam; RESULT "0" counts as success and reloads the list,
     * anything else shows a failure toast.
     */
    private void Delete_method(String GET_DELETE_FROM_LIST_URL) {
        progressStart();
        Log.i(TAG, "DELETE " + GET_DELETE_FROM_LIST_URL);
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_DELETE_FROM_LIST_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            String result = response.getString("RESULT");
                            if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Exam Deleted Successfully", Toast.LENGTH_SHORT).show();
                                progressStart();
                                // A new list makes this reload the latest, so an older list
                                // response still in flight is ignored.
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    /**
     * Turns dd/MMM/yyyy text into yyyy-MM-dd, for example day 09 with month text Jan becomes
     * "...-01-09", and returns "" on a ParseException. Both formats use the default locale, so
     * month names are read in that locale's language.
     */
    public static String parseDateToddMMyyyyCal(String time) {
        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * A pull only clears the refresh indicator; no data is reloaded.
     */
    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(false);
    }

}
