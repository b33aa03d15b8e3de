/*
 * Lets staff browse, edit, publish and delete online exams for a chosen academic year, class and
 * subject. On creation it fetches years and classes. Picking a class fetches its subjects, and
 * picking a subject builds the list URL and loads the exam rows into a RecyclerView drawn by the
 * inner adapter. Row actions open an edit dialog with its own year, class and subject spinners and
 * date and time pickers, or send delete and publish requests; each success reloads the list from
 * the last list URL. All requests share one Volley queue tagged with TAG, and the plain-named
 * fields back the main filters while the fields ending in 1 back the edit dialog.
 */
package info.regin.yesenglishstaff.manage_online_exam;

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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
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

/**
 * Runs inside Dashboard, since onCreateView casts the host activity to it to set the title. The
 * refresh listener only hides the swipe indicator and fetches nothing.
 */
public class Manage_Exam_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, so no
     * state is passed in here.
     */
    public Manage_Exam_Details() {
    }

    /**
     * Used both as the log tag and as the tag on every Volley request, which lets onDestroy cancel
     * all of this fragment's requests at once.
     */
    String TAG = "Manage_DExam_Details";
    FloatingActionButton fab;
    SwipeRefreshLayout swipeLayout;

    /**
     * Built once when the fragment object is created, so it carries Global.Admin_id as it was at
     * that moment. The same URL feeds both the filter lists and the edit dialog's lists.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Base only; the class listeners rebuild it with ClassId and AdminId before each subject
     * fetch. The filters and the dialog overwrite this same field.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * Rebuilt with the row's OexamId just before each delete, so this initial value is never sent
     * as it stands.
     */
    String GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=";
    /**
     * Rebuilt with the row's OexamId when a publish is confirmed.
     */
    String Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";
    /**
     * Completed with the row's exam id and passed to ResultActivity as an extra; it is not
     * requested here.
     */
    String resutl_url = Global.url + "OnlineExam/OnlineExamResult?OexamId=";
    String str_start_date = "", str_end_date = "";
    String end_get_time = "", start_get_time = "";
    String str_type = "";
    String typ_str = "";
    String str_new_start_date = "", str_new_end_date = "";
    /**
     * The edited start and end times as "HH:mm" text, set by the save handler and compared right
     * after, so they are only meaningful within one save click.
     */
    String Stime24, Etime24;

    /**
     * Ids chosen in the main filter spinners. ssid stays empty until a subject has been picked,
     * and that is what stops a year change from loading a list too early.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";
    /**
     * Ids chosen in the edit dialog; these, not the filter ids, are what the update request sends.
     */
    String s_aid1 = "", scid1 = "", ssid1 = "", sub_name1 = "";
    /**
     * The year, class and subject ids of the row being edited, used to preselect the dialog's
     * spinners once their lists arrive.
     */
    String academic_id11 = "", class_id11 = "", subject_id11 = "";
    String click = "";

    /**
     * Status labels in the order the status spinner shows them, so a spinner position indexes
     * straight into this array.
     */
    String[] type = {};

    /**
     * Tilde-joined accumulators that are rebuilt from empty on each response and then split into
     * the arrays below.
     */
    String accademic_id = "", accademic_time = "", class_Id = "", class_name = "", exam_name = "", exam_id = "";
    Spinner academic, selectclass, subject_spinner;
    /**
     * Parallel arrays: aidd[i] and aname[i] describe the same year, and so on for classes and
     * subjects. The spinners are built from the name arrays, so a spinner position is also the
     * index of the matching id.
     */
    String[] aidd, aname, cid, cname, sid, sname;
    String subject_id = "", subject_name = "";
    RecyclerView recyclerView;
    /**
     * The rows being shown. Each load assigns a new list rather than clearing this one, and
     * GET_JSON_LIST relies on that identity change to tell stale answers apart.
     */
    ArrayList<HashMap<String, String>> feedlist;
    //DISPLAY DETAILS
    String GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=";

    //  EDIT//
    String accademic_id1 = "", accademic_time1 = "", class_Id1 = "", class_name1 = "", exam_name1 = "", exam_id1 = "";
    /**
     * Spinners inside the edit dialog; reassigned each time a dialog opens, so they always point
     * at the latest dialog.
     */
    Spinner academic1, selectclass1, subject_spinner1;
    /**
     * Parallel id and name arrays for the dialog's spinners, indexed the same way as the filter
     * arrays.
     */
    String[] aidd1, aname1, cid1, cname1, sid1, sname1;
    String subject_id1 = "", subject_name1 = "";
    /**
     * The edit dialog currently open. upload_mark_postnew dismisses it on a successful update, so
     * only one edit dialog is tracked at a time.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment machinery.
        View v = inflater.inflate(R.layout.online_manage_exam_details, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Exam Details");

        // The floating button opens the create screen, and it is hidden and shown again by the
        // list's scroll listener below.
        fab = (FloatingActionButton) v.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create_Online_Exam is shown as a dialog fragment; show(trans, tag) commits the
                // transaction itself, so there is no separate commit call.
                Create_Online_Exam dFragment = new Create_Online_Exam();
                FragmentManager mgr = getFragmentManager();
                FragmentTransaction trans = mgr.beginTransaction();
                trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                dFragment.show(trans, Create_Online_Exam.TAG);
            }
        });

        academic = (Spinner) v.findViewById(R.id.academic);
        // An empty adapter fills the spinner until JSON_SEND_PROGRESS_REPORT replaces it with the
        // year names.
        ArrayAdapter<String> a = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(a);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes aidd because the spinner's adapter was built from aname in
                // the same order.
                s_aid = aidd[i];
                // Once a subject is chosen, the list is reloaded for the new year.
                if (!ssid.equals("")) {
                    // The list URL needs all three ids, so reloading is done only after a subject
                    // exists; the first list load comes from the subject listener instead.
                    GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    progressStart();
                    // A fresh list object marks any older list request still in flight as stale.
                    feedlist = new ArrayList<>();
                    GET_JSON_LIST(GET_LIST_URL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selecting a class is what starts the subject fetch, so the chain runs years and classes,
        // then subjects, then the exam list.
        selectclass = (Spinner) v.findViewById(R.id.selectclass);
        ArrayAdapter<String> vv = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        vv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(vv);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                scid = cid[i];
                // Overwrites the shared subject URL with this class id and the admin id before the
                // fetch reads it.
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                // When the subjects arrive, the subject spinner gets a new adapter; its selection
                // then fires the subject listener, which loads the list.
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        subject_spinner = (Spinner) v.findViewById(R.id.subject_spinner);
        ArrayAdapter<String> vvm = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        vvm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(vvm);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // ssid and sub_name come from the same index of the parallel subject arrays.
                ssid = sid[i];
                sub_name = sname[i];
                // Stores the URL in the field so later reloads after an update, publish or delete
                // reuse these filters.
                GET_LIST_URL = Global.url + "OnlineExam/OnlineExamList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                progressStart();
                feedlist = new ArrayList<>();
                GET_JSON_LIST(GET_LIST_URL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts empty so the list has a valid object before any response arrives.
        feedlist = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hides the floating button while the list scrolls and shows it again once scrolling
        // settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recycler, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }

                // Keeps the base class's handling after the button has been shown.
                super.onScrollStateChanged(recycler, newState);
            }

        });
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container2);
        // A pull-to-refresh only stops the indicator in onRefresh; it does not reload the list.
        swipeLayout.setOnRefreshListener(this);

        // Starts the load chain; spinner and list contents all depend on this response.
        JSON_SEND_PROGRESS_REPORT();
        return v;
    }

    /**
     * Created lazily by getRequestQueue and cleared in onDestroy, so one queue serves all requests
     * of this fragment instance.
     */
    RequestQueue mRequestQueue;

    /**
     * Fetches the exam list and fills feedlist with one string map per exam, then shows it through
     * a new adapter. Callers must show the progress dialog and assign a fresh feedlist first,
     * because every exit path here removes the dialog.
     */
    private void GET_JSON_LIST(String url_string1) {
        // Captures the list that was current when the request was sent; comparing it by identity
        // later shows whether a newer load has started since.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, url_string1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A later load (another year or subject) has replaced feedlist: this answer is stale.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray exam_list = response.getJSONArray("OnlineExamList");
                    for (int i = 0; i < exam_list.length(); i++) {
                        JSONObject cc4 = exam_list.getJSONObject(i);
                        // Pulling items from the array
                        HashMap<String, String> map = new HashMap<>();
                        // getString throws when a key is missing, so one incomplete exam ends the
                        // loop; the adapter is then not replaced and the previous rows stay on
                        // screen.
                        map.put("OEXAM_ID", cc4.getString("OEXAM_ID"));
                        map.put("OEXAM_KEY", cc4.getString("OEXAM_KEY"));
                        map.put("ADMIN_ID", cc4.getString("ADMIN_ID"));
                        map.put("ACCADEMIC_ID", cc4.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID", cc4.getString("CLASS_ID"));
                        map.put("SUBJECT_ID", cc4.getString("SUBJECT_ID"));
                        map.put("OEXAM_NAME", cc4.getString("OEXAM_NAME"));
                        map.put("OEXAM_DESCRIPTION", cc4.getString("OEXAM_DESCRIPTION"));
                        map.put("OEXAM_DURATION", cc4.getString("OEXAM_DURATION"));
                        map.put("START_TIME", cc4.getString("START_TIME"));
                        map.put("END_TIME", cc4.getString("END_TIME"));
                        map.put("CREATED_DATE", cc4.getString("CREATED_DATE"));
                        map.put("MODIFIED_DATE", cc4.getString("MODIFIED_DATE"));
                        map.put("ALLOWED_PAUSE", cc4.getString("ALLOWED_PAUSE"));
                        map.put("STATUS", cc4.getString("STATUS"));
                        map.put("CLASS_NAME", cc4.getString("CLASS_NAME"));
                        map.put("SUBJECT_NAME", cc4.getString("SUBJECT_NAME"));
                        map.put("ACCADEMIC_TIME", cc4.getString("ACCADEMIC_TIME"));

                        // Rows are appended in the server's order, and that order fixes the
                        // positions the adapter's buttons use.
                        feedlist.add(map);
                    }
                    progressStop();
                    // A new adapter is built on every load, bound to the list just filled.
                    Manage_Exam_Details_Adapter adapter_a = new Manage_Exam_Details_Adapter(feedlist, getActivity());
                    recyclerView.setAdapter(adapter_a);
                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG, "Exception_e" + " " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors remove the progress dialog and only log; the user sees
                // the old list.
                progressStop();
                Log.i(TAG, "Exception_error" + " " + error);
            }
        }) {
            // No form parameters are supplied; every value travels in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param_name = new HashMap<>();
                return param_name;
            }
        };
        addtoRequestQueue(jsonObjectRequest1);
    }

    /**
     * Fetches the academic years and classes and fills the two filter spinners. It runs once from
     * onCreateView and does not touch the progress dialog.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Process the JSON
                accademic_id = "";
                // Clears the accumulators so a repeated response does not append to old values.
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray years = response.getJSONArray("Years");
                    for (int i = 0; i < years.length(); i++) {
                        JSONObject cc4 = years.getJSONObject(i);
                        // Each id and name is followed by a tilde, for example ids 3 and 7 give
                        // "3~7~".
                        accademic_id = accademic_id + cc4.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + cc4.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // String.split drops trailing empty strings, so "3~7~" yields two
                        // elements, not three.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // Setting the real adapter makes the spinner select its first year, which
                        // fires the year listener.
                        academic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    // Classes are read even when building the year adapter failed, because that
                    // step has its own inner try.
                    JSONArray classes = response.getJSONArray("Class");
                    for (int i = 0; i < classes.length(); i++) {
                        JSONObject cc4 = classes.getJSONObject(i);
                        class_Id = class_Id + cc4.getString("CLASS_ID") + "~";
                        class_name = class_name + cc4.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        // The class adapter's first item becomes selected, which starts the
                        // subject fetch for that class.
                        selectclass.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    // A missing "Years" or "Class" array skips everything after it in this
                    // response.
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
                Map<String, String> param_name = new HashMap<>();
                return param_name;
            }
        };
        addtoRequestQueue(jsonObjectRequest1);
    }

    /**
     * Fetches the subjects for the class in GET_Subject_url and rebuilds the filter's subject
     * spinner with them.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Process the JSON
                subject_id = "";
                // Reset so the accumulators hold only this response's subjects.
                subject_name = "";

                try {
                    JSONArray subjects = response.getJSONArray("Subjects");
                    for (int i = 0; i < subjects.length(); i++) {
                        JSONObject cc = subjects.getJSONObject(i);
                        // Pulling items from the array
                        subject_id = subject_id + cc.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + cc.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        // sid and sname stay index-aligned, matching the spinner positions used by
                        // its listener.
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        // The new adapter's first subject becomes selected, which triggers the
                        // list load for that subject.
                        subject_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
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
                Map<String, String> param_name = new HashMap<>();
                return param_name;
            }
        };
        addtoRequestQueue(jsonObjectRequest1);
    }

    /**
     * Every request goes through here so each one gets the fragment's tag and the same retry
     * settings.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries: each request is tried once and waits up to Global.timeoutms before
        // failing.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Needs an attached activity for the context when it first builds the queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancels every request tagged with TAG so no callback runs against a destroyed
            // fragment, then stops and drops the queue.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Only clears the refresh indicator; the rows on screen stay as they were.
        swipeLayout.setRefreshing(false);
    }


    /**
     * Draws one row per exam and wires each row's edit, delete, publish and result buttons. Its
     * own feedlist field shadows the fragment's, so code inside the adapter reads the list it was
     * built with.
     */
    private class Manage_Exam_Details_Adapter extends RecyclerView.Adapter<Manage_Exam_Details_Adapter.ViewHolder> {

        /**
         * The list handed in at construction; a later load creates a new list and a new adapter
         * and leaves this one unchanged.
         */
        ArrayList<HashMap<String, String>> feedlist;
        Activity activity;

        /**
         * Only the list is stored; the activity argument is not kept.
         */
        public Manage_Exam_Details_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;
        }

        @Override
        public Manage_Exam_Details_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching, as RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_exam_details_adapter, parent, false);
            return new Manage_Exam_Details_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final Manage_Exam_Details_Adapter.ViewHolder holder, final int position) {
            // All values come from the row's string map; position is the row index at bind time
            // and is captured by the listeners below.
            holder.input1.setText(feedlist.get(position).get("OEXAM_NAME"));
            String make_edate1 = feedlist.get(position).get("START_TIME");
            // START_TIME holds a date and a time joined by "T"; splitting and rejoining with a
            // space gives the text Global's converters read. Text without a "T" makes index 1 fail
            // here.
            String[] mExDate1 = make_edate1.split("T");
            String scheduled_date1 = mExDate1[0] + " " + mExDate1[1];
            String end_date_fin1 = Global.FormattedDate4(Global.longconversion(scheduled_date1));
            holder.input2.setText(end_date_fin1);

            // END_TIME goes through the same split, rejoin and format steps as START_TIME.
            String make_edate2 = feedlist.get(position).get("END_TIME");
            String[] mExDate2 = make_edate2.split("T");
            String scheduled_date2 = mExDate2[0] + " " + mExDate2[1];
            String end_date_fin2 = Global.FormattedDate4(Global.longconversion(scheduled_date2));
            holder.input3.setText(end_date_fin2);

            // Builds a fresh edit dialog on each click, filled from this row's map.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new dialog replaces the fragment's dialog field; it is not cancelable,
                    // so it closes only through the close confirmation or a successful save.
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.manage_details_adapter_edit_dialog);
                    // Copies the window's current attributes, then widens the dialog to the full
                    // screen width and centres it.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());

                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);
                    // Closing asks for confirmation first, because the dialog cannot be dismissed
                    // by the back key or an outside tap.
                    ImageView close_im = (ImageView) dialog.findViewById(R.id.image_close);
                    close_im.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
                            b.setMessage("Are you sure want exit ?").setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.dismiss();
                                            // The qualified name is needed because the listener's
                                            // parameter named dialog hides the fragment's field of
                                            // that name.
                                            Manage_Exam_Details.this.dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dd = b.create();
                            dd.setTitle("Exit");
                            dd.show();
                        }
                    });
                    // Prefills title and description from the row so an unchanged save sends the
                    // current values.
                    EditText input_exam_title = (EditText) dialog.findViewById(R.id.input_exam_title);
                    input_exam_title.setText(feedlist.get(position).get("OEXAM_NAME"));
                    EditText input_exam_description = (EditText) dialog.findViewById(R.id.input_exam_description);
                    input_exam_description.setText(feedlist.get(position).get("OEXAM_DESCRIPTION"));
                    // The dialog layout reuses the filter ids, but these lookups run on the
                    // dialog, so they find the dialog's own spinners.
                    academic1 = (Spinner) dialog.findViewById(R.id.academic);
                    ArrayAdapter<String> academic1_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    academic1_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academic1.setAdapter(academic1_adapter);
                    academic1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Stores the dialog's choice in the field that the update request
                            // sends.
                            s_aid1 = aidd1[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    selectclass1 = (Spinner) dialog.findViewById(R.id.selectclass);
                    ArrayAdapter<String> selectclass1_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    selectclass1_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    selectclass1.setAdapter(selectclass1_adapter);
                    selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Rebuilds the shared subject URL for the class chosen in the dialog.
                            scid1 = cid1[i];
                            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid1 + "&AdminId=" + Global.Admin_id;
                            // The innermost enclosing class that declares JSON_SUBJECT_DATA is the
                            // adapter, so this runs the adapter's version, which fills the
                            // dialog's subject spinner and leaves the filter's untouched.
                            JSON_SUBJECT_DATA();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    subject_spinner1 = (Spinner) dialog.findViewById(R.id.subject_spinner);
                    ArrayAdapter<String> subjectspinner1_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                    subjectspinner1_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_spinner1.setAdapter(subjectspinner1_adapter);
                    subject_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The dialog's subject id and name come from the same index of sid1
                            // and sname1.
                            ssid1 = sid1[i];
                            sub_name1 = sname1[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // Keeps the row's original ids so the list responses can preselect them in the
                    // dialog.
                    academic_id11 = feedlist.get(position).get("ACCADEMIC_ID");
                    class_id11 = feedlist.get(position).get("CLASS_ID");
                    subject_id11 = feedlist.get(position).get("SUBJECT_ID");
                    // The exam's own ids are sent until the dialog's lists come and set them.
                    s_aid1 = academic_id11;
                    scid1 = class_id11;
                    ssid1 = subject_id11;
                    TextView start_date = (TextView) dialog.findViewById(R.id.start_date);
                    TextView start_time = (TextView) dialog.findViewById(R.id.start_time);
                    TextView end_date = (TextView) dialog.findViewById(R.id.end_date);
                    TextView end_time = (TextView) dialog.findViewById(R.id.end_time);
                    // The date part of START_TIME is year-month-day; it is shown formatted and
                    // also split by "-" to seed the date picker.
                    String make_date_time = feedlist.get(position).get("START_TIME");
                    String[] time_split = make_date_time.split("T");
                    String get_date = Global.parseDateToddMMyyyyCal(time_split[0]);
                    start_date.setText(get_date);
                    String getsplit_new_date = time_split[0];
                    String[] gg = getsplit_new_date.split("-");
                    String myear = gg[0];
                    String mmonth = gg[1];
                    String mday = gg[2];
                    // The time part is turned into the display text shown on the start time field,
                    // and the picker later parses that same text.
                    String st_dat = Global.FormateTimeMap0(Global.longconversion1(time_split[1]));
                    start_time.setText(st_dat);
                    String make_date_time1 = feedlist.get(position).get("END_TIME");
                    String[] time_split1 = make_date_time1.split("T");
                    String get_date1 = Global.parseDateToddMMyyyyCal(time_split1[0]);
                    end_date.setText(get_date1);

                    // The end date is split the same way to seed its own picker.
                    String getsplit_new_date1 = time_split1[0];
                    String[] gg1 = getsplit_new_date1.split("-");
                    String myear1 = gg1[0];
                    String mmonth1 = gg1[1];
                    String mday1 = gg1[2];

                    String st_dat1 = Global.FormateTimeMap0(Global.longconversion1(time_split1[1]));
                    end_time.setText(st_dat1);

                    RelativeLayout start_date_rela = (RelativeLayout) dialog.findViewById(R.id.start_date_rela);
                    start_date_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar cal_past = Calendar.getInstance();
                            // Seeds the picker from the exam's stored date rather than from today;
                            // Integer.valueOf accepts leading zeros in the month and day.
                            int edit_day = Integer.valueOf(mday);
                            int edit_month = Integer.valueOf(mmonth);
                            int edit_year = Integer.valueOf(myear);
                            cal_past.add(Calendar.MONTH, 1);
                            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Rebuilds year-month-day text with the month made one-based
                                    // again and hands it to Global for display.
                                    String picked_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    start_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_start_date " + str_start_date);
                                }
                            };
                            // DatePickerDialog counts months from zero, so the one-based stored
                            // month is lowered by one.
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateListener, edit_year, edit_month - 1, edit_day);
                            datePickerDialog.setTitle("Select Date");
                            datePickerDialog.show();

                            // Dates before the current moment cannot be picked, which also applies
                            // when the exam's stored date is already past.
                            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });

                    final RelativeLayout start_time_rela = (RelativeLayout) dialog.findViewById(R.id.start_time_rela);
                    start_time_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker needs 24-hour numbers, so the shown "hh:mm aa" text is
                            // turned into "HH:mm".
                            SimpleDateFormat originalFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                            SimpleDateFormat targatFormat = new SimpleDateFormat("HH:mm", Locale.US);
                            // falls back to the shown text when it cannot be parsed
                            String finalDate = st_dat;
                            try {
                                Log.e("finalDate", "" + targatFormat.format(originalFormat.parse(st_dat)));
                                finalDate = targatFormat.format(originalFormat.parse(st_dat));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Fixed positions in "HH:mm": "14:05" gives "14" and "05", opening the
                            // picker at 14 and 5. Text shorter than five characters would make
                            // substring throw.
                            String histime = finalDate.substring(0, 2);
                            String histime2 = finalDate.substring(3, 5);

                            Calendar mcurrentTime = Calendar.getInstance();
                            // The last argument false opens the picker in 12-hour mode.
                            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    // Turns the 24-hour pick into 12-hour text: hour 0 gives
                                    // "12:mm AM", 12 gives "12:mm PM", 13 gives 13 % 12, shown as
                                    // "01:mm PM".
                                    start_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));

                                }
                            }, Integer.parseInt(histime), Integer.parseInt(histime2), false).show();

                        }
                    });

                    // Works like the start date picker but uses the end date's own year, month and
                    // day.
                    RelativeLayout end_date_rela = (RelativeLayout) dialog.findViewById(R.id.end_date_rela);
                    end_date_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar cal_past = Calendar.getInstance();
                            int edit_day1 = Integer.valueOf(mday1);
                            int edit_month1 = Integer.valueOf(mmonth1);
                            int edit_year1 = Integer.valueOf(myear1);
                            cal_past.add(Calendar.MONTH, 1);
                            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    String picked_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    end_date.setText(Global.parseDateToddMMyyyyCal(picked_date));
                                    Log.i(TAG, "str_end_date " + str_end_date);
                                }
                            };
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateListener, edit_year1, edit_month1 - 1, edit_day1);
                            datePickerDialog.setTitle("Select Date");
                            datePickerDialog.show();

                            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                        }
                    });
                    // Works like the start time picker, seeded from the end time text.
                    final RelativeLayout end_time_rela = (RelativeLayout) dialog.findViewById(R.id.end_time_rela);
                    end_time_rela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SimpleDateFormat originalFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                            SimpleDateFormat targatFormat = new SimpleDateFormat("HH:mm", Locale.US);
                            // falls back to the shown text when it cannot be parsed
                            String finalDate = st_dat1;
                            try {
                                Log.e("finalDate", "" + targatFormat.format(originalFormat.parse(st_dat1)));
                                finalDate = targatFormat.format(originalFormat.parse(st_dat1));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Same fixed positions as for the start time, read from the end time's
                            // "HH:mm" text.
                            String histime = finalDate.substring(0, 2);
                            String histime2 = finalDate.substring(3, 5);

                            Calendar mcurrentTime = Calendar.getInstance();
                            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    boolean isPM = (selectedHour >= 12);
                                    end_time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
                                    Log.i(TAG, "end_time" + " " + end_get_time);

                                }
                            }, Integer.parseInt(histime), Integer.parseInt(histime2), false).show();

                        }
                    });
                    // Duration is sent as the raw text of this field.
                    EditText input_exam_duration = (EditText) dialog.findViewById(R.id.input_exam_duration);
                    input_exam_duration.setText(feedlist.get(position).get("OEXAM_DURATION"));
                    TextView allow_pause = (TextView) dialog.findViewById(R.id.allow_pause);
                    // typ_str starts as the row's STATUS so the current status is what gets sent
                    // if the spinner is not changed.
                    typ_str = feedlist.get(position).get("STATUS");
                    Spinner type_spinner = (Spinner) dialog.findViewById(R.id.status);
                    String status_list = "";
                    // The current status is listed first so the spinner opens on it: "0" gives
                    // UnPublished then Published, and "1" gives the reverse.
                    if (typ_str.equals("0")) {
                        status_list = "UnPublished~Published~";
                    } else if (typ_str.equals("1")) {
                        status_list = "Published~UnPublished~";
                    }
                    // Split drops the trailing tilde, leaving the two labels.
                    type = status_list.split("~");
                    ArrayAdapter<String> typ_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type);
                    typ_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    type_spinner.setAdapter(typ_adapter);
                    type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Maps the label back to the code the server uses: UnPublished becomes
                            // "0" and Published becomes "1".
                            typ_str = type[position];
                            if (type[position].equals("UnPublished")) {
                                typ_str = String.valueOf(0);
                            } else if (type[position].equals("Published")) {
                                typ_str = String.valueOf(1);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    // The save button checks the form, compares start and end, and sends the
                    // update through upload_mark_postnew.
                    FloatingActionButton save_button = (FloatingActionButton) dialog.findViewById(R.id.fab);
                    save_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saving requires the title, both dates, both times and the duration
                            // to be non-empty. The description is sent as the field shows it.
                            if (!input_exam_title.getText().toString().isEmpty() && !start_date.getText().toString().isEmpty() && !start_time.getText().toString().isEmpty()
                                    && !end_date.getText().toString().isEmpty() && !end_time.getText().toString().isEmpty() && !input_exam_duration.getText().toString().isEmpty()) {
                                Log.i(TAG, "equal start_time " + " " + start_time.getText().toString());
                                Log.i(TAG, "equal end_time " + " " + end_time.getText().toString());
                                // Converts the shown dates with the local parser, which reads
                                // dd/MMM/yyyy and writes yyyy-MM-dd; text it cannot parse yields
                                // an empty string.
                                str_new_start_date = parseDateToddMMyyyyCal(start_date.getText().toString());
                                str_new_end_date = parseDateToddMMyyyyCal(end_date.getText().toString());

                                try {
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                                    Date date = displayFormat.parse(start_time.getText().toString());
                                    Date date1 = displayFormat.parse(end_time.getText().toString());
                                    // "HH:mm" is fixed-width 24-hour text, so compareTo on Stime24
                                    // and Etime24 orders times correctly: "09:30" sorts before
                                    // "14:05". If parsing throws, nothing is saved.
                                    Stime24 = parseFormat.format(date);
                                    Etime24 = parseFormat.format(date1);
                                    Log.i(TAG, "Stime24 " + " in 24 hour format : " + Stime24);
                                    Log.i(TAG, "Etime24" + " in 24 hour format : " + Etime24);

                                } catch (Exception e) {
                                    System.out.println("Exception : " + e.getMessage());
                                    Log.i(TAG, "Exception " + e.toString());
                                    Toast.makeText(getActivity(), "Please select valid times", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Builds the START_TIME and END_TIME values sent to the server
                                // from Global's conversion of the shown date plus the shown
                                // 12-hour time text.
                                String start_send = Global.parseDateToddMMyyyy1(start_date.getText().toString()) + " " + start_time.getText().toString();
                                String End_send = Global.parseDateToddMMyyyy1(end_date.getText().toString()) + " " + end_time.getText().toString();
                                // yyyy-MM-dd text is fixed width, so string order matches date
                                // order; an equal result means the same day and hands the check
                                // over to the times.
                                if (str_new_start_date.compareTo(str_new_end_date) == 0) {
                                    // Same day: the save is refused only when the start time sorts
                                    // after the end time, so equal times pass. For example Stime24
                                    // "14:05" against Etime24 "09:30" compares positive, and the
                                    // toast shows.
                                    if (Stime24.compareTo(Etime24) >= 0 && Stime24.compareTo(Etime24) != 0) {
                                        Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.i(TAG, "equal time then  ");
                                        upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), start_send, End_send, input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("OEXAM_ID"));
                                    }
                                } else if (str_new_start_date.compareTo(str_new_end_date) > 0) {
                                    // A start date after the end date is refused whatever the
                                    // times are.
                                    Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                                } else if (str_new_start_date.compareTo(str_new_end_date) < 0) {
                                    // A start date before the end date saves without comparing the
                                    // times.
                                    Log.i(TAG, "less equal time then  ");
                                    upload_mark_postnew(input_exam_title.getText().toString(), input_exam_description.getText().toString(), start_send, End_send, input_exam_duration.getText().toString(), typ_str, feedlist.get(position).get("OEXAM_ID"));
                                }
                            } else {
                                Log.i(TAG, "Failed ");
                                Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Loads the year and class lists for this dialog; the responses preselect the
                    // row's year and class.
                    JSON_SEND_PROGRESS_REPORT1();
                    dialog.show();
                }
            });


            // Deleting asks for confirmation and then checks connectivity before sending.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setMessage("Are you sure want to Delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked only after the user confirms, so an
                                    // offline device gets the retry prompt instead of a failing
                                    // request.
                                    if (checkinternet()) {
                                        dialog.dismiss();
                                        // Builds the delete URL from this row's exam id, captured
                                        // by position when the row was bound.
                                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                                        Delete_method(GET_DELETE_FROM_LIST_URL);
                                    } else {
                                        // Offline: shows a prompt whose Continue button repeats
                                        // this check.
                                        useralert_delete(position);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dd = b.create();
                    dd.setTitle("Delete");
                    dd.show();

                }
            });

            // A published exam ("1") hides the publish button; any other status shows it with the
            // label "Published".
            if (feedlist.get(position).get("STATUS").equals("1")) {
                holder.publish_button.setVisibility(View.GONE);
            } else {
                holder.publish_button.setText("Published");
                holder.publish_button.setVisibility(View.VISIBLE);
            }
            // The publish request sends only the exam id and does not pass a target status.
            holder.publish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setMessage("Are You sure to change exam status ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=";
                                    // The URL is rebuilt from its base with this row's exam id on
                                    // every confirmation.
                                    Status_Change_url = Global.url + "OnlineExam/OnlineExamPublish?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                                    Publish_Status(Status_Change_url);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dd = b.create();
                    dd.setTitle("Change Status");
                    dd.show();

                    Log.i(TAG, "Button_clicked");
                }
            });

            holder.buttondetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result URL is built here, and the screen that opens it receives it as an
                    // extra.
                    resutl_url = Global.url + "OnlineExam/OnlineExamResult?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("Resutl_url", resutl_url);
                    // Year and class come from the main filter spinners, not from the row, while
                    // the exam id comes from the row.
                    intent.putExtra("ACCADEMIC_ID", s_aid);
                    intent.putExtra("CLASS_ID", scid);
                    intent.putExtra("OEXAM_ID", feedlist.get(position).get("OEXAM_ID"));
                    startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list this adapter was built with.
            return feedlist.size();
        }

        /**
         * Holds the row's views so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3;
            RelativeLayout edit_image, delete_image;
            Button publish_button, buttondetails;

            public ViewHolder(View v) {
                super(v);
                input1 = (TextView) v.findViewById(R.id.input1);
                input2 = (TextView) v.findViewById(R.id.input2);
                input3 = (TextView) v.findViewById(R.id.input3);
                edit_image = (RelativeLayout) v.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) v.findViewById(R.id.delete_image);
                // The publish button uses the layout id buttonclose.
                publish_button = (Button) v.findViewById(R.id.buttonclose);
                buttondetails = (Button) v.findViewById(R.id.buttondetails);
            }
        }

        /**
         * Fetches years and classes for the edit dialog and preselects the row's year and class.
         * It runs each time a dialog opens and fills only the fields ending in 1.
         */
        private void JSON_SEND_PROGRESS_REPORT1() {
            CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Process the JSON
                    accademic_id1 = "";
                    // Reset so values from an earlier dialog do not carry over.
                    accademic_time1 = "";
                    class_Id1 = "";
                    class_name1 = "";
                    exam_name1 = "";
                    exam_id1 = "";
                    try {
                        JSONArray years = response.getJSONArray("Years");
                        for (int i = 0; i < years.length(); i++) {
                            JSONObject cc4 = years.getJSONObject(i);
                            // Same tilde joining as the filter loader, kept in the dialog's own
                            // fields.
                            accademic_id1 = accademic_id1 + cc4.getString("ACCADEMIC_ID") + "~";
                            accademic_time1 = accademic_time1 + cc4.getString("ACCADEMIC_TIME") + "~";
                        }
                        try {
                            aidd1 = accademic_id1.split("~");
                            aname1 = accademic_time1.split("~");
                            academic1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname1));
                            // Selects the position whose id matches the row's year; the selection
                            // listener then copies that id into s_aid1.
                            for (int i = 0; i < aidd1.length; i++) {
                                if (academic_id11.equals(aidd1[i])) {
                                    academic1.setSelection(i);
                                    Log.i(TAG, "studid " + i);
                                }
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "Exception " + e);
                        }

                        // Class parsing runs even when the year step above failed, since that step
                        // has its own try.
                        JSONArray classes = response.getJSONArray("Class");
                        for (int i = 0; i < classes.length(); i++) {
                            JSONObject cc4 = classes.getJSONObject(i);
                            class_Id1 = class_Id1 + cc4.getString("CLASS_ID") + "~";
                            class_name1 = class_name1 + cc4.getString("CLASS_NAME") + "~";
                        }
                        try {
                            cid1 = class_Id1.split("~");
                            cname1 = class_name1.split("~");
                            // Preselecting the row's class fires the class listener, which loads
                            // that class's subjects for the dialog.
                            selectclass1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname1));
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
                        // A missing array skips the rest, leaving the dialog's spinners empty and
                        // s_aid1, scid1 and ssid1 as the row's ids.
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
                    Map<String, String> param_name = new HashMap<>();
                    return param_name;
                }
            };
            addtoRequestQueue(jsonObjectRequest1);
        }

        /**
         * The dialog's subject loader; it is reached from the dialog's class listener with
         * GET_Subject_url already set for the chosen class.
         */
        private void JSON_SUBJECT_DATA() {
            CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Reset so only this response's subjects are joined.
                    subject_id1 = "";
                    subject_name1 = "";

                    try {
                        JSONArray subjects = response.getJSONArray("Subjects");
                        for (int i = 0; i < subjects.length(); i++) {
                            JSONObject cc = subjects.getJSONObject(i);
                            // Pulling items from the array
                            subject_id1 = subject_id1 + cc.getString("SUBJECT_ID") + "~";
                            subject_name1 = subject_name1 + cc.getString("SUBJECT_NAME") + "~";

                        }
                        try {

                            // sid1 and sname1 stay index-aligned for the dialog's subject
                            // listener.
                            sid1 = subject_id1.split("~");
                            sname1 = subject_name1.split("~");
                            subject_spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname1));
                            // Selects the row's original subject when this class offers it;
                            // otherwise the first subject stays selected, and its listener sets
                            // ssid1.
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
                    Map<String, String> param_name = new HashMap<>();
                    return param_name;
                }
            };
            addtoRequestQueue(jsonObjectRequest1);
        }

        /**
         * Offered when the device is offline at delete time; Continue re-checks the network and
         * deletes the same row once a connection is present.
         */
        public void useralert_delete(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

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

            // Still offline on Continue opens a new copy of this prompt, so the user can retry as
            // often as needed.
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        dialog.dismiss();
                        // Uses the same position as the original delete, so the same exam is
                        // targeted.
                        GET_DELETE_FROM_LIST_URL = Global.url + "OnlineExam/OnlineExamDelete?OexamId=" + feedlist.get(position).get("OEXAM_ID");
                        Delete_method(GET_DELETE_FROM_LIST_URL);
                    } else {
                        useralert_delete(position);
                    }
                }
            });

            // Cancel only closes the prompt; nothing is deleted.
            builder.setNegativeButton("Cancel", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Sends the edited exam to UpdateOnlineExam. The duration argument is the duration field's
     * text, and estatus is "0" or "1" from the status spinner. On SUCCESS it closes the edit
     * dialog and reloads the current list.
     */
    private void upload_mark_postnew(final String ename, final String edescription, final String estart_time, final String eend_time, final String duration, final String estatus, final String eexam_id) {
        // Sent as a JSON body with POST, unlike the GET calls above.
        String url = Global.url + "OnlineExam/UpdateOnlineExam";
        // These logs print the filter ids, while the body below carries the ids chosen in the
        // dialog.
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "CLASS_ID" + " " + scid);
        Log.i(TAG, "SUBJECT_ID " + ssid);
        Log.i(TAG, "ADMIN_ID " + Global.Admin_id);
        Log.i(TAG, "OEXAM_NAME " + ename);
        Log.i(TAG, "OEXAM_DESCRIPTION " + edescription);
        Log.i(TAG, "START_TIME " + estart_time);
        Log.i(TAG, "END_TIME" + " " + eend_time);
        Log.i(TAG, "OEXAM_DURATION" + " " + duration);
        Log.i(TAG, "STATUS" + " " + estatus);
        Log.i(TAG, "OEXAM_ID" + " " + eexam_id);
        // The progress dialog is removed on every response and error path below.
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put("ADMIN_ID", (Global.Admin_id));
        // The year, class and subject ids come from the dialog, seeded with the exam's own ids
        // when it opened.
        params.put("ACCADEMIC_ID", (s_aid1));
        params.put("CLASS_ID", (scid1));
        params.put("SUBJECT_ID", (ssid1));
        params.put("OEXAM_NAME", ename);
        params.put("OEXAM_DESCRIPTION", edescription);
        params.put("START_TIME", estart_time);
        params.put("END_TIME", eend_time);
        params.put("OEXAM_DURATION", duration);
        // The pause allowance is always sent as "5"; the row's ALLOWED_PAUSE is not read.
        params.put("ALLOWED_PAUSE", ("5"));
        params.put("STATUS", estatus);
        params.put("OEXAM_ID", eexam_id);

        // The map becomes a JSON object whose values are all strings, for example "STATUS":"1".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressStop();
                    // A missing RESULT key throws and falls into the catch, which shows the
                    // generic error toast.
                    String RESULT = response.getString("RESULT");
                    if (RESULT.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Exam Updated Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // Reloads using GET_LIST_URL, which holds the filter from the last load;
                        // an exam moved to another year, class or subject no longer appears in the
                        // reloaded list.
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST(GET_LIST_URL);
                    } else if (RESULT.equals("EXIST")) {
                        // On "EXIST" the dialog stays open so the values can be changed and saved
                        // again.
                        Toast.makeText(getActivity(), "Exam Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other result shows this toast and also leaves the dialog open.
                        Toast.makeText(getActivity(), "Exam Creation Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString() + "");
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, error.toString() + "");
                progressStop();
                // The activity may be gone by the time the error arrives, so the toast is skipped
                // then.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Declares the body as UTF-8 JSON.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Shows a ProgressBarDialog fragment under its TAG; progressStop finds and removes it by that
     * tag.
     */
    private void progressStart() {
        // custom dialog
        final ProgressBarDialog dialogFragment = new ProgressBarDialog();

        FragmentTransaction fragmentTransaction = null;
        // Skipped when the fragment has no manager, for example when detached, and then no dialog
        // is shown.
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialogFragment.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog found by its tag; with no such dialog it does nothing.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (f != null) {
                // commitAllowingStateLoss lets the removal go ahead even after the activity has
                // saved its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {

            // Uses the application context, so the service lookup does not hold the activity.
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // The result is true only when the mobile or the Wi-Fi network is connected. It is false
        // when the fragment is detached.
        return cm != null && ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }


    /**
     * Sends the publish request for one exam. A RESULT of "0" counts as success here and reloads
     * the list from GET_LIST_URL.
     */
    private void Publish_Status(String publishurl) {
        progressStart();
        Log.i(TAG, "Publish_Status " + publishurl);
        CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, publishurl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is removed before parsing so it goes away whatever the response
                // holds.
                progressStop();
                try {
                    String RESULT = response.getString("RESULT");
                    if (RESULT.equals("0")) {
                        Toast.makeText(getActivity(), "Exam Successfully Published", Toast.LENGTH_SHORT).show();
                        // A new progress dialog and a fresh list start the reload, as
                        // GET_JSON_LIST expects.
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST(GET_LIST_URL);
                    } else {
                        // Any RESULT other than "0" leaves the list unchanged.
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
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param_name = new HashMap<>();
                return param_name;
            }
        };
        addtoRequestQueue(jsonObjectRequest1);
    }

    /**
     * Sends the delete request for one exam, using the same RESULT convention as publishing: "0"
     * means the exam was deleted.
     */
    private void Delete_method(String deleteurl1) {
        progressStart();
        Log.i(TAG, "DELETE " + deleteurl1);
        CustomRequest jsonObjectRequest1 = new CustomRequest(Request.Method.GET, deleteurl1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String RESULT = response.getString("RESULT");
                    if (RESULT.equals("0")) {
                        Toast.makeText(getActivity(), "Exam Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // Reloads the current filter's list so the deleted row disappears.
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST(GET_LIST_URL);
                    } else {
                        // On failure the row stays and only the toast is shown.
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
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param_name = new HashMap<>();

                return param_name;
            }
        };
        addtoRequestQueue(jsonObjectRequest1);
    }

    /**
     * Turns dd/MMM/yyyy text into yyyy-MM-dd, a two-digit day, an abbreviated month name and a
     * four-digit year becoming zero-padded numbers. Month names are read in the device's default
     * locale, and unparseable text returns an empty string instead of throwing.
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
