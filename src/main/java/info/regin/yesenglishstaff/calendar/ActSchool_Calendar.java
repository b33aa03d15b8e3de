/*
 * Shows the logged-in admin's school activities and holidays on a month calendar, loaded from two
 * server endpoints. onCreateView checks connectivity, shows a progress dialog, then queues an
 * activity request and a holiday request on a Volley queue that getRequestQueue creates lazily.
 * Both response handlers append MyEventDay entries to the shared mEventDays list and pass the
 * whole list to the calendar view; the holiday handler also disables those dates and closes the
 * progress dialog. Tapping a day that carries a MyEventDay opens a dialog showing its note, and
 * onDestroyView cancels tagged requests and removes the progress dialog.
 */
package info.regin.yesenglishstaff.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActSchool_Calendar extends Fragment {
    String TAG="scl_cal";
    /**
     * Base prefixes only; onCreateView overwrites both with the admin id and the remaining query
     * parameters before any request is sent.
     */
    String Holdateurl= Global.url+"Accademic/GetHolidayListById?AdminId=";
    String Actdateurl=Global.url+"Accademic/GetActivityListById?AdminId=";
    /**
     * Raw activity rows, one map of string fields per entry; created in onCreateView only on the
     * online path, which is also the only path that sends requests, so the handlers never see it
     * unset.
     */
    private ArrayList<HashMap<String, String>> ActCalList;
    private ArrayList<HashMap<String, String>> HolCalList;

    RequestQueue mRequestQueue;
    public static final String EVENT = "event";
    /**
     * Intent extra key under which onActivityResult reads the returned MyEventDay.
     */
    public static final String RESULT = "result";
    /**
     * Request code that onActivityResult matches before reading a returned event.
     */
    private static final int ADD_NOTE = 44;

    private CalendarView mCalendarView;
    /**
     * Shared by both response handlers and onActivityResult; each appends and then hands the whole
     * accumulated list to setEvents, so whichever response arrives second leaves the calendar
     * showing both sets.
     */
    private List<EventDay> mEventDays = new ArrayList<>();


    /**
     * Holiday dates collected by the holiday handler and passed to setDisabledDays.
     */
    private List<Calendar> disdates = new ArrayList<>();
    TextView noplan;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_schoolcal2,container,false);
        ((Dashboard) getActivity()).setActionBarTitle("School Calendar");



        mCalendarView =  view.findViewById(R.id.calendarView);

        mCalendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Log.i(TAG,"Selected Date-"+eventDay.getCalendar());
                try {

                    // The dialog is built only after this cast succeeds; a day without one of this
                    // fragment's events makes it throw before anything is shown.
                    final MyEventDay myEventDay = (MyEventDay) eventDay;
                    final Dialog dialog = new Dialog(getActivity());

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialogview_leave);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copying the current attributes first means only width, height and gravity
                    // change below.
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    final LinearLayout linear = dialog.findViewById(R.id.linear);
                    final LinearLayout linear1 =  dialog.findViewById(R.id.linear1);
                    final LinearLayout linear2 =  dialog.findViewById(R.id.linear2);
                    final ImageView imgclose = (ImageView) dialog.findViewById(R.id.image_close);
                    final ImageView imgdele = (ImageView) dialog.findViewById(R.id.image_delete);
                    final TextView txttit = dialog.findViewById(R.id.title_text);
                    final TextView txtsta = dialog.findViewById(R.id.replied_sta);
                    final TextView txtdate = dialog.findViewById(R.id.date_text);
                    final TextView txttitle = dialog.findViewById(R.id.get_title);
                    final TextView txtdesc = dialog.findViewById(R.id.get_desc);
                    final TextView txtfrom = dialog.findViewById(R.id.get_fromdate);
                    final TextView txtto = dialog.findViewById(R.id.get_todate);

                    txttitle.setVisibility(View.GONE);
                    // Calendar months are zero-based, so one is added; the fifth of March is shown
                    // as "5 - 3".
                    txtdate.setText(myEventDay.getCalendar().get(Calendar.DAY_OF_MONTH) + " - " + (myEventDay.getCalendar().get(Calendar.MONTH) + 1));
                    // Only linear2, the date and the description stay visible; the other sections
                    // of this layout are hidden.
                    linear2.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);
                    linear1.setVisibility(View.GONE);
                    txtsta.setVisibility(View.GONE);
                    txtfrom.setVisibility(View.GONE);
                    txtto.setVisibility(View.GONE);
                    imgclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    txtdesc.setText(myEventDay.getNote());


                    Button cancelbutt =  dialog.findViewById(R.id.buttonclose);
                    cancelbutt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } catch (ClassCastException e) {
                    // only days created as MyEventDay carry a note
                }
            }
        });

        // When offline, no request is sent, the lists stay unset and only the alert is shown.
        if(checkinternet()){
            ActCalList=new ArrayList<>();
            HolCalList=new ArrayList<>();
         // The academic id and dummy values are fixed in the query; only the admin id varies.
         Actdateurl=Global.url+"Accademic/GetActivityListById?AdminId="+Global.Admin_id+"&AccademicId=6&Dummy=0&Dummy2=0";
         Holdateurl=Global.url+"Accademic/GetHolidayListById?AdminId="+Global.Admin_id+"&AccademicId=6&Dummy=0";
            Log.i(TAG,"Actdateurl "+Actdateurl);
            Log.i(TAG,"Holdateurl "+Holdateurl);
            // Started before both requests, but only the holiday request's callbacks close it, so
            // it can disappear before activities have loaded.
            progressStart();
            ApiActitivy(Actdateurl);
            ApiHoliday(Holdateurl);
        }
        else {
            useralert();
        }



        return view;
    }




    /**
     * Fetches the activity list, stores each row as a map, then turns every row into a MyEventDay
     * with the green mail icon and a note of "Activity - " followed by its description.
     */
    private void ApiActitivy(String actdateurl) {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                actdateurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "ActivityList" key or any missing field throws
                            // JSONException, which skips the conversion loop, so no activity from
                            // this response reaches the calendar.
                            JSONArray jsonArray = response.getJSONArray("ActivityList");
                            for ( int count=0;count<jsonArray.length();count++){
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("ACTIVITY_ID", jsonObject.getString("ACTIVITY_ID"));
                                map.put("ACTIVITY_DAY", jsonObject.getString("ACTIVITY_DAY"));
                                map.put("ACTIVITY_MONTH", jsonObject.getString("ACTIVITY_MONTH"));
                                map.put("ACTIVITY_YEAR", jsonObject.getString("ACTIVITY_YEAR"));
                                map.put("ACTIVITY_DESCRIPTION", jsonObject.getString("ACTIVITY_DESCRIPTION"));
                                map.put("ACTIVITY_DATE", jsonObject.getString("ACTIVITY_DATE"));
                                map.put("ACADEMIC_YEAR", jsonObject.getString("ACADEMIC_YEAR"));
                                map.put("ACTIVITY_STATUS", jsonObject.getString("ACTIVITY_STATUS"));
                                ActCalList.add(map);
                            }

                            for(int i=0;i<ActCalList.size();i++){
                                // getInstance starts at the current moment and set changes only
                                // year, month and day, so each event keeps the current time of
                                // day.
                                Calendar calendar = Calendar.getInstance();
                                // Server months are one-based; subtracting one maps 12 to 11,
                                // which Calendar reads as December.
                                int mont = Integer.parseInt(ActCalList.get(i).get("ACTIVITY_MONTH"));
                                mont = mont-1;

                                calendar.set(Integer.parseInt(ActCalList.get(i).get("ACTIVITY_YEAR")), mont,
                                        Integer.parseInt(ActCalList.get(i).get("ACTIVITY_DAY")));
                                MyEventDay myEventDay = new MyEventDay(calendar,
                                        R.drawable.ic_email_green_24dp,"Activity - "+ActCalList.get(i).get("ACTIVITY_DESCRIPTION"));
                                mEventDays.add(myEventDay);
                            }

                            // Pushes the whole shared list, including any holidays already added.
                            mCalendarView.setEvents(mEventDays);

                        } catch (JSONException e) {
                            // Failures are only logged; events already on the calendar stay.
                            Log.i(TAG,"DEeep-"+e );
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is only logged; the progress dialog is left for the holiday callbacks
                // to close.
                Log.i(TAG,"DEeep-"+error );
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }};

        addToRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the holiday list the same way, but marks each day with the shadow drawable and a
     * "Holiday - " note, disables it on the calendar and closes the progress dialog on success,
     * parse failure and network error alike.
     */
    private void ApiHoliday(String holdateurl) {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                holdateurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("HolidayList");
                            for ( int count=0;count<jsonArray.length();count++){
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("WORKING_ID", jsonObject.getString("WORKING_ID"));
                                map.put("WORKING_DAY", jsonObject.getString("WORKING_DAY"));
                                map.put("WORKING_MONTH", jsonObject.getString("WORKING_MONTH"));
                                map.put("WORKING_YEAR", jsonObject.getString("WORKING_YEAR"));
                                map.put("ACCADEMIC_YEAR", jsonObject.getString("ACCADEMIC_YEAR"));
                                map.put("WORKING_DESCRIPTION", jsonObject.getString("WORKING_DESCRIPTION"));
                                map.put("WORKING_DATE", jsonObject.getString("WORKING_DATE"));
                                map.put("WORKING_STATUS", jsonObject.getString("WORKING_STATUS"));
                                map.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                                HolCalList.add(map);
                                // Logged per row as it is parsed, before any date conversion.
                                Log.i(TAG,"count "+jsonObject.getString("WORKING_DATE"));
                            }

                            for(int i=0;i<HolCalList.size();i++){
                                Calendar calendar = Calendar.getInstance();
                                int mont = Integer.parseInt(HolCalList.get(i).get("WORKING_MONTH"));
                                mont = mont-1;

                                calendar.set(Integer.parseInt(HolCalList.get(i).get("WORKING_YEAR")), mont,
                                        Integer.parseInt(HolCalList.get(i).get("WORKING_DAY")));

                                MyEventDay myEventDay = new MyEventDay(calendar, R.drawable.shadow,"Holiday - "+HolCalList.get(i).get("WORKING_DESCRIPTION"));

                                mEventDays.add(myEventDay);
                                // The same Calendar instance goes into both the event and the
                                // disabled-day list.
                                disdates.add(calendar);
                            }
                            // Disabled days are set before the events are pushed, then the full
                            // shared list replaces the calendar's events.
                            mCalendarView.setDisabledDays(disdates);
                            mCalendarView.setEvents(mEventDays);
                            progressStop();
                        } catch (JSONException e) {
                            // Rows already parsed stay in HolCalList, but none become events
                            // because the loop below is skipped.
                            progressStop();
                            Log.i(TAG,"DEeep-"+e );
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG,"DEeep-"+error );
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }};

        addToRequestQueue(jsonObjReq);
    }

    /**
     * Tags each request with TAG so onDestroyView's cancelAll(TAG) reaches it; the retry policy
     * gives a 15000 ms timeout and zero retries, so each request is tried once.
     */
    private void addToRequestQueue(CustomRequest jsonObjReq) {
        jsonObjReq.setTag(TAG);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }
    /**
     * Built on first use from the current activity; after onDestroyView clears it, the next call
     * builds a fresh queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

     @Override
    public void onDestroyView() {
        Log.i(TAG, "FragmentA.onDestroyView() has been called.");

        // Cancels pending requests, stops the queue and clears the calendar reference once the view
        // is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        // Removes the spinner if a holiday response never arrived to close it.
        progressStop();
        // Cleared after the queue is stopped, so callbacks from cancelled requests are not
        // delivered to touch it.
        mCalendarView = null;

        super.onDestroyView();
    }


    private void addNote() {
        final MyEventDay myEventDay = new MyEventDay(mCalendarView.getSelectedDate(), R.drawable.ic_email_green_24dp,"Add Note");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ADD_NOTE is handled; other request codes fall through with no effect.
        switch (requestCode) {
            case (ADD_NOTE):
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Rebuilt through MyEventDay's CREATOR from the extra stored under RESULT.
                        MyEventDay myEventDay = data.getParcelableExtra(RESULT);
                        // move the calendar to the month of the returned event
                        mCalendarView.setDate(myEventDay.getCalendar());

                        // Reached only when setDate did not throw; a date outside the calendar's
                        // range skips adding the event.
                        mEventDays.add(myEventDay);
                        mCalendarView.setEvents(mEventDays);
                    } catch (OutOfDateRangeException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * Tells the user no connection was found; both buttons have null listeners, so either one just
     * closes the alert and nothing is retried.
     */
    public void useralert(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setTitle("Check your Internet");
        dialogBuilder.setMessage("Would you like to continue ?");

        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();

                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }};



        dialogBuilder.setPositiveButton("Continue", null);
        dialogBuilder.setNegativeButton("Cancel", null);

        AlertDialog dialog= dialogBuilder.create();
        dialog.show();
    }
    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED; a detached
     * fragment, a missing service or any other transport gives false.
     */
    public boolean checkinternet(){
        ConnectivityManager cm = null;
        if(getActivity()!=null){
            cm = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm == null) {
            return false;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ;
    }

    /**
     * Shows the spinner under ProgressBarDialog.TAG so progressStop can find it; does nothing when
     * there is no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog progressDialog = new ProgressBarDialog();
        if (getFragmentManager()!=null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }



    /**
     * Looks the spinner up by its tag and removes it with commitAllowingStateLoss, so a response
     * arriving after state is saved does not throw; it is a no-op when none is showing.
     */
    public void progressStop() {
        ProgressBarDialog progressDialog = null;
        if(getFragmentManager()!=null){
             progressDialog= (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);}
        if (progressDialog != null) {
            getFragmentManager().beginTransaction().remove(progressDialog).commitAllowingStateLoss();
        }
    }


}
