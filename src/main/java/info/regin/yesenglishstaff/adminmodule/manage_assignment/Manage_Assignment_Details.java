/*
 * Runs an admin screen that lists homework and assignments for a chosen year, class and subject,
 * and lets the user add, edit, delete or open a submission report for each one. Loading runs as a
 * chain of Volley GET calls. The page-load call fills the year and class spinners. Choosing a
 * class fetches its subjects, and choosing a subject fetches the assignment list into feedlist,
 * which the inner adapter then renders. The spinner selections are stored in s_aid, scid and ssid,
 * and every later list request is built from them. Every request is tagged with TAG so that
 * onDestroy can cancel whatever is still pending.
 */
package info.regin.yesenglishstaff.adminmodule.manage_assignment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also serves as the swipe-to-refresh listener, so a pull gesture runs onRefresh
 * with the current year, class and subject ids.
 */
public class Manage_Assignment_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Request tag and log tag. addtoRequestQueue stamps every request with it, and onDestroy
     * cancels by it, so the two uses must stay identical.
     */
    public static String TAG = "Manage_Assignment_Details";
    private Spinner academic;
    /**
     * Parallel arrays built from the years response: aidd[i] is the id behind the label aname[i]
     * shown at spinner position i.
     */
    String[] aidd, aname;
    String accademic_id, accademic_time;
    String class_Id, class_name;
    private Spinner selectclass;
    String[] cid, cname;
    private Spinner subject_spinner;
    RecyclerView recyclerView;
    /**
     * Rows of the current assignment list, one map per assignment keyed by the server field names.
     * GET_JSON_LIST uses replacement of this reference to detect stale responses, so each new load
     * must assign a new list rather than clear the old one.
     */
    ArrayList<HashMap<String, String>> feedlist;
    String exam_name, exam_id;
    FloatingActionButton fab;
    String subject_id, subject_name;
    String[] sid, sname;
    SwipeRefreshLayout swipeLayout;
    RequestQueue mRequestQueue;
    /**
     * Built once when the fragment is constructed, so it carries whatever Global.Admin_id held at
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * These URL fields are overwritten with full query strings before each use. The initial values
     * are only prefixes.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    String GET_Assignment_list_url = Global.url + "Assignment/AssignmentList?AccademicId=";
    String Report_url = Global.url + "Assignment/AssignmentSubmissionList?AssignmentId=";
    private EditText input_assignment_name, input_assignment_desc, input_assignment_outoff_mark;
    private Spinner status;
    RelativeLayout end_date_rela, start_date_rela;
    TextView start_date, end_date;

    /**
     * Current selections: s_aid is the year, scid the class, ssid the subject. An empty ssid means
     * no subject has been picked yet, which the year listener checks before it reloads.
     */
    String str_start_date = "", str_end_date = "", s_aid = "", scid = "", ssid = "", sub_name = "";

    String[] type = {"Publish", "UnPublish"};
    String str_type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared under an exam-details name but holds the three spinners, the list,
        // the swipe container and the add button used here.
        View rootView = inflater.inflate(R.layout.online_manage_exam_details, container, false);

        // Assumes the host activity is Dashboard; the cast fails in any other host.
        Dashboard drawerActivity = (Dashboard) getActivity();
        drawerActivity.setActionBarTitle("Manage HW/Assignment");

        // The add button opens the create screen. The list is not refreshed automatically on
        // return.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), Create_AssignmentAdd_Activity.class);
                startActivity(myIntent);
            }
        });

        // Pulling down calls onRefresh on this fragment.
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        academic = (Spinner) rootView.findViewById(R.id.academic);
        selectclass = (Spinner) rootView.findViewById(R.id.selectclass);
        subject_spinner = (Spinner) rootView.findViewById(R.id.subject_spinner);

        // Starts with an empty adapter. JSON_SEND_PROGRESS_REPORT replaces it once the years
        // arrive, and aidd stays null until then.
        final ArrayAdapter academic_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        academic_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(academic_arr);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Once a subject is chosen, the list is reloaded for the new year.
                s_aid = aidd[position];
                // Skips the reload during the initial spinner setup, when no subject has been
                // chosen yet; the subject listener performs the first load.
                if (!ssid.equals("")) {
                    onRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter selectclass_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        selectclass_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(selectclass_arr);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the parallel cid array built in JSON_SEND_PROGRESS_REPORT, so
                // cid and cname must have the same length and order.
                scid = cid[position];
                // Each class selection rebuilds the full subject URL from scratch, so repeated
                // selections never stack parameters.
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final ArrayAdapter subject_spinner_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        subject_spinner_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_spinner_arr);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Store both the subject id and its name; the year listener and onRefresh rely on
                // ssid being set here.
                ssid = sid[position];
                sub_name = sname[position];
                // Shows the progress dialog before the request; GET_JSON_LIST dismisses it on
                // success, failure, parse error or stale response.
                progressStart();
                // A fresh list makes any in-flight response for an older selection stale, since
                // that response still holds the previous list reference.
                feedlist = new ArrayList<>();
                // Built from the stored year and class ids. If the year spinner has not reported a
                // selection yet, s_aid is still empty in the query.
                GET_Assignment_list_url = Global.url + "Assignment/AssignmentList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                GET_JSON_LIST();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Hides the add button during any scroll movement in either direction, and shows it again
        // when scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // If scroll down
                if (dy > 0) {
                    // Hide the fab
                    fab.hide();
                }
                // If scroll up
                else if (dy < 0) {
                    // Hide the fab as well
                    if (fab.isShown())
                        fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state brings the button back; dragging and settling leave it
                // hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Show the fab
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Starts the loading chain: years and classes first, then subjects and the list as the
        // spinners report their selections.
        JSON_SEND_PROGRESS_REPORT();
        Log.i(TAG, "reload_id " + Global.reload_id);
        // Global.reload_id is set to SUCCESS elsewhere; reload resets it, so this branch runs once
        // per time that flag is set.
        if (Global.reload_id.equals("SUCCESS")) {
            reload();
        }

        return rootView;
    }

    /**
     * Fetches the assignment list for GET_Assignment_list_url and appends each entry to feedlist,
     * then installs a new adapter over that list. Callers must call progressStart and assign a new
     * feedlist first, because every exit path here calls progressStop and the stale check compares
     * against the list captured at call time.
     */
    private void GET_JSON_LIST() {
        // Captures the list that was current when this request was sent, so the response can tell
        // whether a newer load has replaced it since.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsObjRequest = new CustomRequest
                (Request.Method.GET, GET_Assignment_list_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // A later load (a year picked, a refresh) has replaced feedlist: this answer is stale.
                        if (requestList != feedlist) {
                            progressStop();
                            return;
                        }
                        try {
                            // A missing AssignmentList array or any missing field throws
                            // JSONException, and the catch then drops the whole response. Rows
                            // added before the failure stay in feedlist but are never shown.
                            JSONArray jsonArray = result.getJSONArray("AssignmentList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ASSIGNMENT_ID", jsonObject.getString("ASSIGNMENT_ID"));
                                map.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                                map.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                                map.put("SUBJECT_ID", jsonObject.getString("SUBJECT_ID"));
                                map.put("ASSIGNMENT_NAME", jsonObject.getString("ASSIGNMENT_NAME"));
                                map.put("ASSIGNMENT_DESCRIPTION", jsonObject.getString("ASSIGNMENT_DESCRIPTION"));
                                map.put("ASSIGNMENT_OUTOFF_MARK", jsonObject.getString("ASSIGNMENT_OUTOFF_MARK"));
                                map.put("START_DATE", jsonObject.getString("START_DATE"));
                                map.put("END_DATE", jsonObject.getString("END_DATE"));
                                map.put("CREATED_DATE", jsonObject.getString("CREATED_DATE"));
                                map.put("MODIFIED_DATE", jsonObject.getString("MODIFIED_DATE"));
                                map.put("ADMIN_ID", jsonObject.getString("ADMIN_ID"));
                                map.put("STATUS", jsonObject.getString("STATUS"));
                                map.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", jsonObject.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                                map.put("ASSIGNMENT_FILE", jsonObject.getString("ASSIGNMENT_FILE"));
                                map.put("TOTAL_SUBMIT", jsonObject.getString("TOTAL_SUBMIT"));
                                map.put("TOTAL_STUDENT", jsonObject.getString("TOTAL_STUDENT"));
                                // Fields are copied as strings in server order; the adapter and
                                // the edit screen read them back by these exact keys.
                                feedlist.add(map);
                            }

                            progressStop();
                            // A new adapter is created per load rather than notifying the old one,
                            // because each adapter keeps its own reference to the list it was
                            // given.
                            Manage_Assignment_Details_Adapter adapter = new Manage_Assignment_Details_Adapter(feedlist, getActivity());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            // A parse failure leaves the previous adapter, if any, on screen.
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
                return new HashMap<>();
            }
        };

        addtoRequestQueue(jsObjRequest);
    }


    /**
     * Loads the page data that fills the year and class spinners. Setting the class adapter leads
     * the spinner to report a selection, which starts the subject fetch and, in turn, the list
     * load.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest = new CustomRequest
                (Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // Clears the accumulators so that a repeated call does not append to the
                        // previous ids.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {
                            JSONArray jsonArray = result.getJSONArray("Years");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Ids and labels are joined with "~" and split afterwards, so no
                                // id or name may contain "~" or the parallel arrays fall out of
                                // step.
                                accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            try {
                                // split drops trailing empty strings, so "A~B~" gives two entries.
                                // With no years at all, "" splits into a single empty entry, which
                                // leaves one blank spinner item.
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // Replacing the adapter resets the year spinner to its first
                                // entry, which sets s_aid through the listener.
                                ArrayAdapter accArray_adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                academic.setAdapter(accArray_adapter);
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                            //===Class ID List=========
                            JSONArray class_Id_Array = result.getJSONArray("Class");
                            // Same join-then-split scheme as the years, applied to the Class array
                            // of the same response.
                            for (int i1 = 0; i1 < class_Id_Array.length(); i1++) {
                                JSONObject jsonObject = class_Id_Array.getJSONObject(i1);
                                class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                            }
                            try {
                                // cid and cname must be assigned before the class spinner fires
                                // its listener, which indexes cid by position; that is why the
                                // adapter is set only after the split.
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                ArrayAdapter cidArray = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                                selectclass.setAdapter(cidArray);
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        } catch (JSONException e) {
                            // This toast shows on JSON errors in either array. A missing Class
                            // array therefore still leaves the years filled in.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Fetches the subjects of the selected class and rebuilds the subject spinner. The spinner's
     * resulting selection triggers the assignment list load.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsObjRequest = new CustomRequest
                (Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // Reset on every call so that the subjects of a previously chosen class do
                        // not carry over.
                        subject_id = "";
                        subject_name = "";
                        try {
                            JSONArray jsonArray = result.getJSONArray("Subjects");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                            }
                            try {
                                // Same "~" split rule as the years and classes: sid[i] pairs with
                                // sname[i], and an empty subject list yields one blank entry.
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                // Assigning sid before the new adapter keeps the subject listener
                                // from reading an outdated array.
                                ArrayAdapter subjectArray = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname);
                                subject_spinner.setAdapter(subjectArray);

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Common entry point for every request on this screen: it tags the request for cancellation
     * and applies a single-attempt retry policy.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // The arguments mean a timeout of Global.timeoutms, zero retries and a backoff of 1.0, so
        // a timed-out request fails at once into its error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue lazily on first use. onDestroy nulls it, so a later call would create a
     * fresh queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog under its TAG so that progressStop can find it. Nothing is shown
     * when the fragment has no manager, for example when it is detached.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        // getFragmentManager can return null while the fragment is not attached, hence the guard
        // before starting a transaction.
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        // For a little polish, specify a transition animation
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes one progress dialog found by its tag, using a state-loss-tolerant commit so that a
     * response arriving after the state is saved does not throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Each progressStart adds another dialog under the same tag. This lookup removes only
            // one of them per call.
            ProgressBarDialog newFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (newFragment != null) {
                getFragmentManager().beginTransaction().remove(newFragment).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Inner holder for one assignment row: six text views, plus the edit and delete areas and the
     * report button wired up in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView input1, input2, input3, input4, input5, input6;
        RelativeLayout edit_image, delete_image;
        Button button_report;

        public ViewHolder(View itemView) {
            super(itemView);
            input1 = (TextView) itemView.findViewById(R.id.input1);
            input2 = (TextView) itemView.findViewById(R.id.input2);
            input3 = (TextView) itemView.findViewById(R.id.input3);
            input4 = (TextView) itemView.findViewById(R.id.input4);
            input5 = (TextView) itemView.findViewById(R.id.input5);
            input6 = (TextView) itemView.findViewById(R.id.input6);
            edit_image = (RelativeLayout) itemView.findViewById(R.id.edit_image);
            delete_image = (RelativeLayout) itemView.findViewById(R.id.delete_image);
            button_report = (Button) itemView.findViewById(R.id.button_report);
        }
    }


    /**
     * Renders the assignment rows and attaches the edit, delete and report actions, reading from
     * the list reference passed in at creation.
     */
    private class Manage_Assignment_Details_Adapter extends RecyclerView.Adapter<ViewHolder> {

        Context activity;
        /**
         * Shadows the fragment's feedlist: inside the adapter this name means the list the adapter
         * was built with, not whichever list the fragment currently holds.
         */
        ArrayList<HashMap<String, String>> feedlist;

        public Manage_Assignment_Details_Adapter(ArrayList<HashMap<String, String>> feedlist, Context activity) {
            this.feedlist = feedlist;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View layoutView = null;
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_assignment_list_adapter, parent, false);
            return new ViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // Each row shows the name and description, the formatted start and end dates, the
            // out-of mark and the submitted-versus-total count.
            viewHolder.input1.setText(feedlist.get(position).get("ASSIGNMENT_NAME"));
            viewHolder.input2.setText(feedlist.get(position).get("ASSIGNMENT_DESCRIPTION"));
            // The date string must contain a "T" separating the date from the time; without one,
            // index 1 does not exist and binding throws. For example, "D" + "T" + "H" becomes "D
            // H" before conversion.
            String[] splitted_date3 = feedlist.get(position).get("START_DATE").split("T");
            String st_dd3 = splitted_date3[0];
            String st_t3 = splitted_date3[1];
            String con_str_date3 = st_dd3 + " " + st_t3;
            // The date and time are rejoined with a space and passed through Global.longconversion
            // and then FormattedDate4 to produce the displayed text.
            Long get_date3 = Global.longconversion(con_str_date3);
            String st_date3 = Global.FormattedDate4(get_date3);
            viewHolder.input3.setText("Start Date : " + st_date3);

            String[] splitted_date4 = feedlist.get(position).get("END_DATE").split("T");
            String ed_dd4 = splitted_date4[0];
            String ed_t4 = splitted_date4[1];
            String con_str_date4 = ed_dd4 + " " + ed_t4;
            Long get_date4 = Global.longconversion(con_str_date4);
            String ed_date4 = Global.FormattedDate4(get_date4);
            viewHolder.input4.setText("End Date : " + ed_date4);

            // Built from TOTAL_SUBMIT and TOTAL_STUDENT as raw strings, for example "3" and "40"
            // become "3 / 40".
            viewHolder.input5.setText("Out-Off Mark : " + feedlist.get(position).get("ASSIGNMENT_OUTOFF_MARK"));
            viewHolder.input6.setText("Total Submission " + feedlist.get(position).get("TOTAL_SUBMIT") + " / " + feedlist.get(position).get("TOTAL_STUDENT"));


            // Each listener captures the position at bind time and reads the row through it when
            // clicked.
            viewHolder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "ASSIGNMENT_ID " + feedlist.get(position).get("ASSIGNMENT_ID"));

                    Intent intent = new Intent(getActivity(), Create_AssignmentUpdate_Activity.class);
                    // Passes the raw row fields to the update screen. START_DATE and END_DATE go
                    // in their unformatted server form.
                    intent.putExtra("ASSIGNMENT_ID", feedlist.get(position).get("ASSIGNMENT_ID"));
                    intent.putExtra("ACCADEMIC_ID", feedlist.get(position).get("ACCADEMIC_ID"));
                    intent.putExtra("CLASS_ID", feedlist.get(position).get("CLASS_ID"));
                    intent.putExtra("SUBJECT_ID", feedlist.get(position).get("SUBJECT_ID"));
                    intent.putExtra("ASSIGNMENT_NAME", feedlist.get(position).get("ASSIGNMENT_NAME"));
                    intent.putExtra("ASSIGNMENT_DESCRIPTION", feedlist.get(position).get("ASSIGNMENT_DESCRIPTION"));
                    intent.putExtra("ASSIGNMENT_OUTOFF_MARK", feedlist.get(position).get("ASSIGNMENT_OUTOFF_MARK"));
                    intent.putExtra("START_DATE", feedlist.get(position).get("START_DATE"));
                    intent.putExtra("END_DATE", feedlist.get(position).get("END_DATE"));
                    intent.putExtra("STATUS", feedlist.get(position).get("STATUS"));
                    intent.putExtra("ASSIGNMENT_FILE", feedlist.get(position).get("ASSIGNMENT_FILE"));
                    intent.putExtra("TOTAL_SUBMIT", feedlist.get(position).get("TOTAL_SUBMIT"));
                    intent.putExtra("TOTAL_STUDENT", feedlist.get(position).get("TOTAL_STUDENT"));
                    startActivity(intent);
                }
            });


            // Asks for confirmation first; only the Yes button builds the delete URL and calls
            // Delete_method.
            viewHolder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The assignment id is read from the row at click time through
                                    // the captured position.
                                    String assurl = Global.url + "Assignment/AssignmentDelete?AssignmentId=" + feedlist.get(position).get("ASSIGNMENT_ID");
                                    Delete_method(assurl);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });

            // Opens the submission report for this assignment, passing the full report URL along
            // with the ids.
            viewHolder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the shared Report_url field on every click, so it always holds
                    // the URL of the last report opened.
                    Report_url = Global.url + "Assignment/AssignmentSubmissionList?AssignmentId=" + feedlist.get(position).get("ASSIGNMENT_ID");

                    Intent intent_report = new Intent(getActivity(), Report_Assignment_View.class);
                    intent_report.putExtra("Report_url", Report_url);
                    // The year and class passed here come from the current spinner selections, not
                    // from the row's own ACCADEMIC_ID and CLASS_ID.
                    intent_report.putExtra("ACCADEMIC_ID", s_aid);
                    intent_report.putExtra("CLASS_ID", scid);
                    intent_report.putExtra("ASSIGNMENT_ID", feedlist.get(position).get("ASSIGNMENT_ID"));
                    startActivity(intent_report);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the size of the list given at construction; rows added to that same list by a
            // later response count here as well.
            return feedlist.size();
        }
    }


    /**
     * Calls the delete URL and, when the server answers RESULT "0", reloads the list using the
     * last built GET_Assignment_list_url.
     */
    private void Delete_method(String assurl) {

        // Shown for the delete call itself; the success branch closes it and then opens a second
        // one for the reload.
        progressStart();
        Log.i(TAG, "DELETE " + assurl);

        CustomRequest jsObjRequest = new CustomRequest
                (Request.Method.GET, assurl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        progressStop();
                        try {
                            String res = result.getString("RESULT");
                            // Only the string "0" counts as success. Any other RESULT value shows
                            // the failure toast and leaves the list as it is.
                            if (res.equals("0")) {
                                Toast.makeText(getActivity(), "Assignment Deleted Successfully", Toast.LENGTH_SHORT).show();
                                progressStart();
                                // A new list makes any older pending list response stale before
                                // the reload starts.
                                feedlist = new ArrayList<>();
                                GET_JSON_LIST();
                            } else {
                                Toast.makeText(getActivity(), "Assignment Deletion Failed", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Only logs and resets the shared reload flag to "0"; it does not fetch anything itself.
     */
    public void reload() {
        Log.i(TAG, "reloading ");
        Global.reload_id = "0";
    }


    /**
     * Reloads the list for the stored year, class and subject. It is called by the pull gesture
     * and by the year spinner once a subject has been chosen.
     */
    @Override
    public void onRefresh() {
        progressStart();
        feedlist = new ArrayList<>();
        GET_Assignment_list_url = Global.url + "Assignment/AssignmentList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
        GET_JSON_LIST();
        // The swipe indicator is cleared right away, and the progress dialog covers the wait for
        // the request.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Cancels every pending request tagged TAG and stops the queue, so no callback reaches this
     * fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelling by TAG works only because addtoRequestQueue tagged each request with that
            // same value.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }
}
