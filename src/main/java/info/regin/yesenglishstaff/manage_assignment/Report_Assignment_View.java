/*
 * Shows a staff-side report for one assignment and lets the user grade each student's submission.
 * onCreate reads the report address and ids from the intent, shows a progress fragment and queues
 * Report_Method, whose response fills the header card, the grid of staff attachments and the list
 * of submitting students. Tapping a student opens a dialog whose views are kept in activity
 * fields, so GET_AssignmentVerify_Student_Method can fill them when its response arrives, and
 * confirming a mark posts it through uploadfinal_method. A second dialog lists students who did
 * not submit, with a dial button per guardian number. Tapping an attachment downloads it into a
 * Study Material folder on external storage through DownloadFileAsync, asking for storage
 * permission first when needed, and then opens it with an ACTION_VIEW intent.
 */
package info.regin.yesenglishstaff.manage_assignment;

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
import android.os.Build;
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

import androidx.annotation.NonNull;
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
import info.regin.yesenglishstaff.InputStreamVolleyRequest;
import info.regin.yesenglishstaff.R;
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
 * Every network call goes through one lazily built Volley queue. Volley delivers responses on the
 * main thread, which is why the callbacks below write to views directly.
 */
public class Report_Assignment_View extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Full GET address of the report, taken from the intent extra; Report_Method sends it as it
     * is.
     */
    String Report_url;
    /**
     * Used both as the log tag and as the tag that addtoRequestQueue puts on every queued request.
     */
    String TAG = "ResultActivity_DExm";
    // Progress Dialog
    ProgressDialog pb;

    /**
     * Latest download task; each tap builds a new one because an AsyncTask instance can be
     * executed only once.
     */
    DownloadFileAsync downloadFileAsync;
    /**
     * Read-count variable for the copy loop in JSON_VOLLEY_DOWNLOAD; doInBackground declares its
     * own local with the same name.
     */
    int count;

    RecyclerView recyclerview, recyclerview_report;
    /**
     * Feedlist_Studentlist backs the student list and Feedlist_Report the staff attachment grid;
     * both are created once in onCreate and only appended to by Report_Method.
     */
    ArrayList<HashMap<String, String>> Feedlist_Studentlist, Feedlist, Feedlist_Report;
    /**
     * The student report dialog that is open now; each report button tap reassigns it, and the
     * confirm handler closes it through Report_Assignment_View.this.dialog.
     */
    Dialog dialog;
    /**
     * Folder shared by the download, open and permission-result code; each path sets it before
     * use, and the permission callback relies on the value the attachment tap left here.
     */
    File dwload;

    /**
     * Header card views, filled once the report response arrives.
     */
    TextView input_exam, input_class, input_subject, input_out_off_mark, input_desc, input_start, input_end;

    LinearLayout expandableLayout;
    RelativeLayout buttonLayout;
    /**
     * Expanded flag per position; only key 0, the header card, is ever used.
     */
    SparseBooleanArray expandState = new SparseBooleanArray();

    /**
     * Views of the open student report dialog. They are looked up when the dialog opens and filled
     * later by the verify response, so opening another dialog replaces them.
     */
    TextView get_student_name1, get_subject1, get_class1, get_title1, get_desc1, get_details1, get_reply1, get_mark1,get_submission_date1;
    /**
     * Mark and reply inputs that uploadfinal_method reads when the grade is confirmed.
     */
    EditText input_assignment_mark1, input_assignment_comments1;
    RecyclerView recycleView1;

    /**
     * Matched in onRequestPermissionsResult to tell the storage request apart from any other.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Server file name of the last tapped attachment; the download start, the open step in
     * onPostExecute and the permission callback all read it.
     */
    String assignment_nam = "";
    /**
     * One-item list handed to the slideshow fragment to show a single image full screen.
     */
    ArrayList<String> viewlist;

    String Student_Question_url = "http://demo.portal.example/ElixirApi/OnlineExam/QuestionListForStart?OexamId=";

    /**
     * Created on first use by getRequestQueue and reused for every request afterwards.
     */
    RequestQueue mRequestQueue;

    RadioGroup radiogroup1;
    /**
     * Filled from the intent extras and put into the unsubmitted-list query; they keep their empty
     * defaults when the intent has no extras.
     */
    String ACCADEMIC_ID = "", CLASS_ID = "", ASSIGNMENT_ID = "";
    /**
     * Rebuilt with the three ids each time the unsubmitted dialog opens, so this starting value is
     * not what gets sent.
     */
    String Unsubmitted_url = Global.url + "Assignment/UnSubmittedList?AccademicId=";
    Button button_unsubmitted;
    RecyclerView recyclerview_unsubmitted;
    TextView notfound_text;
    ArrayList<HashMap<String, String>> FeedList_UnSubmitted;
    /**
     * Attachment rows of the open student report dialog; reset when the dialog opens so one
     * student's files never mix with another's.
     */
    ArrayList<HashMap<String, String>> Feedlist_Assignment_verify;
    String dialog_recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_assignment_report_actitivy);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // When extras exist but a key is absent, getString gives null for that field instead of
        // the default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Report_url = extras.getString("Report_url");
            ACCADEMIC_ID = extras.getString("ACCADEMIC_ID");
            CLASS_ID = extras.getString("CLASS_ID");
            ASSIGNMENT_ID = extras.getString("ASSIGNMENT_ID");
        }

        Log.i(TAG, "Report_url " + Report_url);
        // The up arrow routes to onBackPressed, so it behaves like the back key.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Assignment Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Arrow area of the header card; its rotation of 0 or 180 degrees marks the card closed or
        // open.
        buttonLayout = findViewById(R.id.button);
        expandableLayout = findViewById(R.id.expandableLayout);

        // This spinner dialog is built but not shown here; DownloadFileAsync later puts a
        // horizontal dialog into the same pb field.
        pb = new ProgressDialog(Report_Assignment_View.this);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        input_exam = findViewById(R.id.input_exam);
        input_class = findViewById(R.id.input_class);
        input_subject = findViewById(R.id.input_subject);
        input_subject = findViewById(R.id.input_subject);
        input_out_off_mark = findViewById(R.id.input_out_off_mark);
        input_desc = findViewById(R.id.input_desc);
        input_start = findViewById(R.id.input_start);
        input_end = findViewById(R.id.input_end);

        // Shows the progress fragment before the report request goes out; both callbacks of
        // Report_Method remove it again.
        progressStart();
        Feedlist_Studentlist = new ArrayList<>();
        Feedlist = new ArrayList<>();
        Feedlist_Report = new ArrayList<>();
        recyclerview_report = findViewById(R.id.recyclerview_report);
        // Attachments are laid out four to a row.
        recyclerview_report.setLayoutManager(new GridLayoutManager(Report_Assignment_View.this, 4));
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        button_unsubmitted = findViewById(R.id.button_unsubmitted);
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local dialog rather than the dialog field, so closing it leaves any student
                // report dialog reference untouched.
                final Dialog dialog = new Dialog(Report_Assignment_View.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only the close button dismisses it.
                dialog.setCancelable(false);

                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                // Copies the window's current attributes, then widens it to the full screen width
                // and centers it.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                // Built at tap time so the query uses the ids as they stand then.
                Unsubmitted_url = Global.url + "Assignment/UnSubmittedList?AccademicId=" + ACCADEMIC_ID + "&ClassId=" + CLASS_ID + "&AssignmentId=" + ASSIGNMENT_ID;
                // These fields must be set before Unsubmitted_Method runs, because its response
                // writes into them; a fresh list per opening keeps rows from an earlier opening
                // out.
                FeedList_UnSubmitted = new ArrayList<>();
                recyclerview_unsubmitted = dialog.findViewById(R.id.recyclerview_unsubmitted);
                recyclerview_unsubmitted.setLayoutManager(new LinearLayoutManager(Report_Assignment_View.this));
                notfound_text = dialog.findViewById(R.id.notfound_text);
                Unsubmitted_Method(Unsubmitted_url);

                Button buttonclose = (Button) dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Started last, after every view the response touches has been found.
        Report_Method();
    }

    /**
     * Rows for students who have not submitted. It reuses the submission row layout: the date line
     * shows the guardian name, the files line shows the guardian number, the report button is
     * hidden and a call icon is shown instead.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;
        /**
         * Set from the tapped row just before dialing; one value shared by all rows.
         */
        String phone = "";

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name, input_submitted_date, input_files;
            Button button_report;
            ImageView image_call;

            public ViewHolder(View itemView) {
                super(itemView);

                input_student_name = itemView.findViewById(R.id.input_student_name);
                input_submitted_date = itemView.findViewById(R.id.input_submitted_date);
                input_files = itemView.findViewById(R.id.input_files);

                button_report = itemView.findViewById(R.id.button_report);
                image_call = itemView.findViewById(R.id.image_call);
            }
        }

        /**
         * Keeps the list by reference, so rows show whatever the list holds when they are bound.
         */
        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> feedList, Report_Assignment_View report_assignment_view) {
            this.feedList = feedList;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listitem = inflater.inflate(R.layout.online_student_assignment_list_report_adapter, parent, false);
            return new ViewHolder(listitem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            holder.input_submitted_date.setText("Guardian Name : " + feedList.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.input_files.setText(feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            holder.image_call.setVisibility(View.VISIBLE);
            // A tap opens the dialer with the guardian number filled in; ACTION_DIAL needs no call
            // permission because the user still places the call.
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(callIntent);


                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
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

    /**
     * One row per submitted assignment; its report button opens the grading dialog for that
     * submission.
     */
    private class StudentAssignment_List extends RecyclerView.Adapter<StudentAssignment_List.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;
        Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name, input_submitted_date, input_files;
            Button button_report;

            public ViewHolder(View itemView) {
                super(itemView);

                input_student_name = itemView.findViewById(R.id.input_student_name);
                input_submitted_date = itemView.findViewById(R.id.input_submitted_date);
                input_files = itemView.findViewById(R.id.input_files);

                button_report = itemView.findViewById(R.id.button_report);
            }
        }

        public StudentAssignment_List(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
            this.context = context;
        }

        @Override
        public StudentAssignment_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listitem = inflater.inflate(R.layout.online_student_assignment_list_report_adapter, parent, false);
            return new StudentAssignment_List.ViewHolder(listitem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedlist.get(position).get("STUDENT_NAME"));
            String input_date_;
            // The server date has a T between its date and time parts; the two halves are joined
            // with a space and passed through Global.longconversion and Global.FormattedDate4 for
            // display, so the value must contain a T.
            input_date_ = feedlist.get(position).get("ASSIGNMENT_SUBMIT_DATE");
            String[] date_ = input_date_.split("T");
            String _date_ = date_[0];
            String _time_ = date_[1];
            String Assignment_SUBMITTED_DATE = Global.FormattedDate4(Global.longconversion(_date_ + " " + _time_));

            holder.input_submitted_date.setText("Submitted Date : " + Assignment_SUBMITTED_DATE);
            holder.input_files.setText("Total Files :  " + feedlist.get(position).get("TOTAL_FILES"));

            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept in the dialog field so the confirm handler can close it.
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Cancelable, unlike the unsubmitted dialog, so the back key also closes it.
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.online_assignment_studentreport_dialog);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    Button buttonclose = (Button) dialog.findViewById(R.id.buttonclose);
                    buttonclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // The fields are rebound to this dialog's views before the verify request is
                    // sent, because its response fills them.
                    get_student_name1 = dialog.findViewById(R.id.get_student_name);
                    get_class1 = dialog.findViewById(R.id.get_class);
                    get_subject1 = dialog.findViewById(R.id.get_subject);
                    get_title1 = dialog.findViewById(R.id.get_title);
                    get_desc1 = dialog.findViewById(R.id.get_desc);
                    get_details1 = dialog.findViewById(R.id.get_details);
                    get_mark1 = dialog.findViewById(R.id.get_mark);
                    get_reply1 = dialog.findViewById(R.id.get_reply);
                    get_submission_date1 = dialog.findViewById(R.id.get_submission_date);
                    input_assignment_mark1 = dialog.findViewById(R.id.input_assignment_mark);
                    input_assignment_comments1 = dialog.findViewById(R.id.input_assignment_comments);
                    radiogroup1 = dialog.findViewById(R.id.radiogroup);

                    // Reset for each dialog so an earlier student's attachments do not show again.
                    Feedlist_Assignment_verify = new ArrayList<>();
                    recycleView1 = dialog.findViewById(R.id.recycleView);
                    recycleView1.setLayoutManager(new GridLayoutManager(context, 4));

                    // All four ids come from the tapped row's map, which Report_Method filled from
                    // SubmittedDetails.
                    String assignmentVerify_student_url = Global.url + "Assignment/AssignmentVerify?AccademicId=" + feedlist.get(position).get("ACCADEMIC_ID") + "&StudentId=" + feedlist.get(position).get("STUDENT_ID") + "&AssignmentId=" + feedlist.get(position).get("ASSIGNMENT_ID") + "&AssignmentSubmitId=" + feedlist.get(position).get("ASSIGNMENT_SUBMIT_ID");
                    GET_AssignmentVerify_Student_Method(assignmentVerify_student_url);

                    Button buttonsubmitt = (Button) dialog.findViewById(R.id.buttonsubmitt);
                    buttonsubmitt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty mark blocks the submit; the mark goes out as typed and
                            // the reply may be empty.
                            if (!input_assignment_mark1.getText().toString().isEmpty()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog parameter here is the confirmation
                                                // alert; the report dialog is reached through
                                                // Report_Assignment_View.this.dialog, and both close
                                                // before the grade is posted.
                                                dialog.dismiss();
                                                Report_Assignment_View.this.dialog.dismiss();
                                                uploadfinal_method(feedlist.get(position).get("ASSIGNMENT_SUBMIT_ID"));
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // No closes only the alert and leaves the report
                                                // dialog open with its entries intact.
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.setTitle("Please Confirm ?");
                                alert.show();
                            } else {
                                Toast.makeText(Report_Assignment_View.this, "Enter Mark", Toast.LENGTH_SHORT).show();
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
     * Fetches the report and fills the screen in a fixed order: header card, staff attachments,
     * then submissions. A JSONException at any step skips the rest, so later sections stay empty,
     * and either outcome removes the progress fragment.
     */
    private void Report_Method() {
        CustomRequest request = new CustomRequest(Request.Method.GET, Report_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    progressStop();
                    JSONObject jsonrepo = response.getJSONObject("AssignmentDetails");
                    // Read but not kept; the parse still fails here when the id is missing or not
                    // a number.
                    jsonrepo.getInt("ASSIGNMENT_ID");
                    String ASSIGNMENT_NAME = jsonrepo.getString("ASSIGNMENT_NAME");
                    String ASSIGNMENT_DESCRIPTION = jsonrepo.getString("ASSIGNMENT_DESCRIPTION");
                    String START_DATE = jsonrepo.getString("START_DATE");
                    String END_DATE = jsonrepo.getString("END_DATE");
                    String CLASS_NAME = jsonrepo.getString("CLASS_NAME");
                    String SUBJECT_NAME = jsonrepo.getString("SUBJECT_NAME");
                    int ASSIGNMENT_OUTOFF_MARK = jsonrepo.getInt("ASSIGNMENT_OUTOFF_MARK");

                    // Marks the header as expanded before visibility is set from this flag, so the
                    // card opens expanded with the arrow turned 180 degrees.
                    expandState.append(0, true);
                    input_exam.setText(ASSIGNMENT_NAME);
                    input_class.setText(CLASS_NAME);
                    input_subject.setText("Subject  :  " + SUBJECT_NAME);
                    input_out_off_mark.setText("Out-Off Mark  :  " + String.valueOf(ASSIGNMENT_OUTOFF_MARK));

                    // An empty description hides its view instead of leaving a blank line.
                    if (!ASSIGNMENT_DESCRIPTION.equals("")) {
                        input_desc.setText(ASSIGNMENT_DESCRIPTION);
                    } else {
                        input_desc.setVisibility(View.GONE);
                    }

                    // Same T split as in the student rows; here for the start and end dates.
                    String[] date_ = START_DATE.split("T");
                    String _date_ = date_[0];
                    String _time_ = date_[1];
                    String StartTime = Global.FormattedDate4(Global.longconversion(_date_ + " " + _time_));
                    input_start.setText("Start Date : " + StartTime);

                    String[] date_1 = END_DATE.split("T");
                    String _date_1 = date_1[0];
                    String _time_1 = date_1[1];
                    String EndTime = Global.FormattedDate4(Global.longconversion(_date_1 + " " + _time_1));
                    input_end.setText("End Date  :  " + EndTime);

                    final boolean isExpanded = expandState.get(0);
                    expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    buttonLayout.setRotation(expandState.get(0) ? 180f : 0f);
                    // A tap toggles the card through onClickButton, which also animates the arrow.
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickButton(expandableLayout, buttonLayout, 0);
                        }
                    });

                    JSONArray jsonArray2 = response.getJSONArray("StaffAttachmentList");
                    Log.i(TAG, "StaffAttachmentList " + jsonArray2);
                    // isNull(0) is also true for an empty array, so zero attachments hide the grid
                    // rather than show an empty one.
                    if (!jsonArray2.isNull(0)) {
                        JSONArray jsonDashboard1 = response.getJSONArray("StaffAttachmentList");
                        for (int j = 0; j < jsonDashboard1.length(); j++) {
                            JSONObject jsonDash = jsonDashboard1.getJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("ASSIGNMENT_FILE_ID", jsonDash.getString("ASSIGNMENT_FILE_ID"));
                            map.put("ASSIGNMENT_ID", jsonDash.getString("ASSIGNMENT_ID"));
                            map.put("ASSIGNMENT_FILE", jsonDash.getString("ASSIGNMENT_FILE"));
                            Feedlist_Report.add(map);
                        }
                        Report_Assignment_View.StaffAttachmentList_Adapter adapter = new Report_Assignment_View.StaffAttachmentList_Adapter(Feedlist_Report, Report_Assignment_View.this);
                        recyclerview_report.setAdapter(adapter);
                    } else {
                        recyclerview_report.setVisibility(View.GONE);
                    }

                    // No empty check here: an empty array gives an adapter with no rows, while a
                    // missing key throws and ends the parse.
                    JSONArray jsonArray1 = response.getJSONArray("SubmittedDetails");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonDash = jsonArray1.getJSONObject(j);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ASSIGNMENT_SUBMIT_ID", jsonDash.getString("ASSIGNMENT_SUBMIT_ID"));
                        map.put("ASSIGNMENT_ID", jsonDash.getString("ASSIGNMENT_ID"));
                        map.put("ACCADEMIC_ID", jsonDash.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID", jsonDash.getString("CLASS_ID"));
                        map.put("STUDENT_ID", jsonDash.getString("STUDENT_ID"));
                        map.put("ASSIGNMENT_SUBMIT_DATE", jsonDash.getString("ASSIGNMENT_SUBMIT_DATE"));
                        map.put("TOTAL_FILES", jsonDash.getString("TOTAL_FILES"));
                        map.put("STUDENT_NAME", jsonDash.getString("STUDENT_NAME"));
                        Feedlist_Studentlist.add(map);
                    }
                    Report_Assignment_View.StudentAssignment_List adapter = new StudentAssignment_List(Feedlist_Studentlist, Report_Assignment_View.this);
                    recyclerview.setAdapter(adapter);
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
            // Sends no parameters; the query is carried in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(request);
    }

    /**
     * Fills the unsubmitted dialog from the UnAttendedList array, writing to
     * recyclerview_unsubmitted and notfound_text, which the dialog opening sets just before
     * calling this. Errors are only logged, leaving the dialog as laid out.
     */
    private void Unsubmitted_Method(String unsubmitted_url) {
        CustomRequest request = new CustomRequest(Request.Method.GET, unsubmitted_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray1 = response.getJSONArray("UnAttendedList");
                    // Rows replace the not-found text; an empty array, or a null first entry,
                    // shows the text and hides the list.
                    if (!jsonArray1.isNull(0)) {
                        notfound_text.setVisibility(View.GONE);
                        JSONArray jsonDashboard = response.getJSONArray("UnAttendedList");
                        for (int i = 0; i < jsonDashboard.length(); i++) {
                            JSONObject jsonDash = jsonDashboard.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("STUDENT_NAME", jsonDash.getString("STUDENT_NAME"));
                            map.put("STUDENT_GUARDIAN_NAME", jsonDash.getString("STUDENT_GUARDIAN_NAME"));
                            map.put("STUDENT_GUARDIAN_NUMBER", jsonDash.getString("STUDENT_GUARDIAN_NUMBER"));
                            FeedList_UnSubmitted.add(map);
                        }
                        UnAttendedList_Adapter adapter = new UnAttendedList_Adapter(FeedList_UnSubmitted, Report_Assignment_View.this);
                        recyclerview_unsubmitted.setAdapter(adapter);
                    } else {
                        notfound_text.setVisibility(View.VISIBLE);
                        recyclerview_unsubmitted.setVisibility(View.GONE);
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
        addtoRequestQueue(request);
    }

    /**
     * Tags each request with TAG and gives it the Global.timeoutms timeout with zero retries, so a
     * slow server fails once instead of being retried.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Built on the first call with the activity as context, then reused.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }


    /**
     * Toggles by the view's current visibility, not by expandState, and records the new state
     * there afterwards. Collapsing turns the arrow from 180 to 0 degrees and expanding from 0 to
     * 180, matching the rotation set when the card was first drawn.
     */
    private void onClickButton(final LinearLayout expandableView, final RelativeLayout arrowView, final int position) {
        final boolean isExpanded = expandableView.getVisibility() == View.VISIBLE;
        if (isExpanded) {
            ObjectAnimator animator = createRotateAnimator(arrowView, 180f, 0f);
            animator.start();
            expandableView.setVisibility(View.GONE);
            expandState.put(position, false);
        } else {
            ObjectAnimator animator = createRotateAnimator(arrowView, 0f, 180f);
            animator.start();
            expandableView.setVisibility(View.VISIBLE);
            expandState.put(position, true);
        }
    }

    /**
     * Animates the rotation property over 300 ms at a constant speed; the caller starts it.
     */
    private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Turns seconds into hh:mm:ss with each part padded to two digits. For 3725, hours is 1, 125
     * seconds remain, giving 2 minutes and 5 seconds, so the result is 01:02:05. Hours are not
     * capped, so 360000 gives 100:00:00.
     */
    public static String formatSeconds(int timeInSeconds) {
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
        formattedTime += seconds;

        return formattedTime;
    }

    /**
     * Grid cell per attachment, used both for the staff files on the report and for a student's
     * files in the report dialog. The icon is chosen from the file name, a tap on the cell
     * downloads and opens the file, and image cells also open a full-screen viewer.
     */
    private class StaffAttachmentList_Adapter extends RecyclerView.Adapter<StaffAttachmentList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;
        Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, delete_;
            SquareRelativeLayout image;
            RelativeLayout relative_view;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
                delete_ = itemView.findViewById(R.id.delete_);
                image = itemView.findViewById(R.id.image);
                relative_view = itemView.findViewById(R.id.relative_view);
            }
        }

        public StaffAttachmentList_Adapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
            this.context = context;
        }

        @Override
        public StaffAttachmentList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listitem = inflater.inflate(R.layout.item_layout, parent, false);
            return new StaffAttachmentList_Adapter.ViewHolder(listitem);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The map value is the server file name, used both to pick the icon and to build
            // download addresses.
            final String path = feedlist.get(position).get("ASSIGNMENT_FILE");
            Log.i("TAG", "path " + path);
            File mfile = new File(path);
            Log.i("TAG", "mfile " + mfile);

            // Types are matched with contains, not by the ending, and in this order, so a .docx
            // name is caught by the .doc test and a name matching no test falls through to the
            // video icon.
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx")) {
                // For non-image types Glide is given a local File built from the server name, and
                // the placeholder supplies the file-type icon.
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".pdf")) {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx")) {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx")) {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png")) {
                // Only image cells make relative_view visible, and only they load from the server,
                // by joining Global.event_url, the AssignmentFile folder and the file name.
                holder.relative_view.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Global.event_url+"/AssignmentFile/"+path)
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.img))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".txt")) {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else if (mfile.toString().contains(".mp3") || mfile.toString().contains(".wav") || mfile.toString().contains(".ogg") || mfile.toString().contains(".m4a") || mfile.toString().contains(".aac") || mfile.toString().contains(".wma")) {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            } else {
                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions
                                .centerCropTransform()
                                .dontAnimate()
                                .placeholder(R.drawable.vid))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            // The delete icon of the shared cell layout is hidden, since these cells only view
            // files.
            holder.delete_.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the name for the later open step and the permission callback, and
                    // creates the target folder before any download starts.
                    assignment_nam = feedlist.get(position).get("ASSIGNMENT_FILE");
                    dwload = new File(Environment.getExternalStorageDirectory().toString() + "/Passdaily/Study Material/");
                    if (!dwload.exists()) {
                        dwload.mkdirs();
                    } else {
                        Log.i(TAG, "Already existing");
                    }
                    // checkPermission is true only when both storage permissions are missing, so a
                    // download starts as soon as either one is granted; otherwise
                    // requestPermissionAndContinue asks for them.
                    if (!checkPermission()) {
                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);
                    } else if (checkPermission()) {
                        requestPermissionAndContinue("");
                    } else {
                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);
                    }
                }
            });
            holder.relative_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the slideshow fragment with just this image, at position 0.
                    viewlist = new ArrayList<>();
                    viewlist.add(Global.event_url+"/AssignmentFile/"+path);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("images", viewlist);
                    bundle.putInt("position", 0);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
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

    /**
     * Fills the student report dialog fields that the report button bound just before calling
     * this. Header values come first and the attachment grid last, so a JSONException in the
     * header leaves the grid empty; network errors are only logged.
     */
    private void GET_AssignmentVerify_Student_Method(String assignmentVerify_student_url) {
        Log.i(TAG, "assignmentVerify_student_url " + assignmentVerify_student_url);
        CustomRequest request = new CustomRequest(Request.Method.GET, assignmentVerify_student_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject jsonrepo = response.getJSONObject("StudentSubmittedDetails");

                    // Read but not kept, like the status below; a missing or non-numeric value
                    // still ends the parse.
                    jsonrepo.getInt("ASSIGNMENT_ID");
                    String ASSIGNMENT_NAME = jsonrepo.getString("ASSIGNMENT_NAME");
                    String ASSIGNMENT_DESCRIPTION = jsonrepo.getString("ASSIGNMENT_DESCRIPTION");
                    String ASSIGNMENT_DETAILS = jsonrepo.getString("ASSIGNMENT_DETAILS");
                    String CLASS_NAME = jsonrepo.getString("CLASS_NAME");
                    String SUBJECT_NAME = jsonrepo.getString("SUBJECT_NAME");
                    String ASSIGNMENT_SUBMIT_DATE = jsonrepo.getString("ASSIGNMENT_SUBMIT_DATE");
                    String STUDENT_NAME = jsonrepo.getString("STUDENT_NAME");
                    String ASSIGNMENT_REPLY = jsonrepo.getString("ASSIGNMENT_REPLY");
                    // Starts at 0 and stays 0 when the mark is missing or not a number. 0 is then
                    // treated as no mark, so a stored mark of 0 shows the not-yet text and leaves
                    // the input empty.
                    int ASSIGNMENT_MARK = 0;
                    try {
                        ASSIGNMENT_MARK = jsonrepo.getInt("ASSIGNMENT_MARK");
                    } catch (Exception e) {

                    }
                    jsonrepo.getInt("ASSIGNMENT_STUTUS");
                    int ASSIGNMENT_OUTOFF_MARK = jsonrepo.getInt("ASSIGNMENT_OUTOFF_MARK");

                    get_student_name1.setText(STUDENT_NAME);
                    get_subject1.setText("Sub : " + SUBJECT_NAME);
                    get_class1.setText(CLASS_NAME);
                    get_title1.setText(ASSIGNMENT_NAME);
                    get_desc1.setText(ASSIGNMENT_DESCRIPTION);
                    get_details1.setText("Details : " + ASSIGNMENT_DETAILS);
                    if (ASSIGNMENT_MARK != 0) {
                        get_mark1.setText("Mark :  " + String.valueOf(ASSIGNMENT_MARK) + " / " + String.valueOf(ASSIGNMENT_OUTOFF_MARK));
                    } else {
                        get_mark1.setText("Mark :  " + "Mark didn't provide yet");
                    }
                    // A JSON null reply reaches getString as the text null, which is checked here
                    // so the dialog shows nothing instead.
                    if (!ASSIGNMENT_REPLY.equals("null")) {
                        get_reply1.setText("Reply : " + ASSIGNMENT_REPLY);
                    } else {
                        get_reply1.setText("");
                    }
                    String[] date_ = ASSIGNMENT_SUBMIT_DATE.split("T");
                    String _date_ = date_[0];
                    String _time_ = date_[1];
                    String Assignment_SUBMITTED_DATE = Global.FormattedDate4(Global.longconversion(_date_ + " " + _time_));

                    get_submission_date1.setText("Submission Date : " + Assignment_SUBMITTED_DATE);

                    // Prefills the inputs with the stored grade, so regrading starts from the
                    // saved mark and reply.
                    if (ASSIGNMENT_MARK != 0) {
                        input_assignment_mark1.setText(String.valueOf(ASSIGNMENT_MARK));
                    } else {
                        input_assignment_mark1.setText("");
                    }
                    if (!ASSIGNMENT_REPLY.equals("null")) {
                        input_assignment_comments1.setText(ASSIGNMENT_REPLY);
                    } else {
                        input_assignment_comments1.setText("");
                    }
                    // Choosing a preset button overwrites whatever reply text is in the input with
                    // that button's label.
                    radiogroup1.setOnCheckedChangeListener(
                            new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    RadioButton radioButton = group.findViewById(checkedId);
                                    input_assignment_comments1.setText(radioButton.getText().toString());
                                }
                            });


                    JSONArray jsonArray2 = response.getJSONArray("StudentAttachmentList");
                    Log.i(TAG, "StaffAttachmentList " + jsonArray2);
                    // As in Report_Method, an empty array also counts as null here and hides the
                    // grid.
                    if (!jsonArray2.isNull(0)) {
                        JSONArray jsonDashboard1 = response.getJSONArray("StudentAttachmentList");
                        for (int j = 0; j < jsonDashboard1.length(); j++) {
                            JSONObject jsonDash = jsonDashboard1.getJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("ASSIGNMENT_FILE_ID", jsonDash.getString("ASSIGNMENT_FILE_ID"));
                            map.put("ASSIGNMENT_ID", jsonDash.getString("ASSIGNMENT_ID"));
                            map.put("ASSIGNMENT_FILE", jsonDash.getString("ASSIGNMENT_FILE"));
                            Feedlist_Assignment_verify.add(map);
                        }
                        // Uses the same adapter as the staff grid, so tapping a student's file
                        // downloads and opens it the same way.
                        StaffAttachmentList_Adapter adapter = new StaffAttachmentList_Adapter(Feedlist_Assignment_verify, Report_Assignment_View.this);
                        recycleView1.setAdapter(adapter);
                    } else {
                        recycleView1.setVisibility(View.GONE);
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
        addtoRequestQueue(request);
    }

    /**
     * Downloads one server file into the Study Material folder with a percent bar, then opens it.
     * The result string is null on success or on cancel and otherwise holds the error text that
     * onPostExecute logs.
     */
    public class DownloadFileAsync extends AsyncTask<String, Integer, String> {
        String FileName;

        /**
         * The name only becomes the progress message; every caller in this class passes an empty
         * string.
         */
        public DownloadFileAsync(String filename) {
            this.FileName = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared pb with a horizontal bar; onProgressUpdate and onPostExecute
            // work on this same instance.
            pb = new ProgressDialog(Report_Assignment_View.this);
            pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pb.setTitle("Downloading...");
            pb.setMessage(FileName);
            pb.setCancelable(false);
            pb.setIndeterminate(false);
            pb.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                // The argument is the server file name: it is appended to the AssignmentFile path
                // to form the address, and its last path segment becomes the local file name.
                URL url = new URL(Global.event_url +"/AssignmentFile/"+ aurl[0]);
                Uri Download_Uri = Uri.parse(aurl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 returns a message without writing a file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Creates the parent folder; the Study Material folder inside it is made by the
                // attachment tap before this task starts.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Passdaily/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File studyMaterialDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Passdaily/" + "Study Material");
                // For sub/report.pdf the last segment is report.pdf, so the file lands directly in
                // the folder.
                File target = new File(studyMaterialDir, Download_Uri.getLastPathSegment());
                // A name whose canonical path falls outside the folder, for example through ..,
                // ends the task with an error result before anything is written.
                if (!isInsideFolder(studyMaterialDir, target)) {
                    return "Invalid file name";
                }
                output = new FileOutputStream(target);


                // Copies in 4 KB chunks. For a 10000-byte file the published percents are
                // 4096*100/10000 = 40, then 81, then 100.
                byte data[] = new byte[4096];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // A cancelled task returns null; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so the file is not opened.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {// only if total length is known
                        // getContentLength gives -1 when the server sends no length, so progress
                        // is only published when the length is known; total is a long, so
                        // total*100 cannot overflow int.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (
                    Exception e) {
                // Any exception, such as a malformed address or a missing folder, becomes the
                // error result.
                return e.toString();
            } finally {
                // Closes output before input on every path and ignores close errors, so the
                // connection below is still released.
                try {
                    if (
                            output != null)
                        output.close();
                    if (
                            input != null)
                        input.close();

                } catch (IOException ignored) {
                }


                if (
                        connection != null)
                    connection.disconnect();
            }

            // Null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread for each published percent and shows it on a bar out of 100.
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            pb.setIndeterminate(false);
            pb.setMax(100);
            pb.setProgress(progress[0]);
        }

        /**
         * Runs on the UI thread after every download. An error string shows a message; otherwise it
         * opens the file named by assignment_nam from the Study Material folder.
         */
        @Override
        protected void onPostExecute(String result) {
            pb.dismiss();
            if (result != null) {
                Log.i(TAG, "download error " + result);
                Toast.makeText(Report_Assignment_View.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            // Rebuilds the folder path without a trailing slash; joined with assignment_nam, it
            // names the file just written when the name has no folder parts.
            dwload = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passdaily/Study Material");
            if (!dwload.exists()) {
                dwload.mkdirs();
            } else {
                Log.i(TAG, "Already existing");
            }
            try {
                // From Lollipop on, the file is shared as a content URI from FileProvider, whose
                // authority is the package name plus .provider; getUriForFile throws when no
                // provider covers the path, and the catch below shows the unsupported message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    File file = new File(dwload + "/" + assignment_nam);
                    Log.i(TAG, "file " + file);
                    Uri downloaded_uri = FileProvider.getUriForFile(
                            Report_Assignment_View.this,
                            Report_Assignment_View.this.getPackageName() + ".provider",
                            file);
                    Intent open_downloads_intent = new Intent(Intent.ACTION_VIEW);
                    open_downloads_intent.setData(downloaded_uri);

                    // The first matching test sets the MIME type; when none match, the intent
                    // keeps only its data and no type.
                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/msword");
                    } else if (file.toString().contains(".pdf") || file.toString().contains(".PDF")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx") || file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") || file.toString().contains(".JPG") || file.toString().contains(".JPEG") || file.toString().contains(".PNG")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "image/*");
                    } else if (file.toString().contains(".txt") || file.toString().contains(".TXT")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "text/plain");
                    } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") || file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma") || file.toString().contains(".MP3") || file.toString().contains(".WAV") || file.toString().contains(".OGG") || file.toString().contains(".M4A") || file.toString().contains(".AAC") || file.toString().contains(".WMA")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "audio/*");
                    }
                    // Lets the viewing app read the content URI for this intent; setFlags replaces
                    // any flags set earlier.
                    open_downloads_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With no app for the type, startActivity throws and the catch shows the
                    // unsupported message.
                    startActivity(open_downloads_intent);
                } else {
                    // Older versions hand the file over as a file URI directly.
                    File file = new File(dwload + "/" + assignment_nam);
                    Uri downloaded_uri = Uri.fromFile(file);
                    Log.i(TAG, "file " + file);
                    Intent open_downloads_intent = new Intent(Intent.ACTION_VIEW);
                    open_downloads_intent.setData(downloaded_uri);

                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/msword");
                    } else if (file.toString().contains(".pdf") || file.toString().contains(".PDF")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx") || file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") || file.toString().contains(".JPG") || file.toString().contains(".JPEG") || file.toString().contains(".PNG")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "image/*");
                    } else if (file.toString().contains(".txt") || file.toString().contains(".TXT")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "text/plain");
                    } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") || file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma") || file.toString().contains(".MP3") || file.toString().contains(".WAV") || file.toString().contains(".OGG") || file.toString().contains(".M4A") || file.toString().contains(".AAC") || file.toString().contains(".WMA")) {
                        open_downloads_intent.setDataAndType(downloaded_uri, "audio/*");
                    }
                    open_downloads_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(open_downloads_intent);
                }
            } catch (Exception e) {
                Log.i(TAG, "exception " + e);
                Toast.makeText(Report_Assignment_View.this, "File format doesn't support", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads through Volley, receiving the whole file as a byte array, saves it in the top
     * download folder rather than Study Material, and opens it with openFile. It only dismisses pb
     * and never shows it.
     */
    private void JSON_VOLLEY_DOWNLOAD(final String s) {
        dwload = new File(Environment.getExternalStorageDirectory().toString() + "/Passdaily/");
        if (!dwload.exists()) {
            dwload.mkdirs();
        } else {
            Log.i(TAG, "Already existing");
        }

        // Same address scheme as DownloadFileAsync: the event base, the AssignmentFile folder and
        // the server name.
        String mUrl = Global.event_url+"/AssignmentFile/" + s;
        Log.i(TAG, "mUrl " + mUrl);
        addtoRequestQueue(new InputStreamVolleyRequest(Request.Method.GET, mUrl, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // A null body does nothing, and pb is left as it is.
                if (response != null) {

                    try {

                        long lengthOfFile = response.length;
                        InputStream inputStream = new ByteArrayInputStream(response);
                        File file = new File(dwload + "/" + s);
                        // A name resolving outside the folder throws, which the catch turns into a
                        // dismissed pb and a log entry.
                        if (!isInsideFolder(dwload, file)) {
                            throw new IOException("Invalid file name");
                        }
                        Log.i(TAG, "download " + dwload + "/" + s);
                        Log.i(TAG, "url " + mUrl);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[1024];
                        long total = 0;
                        // Copies the bytes 1 KB at a time through a buffered stream before
                        // flushing and closing it.
                        while ((count = inputStream.read(buffer)) != -1) {
                            total += count;
                            long progress_temp = (int) total * 100 / lengthOfFile;
                            bufferedOutputStream.write(buffer, 0, count);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        inputStream.close();
                        // On success pb is dismissed before the file is opened.
                        pb.dismiss();
                        openFile(Report_Assignment_View.this, file, s);

                    } catch (Exception e) {
                        pb.dismiss();
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.dismiss();
                error.printStackTrace();
                Log.d("ERROR ", "" + error);
            }
        }, null));
    }

    /**
     * Opens the saved file with a viewer chosen by name. From Lollipop on it rebuilds the file
     * from dwload and s and shares it through FileProvider; on older versions it uses the passed
     * file as a file URI and uses s only to choose the type. Every exception is caught here and
     * shown as an unsupported format.
     */
    void openFile(Activity context, File url, String s) throws IOException {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File file = new File(dwload + "/" + s);
                Log.i(TAG, "file " + file);
                Uri downloaded_uri = FileProvider.getUriForFile(
                        Report_Assignment_View.this,
                        context.getPackageName() + ".provider",
                        file);
                Intent open_downloads_intent = new Intent(Intent.ACTION_VIEW);
                open_downloads_intent.setData(downloaded_uri);

                if (file.toString().contains(".doc")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/msword");
                } else if (file.toString().contains(".pdf")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/pdf");
                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-powerpoint");
                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-excel");
                } else if (file.toString().contains(".docx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "image/*");
                } else if (file.toString().contains(".txt")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "text/plain");
                } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") || file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "audio/*");
                }
                open_downloads_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(open_downloads_intent);
            } else {
                // Define what your file URI is
                Uri downloaded_uri = Uri.fromFile(url);
                File file = new File(dwload + "/" + s);
                Log.i(TAG, "file " + file);
                Intent open_downloads_intent = new Intent(Intent.ACTION_VIEW);
                open_downloads_intent.setData(downloaded_uri);

                if (file.toString().contains(".doc")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/msword");
                } else if (file.toString().contains(".pdf")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/pdf");
                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-powerpoint");
                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.ms-excel");
                } else if (file.toString().contains(".docx")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "image/*");
                } else if (file.toString().contains(".txt")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "text/plain");
                } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") || file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")) {
                    open_downloads_intent.setDataAndType(downloaded_uri, "audio/*");
                }
                open_downloads_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(open_downloads_intent);
            }
        } catch (Exception e) {
            Log.i(TAG, "exception " + e);
            Toast.makeText(Report_Assignment_View.this, "File format doesn't support", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * a sibling whose name only starts with the folder name fails: with base /x/Study Material,
     * /x/Study Material/a.pdf passes, while /x/Study Material2/a.pdf and /x/Study
     * Material/../a.pdf do not.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns true only when neither write nor read storage permission is granted; with either one
     * granted it returns false.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(Report_Assignment_View.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(Report_Assignment_View.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the download at once when either permission is already granted. Otherwise, when the
     * system says a rationale should be shown for both, an explanation dialog asks first and its
     * OK button requests both permissions; in every other case both are requested straight away,
     * with the answer arriving in onRequestPermissionsResult.
     */
    private void requestPermissionAndContinue(String s) {
        if (ContextCompat.checkSelfPermission(Report_Assignment_View.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(Report_Assignment_View.this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadFileAsync = new DownloadFileAsync("");
            downloadFileAsync.execute(assignment_nam);

        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Report_Assignment_View.this, WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(Report_Assignment_View.this, READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Report_Assignment_View.this);
                builder.setCancelable(true);
                builder.setTitle("Permission Necessary");
                builder.setMessage("Storage permission is necessary to wrote event");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Report_Assignment_View.this,
                                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(Report_Assignment_View.this,
                        new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }

    }

    /**
     * Also forwards the results to EasyPermissions. For this request code the download starts only
     * when every result is granted and the file is not already on disk; any denial, or empty
     * results such as from an interrupted request, closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean flag = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (flag) {
                    // dwload here is the folder the attachment tap set before asking for
                    // permission.
                    if (!dwload.exists()) {
                        dwload.mkdirs();
                    } else {
                        Log.i(TAG, "Already existing");
                    }
                    // The root string ends with a slash, so appending the name gives the file
                    // path; an existing file is not downloaded again, and this branch does not
                    // open it.
                    Uri root = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/Passdaily/Study Material/");
                    File file = new File(root.getPath() + assignment_nam);
                    if (!file.isFile()) {

                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);
                    }
                    // fine, permissions granted.
                } else {
                    // Permission Denied
                    finish();
                }
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts the mark and reply as a JSON body. Only RESULT values "SUCCESS" and "FAIL" produce a
     * message, and anything else is just logged; a network error shows the failure message.
     */
    private void uploadfinal_method(String id) {
        String uploadUrl = Global.url + "Assignment/AssignmentVerified";
        // The map becomes the JSON body, so the mark travels as a string exactly as typed.
        Map<String, String> data = new HashMap<>();
        data.put("ASSIGNMENT_SUBMIT_ID", id);
        data.put("ASSIGNMENT_MARK", input_assignment_mark1.getText().toString());
        data.put("ASSIGNMENT_REPLY", input_assignment_comments1.getText().toString());
        Log.i(TAG, "ASSIGNMENT_FILE " + id);
        Log.i(TAG, "ASSIGNMENT_MARK " + input_assignment_mark1.getText().toString());
        Log.i(TAG, "ASSIGNMENT_MARK " + input_assignment_comments1.getText().toString());
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, uploadUrl, new JSONObject(data),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without RESULT throws and is only logged, with no message
                            // shown.
                            String result = response.getString("RESULT");
                            Log.i(TAG, "result_resp " + result);
                            if (result.equals("SUCCESS")) {
                                Log.i(TAG, "Ass Upload Successfully");
                                Toast.makeText(Report_Assignment_View.this, "Assignment Verified Successfully", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("FAIL")) {
                                Toast.makeText(Report_Assignment_View.this, "Assignment Verification Failed", Toast.LENGTH_SHORT).show();
                                Log.i(TAG, "File FAIL Successfully");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error-" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error " + error);
                Toast.makeText(Report_Assignment_View.this, "Assignment Verification Failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the posted body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });
    }

    /**
     * Shows ProgressBarDialog under its TAG so progressStop can find it later; the framework
     * fragment manager is only null-checked, while the support manager runs the transaction.
     */
    private void progressStart() {
        FragmentTransaction fragmentTransaction = null;
        ProgressBarDialog pbc = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
        }

        if (fragmentTransaction != null) {
            // The dialog slides up on entry and down on exit.
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            pbc.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress fragment found by tag, if there is one, so an extra call does nothing;
     * commitAllowingStateLoss lets the removal go through even after the activity state has been
     * saved.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");
        ProgressBarDialog pbc;
        if (getFragmentManager() != null) {
            pbc = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (pbc != null) {
                getSupportFragmentManager().beginTransaction().remove(pbc).commitAllowingStateLoss();
            }
        }
    }
}
