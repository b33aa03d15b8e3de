/*
 * Shows a staff-side result screen for one online exam: a collapsible header with the exam's
 * details, and a list of every student attempt with score, timing, status and actions. onCreate
 * reads the result URL and ids from the launching intent, shows a progress dialog and calls
 * Result_Method; its response fills the header views and hands the attempt rows to
 * StudentAttenteess_List. A button opens a dialog whose list is filled by Unsubmitted_Method with
 * students who did not attend. Each row can open a per-attempt preview, which closes this screen,
 * or grant another attempt through Allow_Once_Method. Every request goes through addtoRequestQueue
 * and one lazily created Volley queue.
 */
package info.regin.yesenglishstaff.manage_online_exam;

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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds the header views, both row lists and the ids that the preview and unattended
 * requests reuse, so the nested adapters read and write its fields directly.
 */
public class ResultActivity extends AppCompatActivity {

    /**
     * Serves as the log tag and also as the Volley request tag set in addtoRequestQueue.
     */
    String TAG = "ResultActivity";
    Toolbar toolbar;
    /**
     * Resutl_url comes only from the launching intent; the other two URLs are rebuilt with full
     * query strings before each use, so their initial values are only prefixes.
     */
    String Resutl_url , Student_Question_url = Global.url + "OnlineExam/QuestionListForStart?OexamId=",
            Unsubmitted_url=Global.url+"OnlineExam/UnAttendedList?AccademicId=";

    LinearLayout expandableLayout;
    /**
     * Expansion state of the exam header, keyed by index; Result_Method seeds it and onClickButton
     * updates it.
     */
    SparseBooleanArray expandState = new SparseBooleanArray();
    RelativeLayout buttonLayout;
    TextView input_exam,input_class,input_subject,input_status,input_desc,
            input_start,input_end,input_duration,input_allowed;

    /**
     * Feedlist holds the exam detail rows and Feedlist_Studentlist the attempt rows; both only
     * grow, because each response appends to them.
     */
    ArrayList<HashMap<String,String>> Feedlist ,Feedlist_Studentlist;
    RecyclerView recyclerview;

    RequestQueue mRequestQueue;

    Button button_unsubmitted;
    RecyclerView recyclerview_unsubmitted;
    TextView notfound_text;
    ArrayList<HashMap<String, String>> FeedList_UnSubmitted;

    /**
     * Start empty so the unattended URL can still be built when the intent has no extras; with
     * extras present, a missing key yields null from Bundle.getString.
     */
    String ACCADEMIC_ID="",CLASS_ID="",OEXAM_ID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_result_details_actitivy);

        toolbar=findViewById(R.id.toolbar);

        // The ids read here are reused later: the unattended query needs all three, and the
        // preview intent passes them on so the preview can reopen this screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Resutl_url = extras.getString("Resutl_url");
            ACCADEMIC_ID=extras.getString("ACCADEMIC_ID");
            CLASS_ID=extras.getString("CLASS_ID");
            OEXAM_ID=extras.getString("OEXAM_ID");
        }
        Log.i(TAG,"Resutl_url "+Resutl_url);

        // The title and up arrow are set only when the layout provides a toolbar; the arrow goes
        // back the same way the system back button does.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Result");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        buttonLayout =  findViewById(R.id.button);
        expandableLayout = findViewById(R.id.expandableLayout);

        input_exam=findViewById(R.id.input_exam);
        input_class=findViewById(R.id.input_class);
        input_subject=findViewById(R.id.input_subject);
        input_status=findViewById(R.id.input_status);
        input_desc=findViewById(R.id.input_desc);
        input_start=findViewById(R.id.input_start);
        input_end=findViewById(R.id.input_end);
        input_duration=findViewById(R.id.input_duration);
        input_allowed=findViewById(R.id.input_allowed);

        // The progress dialog must be shown before Result_Method runs, because that request's
        // listeners are what remove it through progressStop.
        progressStart();

        // Both lists and the layout manager exist before Result_Method is called, since its
        // response appends to the lists and sets an adapter on this RecyclerView.
        Feedlist_Studentlist=new ArrayList<>();
        Feedlist=new ArrayList<>();
        recyclerview=findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(ResultActivity.this));

        button_unsubmitted=findViewById(R.id.button_unsubmitted);
        // Each click builds a fresh dialog, URL and row list, so reopening the dialog fetches the
        // list again instead of adding to the old rows.
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ResultActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // With cancel disabled, back and outside taps do nothing, so the close button is
                // the only way to dismiss the dialog.
                dialog.setCancelable(false);

                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity=Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                // The query combines the three ids from the intent, so the unattended list is
                // limited to this class, academic id and exam.
                Unsubmitted_url=Global.url+"OnlineExam/UnAttendedList?AccademicId="+ACCADEMIC_ID+"&ClassId="+CLASS_ID
                +"&OexamId="+OEXAM_ID;
                FeedList_UnSubmitted=new ArrayList<>();

                recyclerview_unsubmitted=dialog.findViewById(R.id.recyclerview_unsubmitted);
                recyclerview_unsubmitted.setLayoutManager(new LinearLayoutManager(ResultActivity.this));

                notfound_text=dialog.findViewById(R.id.notfound_text);

                // The dialog's RecyclerView and not-found text are assigned to fields just above;
                // the response callback writes to them, so this call must come after those
                // lookups.
                Unsubmitted_Method(Unsubmitted_url);

                Button buttonclose=dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


        // Loads the exam header and attempt list; this is the only request started automatically.
        Result_Method();

    }

    /**
     * Fetches students who did not attend and shows them in the dialog opened from
     * button_unsubmitted, or shows the not-found text when there are none.
     */
    private void Unsubmitted_Method(String unsubmitted_url) {
        CustomRequest request=new CustomRequest(Request.Method.GET, unsubmitted_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonarray=response.getJSONArray("UnAttendedList");
                    // JSONArray.isNull is true for an out-of-range index, so an empty
                    // UnAttendedList takes the else branch and shows the not-found text instead of
                    // an empty list.
                    if (!jsonarray.isNull(0)){
notfound_text.setVisibility(View.GONE);

                        JSONArray array = response.getJSONArray("UnAttendedList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("STUDENT_NAME", object.getString("STUDENT_NAME"));
                            map.put("STUDENT_GUARDIAN_NAME", object.getString("STUDENT_GUARDIAN_NAME"));
                            map.put("STUDENT_GUARDIAN_NUMBER", object.getString("STUDENT_GUARDIAN_NUMBER"));

                            FeedList_UnSubmitted.add(map);

                        }

                        // The adapter is created only after the loop, so it receives the complete
                        // list in one pass.
                        UnAttendedList_Adapter unSubmitted_adapter=new UnAttendedList_Adapter(FeedList_UnSubmitted,ResultActivity.this);
                        recyclerview_unsubmitted.setAdapter(unSubmitted_adapter);

                    }else{
notfound_text.setVisibility(View.VISIBLE);
recyclerview_unsubmitted.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A missing key in any row aborts parsing here, leaving the rows added so far
                    // without an adapter.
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
        }) {


            // Returns an empty parameter map; the request carries only what the URL query string
            // holds.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }


    /**
     * Requests Resutl_url and expects two arrays: OnlineExamDetails for the header and
     * OnlineExamAttendees for the student rows.
     */
    private void Result_Method() {

        CustomRequest request=new CustomRequest(Request.Method.GET, Resutl_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Stops the progress dialog first, so it closes even when parsing below
                    // throws; the catch block calls progressStop again, which has no effect once
                    // the dialog is gone.
                    progressStop();
                    JSONArray array = response.getJSONArray("OnlineExamDetails");
                    // Each detail row becomes a map keyed by the JSON field names, which the loop
                    // below and nothing else reads back.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("OEXAM_ID", object.getString("OEXAM_ID"));
                        map.put("CLASS_ID", object.getString("CLASS_ID"));
                        map.put("SUBJECT_ID", object.getString("SUBJECT_ID"));
                        map.put("OEXAM_NAME", object.getString("OEXAM_NAME"));
                        map.put("OEXAM_DESCRIPTION", object.getString("OEXAM_DESCRIPTION"));
                        map.put("OEXAM_DURATION", object.getString("OEXAM_DURATION"));
                        map.put("START_TIME", object.getString("START_TIME"));
                        map.put("END_TIME", object.getString("END_TIME"));
                        map.put("ALLOWED_PAUSE", object.getString("ALLOWED_PAUSE"));
                        map.put("CLASS_NAME", object.getString("CLASS_NAME"));
                        map.put("SUBJECT_NAME", object.getString("SUBJECT_NAME"));
                        map.put("ACCADEMIC_TIME", object.getString("ACCADEMIC_TIME"));
                        map.put("STATUS", object.getString("STATUS"));

                        // Seeding index i with true makes the header start expanded; only index 0
                        // is read later.
                        expandState.append(i, true);

                        Feedlist.add(map);
                    }

                    // Every pass writes to the same header views, so with several detail rows the
                    // last one is what stays on screen.
                    for (int i = 0; i < Feedlist.size(); i++) {
                        input_exam.setText(Feedlist.get(i).get("OEXAM_NAME"));
                        input_class.setText(Feedlist.get(i).get("CLASS_NAME"));
                        input_subject.setText("Subject  :  "+Feedlist.get(i).get("SUBJECT_NAME"));
                        // STATUS "1" shows Published; any other value, including "0" or an empty
                        // string, shows Unpublished.
                        if (Feedlist.get(i).get("STATUS").equals("1")){
                            input_status.setText("Status : Published");
                        }else{
                            input_status.setText("Status : Unpublished");
                        }
                        // The description view is made visible only when the text is non-empty;
                        // otherwise it keeps whatever visibility the layout gives it.
                        if (!Feedlist.get(i).get("OEXAM_DESCRIPTION").equals("")){
                            input_desc.setVisibility(View.VISIBLE);
                            input_desc.setText(Feedlist.get(i).get("OEXAM_DESCRIPTION"));
                        }

                        // START_TIME has a date part and a time part joined by "T"; the two are
                        // rejoined with a space before Global.longconversion converts them, and a
                        // value without "T" makes split[1] throw ArrayIndexOutOfBoundsException.
                        String s=Feedlist.get(i).get("START_TIME");
                        String[] split = s.split("T");
                        Long s_start_date = Global.longconversion(split[0] + " " + split[1]);
                        String s_start_date_text = Global.FormattedDate4(s_start_date);
                        input_start.setText("Start Date : "+s_start_date_text);

                        String s1=Feedlist.get(i).get("END_TIME");
                        String[] split1 = s1.split("T");
                        Long s_end_date = Global.longconversion(split1[0] + " " + split1[1]);
                        String s_end_date_text = Global.FormattedDate4(s_end_date);
                        input_end.setText("End Date  :  "+s_end_date_text);

                        input_duration.setText("Duration  :  "+Feedlist.get(i).get("OEXAM_DURATION")+" Minutes");
                        input_allowed.setText("Allowed Pause  :  "+Feedlist.get(i).get("ALLOWED_PAUSE"));


                    }

                    // Header expansion is read at index 0, which the detail loop set to true, so
                    // the header opens expanded unless OnlineExamDetails was empty.
                    boolean isExpanded = expandState.get(0);
                    expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    // The arrow is rotated 180 degrees when expanded, matching the end angles
                    // onClickButton animates to.
                    buttonLayout.setRotation(expandState.get(0) ? 180f : 0f);
                    buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickButton(expandableLayout,buttonLayout,0);
                        }
                    });

                    // Attendees are parsed after the header, so a JSONException in the details
                    // section skips the attendee list entirely.
                    JSONArray jsonArray = response.getJSONArray("OnlineExamAttendees");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("OEXAM_ATTEMPT_ID",object.getString("OEXAM_ATTEMPT_ID"));
                        map.put("OEXAM_ID",object.getString("OEXAM_ID"));
                        map.put("ACCADEMIC_ID",object.getString("ACCADEMIC_ID"));
                        map.put("START_TIME",object.getString("START_TIME"));
                        map.put("END_TIME",object.getString("END_TIME"));
                        map.put("ELAPSED_TIME",object.getString("ELAPSED_TIME"));
                        map.put("TOTAL_QUESTIONS",object.getString("TOTAL_QUESTIONS"));
                        map.put("ANSWERED_QUESTIONS",object.getString("ANSWERED_QUESTIONS"));
                        map.put("CORRECT_ANSWER_COUNT",object.getString("CORRECT_ANSWER_COUNT"));
                        map.put("IS_PAUSED",object.getString("IS_PAUSED"));
                        map.put("PAUSED_COUNT",object.getString("PAUSED_COUNT"));
                        map.put("IS_AUTO_ENDED",object.getString("IS_AUTO_ENDED"));
                        map.put("IS_SUBMITTED",object.getString("IS_SUBMITTED"));
                        map.put("OEXAM_DURATION",object.getString("OEXAM_DURATION"));
                        map.put("OEXAM_NAME",object.getString("OEXAM_NAME"));
                        map.put("STUDENT_NAME",object.getString("STUDENT_NAME"));

                        Feedlist_Studentlist.add(map);

                        Log.i(TAG,"OEXAM_ATTEMPT_ID "+object.getString("OEXAM_ATTEMPT_ID"));
                    }

                    // The adapter shares Feedlist_Studentlist with this activity rather than
                    // receiving a separate list.
                    StudentAttenteess_List studentAttenteess_list=new StudentAttenteess_List(Feedlist_Studentlist,ResultActivity.this);
                    recyclerview.setAdapter(studentAttenteess_list);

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
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(request);

    }
    /**
     * Tags each request with TAG and sets a retry policy of Global.timeoutms with zero retries and
     * a backoff multiplier of 1, so a timed-out request fails once and goes to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(request);
    }
    /**
     * Creates the Volley queue on first use and returns the same instance afterwards, so all three
     * request methods share it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ResultActivity.this);
        }
        return mRequestQueue;
    }

    /**
     * Binds one attempt per row: score, answer counts, timing, pause count, a status label, a
     * preview button that moves to the preview screen, and an allow button that grants another
     * attempt.
     */
    private class StudentAttenteess_List extends RecyclerView.Adapter<StudentAttenteess_List.ViewHolder> {

        ArrayList<HashMap<String,String>> feedlist_studentlist;
        Activity activity;
        /**
         * This adapter keeps its own expansion map, separate from the activity's field of the same
         * name that onClickButton writes.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();

        public StudentAttenteess_List(ArrayList<HashMap<String, String>> feedlist_studentlist, Activity activity) {
            this.feedlist_studentlist = feedlist_studentlist;
            this.activity = activity;

            // Every row starts collapsed; one entry is added per attempt present when the adapter
            // is built.
            for (int i = 0; i < feedlist_studentlist.size(); i++) {
                expandState.append(i, false);
            }
        }

        @Override
        public StudentAttenteess_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_attentees_adapter,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StudentAttenteess_List.ViewHolder holder, final int position) {

            // The score is shown as correct over total, for example "5 / 10".
            holder.input_name.setText(feedlist_studentlist.get(position).get("STUDENT_NAME"));
            holder.mark_text.setText(feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT")+" / "+
                    feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"));

            holder.input_total_question.setText("Total Question : "+feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"));
            holder.input_total_attended.setText("Total Answered : "+feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"));
            holder.input_total_correct.setText("Correct Answer : "+feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT"));
            // Wrong answers are answered minus correct, so 8 answered with 5 correct shows 3;
            // unanswered questions are not counted as wrong, and both values must parse as
            // integers or Integer.valueOf throws.
            int Count=Integer.valueOf(feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"))-Integer.valueOf(feedlist_studentlist.get(position).get("CORRECT_ANSWER_COUNT"));
            holder.input_total_wrong.setText("Wrong Answer : "+String.valueOf(Count));

            // START_TIME is split on "T" and converted the same way as the header's start time.
            String s=feedlist_studentlist.get(position).get("START_TIME");
            String[] split = s.split("T");
            Long s_start_date = Global.longconversion(split[0] + " " + split[1]);
            String s_start_date_text = Global.FormattedDate4(s_start_date);
            holder.input_start.setText("Start Date : "+s_start_date_text);

            // org.json's getString turns a JSON null into the text "null", so an attempt with no
            // end time is detected by that string and its end label is left blank.
            if(!feedlist_studentlist.get(position).get("END_TIME").equals("null")){
                Log.i(TAG,"end date "+feedlist_studentlist.get(position).get("END_TIME"));
                String s1=feedlist_studentlist.get(position).get("END_TIME");
                String[] split1 = s1.split("T");
                Long s_end_date = Global.longconversion(split1[0] + " " + split1[1]);
                String s_end_date_text = Global.FormattedDate4(s_end_date);
                holder.input_end.setText("End Date  :  "+s_end_date_text);
            }else{
                holder.input_end.setText("End Date  :  ");
            }

            // ELAPSED_TIME is read as whole seconds and shown as hh:mm:ss by formatSeconds, so
            // 3725 appears as "01:02:05".
            holder.input_duration.setText("Time Taken : "+formatSeconds(Integer.valueOf(feedlist_studentlist.get(position).get("ELAPSED_TIME"))));
            holder.input_pause.setText("Total Pause : "+feedlist_studentlist.get(position).get("PAUSED_COUNT"));

            holder.button_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The question URL combines this row's exam id and attempt id, so the preview
                    // loads the questions as answered in this one attempt.
                    Student_Question_url=Global.url+"OnlineExam/QuestionListForStart?OexamId="+feedlist_studentlist.get(position).get("OEXAM_ID")+
                            "&OexamAttemptId="+feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID");
                    Intent myintent=new Intent(StudentAttenteess_List.this.activity,Online_PreView_Page.class);
                    myintent.putExtra("Resutl_url",Resutl_url);
                    myintent.putExtra("Student_Question_url",Student_Question_url);
                    myintent.putExtra("STUDENT_NAME",feedlist_studentlist.get(position).get("STUDENT_NAME"));
                    myintent.putExtra("OEXAM_ATTEMPT_ID",feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID"));
                    myintent.putExtra("ACCADEMIC_ID",ACCADEMIC_ID);
                    myintent.putExtra("CLASS_ID",CLASS_ID);
                    myintent.putExtra("OEXAM_ID",OEXAM_ID);
                    startActivity(myintent);
                    // This screen closes when the preview opens. The result URL and ids are passed along so
                    // the preview can reopen this screen.
                    finish();

                }
            });

            // Status comes from two flags: neither set means Ongoing with the allow button hidden,
            // auto-ended without submission means Auto Ended, and submitted without auto-end means
            // Submitted.
            if (feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0")&&
                    feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")){
                holder.input_status.setText("Ongoing");
                holder.input_status.setTextColor(Color.parseColor("#0742A8"));
                holder.button_allow.setVisibility(View.GONE);
            }else if (feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("1")&&
                    feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")){
                // Auto-ended and submitted rows both show the allow button, so another attempt can
                // be granted after either way of finishing.
                holder.input_status.setText(" Auto Ended");
                holder.input_status.setTextColor(Color.parseColor("#FF3D00"));
                holder.button_allow.setVisibility(View.VISIBLE);
            }else if (feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0")&&
                    feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("1")){
                // If both flags are "1", none of the three branches runs, and a recycled row keeps
                // the status text and button visibility it had before.
                holder.input_status.setText("Submitted");
                holder.input_status.setTextColor(Color.parseColor("#00886A"));
                holder.button_allow.setVisibility(View.VISIBLE);
            }

            // Asks for confirmation before calling the server; choosing No only cancels the
            // dialog.
            holder.button_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                    builder.setMessage("Are Sure want to allow again?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                 // The attempt id is read from the list when Yes is clicked, using
                                 // the position captured when the row was bound.
                                 Allow_Once_Method(feedlist_studentlist.get(position).get("OEXAM_ATTEMPT_ID"));
                                    // The button is hidden as soon as the request is queued,
                                    // before the server answers, and it stays hidden even if the
                                    // call fails.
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

                // Sets expansion and arrow rotation from the adapter's map every time the row is
                // bound, so a recycled row is set fresh from its own position.
                boolean isExpanded = expandState.get(position);
                holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickButton(holder.expandableLayout,holder.buttonLayout,position);
                    }
                });

        }

        @Override
        public int getItemCount() {
            return feedlist_studentlist.size();
        }

        /**
         * Holds the row's views; buttonLayout is the arrow that toggles expandableLayout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input_name,input_desc,input_total_question,input_total_attended,input_total_correct,input_total_wrong
                    ,input_start,input_end,input_duration,input_pause,input_status,mark_text;
            Button button_allow,button_preview;
            RelativeLayout buttonLayout;
            LinearLayout expandableLayout;

            public ViewHolder(View view) {
                super(view);

                input_name=view.findViewById(R.id.input_name);
                input_desc=view.findViewById(R.id.input_desc);
                input_total_question=view.findViewById(R.id.input_total_question);
                input_total_attended=view.findViewById(R.id.input_total_attended);
                input_total_correct=view.findViewById(R.id.input_total_correct);
                input_total_wrong=view.findViewById(R.id.input_total_wrong);
                input_start=view.findViewById(R.id.input_start);
                input_end=view.findViewById(R.id.input_end);
                input_duration=view.findViewById(R.id.input_duration);
                input_pause=view.findViewById(R.id.input_pause);
                input_status=view.findViewById(R.id.input_status);
                mark_text=view.findViewById(R.id.mark_text);
                button_allow=view.findViewById(R.id.button_allow);
                button_preview=view.findViewById(R.id.button_preview);

                buttonLayout =  view.findViewById(R.id.button);
                expandableLayout = view.findViewById(R.id.expandableLayout);

            }
        }
    }

    /**
     * Lists students who did not attend, using a row layout whose fields are reused for guardian
     * details and whose report button is hidden.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder>{

        String phone="";
        ArrayList<HashMap<String, String>> feedList;

        /**
         * Only the list is stored; the activity argument is not kept.
         */
        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> feedList, ResultActivity resultActivity) {
            this.feedList = feedList;

        }

        @Override
        public UnAttendedList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_student_assignment_list_report_adapter,
                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UnAttendedList_Adapter.ViewHolder holder, final int position) {

            // The input_submitted_date field shows the guardian name, and input_files below shows
            // the guardian phone number.
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            holder.input_submitted_date.setText("Guardian Name : "+feedList.get(position).get("STUDENT_GUARDIAN_NAME"));

            holder.input_files.setText(feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));

            // Always shows the call icon, since each row has a guardian number to dial.
            holder.image_call.setVisibility(View.VISIBLE);
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call; if starting it throws, the exception is logged and nothing else
                        // happens.
                        phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                }
            });
            // The report button from the shared layout has no use in this list and is hidden for
            // every row.
            holder.button_report.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return feedList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input_student_name,input_submitted_date, input_files;
            Button button_report;
            ImageView image_call;

            public ViewHolder(View view) {
                super(view);

                input_student_name=view.findViewById(R.id.input_student_name);
                input_submitted_date=view.findViewById(R.id.input_submitted_date);
                input_files=view.findViewById(R.id.input_files);
                button_report=view.findViewById(R.id.button_report);
                image_call=view.findViewById(R.id.image_call);

            }
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and pads each part below ten with a
     * zero, so 3725 becomes "01:02:05" and 59 becomes "00:00:59"; hours of 100 or more are shown
     * in full.
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        // Padding applies to hours too, so the result always has at least two digits in each of
        // its three fields.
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
     * Asks the server to let the given attempt be taken once more, and reports the RESULT field in
     * a toast.
     */
    private void Allow_Once_Method(String oEXAM_ATTEMPT_ID) {

       // Only the attempt id is sent, in the query string of a GET request.
       String Allow_once_url=Global.url+"OnlineExam/AllowOnceMore?OexamAttemptId="+oEXAM_ATTEMPT_ID;

        Log.i(TAG,"Allow_once_url "+Allow_once_url);
        CustomRequest request=new CustomRequest(Request.Method.GET, Allow_once_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                        String StatusMessage = response.getString("RESULT");
                        // Only "OK" and "FAIL" produce a message; any other RESULT value shows
                        // nothing.
                        if (StatusMessage.equals("OK")) {
                            Toast.makeText(ResultActivity.this, "Successfully allow for Exam Once More", Toast.LENGTH_LONG).show();
                        } else if (StatusMessage.equals("FAIL")) {
                            Toast.makeText(ResultActivity.this, "Once More Chance Failed", Toast.LENGTH_LONG).show();
                        }


                } catch (JSONException e) {

                    Toast.makeText(ResultActivity.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors and timeouts are ignored here: no toast and no log entry.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Shows or hides expandableLayout based on its current visibility, animates the arrow to match
     * and records the new state at position in the activity's expandState.
     */
    private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout,
                               final int position) {

        // Toggle the layout and remember its state for the given position
        if (expandableLayout.getVisibility() == View.VISIBLE) {

            // Collapsing turns the arrow from 180 back to 0 degrees, the reverse of the expand
            // branch.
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
     * Builds a 300 ms linear rotation animator for the arrow; callers choose the start and end
     * angles and must call start themselves.
     */
    private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
    /**
     * Shows ProgressBarDialog with slide animations under ProgressBarDialog.TAG, the tag
     * progressStop uses to find it.
     */
    private void progressStart() {
        final ProgressBarDialog dialog = new ProgressBarDialog();

        FragmentTransaction mFragTrans;
        // The check uses the platform fragment manager, but the transaction is started on the
        // support fragment manager.
        if (getFragmentManager() == null)
            mFragTrans = null;
        else mFragTrans = getSupportFragmentManager().beginTransaction();
        if (mFragTrans != null) {
            mFragTrans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(mFragTrans, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it; calling this when no dialog is showing
     * does nothing.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            final ProgressBarDialog dialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // The progress dialog may already have been removed
            if (dialog != null) {
                // commitAllowingStateLoss lets the removal go through even if a response arrives
                // after the activity has saved its state, when a plain commit would throw.
                getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }
    }

}
