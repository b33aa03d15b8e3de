/*
 * Shows a report of students' views of one YouTube video. The screen starts from URL and ID extras
 * passed in its Intent. onCreate shows a progress dialog and calls LogReport_Method, which fills
 * the header with the video details and the list with one row per viewing student. Tapping a row
 * opens a bottom sheet and calls YouTubeLog_Report_Method for that student's individual play
 * times. The unsubmitted button opens a dialog that lists, through Unsubmitted_Method, the
 * students who have not played the video. All requests go through one lazily created Volley queue,
 * with a fixed timeout and no retries.
 */
package info.regin.yesenglishstaff.adminmodule.manage_youtube_video;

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

import androidx.annotation.NonNull;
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
import info.regin.yesenglishstaff.adminmodule.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's state in fields shared between onCreate's listeners and the response
 * callbacks, so each list field must be created before the request that fills it is queued.
 */
public class YouTubeLog_Report extends AppCompatActivity {

    String TAG = YouTubeLog_Report.class.getSimpleName();

    Toolbar toolbar;

   String YouTube_Log_Report_url;

    TextView input_video_name,input_subject,input_chapter,input_date;

    RecyclerView recyclerview;

    /**
     * Video detail entries from the YoutubeDetails array; only the last entry ends up in the
     * header views.
     */
    ArrayList<HashMap<String, String>> Feedlist;

    RequestQueue mRequestQueue;

    /**
     * The base string here has no log id; each row tap overwrites it with the tapped student's
     * YOUTUBE_LOG_ID appended.
     */
    String Youtube_StudentViewedLogReport_url = Global.url+"OnlineVideo/YoutubeFullLog?YoutubeLogId=";
    /**
     * One map per viewing student, filled by LogReport_Method; row positions from the click
     * listener index straight into this list because the attendee adapter is built on it.
     */
    ArrayList<HashMap<String, String>> Feedlist_Studentlist;


    //bottomsheet Dialog
    BottomSheetDialog bottomSheetDialog;
    TextView input_view,title_text;
    RecyclerView recyclerview_logreport;
    /**
     * Recreated on every row tap, so the sheet only shows the tapped student's play dates and
     * never piles up entries from earlier taps.
     */
    ArrayList<HashMap<String, String>> Feedlist_LogReport;


    //unsubmitted work
    Button button_unsubmitted;


    RecyclerView recyclerview_unsubmitted;

    /**
     * Rebuilt with the academic, class and video IDs each time the unsubmitted dialog opens.
     */
    String Unsubmitted_url = Global.url+"OnlineVideo/UnPlayedList?AccademicId=";
    /**
     * Start as empty strings and are overwritten from the Intent extras; Bundle.getString returns
     * null for a missing key, so any of them can become null.
     */
    String ACCADEMIC_ID = "",CLASS_ID = "",YOUTUBE_ID = "";
    ArrayList<HashMap<String, String>> FeedList_UnSubmitted;
    TextView notfound_text;

    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout linearLayout;
    ImageView image_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_youtube_log_actitivy);

        toolbar = findViewById(R.id.toolbar);

        // When the Intent has no extras, the report URL stays null and the three IDs stay empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            YouTube_Log_Report_url = extras.getString("YouTube_Log_Report_url");
            ACCADEMIC_ID = extras.getString("ACCADEMIC_ID");
            CLASS_ID = extras.getString("CLASS_ID");
            YOUTUBE_ID = extras.getString("YOUTUBE_ID");

        }

        Log.i(TAG,"YouTube_Log_Report_url "+YouTube_Log_Report_url);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("YouTube Log Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();

                }
            });
        }


        input_video_name=findViewById(R.id.input_video_name);
        input_subject=findViewById(R.id.input_subject);
        input_chapter=findViewById(R.id.input_chapter);
        input_date=findViewById(R.id.input_date);



        // The progress dialog is removed by progressStop inside LogReport_Method's callbacks,
        // whether the request succeeds, fails or fails to parse.
        progressStart();




        // Both lists must exist before LogReport_Method is called, because its response handler
        // appends to them.
        Feedlist = new ArrayList<>();
        Feedlist_Studentlist = new ArrayList<>();


        //bottomsheet dialog
        bottomSheetDialog = new BottomSheetDialog(this);
        // The sheet's view is inflated once and kept in v, so every row tap reuses the same views
        // and only swaps their text and adapter.
        final View v = getLayoutInflater().inflate(R.layout.bottom_sheetfor_report, null);
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.setCanceledOnTouchOutside(true);



        recyclerview=findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager manager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);

        // A tap at position p shows the sheet with row p's play count and name, then fetches row
        // p's full log. For example, a tap on the third row reads Feedlist_Studentlist.get(2).
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position) {

                bottomSheetDialog.show();

                input_view = v.findViewById(R.id.input_view);
                title_text = v.findViewById(R.id.title_text);

                input_view.setText(Feedlist_Studentlist.get(position).get("LOG_COUNT"));
                title_text.setText(Feedlist_Studentlist.get(position).get("STUDENT_NAME"));

                // The new list has to be assigned before YouTubeLog_Report_Method is queued, since
                // its response handler adds to Feedlist_LogReport.
                Feedlist_LogReport = new ArrayList<>();

                recyclerview_logreport=v.findViewById(R.id.recyclerview_logreport);
                RecyclerView.LayoutManager manager=new LinearLayoutManager(YouTubeLog_Report.this);
                recyclerview_logreport.setLayoutManager(manager);

                Youtube_StudentViewedLogReport_url = Global.url+"OnlineVideo/YoutubeFullLog?YoutubeLogId="+Feedlist_Studentlist.get(position).get("YOUTUBE_LOG_ID");

                YouTubeLog_Report_Method();



            }

        }));




        // Queued after the click listener is attached. Rows only appear once the response sets the
        // adapter, so no tap can index an empty list.
        LogReport_Method();






        button_unsubmitted=findViewById(R.id.button_unsubmitted);


        // Each tap builds a new dialog with a new result list, so reopening it fetches the
        // unplayed list again.
        button_unsubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(YouTubeLog_Report.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog cannot be cancelled by back press or by touching outside; buttonclose
                // is its only way out.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.online_assignment_unsubmitted_dialog);
                // Copies the window's current attributes, then widens the dialog to the full
                // screen width while keeping its height to the content.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);


                // The three IDs come from the Intent extras. When those extras were absent, each
                // query value is empty.
                Unsubmitted_url = Global.url+"OnlineVideo/UnPlayedList?AccademicId="+ACCADEMIC_ID+"&ClassId="+CLASS_ID+"&YoutubeId="+YOUTUBE_ID;

                FeedList_UnSubmitted = new ArrayList<>();

                // Views are looked up on the dialog, not the activity, because they live in the
                // dialog's own layout.
                recyclerview_unsubmitted=dialog.findViewById(R.id.recyclerview_unsubmitted);
                RecyclerView.LayoutManager manager=new LinearLayoutManager(YouTubeLog_Report.this);
                recyclerview_unsubmitted.setLayoutManager(manager);

                notfound_text=dialog.findViewById(R.id.notfound_text);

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






    }



    /**
     * Fetches the students who have not played the video and fills the dialog's list. When the
     * list is empty it shows the not-found text instead and hides the list.
     */
    private void Unsubmitted_Method(String url) {


        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray FeedArray= response.getJSONArray("UnAttendedList");

                            // JSONArray.isNull returns true for an index with no value, so an
                            // empty UnAttendedList takes the not-found branch. A non-empty list
                            // whose first element is JSON null takes it too.
                            if(!FeedArray.isNull(0)){

                                notfound_text.setVisibility(View.GONE);

                                JSONArray UnAttendedList= response.getJSONArray("UnAttendedList");

                                // Each element must have all three keys. getString throws
                                // JSONException on a missing key, which skips the adapter and
                                // leaves the list without rows.
                                for (int i = 0; i < UnAttendedList.length(); i++) {
                                    JSONObject FeedObj = UnAttendedList.getJSONObject(i);
                                    HashMap<String, String> feedmap = new HashMap<>();

                                    feedmap.put("STUDENT_NAME", FeedObj.getString("STUDENT_NAME"));
                                    feedmap.put("STUDENT_GUARDIAN_NAME", FeedObj.getString("STUDENT_GUARDIAN_NAME"));
                                    feedmap.put("STUDENT_GUARDIAN_NUMBER", FeedObj.getString("STUDENT_GUARDIAN_NUMBER"));


                                    FeedList_UnSubmitted.add(feedmap);

                                }


                                UnAttendedList_Adapter datasetAdapter = null;

                                datasetAdapter = new UnAttendedList_Adapter(FeedList_UnSubmitted, YouTubeLog_Report.this);

                                recyclerview_unsubmitted.setAdapter(datasetAdapter);

                            }else {

                                notfound_text.setVisibility(View.VISIBLE);
                                recyclerview_unsubmitted.setVisibility(View.GONE);


                            }


                        } catch (JSONException e) {
                            progressStop();
                            Log.i(TAG,"Exception_e "+e);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Log.i(TAG,"Exception_error "+error);
                    }


                }){
            // Supplies no extra parameters; everything the server needs is carried in the URL's
            // query string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };


        addtoRequestQueue(jsonObjReq);

    }


    /**
     * Flips the bottom sheet between expanded and collapsed. Any other state, such as hidden or
     * dragging, is left as it is. It reads bottomSheetBehavior, which must be assigned before this
     * is called.
     */
    private void toggleBottomSheet() {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
    }

    /**
     * Loads the report from the URL passed in the Intent. It fills the header from YoutubeDetails
     * and the attendee list from YoutubeLogList, in that order, within one response.
     */
    private void LogReport_Method() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, YouTube_Log_Report_url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Stopped first, so the progress dialog closes even if parsing then
                            // throws partway.
                            progressStop();

                            JSONArray YoutubeDetails = response.getJSONArray("YoutubeDetails");

                            // Each entry must have all five keys. A missing key throws
                            // JSONException, which skips both the header and the list below.
                            for (int i = 0; i < YoutubeDetails.length(); i++) {
                                JSONObject FeedObj = YoutubeDetails.getJSONObject(i);
                                HashMap<String, String> feedmap = new HashMap<>();

                                feedmap.put("YOUTUBE_ID", FeedObj.getString("YOUTUBE_ID"));
                                feedmap.put("YOUTUBE_TITLE", FeedObj.getString("YOUTUBE_TITLE"));
                                feedmap.put("SUBJECT_NAME", FeedObj.getString("SUBJECT_NAME"));
                                feedmap.put("CHAPTER_NAME", FeedObj.getString("CHAPTER_NAME"));
                                feedmap.put("YOUTUBE_DATE", FeedObj.getString("YOUTUBE_DATE"));

                                Feedlist.add(feedmap);

                            }


                            // Writes every detail entry into the same four views in turn, so with
                            // several entries the header shows the last one. With none, the header
                            // keeps its layout text.
                            for (int i=0;i<Feedlist.size();i++){

                                input_video_name.setText(Feedlist.get(i).get("YOUTUBE_TITLE"));
                                input_subject.setText(Feedlist.get(i).get("SUBJECT_NAME"));
                                input_chapter.setText("Chapter : "+Feedlist.get(i).get("CHAPTER_NAME"));

                                String checkindate = Feedlist.get(i).get("YOUTUBE_DATE");
                                // The date string must hold a 'T' between its date and time parts;
                                // the halves are rejoined with a space before
                                // Global.longconversion turns them into a value for
                                // Global.FormattedDate4. For example, "dTt" becomes "d t".
                                String[] separated = checkindate.split("T");

                                String checkindate_format = Global.FormattedDate4(Global.longconversion(separated[0]+" "+separated[1]));
                                input_date.setText("Start Date : "+checkindate_format);

                            }

                            // Read only after the header loop completes, so a date that fails to
                            // parse in the header also stops the student list from loading.
                            JSONArray YoutubeLogList = response.getJSONArray("YoutubeLogList");

                            for (int i = 0; i < YoutubeLogList.length(); i++) {
                                JSONObject FeedObj = YoutubeLogList.getJSONObject(i);
                                HashMap<String, String> feedmap = new HashMap<>();

                                feedmap.put("YOUTUBE_LOG_ID", FeedObj.getString("YOUTUBE_LOG_ID"));
                                feedmap.put("FIRST_DATE", FeedObj.getString("FIRST_DATE"));
                                feedmap.put("RECENT_DATE", FeedObj.getString("RECENT_DATE"));
                                feedmap.put("LOG_COUNT", FeedObj.getString("LOG_COUNT"));
                                feedmap.put("YOUTUBE_ID", FeedObj.getString("YOUTUBE_ID"));
                                feedmap.put("STUDENT_NAME", FeedObj.getString("STUDENT_NAME"));


                                // Entries are appended in the server's order, which is the order
                                // of the rows and of the click positions.
                                Feedlist_Studentlist.add(feedmap);

                            }

                            YoutubeAttenteess_List datasetAdapter = null;

                            datasetAdapter = new YoutubeAttenteess_List(Feedlist_Studentlist, YouTubeLog_Report.this);

                            recyclerview.setAdapter(datasetAdapter);



                        } catch (JSONException e) {
                            progressStop();

                            Log.i(TAG, "Exception_e " + e);

                        }

                    }
                },

                new Response.ErrorListener() {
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


        addtoRequestQueue(jsonObjReq);

    }

    /**
     * Loads one student's individual play records into the bottom sheet's list, using the URL set
     * by the row tap. It does not touch the progress dialog, since none is shown for this request.
     */
    private void YouTubeLog_Report_Method() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Youtube_StudentViewedLogReport_url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {


                            // A missing YoutubeFullLogs key or entry field throws JSONException,
                            // which leaves the sheet's list without an adapter, so it shows no
                            // rows.
                            JSONArray YoutubeFullLogs = response.getJSONArray("YoutubeFullLogs");

                            for (int i = 0; i < YoutubeFullLogs.length(); i++) {
                                JSONObject FeedObj = YoutubeFullLogs.getJSONObject(i);
                                HashMap<String, String> feedmap = new HashMap<>();

                                feedmap.put("YOUTUBE_LOG_S_ID", FeedObj.getString("YOUTUBE_LOG_S_ID"));
                                feedmap.put("YOUTUBE_LOG_ID", FeedObj.getString("YOUTUBE_LOG_ID"));
                                feedmap.put("LOG_DATE", FeedObj.getString("LOG_DATE"));


                                Feedlist_LogReport.add(feedmap);

                            }

                            YoutubeLog_ListAdapter datasetAdapter = null;

                            datasetAdapter = new YoutubeLog_ListAdapter(Feedlist_LogReport, YouTubeLog_Report.this);

                            // The adapter is set on the sheet's RecyclerView, which may already be
                            // visible, because the sheet is shown before this request is queued.
                            recyclerview_logreport.setAdapter(datasetAdapter);



                        } catch (JSONException e) {
                            Log.i(TAG, "Exception_e " + e);

                        }

                    }
                },

                new Response.ErrorListener() {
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


        addtoRequestQueue(jsonObjReq);

    }






    /**
     * Binds one row per viewing student: name, first and most recent view times, and play count.
     * The activity argument is accepted but not stored.
     */
    private class YoutubeAttenteess_List extends RecyclerView.Adapter<YoutubeAttenteess_List.ViewHolder>{


        ArrayList<HashMap<String, String>> feedlist;

        public YoutubeAttenteess_List(ArrayList<HashMap<String, String>> feedlist, YouTubeLog_Report youTubeVideo_assissteants_list) {

            this.feedlist=feedlist;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youtubelog_attentees_adapter,viewGroup,false);
            return new YoutubeAttenteess_List.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {


            viewHolder.input_video_name.setText(feedlist.get(i).get("STUDENT_NAME"));


            // FIRST_DATE and RECENT_DATE each need the same 'T'-separated form as the header date,
            // or the split yields no second element and binding throws.
            String checkindate = feedlist.get(i).get("FIRST_DATE");
            String[] separated = checkindate.split("T");

            String checkindate_format = Global.FormattedDate4(Global.longconversion(separated[0]+" "+separated[1]));
            viewHolder.input_firstdate.setText("First View : "+checkindate_format);



            String recentdate = feedlist.get(i).get("RECENT_DATE");
            String[] separated_recentdate = recentdate.split("T");

            String recentdate_format = Global.FormattedDate4(Global.longconversion(separated_recentdate[0]+" "+separated_recentdate[1]));
            viewHolder.input_lastdate.setText("Recent View : "+recentdate_format);

            // LOG_COUNT is shown as the server sent it, without being parsed as a number.
            viewHolder.input_total_view.setText("Play Count : "+feedlist.get(i).get("LOG_COUNT"));


        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView input_video_name,input_firstdate,input_lastdate,input_total_view;
            /**
             * log_report is declared but never looked up from the layout, so it stays null.
             */
            Button log_report;

            public ViewHolder (View view){
                super(view);

                input_video_name=view.findViewById(R.id.input_video_name);
                input_firstdate=view.findViewById(R.id.input_firstdate);
                input_lastdate=view.findViewById(R.id.input_lastdate);
                input_total_view=view.findViewById(R.id.input_total_view);





            }
        }
    }

    /**
     * Binds one row per play record in the bottom sheet: a running number and the formatted play
     * time.
     */
    private class YoutubeLog_ListAdapter extends RecyclerView.Adapter<YoutubeLog_ListAdapter.ViewHolder>{


        ArrayList<HashMap<String, String>> feedlist;

        public YoutubeLog_ListAdapter(ArrayList<HashMap<String, String>> feedlist, YouTubeLog_Report youTubeVideo_assissteants_list) {

            this.feedlist=feedlist;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.youtubelog_list_adapter,viewGroup,false);
            return new YoutubeLog_ListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {


            // Serial numbers start at 1 and follow the list position, so position 0 shows "1" and
            // position 4 shows "5".
            viewHolder.input_serial_no.setText(String.valueOf(i+1));


            String play_date = feedlist.get(i).get("LOG_DATE");
            // LOG_DATE must contain a 'T' between its date and time, as with the other dates on
            // this screen.
            String[] separated = play_date.split("T");

            String recentdate_format = Global.FormattedDate4(Global.longconversion(separated[0]+" "+separated[1]));

            viewHolder.input_log_date.setText(recentdate_format);



        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView input_serial_no,input_log_date;


            public ViewHolder (View view){
                super(view);

                input_serial_no=view.findViewById(R.id.input_serial_no);
                input_log_date=view.findViewById(R.id.input_log_date);

            }
        }
    }



    /**
     * Tags every request with the activity's TAG and sets its timeout to Global.timeoutms with
     * zero retries, so a request that times out fails once and goes straight to its error
     * listener.
     */
    public <T> void addtoRequestQueue(Request<T> req){

        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Creates the Volley queue on first use and reuses it afterward, so all of this screen's
     * requests share one queue.
     */
    public RequestQueue getRequestQueue() {
        if(mRequestQueue==null){

            mRequestQueue= Volley.newRequestQueue(this);

        }

        return mRequestQueue;
    }

    /**
     * Shows the progress dialog through the support fragment manager under ProgressBarDialog.TAG,
     * which is the tag progressStop looks up. It slides in and out with the given animations.
     */
    private void progressStart(){
        ProgressBarDialog progressBarDialog=new ProgressBarDialog();
        FragmentTransaction ft = null;
        // The null check is made on the framework fragment manager, while the transaction itself
        // comes from the support fragment manager.
        if (getFragmentManager() != null) {
            ft = getSupportFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it. commitAllowingStateLoss lets this run
     * from a response that arrives after the activity's state has been saved.
     */
    private void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getSupportFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            // the progress dialog may already have been removed by an earlier request
            if (progressBarDialog != null) {
                getSupportFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }


    }

    /**
     * Binds one row per student who has not played the video. It reuses an assignment-report
     * layout: the date field shows the guardian's name, the files field shows the guardian's
     * number and the report button is hidden.
     */
    private class UnAttendedList_Adapter extends RecyclerView.Adapter<UnAttendedList_Adapter.ViewHolder> {


        ArrayList<HashMap<String, String>> feedList;

        public UnAttendedList_Adapter(ArrayList<HashMap<String, String>> feedList, YouTubeLog_Report classwork_report) {

            this.feedList = feedList;


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_student_assignment_list_report_adapter, viewGroup, false);
            return new UnAttendedList_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {


            viewHolder.input_student_name.setText(feedList.get(i).get("STUDENT_NAME"));

            viewHolder.input_submitted_date.setText("Guardian Name : "+feedList.get(i).get("STUDENT_GUARDIAN_NAME"));

            viewHolder.input_files.setText(feedList.get(i).get("STUDENT_GUARDIAN_NUMBER"));

            // Made visible on every bind because the layout is shared, so the icon's default
            // visibility there cannot be relied on.
            viewHolder.image_call.setVisibility(View.VISIBLE);



            // Opens the dialer with the number filled in; ACTION_DIAL only opens the dialer and
            // does not place the call, so the app needs no call permission. The number is read
            // from row i when the tap happens.
            viewHolder.image_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {

                        phone = feedList.get(i).get("STUDENT_GUARDIAN_NUMBER");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(callIntent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });


            // Hidden on every bind, so a recycled view never shows the report button for this
            // list.
            viewHolder.button_report.setVisibility(View.GONE);




        }

        /**
         * Shared by all rows of the adapter and overwritten with the tapped row's number just
         * before each dial intent is built.
         */
        String phone="";

        @Override
        public int getItemCount() {
            return feedList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input_student_name, input_submitted_date, input_files;
            ImageView image_call;
            Button button_report;

            public ViewHolder(View view) {
                super(view);

                input_student_name = view.findViewById(R.id.input_student_name);
                input_submitted_date = view.findViewById(R.id.input_submitted_date);
                input_files = view.findViewById(R.id.input_files);
                button_report = view.findViewById(R.id.button_report);
                image_call = view.findViewById(R.id.image_call);



            }
        }
    }

}
