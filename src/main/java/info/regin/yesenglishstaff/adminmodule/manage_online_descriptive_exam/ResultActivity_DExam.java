/*
 * Shows the result screen for one descriptive online exam and lets staff act on it. It loads exam
 * details and student attempts from the URL passed in the launching intent, fills a collapsible
 * summary header, and lists one expandable card per attempt in a RecyclerView. From this screen
 * staff can publish or unpublish marks, allow a student one more attempt, open an attempt for
 * correction, or view non-attendees with a dial shortcut. Every request goes through
 * addtoRequestQueue, which tags it, gives it one timeout and no retries, and queues it on a lazily
 * built Volley queue. Result_Method is the central loader: onCreate calls it once behind a
 * progress dialog, and PublishMark_method calls it again after a successful publish, after
 * replacing both lists. Result_Method writes PublishText, Pstatus and EXAM_ATTEMPT_STATUS, and the
 * publish button's confirmation dialog reads them later.
 */
package info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity_DExam extends AppCompatActivity {
    /**
     * Doubles as the log tag and as the tag that addtoRequestQueue stamps on every Volley request
     * sent from this screen.
     */
    String TAG = "ResultActivity_DExm";
    Toolbar toolbar;
    /**
     * Resutl_url is read from the intent extras and drives Result_Method. The other two URLs start
     * with defaults but are rebuilt before each use: Student_Question_url on each preview tap,
     * Unsubmitted_url each time the non-attendee dialog opens.
     */
    String Resutl_url, Student_Question_url = Global.url + "OnlineExam/QuestionListForStart?OexamId=",
            Unsubmitted_url=Global.url + "OnlineExam/UnAttendedList?AccademicId=";
    /**
     * Body of the summary header; it is shown or hidden by onClickButton with key 0.
     */
    LinearLayout expandableLayout;
    TextView input_exam, input_class, input_subject, input_status, input_desc, input_start, input_end,
            input_duration, input_allowed, input_totalques, input_totalmarks,notfound_text,input_markstatus;

    Button button_publish;
    /**
     * recyclerview lists attempts in the activity layout. recyclerview_unsubmitted is looked up
     * again inside each newly opened non-attendee dialog.
     */
    RecyclerView recyclerview,recyclerview_unsubmitted;
    /**
     * Arrow container of the summary header; its rotation is 180 degrees while the header is
     * expanded and 0 while collapsed.
     */
    RelativeLayout buttonLayout;

    //ArrayList
    ArrayList<HashMap<String, String>> Feedlist, Feedlist_Studentlist,FeedList_UnSubmitted;
    /**
     * Expanded flags keyed by index. Result_Method sets one true entry per exam-detail row, and
     * the header reads only key 0, so the header opens expanded after every load.
     */
    SparseBooleanArray expandState = new SparseBooleanArray();

    /**
     * Null until getRequestQueue builds it on the first request; later requests reuse the same
     * queue.
     */
    RequestQueue mRequestQueue;

    /**
     * The three ids keep the empty string only when the intent has no extras at all; a missing key
     * inside existing extras gives null from Bundle.getString. They feed the non-attendee, publish
     * and preview URLs. PublishText and Pstatus hold the message and title for the publish
     * confirmation. EXAM_ATTEMPT_STATUS ends up holding the value of the last attendee row parsed.
     */
    String ACCADEMIC_ID = "", CLASS_ID = "", EXAM_ID = "",PublishText="",Pstatus="",EXAM_ATTEMPT_STATUS="";

    Button button_unsubmitted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.online_result_dexam_actitivy);

          toolbar = (Toolbar) findViewById(R.id.toolbar);

          // All four values must be present for the URLs built later; nothing here checks for
          // null.
          Bundle extras = getIntent().getExtras();
          if (extras != null) {
                    Resutl_url = extras.getString("Resutl_url");
                    ACCADEMIC_ID = extras.getString("ACCADEMIC_ID");
                    CLASS_ID = extras.getString("CLASS_ID");
                    EXAM_ID = extras.getString("EXAM_ID");
          }
          Log.i(TAG, "Resutl_url " + Resutl_url);
          if (toolbar != null) {
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setTitle("Result");
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // Handle toolbar actions
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                        // The toolbar's up arrow behaves exactly like the system
                                        // back button.
                                        onBackPressed();
                              }
                    });
          }

          buttonLayout = (RelativeLayout) findViewById(R.id.button);
          expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
          input_exam = (TextView) findViewById(R.id.input_exam);
          input_class = (TextView) findViewById(R.id.input_class);
          input_subject = (TextView) findViewById(R.id.input_subject);
          input_status = (TextView) findViewById(R.id.input_status);
          input_desc = (TextView) findViewById(R.id.input_desc);
          input_start = (TextView) findViewById(R.id.input_start);
          input_end = (TextView) findViewById(R.id.input_end);
          input_duration = (TextView) findViewById(R.id.input_duration);
          input_allowed = (TextView) findViewById(R.id.input_allowed);
          input_totalques = (TextView) findViewById(R.id.input_totalques);
          input_totalmarks = (TextView) findViewById(R.id.input_totalmarks);
          input_markstatus = (TextView) findViewById(R.id.input_markstatus);
          button_publish = (Button) findViewById(R.id.button_publish);

          // The dialog must be up before Result_Method runs; that method removes it in both its
          // success and error paths.
          progressStart();

          // Both lists exist before the request is sent, because Result_Method appends to them in
          // its callback.
          Feedlist_Studentlist = new ArrayList<>();
          Feedlist = new ArrayList<>();
          recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
          // Only the layout manager is set here; the adapter is attached after the response has
          // been parsed.
          recyclerview.setLayoutManager(new LinearLayoutManager(this));

          button_unsubmitted = (Button) findViewById(R.id.button_unsubmitted);
          // Each tap builds a new dialog, a new list and a new request, so the non-attendee list
          // reflects the server at the moment of the tap.
          button_unsubmitted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                              final Dialog dialog = new Dialog(ResultActivity_DExam.this);
                              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                              // Not cancelable, so the back key and outside touches do not close
                              // it; only buttonclose dismisses it.
                              dialog.setCancelable(false);
                              dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);

                              // Copying the current window attributes first means only width,
                              // height and gravity change from the dialog's defaults.
                              WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                              layoutParams.copyFrom(dialog.getWindow().getAttributes());
                              layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                              layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                              layoutParams.gravity = Gravity.CENTER;
                              dialog.getWindow().setAttributes(layoutParams);

                              // This replaces the field's default URL with the OnlineDExam
                              // endpoint and adds class and exam ids, which are only known after
                              // the extras are read.
                              Unsubmitted_url = Global.url + "OnlineDExam/UnAttendedListD?AccademicId=" + ACCADEMIC_ID + "&ClassId=" + CLASS_ID+"&ExamId="+EXAM_ID;
                              // A fresh list per open keeps rows from an earlier open from being
                              // shown again.
                              FeedList_UnSubmitted = new ArrayList<>();
                              recyclerview_unsubmitted = (RecyclerView) dialog.findViewById(R.id.recyclerview_unsubmitted);
                              recyclerview_unsubmitted.setLayoutManager(new LinearLayoutManager(ResultActivity_DExam.this));

                              // notfound_text and recyclerview_unsubmitted are activity fields
                              // pointing into this dialog. Unsubmitted_Method's callback therefore
                              // writes into whichever dialog was opened most recently.
                              notfound_text = (TextView) dialog.findViewById(R.id.notfound_text);
                              // The request is only queued here; its result is delivered later on
                              // the main thread and fills the dialog shown just below.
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

          // First load of exam details and attempts. The progress dialog started above stays up
          // until this request answers or fails.
          Result_Method();

    }

    /**
     * Fetches the non-attendee list for the dialog and shows either the rows or the not-found
     * text. It relies on notfound_text, recyclerview_unsubmitted and FeedList_UnSubmitted having
     * been set by the dialog click handler before it is called.
     */
    private void Unsubmitted_Method(String url) {
          CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                    url, null, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                              try {

                                        JSONArray jsonArray1_array = response.getJSONArray("UnAttendedList");
                                        // org.json's isNull returns true when index 0 holds JSON
                                        // null or when the array is empty. For example,
                                        // "UnAttendedList": [] takes the else branch and shows the
                                        // not-found text.
                                        if (!jsonArray1_array.isNull(0)) {
                                                  notfound_text.setVisibility(View.GONE);
                                                  JSONArray jsonArray = response.getJSONArray("UnAttendedList");
                                                  for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject obj1 = jsonArray.getJSONObject(i);

                                                            // Each row copies three fields. If any field is
                                                            // missing, getString throws, the loop stops, and the
                                                            // adapter is never attached for this response.
                                                            HashMap<String, String> map2 = new HashMap<>();
                                                            map2.put("STUDENT_NAME", obj1.getString("STUDENT_NAME"));
                                                            map2.put("STUDENT_GUARDIAN_NAME", obj1.getString("STUDENT_GUARDIAN_NAME"));
                                                            map2.put("STUDENT_GUARDIAN_NUMBER", obj1.getString("STUDENT_GUARDIAN_NUMBER"));
                                                            FeedList_UnSubmitted.add(map2);
                                                  }
                                                  // The adapter is attached only once, after every row
                                                  // has been parsed.
                                                  UnAttendedList_Adapter adapter = new UnAttendedList_Adapter(FeedList_UnSubmitted, ResultActivity_DExam.this);
                                                  recyclerview_unsubmitted.setAdapter(adapter);

                                        } else {
                                                  notfound_text.setVisibility(View.VISIBLE);
                                                  // The list is hidden so that only the not-found
                                                  // message shows in the dialog.
                                                  recyclerview_unsubmitted.setVisibility(View.GONE);
                                        }

                              } catch (JSONException e) {

                                        // A parse failure is only logged; the dialog keeps the
                                        // visibility its layout gave it.
                                        Log.i(TAG, "Exception_e " + e);
                              }
                    }
          }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                              // Network errors are only logged, so the dialog stays open with no
                              // rows.
                              Log.i(TAG, "Exception_error " + error);
                    }
          }
          ) {

                    // All inputs travel in the query string; this override supplies no form
                    // parameters.
                    @Override
                    protected Map<String, String> getParams() {
                              Map<String, String> params = new HashMap<String, String>();

                              return params;
                    }
          };


          addtoRequestQueue(jsonObjReq);

    }

    /**
     * Loads the exam summary and the attempt list from Resutl_url in one response. It fills the
     * header, sets the publish button's label, message and title, and attaches a new attempts
     * adapter. It is called from onCreate and again after a successful publish, and each time it
     * appends to Feedlist and Feedlist_Studentlist. Callers must therefore supply empty lists and
     * a visible progress dialog.
     */
    private void Result_Method() {
          CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                    Resutl_url, null, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                              try {
                                        // The progress dialog is removed before any parsing, so it
                                        // closes even if a later getString throws. The catch block
                                        // below closes it as well.
                                        progressStop();
                                        JSONArray jsonArray = response.getJSONArray("OnlineExamDetails");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                  // Every listed field must be present; a missing one
                                                  // throws JSONException, which ends the whole parse
                                                  // in the catch block.
                                                  JSONObject obj1 = jsonArray.getJSONObject(i);

                                                  HashMap<String, String> map2 = new HashMap<>();
                                                  map2.put("EXAM_ID", obj1.getString("EXAM_ID"));
                                                  map2.put("CLASS_ID", obj1.getString("CLASS_ID"));
                                                  map2.put("SUBJECT_ID", obj1.getString("SUBJECT_ID"));
                                                  map2.put("EXAM_NAME", obj1.getString("EXAM_NAME"));
                                                  map2.put("EXAM_DESCRIPTION", obj1.getString("EXAM_DESCRIPTION"));
                                                  map2.put("EXAM_DURATION", obj1.getString("EXAM_DURATION"));
                                                  map2.put("START_TIME", obj1.getString("START_TIME"));
                                                  map2.put("END_TIME", obj1.getString("END_TIME"));
                                                  map2.put("ALLOWED_PAUSE", obj1.getString("ALLOWED_PAUSE"));
                                                  map2.put("CLASS_NAME", obj1.getString("CLASS_NAME"));
                                                  map2.put("SUBJECT_NAME", obj1.getString("SUBJECT_NAME"));
                                                  map2.put("ACCADEMIC_TIME", obj1.getString("ACCADEMIC_TIME"));
                                                  map2.put("TOTAL_QUESTION", obj1.getString("TOTAL_QUESTION"));
                                                  map2.put("TOTAL_QUESTION_MARK", obj1.getString("TOTAL_QUESTION_MARK"));
                                                  map2.put("CREATED_BY", obj1.getString("CREATED_BY"));
                                                  map2.put("STATUS", obj1.getString("STATUS"));
                                                  // Marks the header for this index as expanded. On a
                                                  // reload, append on an existing key replaces the
                                                  // value, so the header is expanded again.
                                                  expandState.append(i, true);
                                                  Feedlist.add(map2);

                                        }
                                        // Each pass writes the same header views, so when there
                                        // are several detail rows the last one's values remain on
                                        // screen.
                                        for (int i = 0; i < Feedlist.size(); i++) {
                                                  input_exam.setText(Feedlist.get(i).get("EXAM_NAME"));
                                                  input_class.setText(Feedlist.get(i).get("CLASS_NAME"));
                                                  input_subject.setText("Subject  :  " + Feedlist.get(i).get("SUBJECT_NAME"));

                                                  // Only the exact string "1" counts as published; any
                                                  // other value, including "0" or "null", shows
                                                  // Unpublished.
                                                  if (Feedlist.get(i).get("STATUS").equals("1")) {
                                                            input_status.setText("Status : Published");
                                                  } else {
                                                            input_status.setText("Status : Unpublished");
                                                  }
                                                  // An empty description leaves input_desc with
                                                  // whatever visibility the layout gives it. A
                                                  // non-empty one forces it visible.
                                                  if (!Feedlist.get(i).get("EXAM_DESCRIPTION").equals("")) {
                                                            input_desc.setVisibility(View.VISIBLE);
                                                            input_desc.setText(Feedlist.get(i).get("EXAM_DESCRIPTION"));
                                                  }
                                                  // START_TIME must contain a "T" so that index 1
                                                  // exists. For example, "dateTtime" splits into
                                                  // "date" and "time" and is rejoined as "date time"
                                                  // before Global.longconversion turns it into a long
                                                  // for Global.FormattedDate4.
                                                  String VALID_FROM_2[] = Feedlist.get(i).get("START_TIME").split("T");
                                                  String VALID_FROM_1 = VALID_FROM_2[0] + " " + VALID_FROM_2[1];
                                                  long value = Global.longconversion(VALID_FROM_1);
                                                  String startdate = Global.FormattedDate4(value);

                                                  input_start.setText("Start Date : " + startdate);
                                                  // END_TIME follows the same split-and-rejoin rule as
                                                  // START_TIME and must also contain a "T".
                                                  String VALID_TO_2[] = Feedlist.get(i).get("END_TIME").split("T");
                                                  String VALID_TO_1 = VALID_TO_2[0] + " " + VALID_TO_2[1];
                                                  value = Global.longconversion(VALID_TO_1);
                                                  String enddate = Global.FormattedDate4(value);
                                                  input_end.setText("End Date  :  " + enddate);

                                                  // EXAM_DURATION is shown as received, with the word
                                                  // Minutes appended and no conversion.
                                                  input_duration.setText("Duration  :  " + Feedlist.get(i).get("EXAM_DURATION") + " Minutes");
                                                  input_allowed.setText("Allowed Pause  :  " + Feedlist.get(i).get("ALLOWED_PAUSE"));
                                                  input_totalques.setText("Total Question  :  " + Feedlist.get(i).get("TOTAL_QUESTION"));
                                                  input_totalmarks.setText("Total Marks  :  " + Feedlist.get(i).get("TOTAL_QUESTION_MARK"));
                                        }
                                        // Key 0 was just set to true in the loop above, so the
                                        // header starts expanded with its arrow turned 180
                                        // degrees. If there were no detail rows,
                                        // SparseBooleanArray.get returns false, and the header
                                        // starts collapsed.
                                        boolean isExpanded = expandState.get(0);
                                        expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                                        buttonLayout.setRotation(expandState.get(0) ? 180f : 0f);
                                        buttonLayout.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                            // The header always uses key 0 of the activity's
                                                            // expandState.
                                                            onClickButton(expandableLayout, buttonLayout, 0);
                                                  }
                                        });

                                        // Each entry is one student's attempt. Every field below
                                        // is required, and the rows are rendered by
                                        // StudentAttenteess_List.
                                        JSONArray jsonArray1_array = response.getJSONArray("OnlineExamAttendees");
                                        for (int i = 0; i < jsonArray1_array.length(); i++) {
                                                  JSONObject obj1 = jsonArray1_array.getJSONObject(i);

                                                  HashMap<String, String> map2 = new HashMap<>();
                                                  map2.put("EXAM_ATTEMPT_ID", obj1.getString("EXAM_ATTEMPT_ID"));
                                                  map2.put("EXAM_ID", obj1.getString("EXAM_ID"));
                                                  map2.put("ACCADEMIC_ID", obj1.getString("ACCADEMIC_ID"));
                                                  map2.put("STUDENT_ID", obj1.getString("STUDENT_ID"));
                                                  map2.put("START_TIME", obj1.getString("START_TIME"));
                                                  map2.put("END_TIME", obj1.getString("END_TIME"));
                                                  map2.put("ELAPSED_TIME", obj1.getString("ELAPSED_TIME"));
                                                  map2.put("TOTAL_QUESTIONS", obj1.getString("TOTAL_QUESTIONS"));
                                                  map2.put("ANSWERED_QUESTIONS", obj1.getString("ANSWERED_QUESTIONS"));
                                                  map2.put("IS_PAUSED", obj1.getString("IS_PAUSED"));
                                                  map2.put("PAUSED_COUNT", obj1.getString("PAUSED_COUNT"));
                                                  map2.put("IS_AUTO_ENDED", obj1.getString("IS_AUTO_ENDED"));
                                                  map2.put("IS_SUBMITTED", obj1.getString("IS_SUBMITTED"));
                                                  map2.put("EXAM_DURATION", obj1.getString("EXAM_DURATION"));
                                                  map2.put("EXAM_NAME", obj1.getString("EXAM_NAME"));
                                                  map2.put("STUDENT_NAME", obj1.getString("STUDENT_NAME"));
                                                  map2.put("TOTAL_ANSWER_MARK", obj1.getString("TOTAL_ANSWER_MARK"));
                                                  map2.put("TOTAL_QUESTION_MARK", obj1.getString("TOTAL_QUESTION_MARK"));
                                                  map2.put("EXAM_ATTEMPT_STATUS", obj1.getString("EXAM_ATTEMPT_STATUS"));
                                                  // The field is overwritten for every row, so after
                                                  // the loop it holds the last attendee's status. With
                                                  // no attendees it keeps its earlier value; on the
                                                  // first load that is the empty string, which leads
                                                  // to the published branch below.
                                                  EXAM_ATTEMPT_STATUS=obj1.getString("EXAM_ATTEMPT_STATUS");
                                                  Feedlist_Studentlist.add(map2);
                                                  Log.i(TAG,"EXAM_ATTEMPT_STATUS "+obj1.getString("EXAM_ATTEMPT_STATUS"));
                                        }
                                        //---------------Publish Exam----------------------------
                                        if(EXAM_ATTEMPT_STATUS.equals("1")) {
                                                  // Status "1" puts the screen in the publish state:
                                                  // the label, the dialog message and the dialog title
                                                  // all ask to publish marks.
                                                  input_markstatus.setTextColor(Color.parseColor("#E74C3C"));
                                                  input_markstatus.setVisibility(View.VISIBLE);
                                                  button_publish.setVisibility(View.VISIBLE);
                                                  input_markstatus.setText("Exam Marks Not Published");
                                                  button_publish.setTextAppearance(ResultActivity_DExam.this, R.style.AppTheme_RoundedCornerMaterialButton_blue);
                                                  button_publish.setText("Publish Mark");
                                                  PublishText="Are you sure want to Publish Mark to all Students ??";
                                                  Pstatus="Publish";
                                        }else{
                                                  // Any other status, including the initial empty
                                                  // string, puts the screen in the unpublish state
                                                  // with the matching label, message and title.
                                                  input_markstatus.setTextColor(Color.parseColor("#28B463"));
                                                  input_markstatus.setVisibility(View.VISIBLE);
                                                  input_markstatus.setText("Exam Marks Published");
                                                  button_publish.setVisibility(View.VISIBLE);
                                                  button_publish.setTextAppearance(ResultActivity_DExam.this, R.style.AppTheme_RoundedCornerMaterialButton_red);
                                                  button_publish.setText("Unpublish");
                                                  PublishText="Are you sure want to unpublish ??";
                                                  Pstatus="Unpublish";
                                        }
                                        // The listener reads PublishText and Pstatus when clicked
                                        // rather than when created, so a later reload that changes
                                        // them is picked up.
                                        button_publish.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity_DExam.this);
                                                            builder.setMessage(PublishText)
                                                                      .setCancelable(false)
                                                                      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int id) {
                                                                                          dialog.dismiss();
                                                                                          // Both the Publish and Unpublish confirmations send
                                                                                          // this same PublishMark URL, built from
                                                                                          // Global.Admin_id and the exam id from the intent.
                                                                                          String Publish_url = Global.url + "OnlineDExam/PublishMark?AdminId=" + Global.Admin_id+"&ExamId="+EXAM_ID;
                                                                                          PublishMark_method(Publish_url);
                                                                                }
                                                                      })
                                                                      .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int id) {
                                                                                          dialog.cancel();
                                                                                }
                                                                      });
                                                            AlertDialog alert = builder.create();
                                                            alert.setTitle(Pstatus);
                                                            alert.show();
                                                  }
                                        });
                                        // A new adapter is created after the attempt list is
                                        // complete. Its constructor sizes its own expanded flags
                                        // to the current row count.
                                        StudentAttenteess_List adapter = new StudentAttenteess_List(Feedlist_Studentlist, ResultActivity_DExam.this);
                                        recyclerview.setAdapter(adapter);

                              } catch (JSONException e) {
                                        // On a parse failure the progress dialog still closes.
                                        // Header fields already written before the failing field
                                        // stay on screen.
                                        progressStop();
                                        Log.i(TAG, "Exception_e " + e);
                              }
                    }
          }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                              // On a network failure the progress dialog closes and the screen
                              // keeps whatever it showed before.
                              progressStop();
                              Log.i(TAG, "Exception_error " + error);
                    }
          }
          ) {

                    @Override
                    protected Map<String, String> getParams() {
                              Map<String, String> params = new HashMap<String, String>();

                              return params;
                    }
          };


          addtoRequestQueue(jsonObjReq);

    }

    /**
     * Common send path for every request on this screen. It tags the request with TAG, gives it
     * Global.timeoutms as its timeout, and allows 0 retries, so each request is tried once; the
     * backoff multiplier has no effect with zero retries.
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
     * Creates the Volley queue on first use, bound to this activity, and returns the same instance
     * afterwards.
     */
    public RequestQueue getRequestQueue() {
          if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(ResultActivity_DExam.this);
          }
          return mRequestQueue;
    }


    /**
     * Asks the server to allow the given attempt once more and reports the result in a toast. A
     * RESULT of "OK" or "FAIL" gets its own message, any other value shows nothing, and network
     * errors are ignored. The caller hides the allow button before this result arrives.
     */
    private void Allow_Once_Method(String EXAM_ATTEMPT_ID) {
          String Allow_once_url = Global.url + "OnlineDExam/AllowOnceMoreD?ExamAttemptId=" + EXAM_ATTEMPT_ID;
          Log.i(TAG, "Allow_once_url " + Allow_once_url);

          CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                    Allow_once_url, null, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                              try {

                                        // A response without a RESULT key throws here and shows
                                        // the generic failure toast.
                                        String result = response.getString("RESULT");
                                        if (result.equals("OK")) {
                                                  Toast.makeText(ResultActivity_DExam.this, "Successfully allow for Exam Once More",
                                                            Toast.LENGTH_LONG).show();

                                        } else if (result.equals("FAIL")) {
                                                  Toast.makeText(ResultActivity_DExam.this, "Once More Chance Failed", Toast.LENGTH_LONG).show();

                                        }

                              } catch (JSONException e) {
                                        Toast.makeText(ResultActivity_DExam.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                              }
                    }
          }, new com.android.volley.Response.ErrorListener() {
                    // The error callback is empty, so a network failure gives the user no
                    // feedback.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
          }
          ) {

                    @Override
                    protected Map<String, String> getParams() {
                              Map<String, String> params = new HashMap<String, String>();

                              return params;
                    }
          };


          addtoRequestQueue(jsonObjReq);

    }

    /**
     * Toggles an expandable section and records the new state in the activity's expandState under
     * the given key. The branch is chosen from the layout's current visibility rather than from
     * the stored flag. The arrow rotates from its current end angle to the new one, for example
     * from 180 to 0 when collapsing.
     */
    private void onClickButton(
              final LinearLayout expandableLayout, final RelativeLayout buttonLayout, final int position) {
          //Toggle the expandable section and remember its state
          if (expandableLayout.getVisibility() == View.VISIBLE) {
                    createRotateAnimator(buttonLayout, 180f, 0f).start();
                    expandableLayout.setVisibility(View.GONE);
                    // The stored flag is what the header reads on the next Result_Method pass, so
                    // it must follow the visibility change.
                    expandState.put(position, false);

          } else {
                    createRotateAnimator(buttonLayout, 0f, 180f).start();
                    expandableLayout.setVisibility(View.VISIBLE);
                    expandState.put(position, true);
          }
    }

    /**
     * Builds an animator on the view's "rotation" property, which ObjectAnimator drives through
     * setRotation. It runs linearly for 300 ms from one angle to the other. The caller must call
     * start().
     */
    private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
          ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
          animator.setDuration(300);
          animator.setInterpolator(new LinearInterpolator());
          return animator;
    }

    /**
     * Adapter for the attempt cards. Each card shows the student, marks, question counts, times
     * and status, and offers preview and allow-again actions. It reads row maps built by
     * Result_Method and calls back into the activity for requests, navigation and toggling.
     */
    private class StudentAttenteess_List extends RecyclerView.Adapter<StudentAttenteess_List.ViewHolder> {
          ArrayList<HashMap<String, String>> feedlist_studentlist;
          /**
           * The adapter's own expanded flags, all false at construction, so every card is first
           * bound collapsed.
           */
          SparseBooleanArray expandState = new SparseBooleanArray();
          Activity activity;

          /**
           * The list is kept by reference, not copied, and the flag array is sized from its length
           * at construction time.
           */
          public StudentAttenteess_List(ArrayList<HashMap<String, String>> Feedlist_Studentlist, Activity activity) {
                    this.feedlist_studentlist = Feedlist_Studentlist;
                    this.activity = activity;
                    for (int i = 0; i < Feedlist_Studentlist.size(); i++) {
                              expandState.append(i, false);
                    }
          }

          @Override
          public StudentAttenteess_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_attentees_d_adapter, parent, false);
                    return new ViewHolder(view);

          }

          @Override
          public void onBindViewHolder(ViewHolder holder, final int position) {
                    // Values come from the row maps as strings; an absent key would put null into
                    // the text.
                    holder.input_name.setText(feedlist_studentlist.get(position).get("STUDENT_NAME"));

                    // Shown as earned over possible marks, for example "7 / 10" when
                    // TOTAL_ANSWER_MARK is 7 and TOTAL_QUESTION_MARK is 10.
                    holder.mark_text.setText(feedlist_studentlist.get(position).get("TOTAL_ANSWER_MARK")+" / "+ feedlist_studentlist.get(position).get("TOTAL_QUESTION_MARK"));

                    holder.input_total_question.setText("Total Question : "+feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"));
                    holder.input_total_correct.setText("Total Answered : "+feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"));
                    // Both fields must be integer strings. For example, TOTAL_QUESTIONS "10" and
                    // ANSWERED_QUESTIONS "7" give "Unanswered : 3".
                    int total_unanswered=Integer.valueOf(feedlist_studentlist.get(position).get("TOTAL_QUESTIONS"))-Integer.valueOf(feedlist_studentlist.get(position).get("ANSWERED_QUESTIONS"));
                    holder.input_total_attended.setText("Unanswered : "+String.valueOf(total_unanswered));

                    // The attempt's START_TIME must contain a "T", the same as in the header.
                    String VALID_FROM_2[] = feedlist_studentlist.get(position).get("START_TIME").split("T");
                    String VALID_FROM_1 = VALID_FROM_2[0] + " " + VALID_FROM_2[1];
                    long value = Global.longconversion(VALID_FROM_1);
                    String startdate = Global.FormattedDate4(value);
                    holder.input_start.setText("Start Date : " + startdate);

                    // Android's org.json getString returns the text "null" for a JSON null, so an
                    // attempt with no end time is detected by this string comparison and shows an
                    // empty end date.
                    if (!feedlist_studentlist.get(position).get("END_TIME").equals("null")) {

                              Log.i(TAG, "end date " + feedlist_studentlist.get(position).get("END_TIME"));
                              String VALID_TO_2[] = feedlist_studentlist.get(position).get("END_TIME").split("T");
                              String VALID_TO_1 = VALID_TO_2[0] + " " + VALID_TO_2[1];
                              value = Global.longconversion(VALID_TO_1);
                              String enddate = Global.FormattedDate4(value);
                              holder.input_end.setText("End Date  :  " + enddate);
                    } else {
                              holder.input_end.setText("End Date  :  ");
                    }

                    // ELAPSED_TIME is read as whole seconds. For example, "3725" becomes "Time
                    // Taken : 01:02:05".
                    holder.input_duration.setText("Time Taken : "+formatSeconds(Integer.valueOf(feedlist_studentlist.get(position).get("ELAPSED_TIME"))));
                    holder.input_pause.setText("Total Pause : "+feedlist_studentlist.get(position).get("PAUSED_COUNT"));

                    // Opens the correction page for this attempt. The URL is built from the row's
                    // academic, student, exam and attempt ids. The activity's own ids and
                    // Resutl_url are passed along with the row's name, attempt id, status and
                    // total marks.
                    holder.button_preview.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                        // Student_Question_url is an activity field, so each tap
                                        // overwrites the value left by any earlier tap.
                                        Student_Question_url = Global.url + "OnlineDExam/GoToCorrectionList?AccademicId=" + feedlist_studentlist.get(position).get("ACCADEMIC_ID")
                                                  + "&StudentId=" + feedlist_studentlist.get(position).get("STUDENT_ID") + "&ExamId=" + feedlist_studentlist.get(position).get("EXAM_ID")+"&ExamAttemptId="+feedlist_studentlist.get(position).get("EXAM_ATTEMPT_ID");
                                        Intent intent = new Intent(activity, Online_Dexam_PreView_Page.class);
                                        intent.putExtra("Resutl_url", Resutl_url);
                                        intent.putExtra("Student_Question_url", Student_Question_url);
                                        intent.putExtra("STUDENT_NAME", feedlist_studentlist.get(position).get("STUDENT_NAME"));
                                        intent.putExtra("EXAM_ATTEMPT_ID", feedlist_studentlist.get(position).get("EXAM_ATTEMPT_ID"));
                                        intent.putExtra("EXAM_ATTEMPT_STATUS",feedlist_studentlist.get(position).get("EXAM_ATTEMPT_STATUS"));

                                        intent.putExtra("ACCADEMIC_ID", ACCADEMIC_ID);
                                        intent.putExtra("CLASS_ID", CLASS_ID);
                                        intent.putExtra("EXAM_ID", EXAM_ID);
                                        intent.putExtra("TOTAL_QUESTION_MARK", feedlist_studentlist.get(position).get("TOTAL_QUESTION_MARK"));

                                        startActivity(intent);
                                        // Finishing after the launch means this screen is not left
                                        // underneath the preview on the back stack.
                                        finish();
                              }
                    });

                    // The status label comes from two flags. 0/0 shows Ongoing and hides the allow
                    // button. 1/0 shows Auto Ended and 0/1 shows Submitted, both with the allow
                    // button visible. Any other pair changes neither the label nor the button
                    // visibility for this binding.
                    if(feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0")&&feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")){

                              holder.input_status.setText("Ongoing");
                              holder.input_status.setTextColor(Color.parseColor("#0742A8"));
                              holder.button_allow.setVisibility(View.GONE);

                    }else if(feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("1")&&feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("0")){

                              holder.input_status.setText(" Auto Ended");
                              holder.input_status.setTextColor(Color.parseColor("#FF3D00"));
                              holder.button_allow.setVisibility(View.VISIBLE);
                    }else if(feedlist_studentlist.get(position).get("IS_AUTO_ENDED").equals("0")&&feedlist_studentlist.get(position).get("IS_SUBMITTED").equals("1")){

                              holder.input_status.setText("Submitted");
                              holder.input_status.setTextColor(Color.parseColor("#00886A"));
                              holder.button_allow.setVisibility(View.VISIBLE);
                    }

                    // Asks for confirmation before requesting one more attempt for this row.
                    holder.button_allow.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity_DExam.this);
                                        builder.setMessage("Are Sure want to allow again?")
                                                  .setCancelable(false)
                                                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                      dialog.dismiss();
                                                                      Allow_Once_Method(feedlist_studentlist.get(position).get("EXAM_ATTEMPT_ID"));
                                                                      // The button is hidden as soon as Yes is pressed,
                                                                      // before the server answers. The row data is
                                                                      // unchanged, so a later rebind sets its visibility
                                                                      // from the flags again.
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

                    // Row expansion is read from the adapter's own flags, which start false for
                    // every position.
                    final boolean isExpanded = expandState.get(position);
                    holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
                    holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                        // Toggling goes through the activity's onClickButton using
                                        // this row's position as the key.
                                        onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                              }
                    });


          }

          @Override
          public int getItemCount() {
                    // The row count follows the list passed in at construction.
                    return feedlist_studentlist.size();
          }

          /**
           * Holds the views of one attempt card so onBindViewHolder can fill them without repeated
           * lookups.
           */
          public class ViewHolder extends RecyclerView.ViewHolder {

                    TextView input_name, input_desc, input_total_question, input_total_attended,
                              input_total_correct, input_total_wrong, input_start, input_end,
                              input_duration, input_pause, input_status,mark_text;

                    Button button_allow;
                    Button button_preview;
                    RelativeLayout buttonLayout;
                    LinearLayout expandableLayout;

                    public ViewHolder(final View itemView) {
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
                              input_pause = (TextView) itemView.findViewById(R.id.input_pause);
                              input_status = (TextView) itemView.findViewById(R.id.input_status);
                              mark_text = (TextView) itemView.findViewById(R.id.mark_text);
                              button_allow = (Button) itemView.findViewById(R.id.button_allow);
                              button_preview = (Button) itemView.findViewById(R.id.button_preview);

                              // R.id.button is the arrow container inside each card, the same id
                              // the activity header uses.
                              buttonLayout = (RelativeLayout) itemView.findViewById(R.id.button);
                              expandableLayout = (LinearLayout) itemView.findViewById(R.id.expandableLayout);


                    }
          }
    }

    /**
     * Formats a second count as hours, minutes and seconds separated by colons. Each part gets a
     * leading zero only when it is below 10, so hours of 100 or more print with three digits.
     */
    public static String formatSeconds(int timeInSeconds)
    {
          // Integer division splits off whole hours. For 3725 this gives hours 1, secondsLeft 125,
          // minutes 2 and seconds 5, which format as "01:02:05".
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
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations. progressStop
     * looks it up by that same tag.
     */
    private void progressStart() {
          //Start Progress Dialog

          final ProgressBarDialog newFragment = new ProgressBarDialog();
          FragmentTransaction ft = null;
          if (getFragmentManager() != null) {
                    ft = getSupportFragmentManager().beginTransaction();
          }

          if (ft != null) {
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    // DialogFragment.show commits the transaction itself, so there is no separate
                    // commit call.
                    newFragment.show(ft, ProgressBarDialog.TAG);
          }
    }

    /**
     * Removes the progress dialog found under its tag; if none is showing, it does nothing.
     */
    private void progressStop() {
          //Stop Progress Dialog
          Log.i(TAG, "Coming");
          if (getFragmentManager() != null) {
                    ProgressBarDialog fragment = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
                    if (fragment != null) {
                              // commitAllowingStateLoss lets the removal go through even after the
                              // activity's state has been saved, instead of throwing.
                              getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
          }
    }

    /**
     * Sends the publish request for this exam. On a RESULT of "OK" it shows a toast and reloads
     * the whole screen through Result_Method so the status, label and dialog text match the
     * server. Any other RESULT, a missing key or a network error only shows a toast.
     */
    private void PublishMark_method(String Publish_url) {

          Log.i(TAG, "DELETE " + Publish_url);
          CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                    Publish_url, null, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                              try {

                                        String result = response.getString("RESULT");
                                        if (result.equals("OK")) {

                                                  Toast.makeText(ResultActivity_DExam.this, "Published Successfully", Toast.LENGTH_SHORT).show();
                                                  // The label is briefly set to the current Pstatus;
                                                  // the reload below replaces it with the label that
                                                  // matches the refreshed status.
                                                  button_publish.setText(Pstatus);
                                                  // Result_Method's callback removes this dialog, just
                                                  // as it does after the first load.
                                                  progressStart();
                                                  // New empty lists stop the reload from appending the
                                                  // same rows a second time.
                                                  Feedlist_Studentlist = new ArrayList<>();
                                                  Feedlist = new ArrayList<>();
                                                  Result_Method();


                                        } else {

                                                  Toast.makeText(ResultActivity_DExam.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                                        }


                              } catch (JSONException e) {

                                        Toast.makeText(ResultActivity_DExam.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                              }
                    }
          }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                              Toast.makeText(ResultActivity_DExam.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
          }
          ) {

                    @Override
                    protected Map<String, String> getParams() {
                              Map<String, String> params = new HashMap<String, String>();

                              return params;
                    }
          };


          addtoRequestQueue(jsonObjReq);

    }

    /**
     * Adapter for the non-attendee dialog. Each row shows the student's name, guardian name and
     * guardian number, and has a call icon that opens the dialer. The second constructor argument
     * is not stored.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {

          ArrayList<HashMap<String, String>> feedList;
          /**
           * Holds the number of the most recently tapped row; it is set on each tap just before
           * dialing.
           */
          String phone="";
          public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> FeedList, ResultActivity_DExam onResultActivity_dExam) {
                    this.feedList = FeedList;
          }

          @Override
          public UnAttendedList_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

                    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                    // Reuses an assignment-report row layout: its submitted-date and files views
                    // show the guardian name and number, and its report button is hidden below.
                    View view = inflater.inflate(R.layout.online_student_assignment_list_report_adapter, viewGroup, false);
                    return new UnAttendedList_Adapter.ViewHolder(view);
          }

          @Override
          public void onBindViewHolder(UnAttendedList_Adapter.ViewHolder holder, final int position) {

                    holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
                    holder.input_submitted_date.setText("Guardian Name : "+feedList.get(position).get("STUDENT_GUARDIAN_NAME"));
                    holder.input_files.setText(feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));

                    // Set visible on every bind, so the call icon shows for every row.
                    holder.image_call.setVisibility(View.VISIBLE);

                    holder.image_call.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                        try{
                                                  phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");



                                                  // ACTION_DIAL only opens the dialer with the number
                                                  // filled in; it does not place the call and needs no
                                                  // call permission.
                                                  Intent intent = new Intent(Intent.ACTION_DIAL);
                                                  intent.setData(Uri.parse("tel:"+phone));
                                                  startActivity(intent);
                                        }
                                        catch (Exception e) {
                                                  // Any failure to start the dialer, such as no app
                                                  // handling the intent, is only logged.
                                                  Log.i(TAG,"Exception "+e);
                                        }


                              }
                    });
                    // The layout's report button does not apply to non-attendees and is hidden on
                    // every bind.
                    holder.button_report.setVisibility(View.GONE);
          }

          @Override
          public int getItemCount() {

                    return feedList.size();
          }

          /**
           * Holds the row's text views, call icon and report button, looked up once per inflated
           * row.
           */
          public class ViewHolder extends RecyclerView.ViewHolder {

                    TextView input_student_name, input_submitted_date, input_files;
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
}
