/*
 * Shows staff the results of one online exam. It fetches the exam details and the list of student
 * attempts from a URL passed in the launching intent, then fills a collapsible header and a
 * RecyclerView of attempt rows. Each attempt row can open a per-student preview screen or, after a
 * confirmation, ask the server to let that student sit the exam once more. A separate button opens
 * a dialog that lists students who did not attend, with a dial action for each guardian's number.
 * Every request goes through one lazily created Volley queue, and a progress dialog fragment stays
 * on screen until the main result request succeeds or fails.
 */
package info.regin.yesenglishstaff.adminmodule.manage_online_exam;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.manage_online_exam.Online_PreView_Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one exam's results; the exam and class ids it receives are reused to build the
 * non-attendee URL and are forwarded to the preview screen.
 */
public class ResultActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerview,recyclerview_unsubmitted;
    /**
     * Resutl_url is read from the intent extras. Student_Question_url starts as a bare prefix and
     * is rebuilt with exam and attempt ids each time a preview button is pressed.
     */
    String Resutl_url,Student_Question_url=Global.url+"OnlineExam/QuestionListForStart?OexamId=";
    /**
     * Feedlist holds exam-detail rows, Feedlist_Studentlist holds attempt rows for the main list,
     * and FeedList_UnSubmitted is recreated every time the non-attendee dialog opens.
     */
    ArrayList<HashMap<String, String>> Feedlist,Feedlist_Studentlist,FeedList_UnSubmitted;
    TextView input_exam, input_class,input_subject, input_status, input_desc,input_start,input_end,input_duration,input_allowed;
    String TAG="ResultActivity";
    //        Expandable Layout********************
    RelativeLayout buttonLayout;
    LinearLayout expandableLayout;
    /**
     * Expanded or collapsed state keyed by row position; the header section uses key 0, and
     * onClickButton writes to this map.
     */
    SparseBooleanArray expandState = new SparseBooleanArray();
    RequestQueue mRequestQueue;
    /**
     * These default to empty strings, so the URLs built from them still form, with empty query
     * values, when the intent carries no extras.
     */
    String ACCADEMIC_ID="",CLASS_ID="",OEXAM_ID="";
    /**
     * This prefix is replaced by a full query string in the button handler before any request uses
     * it.
     */
    String Unsubmitted_url= Global.url+"OnlineExam/UnAttendedList?AccademicId=";
    TextView notfound_text;
    Button button_unsubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_result_details_actitivy);
        toolbar=findViewById(R.id.toolbar);
        // Without extras the three ids stay empty and Resutl_url stays null, and Result_Method
        // then sends its request to that null URL.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Resutl_url=bundle.getString("Resutl_url");
            ACCADEMIC_ID =bundle.getString("ACCADEMIC_ID");
            CLASS_ID =bundle.getString("CLASS_ID");
            OEXAM_ID =bundle.getString("OEXAM_ID");
        }

        Log.i(TAG,"Resutl_url "+Resutl_url);

        // The toolbar is optional in the layout; when present, its up arrow behaves like the back
        // button.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Result");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        //        Expandable Layout********************
        buttonLayout = (RelativeLayout) findViewById(R.id.button);
        expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
        input_exam=findViewById(R.id.input_exam);
        input_class=findViewById(R.id.input_class);
        input_subject=findViewById(R.id.input_subject);
        input_status=findViewById(R.id.input_status);
        input_desc=findViewById(R.id.input_desc);
        input_start=findViewById(R.id.input_start);
        input_end=findViewById(R.id.input_end);
        input_duration=findViewById(R.id.input_duration);
        input_allowed=findViewById(R.id.input_allowed);

        // The progress dialog is shown before the result request starts, and Result_Method removes
        // it on success, on a parse error, or on a network error.
        progressStart();
        // Both lists must exist before Result_Method runs, because its response callback appends
        // to them.
        Feedlist_Studentlist=new ArrayList<>();
        Feedlist=new ArrayList<>();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

//        Unsubmitted Stdudent List ****************************************************
        button_unsubmitted=findViewById(R.id.button_unsubmitted);
        // Each click builds a new dialog with its own RecyclerView, so nothing is carried over
        // from an earlier open.
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ResultActivity.this);
                // requestWindowFeature has to be called before setContentView, or the platform
                // rejects the feature request.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                // The current window attributes are copied and only width, height and gravity are
                // overridden, so the dialog spans the screen width and its height wraps the list.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);

                // The URL is rebuilt on every click from the ids held by the activity, all passed
                // as query parameters.
                Unsubmitted_url=Global.url+"OnlineExam/UnAttendedList?AccademicId="+ACCADEMIC_ID+"&ClassId="+CLASS_ID+"&OexamId="+OEXAM_ID;
                // A fresh list and fresh view references are stored in fields so the asynchronous
                // callback in Unsubmitted_Method fills this dialog, not rows left over from an
                // earlier open.
                FeedList_UnSubmitted=new ArrayList<>();
                recyclerview_unsubmitted = (RecyclerView)dialog.findViewById(R.id.recyclerview_unsubmitted);
                recyclerview_unsubmitted.setLayoutManager(new LinearLayoutManager(ResultActivity.this));
                notfound_text=(TextView)dialog.findViewById(R.id.notfound_text);

                // The request is only queued here; its rows appear after dialog.show, once the
                // response arrives.
                Unsubmitted_Method(Unsubmitted_url);

                Button buttonclose=(Button)dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The main result request starts last, after every view and list it touches has been set
        // up.
        Result_Method();
    }
//        Unsubmitted List*****************
    private void Unsubmitted_Method(String Unsubmitted_url) {

        // Fetches the students who did not attend and fills the dialog's list, or shows the
        // not-found text instead. It relies on the fields set in the button handler.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Unsubmitted_url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jarray_checkNull = response.getJSONArray("UnAttendedList");
                            // JSONArray.isNull returns true both for a JSON null at index 0 and
                            // for an empty array, so an empty list also takes the not-found
                            // branch.
                            if (!(jarray_checkNull.isNull(0))){
                                notfound_text.setVisibility(View.GONE);
                                // This reads the same key a second time; the array is unchanged
                                // between the two reads.
                                JSONArray jarray = response.getJSONArray("UnAttendedList");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject obj = jarray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    // getString throws if a key is missing; the exception stops
                                    // the loop, so the adapter is never attached and the dialog
                                    // stays empty.
                                    map.put("STUDENT_NAME",obj.getString("STUDENT_NAME"));
                                    map.put("STUDENT_GUARDIAN_NAME",obj.getString("STUDENT_GUARDIAN_NAME"));
                                    map.put("STUDENT_GUARDIAN_NUMBER",obj.getString("STUDENT_GUARDIAN_NUMBER"));
                                    FeedList_UnSubmitted.add(map);
                                }
                                UnAttendedList_Adapter adapter_unsubmit = new UnAttendedList_Adapter(FeedList_UnSubmitted, ResultActivity.this);
                                recyclerview_unsubmitted.setAdapter(adapter_unsubmit);
                            }else {
                                notfound_text.setVisibility(View.VISIBLE);
                                recyclerview_unsubmitted.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            // No progress dialog is started by this flow, so progressStop only
                            // removes one still left over from the main request, and otherwise
                            // does nothing.
                            progressStop();
                            Log.i(TAG, "Exception_e "+e);
                        }
                    }
                },

                new Response.ErrorListener()  {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Log.i(TAG, "Exception_error "+error);
                    }
                }) {

            // The map is empty; every input travels in the URL's query string.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }


        };
        // The request shares the activity's queue and its timeout settings with every other
        // request.
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Adapter for the non-attendee dialog. It reuses an assignment-report row layout and
     * repurposes that layout's fields for guardian details.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedList;
        /**
         * Holds the number from the last tapped row, which is written just before the dial intent
         * is built.
         */
        String phone="";

        /**
         * Keeps a reference to the caller's list, not a copy, so later changes to that list show
         * up after a rebind.
         */
        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> feedList, ResultActivity resultActivity) {
            this.feedList = feedList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_student_assignment_list_report_adapter, viewGroup, false);
            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            // The row layout's submitted-date field shows the guardian name, and its files field
            // shows the guardian number.
            holder.input_submitted_date.setText("Guardian Name : "+feedList.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.input_files.setText( feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            // The call icon is always shown and the report button always hidden, because these
            // rows have no report.
            holder.image_call.setVisibility(View.VISIBLE);
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        // Failures are only logged, for example when no app can handle the dial
                        // intent.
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

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name,input_submitted_date,input_files;
            ImageView image_call;
            Button button_report;

            public ViewHolder(View view) {
                super(view);
                input_student_name = (TextView) view.findViewById(R.id.input_student_name);
                input_submitted_date = (TextView) view.findViewById(R.id.input_submitted_date);
                input_files = (TextView) view.findViewById(R.id.input_files);
                button_report = (Button) view.findViewById(R.id.button_report);
                image_call = (ImageView) view.findViewById(R.id.image_call);
            }
        }
    }


    /**
     * Requests the exam details and attempt list from Resutl_url. The first array fills the header
     * views, the second fills the main RecyclerView.
     */
    private void Result_Method() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Resutl_url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The progress dialog is removed before parsing begins. If parsing
                            // then throws, the catch calls progressStop again, which finds no
                            // dialog and returns quietly.
                            progressStop();

                            // A missing key or field makes getString or getJSONArray throw, so the
                            // rest of the callback is skipped, including the attendee list.
                            JSONArray jarray = response.getJSONArray("OnlineExamDetails");
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject obj = jarray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("OEXAM_ID", obj.getString("OEXAM_ID"));
                                map.put("CLASS_ID", obj.getString("CLASS_ID"));
                                map.put("SUBJECT_ID", obj.getString("SUBJECT_ID"));
                                map.put("OEXAM_NAME", obj.getString("OEXAM_NAME"));
                                map.put("OEXAM_DESCRIPTION", obj.getString("OEXAM_DESCRIPTION"));
                                map.put("OEXAM_DURATION", obj.getString("OEXAM_DURATION"));
                                map.put("START_TIME", obj.getString("START_TIME"));
                                map.put("END_TIME", obj.getString("END_TIME"));
                                map.put("ALLOWED_PAUSE", obj.getString("ALLOWED_PAUSE"));
                                map.put("CLASS_NAME", obj.getString("CLASS_NAME"));
                                map.put("SUBJECT_NAME", obj.getString("SUBJECT_NAME"));
                                map.put("ACCADEMIC_TIME", obj.getString("ACCADEMIC_TIME"));
                                map.put("STATUS", obj.getString("STATUS"));
                                // Each detail row is recorded as expanded, so the header section
                                // opens expanded by default.
                                expandState.append(i, true);
                                Feedlist.add(map);
                            }


                            // Each pass overwrites the same header views, so when several detail
                            // rows arrive, the last row is the one shown.
                            for (int i = 0; i < Feedlist.size(); i++) {
                                input_exam.setText(Feedlist.get(i).get("OEXAM_NAME"));
                                input_class.setText(Feedlist.get(i).get("CLASS_NAME"));
                                input_subject.setText("Subject  :  "+Feedlist.get(i).get("SUBJECT_NAME"));
                                // Only the exact string "1" counts as published; any other value
                                // shows as unpublished.
                                if (Feedlist.get(i).get("STATUS").equals("1")){
                                    input_status.setText("Status : Published");
                                }
                               else {
                                    input_status.setText("Status : Unpublished");
                                }
                                // The description view is only made visible when the text is not
                                // empty; otherwise it keeps whatever visibility the layout gives
                                // it.
                                if (!Feedlist.get(i).get("OEXAM_DESCRIPTION").equals("")){
                                    input_desc.setVisibility(View.VISIBLE);
                                    input_desc.setText(Feedlist.get(i).get("OEXAM_DESCRIPTION"));
                                }

                                // START_TIME is expected to hold a date and a time separated by
                                // "T". The two parts are joined with a space before conversion,
                                // and a value with no "T" throws ArrayIndexOutOfBoundsException on
                                // separated[1].
                                String[] separated = Feedlist.get(i).get("START_TIME").split("T");
                                long Time=Global.longconversion(separated[0] + " " + separated[1]);
                                String Push_string = Global.FormattedDate4(Time);
                                input_start.setText("Start Date : "+Push_string);

                                String[] separated1 = Feedlist.get(i).get("END_TIME").split("T");
                                long Time1=Global.longconversion(separated1[0] + " " + separated1[1]);
                                String Push_string1 = Global.FormattedDate4(Time1);
                                input_end.setText("End Date  :  "+Push_string1);
                                // The duration string is shown as sent, with "Minutes" added after
                                // it.
                                input_duration.setText("Duration  :  "+Feedlist.get(i).get("OEXAM_DURATION")+" Minutes");
                                input_allowed.setText("Allowed Pause  :  "+Feedlist.get(i).get("ALLOWED_PAUSE"));

                            }


                            // SparseBooleanArray.get returns false for a missing key, so with no
                            // detail rows the header starts collapsed.
                            final boolean isExpanded0 = expandState.get(0);
                            expandableLayout.setVisibility(isExpanded0 ? View.VISIBLE : View.GONE);
                            buttonLayout.setRotation(expandState.get(0) ? 180f : 0f);

                            // The header toggle always uses position 0, which is the key the
                            // detail loop first set to true.
                            buttonLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onClickButton(expandableLayout, buttonLayout, 0);
                                }
                            });

                            // Attendee rows are parsed only after the header is filled, so a
                            // failure here leaves the header populated but the list empty.
                            JSONArray jarray_students = response.getJSONArray("OnlineExamAttendees");
                            for (int i = 0; i < jarray_students.length(); i++) {
                                JSONObject obj = jarray_students.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("OEXAM_ATTEMPT_ID", obj.getString("OEXAM_ATTEMPT_ID"));
                                map.put("OEXAM_ID", obj.getString("OEXAM_ID"));
                                map.put("ACCADEMIC_ID", obj.getString("ACCADEMIC_ID"));
                                map.put("START_TIME", obj.getString("START_TIME"));
                                map.put("END_TIME", obj.getString("END_TIME"));
                                map.put("ELAPSED_TIME", obj.getString("ELAPSED_TIME"));
                                map.put("TOTAL_QUESTIONS", obj.getString("TOTAL_QUESTIONS"));
                                map.put("ANSWERED_QUESTIONS", obj.getString("ANSWERED_QUESTIONS"));
                                map.put("CORRECT_ANSWER_COUNT", obj.getString("CORRECT_ANSWER_COUNT"));
                                map.put("IS_PAUSED", obj.getString("IS_PAUSED"));
                                map.put("PAUSED_COUNT", obj.getString("PAUSED_COUNT"));
                                map.put("IS_AUTO_ENDED", obj.getString("IS_AUTO_ENDED"));
                                map.put("IS_SUBMITTED", obj.getString("IS_SUBMITTED"));
                                map.put("OEXAM_DURATION", obj.getString("OEXAM_DURATION"));
                                map.put("OEXAM_NAME", obj.getString("OEXAM_NAME"));
                                map.put("STUDENT_NAME", obj.getString("STUDENT_NAME"));

                                Feedlist_Studentlist.add(map);
                                Log.i(TAG, "OEXAM_ATTEMPT_ID " + obj.getString("OEXAM_ATTEMPT_ID"));
                            }
                            // The adapter is attached once, after every row is parsed, so the list
                            // never shows a partial result.
                            StudentAttenteess_List adapter_student = new StudentAttenteess_List(Feedlist_Studentlist, ResultActivity.this);
                            recyclerview.setAdapter(adapter_student);



                        } catch (JSONException e) {
                            progressStop();
                            Log.i(TAG, "Exception_e "+e);
                        }
                    }
                },

                new Response.ErrorListener()  {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Log.i(TAG, "Exception_error "+error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }


        };
        // The request is queued here; both callbacks run later on the main thread, where Volley
        // delivers responses.
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Tags every request with the activity TAG and sets the timeout to Global.timeoutms with zero
     * retries and a backoff multiplier of 1.0, so a request that times out fails at once instead
     * of being resent.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue on first use and reuses it afterwards, so all requests from this activity
     * share one queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }

        return mRequestQueue;
    }


    /**
     * Asks the server to give one attempt another chance; the attempt id travels in the query
     * string.
     */
    private void Allow_Once_Method(String ATTEMPT_ID) {
        String Allow_once_url=info.regin.yesenglishstaff.login.Global.url+"OnlineExam/AllowOnceMore?OexamAttemptId="+ATTEMPT_ID;
        Log.i(TAG,"Allow_once_url "+Allow_once_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Allow_once_url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result=response.getString("RESULT");
                            // Only "OK" and "FAIL" produce a message; any other RESULT value is
                            // ignored without a toast.
                            if (result.equals("OK")){
                                Toast.makeText(ResultActivity.this,"Successfully allow for Exam Once More", Toast.LENGTH_LONG).show();
                            }
                            else if (result.equals("FAIL")){
                                Toast.makeText(ResultActivity.this,"Once More Chance Failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A response with no RESULT key lands here and shows a generic error
                            // toast.
                            Toast.makeText(ResultActivity.this,"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // The empty map adds nothing to the request.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);

    }

    /**
     * Adapter for the attempt rows. It shows the score, the counts, the times and a status for
     * each attempt, and offers preview and allow-again actions.
     */
    private class StudentAttenteess_List extends RecyclerView.Adapter<StudentAttenteess_List.ViewHolder> {

        /**
         * This map belongs to the adapter and is separate from the activity's map of the same
         * name.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();
        ArrayList<HashMap<String, String>> feedlist_studentlist;
        Activity activity;


        public StudentAttenteess_List(ArrayList<HashMap<String, String>> feedlist_studentlist, Activity activity) {
            this.feedlist_studentlist=feedlist_studentlist;
            this.activity=activity;
            // Every row starts collapsed because each position is seeded with false.
            for (int i = 0; i < feedlist_studentlist.size(); i++) {
                expandState.append(i, false);
            }
        }

        @Override
        public StudentAttenteess_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_attentees_adapter, parent, false);
            return new StudentAttenteess_List.ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final StudentAttenteess_List.ViewHolder holder, final int position) {
            holder.input_name.setText(feedlist_studentlist.get(position).get("STUDENT_NAME"));
            // The mark reads correct over total; for example, a correct count of 6 and a total of
            // 10 shows as "6 / 10".
            holder.mark_text.setText(feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT")+" / "+feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"));
            holder.input_total_question.setText("Total Question : "+feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"));
            holder.input_total_attended.setText("Total Answered : "+feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"));
            holder.input_total_correct.setText("Correct Answer : "+feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT"));
            int wrong_ans;
            // The wrong count is the answered count minus the correct count; for example, 8
            // answered with 6 correct gives 2. Both strings must parse as integers, or
            // Integer.valueOf throws NumberFormatException.
            wrong_ans=Integer.valueOf(feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"))-Integer.valueOf(feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT"));
            holder.input_total_wrong.setText("Wrong Answer : "+String.valueOf(wrong_ans));

            String[] separated = feedlist_studentlist.get(position).get("START_TIME").split("T");
            long Time=Global.longconversion(separated[0] + " " + separated[1]);
            String Push_string = Global.FormattedDate4(Time);
            holder.input_start.setText("Start Date : "+Push_string);
            // org.json's getString turns a JSON null into the text "null", which is why an attempt
            // with no end time is tested against that string.
            if (!(feedlist_studentlist.get(position).get("END_TIME").equals("null"))) {
                Log.i(TAG, "end date " + feedlist_studentlist.get(position).get("END_TIME"));
                String[] separated1 = feedlist_studentlist.get(position).get("END_TIME").split("T");
                long Time1 = Global.longconversion(separated1[0] + " " + separated1[1]);
                String Push_string1 = Global.FormattedDate4(Time1);
                holder.input_end.setText("End Date  :  " + Push_string1);
            }
            else {
                holder.input_end.setText("End Date  :  ");
            }
            // ELAPSED_TIME is treated as a whole number of seconds and shown as hh:mm:ss.
            holder.input_duration.setText("Time Taken : "+formatSeconds(Integer.valueOf(feedlist_studentlist.get(position).get("ELAPSED_TIME"))));
            holder.input_pause.setText("Total Pause : "+feedlist_studentlist.get(position).get("PAUSED_COUNT"));

            holder.button_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview URL carries both the exam id and this row's attempt id, so the
                    // preview shows that one student's answers.
                    Student_Question_url= Global.url+"OnlineExam/QuestionListForStart?OexamId="+feedlist_studentlist.get(position).get("OEXAM_ID")+"&OexamAttemptId="+feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID");
                    Intent intent=new Intent(activity,Online_PreView_Page.class);
                    // The result URL and the three ids this screen was started with are forwarded,
                    // so the preview screen receives the same context.
                    intent.putExtra("Resutl_url",Resutl_url);
                    intent.putExtra("Student_Question_url",Student_Question_url);
                    intent.putExtra("STUDENT_NAME",feedlist_studentlist.get(position).get("STUDENT_NAME"));
                    intent.putExtra("OEXAM_ATTEMPT_ID",feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID"));
                    intent.putExtra("ACCADEMIC_ID",ACCADEMIC_ID);
                    intent.putExtra("CLASS_ID",CLASS_ID);
                    intent.putExtra("OEXAM_ID",OEXAM_ID);
                    startActivity(intent);
                    // finish removes this activity from the back stack once the preview screen
                    // starts.
                    finish();
                }
            });

            // Status comes from two flags. With both at "0" the attempt is ongoing and cannot be
            // re-allowed, "1" and "0" means it was auto ended, and "0" and "1" means it was
            // submitted. The last two cases both show the allow button.
            if ((feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0")) && (feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")) ) {
                holder.input_status.setText("Ongoing");
                holder.input_status.setTextColor(Color.parseColor("#0742A8"));
                holder.button_allow.setVisibility(View.GONE);

            }
            else if (feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("1") && feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")){
                holder.input_status.setText(" Auto Ended");
                holder.input_status.setTextColor(Color.parseColor("#FF3D00"));
                holder.button_allow.setVisibility(View.VISIBLE);

            }
            else if (feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0") && feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("1")){
                holder.input_status.setText("Submitted");
                holder.input_status.setTextColor(Color.parseColor("#00886A"));
                holder.button_allow.setVisibility(View.VISIBLE);
            }

            holder.button_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A confirmation dialog that cannot be dismissed by tapping outside it stands
                    // between the tap and the server call.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                    builder.setMessage("Are Sure want to allow again?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The request is queued and the button is hidden straight
                                    // away, without waiting for the server's answer.
                                    Allow_Once_Method(feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID"));
                                    holder.button_allow.setVisibility(View.GONE);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Allow");
                    alert.show();
                }
            });



            //        Expandable Layout******
            final boolean isExpanded = expandState.get(position);
            // Visibility and arrow rotation are restored from the adapter's state on every bind,
            // because recycled holders may hold another row's look.
            holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click passes this row's adapter position to the activity-level toggle.
                    onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return feedlist_studentlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_name, input_desc, input_total_question, input_total_attended, input_total_correct, input_total_wrong, input_start, input_end, input_duration, input_pause, input_status,mark_text;
            Button button_preview, button_allow;
            RelativeLayout buttonLayout;
            LinearLayout expandableLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                input_name = (TextView) itemView.findViewById(R.id.input_name);
                input_desc = (TextView) itemView.findViewById(R.id.input_desc);
                input_total_question = (TextView) itemView.findViewById(R.id.input_total_question);
                input_total_attended = (TextView) itemView.findViewById(R.id.input_total_attended);
                input_total_correct = (TextView) itemView.findViewById(R.id.input_total_correct);
                input_total_wrong = (TextView) itemView.findViewById(R.id.input_total_wrong);
                input_start = (TextView) itemView.findViewById(R.id.input_start);
                input_end = (TextView) itemView.findViewById(R.id.input_end);
                input_duration = (TextView) itemView.findViewById(R.id.input_duration);
                input_pause=(TextView) itemView.findViewById(R.id.input_pause);
                input_status=(TextView) itemView.findViewById(R.id.input_status);
                mark_text=(TextView) itemView.findViewById(R.id.mark_text);
                button_allow=(Button) itemView.findViewById(R.id.button_allow);
                button_preview=(Button) itemView.findViewById(R.id.button_preview);
                buttonLayout=(RelativeLayout) itemView.findViewById(R.id.button);
                expandableLayout=(LinearLayout) itemView.findViewById(R.id.expandableLayout);
            }
        }
    }
    /**
     * Toggles a section based on its current visibility rather than on the stored state. It
     * rotates the arrow between 0 and 180 degrees and records the new state in the activity's
     * expandState under the given position.
     */
    private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout, int position) {
        // Collapse if currently visible, otherwise expand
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
     * Builds, but does not start, a 300 ms linear animation of the view's rotation property, so
     * the caller decides when it runs.
     */
    private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }


    /**
     * Splits a count of seconds into hours, minutes and seconds and pads each to two digits. For
     * example, 3725 gives 1 hour, 125 seconds left, 2 minutes and 5 seconds, which becomes
     * "01:02:05". Hours of 100 or more print with three or more digits.
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        // secondsLeft / 60 is already integer division, so Math.floor leaves the value unchanged.
        int minutes = (int) Math.floor(secondsLeft / 60);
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
     * Shows the ProgressBarDialog under its TAG with slide animations; progressStop relies on that
     * same tag to find and remove it.
     */
    private void progressStart() {
        ProgressBarDialog fragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if(getFragmentManager() != null) {
            ft = getSupportFragmentManager().beginTransaction();
        }
        if(ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog if one is showing. It is safe to call more than once, because a
     * second call finds no fragment with the tag.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");

        if(getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal go through even when a response arrives
            // after the activity has saved its state, where a plain commit would throw.
            ProgressBarDialog prev = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // The dialog may already have been removed by an earlier call
            if (prev != null) {
                (getSupportFragmentManager().beginTransaction().remove(prev)).commitAllowingStateLoss();
            }
        }
    }
}
