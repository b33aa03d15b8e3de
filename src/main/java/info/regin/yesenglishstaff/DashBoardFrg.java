/*
 * Builds the staff dashboard screen: it shows eight count tiles, an inbox badge, a horizontally
 * scrolling strip of six shortcuts and two auto-paging carousels, one of inbox messages and one of
 * event banners. onCreateView wires the views and, if a mobile or Wi-Fi link is up, shows a
 * progress dialog and sends one GET request for the dashboard data. Otherwise it offers a retry
 * dialog. The response handler hides the dialog, fills the tiles and badge, builds both carousels
 * and starts a Timer for each, which onDestroyView cancels. Tile clicks, shortcut taps and inbox
 * page taps each swap another fragment into content_frame. The shortcut scroll listener records
 * the first and last fully visible positions in mFirst and mLast, which the two arrow buttons read
 * to pick where to jump.
 */
package info.regin.yesenglishstaff;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

import info.regin.yesenglishstaff.album.GalleryView;
import info.regin.yesenglishstaff.attendance.InboxList_Staff;
import info.regin.yesenglishstaff.attendance.Leave_note;
import info.regin.yesenglishstaff.calendar.ActSchool_Calendar;
import info.regin.yesenglishstaff.enquiry.Enquiry;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.mail.MailViewPager;
import info.regin.yesenglishstaff.map.Track_Vehicle;
import info.regin.yesenglishstaff.more_info.Conveyor_MoreInfo;
import info.regin.yesenglishstaff.more_info.PTA_MoreInfo;
import info.regin.yesenglishstaff.more_info.Staff_MoreInfo;
import info.regin.yesenglishstaff.more_info.Student_MoreInfo;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.reports.Absentees_list;
import info.regin.yesenglishstaff.study_materail.Study_materail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  DashBoardFrg extends Fragment {
  /**
   * Pages the event banner carousel every 12000 ms after a DELAY_MS start. It is created in the
   * response handler and cancelled in onDestroyView.
   */
  Timer timer;

  ViewPager mPager1;
  InkPageIndicator mIndicator1;
  /**
   * Holds one map per EventList entry and backs CustomPagerAdapter. onCreateView recreates it
   * empty, then the response handler appends to it.
   */
  ArrayList<HashMap<String, String>> eventlist;

  ViewPager pager1;
  InkPageIndicator indicator1;

  /**
   * Holds one map per InboxList entry, with twelve string fields each, and backs InboxListPager on
   * pager1.
   */
  ArrayList<HashMap<String, String>> feedlist;

  /**
   * Created lazily by getRequestQueue. onDestroyView can drop pending dashboard requests with
   * cancelAll(TAG) because addtoRequestQueue tags every request with TAG.
   */
  private RequestQueue mRequestQueue;
  //Button
  LinearLayout image1, image2, image3, image4, image5, image6, image7, image8;
  /**
   * text3 and text3_forzero are the two inbox badge labels. setInboxCount writes only the one
   * whose container it makes visible.
   */
  TextView text1, text2, text3, text3_forzero, text4, text5, text6, text7, text8;

  /**
   * Built once when the fragment instance is constructed. Later changes to Global.url or
   * Global.Admin_id, such as the one in the response handler, do not change the URL this instance
   * requests.
   */
  String GET_JSON_URL = Global.url + "StaffDashboard/DashboardGet?AdminId=" + Global.Admin_id;
  /**
   * Serves three roles: the action bar title, the log tag and the Volley request tag used for
   * cancellation.
   */
  String TAG = "Dashboard";
  /**
   * Next index the event carousel moves to; it wraps to 0 once it equals eventlist.size().
   */
  int currentPage=0;

 /**
  * Parallel to icon_name: index i of both arrays makes shortcut item i. That position is also the
  * case number in the onItemClick switch (0 inbox, 1 notifications, 2 calendar, 3 gallery, 4 study
  * material, 5 track), so reordering one means reordering all three.
  */
 public int[] icons= { R.drawable.ic_email_appgreen_24dp,R.drawable.ic_chat_black_24dp,R.drawable.ic_appgreen_calendar24dp,R.drawable.ic_filter_vintage_appgreen_24dp,R.drawable.ic_import_contacts_appgreen_24dp,R.drawable.ic_directions_bus_black_24dp};
 public String [] icon_name={"Inbox","Notification","Calendar","Gallery","Study Material","Track"};
/**
 * badge_on is shown when the inbox count is above zero and badge_off otherwise, never both.
 */
RelativeLayout badge_on,badge_off;
  /**
   * Tiles.ADMIN_STATUS from the last response. Only "1" fills the counts; any other value signs
   * the stored admin out.
   */
  String ADMIN_STATUS;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.newdashboard_frag, container, false);

    // The cast requires the host activity to be Dashboard; any other host throws
    // ClassCastException here.
    Dashboard activity = (Dashboard) getActivity();
    activity.setActionBarTitle(TAG);

    Log.i(TAG, "Global.staff1 " + Global.staff_id);

    text1 = view.findViewById(R.id.text1);
    text2 = view.findViewById(R.id.text2);
    text3 = view.findViewById(R.id.text3);
    text3_forzero = view.findViewById(R.id.text3_forzero);
    text4 = view.findViewById(R.id.text4);
    text5 = view.findViewById(R.id.text5);
    text6 = view.findViewById(R.id.text6);
    text7 = view.findViewById(R.id.text7);
    text8 = view.findViewById(R.id.text8);

    badge_on=view.findViewById(R.id.badge_on);
    badge_off=view.findViewById(R.id.badge_off);

    image1 = view.findViewById(R.id.image1);
    image2 = view.findViewById(R.id.image2);
    image3 = view.findViewById(R.id.image3);
    image4 = view.findViewById(R.id.image4);
    image5 = view.findViewById(R.id.image5);
    image6 = view.findViewById(R.id.image6);
    image7 = view.findViewById(R.id.image7);
    image8 = view.findViewById(R.id.image8);

    // Every tile gets its own clicker. The instances hold no state, so they behave identically and
    // branch only on which view was clicked.
    image1.setOnClickListener(new clicker());
    image2.setOnClickListener(new clicker());
    image3.setOnClickListener(new clicker());
    image4.setOnClickListener(new clicker());
    image5.setOnClickListener(new clicker());
    image6.setOnClickListener(new clicker());
    image7.setOnClickListener(new clicker());
    image8.setOnClickListener(new clicker());

    // The loop is bounded by icons.length, so icon_name must have at least that many entries, or
    // icon_name[i] throws ArrayIndexOutOfBoundsException.
    final List<CollapsingRecyclerViewItem> itemList = new ArrayList<>();
    for(int i=0;i<icons.length;i++){
      itemList.add(new CollapsingRecyclerViewItem(icons[i],icon_name[i]));
    }
    final ImageView rightarrow=view.findViewById(R.id.rightarrow);
    final ImageView leftarrow=view.findViewById(R.id.leftarrow);
    final RecyclerView buttonrecyclerview=view.findViewById(R.id.buttonrecyclerview);
    buttonrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) buttonrecyclerview.getLayoutParams();
    // This listener only records positions and toggles the arrows; the arrow click handlers below
    // do the scrolling.
    buttonrecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Log.i(TAG,"test "+newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) buttonrecyclerview.getLayoutManager();
        // Both finders return RecyclerView.NO_POSITION (-1) when no item is fully visible.
        mLast= linearLayoutManager.findLastCompletelyVisibleItemPosition();
        mFirst= linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        // When item 0 is fully visible, only the right arrow shows. Otherwise mLast >= mFirst
        // shows only the left arrow; this includes the case where both are -1.
        if ((mFirst) == 0){
          rightarrow.setVisibility(View.VISIBLE);
          leftarrow.setVisibility(View.GONE);
        }else if (mLast>=(mFirst)){
          Log.i(TAG,"comp lf "+(mLast-1)+">="+(mFirst+3));
          leftarrow.setVisibility(View.VISIBLE);
          rightarrow.setVisibility(View.GONE);
        }

        Log.i(TAG,"fl "+mLast+" "+mFirst);
      }
    });

    rightarrow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) buttonrecyclerview.getLayoutManager();
        // Jumps two past the last fully visible item; the second argument is a pixel offset from
        // the start edge, equal here to the item count. For example, with items 0 to 3 fully
        // visible, mLast is 3 and the target is position 5, the last shortcut.
        linearLayoutManager.scrollToPositionWithOffset(mLast+2, itemList.size());
        leftarrow.setVisibility(View.VISIBLE);
        rightarrow.setVisibility(View.GONE);
      }
    });
    leftarrow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) buttonrecyclerview.getLayoutManager();
        // Mirrors the right arrow. For example, with mFirst 2 the target is position 0, which
        // makes onScrolled show the right arrow again.
        linearLayoutManager.scrollToPositionWithOffset(mFirst-2, itemList.size());
        rightarrow.setVisibility(View.VISIBLE);
        leftarrow.setVisibility(View.GONE);
      }
    });


    CollapsingRecyclerViewDataAdapter CollapsingRecyclerViewDataAdapter = new CollapsingRecyclerViewDataAdapter(itemList,getActivity());
    buttonrecyclerview.setAdapter(CollapsingRecyclerViewDataAdapter);

    // position is the adapter index, so it matches the order of itemList and of the two icon
    // arrays.
    buttonrecyclerview.addOnItemTouchListener(
            new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                Log.i(TAG, "position- " + position);
                FragmentTransaction fragmentTransaction;
                switch (position) {
                  case 0:
                    InboxList_Staff inboxListPT = new InboxList_Staff();
                    FragmentManager fm1 = getFragmentManager();
                    // getFragmentManager() returns null once the fragment is detached, so the
                    // transaction is skipped instead of failing.
                    if (fm1 != null) {
                      fragmentTransaction = fm1.beginTransaction();
                      fragmentTransaction.replace(R.id.content_frame, inboxListPT);
                      fragmentTransaction.commit();
                    }
                    break;
                  case 1:
                    MailViewPager notificationreceived = new MailViewPager();
                    FragmentManager fm2 = getFragmentManager();
                    if (fm2 != null) {
                      fragmentTransaction = fm2.beginTransaction();
                      fragmentTransaction.replace(R.id.content_frame, notificationreceived);
                      fragmentTransaction.commit();
                    }
                    break;
                  case 2:
                    ActSchool_Calendar act_calendar=new ActSchool_Calendar();
                    FragmentManager fm3 = getFragmentManager();
                    if (fm3 != null) {
                      FragmentTransaction ft = fm3.beginTransaction();
                      ft.replace(R.id.content_frame, act_calendar);
                      ft.commit();
                    }
                    break;
                  case 3:
                    GalleryView gallery = new GalleryView();
                    FragmentManager fm4 = getFragmentManager();
                    if (fm4 != null) {
                      FragmentTransaction ft = fm4.beginTransaction();
                      ft.replace(R.id.content_frame, gallery);
                      ft.commit();
                    }
                    break;
                  case 4:
                    Study_materail study_materail=new Study_materail();
                    FragmentManager fm5 = getFragmentManager();
                    if (fm5 != null) {
                      FragmentTransaction ft = fm5.beginTransaction();
                      ft.replace(R.id.content_frame, study_materail);
                      ft.commit();
                    }
                    break;
                  case 5:
                    Track_Vehicle map = new Track_Vehicle();
                    FragmentManager fm6 = getFragmentManager();
                    if (fm6 != null) {
                      FragmentTransaction ft = fm6.beginTransaction();
                      ft.replace(R.id.content_frame, map);
                      ft.commit();
                    }
                    break;

                }
              }
            })

    );

    // Both lists start empty for each new view; the response handler is their only writer.
    eventlist = new ArrayList<>();
    mPager1 = (ViewPager) view.findViewById(R.id.mPager_event);
    mIndicator1 = (InkPageIndicator) view.findViewById(R.id.mIndicator_event);

    feedlist = new ArrayList<>();
    pager1 = (ViewPager) view.findViewById(R.id.pager1);
    indicator1 = (InkPageIndicator) view.findViewById(R.id.indicator1);

    // Without a link no request is sent, and the tiles keep their layout text until the user
    // retries through the dialog.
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
   * Sends the dashboard GET and does all parsing in the listener, in this order: tiles, badge,
   * inbox carousel and its timer, event carousel and its timer. A missing key throws
   * JSONException, which shows a toast; everything applied before that key stays on screen.
   */
  private void JSON_DATA_VIEW() {
    Log.i(TAG, "Staffdashboard_url " + GET_JSON_URL);
    addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_JSON_URL, null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            // Called first, so the progress dialog is removed whether or not parsing then
            // succeeds.
            progressStop();
            try {
            JSONObject Tiles = response.getJSONObject("Tiles");

              ADMIN_STATUS = Tiles.getString("ADMIN_STATUS");

              Log.i("ADMIN_STATUS", "ADMIN_STATUS " + ADMIN_STATUS);
              if (ADMIN_STATUS.equals("1")) {
                // Shows attendance as taken over total. For example, TOTAL_ATTENDANCE_TAKEN "12"
                // and TOTAL_CLASS "15" give "12/15".
                text1.setText(Tiles.getString("TOTAL_ATTENDANCE_TAKEN")+"/"+Tiles.getString("TOTAL_CLASS"));
                text2.setText(Tiles.getString("TOTAL_STUDENT"));
                text4.setText(Tiles.getString("TOTAL_STAFF"));
                text5.setText(Tiles.getString("TOTAL_LEAVE_NOTE"));
                text6.setText(Tiles.getString("TOTAL_PTA"));
                text7.setText(Tiles.getString("TOTAL_ENQUIRY"));
                text8.setText(Tiles.getString("TOTAL_CONVEYORS"));

                Log.i("TAG", "ADMIN_STATUSDas " + ADMIN_STATUS);
              } else {
                EventDB addtoDB = new EventDB(getActivity());
                // Needs at least one stored login row; get(0) on an empty list throws
                // IndexOutOfBoundsException, which the JSONException catch below does not handle.
                HashMap<String, String> stored = addtoDB.getLoginList().get(0);

                Global.Admin_id = stored.get("admin_id");
                // Delete the administrator from the local DB
                addtoDB.delete(Global.Admin_id);

                // Go back to MainActivity
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("Admin_id", Global.Admin_id);
                startActivity(i);
                getActivity().finish();


              }

              // Runs after either branch, so parsing continues after the sign-out branch has
              // started MainActivity and finished the activity.
              setInboxCount(Tiles.getString("INBOX_COUNT"));

              HashMap<String, String> map;
              JSONArray dataArray = response.getJSONArray("InboxList");
              // Each element becomes one map. getString throws JSONException if any of the twelve
              // keys is absent, which ends the loop and skips both carousels.
              for (int j = 0; j < dataArray.length(); j++) {
                JSONObject dataObj = dataArray.getJSONObject(j);

                map = new HashMap<>();
                map.put("VIRTUAL_MAIL_SENT_STAFF_ID", dataObj.getString("VIRTUAL_MAIL_SENT_STAFF_ID"));
                map.put("VIRTUAL_MAIL_SENT_ID", dataObj.getString("VIRTUAL_MAIL_SENT_ID"));
                map.put("VIRTUAL_MAIL_TITLE", dataObj.getString("VIRTUAL_MAIL_TITLE"));
                map.put("VIRTUAL_MAIL_CONTENT", dataObj.getString("VIRTUAL_MAIL_CONTENT"));
                map.put("VIRTUAL_MAIL_TYPE", dataObj.getString("VIRTUAL_MAIL_TYPE"));
                map.put("ACCADEMIC_ID", dataObj.getString("ACCADEMIC_ID"));
                map.put("STAFF_ID", dataObj.getString("STAFF_ID"));
                map.put("VIRTUAL_MAIL_SENT_DATE", dataObj.getString("VIRTUAL_MAIL_SENT_DATE"));
                map.put("VIRTUAL_MAIL_SENT_BY", dataObj.getString("VIRTUAL_MAIL_SENT_BY"));
                map.put("VIRTUAL_MAIL_SENT_STATUS", dataObj.getString("VIRTUAL_MAIL_SENT_STATUS"));
                map.put("VIRTUAL_MAIL_READ_DATE", dataObj.getString("VIRTUAL_MAIL_READ_DATE"));
                map.put("VIRTUAL_MAIL_READ_STATUS", dataObj.getString("VIRTUAL_MAIL_READ_STATUS"));
                feedlist.add(map);
              }

              // This try swallows any failure in building the inbox adapter or its timer, so the
              // event carousel below is still built.
              try {
                InboxListPager mAdapter = new InboxListPager(getFragmentManager(), feedlist);
                if (pager1 != null && indicator1 != null){
                  pager1.setAdapter(mAdapter);
                  indicator1.setViewPager(pager1);
                }


                // Volley delivers the response on the main thread, so this Handler posts to the UI
                // thread. The Timer thread only posts Update1 and never touches pager1 directly.
                final Handler handler1 = new Handler();

                final Runnable Update1 = new Runnable() {
                  public void run() {
                    // Wraps before paging. With three entries, currentPage1 goes 0, 1, 2; on the
                    // fourth tick it equals 3, resets to 0, and the post-increment leaves it at 1.
                    // With an empty list it stays at 0 on every tick.
                    if (currentPage1 == feedlist.size()) {
                      currentPage1 = 0;
                    }
                    pager1.setCurrentItem(currentPage1++, true);
                  }
                };

                // First fires DELAY_MS (500 ms) after scheduling, then every 5000 ms.
                timer1 = new Timer(); // This will create a new Thread
                timer1.schedule(new TimerTask() { // task to be scheduled

                  @Override
                  public void run() {
                    handler1.post(Update1);
                  }
                }, DELAY_MS, 5000);
              } catch (Exception r) {
              }


              // EVENT
              JSONArray dataArray1 = response.getJSONArray("EventList");
              // Builds one map of eight string fields per event; a missing key ends parsing
              // through the JSONException handler.
              for (int i = 0; i < dataArray1.length(); i++) {
                JSONObject dataObj = dataArray1.getJSONObject(i);
                map = new HashMap<>();
                map.put("EVENT_ID", dataObj.getString("EVENT_ID"));
                map.put("ACCADEMIC_ID", dataObj.getString("ACCADEMIC_ID"));
                map.put("EVENT_TITLE", dataObj.getString("EVENT_TITLE"));
                map.put("EVENT_DESCRIPTION", dataObj.getString("EVENT_DESCRIPTION"));
                map.put("EVENT_FILE", dataObj.getString("EVENT_FILE"));
                map.put("EVENT_DATE", dataObj.getString("EVENT_DATE"));
                map.put("ADMIN_ID", dataObj.getString("ADMIN_ID"));
                map.put("EVENT_STATUS", dataObj.getString("EVENT_STATUS"));
                eventlist.add(map);
              }

              CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getActivity(), eventlist);

              // Both are looked up in onCreateView and stay null only if the layout lacks those
              // ids; then no carousel is shown, but the timer below is still started.
              if (mPager1 != null && mIndicator1 != null){
                mPager1.setAdapter(customPagerAdapter);
                mIndicator1.setViewPager(mPager1);
              }

              final Handler handler = new Handler();

              final Runnable Update = new Runnable() {
                public void run() {
                  // Same wrap rule as the inbox carousel: with two events the targets go 0, 1, 0,
                  // 1.
                  if (currentPage == eventlist.size()) {
                    currentPage = 0;
                  }
                  mPager1.setCurrentItem(currentPage++, true);
                }
              };
              try {
                timer = new Timer();
                // First fires after 500 ms, then every 12000 ms. It is cancelled only in
                // onDestroyView.
                timer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                    handler.post(Update);
                  }
                }, DELAY_MS, 12000);
              } catch (Exception e) {
                handler.removeCallbacks(Update);
              }


            } catch (JSONException e) {
              Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Volley runs the error listener instead of the response listener, so the progress dialog
        // must be removed here too. No retry follows, because addtoRequestQueue allows zero
        // retries.
        progressStop();
        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
      }
    }) {
      // Returns an empty map, so no form parameters are added; the admin id travels in the URL
      // query string.
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        return params;
      }
    });
  }

  /**
   * Applies Global.timeoutms as the socket timeout with zero retries and the default backoff
   * multiplier, so one timeout goes straight to the error listener. The tag is what onDestroyView
   * cancels by.
   */
  public <T> void addtoRequestQueue(Request<T> req){
    req.setTag(TAG);
    req.setTag(TAG);
    req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    getRequestQueue().add(req);
  }

  /**
   * Needs an attached activity for the context on first use. After that the same queue serves
   * every request this fragment instance sends.
   */
  public RequestQueue getRequestQueue(){
    if (mRequestQueue == null){
      mRequestQueue = Volley.newRequestQueue(getActivity());
    }
    return mRequestQueue;
  }

  /**
   * Shows the dialog under ProgressBarDialog.TAG so progressStop can find it by that tag. When the
   * fragment is detached nothing is shown.
   */
  private void progressStart() {
    FragmentTransaction ft;
    ProgressBarDialog dialogFragment = new ProgressBarDialog();
    if (getFragmentManager() != null) {
      ft = getFragmentManager().beginTransaction();
    } else {
      ft = null;
    }
    if (ft != null) {
      ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
      dialogFragment.show(ft, ProgressBarDialog.TAG);
    }
  }

  /**
   * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss lets this run
   * even after the activity has saved its state, for example when the response arrives while the
   * app is in the background.
   */
  public void progressStop() {
    Log.i(TAG, "Coming");
    if (getFragmentManager() != null) {
      ProgressBarDialog pbarfrag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
      getFragmentManager().beginTransaction().remove(pbarfrag).commitAllowingStateLoss();
    }
  }


  /**
   * Continue checks the connection again and either loads the dashboard or reopens this dialog, so
   * the user can retry until a link is up. Cancel only dismisses it, leaving the carousels empty.
   */
  public void useralert(){
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Check your Internet");
    builder.setMessage("Would you like to continue ");
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        switch (which)
        {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }

    };

    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (checkinternet()){

          progressStart();
          JSON_DATA_VIEW();
        }else {
          useralert();
        }
      }
    });
    builder.setNegativeButton("Cancel",null);
    AlertDialog dialog=builder.create();
    dialog.show();
  }

  /**
   * Returns false when the fragment has no activity, since no ConnectivityManager can be obtained
   * then.
   */
  public boolean checkinternet(){
    boolean chk1=false;
    ConnectivityManager connec = null;
    if (getActivity() != null) {
      connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    // Only TYPE_MOBILE and TYPE_WIFI are checked, so any other connected transport counts as
    // offline here.
    if (connec != null && ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
      chk1 = true;
    }else {
      chk1 =false;
    }

    return chk1;
  }
  /**
   * Maps each tile to its screen: 1 absentees, 2 students, 3 inbox, 4 staff, 5 leave notes, 6 PTA,
   * 7 enquiries, 8 conveyors. None of these transactions is added to the back stack, so Back does
   * not undo the replace.
   */
  private class clicker implements View.OnClickListener{
    @Override
    public void onClick(View v) {

      if (v == image1) {
        FragmentTransaction fragmentTransaction;
        Absentees_list absentees_list = new Absentees_list();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, absentees_list);
        fragmentTransaction.commit();
      } else if (v == image2) {
        FragmentTransaction fragmentTransaction;
        Student_MoreInfo more_info = new Student_MoreInfo();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, more_info);
        fragmentTransaction.commit();

      } else if (v == image3) {
        FragmentTransaction fragmentTransaction;
        InboxList_Staff inboxList_staff = new InboxList_Staff();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, inboxList_staff);
        fragmentTransaction.commit();

      } else if (v == image4) {
        FragmentTransaction fragmentTransaction;
        Staff_MoreInfo more_info = new Staff_MoreInfo();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, more_info);
        fragmentTransaction.commit();

      } else if (v == image5) {
        FragmentTransaction fragmentTransaction;
        Leave_note leave_note = new Leave_note();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, leave_note);
        fragmentTransaction.commit();

      } else if (v == image6) {
        FragmentTransaction fragmentTransaction;
        PTA_MoreInfo pta_moreInfo = new PTA_MoreInfo();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, pta_moreInfo);
        fragmentTransaction.commit();

      } else if (v == image7) {
        FragmentTransaction fragmentTransaction;
        Enquiry enquiry = new Enquiry();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, enquiry);
        fragmentTransaction.commit();

      }else if (v == image8){
        FragmentTransaction fragmentTransaction;
        Conveyor_MoreInfo conveyor_moreInfo = new Conveyor_MoreInfo();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, conveyor_moreInfo);
        fragmentTransaction.commit();

      }

    }
  }

  /**
   * Turns each feedlist entry into one page of newinboxlist showing title, content and formatted
   * sent date. Tapping any page opens the full inbox list, not the tapped message.
   */
  private class InboxListPager extends PagerAdapter {
    ArrayList<HashMap<String, String>> feedlist;
    FragmentManager fragmentManager;

    public InboxListPager(FragmentManager fragmentManager, ArrayList<HashMap<String, String>> feedlist) {
      this.feedlist = feedlist;
      this.fragmentManager = fragmentManager;
      // The inflater is set only while attached; instantiateItem uses it without a null check.
      if (getActivity() != null) {
        mLayoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }
    }

    LayoutInflater mLayoutInflater;
    @Override
    public int getCount() {
      return feedlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      // Assumes the newinboxlist root is a LinearLayout; the cast throws ClassCastException
      // otherwise. destroyItem makes the same assumption.
      return view == ((LinearLayout) o);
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
      // Expects "<date>T<time>" and rebuilds it as "<date> <time>" for Global.longconversion. A
      // value without "T" gives a one-element array, and time_split[1] throws
      // ArrayIndexOutOfBoundsException.
      String[] time_split = dateTime.split("T");
      text3.setText(Global.FormattedDate(Global.longconversion(time_split[0] + " " + time_split[1])));

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentTransaction fragmentTransaction1;
          InboxList_Staff inbox_list = new InboxList_Staff();
          fragmentTransaction1 = getFragmentManager().beginTransaction();
          fragmentTransaction1.replace(R.id.content_frame, inbox_list);
          fragmentTransaction1.commit();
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
   * One page per event, each showing the image at Global.event_url + "/EventFile/" + EVENT_FILE,
   * loaded by Glide into bannerlayout.
   */
  public class CustomPagerAdapter extends PagerAdapter {
    LayoutInflater mLayoutInflater;
    ArrayList<HashMap<String, String>> mResources;
    Activity mContext;

    public CustomPagerAdapter(Activity context, ArrayList<HashMap<String, String>> resources) {
      mContext = context;
      if (getActivity() != null) {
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
      return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View itemView = mLayoutInflater.inflate(R.layout.bannerlayout, container, false);

      ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

      Log.i(TAG, "url " +Global.event_url+"/EventFile/"+ mResources.get(position).get("EVENT_FILE"));
      // Glide is bound to mContext, the activity passed in, so the load follows that activity's
      // lifecycle.
      Glide
              .with(mContext)
              .load(Global.event_url+"/EventFile/"+mResources.get(position).get("EVENT_FILE"))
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
   * count must be decimal integer text, or Integer.valueOf throws NumberFormatException, which the
   * caller's JSONException catch does not handle. "3" shows badge_on with "3"; "0" or "-2" shows
   * badge_off with that number.
   */
  public void setInboxCount(String count) {
    int num = Integer.valueOf(count);
    if (num>0) {
      badge_on.setVisibility(View.VISIBLE);
      badge_off.setVisibility(View.GONE);
      text3.setText(String.valueOf(num));
    } else {
      badge_on.setVisibility(View.GONE);
      badge_off.setVisibility(View.VISIBLE);
      text3_forzero.setText(String.valueOf(num));
    }
  }


  /**
   * One shortcut entry: a drawable resource id for the icon plus its label.
   */
  private static class CollapsingRecyclerViewItem {
    int icon;
    String name;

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

  /**
   * Lays out the shortcut strip, one newtest_button view per item, each sized to a fifth of the
   * display width.
   */
  private class CollapsingRecyclerViewDataAdapter extends RecyclerView.Adapter<CollapsingRecyclerViewDataAdapter.ViewHolder> {
    List<CollapsingRecyclerViewItem> itemList;
    Activity activity;
    public CollapsingRecyclerViewDataAdapter(List<CollapsingRecyclerViewItem> itemList,Activity activity) {
      this.itemList = itemList;
      this.activity=activity;
    }
    @Override
    public int getItemViewType(int position) {
      Log.i(TAG,"testpostion "+position);
      return position;
    }


    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.newtest_button, parent, false);
      // Roughly five shortcuts fit across the screen at once. For example, a 1080 px wide display
      // gives 216 px per item, so the sixth item starts off-screen and needs the arrows or a
      // scroll.
      itemView.getLayoutParams().width = getScreenWidth() / 5;

      return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      int icon = itemList.get(position).getIcon();

      holder.imageView.setImageResource(icon);
      // Reads the label from icon_name rather than the item's name. The two match because itemList
      // was built from icon_name in the same order.
      holder.text_test.setText(icon_name[position]);
    }

    @Override
    public int getItemCount() {
      return itemList.size();
    }


    /**
     * Uses the default display's full width in pixels, not the width of the RecyclerView.
     */
    public int getScreenWidth() {

      Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;

      return width;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;
      TextView text_test;


      public ViewHolder(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.imageicon);
        text_test = (TextView) view.findViewById(R.id.text_test);

      }
    }

  }

  /**
   * Written by onScrolled and read by the arrow buttons. Both stay 0 until the first scroll
   * callback.
   */
  int mFirst = 0;
  int mLast = 0;

  /**
   * Pages the inbox carousel every 5000 ms. It is created in the response handler and cancelled in
   * onDestroyView.
   */
  Timer timer1;
  /**
   * Next index the inbox carousel moves to; it wraps to 0 at feedlist.size().
   */
  int currentPage1=0;
  /**
   * Initial delay in milliseconds before the first tick of both carousel timers.
   */
  final long DELAY_MS = 500;

}
