/*
 * Shows a staff screen for managing assignments. It loads academic years and classes into two
 * spinners, loads the subjects of the chosen class into a third, and lists the assignments for the
 * chosen year, class and subject in a RecyclerView. Selection drives the loads in a chain: picking
 * a class fetches its subjects, picking a subject fetches the list, and picking a year fetches the
 * list again once a subject is known. Spinner positions map to server ids through parallel arrays
 * built from each response, and the ids last picked live in s_aid, scid and ssid. Each row can
 * open an edit screen or a submission report, or delete the assignment after confirmation and then
 * reload. All requests go through one lazily created Volley queue tagged with TAG, which is
 * cancelled when the fragment is destroyed.
 */
package info.regin.yesenglishstaff.manage_assignment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_AssignmentAdd_Activity;
import info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_AssignmentUpdate_Activity;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener, and the year spinner also calls onRefresh
 * directly.
 */
public class Manage_Assignment_Details extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * TAG marks every queued request so onDestroy can cancel them together, and it labels the log
     * output.
     */
    public static String TAG = Manage_Assignment_Details.class.getSimpleName();
    private Spinner academic,selectclass,subject_spinner,status;
    private EditText input_assignment_name,input_assignment_desc,input_assignment_outoff_mark;
    TextView start_date,end_date;
    RelativeLayout start_date_rela,end_date_rela;
    RecyclerView recyclerView;
    /**
     * Holds the rows of the current list, one map per assignment keyed by the server field names.
     * Every load replaces it with a new list object, and GET_JSON_LIST uses that object's identity
     * to drop stale answers.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RequestQueue mRequestQueue;
    SwipeRefreshLayout swipeLayout;

    /**
     * These are built when the fragment object is created, so the year and class request uses the
     * Admin_id held at that moment. The other three URLs are rebuilt with their query values
     * before each use.
     */
    String GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id,
            GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId=",
            GET_Assignment_list_url = Global.url+"Assignment/AssignmentList?AccademicId=",
            Report_url = Global.url+"Assignment/AssignmentSubmissionList?AssignmentId=";

    FloatingActionButton fab;
    String accademic_id,accademic_time,class_Id,class_name,exam_name,exam_id,subject_id,subject_name;
    String str_start_date = "",str_end_date = "";
    /**
     * Server ids of the selected year, class and subject. ssid stays empty until a subject is
     * picked, and the year listener relies on that to skip reloading.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";
    /**
     * Parallel arrays filled from responses: item i of an id array belongs to item i of the name
     * array shown in the matching spinner.
     */
    String[] aidd,aname,cid,cname,sid,sname;
    String[] type = {"Publish","UnPublish"};
    String str_type = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view_ = inflater.inflate(R.layout.online_manage_exam_details, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Manage HW/Assignment");

        // The button opens the assignment create screen.
        fab = view_.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Create_AssignmentAdd_Activity.class);
                startActivity(intent);
            }
        });

        swipeLayout = view_.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        academic = view_.findViewById(R.id.academic);
        selectclass = view_.findViewById(R.id.selectclass);
        subject_spinner = view_.findViewById(R.id.subject_spinner);
        // These adapters start empty. JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA replace them
        // with filled ones, and a spinner given a filled adapter selects position 0, which runs
        // the listeners below.
        ArrayAdapter academic_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        academic_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(academic_arr);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aidd because this spinner's adapter is built from aname, the
                // matching name array.
                s_aid = aidd[position];
                // Before any subject is chosen there is nothing to list, so the year id is only
                // stored for the subject listener to read.
                if (!ssid.equals("")) {
                    onRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter selectclass_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        selectclass_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(selectclass_arr);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class rebuilds the subject URL with the class id and loads its
                // subjects. The filled subject adapter then selects its first item, which loads
                // the list.
                scid = cid[position];
                GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId="+scid+"&AdminId="+Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter subject_spinner_arr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        subject_spinner_arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_spinner_arr);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ssid = sid[position];
                sub_name = sname[position];
                // Every list load opens a progress dialog that each callback of GET_JSON_LIST
                // closes. The new feedlist must be assigned before the call, because GET_JSON_LIST
                // captures it as the request's own list.
                progressStart();
                feedlist = new ArrayList<>();
                // The year id is read at this moment. If the year spinner changes afterwards, the
                // year listener reloads the list.
                GET_Assignment_list_url = Global.url+"Assignment/AssignmentList?AccademicId="+s_aid+"&ClassId="+scid+"&SubjectId="+ssid;
                GET_JSON_LIST();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        recyclerView = view_.findViewById(R.id.recyclerview);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The button hides while the list moves in either direction and comes back only
                // when scrolling stops.
                if (dy > 0) {
                    // Scrolling down
                    fab.hide();
                } else if(dy < 0){
                    if (fab.isShown()) {
                        // Scrolling up
                        fab.hide();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });



        // Starts the chain: this request fills the year and class spinners, and their selections
        // trigger the subject and list loads.
        JSON_SEND_PROGRESS_REPORT();

        Log.i(TAG, "reload_id "+Global.reload_id);
        // reload only resets the flag. The list itself comes from the spinner chain started above.
        if(Global.reload_id.equals("SUCCESS")){
            reload();
        }

        return view_;
    }

    /**
     * Appends one map per element of AssignmentList to feedlist, then sets a new adapter over it.
     * requestList keeps the list that was current when the request was made. A reference
     * comparison in onResponse shows whether a later call has replaced feedlist. A missing field
     * in any element throws JSONException, which leaves the rows read so far in feedlist but sets
     * no adapter.
     */
    private void GET_JSON_LIST() {
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsObjRequest =new CustomRequest(Request.Method.GET, GET_Assignment_list_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A later load (a year picked, a refresh) has replaced feedlist: this answer is stale.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("AssignmentList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ASSIGNMENT_ID", object.getString("ASSIGNMENT_ID"));
                        map.put("ACCADEMIC_ID", object.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID", object.getString("CLASS_ID"));
                        map.put("SUBJECT_ID", object.getString("SUBJECT_ID"));
                        map.put("ASSIGNMENT_NAME", object.getString("ASSIGNMENT_NAME"));
                        map.put("ASSIGNMENT_DESCRIPTION", object.getString("ASSIGNMENT_DESCRIPTION"));
                        map.put("ASSIGNMENT_OUTOFF_MARK", object.getString("ASSIGNMENT_OUTOFF_MARK"));
                        map.put("START_DATE", object.getString("START_DATE"));
                        map.put("END_DATE", object.getString("END_DATE"));
                        map.put("CREATED_DATE", object.getString("CREATED_DATE"));
                        map.put("MODIFIED_DATE", object.getString("MODIFIED_DATE"));
                        map.put("ADMIN_ID", object.getString("ADMIN_ID"));
                        map.put("STATUS", object.getString("STATUS"));
                        map.put("CLASS_NAME", object.getString("CLASS_NAME"));
                        map.put("SUBJECT_NAME", object.getString("SUBJECT_NAME"));
                        map.put("ACCADEMIC_TIME", object.getString("ACCADEMIC_TIME"));
                        map.put("ASSIGNMENT_FILE", object.getString("ASSIGNMENT_FILE"));
                        map.put("TOTAL_SUBMIT", object.getString("TOTAL_SUBMIT"));
                        map.put("TOTAL_STUDENT", object.getString("TOTAL_STUDENT"));

                        feedlist.add(map);
                    }
                    progressStop();
                    // A new adapter is created for each load rather than notifying the old one,
                    // and it shares this feedlist object.
                    Manage_Assignment_Details_Adapter adapter = new Manage_Assignment_Details_Adapter(feedlist, getActivity());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG,"Exception_e "+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG,"Exception_error "+error);
            }
        }){
            // There are no body parameters; every query value is already in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Holds one row's views. input1 to input6 are the text lines filled in onBindViewHolder, and
     * the two RelativeLayouts act as the edit and delete buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView input1,input2,input3,input4,input5,input6;
        RelativeLayout edit_image,delete_image;

        Button button_report;

        public ViewHolder(View view) {
            super(view);

            input1 = view.findViewById(R.id.input1);
            input2 = view.findViewById(R.id.input2);
            input3 = view.findViewById(R.id.input3);
            input4 = view.findViewById(R.id.input4);
            input5 = view.findViewById(R.id.input5);
            input6 = view.findViewById(R.id.input6);

            edit_image = view.findViewById(R.id.edit_image);
            delete_image = view.findViewById(R.id.delete_image);

            button_report = view.findViewById(R.id.button_report);

        }
    }

    /**
     * Binds the rows of the list it was given. Its own feedlist field refers to that list, not to
     * the outer field, so replacing the outer field does not change the rows shown until a new
     * adapter is set.
     */
    private class Manage_Assignment_Details_Adapter extends RecyclerView.Adapter<ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;
        Context activity;
        public Manage_Assignment_Details_Adapter(ArrayList<HashMap<String, String>> feedlist, Context activity) {
            this.feedlist = feedlist;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_assignment_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.input1.setText(feedlist.get(position).get("ASSIGNMENT_NAME"));
            holder.input2.setText(feedlist.get(position).get("ASSIGNMENT_DESCRIPTION"));

            // Server dates are expected as a date part and a time part joined by "T". They are
            // rejoined with a space, turned into a long by Global.longconversion, and formatted by
            // Global.FormattedDate4. A value without a "T" has no index 1 and throws
            // ArrayIndexOutOfBoundsException.
            String startdate[] = feedlist.get(position).get("START_DATE").split("T");
            String sdate = startdate[0]+" "+startdate[1];
            long s = Global.longconversion(sdate);
            String s_date = Global.FormattedDate4(s);


            holder.input3.setText("Start Date : "+s_date);

            String enddate[] = feedlist.get(position).get("END_DATE").split("T");
            String edate = enddate[0]+" "+enddate[1];
            long e = Global.longconversion(edate);
            String e_date = Global.FormattedDate4(e);


            holder.input4.setText("End Date : "+e_date);

            holder.input5.setText("Out-Off Mark : "+feedlist.get(position).get("ASSIGNMENT_OUTOFF_MARK"));

            // Shows submissions out of the class size: TOTAL_SUBMIT 12 and TOTAL_STUDENT 30 give
            // "Total Submission 12 / 30".
            holder.input6.setText("Total Submission "+feedlist.get(position).get("TOTAL_SUBMIT")+" / "+feedlist.get(position).get("TOTAL_STUDENT"));




            // Passes the row's fields to the update screen as extras, under the same keys the map
            // uses.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG,"ASSIGNMENT_ID "+feedlist.get(position).get("ASSIGNMENT_ID"));
                    Intent intent = new Intent(getActivity(),Create_AssignmentUpdate_Activity.class);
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

            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deletion runs only after Yes. setCancelable(false) keeps back presses and
                    // outside taps from closing the dialog, so the user has to pick an answer.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    String Delete_url = Global.url+"Assignment/AssignmentDelete?AssignmentId="+feedlist.get(position).get("ASSIGNMENT_ID");
                                    Delete_method(Delete_url);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();



                }
            });

            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report URL is stored in the field and passed on. The year and class sent
                    // are the current spinner selections, not the row's own ids.
                    Report_url = Global.url+"Assignment/AssignmentSubmissionList?AssignmentId="+feedlist.get(position).get("ASSIGNMENT_ID");

                    Intent intent_report = new Intent(getActivity(),Report_Assignment_View.class);
                    intent_report.putExtra("Report_url", Report_url);
                    intent_report.putExtra("ACCADEMIC_ID", s_aid);
                    intent_report.putExtra("CLASS_ID", scid);
                    intent_report.putExtra("ASSIGNMENT_ID", feedlist.get(position).get("ASSIGNMENT_ID"));
                    startActivity(intent_report);

                }
            });


        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

    }

    /**
     * Fetches years and classes in one response and fills the first two spinners. Each array's ids
     * and names are joined with "~" and then split back. With ids 3 and 7, accademic_id becomes
     * "3~7~", and split gives {"3","7"} because String.split drops the trailing empty piece. A
     * JSONException while reading Years stops before Class is read and shows a toast.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest =new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are reset on each response, so a repeated call does not append
                // to old values.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";

                try {
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        accademic_id+=jsonObject.getString("ACCADEMIC_ID")+"~";
                        accademic_time+=jsonObject.getString("ACCADEMIC_TIME")+"~";

                    }

                    // Errors while building the arrays or the adapter are only logged, so the
                    // class part still runs.
                    try {
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // Replacing the adapter makes the spinner select position 0, which runs
                        // the year listener with the new aidd.
                        academic.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    }catch (Exception e){
                        Log.i(TAG, "Exception "+e);
                    }


                    JSONArray jsonArray1 = response.getJSONArray("Class");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        class_Id+=jsonObject.getString("CLASS_ID")+"~";
                        class_name+=jsonObject.getString("CLASS_NAME")+"~";

                    }

                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        selectclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                    }catch (Exception e){
                        Log.i(TAG, "Exception "+e);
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
    }){
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            return params;
        }
    };
        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Fills the subject spinner for the class already put into GET_Subject_url, using the same
     * join-and-split scheme as the year and class load. The new adapter's first item is then
     * selected, which starts the list load.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsObjRequest =new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";


                try {
                    JSONArray jsonArray2 = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        subject_id+=jsonObject.getString("SUBJECT_ID")+"~";
                        subject_name+=jsonObject.getString("SUBJECT_NAME")+"~";

                    }

                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        subject_spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));

                    }catch (Exception e){
                        Log.i(TAG, "Exception "+e);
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);

    }


    /**
     * Every request is tagged for cancellation in onDestroy. It also gets a timeout of
     * Global.timeoutms with 0 retries, so a timed-out request goes straight to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,  0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue on first use from the current activity. onDestroy sets it back to null.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows the loading dialog in a new transaction with slide animations. If the fragment manager
     * is null nothing is shown, and progressStop then finds nothing to remove.
     */
    private void progressStart(){

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if(getFragmentManager()!=null){
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog stored under ProgressBarDialog.TAG. commitAllowingStateLoss lets this run
     * from a network callback that arrives after the activity's state has been saved, where commit
     * would throw.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null){
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Calls the delete endpoint with a GET. A RESULT of "0" counts as success, and the list is
     * reloaded with a new feedlist. Any other value shows a failure toast and leaves the list as
     * it is.
     */
    private void Delete_method(String delete_url)
    {
        progressStart();
        Log.i(TAG, "DELETE "+delete_url);

        CustomRequest jsObjRequest =new CustomRequest(Request.Method.GET, delete_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog opened for the delete closes first, and a success opens a new one for
                // the reload.
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if(result.equals("0")){
                        Toast.makeText(getActivity(), "Assignment Deleted Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist = new ArrayList<>();
                        GET_JSON_LIST();
                    }else {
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Only logs and sets Global.reload_id to "0", so the SUCCESS check in onCreateView does not
     * match again until the flag is set back to SUCCESS.
     */
    public void reload() {
        Log.i(TAG, "reloading ");
        Global.reload_id = "0";
    }

    @Override
    public void onRefresh() {
        progressStart();
        feedlist = new ArrayList<>();
        GET_Assignment_list_url = Global.url+"Assignment/AssignmentList?AccademicId="+s_aid+"&ClassId="+scid+"&SubjectId="+ssid;
        GET_JSON_LIST();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Cancels every request tagged TAG so no response is delivered to this fragment afterwards,
     * then stops the queue and drops it.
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
}
