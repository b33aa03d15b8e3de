/*
 * Builds a report screen for one YouTube video. A URL passed in the launching intent supplies the
 * video's details and a per-student play summary, which fill a header and a list. Tapping a
 * student opens a bottom sheet whose individual play times come from a second endpoint keyed by
 * that row's log id. A button opens a dialog listing students who have not played the video, each
 * with a dial shortcut for the guardian's number. All fetches go through one lazily created Volley
 * queue and are parsed into lists of string maps that are handed to private RecyclerView adapters.
 */
package info.regin.yesenglishstaff.manage_youtube_video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeLog_Report extends AppCompatActivity {

    String TAG = "YouTubeLog_Report";
    String YouTube_Log_Report_url;
    /**
     * Feedlist holds the video detail rows and Feedlist_Studentlist the per-student summaries
     * shown in recyclerview, so a tapped position indexes it directly. FeedList_UnSubmitted is
     * rebuilt each time the unplayed dialog opens.
     */
    ArrayList<HashMap<String, String>> Feedlist, Feedlist_Studentlist, FeedList_UnSubmitted;
    TextView input_video_name, input_subject, input_chapter, input_date, title_text,
            input_view, notfound_text;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView recyclerview, recyclerview_logreport, recyclerview_unsubmitted;
    /**
     * Only the starting prefix: the item click handler appends the tapped row's YOUTUBE_LOG_ID
     * before YouTubeLog_Report_Method reads this field.
     */
    String Youtube_StudentViewedLogReport_url = Global.url + "OnlineVideo/YoutubeFullLog?YoutubeLogId=";
    ArrayList<HashMap<String, String>> Feedlist_LogReport;
    Toolbar toolbar;
    ImageView image_close;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout linearLayout;
    Button button_unsubmitted;
    /**
     * The ids stay empty when the intent carries no extras; Unsubmitted_url is rebuilt from them
     * on every tap of the unplayed button.
     */
    String ACCADEMIC_ID = "", CLASS_ID = "", YOUTUBE_ID = "", Unsubmitted_url =
            Global.url + "OnlineVideo/UnPlayedList?AccademicId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_youtube_log_actitivy);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The caller must supply the report URL and the three ids; without extras
        // YouTube_Log_Report_url stays null and is still used for the first request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            YouTube_Log_Report_url = extras.getString("YouTube_Log_Report_url");
            ACCADEMIC_ID = extras.getString("ACCADEMIC_ID");
            CLASS_ID = extras.getString("CLASS_ID");
            YOUTUBE_ID = extras.getString("YOUTUBE_ID");
        }
        Log.i(TAG, "YouTube_Log_Report_url " + YouTube_Log_Report_url);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("YouTube Log Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        input_video_name = (TextView) findViewById(R.id.input_video_name);
        input_subject = (TextView) findViewById(R.id.input_subject);
        input_chapter = (TextView) findViewById(R.id.input_chapter);
        input_date = (TextView) findViewById(R.id.input_date);
        // Shown before the first fetch; LogReport_Method removes it when its response or error
        // arrives.
        progressStart();

        Feedlist = new ArrayList<>();
        Feedlist_Studentlist = new ArrayList<>();
        // One bottom sheet and one inflated view are created here and reused for every tapped
        // student, so each tap overwrites the previous student's title, count and list.
        bottomSheetDialog = new BottomSheetDialog(this);
        final View v = getLayoutInflater().inflate(R.layout.bottom_sheetfor_report, null);
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The sheet opens before the log request completes; its list fills in when
                // YouTubeLog_Report_Method's response sets a new adapter.
                bottomSheetDialog.show();
                input_view = (TextView) v.findViewById(R.id.input_view);
                title_text = (TextView) v.findViewById(R.id.title_text);
                // LOG_COUNT and STUDENT_NAME come from the summary at the tapped position, which
                // lines up because the list adapter holds Feedlist_Studentlist itself.
                input_view.setText(Feedlist_Studentlist.get(position).get("LOG_COUNT"));
                title_text.setText(Feedlist_Studentlist.get(position).get("STUDENT_NAME"));
                // A fresh list on each tap keeps logs of a previously tapped student from being
                // appended to this one.
                Feedlist_LogReport = new ArrayList<>();
                recyclerview_logreport = (RecyclerView) v.findViewById(R.id.recyclerview_logreport);
                recyclerview_logreport.setLayoutManager(new LinearLayoutManager(YouTubeLog_Report.this));
                // Must be assigned before the call below, because the request reads this field
                // rather than taking the URL as an argument; a row whose YOUTUBE_LOG_ID is 42
                // yields the base URL followed by 42.
                Youtube_StudentViewedLogReport_url = Global.url + "OnlineVideo/YoutubeFullLog?YoutubeLogId="
                        + Feedlist_Studentlist.get(position).get("YOUTUBE_LOG_ID");
                YouTubeLog_Report_Method();
            }
        }));
        // Fetched once per activity creation, after the click listener is attached;
        // Feedlist_Studentlist stays empty, so there are no rows to tap, until this response
        // arrives.
        LogReport_Method();
        button_unsubmitted = (Button) findViewById(R.id.button_unsubmitted);
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; because it is not cancelable, back presses
                // and outside touches do not close it, and buttonclose dismisses it.
                final Dialog dialog = new Dialog(YouTubeLog_Report.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                // Copies the window's current attributes, then makes it full width with wrapped
                // height, centred.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom((dialog.getWindow()).getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                Unsubmitted_url = Global.url + "OnlineVideo/UnPlayedList?AccademicId=" + ACCADEMIC_ID + "&ClassId="
                        + CLASS_ID + "&YoutubeId=" + YOUTUBE_ID;
                // Reset before the request so reopening the dialog does not duplicate rows.
                FeedList_UnSubmitted = new ArrayList<>();
                recyclerview_unsubmitted = (RecyclerView) dialog.findViewById(R.id.recyclerview_unsubmitted);
                recyclerview_unsubmitted.setLayoutManager(new LinearLayoutManager(YouTubeLog_Report.this));
                notfound_text = (TextView) dialog.findViewById(R.id.notfound_text);
                Unsubmitted_Method(Unsubmitted_url);
                final Button buttonclose = (Button) dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Fetches the unplayed list and binds it to the dialog's list. It expects notfound_text and
     * recyclerview_unsubmitted to have been looked up from the current dialog, and
     * FeedList_UnSubmitted to have been reset, before it is called.
     */
    private void Unsubmitted_Method(String Unsubmitted_url) {
        CustomRequest request1 = new CustomRequest(Request.Method.GET,
                Unsubmitted_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("UnAttendedList");
                    // JSONArray.isNull is true for an index past the end, so an empty
                    // UnAttendedList takes the else branch and shows notfound_text; a null first
                    // element does the same.
                    if (!jsonArray.isNull(0)) {
                        notfound_text.setVisibility(View.GONE);
                        // Reads the same array again; each entry is copied into a map with the
                        // three keys the adapter reads, and a missing key throws and ends parsing.
                        JSONArray jsonArray_details = response.getJSONArray("UnAttendedList");
                        for (int i = 0; i < jsonArray_details.length(); i++) {
                            JSONObject object1 = jsonArray_details.getJSONObject(i);


                            HashMap<String, String> map = new HashMap();
                            map.put("STUDENT_NAME", object1.getString("STUDENT_NAME"));
                            map.put("STUDENT_GUARDIAN_NAME", object1.getString("STUDENT_GUARDIAN_NAME"));
                            map.put("STUDENT_GUARDIAN_NUMBER", object1.getString("STUDENT_GUARDIAN_NUMBER"));
                            FeedList_UnSubmitted.add(map);
                        }
                        UnAttendedList_Adapter Adapter = new UnAttendedList_Adapter(
                                FeedList_UnSubmitted, YouTubeLog_Report.this);
                        recyclerview_unsubmitted.setAdapter(Adapter);
                    } else {
                        notfound_text.setVisibility(View.VISIBLE);
                        recyclerview_unsubmitted.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // No progress dialog is started for this fetch, so progressStop finds none and
                    // removes nothing; the failure is only logged.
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
                // An empty map, so no form parameters are supplied with the request.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request1);
    }

    /**
     * Binds unplayed students into a layout it shares with the assignment report: the date field
     * shows the guardian name, the files field the guardian number, the report button is hidden
     * and the call icon is shown.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;
        /**
         * Written when a call icon is tapped, so it holds the number of the most recently tapped
         * row.
         */
        String phone="";

        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> Feedlist, YouTubeLog_Report youTubeLog_report) {
            this.feedList = Feedlist;
        }

        @Override
        public UnAttendedList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_student_assignment_list_report_adapter, parent, false);
            return new UnAttendedList_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UnAttendedList_Adapter.ViewHolder holder, final int position) {
            holder.input_student_name.setText(feedList.get(position).get("STUDENT_NAME"));
            holder.input_submitted_date.setText("Guardian Name : "+feedList.get(position).get("STUDENT_GUARDIAN_NAME"));
            // The guardian number is displayed here and read again from the list on tap for the
            // dial intent.
            holder.input_files.setText(feedList.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            holder.image_call.setVisibility(View.VISIBLE);
            holder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        phone = feedList.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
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

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_student_name, input_submitted_date, input_files;
            Button button_report;
            ImageView image_call;

            public ViewHolder(View itemView) {
                super(itemView);
                input_student_name = (TextView) itemView.findViewById(R.id.input_student_name);
                input_submitted_date = (TextView) itemView.findViewById(R.id.input_submitted_date);
                input_files = (TextView) itemView.findViewById(R.id.input_files);
                button_report = (Button) itemView.findViewById(R.id.button_report);
                image_call = (ImageView) itemView.findViewById(R.id.image_call);
            }
        }
    }

    private void toggleBottomSheet() {
        // Only flips between expanded and collapsed; any other state, such as hidden or dragging,
        // is left unchanged.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Fetches the main report: YoutubeDetails fills the header views and YoutubeLogList fills
     * Feedlist_Studentlist, which becomes recyclerview's adapter.
     */
    private void LogReport_Method() {
        CustomRequest request = new CustomRequest(Request.Method.GET,
                YouTube_Log_Report_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Removed before parsing, so the dialog goes away even when parsing then
                    // throws.
                    progressStop();
                    JSONArray jsonArray = response.getJSONArray("YoutubeDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);


                        // Each detail is copied into a map keyed by the server's field names,
                        // which the header loop below reads back.
                        HashMap<String, String> map = new HashMap();
                        map.put("YOUTUBE_ID", object.getString("YOUTUBE_ID"));
                        map.put("YOUTUBE_TITLE", object.getString("YOUTUBE_TITLE"));
                        map.put("SUBJECT_NAME", object.getString("SUBJECT_NAME"));
                        map.put("CHAPTER_NAME", object.getString("CHAPTER_NAME"));
                        map.put("YOUTUBE_DATE", object.getString("YOUTUBE_DATE"));

                        Feedlist.add(map);
                    }
                    // Every entry rewrites the same header views, so with two details the second
                    // one stays on screen; with none the header keeps its layout text.
                    for (int j = 0; j < Feedlist.size(); j++) {
                        input_video_name.setText(Feedlist.get(j).get("YOUTUBE_TITLE"));
                        input_subject.setText(Feedlist.get(j).get("SUBJECT_NAME"));
                        input_chapter.setText("Chapter : " + Feedlist.get(j).get("CHAPTER_NAME"));
                        // Dates are expected as a date part and a time part joined by T, and
                        // rejoining them with a space gives the form passed to
                        // Global.longconversion, whose result Global.FormattedDate4 turns into
                        // display text; a value without T leaves no second part and the index
                        // throws.
                        String[] part = Feedlist.get(j).get("YOUTUBE_DATE").split("T");
                        String date = part[0] + " " + part[1];
                        date = Global.FormattedDate4(Global.longconversion(date));
                        input_date.setText("Start Date : " + date);
                    }
                    // Read after the details, so a missing YoutubeDetails key throws before any
                    // student rows are added, and the student list stays empty.
                    JSONArray jsonArray1 = response.getJSONArray("YoutubeLogList");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject object = jsonArray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap();
                        map.put("YOUTUBE_LOG_ID", object.getString("YOUTUBE_LOG_ID"));
                        map.put("FIRST_DATE", object.getString("FIRST_DATE"));
                        map.put("RECENT_DATE", object.getString("RECENT_DATE"));
                        map.put("LOG_COUNT", object.getString("LOG_COUNT"));
                        map.put("YOUTUBE_ID", object.getString("YOUTUBE_ID"));
                        map.put("STUDENT_NAME", object.getString("STUDENT_NAME"));

                        Feedlist_Studentlist.add(map);
                    }
                    // A new adapter is set over the whole list once parsing finishes, so a parse
                    // failure part way leaves recyclerview without an adapter.
                    YoutubeAttenteess_List Adapter = new YoutubeAttenteess_List(
                            Feedlist_Studentlist, YouTubeLog_Report.this);
                    recyclerview.setAdapter(Adapter);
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Fetches one student's play entries into Feedlist_LogReport and binds them to the bottom
     * sheet's list. It reads the URL, list and RecyclerView fields that the item click handler
     * sets just before calling it. Failures are only logged, and no progress dialog is involved.
     */
    private void YouTubeLog_Report_Method() {
        CustomRequest request = new CustomRequest(Request.Method.GET,
                Youtube_StudentViewedLogReport_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each entry keeps both ids and LOG_DATE; only LOG_DATE is shown by
                    // YoutubeLog_ListAdapter.
                    JSONArray jsonArray = response.getJSONArray("YoutubeFullLogs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);


                        HashMap<String, String> map = new HashMap();
                        map.put("YOUTUBE_LOG_S_ID", object.getString("YOUTUBE_LOG_S_ID"));
                        map.put("YOUTUBE_LOG_ID", object.getString("YOUTUBE_LOG_ID"));
                        map.put("LOG_DATE", object.getString("LOG_DATE"));
                        Feedlist_LogReport.add(map);
                    }
                    YoutubeLog_ListAdapter Adapter = new YoutubeLog_ListAdapter(
                            Feedlist_LogReport, YouTubeLog_Report.this);
                    recyclerview_logreport.setAdapter(Adapter);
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
        addtoRequestQueue(request);
    }

    /**
     * Binds each student summary: name, first and most recent view times converted like the header
     * date, and the play count.
     */
    private class YoutubeAttenteess_List extends RecyclerView.Adapter<YoutubeAttenteess_List.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public YoutubeAttenteess_List(ArrayList<HashMap<String, String>> feedlist_studentlist, YouTubeLog_Report youTubeLog_report_) {
            this.feedlist = feedlist_studentlist;
        }

        @Override
        public YoutubeAttenteess_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtubelog_attentees_adapter, parent, false);
            return new YoutubeAttenteess_List.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(YoutubeAttenteess_List.ViewHolder holder, int position) {
            holder.input_video_name.setText(feedlist.get(position).get("STUDENT_NAME"));
            // Each row converts two timestamps with the same T split, so both FIRST_DATE and
            // RECENT_DATE must contain a T.
            String[] part = feedlist.get(position).get("FIRST_DATE").split("T");
            String date = part[0] + " " + part[1];
            date = Global.FormattedDate4(Global.longconversion(date));
            holder.input_firstdate.setText("First View : " + date);
            String[] part1 = feedlist.get(position).get("RECENT_DATE").split("T");
            String date1 = part1[0] + " " + part1[1];
            date1 = Global.FormattedDate4(Global.longconversion(date1));
            holder.input_lastdate.setText("Recent View : " + date1);
            holder.input_total_view.setText("Play Count : " + feedlist.get(position).get("LOG_COUNT"));
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_video_name, input_firstdate, input_lastdate, input_total_view;
            Button log_report;

            public ViewHolder(View itemView) {
                super(itemView);
                input_video_name = (TextView) itemView.findViewById(R.id.input_video_name);
                input_firstdate = (TextView) itemView.findViewById(R.id.input_firstdate);
                input_lastdate = (TextView) itemView.findViewById(R.id.input_lastdate);
                input_total_view = (TextView) itemView.findViewById(R.id.input_total_view);
            }
        }
    }

    /**
     * Lists one student's individual play times, numbered by position.
     */
    private class YoutubeLog_ListAdapter extends RecyclerView.Adapter<YoutubeLog_ListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public YoutubeLog_ListAdapter(ArrayList<HashMap<String, String>> feedlist, YouTubeLog_Report youTubeLog_report) {
            this.feedlist = feedlist;
        }

        @Override
        public YoutubeLog_ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtubelog_list_adapter, parent, false);
            return new YoutubeLog_ListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(YoutubeLog_ListAdapter.ViewHolder holder, int position) {
            // Serial numbers are the position plus one, so the first row shows 1 and the third
            // shows 3, whatever YOUTUBE_LOG_S_ID holds.
            holder.input_serial_no.setText(String.valueOf(position + 1));
            String[] part = feedlist.get(position).get("LOG_DATE").split("T");
            String date = part[0] + " " + part[1];
            date = Global.FormattedDate4(Global.longconversion(date));
            holder.input_log_date.setText(date);
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_serial_no, input_log_date;

            public ViewHolder(View itemView) {
                super(itemView);
                input_serial_no = (TextView) itemView.findViewById(R.id.input_serial_no);
                input_log_date = (TextView) itemView.findViewById(R.id.input_log_date);
            }
        }
    }

    /**
     * Created on first use by getRequestQueue and then shared by every request this activity
     * sends.
     */
    RequestQueue mRequestQueue;

    /**
     * Every request gets TAG, which groups them in the queue, plus a retry policy with
     * Global.timeoutms as its timeout and zero retries, so a timed-out request goes straight to
     * its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue on the first call with this activity as context and returns the same queue
     * afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog with slide animations under ProgressBarDialog.TAG; progressStop
     * relies on that tag to find it again.
     */
    private void progressStart() {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getSupportFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the dialog by its tag and removes it. commitAllowingStateLoss lets the removal go
     * through when a response arrives after the activity has saved its state, where commit would
     * throw IllegalStateException.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // The progress dialog may already be gone (stopped earlier or never shown)
            if (progressBarDialog != null) {
                getSupportFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

}
