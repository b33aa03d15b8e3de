/*
 * Shows the report for one assignment and lets staff mark each submission. onCreate reads the
 * report URL and ids from the intent, then Report_Method fills a collapsible detail panel, a
 * four-column attachment grid and a list of submitted students. A student's report button opens a
 * dialog, points the activity's dialog fields at its views and only then calls
 * GET_AssignmentVerify_Student_Method, whose listener fills them; confirming posts the mark and
 * reply through uploadfinal_method. Tapping an attachment downloads it with DownloadFileAsync and
 * opens it by extension, with assignment_nam and dwload carrying the name and folder between the
 * click, the permission callback and the task.
 */
package info.regin.yesenglishstaff.adminmodule.manage_assignment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import droidninja.filepicker.views.SquareRelativeLayout;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.InputStreamVolleyRequest;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.sample.SlideshowDialogFragment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Views, lists and download state live in fields because onCreate, the Volley listeners, the inner
 * adapters and the download task all read or reassign them; the inner classes are non-static, so
 * they reach these fields directly.
 */
public class Report_Assignment_View extends AppCompatActivity {
    RecyclerView recyclerview_report,recycleView1;
    String TAG="ResultActivity_DExm";
    RecyclerView recyclerview,recyclerview_unsubmitted;
    TextView notfound_text;
    ArrayList<String> viewlist;
    EditText input_assignment_comments1,input_assignment_mark1;
    TextView get_student_name1,get_subject1,get_class1,get_title1,get_desc1,get_details1,get_mark1,get_reply1,get_submission_date1;
    Toolbar toolbar;
    /**
     * Feedlist_Report and Feedlist_Studentlist are created once in onCreate and appended to by
     * Report_Method, FeedList_UnSubmitted is recreated on every press of the unsubmitted button,
     * and Feedlist_Assignment_verify is recreated on every open of a student dialog, so each list
     * starts empty for the request that fills it.
     */
    ArrayList<HashMap<String, String>> Feedlist_Assignment_verify,Feedlist,Feedlist_Report,Feedlist_Studentlist,FeedList_UnSubmitted;
    /**
     * Comes only from the "Report_url" intent extra; Report_Method queues its GET request with
     * whatever this holds when onCreate ends.
     */
    String Report_url;
    String Student_Question_url="http://demostaff.example/ElixirApi/OnlineExam/QuestionListForStart?OexamId=";
    /**
     * Holds just the prefix until the unsubmitted button handler rebuilds it with the three ids
     * immediately before the request is issued.
     */
    String Unsubmitted_url=Global.url+"Assignment/UnSubmittedList?AccademicId=";
    /**
     * Created on first use by getRequestQueue and reused for every later request of this activity.
     */
    RequestQueue mRequestQueue;
    /**
     * Points at the most recently opened student report dialog; the confirmation's Yes handler
     * closes it through this field because its own dialog parameter shadows the name.
     */
    Dialog dialog;
    TextView input_exam,input_class,input_subject;
    TextView input_out_off_mark,input_desc,input_start,input_end;
    RadioGroup radiogroup1;
    RelativeLayout buttonLayout;
    LinearLayout expandableLayout;
    /**
     * Maps a panel position to its expanded state; only position 0 is used. Report_Method seeds it
     * with true, so the detail panel starts open, and onClickButton keeps it in step with the
     * panel's visibility.
     */
    SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * File name of the attachment tile tapped last; the download task, onPostExecute and the
     * permission callback all read it to fetch, locate and open that file.
     */
    String assignment_nam="";
    /**
     * Folder for downloads, reassigned in several places: the tile click, onPostExecute and the
     * permission path use the Study Material subfolder, while JSON_VOLLEY_DOWNLOAD points it at
     * the Schooldesk root. openFile and onPostExecute build the file path from its value at the
     * time they run.
     */
    File dwload;
    /**
     * Shared read counter for the copy loop in JSON_VOLLEY_DOWNLOAD; DownloadFileAsync declares a
     * local of the same name that hides this one.
     */
    int count;
    /**
     * Starts as the spinner set up in onCreate and is replaced by a new horizontal dialog at the
     * start of each DownloadFileAsync, so each dismiss acts on whichever dialog was assigned last.
     */
    ProgressDialog pb;
    Button button_unsubmitted;
    /**
     * Ties the requestPermissions calls in requestPermissionAndContinue to the matching branch of
     * onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 200;
    DownloadFileAsync downloadFileAsync;
    /**
     * Default to empty strings when the intent has no extras; if the extras exist but a key is
     * missing, Bundle.getString returns null and string concatenation writes it into the URL as
     * the text null.
     */
    String ACCADEMIC_ID="",CLASS_ID="",ASSIGNMENT_ID="";
    String  dialog_recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_assignment_report_actitivy);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
       // Extras are read first because Report_Method, called at the end of onCreate, needs
       // Report_url, and the unsubmitted handler needs the three ids.
       Bundle bundle= getIntent().getExtras();
       if (bundle!=null){
           Report_url=bundle.getString("Report_url");
           ACCADEMIC_ID=bundle.getString("ACCADEMIC_ID");
           CLASS_ID=bundle.getString("CLASS_ID");
           ASSIGNMENT_ID=bundle.getString("ASSIGNMENT_ID");
       }
        Log.i(TAG,"Report_url "+Report_url);

        // setSupportActionBar runs only when the layout provides a toolbar, and
        // getSupportActionBar is called only after it, inside the same check.
        if (toolbar != null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Assignment Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation arrow goes through onBackPressed, so it closes the screen exactly as
            // the back key does.
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    onBackPressed();
                }
            });
        }
        // These two views are the toggle and the panel that onClickButton expands and collapses;
        // their initial state is applied inside Report_Method once the data arrives.
        buttonLayout = (RelativeLayout) findViewById(R.id.button);
        expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
        // This spinner is only configured here; the initial load uses the ProgressBarDialog from
        // progressStart, and DownloadFileAsync replaces pb with its own dialog before showing one.
        pb = new ProgressDialog(this);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        input_exam=(TextView)findViewById(R.id.input_exam);
        input_class=(TextView)findViewById(R.id.input_class);
        input_subject=(TextView)findViewById(R.id.input_subject);
        input_subject=(TextView)findViewById(R.id.input_subject);
        input_out_off_mark=(TextView)findViewById(R.id.input_out_off_mark);
        input_desc=(TextView)findViewById(R.id.input_desc);
        input_start=(TextView)findViewById(R.id.input_start);
        input_end=(TextView)findViewById(R.id.input_end);
        // Shows the blocking progress fragment before any request; each outcome of Report_Method
        // (success, parse error, network error) calls progressStop to remove it.
        progressStart();
        // The lists must exist before Report_Method runs, because its listener appends rows to
        // them.
        Feedlist_Studentlist=new ArrayList<>();
        Feedlist=new ArrayList<>();
        Feedlist_Report=new ArrayList<>();

        //Report Recycler view
        recyclerview_report=(RecyclerView)findViewById(R.id.recyclerview_report);
        // Four tiles per row for the staff attachment thumbnails.
        RecyclerView.LayoutManager grid= new GridLayoutManager(Report_Assignment_View.this,4);
        recyclerview_report.setLayoutManager(grid);
        //list
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        // One student per row for the submitted list.
        RecyclerView.LayoutManager lList= new LinearLayoutManager(Report_Assignment_View.this);
        recyclerview.setLayoutManager(lList);
        button_unsubmitted=findViewById(R.id.button_unsubmitted);
        // Each press builds a fresh dialog and a fresh list, so rows from an earlier opening are
        // never appended twice.
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog=new Dialog(Report_Assignment_View.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // With cancel disabled, the back key does not close this dialog; only buttonclose
                // dismisses it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                // The current window attributes are copied first, so only width, height and
                // gravity change; they are applied after setContentView, when the window exists.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                // Example: with ACCADEMIC_ID 5, CLASS_ID 3 and ASSIGNMENT_ID 12 this yields
                // Global.url followed by
                // Assignment/UnSubmittedList?AccademicId=5&ClassId=3&AssignmentId=12; the values
                // are inserted without URL encoding.
                Unsubmitted_url=Global.url+"Assignment/UnSubmittedList?AccademicId="+ACCADEMIC_ID+"&ClassId="+CLASS_ID+"&AssignmentId="+ASSIGNMENT_ID;
                FeedList_UnSubmitted=new ArrayList<>();
                // recyclerview_unsubmitted and notfound_text are activity fields set before the
                // request, because Unsubmitted_Method's listener writes into them; they always
                // refer to the dialog opened last.
                recyclerview_unsubmitted=(RecyclerView)dialog.findViewById(R.id.recyclerview_unsubmitted);
                RecyclerView.LayoutManager lList= new LinearLayoutManager(Report_Assignment_View.this);
                recyclerview_unsubmitted.setLayoutManager(lList);
                notfound_text=dialog.findViewById(R.id.notfound_text);
                // The request is queued before show; Volley delivers the response later on the
                // main thread, so the list is filled while the dialog is already visible.
                Unsubmitted_Method(Unsubmitted_url);
                Button buttonclose=(Button)dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Starts the main load; its listener fills the header, the attachment grid and the
        // submitted list.
        Report_Method();
    }
    //Unsubmitted title list
    private void Unsubmitted_Method(String stringurl) {
        // GET request with no body; the listener receives the parsed JSON object and the error
        // listener only logs, so a failed request leaves the dialog with whatever the layout shows
        // by default.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, stringurl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or non-array UnAttendedList throws JSONException, which is only
                    // logged in the catch below, so neither the list nor the not-found text is
                    // changed.
                    JSONArray jsonArray = response.getJSONArray("UnAttendedList");
                    // JSONArray.isNull is true for an out-of-range index, so an empty array counts
                    // as no data just like one whose first entry is JSON null; that case shows
                    // notfound_text and hides the list.
                    if (!jsonArray.isNull(0)){
                        notfound_text.setVisibility(View.GONE);
                        JSONArray jsonarray = response.getJSONArray("UnAttendedList");
                        // Each entry must carry all three keys; getString throws on a missing one,
                        // which ends the loop before the adapter is set, so rows already collected
                        // are not displayed.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject object = jsonarray.getJSONObject(i);
                            HashMap<String, String> maplist = new HashMap<String, String>();
                            //STUDENT_NAME
                            String STUDENT_NAME=object.getString("STUDENT_NAME");
                            maplist.put("STUDENT_NAME", STUDENT_NAME);
                            //STUDENT_GUARDIAN_NAME
                            String STUDENT_GUARDIAN_NAME=object.getString("STUDENT_GUARDIAN_NAME");
                            maplist.put("STUDENT_GUARDIAN_NAME", STUDENT_GUARDIAN_NAME);
                            //STUDENT_GUARDIAN_NUMBER
                            String STUDENT_GUARDIAN_NUMBER=object.getString("STUDENT_GUARDIAN_NUMBER");
                            maplist.put("STUDENT_GUARDIAN_NUMBER", STUDENT_GUARDIAN_NUMBER);
                            //ADD ALL List in FeedList
                            FeedList_UnSubmitted.add(maplist);
                        }
                        //TO PASS ARRAYLIST
                        UnAttendedList_Adapter unAttendedList_adapter=new UnAttendedList_Adapter(FeedList_UnSubmitted,Report_Assignment_View.this);
                        //SET ALL ARRAYLIST TO RECYCLERVIEW
                        recyclerview_unsubmitted.setAdapter(unAttendedList_adapter);
                    }
                    else {
                        notfound_text.setVisibility(View.VISIBLE);
                        recyclerview_unsubmitted.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.i(TAG,"Exception_e "+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Exception_error "+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Goes through addtoRequestQueue, which tags the request and limits it to one attempt.
        addtoRequestQueue(jsObjRequest);
    }
    // Overall data display..
    private void Report_Method() {
        // Fetches the whole report from Report_Url; the response must contain AssignmentDetails,
        // StaffAttachmentList and SubmittedDetails.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET , Report_url,  null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                try {
                    // Removing the progress fragment first means it disappears even if parsing
                    // below fails; the catch calls progressStop again for the same reason.
                    progressStop();
                    JSONObject object1=response.getJSONObject("AssignmentDetails");
                    // The value is discarded; the call only makes parsing stop at the catch when
                    // ASSIGNMENT_ID is missing or not a number.
                    object1.getInt("ASSIGNMENT_ID");
                    String ASSIGNMENT_NAME=object1.getString("ASSIGNMENT_NAME");
                    String ASSIGNMENT_DESCRIPTION=object1.getString("ASSIGNMENT_DESCRIPTION");
                    String START_DATE=object1.getString("START_DATE");
                    String END_DATE=object1.getString("END_DATE");
                    String CLASS_NAME=object1.getString("CLASS_NAME");
                    String SUBJECT_NAME=object1.getString("SUBJECT_NAME");
                    int ASSIGNMENT_OUTOFF_MARK=object1.getInt("ASSIGNMENT_OUTOFF_MARK");
                    // Seeds position 0 as expanded; the visibility and rotation lines below read
                    // this state back.
                    expandState.append(0,true);
                    input_exam.setText(ASSIGNMENT_NAME);
                    input_class.setText(CLASS_NAME);
                    input_subject.setText("Subject"+"  :  "+SUBJECT_NAME);
                    input_out_off_mark.setText("Out-Off Mark"+"  :  "+String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                    // An empty description hides the view rather than leaving a blank line; a JSON
                    // null arrives from getString as the text null and is shown as is.
                    if (!ASSIGNMENT_DESCRIPTION.equals("")){
                        input_desc.setText(ASSIGNMENT_DESCRIPTION);
                    }
                    else {
                        input_desc.setVisibility(View.GONE);
                    }
                    // Expects a timestamp with exactly one T between date and time; the two parts
                    // are joined with a space, for example "<date>T<time>" becomes "<date>
                    // <time>", then converted to a long and reformatted by the Global helpers.
                    String[]  START_DATE_split = START_DATE.split("T");
                   START_DATE= Global.FormattedDate4(Global.longconversion(START_DATE_split[0] + " " + START_DATE_split[1]));
                    input_start.setText("Start Date : "+START_DATE);
                    String[] END_DATE_split = END_DATE.split("T");
                    END_DATE= Global.FormattedDate4(Global.longconversion(END_DATE_split[0] + " " + END_DATE_split[1]));
                    input_end.setText("End Date"+"  :  "+END_DATE);
                    // Applies the stored state: expanded shows the panel and turns the toggle by
                    // 180 degrees, collapsed hides it and leaves the toggle at 0.
                    final boolean isExpanded = expandState.get(0);
                    expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    buttonLayout.setRotation(expandState.get(0) ? 180f : 0f);
                    // Every tap toggles position 0 through onClickButton, which animates the
                    // toggle and records the new state.
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickButton(expandableLayout, buttonLayout, 0);
                        }
                    });
                    JSONArray StaffAttachmentList = response.getJSONArray("StaffAttachmentList");
                    Log.i(TAG,"StaffAttachmentList "+StaffAttachmentList);
                    // Same emptiness rule as the unsubmitted list: an empty array, or a null first
                    // entry, hides the attachment grid.
                    if (!StaffAttachmentList.isNull(0))
                    {
                        JSONArray jsonarray = response.getJSONArray("StaffAttachmentList");
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject object = jsonarray.getJSONObject(i);
                            HashMap<String, String> maplist = new HashMap<String, String>();
                            // Each attachment map keeps file id, assignment id and file name; the
                            // grid adapter only reads ASSIGNMENT_FILE.
                            String ASSIGNMENT_FILE_ID = object.getString("ASSIGNMENT_FILE_ID");
                            maplist.put("ASSIGNMENT_FILE_ID", ASSIGNMENT_FILE_ID);
                            String ASSIGNMENT_ID = object.getString("ASSIGNMENT_ID");
                            maplist.put("ASSIGNMENT_ID", ASSIGNMENT_ID);
                            String ASSIGNMENT_FILE = object.getString("ASSIGNMENT_FILE");
                            maplist.put("ASSIGNMENT_FILE", ASSIGNMENT_FILE);
                            //ADD ALL List in FeedList
                            Feedlist_Report.add(maplist);
                        }
                        //TO PASS ARRAYLIST
                        StaffAttachmentList_Adapter staffAttachmentList_adapter=new StaffAttachmentList_Adapter(Feedlist_Report,Report_Assignment_View.this);
                        //SET ALL ARRAYLIST TO RECYCLERVIEW
                        recyclerview_report.setAdapter(staffAttachmentList_adapter);
                    }
                    else {
                    // Without staff attachments the grid is hidden so it takes no space.
                    recyclerview_report.setVisibility(View.GONE);
                    }
                    // Not guarded by isNull: an empty array produces an empty adapter, while a
                    // missing key throws to the catch after the header and grid are already
                    // filled.
                    JSONArray SubmittedDetails = response.getJSONArray("SubmittedDetails");
                    for (int i = 0; i < SubmittedDetails.length(); i++) {
                        JSONObject object = SubmittedDetails.getJSONObject(i);
                        HashMap<String, String> maplist = new HashMap<String, String>();
                        String ASSIGNMENT_SUBMIT_ID = object.getString("ASSIGNMENT_SUBMIT_ID");
                        maplist.put("ASSIGNMENT_SUBMIT_ID", ASSIGNMENT_SUBMIT_ID);
                        String ASSIGNMENT_ID = object.getString("ASSIGNMENT_ID");
                        maplist.put("ASSIGNMENT_ID", ASSIGNMENT_ID);
                        // These locals hide the activity fields of the same names; each row keeps
                        // its own ids in the map, which the report button later uses to build the
                        // verify URL.
                        String ACCADEMIC_ID = object.getString("ACCADEMIC_ID");
                        maplist.put("ACCADEMIC_ID", ACCADEMIC_ID);
                        String CLASS_ID = object.getString("CLASS_ID");
                        maplist.put("CLASS_ID", CLASS_ID);
                        String STUDENT_ID = object.getString("STUDENT_ID");
                        maplist.put("STUDENT_ID", STUDENT_ID);
                        String ASSIGNMENT_SUBMIT_DATE = object.getString("ASSIGNMENT_SUBMIT_DATE");
                        maplist.put("ASSIGNMENT_SUBMIT_DATE", ASSIGNMENT_SUBMIT_DATE);
                        String TOTAL_FILES = object.getString("TOTAL_FILES");
                        maplist.put("TOTAL_FILES", TOTAL_FILES);
                        String STUDENT_NAME = object.getString("STUDENT_NAME");
                        maplist.put("STUDENT_NAME", STUDENT_NAME);
                        //ADD ALL List in FeedList
                        Feedlist_Studentlist.add(maplist);
                    }
                    //TO PASS ARRAYLIST
                    StudentAssignment_List studentAssignment_list=new StudentAssignment_List(Feedlist_Studentlist,Report_Assignment_View.this);
                    //SET ALL ARRAYLIST TO RECYCLERVIEW
                    recyclerview.setAdapter(studentAssignment_list);
                }
                catch (JSONException e) {
                    progressStop();
                    Log.i(TAG,"Exception_e "+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress fragment is removed on network failure too; the error itself is
                // only logged, leaving the screen empty.
                progressStop();
                Log.i(TAG,"Exception_error "+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }
    /**
     * Every request gets the activity's tag and a policy of Global.timeoutms with zero retries, so
     * each call is attempted exactly once; the backoff multiplier has no effect with no retries.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Lazy creation: the first caller builds the queue and every later call returns the same one;
     * all callers run on the main thread.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
    /**
     * Decides by the panel's current visibility, not by expandState, then writes the new state so
     * both agree; collapsing rotates the toggle from 180 to 0 degrees and expanding from 0 to 180.
     */
    private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout, final int position) {
        //Collapse if expanded, otherwise expand
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            createRotateAnimator(buttonLayout, 180f, 0f).start();
            expandableLayout.setVisibility(View.GONE);
            expandState.put(position, false);
        } else {
            createRotateAnimator(buttonLayout, 0f, 180f).start();
            expandableLayout.setVisibility(View.VISIBLE);
            expandState.put(position, true);
        }
    }
    /**
     * Animates the view's rotation property over 300 ms at constant speed; for 0 to 180 degrees
     * that is 60 degrees every 100 ms.
     */
    private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
    /**
     * Splits whole seconds into hours, minutes and seconds and zero-pads each part to two digits;
     * for example 3725 gives 1 hour, 125 seconds left, 2 minutes, 5 seconds, so "01:02:05". Hours
     * of 100 or more print with three or more digits.
     */
    public static String formatSeconds(int timeInSeconds)
    {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String formattedTime = "";
        if (hours < 10)
            formattedTime += "0";
        formattedTime += hours + ":";

        if (minutes < 10)
            formattedTime += "0";
        formattedTime += minutes + ":";

        if (seconds < 10)
            formattedTime += "0";
        formattedTime += seconds ;

        return formattedTime;
    }
    /**
     * Requires the get_*1 views, the two edit fields, radiogroup1, recycleView1 and
     * Feedlist_Assignment_verify to point at the current dialog before it is called; the student
     * row's report button sets them right before calling it.
     */
    private void GET_AssignmentVerify_Student_Method(String assignmentVerify_student_url) {
        Log.i(TAG,"assignmentVerify_student_url "+assignmentVerify_student_url);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, assignmentVerify_student_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object1=response.getJSONObject("StudentSubmittedDetails");
                    // Return value discarded; the call only sends a response without a numeric
                    // ASSIGNMENT_ID to the catch.
                    object1.getInt("ASSIGNMENT_ID");
                    String ASSIGNMENT_NAME=object1.getString("ASSIGNMENT_NAME");
                    String ASSIGNMENT_DESCRIPTION=object1.getString("ASSIGNMENT_DESCRIPTION");
                    String ASSIGNMENT_DETAILS=object1.getString("ASSIGNMENT_DETAILS");
                    String CLASS_NAME=object1.getString("CLASS_NAME");
                    String SUBJECT_NAME=object1.getString("SUBJECT_NAME");
                    String ASSIGNMENT_SUBMIT_DATE=object1.getString("ASSIGNMENT_SUBMIT_DATE");
                    String STUDENT_NAME=object1.getString("STUDENT_NAME");
                    String ASSIGNMENT_REPLY=object1.getString("ASSIGNMENT_REPLY");
                    // Any failure to read the mark (missing, JSON null or not a number) leaves 0,
                    // and 0 is then treated as no mark, so a stored mark of 0 displays the same
                    // way as an unmarked submission.
                    int ASSIGNMENT_MARK=0;
                    try {
                        ASSIGNMENT_MARK=object1.getInt("ASSIGNMENT_MARK");
                    }
                    catch (Exception e){
                        // no mark given yet
                    }
                    int ASSIGNMENT_STUTUS=object1.getInt("ASSIGNMENT_STUTUS");
                    int ASSIGNMENT_OUTOFF_MARK=object1.getInt("ASSIGNMENT_OUTOFF_MARK");
                    get_student_name1.setText(STUDENT_NAME);
                    get_subject1.setText("Sub"+" : "+SUBJECT_NAME);
                    get_class1.setText(CLASS_NAME);
                    get_title1.setText(ASSIGNMENT_NAME);
                    get_desc1.setText(ASSIGNMENT_DESCRIPTION);
                    get_details1.setText("Details"+" : "+ASSIGNMENT_DETAILS);
                    // Example: mark 7 with out-off mark 10 shows "Mark :  7 / 10".
                    if (ASSIGNMENT_MARK!=0){
                    get_mark1.setText("Mark"+" :  "+String.valueOf(ASSIGNMENT_MARK)+" / "+ String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                    }
                    else {
                        get_mark1.setText("Mark"+" :  "+"Mark didn't provide yet");
                    }
                    // org.json's getString turns a JSON null into the text null, which is why the
                    // reply is compared with that literal before being shown.
                    if (!ASSIGNMENT_REPLY.equals("null")){
                    get_reply1.setText("Reply"+" : "+ASSIGNMENT_REPLY);
                    }
                    else {
                        get_reply1.setText("");
                    }

                    // Same T-separated timestamp rule as the report dates.
                    String[] split = ASSIGNMENT_SUBMIT_DATE.split("T");
                    ASSIGNMENT_SUBMIT_DATE=Global.FormattedDate4(Global.longconversion(split[0] + " " + split[1]));
                    get_submission_date1.setText("Submission Date"+" : "+ASSIGNMENT_SUBMIT_DATE);
                    // Pre-fills the edit fields with the stored mark and reply so the staff member
                    // edits existing values instead of retyping them.
                    if (ASSIGNMENT_MARK!=0){
                    input_assignment_mark1.setText(String.valueOf(ASSIGNMENT_MARK));
                    }
                    else {
                        input_assignment_mark1.setText("");
                    }
                    if (!ASSIGNMENT_REPLY.equals("null")){
                        input_assignment_comments1.setText(ASSIGNMENT_REPLY);
                    }
                    else {
                        input_assignment_comments1.setText("");
                    }

                    // The listener is attached only when the response arrives, so choices made
                    // before that do not copy; afterwards each choice replaces the whole comment
                    // with the chosen button's label.
                    radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
                            String radiotxt=radioButton.getText().toString();
                            input_assignment_comments1.setText(radiotxt);
                        }
                    });
                    // The student's files reuse the staff attachment adapter, so they show the
                    // same thumbnails and the same tap-to-download behaviour.
                    JSONArray StudentAttachmentList = response.getJSONArray("StudentAttachmentList");
                    Log.i(TAG,"StaffAttachmentList "+StudentAttachmentList);
                    if (!StudentAttachmentList.isNull(0))
                    {
                        JSONArray jsonarray = response.getJSONArray("StudentAttachmentList");
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject object = jsonarray.getJSONObject(i);
                            HashMap<String, String> maplist = new HashMap<String, String>();
                            String ASSIGNMENT_FILE_ID = object.getString("ASSIGNMENT_FILE_ID");
                            maplist.put("ASSIGNMENT_FILE_ID", ASSIGNMENT_FILE_ID);
                            String ASSIGNMENT_ID = object.getString("ASSIGNMENT_ID");
                            maplist.put("ASSIGNMENT_ID", ASSIGNMENT_ID);
                            String ASSIGNMENT_FILE = object.getString("ASSIGNMENT_FILE");
                            maplist.put("ASSIGNMENT_FILE", ASSIGNMENT_FILE);
                            //ADD ALL List in FeedList
                            Feedlist_Assignment_verify.add(maplist);
                        }
                        //TO PASS ARRAYLIST
                        StaffAttachmentList_Adapter staffAttachmentList_adapter=new StaffAttachmentList_Adapter(Feedlist_Assignment_verify,Report_Assignment_View.this);
                        //SET ALL ARRAYLIST TO RECYCLERVIEW
                        recycleView1.setAdapter(staffAttachmentList_adapter);
                    }
                    else {
                        // A student with no attachments gets no grid.
                        recycleView1.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.i(TAG,"Exception_e "+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Exception_error "+error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }
    /**
     * Reuses the submitted-student row layout for students who did not submit: the date field
     * shows the guardian's name, the files field shows the guardian's number, the call icon is
     * shown and the report button is hidden.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView input_student_name,input_submitted_date,input_files;
            Button button_report;
            ImageView image_call;
            public ViewHolder(View v) {
                super(v);
                input_student_name=(TextView)v.findViewById(R.id.input_student_name);
                input_submitted_date=(TextView)v.findViewById(R.id.input_submitted_date);
                input_files=(TextView)v.findViewById(R.id.input_files);
                button_report=(Button)v.findViewById(R.id.button_report);
                image_call=(ImageView)v.findViewById(R.id.image_call);
            }
        }
        /**
         * Only the list is kept; dialing uses the enclosing activity's startActivity.
         */
        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> feedList, Report_Assignment_View report_assignment_view) {
            this.feedList=feedList;

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.online_student_assignment_list_report_adapter, parent,false);
            return new UnAttendedList_Adapter.ViewHolder(view);
        }
        /**
         * One field shared by all rows, overwritten at each tap just before dialing, so it always
         * holds the number of the row tapped last.
         */
        String phone="";
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            holder.input_submitted_date.setText("Guardian Name : "+feedList.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.input_files.setText(feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            holder.image_call.setVisibility(View.VISIBLE);
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; for example a stored number 5550100 becomes the URI
                        // tel:5550100.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
            holder.button_report.setVisibility(View.GONE);

        }
        @Override
        public int getItemCount() {
            return feedList.size();
        }
    }
    //All asssignment list title
    private class StudentAssignment_List extends RecyclerView.Adapter<StudentAssignment_List.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;

        Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView input_student_name,input_submitted_date,input_files;
            Button button_report;

            public ViewHolder(View v) {
                super(v);
                input_student_name=(TextView)v.findViewById(R.id.input_student_name);
                input_submitted_date=(TextView)v.findViewById(R.id.input_submitted_date);
                input_files=(TextView)v.findViewById(R.id.input_files);
                button_report=(Button)v.findViewById(R.id.button_report);
            }
        }


        public StudentAssignment_List(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist=feedlist;
            this.context=context;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.online_student_assignment_list_report_adapter, parent,false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedlist.get(position).get("STUDENT_NAME"));
            // The date is reformatted on every bind from the raw value in the map, using the same
            // T split as the report header.
            String ASSIGNMENT_SUBMIT_DATE=feedlist.get(position).get("ASSIGNMENT_SUBMIT_DATE");
            String[] split = ASSIGNMENT_SUBMIT_DATE.split("T");
            ASSIGNMENT_SUBMIT_DATE=Global.FormattedDate4(Global.longconversion(split[0] + " " + split[1]));
            holder.input_submitted_date.setText("Submitted Date : "+ASSIGNMENT_SUBMIT_DATE);
            // Example: TOTAL_FILES "3" shows "Total Files :  3", with the two spaces coming from
            // the separate " " piece.
            holder.input_files.setText("Total Files : "+" "+feedlist.get(position).get("TOTAL_FILES"));
            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dialog
                    dialog=new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Unlike the unsubmitted dialog, this one can be closed with the back key as
                    // well as with buttonclose.
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.online_assignment_studentreport_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    //This makes the dialog take up the full width
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    Button buttonclose=(Button)dialog.findViewById(R.id.buttonclose);
                    buttonclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // These lookups must finish before GET_AssignmentVerify_Student_Method is
                    // called, because its listener writes into these fields; opening another
                    // student's dialog repoints them.
                    get_student_name1=(TextView)dialog.findViewById(R.id.get_student_name);
                    get_class1=(TextView)dialog.findViewById(R.id.get_class);
                    get_subject1=(TextView)dialog.findViewById(R.id.get_subject);
                    get_title1=(TextView)dialog.findViewById(R.id.get_title);
                    get_desc1=(TextView)dialog.findViewById(R.id.get_desc);
                    get_details1=(TextView)dialog.findViewById(R.id.get_details);
                   get_mark1=(TextView)dialog.findViewById(R.id.get_mark);
                   get_reply1=(TextView)dialog.findViewById(R.id.get_reply);
                   get_submission_date1=(TextView)dialog.findViewById(R.id.get_submission_date);
                   input_assignment_mark1=(EditText)dialog.findViewById(R.id.input_assignment_mark);
                   input_assignment_comments1=(EditText)dialog.findViewById(R.id.input_assignment_comments);
                   radiogroup1=(RadioGroup)dialog.findViewById(R.id.radiogroup);
                   //Report Recycler view
                   Feedlist_Assignment_verify=new ArrayList<>();
                    recycleView1=(RecyclerView)dialog.findViewById(R.id.recycleView);
                   RecyclerView.LayoutManager lList1= new GridLayoutManager(context,4);
                   recycleView1.setLayoutManager(lList1);

                    // Example: a row with academic id 5, student id 44, assignment id 12 and
                    // submit id 301 yields Global.url followed by
                    // Assignment/AssignmentVerify?AccademicId=5&StudentId=44&AssignmentId=12&AssignmentSubmitId=301.
                    String assignmentVerify_student_url= Global.url+"Assignment/AssignmentVerify?AccademicId="+feedlist.get(position).get("ACCADEMIC_ID")+
                            "&StudentId="+feedlist.get(position).get("STUDENT_ID")+"&AssignmentId="+feedlist.get(position).get("ASSIGNMENT_ID")+"&AssignmentSubmitId="+
                            feedlist.get(position).get("ASSIGNMENT_SUBMIT_ID");
                    GET_AssignmentVerify_Student_Method(assignmentVerify_student_url);
                    Button buttonsubmitt=(Button)dialog.findViewById(R.id.buttonsubmitt);
                    buttonsubmitt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the mark is required; an empty comment is sent as an empty
                            // string, and the mark text is not checked against the out-off mark.
                            if (!input_assignment_mark1.getText().toString().isEmpty()){
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            // The dialog parameter hides the activity field, so
                                            // the report dialog is closed through
                                            // Report_Assignment_View.this.dialog.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Report_Assignment_View.this.dialog.dismiss();
                                                //ASSIGNMENT_SUBMIT_ID
                                                uploadfinal_method(feedlist.get(position).get("ASSIGNMENT_SUBMIT_ID"));

                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Only the confirmation closes; the report dialog
                                                // stays open with its inputs intact.
                                                dialog.cancel();

                                            }
                                        });
                                AlertDialog alertDialog1 = alertDialog.create();
                                alertDialog1.setTitle("Please Confirm ?");
                                alertDialog1.show();
                            }
                            else {
                                Toast.makeText(Report_Assignment_View.this,"Enter Mark",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    dialog.show();
                }
            });
            }
        @Override
        public int getItemCount() {
            return feedlist.size();
        }

    }
    /**
     * Grid adapter for attachment file names: picks a placeholder icon by extension, loads image
     * files from the server, and starts a download when a tile is tapped.
     */
    private class StaffAttachmentList_Adapter extends RecyclerView.Adapter<StaffAttachmentList_Adapter.ViewHolder> {

        ArrayList<HashMap<String,String>>feedlist;
        Context context;
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView,delete_;
            SquareRelativeLayout image;
            RelativeLayout relative_view;
            public ViewHolder(View v) {
                super(v);
               imageView= (ImageView)v.findViewById(R.id.iv_photo);
               delete_= (ImageView)v.findViewById(R.id.delete_);
               image= (SquareRelativeLayout)v.findViewById(R.id.image);
               relative_view= (RelativeLayout)v.findViewById(R.id.relative_view);
            }
        }

        public StaffAttachmentList_Adapter(ArrayList<HashMap<String, String>> feedlist, Context reportAssignmentView) {
            this.feedlist=feedlist;
            this.context=reportAssignmentView;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_layout, parent,false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(StaffAttachmentList_Adapter.ViewHolder holder, final int position) {
            // ASSIGNMENT_FILE is a name relative to the server's AssignmentFile folder, not a
            // local path.
            final String path = feedlist.get(position).get("ASSIGNMENT_FILE");
            Log.i("TAG","path "+path);
            File mfile = new File(path);
            Log.i("TAG","mfile "+mfile);
            // Types are matched by substring in a fixed order and the first match wins, so
            // "a.docx" matches ".doc" here; matching is case-sensitive, so "A.PDF" matches none
            // and ends in the final branch with the video icon.
            if (mfile.toString().contains(".doc")||mfile.toString().contains(".docx")) {
                //Word
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            else  if (mfile.toString().contains(".pdf")) {
                //PDF
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            }
            else if (mfile.toString().contains(".ppt")||mfile.toString().contains(".pptx")) {
                //PPT
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            else  if (mfile.toString().contains(".xls")||mfile.toString().contains(".xlsx")) {
                //XLS
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            else if (mfile.toString().contains(".jpg")||mfile.toString().contains(".jpeg")||mfile.toString().contains(".png")) {
                // Only image files show the overlay and load from the server; for "a.png" the URL
                // is Global.event_url followed by /AssignmentFile/a.png.
                holder.relative_view.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Global.event_url+"/AssignmentFile/"+path)
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.img))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }


            else if (mfile.toString().contains(".txt")) {
                //TXT
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            else if (mfile.toString().contains(".mp3") || mfile.toString().contains(".wav") ||
                    mfile.toString().contains(".ogg") || mfile.toString().contains(".m4a") ||
                    mfile.toString().contains(".aac") || mfile.toString().contains(".wma"))
            {
                // AUDIO FILE

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }

            else {
                // VIDEO FILE

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.vid))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            // The delete icon from the shared tile layout is hidden, so these grids are read-only.
            holder.delete_.setVisibility(View.GONE);
            // A tap prepares the Study Material folder and records the file name before any
            // permission check, because the download task, the permission callback and
            // onPostExecute all rely on dwload and assignment_nam.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dwload = new File(Environment.getExternalStorageDirectory().toString() + "/Schooldesk/Study Material/");
                    if (!dwload.exists()){
                        dwload.mkdirs();
                    }
                    else {
                        Log.i(TAG,"Already existing");
                    }
                    assignment_nam=feedlist.get(position).get("ASSIGNMENT_FILE");
                    // checkPermission is false as soon as either storage permission is granted,
                    // and then the download starts right away.
                    if (!checkPermission()){
                        downloadFileAsync = new DownloadFileAsync(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        downloadFileAsync.execute(assignment_nam);
                    }
                    else {
                        if (checkPermission()){
                            //Request permission
                            requestPermissionAndContinue(feedlist.get(position).get("ASSIGNMENT_FILE"));
                        }
                        else {
                            downloadFileAsync = new DownloadFileAsync(feedlist.get(position).get("ASSIGNMENT_FILE"));
                            downloadFileAsync.execute(assignment_nam);
                        }
                    }
                }
            });
            // Opens the slideshow fragment with a one-item list of the image's server URL and
            // start position 0.
            holder.relative_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewlist=new ArrayList<>();
                    viewlist.add(Global.event_url+"/AssignmentFile/"+path);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", viewlist);
                    bundle.putInt("position", 0);
                    FragmentTransaction ft = Report_Assignment_View.this.getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });

        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }
    }
    // Download process bar
    public class DownloadFileAsync extends AsyncTask<String, Integer, String> {
        /**
         * Used only as the progress dialog's message; the permission paths pass an empty name.
         */
        String FileName;
        public DownloadFileAsync(String FileName) {
            this.FileName=FileName;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the activity's pb, so onProgressUpdate and onPostExecute act on this
            // dialog.
            pb = new ProgressDialog(Report_Assignment_View.this);
            pb.setProgressStyle(pb.STYLE_HORIZONTAL);
            pb.setTitle("Downloading...");
            pb.setMessage(FileName);
            pb.setCancelable(false);
            pb.setIndeterminate(false);
            pb.show();
        }
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null; {
            try {
                // The file name is appended to the server folder without encoding, the same URL
                // the grid uses for image thumbnails.
                URL url = new URL(Global.event_url+"/AssignmentFile/" + aurl[0]);
                // Parsed only to take the last path segment as the local name; for "folder/a.pdf"
                // the local file is "a.pdf".
                Uri mUri=Uri.parse(aurl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 reply is returned as a message string instead of being thrown, and
                // onPostExecute reports it as a failed download.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply is returned as a message string, not thrown; onPostExecute
                    // then shows that the download failed.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // getContentLength returns -1 when the server sends no length; the fileLength > 0
                // check below then skips progress updates and the bar stays at zero.
                int fileLength = connection.getContentLength();
                inputStream = connection.getInputStream();

                // Only the Schooldesk root is created here; the Study Material subfolder is
                // created by the tile click before the task runs.
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Schooldesk/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // resolveInside throws IOException when the name would resolve outside Study
                // Material, and the catch below returns that as the error message.
                File file = resolveInside(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Schooldesk/Study Material/"), mUri.getLastPathSegment());
                outputStream = new FileOutputStream(file);
                byte data[] = new byte[4096];
                long total = 0;
                // Copies in 4096-byte chunks; a cancelled task stops at the next chunk and returns
                // null, and AsyncTask then calls onCancelled instead of onPostExecute.
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 cannot overflow int arithmetic; for example
                    // 50000 of 200000 bytes publishes 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }
            }
            catch (Exception e) {
                // Any failure, including a malformed URL or an unwritable file, comes back as the
                // exception's text.
                return e.toString();
            }

            finally {
                // Closes both streams and the connection on every path, including early returns;
                // errors while closing are ignored.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                }
                catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
        }
            // Reached only after a complete copy, so null means success.
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            pb.setIndeterminate(false);
            pb.setMax(100);
            pb.setProgress(progress[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed on both outcomes before the result is examined.
            pb.dismiss();
            if (result != null) {
                Log.i(TAG, "download error " + result);
                Toast.makeText(Report_Assignment_View.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            // Points dwload back at the folder the file was written to; the written name came from
            // the URI's last segment while the opened name is assignment_nam, and the two agree
            // when the name has no slash.
            dwload=new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Schooldesk/Study Material");
            if (!dwload.exists()){
                dwload.mkdirs();
            }
            else {
                Log.i(TAG,"Already existing");
            }
            try{

                // From API 21 the file is shared as a content URI through FileProvider with the
                // authority package name plus ".provider"; getUriForFile throws
                // IllegalArgumentException if no declared provider path covers the file, which the
                // catch reports as an unsupported format.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    //if use api 21 and more
                    File file= new File(dwload + "/" + assignment_nam);
                    Log.i(TAG,"file "+file);
                    Uri uri = FileProvider.getUriForFile(Report_Assignment_View.this, getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // MIME types are chosen by substring in order with first match winning, so a
                    // name containing ".doc" takes the msword type before the ".docx" test is
                    // reached; a name matching none keeps only the URI set above, with no type.
                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        // Word document
                        intent.setDataAndType(uri, "application/msword");
                    } else if (file.toString().contains(".pdf")||file.toString().contains(".PDF")) {
                        // PDF file
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")||
                            file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        // Powerpoint file
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")||
                            file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        // Excel file
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        // Word document
                        intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg")
                            || file.toString().contains(".png")||file.toString().contains(".JPG")||
                            file.toString().contains(".JPEG")||file.toString().contains(".PNG")) {
                        // JPG file
                        intent.setDataAndType(uri, "image/*");
                    } else if (file.toString().contains(".txt")||file.toString().contains(".TXT")) {
                        // Text file
                        intent.setDataAndType(uri, "text/plain");
                    }
                    else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                            file.toString().contains(".ogg") || file.toString().contains(".m4a") ||
                            file.toString().contains(".aac") || file.toString().contains(".wma")||
                            file.toString().contains(".MP3")|| file.toString().contains(".WAV") ||
                            file.toString().contains(".OGG")|| file.toString().contains(".M4A") ||
                            file.toString().contains(".AAC")|| file.toString().contains(".WMA"))
                    {
                        // AUDIO FILE
                        intent.setDataAndType(uri, "audio/*");
                    }
                    // setFlags replaces any existing flags with read permission on the URI, which
                    // the receiving viewer needs to open a content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Throws ActivityNotFoundException when no installed app handles the type,
                    // which the catch turns into the unsupported-format toast.
                    startActivity(intent);

                }
                else {
                    //if use api 21 below
                    File file= new File(dwload + "/" + assignment_nam);
                    // Below API 21 a plain file URI is passed directly.
                    Uri uri =  Uri.fromFile(file);
                    Log.i(TAG,"file "+file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        // Word document
                        intent.setDataAndType(uri, "application/msword");
                    } else if (file.toString().contains(".pdf")||file.toString().contains(".PDF")) {
                        // PDF file
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")||
                            file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        // Powerpoint file
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")||
                            file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        // Excel file
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        // Word document
                        intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg")
                            || file.toString().contains(".png")||file.toString().contains(".JPG")||
                            file.toString().contains(".JPEG")||file.toString().contains(".PNG")) {
                        // JPG file
                        intent.setDataAndType(uri, "image/*");
                    } else if (file.toString().contains(".txt")||file.toString().contains(".TXT")) {
                        // Text file
                        intent.setDataAndType(uri, "text/plain");
                    }
                    else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                            file.toString().contains(".ogg") || file.toString().contains(".m4a") ||
                            file.toString().contains(".aac") || file.toString().contains(".wma")||
                            file.toString().contains(".MP3")|| file.toString().contains(".WAV") ||
                            file.toString().contains(".OGG")|| file.toString().contains(".M4A") ||
                            file.toString().contains(".AAC")|| file.toString().contains(".WMA"))
                    {
                        // AUDIO FILE
                        intent.setDataAndType(uri, "audio/*");
                    }

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                }
            }
            catch (Exception e) {
                // Every failure to open, whatever its cause, is shown to the user as an
                // unsupported format.
                Log.i(TAG,"exception "+e);
                Toast.makeText(Report_Assignment_View.this, "File format doesn't support", Toast.LENGTH_LONG).show();
            }

        }

    }
    /**
     * Downloads a file through Volley as a byte array into the Schooldesk root folder, then hands
     * it to openFile.
     */
    private void JSON_VOLLEY_DOWNLOAD(String fileName) {
         // openFile rebuilds the path from dwload, so this value must still be in place when the
         // response arrives.
         dwload= new File(Environment.getExternalStorageDirectory().toString() + "/Schooldesk/");
        if (!dwload.exists()){
            dwload.mkdirs();
        }
        else {
            Log.i(TAG,"Already existing");
        }
        final String mUrl=Global.event_url+"/AssignmentFile/" + fileName;
        Log.i(TAG,"mUrl "+mUrl);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, mUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response)
            {
                if (response!=null)
                {
                    try {
                        // An empty body never enters the copy loop, because read returns -1 at
                        // once, so a length of 0 never reaches the division.
                        long lenghtOfFile = response.length;
                        InputStream input = new ByteArrayInputStream(response);

                        // Same containment check as the task: a name resolving outside the folder
                        // throws and is caught below.
                        File mfile = resolveInside(dwload, fileName);
                        Log.i(TAG,"download "+ dwload + "/" + fileName);
                        Log.i(TAG,"url "+mUrl);

                        OutputStream output = new BufferedOutputStream(new FileOutputStream(mfile));

                        // Copies in 1024-byte chunks using the activity's count field; for example
                        // 4096 of 8192 bytes gives 50 percent.
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            int progressss = (int) (total * 100 / lenghtOfFile);
                            //writing data to file
                            output.write(data, 0, count);
                        }
                        // Flushing before close pushes out what the buffered stream still holds.
                        output.flush();
                        output.close();
                        input.close();
                        // Dismisses whichever dialog pb currently refers to; this method does not
                        // show one itself.
                        pb.dismiss();

                        openFile(Report_Assignment_View.this, mfile,fileName);


                    } catch (Exception e) {
                        // On failure the progress dialog is closed and the error only logged, so
                        // the user sees no message.
                        pb.dismiss();
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the dialog and are only logged.
                pb.dismiss();
                error.printStackTrace();
                Log.d("ERROR ", "" + error);
            }
        }, null);
        addtoRequestQueue(request);
    }
    /**
     * Resolves name inside base and rejects anything whose canonical path leaves it; for base
     * "/s/Study Material", "a.pdf" passes while "../b" resolves to "/s/b" and throws IOException.
     * Adding the separator also rejects a sibling such as "/s/Study MaterialX".
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
    /**
     * From API 21 the mfile argument is ignored and the file is rebuilt from dwload and fileName;
     * below that mfile supplies the URI. Extension tests here are lowercase only, so "A.PDF" gets
     * no type.
     */
    void openFile(Activity context, File mfile,String fileName) throws IOException {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                //if use api 21 and more
                File mfile1= new File(dwload + "/" + fileName);
                Log.i(TAG,"file "+mfile1);
                // Uses the caller's package name for the provider authority, the same authority
                // DownloadFileAsync uses.
                final Uri mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mfile1);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(mUri);
                if (mfile1.toString().contains(".doc")) {
                    // Word document
                    intent.setDataAndType(mUri, "application/msword");
                } else if (mfile1.toString().contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(mUri, "application/pdf");
                } else if (mfile1.toString().contains(".ppt") || mfile1.toString().contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(mUri, "application/vnd.ms-powerpoint");
                } else if (mfile1.toString().contains(".xls") || mfile1.toString().contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(mUri, "application/vnd.ms-excel");
                } else if (mfile1.toString().contains(".docx")) {
                    // Word document
                    intent.setDataAndType(mUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (mfile1.toString().contains(".jpg") || mfile1.toString().contains(".jpeg")
                        || mfile1.toString().contains(".png")) {
                    // JPG file
                    intent.setDataAndType(mUri, "image/*");
                } else if (mfile1.toString().contains(".txt")) {
                    // Text file
                    intent.setDataAndType(mUri, "text/plain");
                }
                else if (mfile1.toString().contains(".mp3") || mfile1.toString().contains(".wav") ||
                        mfile1.toString().contains(".ogg") || mfile1.toString().contains(".m4a") ||
                                mfile1.toString().contains(".aac") || mfile1.toString().contains(".wma"))
                {
                    // AUDIO FILE
                    intent.setDataAndType(mUri, "audio/*");
                }
                // Read permission on the content URI lets the chosen viewer open the file.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            }
            else {
                //if use api 21 below
                Uri mUri = Uri.fromFile(mfile);
                File mfile1= new File(dwload + "/" + fileName);
                Log.i(TAG,"file "+mfile1);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(mUri);

                if (mfile1.toString().contains(".doc")) {
                    // Word document
                    intent.setDataAndType(mUri, "application/msword");
                } else if (mfile1.toString().contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(mUri, "application/pdf");
                } else if (mfile1.toString().contains(".ppt") || mfile1.toString().contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(mUri, "application/vnd.ms-powerpoint");
                } else if (mfile1.toString().contains(".xls") || mfile1.toString().contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(mUri, "application/vnd.ms-excel");
                } else if (mfile1.toString().contains(".docx")) {
                    // Word document
                    intent.setDataAndType(mUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (mfile1.toString().contains(".jpg") || mfile1.toString().contains(".jpeg")
                        || mfile1.toString().contains(".png")) {
                    // JPG file
                    intent.setDataAndType(mUri, "image/*");
                } else if (mfile1.toString().contains(".txt")) {
                    // Text file
                    intent.setDataAndType(mUri, "text/plain");
                }
                else if (mfile1.toString().contains(".mp3") || mfile1.toString().contains(".wav") ||
                        mfile1.toString().contains(".ogg") || mfile1.toString().contains(".m4a") ||
                        mfile1.toString().contains(".aac") || mfile1.toString().contains(".wma"))
                {
                    // AUDIO FILE
                    intent.setDataAndType(mUri, "audio/*");
                }

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
        catch (Exception e) {
           Log.i(TAG,"exception "+e);
            // Any failure to resolve or start a viewer ends in the same toast.
            Toast.makeText(Report_Assignment_View.this, "File format doesn't support", Toast.LENGTH_LONG).show();
        }
    }
    // True when neither storage permission is granted
    private boolean checkPermission() {
        // Both checks must fail for true, so a single granted permission is enough to return
        // false.
        if ((ContextCompat.checkSelfPermission(this,
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) )
        {
            return true;
        }
        return false;
    }
    /**
     * Requests both storage permissions when neither is granted, with an explanation dialog first
     * if the system says a rationale should be shown for both; otherwise it downloads
     * assignment_nam right away. The outcome of a request arrives in onRequestPermissionsResult.
     */
    private void requestPermissionAndContinue(String filename) {
        if ((ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE))
            {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // Cancelling the explanation dialog sends no request, so nothing is downloaded.
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission Necessary");
                alertBuilder.setMessage("Storage permission is necessary to wrote event");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Report_Assignment_View.this, new String[] {WRITE_EXTERNAL_STORAGE,
                                READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            }
            else {
                ActivityCompat.requestPermissions(Report_Assignment_View.this, new String[] {WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
        else {
            // The empty name only leaves the progress dialog without a message; the file fetched
            // is still assignment_nam.
            downloadFileAsync = new DownloadFileAsync("");
            downloadFileAsync.execute(assignment_nam);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also hands the result to EasyPermissions with this activity as receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
        if(requestCode == PERMISSION_REQUEST_CODE){
            boolean allgranted = true;
            // Empty arrays mean the request was interrupted, and any single denial sets allgranted
            // to false; both close the screen with finish.
            if(permissions.length > 0 && grantResults.length > 0){
                for(int i=0;i < grantResults.length;i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        allgranted = false;
                    }
                }
                if (allgranted) {
                    // dwload was set by the tile click before the request, so this recreates the
                    // Study Material folder if needed.
                    if (!dwload.exists()){
                        dwload.mkdirs();
                    }
                    else {
                        Log.i(TAG,"Already existing");
                    }
                    // Builds the local path by plain concatenation, for example the Study Material
                    // folder followed by "a.pdf"; the download runs only when no file exists
                    // there, so an existing file is neither downloaded again nor opened.
                    Uri mUri=Uri.parse(Environment.getExternalStorageDirectory().toString() + "/Schooldesk/Study Material/");
                    File name=new File(mUri.getPath()+assignment_nam);
                    if (!name.isFile()){

                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);

                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //Assignment final uplode part to send server verified assignment mark and reply
    private void uploadfinal_method(String s) {
        // Posts the verification to Assignment/AssignmentVerified under Global.url.
        String verify_upload_url= Global.url+"Assignment/AssignmentVerified";
        // All three values go as strings; for example submit id 301, mark 7 and reply "Good"
        // become {"ASSIGNMENT_SUBMIT_ID":"301","ASSIGNMENT_MARK":"7","ASSIGNMENT_REPLY":"Good"}.
        Map<String,String>params=new HashMap<String,String>();
        params.put("ASSIGNMENT_SUBMIT_ID",s);
        params.put("ASSIGNMENT_MARK",input_assignment_mark1.getText().toString());
        params.put("ASSIGNMENT_REPLY",input_assignment_comments1.getText().toString());
        Log.i(TAG,"ASSIGNMENT_FILE "+s);
        Log.i(TAG,"ASSIGNMENT_MARK "+input_assignment_mark1.getText().toString());
        Log.i(TAG,"ASSIGNMENT_MARK "+input_assignment_comments1.getText().toString());
        // The map becomes the JSON body, and the request goes through addtoRequestQueue, so it
        // gets the same timeout and single attempt as the GET requests.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, verify_upload_url, new JSONObject(params), new Response.Listener<JSONObject>() { @Override
        public void onResponse(JSONObject response) {
            //This code is executed if the server responds, whether or not the response contains data.
            try {
                // A missing RESULT throws and is only logged; a value other than SUCCESS or FAIL
                // shows no toast at all.
                String result_resp = response.getString("RESULT");
                Log.i(TAG,"result_resp "+result_resp);
                if (result_resp.equals("SUCCESS")) {
                    Log.i(TAG,"Ass Upload Successfully");
                    Toast.makeText(Report_Assignment_View.this,"Assignment Verified Successfully",Toast.LENGTH_SHORT).show();
                }
                else if (result_resp.equals("FAIL")){
                    Toast.makeText(Report_Assignment_View.this,"Assignment Verification Failed",Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"File FAIL Successfully");

                }
            } catch (Exception exception) {
                Log.e(TAG, "Error-" + exception.toString());
            }

        }
        }, new Response.ErrorListener() { @Override
        public void onErrorResponse(VolleyError error) {
            //This code is executed if there is an error.
            Log.i(TAG,"error "+error);
            // Network failures get the same toast as a FAIL reply, so the user cannot tell them
            // apart.
            Toast.makeText(Report_Assignment_View.this,"Assignment Verification Failed",Toast.LENGTH_SHORT).show();
        }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //getting the header
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the JSON body encoding for the server.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        }); }
    /**
     * Shows ProgressBarDialog under its TAG, the tag progressStop looks up to remove it; nothing
     * is shown when getFragmentManager returns null.
     */
    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction;
        if (getFragmentManager() != null) {
            transaction = getSupportFragmentManager().beginTransaction();
        } else {
            transaction = null;
        }
        if (transaction != null) {
            // Slide animations are used as the enter and exit animations of the fragment
            // transaction.
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks the progress fragment up by tag and removes it; commitAllowingStateLoss keeps the
     * commit from throwing when a response arrives after the activity has saved its state.
     */
    private void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog fragment = (ProgressBarDialog) getSupportFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            // A dialog already gone (dismissed with back) is not removed again.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
