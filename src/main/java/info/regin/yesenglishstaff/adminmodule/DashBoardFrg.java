/*
 * Builds the staff admin dashboard screen and fills it from one server request. onCreateView binds
 * eight count tiles, an inbox badge, a horizontal strip of six shortcut buttons with scroll
 * arrows, and two view pagers, and it does this before any data arrives because the response
 * handler writes straight into those views. JSON_DATA_VIEW sends a Volley GET request. The reply
 * fills the tiles and the badge and feeds the inbox-preview pager and the event-banner pager,
 * which then advance on their own every 5 s and every 12 s through Timer threads that post to a
 * main-thread Handler. If the reply says the admin is no longer active, the stored login is
 * deleted and the app returns to MainActivity. With no connection, a dialog lets the user retry;
 * onDestroyView cancels the timers and any pending request tagged with TAG.
 */
package info.regin.yesenglishstaff.adminmodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import info.regin.yesenglishstaff.MainActivity;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.album.GalleryView;
import info.regin.yesenglishstaff.attendance.InboxList_Staff;
import info.regin.yesenglishstaff.attendance.Leave_note;
import info.regin.yesenglishstaff.calendar.ActSchool_Calendar;
import info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry;
import info.regin.yesenglishstaff.mail.MailViewPager;
import info.regin.yesenglishstaff.map.Track_Vehicle;
import info.regin.yesenglishstaff.adminmodule.more_info.Conveyor_MoreInfo;
import info.regin.yesenglishstaff.adminmodule.more_info.PTA_MoreInfo;
import info.regin.yesenglishstaff.adminmodule.more_info.Staff_MoreInfo;
import info.regin.yesenglishstaff.adminmodule.more_info.Student_MoreInfo;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.adminmodule.reports.Absentees_list;
import info.regin.yesenglishstaff.study_materail.Study_materail;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are shared between onCreateView, the response callbacks and the inner adapters,
 * so the view fields must be bound before the request is sent.
 */
public class DashBoardFrg extends Fragment{
    /**
     * Banner pager and its indicator for the EventList part of the response.
     */
    ViewPager mPager1;
    InkPageIndicator mIndicator1;
    /**
     * Preview pager and its indicator for the InboxList part of the response.
     */
    ViewPager pager1;
    InkPageIndicator indicator1;
    /**
     * The URL is built when the fragment is constructed, so it carries the value Global.Admin_id
     * had at that moment; a later change to Global.Admin_id does not reach this request.
     */
    String GET_JSON_URL = Global.url+"StaffDashboard/DashboardGet?AdminId="+Global.Admin_id;
    TextView text1,text2,text3,text4,text5,text6,text7,text8,text3_forzero;
    LinearLayout image1,image2,image3,image4,image5,image6,image7,image8;
    ArrayList<HashMap<String, String>> eventlist,feedlist;
    RelativeLayout badge_on,badge_off;
    /**
     * currentPage and currentPage1 are the next page to show in the event pager and the inbox
     * pager; mFirst and mLast are written by the strip's scroll listener and read by the arrow
     * click handlers.
     */
    int currentPage = 0,currentPage1 =0,mFirst=0,mLast=0;
    Timer timer,timer1;
    /**
     * Initial delay shared by both auto-page timers before their first tick.
     */
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    public int NUM_PAGES = 6;
    String ADMIN_STATUS;
    private RequestQueue mRequestQueue;
    /**
     * Used as the log tag, the action bar title and the Volley request tag, so cancelAll(TAG) in
     * onDestroyView matches exactly the requests added through addtoRequestQueue.
     */
    String TAG ="Dashboard";
    /**
     * Parallel to icon_name: entry i of each array forms strip button i, and onItemClick maps
     * position i to its screen, so all three must keep the same order.
     */
    public int[] icons = {R.drawable.ic_email_appgreen_24dp,R.drawable.ic_chat_black_24dp,R.drawable.ic_appgreen_calendar24dp,
            R.drawable.ic_filter_vintage_appgreen_24dp,R.drawable.ic_import_contacts_appgreen_24dp,
            R.drawable.ic_directions_bus_black_24dp};
    /**
     * The loop that builds the strip runs over icons.length, so this array must be at least as
     * long as icons.
     */
    public String[] icon_name ={"Inbox","Notification","Calendar","Gallery","Study Material","Track"};

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
        View view =inflator.inflate(R.layout.newdashboard_frag, container, false);
        ((Dashboard) getActivity()).setActionBarTitle(TAG);
        Log.i(TAG, "Global.staff1 " + Global.staff_id);

        text1 =(TextView) view.findViewById(R.id.text1);
        text2 =(TextView) view.findViewById(R.id.text2);
        text3 =(TextView) view.findViewById(R.id.text3);
        text3_forzero =(TextView) view.findViewById(R.id.text3_forzero);
        text4 =(TextView) view.findViewById(R.id.text4);
        text5 =(TextView) view.findViewById(R.id.text5);
        text6 =(TextView) view.findViewById(R.id.text6);
        text7 =(TextView) view.findViewById(R.id.text7);
        text8 =(TextView) view.findViewById(R.id.text8);

        badge_on = (RelativeLayout) view.findViewById(R.id.badge_on);
        badge_off = (RelativeLayout) view.findViewById(R.id.badge_off);

        image1 =(LinearLayout) view.findViewById(R.id.image1);
        image2 =(LinearLayout) view.findViewById(R.id.image2);
        image3 =(LinearLayout) view.findViewById(R.id.image3);
        image4 =(LinearLayout) view.findViewById(R.id.image4);
        image5 =(LinearLayout) view.findViewById(R.id.image5);
        image6 =(LinearLayout) view.findViewById(R.id.image6);
        image7 =(LinearLayout) view.findViewById(R.id.image7);
        image8 =(LinearLayout) view.findViewById(R.id.image8);

        // Each tile gets its own clicker, which picks the destination by comparing the clicked
        // view with the image fields by identity.
        image1.setOnClickListener(new clicker());
        image2.setOnClickListener(new clicker());
        image3.setOnClickListener(new clicker());
        image4.setOnClickListener(new clicker());
        image5.setOnClickListener(new clicker());
        image6.setOnClickListener(new clicker());
        image7.setOnClickListener(new clicker());
        image8.setOnClickListener(new clicker());

        // Declared final because the arrow click handlers capture it to use its size as a scroll
        // offset.
        final List<CollapsingRecyclerViewItem> itemList = new ArrayList<CollapsingRecyclerViewItem>();
        for(int index = 0; index < icons.length; index++) {
            itemList.add(new CollapsingRecyclerViewItem(icons[index], icon_name[index]));
        }

        final ImageView rightarrow = (ImageView)view.findViewById(R.id.rightarrow);
        final ImageView leftarrow = (ImageView)view.findViewById(R.id.leftarrow);
        final RecyclerView buttonrecyclerview = view.findViewById(R.id.buttonrecyclerview);
        // Horizontal layout; each button is one fifth of the screen wide, so the six buttons
        // overflow the width and the arrows are needed to reach the rest.
        buttonrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL
                , false));

        ViewGroup.MarginLayoutParams recycler_margin =
                (ViewGroup.MarginLayoutParams) buttonrecyclerview.getLayoutParams();

        // On every scroll this recomputes the fully visible range and shows exactly one arrow,
        // pointing toward the part of the strip that is off screen.
        buttonrecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "test "+newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                LinearLayoutManager mLayoutManager1 =
                        (LinearLayoutManager) buttonrecyclerview.getLayoutManager();

                mLast = mLayoutManager1.findLastCompletelyVisibleItemPosition();
                mFirst = mLayoutManager1.findFirstCompletelyVisibleItemPosition();

                // At the start of the strip the first fully visible item is 0, so only the right
                // arrow shows. Example: with five buttons fitting, first=0 and last=4 gives the
                // right arrow; after scrolling to the end, first=1 and last=5 gives the left
                // arrow.
                if(mFirst==0){
                    rightarrow.setVisibility(View.VISIBLE);
                    leftarrow.setVisibility(View.GONE);
                }
                else {
                    if(mLast>=mFirst ){
                        Log.i(TAG, "comp lf "+(mLast-1)+">="+(mFirst+3));
                        leftarrow.setVisibility(View.VISIBLE);
                        rightarrow.setVisibility(View.GONE);
                    }
                }

                Log.i(TAG, "fl "+mLast+" "+mFirst);
            }
        });
        rightarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) buttonrecyclerview.getLayoutManager();
                // Jumps two positions past the last fully visible button. The second argument is a
                // pixel offset from the start edge, here the item count, so 6 px.
                mLayoutManager.scrollToPositionWithOffset(mLast+2, itemList.size());
                leftarrow.setVisibility(View.VISIBLE);
                rightarrow.setVisibility(View.GONE);
            }
        });
        leftarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) buttonrecyclerview.getLayoutManager();
                // Mirror of the right arrow: jumps two positions before the first fully visible
                // button, with the same pixel offset.
                mLayoutManager.scrollToPositionWithOffset(mFirst-2, itemList.size());
                rightarrow.setVisibility(View.VISIBLE);
                leftarrow.setVisibility(View.GONE);
            }
        });
        CollapsingRecyclerViewDataAdapter adapter = new CollapsingRecyclerViewDataAdapter(itemList
                ,getActivity());
        buttonrecyclerview.setAdapter(adapter);

        // Strip positions 0 to 5 follow the icon_name order, and each opens its screen by
        // replacing content_frame. The null check skips navigation when the fragment is no longer
        // attached to a manager.
        buttonrecyclerview.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.i(TAG, "position- "+position);
                        if (position==0) {
                            InboxList_Staff inboxList_staff = new InboxList_Staff();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null) {
                                fragmentManager.beginTransaction().replace(R.id.content_frame, inboxList_staff).commit();
                            }
                        }
                        else if (position==1) {
                            MailViewPager mailView = new MailViewPager();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null) {
                                fragmentManager.beginTransaction().replace(R.id.content_frame, mailView).commit();
                            }
                        }
                        else if (position==2) {
                            ActSchool_Calendar actSchool_Calendar = new ActSchool_Calendar();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null){
                                fragmentManager.beginTransaction().replace(R.id.content_frame,actSchool_Calendar).commit();
                            }

                        }
                        else if (position==3) {

                            GalleryView galleryView = new GalleryView();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null) {
                                fragmentManager.beginTransaction().replace(R.id.content_frame, galleryView).commit();
                            }
                        }
                        else if (position==4) {
                            Study_materail study_materail = new Study_materail();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null) {
                                fragmentManager.beginTransaction().replace(R.id.content_frame, study_materail).commit();
                            }

                        }
                        else if (position==5) {
                            Track_Vehicle track_vehicle = new Track_Vehicle();
                            FragmentManager fragmentManager = getFragmentManager();
                            if(fragmentManager!=null) {
                                fragmentManager.beginTransaction().replace(R.id.content_frame, track_vehicle).commit();
                            }
                        }
                    }
                })

        );

        // The lists start empty, and the response handler appends each parsed entry to them; the
        // pagers then display these same list objects.
        eventlist= new ArrayList<>();
        mPager1= (ViewPager) view.findViewById(R.id.mPager_event);
        mIndicator1 = (InkPageIndicator) view.findViewById(R.id.mIndicator_event);

        feedlist = new ArrayList<>();
        pager1= (ViewPager) view.findViewById(R.id.pager1);
        indicator1 = (InkPageIndicator) view.findViewById(R.id.indicator1);

        // The progress dialog is shown before the request so that progressStop in either callback
        // finds it by tag and removes it.
        if (checkinternet()) {
            progressStart();
            JSON_DATA_VIEW();
        } else {
            useralert();
        }

        return view;
    }
    /** The page timers and the request would outlive the view, holding it and paging it unseen. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) timer.cancel();
        if (timer1 != null) timer1.cancel();
        if (mRequestQueue != null) mRequestQueue.cancelAll(TAG);
    }
    /**
     * Sends the dashboard request and parses the reply in a fixed order: tiles, inbox badge, inbox
     * previews, then events. A JSONException at any step skips every later step and shows a toast
     * instead.
     */
    private void JSON_DATA_VIEW() {

        Log.i(TAG, "Staffdashboard_url "+ GET_JSON_URL);

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_JSON_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Called first, so the dialog closes whether or not parsing succeeds.
                progressStop();
                try {
                    JSONObject tiles = response.getJSONObject("Tiles");
                    ADMIN_STATUS =  tiles.getString("ADMIN_STATUS");
                    Log.i("ADMIN_STATUS", "ADMIN_STATUS "+ADMIN_STATUS);
                    // Only the status "1" fills the tiles. Any other value logs out: the first
                    // stored login row gives the admin id, that row is deleted, MainActivity
                    // starts with the id, and this activity finishes.
                    if (ADMIN_STATUS.equals("1")) {
                        // Shows attendance as taken over total classes, for example 12 taken of 20
                        // classes shows "12/20".
                        text1 .setText(tiles.getString("TOTAL_ATTENDANCE_TAKEN")+"/"+tiles.getString("TOTAL_CLASS"));
                        text2.setText(tiles.getString("TOTAL_STUDENT"));
                        text4.setText(tiles.getString("TOTAL_STAFF"));
                        text5.setText(tiles.getString("TOTAL_LEAVE_NOTE"));
                        text6.setText(tiles.getString("TOTAL_PTA"));
                        text7.setText(tiles.getString("TOTAL_ENQUIRY"));
                        text8.setText(tiles.getString("TOTAL_CONVEYORS"));
                        Log.i("TAG", "ADMIN_STATUSDas "+ADMIN_STATUS);
                    }
                    else{
                        EventDB eventDB = new EventDB(getActivity());
                        // get(0) requires at least one stored login row.
                        Global.Admin_id = eventDB.getLoginList().get(0).get("admin_id");
                        eventDB.delete(Global.Admin_id);
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.putExtra("Admin_id", Global.Admin_id);
                        startActivity(i);
                        // finish() does not return from this method, so the badge, inbox and event
                        // parsing below still run in the logout case.
                        getActivity().finish();
                    }
                    // Read in both branches, so the reply must always carry INBOX_COUNT.
                    String INBOX_COUNT =  tiles.getString("INBOX_COUNT");
                    setInboxCount(INBOX_COUNT);

                    // Each entry is copied into a map under the same keys; getString throws
                    // JSONException for a missing key, which ends the whole parse at that entry.
                    JSONArray jsonarray = response.getJSONArray("InboxList");
                    for (int i=0; i<jsonarray.length();i++){
                        JSONObject jsonobject =jsonarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();

                        map.put("VIRTUAL_MAIL_SENT_STAFF_ID",jsonobject.getString("VIRTUAL_MAIL_SENT_STAFF_ID") );
                        map.put("VIRTUAL_MAIL_SENT_ID", jsonobject.getString("VIRTUAL_MAIL_SENT_ID") );
                        map.put("VIRTUAL_MAIL_TITLE",jsonobject.getString("VIRTUAL_MAIL_TITLE") );
                        map.put("VIRTUAL_MAIL_CONTENT", jsonobject.getString("VIRTUAL_MAIL_CONTENT") );
                        map.put("VIRTUAL_MAIL_TYPE",jsonobject.getString("VIRTUAL_MAIL_TYPE") );
                        map.put("ACCADEMIC_ID", jsonobject.getString("ACCADEMIC_ID") );
                        map.put("STAFF_ID",jsonobject.getString("STAFF_ID") );
                        map.put("VIRTUAL_MAIL_SENT_DATE", jsonobject.getString("VIRTUAL_MAIL_SENT_DATE") );
                        map.put("VIRTUAL_MAIL_SENT_BY",jsonobject.getString("VIRTUAL_MAIL_SENT_BY") );
                        map.put("VIRTUAL_MAIL_SENT_STATUS", jsonobject.getString("VIRTUAL_MAIL_SENT_STATUS") );
                        map.put("VIRTUAL_MAIL_READ_DATE",jsonobject.getString("VIRTUAL_MAIL_READ_DATE") );
                        map.put("VIRTUAL_MAIL_READ_STATUS", jsonobject.getString("VIRTUAL_MAIL_READ_STATUS") );

                        feedlist.add(map);

                    }
                    // Any exception while setting up the inbox pager is swallowed here, so the
                    // event parsing after this block still runs.
                    try {
                        InboxListPager inboxListPager = new InboxListPager (getFragmentManager(),feedlist);
                        if (pager1 != null && indicator1 != null) {
                            pager1.setAdapter(inboxListPager);
                            indicator1.setViewPager(pager1);
                        }
                        // Volley delivers responses on the main thread by default, so this Handler
                        // is bound to the main looper. The Timer thread only posts to it, and the
                        // page change itself runs where views may be touched.
                        final Handler handler1 = new Handler();
                        final Runnable Update1 = new Runnable() {
                            public void run() {
                                // Wraps to the first page. With 3 previews the ticks show pages 0,
                                // 1, 2; on the next tick currentPage1 equals 3, is reset, and page
                                // 0 is shown, because the post-increment passes the old value.
                                if (currentPage1 == feedlist.size()) {
                                    currentPage1 = 0;
                                }
                                pager1.setCurrentItem(currentPage1++, true);
                            }
                        };
                        // First tick after DELAY_MS, then one page every 5000 ms until
                        // onDestroyView cancels the timer.
                        timer1 = new Timer(); // This will create a new Thread
                        timer1.schedule(new TimerTask() { // task to be scheduled
                            @Override
                            public void run() {
                                handler1.post(Update1);
                            }
                        }, DELAY_MS, 5000);
                    }catch (Exception e) {

                    }

                    // Same copying as the inbox list; EVENT_FILE later becomes the banner image
                    // path.
                    JSONArray jsonarray1 = response.getJSONArray("EventList");
                    for (int i=0; i<jsonarray1.length();i++){
                        JSONObject jsonobject =jsonarray1.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();

                        map.put("EVENT_ID",jsonobject.getString("EVENT_ID") );
                        map.put("ACCADEMIC_ID", jsonobject.getString("ACCADEMIC_ID") );
                        map.put("EVENT_TITLE",jsonobject.getString("EVENT_TITLE") );
                        map.put("EVENT_DESCRIPTION", jsonobject.getString("EVENT_DESCRIPTION") );
                        map.put("EVENT_FILE",jsonobject.getString("EVENT_FILE") );
                        map.put("EVENT_DATE", jsonobject.getString("EVENT_DATE") );
                        map.put("ADMIN_ID",jsonobject.getString("ADMIN_ID") );
                        map.put("EVENT_STATUS", jsonobject.getString("EVENT_STATUS") );

                        eventlist.add(map);
                    }

                    CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(getActivity(),eventlist);

                    // The null checks leave the adapter unset if either view was not found in the
                    // layout.
                    if (mPager1 != null && mIndicator1 !=null) {
                        mPager1.setAdapter(mCustomPagerAdapter);
                        mIndicator1.setViewPager(mPager1);
                    }
                    final Handler handler = new Handler();

                    final Runnable Update = new Runnable() {
                        public void run() {
                            // Same wrap rule as the inbox pager; with an empty event list, size 0
                            // matches at once and page 0 is requested on every tick.
                            if(currentPage == eventlist.size())
                            { currentPage = 0; }
                            mPager1.setCurrentItem(currentPage++, true);
                        }
                    };
                    try {
                        // Events advance every 12000 ms, more slowly than the inbox previews.
                        timer = new Timer(); // This will create a new Thread
                        timer.schedule(new TimerTask() { // task to be scheduled
                            public void run() {
                                handler.post(Update);
                            }
                        }, DELAY_MS, 12000);
                    }
                    catch(Exception e){
                        handler.removeCallbacks(Update);
                    }
                }
                catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
     * Tags the request so onDestroyView can cancel it. The retry policy uses Global.timeoutms as
     * the timeout with 0 retries, so a timeout fails on the first attempt and goes straight to the
     * error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue lazily on first use, from the attached activity, and reuses it for the
     * rest of this fragment instance.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    /**
     * Shows the progress dialog through a transaction with slide animations, under
     * ProgressBarDialog.TAG so that progressStop can find it. Nothing is shown when the fragment
     * has no manager.
     */
    private void progressStart() {
        FragmentTransaction ft = null;
        final ProgressBarDialog progressbardialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if(ft != null){
            ft.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);
            progressbardialog.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Finds the dialog by the same tag and removes it. commitAllowingStateLoss lets this run even
     * when the response arrives after the activity has saved its state.
     */
    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressbardialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressbardialog).commitAllowingStateLoss();
        }
    }

    /**
     * Offline prompt. Continue checks the connection again and either starts the fetch or shows
     * this dialog again, so the user can retry as often as needed; Cancel just closes it and
     * leaves the tiles empty.
     */
    public void useralert(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    progressStart();
                    JSON_DATA_VIEW();
                }
                else{
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * True only while the fragment is attached and either a mobile or a Wi-Fi network is in the
     * CONNECTED state; any other transport counts as offline here.
     */
    public boolean checkinternet(){
        ConnectivityManager cm = null;
        if(getActivity()!=null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return cm != null && (isTypeConnected(cm, ConnectivityManager.TYPE_MOBILE) ||
                isTypeConnected(cm, ConnectivityManager.TYPE_WIFI));

    }

    /**
     * getNetworkInfo returns null when the device has no network of that type, and that case
     * counts as not connected.
     */
    private boolean isTypeConnected(ConnectivityManager cm, int type) {
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Expects a decimal integer string and throws NumberFormatException otherwise. A count above
     * zero shows the red badge with the number, for example 7; zero or less shows the plain badge.
     */
    public void setInboxCount(String inbox_count){
        int mInt = Integer.valueOf(inbox_count);
        if(mInt>0) {
            badge_on.setVisibility(View.VISIBLE);
            badge_off.setVisibility(View.GONE);
            text3.setText(String.valueOf(mInt));
        }
        else {
            badge_on.setVisibility(View.GONE);
            badge_off.setVisibility(View.VISIBLE);
            text3_forzero.setText(String.valueOf(mInt));
        }
    }
    /**
     * Maps tiles 1 to 8 to their detail screens, such as absentees, students, inbox, staff, leave
     * notes, PTA, enquiries and conveyors, by replacing content_frame.
     */
    private  class clicker implements View.OnClickListener{

        @Override
        public void onClick(View view) {

            if(view== image1){
                Absentees_list absentees_list = new Absentees_list();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame,absentees_list).commit();

            }
            else if(view== image2){
                Student_MoreInfo student_moreInfo = new Student_MoreInfo();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, student_moreInfo).commit();

            }
            else if(view== image3){
                InboxList_Staff inboxList_staff = new InboxList_Staff();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, inboxList_staff).commit();

            }
            else if(view== image4){
                Staff_MoreInfo staff_moreInfo = new Staff_MoreInfo();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, staff_moreInfo).commit();

            }
            else if(view== image5){
                Leave_note leave_note = new Leave_note();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, leave_note).commit();

            }
            else if(view== image6){
                PTA_MoreInfo pta_moreInfo = new PTA_MoreInfo();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, pta_moreInfo).commit();

            }
            else if(view== image7){
                Enquiry enquiry = new Enquiry();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, enquiry).commit();

            }
            else if(view== image8){
                Conveyor_MoreInfo conveyor_moreInfo = new Conveyor_MoreInfo();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, conveyor_moreInfo).commit();

            }

        }
    }
    /**
     * Pager of event banners with one page per event. Each page loads its image with Glide from
     * Global.event_url + "/EventFile/" + EVENT_FILE.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Activity mContext;
        LayoutInflater mLayoutInflater;
        private ArrayList<HashMap<String, String>> mResources;
        public CustomPagerAdapter(Activity context, ArrayList<HashMap<String, String>> resources) {
            mContext = context;
            // The inflater is set only while the fragment is attached; instantiateItem depends on
            // it.
            if(getActivity()!=null) {
                mLayoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            mResources = resources;
        }
        @Override
        public int getCount() {
            return mResources.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Casts the page object to LinearLayout, so the root of bannerlayout must be a
            // LinearLayout; destroyItem relies on the same cast.
            return view == ((LinearLayout) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.bannerlayout, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            Log.i(TAG, "url "+Global.event_url+"/EventFile/" + mResources.get(position).get("EVENT_FILE"));
            Glide.with(mContext)
                    .load(   Global.event_url+"/EventFile/" + mResources.get(position).get("EVENT_FILE"))
                    .into(imageView);
            container.addView(itemView);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Pager of inbox previews with one page per InboxList entry, showing the title, the content
     * and a formatted send date.
     */
    private class InboxListPager extends PagerAdapter {
        LayoutInflater mLayoutInflater;
        ArrayList<HashMap<String, String>> feedlist;
        FragmentManager fragmentManager;
        public InboxListPager(FragmentManager fragmentManager, ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
            this.fragmentManager = fragmentManager;
            if(getActivity()!=null) {
                mLayoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }
        @Override
        public int getCount() {
            return feedlist.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.newinboxlist, container, false);
            TextView text1 = (TextView) itemView.findViewById(R.id.text1);
            TextView text2 = (TextView) itemView.findViewById(R.id.text2);
            TextView text3 = (TextView) itemView.findViewById(R.id.text3);
            text1.setText(feedlist.get(position).get("VIRTUAL_MAIL_TITLE"));
            text2.setText(feedlist.get(position).get("VIRTUAL_MAIL_CONTENT"));
            String dateTime = feedlist.get(position).get("VIRTUAL_MAIL_SENT_DATE");
            // The date is expected as date and time joined by "T", for example
            // "yyyy-MM-ddTHH:mm:ss". The two halves are joined with a space before conversion; a
            // value without "T" has no index 1 and throws ArrayIndexOutOfBoundsException.
            String[] splited = dateTime.split("T");
            text3.setText(Global.FormattedDate(Global.longconversion(splited[0]+" "+splited[1])));

            // Tapping any preview opens the full staff inbox list in content_frame.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    assert fragmentManager != null;
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    InboxList_Staff inbox_list = new InboxList_Staff();
                    ft.replace(R.id.content_frame, inbox_list);
                    ft.commit();
                }
            });
            container.addView(itemView);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Feeds the six shortcut buttons: icons come from itemList and labels from the outer icon_name
     * array, at the same position.
     */
    private class CollapsingRecyclerViewDataAdapter extends RecyclerView.Adapter<CollapsingRecyclerViewDataAdapter.ViewHolder> {
        List<CollapsingRecyclerViewItem> itemList;
        Activity activity;
        public CollapsingRecyclerViewDataAdapter(List<CollapsingRecyclerViewItem> itemList
                ,Activity activity) {
            this.itemList = itemList;
            this.activity = activity;
        }

        /**
         * Returning the position makes every button its own view type, so a holder is never reused
         * for a different position.
         */
        public int getItemViewType(final int position) {
            Log.i(TAG, "testpostion "+position);
            return  (position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newtest_button, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each button gets a fifth of the screen width, for example 1080 px wide gives 216
                // px, so five buttons fill the row and the sixth needs scrolling.
                int buttonwidth = getScreenWidth()/5;
                params.width = buttonwidth;
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.imageView.setImageResource((itemList.get(position).getIcon()));
            // The label is read from the fragment's icon_name array rather than from itemList, so
            // both must stay in the same order.
            holder.text_test.setText(icon_name[position]);


        }
        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Width of the default display in pixels, measured through the adapter's activity.
         */
        public int getScreenWidth(){
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return( size.x);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView text_test;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageicon);
                text_test = itemView.findViewById(R.id.text_test);
            }
        }
    }

    /**
     * Holds a drawable resource id and a label for one strip button.
     */
    private static class CollapsingRecyclerViewItem {

        String name;
        int icon;

        public CollapsingRecyclerViewItem(int icon, String name) {
            this.name = name;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private class Test extends FragmentPagerAdapter {

        ArrayList<String> icon_name;
        ArrayList<Integer> icon;
        int size;
        public Test(FragmentManager fm, ArrayList<Integer> icon, ArrayList<String> icon_name) {
            super(fm);
            this.icon = icon;
            this.icon_name = icon_name;

        }

        @Override
        public Fragment getItem(int position) {
            Log.i("TAG", "pos "+position);
            // Computes a range of three per page: for page p, lastItem = (p+1)*3 and firstItem =
            // lastItem-2, so page 0 gives 3 and 1, and page 1 gives 6 and 4.
            int lastItem = (position+1)*3;
            int firstItem = lastItem-2;

            ArrayList<String> name_set = new ArrayList<>();
            ArrayList<Integer> icon_set = new ArrayList<>();

            for(int i=0;(i<=firstItem)&&(firstItem<=lastItem);i++) {
                if (i <= icon_name.size()) {
                    name_set.add(icon_name.get(i));
                    icon_set.add(icon.get(i));
                    Log.i("TAG", "icon[i] "+String.valueOf(icon.get(i)));
                }
            }
            return ItemFragment.newInstance(name_set, icon_set);
        }

        @Override
        public int getCount() {
            // The page count is the number of icons passed in.
            return icon.size();
        }
    }

    public static class ItemFragment extends Fragment {

        public ItemFragment() {
        }

        /**
         * Factory that stores both lists in the arguments bundle under "itemset" and "item".
         * Arguments set this way are restored when the system recreates the fragment through the
         * empty constructor.
         */
        public static ItemFragment newInstance(ArrayList<String> itemset, ArrayList<Integer> item) {
            ItemFragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("itemset", itemset);
            bundle.putIntegerArrayList("item", item);
            Log.i("TAG", "itemset "+itemset);
            Log.i("TAG", "item "+item);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.testhorizontalscroll, container, false);
            RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
            // Lays the items out in a three-column grid.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(new ItemAdapter(
                    getArguments().getInt("item"),
                    getArguments().getString("itemset"),getActivity()
            ));
            return root;
        }

        private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

            String itemset;
            int item;
            Activity activity;
            /**
             * Stores a single icon id and a single label; every row is bound with these same two
             * values.
             */
            public ItemAdapter(int item, String itemset,Activity activity) {
                this.item = item;
                this.itemset = itemset;
                this.activity =activity;
            }

            @NonNull
            @Override
            public ItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View root;
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.newtest_button, parent, true);
                return new ViewHolder(root);
            }

            @Override
            public void onBindViewHolder(@NonNull ItemAdapter.ViewHolder holder, int position) {
                holder.imageView.setImageResource(item);
                holder.text_test.setText(itemset);
            }

            @Override
            public int getItemCount() {
                // The row count is the item field itself.
                return item;
            }

            public class ViewHolder extends RecyclerView.ViewHolder  {

                ImageView imageView;
                TextView text_test;
                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    imageView = itemView.findViewById(R.id.imageicon);
                    text_test = itemView.findViewById(R.id.text_test);
                }
            }

        }
    }


}
