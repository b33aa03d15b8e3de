/*
 * Shows a quick-marking attendance screen for one class in one academic year, always for today's
 * date. On creation it fetches the class list and the academic-year list, splits each into
 * parallel id and name arrays, and fills both the page spinners and, once opened, the card
 * dialog's spinners from them. When both a year id (s_aid) and a class id (scid) are set, a page
 * selection builds the student URL with today's date, resets feedlist3 and loads the students into
 * the RecyclerView. Each row offers either a switch that posts an absence or a button that marks
 * the student present; a successful absence and every parsed present answer start a fresh student
 * load. Every network call is paired with progressStart before it and progressStop in each of its
 * callbacks, and all calls share the same URL fields, selection strings and feedlist3.
 */
package info.regin.yesenglishstaff.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a swipe on swipeLayout calls onRefresh, which reloads the
 * student list for the current selection.
 */
public class NewAttendance_Making extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * A new Detailed_marking_view is assigned here after each successful student load, bound to
     * the list that feedlist3 held at that moment.
     */
    private RecyclerView.Adapter madapter;
    private static final String TAG = "New_Attendance";
    /**
     * Built when the fragment is created, so it uses the Global.url and Global.Admin_id values of
     * the user logged in at that moment.
     */
    public String GET_JSON_DATA_URL_CLASSDETAILS= Global.url+"Class/ClassDetailsGetById?AdminId="+ Global.Admin_id;
    /**
     * Static final, so it is built once when the class is initialised and keeps the Global.url
     * value from that time; AccademicId=0 is sent unchanged on every year request.
     */
    public static final String GET_JSON_DATA_URL_YEAR= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * class_Id, class_name, accademic_id and accademic_time gather the ids and names from a
     * response joined by '~', and are then split into the arrays below.
     */
    String class_name, class_Id, class_description, class_status, accademic_time,accademic_id;
    private RequestQueue mRequestQueue;

    CardView card1markpresent;
    /**
     * cid and cname are parallel: index i of cid is the id of the class named at index i of cname,
     * and spinner positions index both; they stay null until the class response arrives.
     */
    String[] cid;
    String[] cname;
    /**
     * aid and aname are the matching parallel arrays for academic years, filled by
     * GET_JSON_DATA_YEAR.
     */
    String[] aid;
    String[] aname;
    RelativeLayout relativity1, relativity2;
    Button button4, button5;

    /**
     * These three URLs are static and not final, so each is overwritten with its full query just
     * before the request that reads it.
     */
    private static String GET_JSON_URL_STUDENT= Global.url+"Attendance/GetStudentsForAttendance?ClassId=";
    private static String GET_JSON_URL_PRESENT= Global.url+"Attendance/MarkPresent?AttendanceId=";
    private static String post_url= Global.url+"Details/MarkAbsent";
     /**
      * spinner_dlog_yr and spinner_dlog_cls point at the spinners of the most recently opened card
      * dialog and are null until the first one opens.
      */
     Spinner spinner3,spinner4,spinner_dlog_yr,spinner_dlog_cls;
     /**
      * feedlist3 is the current student list; each reload replaces it with a new list, and
      * JSON_DATA_STUDENT uses that identity to tell stale answers from the current one.
      */
     ArrayList<HashMap<String, String>> feedlist3,feedlist4;
    LinearLayout linear;
     SwipeRefreshLayout swipeLayout;

    /**
     * Rebuilt with all its query parameters in the dialog's Yes handler just before
     * FULL_PRESENT_JSON reads it.
     */
    String fullpresenturl= Global.url+"Attendance/MarkFullPresent?AccademicId=";
    /**
     * Selected class id, class name and academic-year id; they start empty, and page loads and
     * refreshes are only sent once both ids are non-empty.
     */
    String scid="",scname="",s_aid="";
/**
 * inputo and input02 hold today's date without zero padding in two layouts, and dateto1 holds the
 * display form shown in the dialog and its confirmation.
 */
String date;String inputo;String input02;String dateto1;

    /**
     * Inflates the page, wires the full-present card, the swipe refresh and the two page spinners,
     * starts the spinner-list requests when online, and prepares the RecyclerView; Volley answers
     * arrive later on the main thread, after this view is returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v;

        v = inflater.inflate(R.layout.newactivity_detailed_marking, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Quick Marking");
        card1markpresent=(CardView)v.findViewById(R.id.card1markpresent);
        // Each tap builds a new dialog for marking the whole selected class present today and
        // reassigns the dialog spinner fields to its spinners.
        card1markpresent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_activity_class_marking);
                // Copies the window's current attributes so that only width, height and gravity
                // change, making the dialog as wide as the screen and centred.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                TextView title_text = (TextView) dialog.findViewById(R.id.title_text);
                TextView selectdate=(TextView) dialog.findViewById(R.id.selectdate);
                spinner_dlog_yr=(Spinner)dialog.findViewById(R.id.academic);
                spinner_dlog_cls=(Spinner)dialog.findViewById(R.id.selectclass);

                ImageView image_close=(ImageView)dialog.findViewById(R.id.image_close);

                Button mark_ab=(Button)dialog.findViewById(R.id.mark_ab);


               // Starts empty; GET_JSON_DATA_YEAR later replaces this adapter with one holding the
               // year names.
               ArrayAdapter adapter12 = new ArrayAdapter (getActivity(), android.R.layout.simple_spinner_item);

                // setting the layout for the expanded options
                adapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // adding an adapter with the available resources to the spinner
                spinner_dlog_yr.setAdapter(adapter12);

                // setting up a listener for spinner interactions
                spinner_dlog_yr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Writes the shared s_aid, so a year chosen in the dialog also changes the
                    // year used by later page loads, refreshes and absence posts.
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // getting the "ID" of the selected item
                        s_aid = aid[position];

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });


                // setting up an adapter class for display in the spinner
                ArrayAdapter adapter = new ArrayAdapter (getActivity(), android.R.layout.simple_spinner_item);

                // setting the layout for the expanded options
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // adding an adapter with the available resources to the spinner
                spinner_dlog_cls.setAdapter(adapter);

                // setting up a listener for spinner interactions
                spinner_dlog_cls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Writes the shared scid and scname; scname is used only in the full-present
                    // confirmation message.
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // getting the "ID" of the selected item
                        scid = cid[position];
                        scname=cname[position];

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });

                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from zero, hence the +1: on the 5th day of the 3rd month
                // inputo becomes 5-3-<year> and input02 becomes <year>-3-5 00:00:00, with no zero
                // padding.
                int month = calendar.get(Calendar.MONTH)+1;
                int year = calendar.get(Calendar.YEAR);

                inputo = day + "-" + month + "-" + year ;
                input02 = year + "-" + month + "-" + day +" 00:00:00";

                // Parsing with dd-MM-yyyy accepts the unpadded inputo, and the parsed date is used
                // only to get the short weekday name through the EEE pattern.
                String inputPattern = "dd-MM-yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                Date date = null;
                try {
                    date = inputFormat.parse(inputo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat format = new SimpleDateFormat("EEE");
                String dayOfTheWeek = format.format(date);

                // Global.longconversion and Global.FormattedDate2 turn input02 into dateto1, which
                // follows the weekday in selectdate and is repeated in the confirmation text.
                long timeinstamp= Global.longconversion(input02);
                dateto1= Global.FormattedDate2(timeinstamp);
                selectdate.setText(dayOfTheWeek+", "+dateto1);
                //calender


                CalendarView calendar1 = (CalendarView) dialog.findViewById(R.id.calendarView1);
                // The calendar is made neither focusable nor clickable; every date sent from this
                // dialog comes from the current clock, not from the calendar.
                calendar1.setFocusable(false);
                calendar1.setClickable(false);
                // Closing the dialog also reloads the student list; no emptiness check is made
                // here, so the request uses whatever scid and s_aid hold.
                image_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The yyyy/MM/dd layout pads with zeros, so the 5th day of the 3rd month
                        // becomes <year>/03/05, unlike the unpadded input02.
                        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                        GET_JSON_URL_STUDENT= Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;
                        // Both lists are replaced before the load so that JSON_DATA_STUDENT
                        // captures a new target and any earlier load still in flight discards its
                        // answer.
                        feedlist3=new ArrayList<HashMap<String, String>>();
                        feedlist4=new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_STUDENT();
                    }
                });
                // Asks for confirmation before marking every student of the selected class present
                // on today's date.
                mark_ab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Mark Full Present to  "+scname+" on "+dateto1+" ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int id) {
                                                // Connectivity is checked when Yes is pressed; the
                                                // marking dialog closes only when online, and
                                                // offline shows useralert, whose Continue reloads
                                                // the spinner lists instead of retrying the
                                                // full-present request.
                                                if(checkinternet()){
                                                    dialog.dismiss();
                                                    // Query carries academic year, class, input02 as
                                                    // AbsentDate, Global.Admin_id and Dummy=0, for
                                                    // example
                                                    // ...MarkFullPresent?AccademicId=3&ClassId=7&AbsentDate=<year>-3-5
                                                    // 00:00:00&AdminId=...&Dummy=0.
                                                    fullpresenturl= Global.url+"Attendance/MarkFullPresent?AccademicId="+s_aid+"&ClassId="+scid+"&AbsentDate="+input02+"&AdminId="+Global.Admin_id+"&Dummy=0";
                                                    Log.i(TAG,"url "+fullpresenturl);
                                                    progressStart();
                                                    FULL_PRESENT_JSON();
                                                }else{
                                                    useralert();
                                                }
                                            }
                                        })
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            // The parameter named dialog shadows the outer marking
                                            // dialog, so this cancels only the confirmation and
                                            // the marking dialog stays open.
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert11 = builder.create();
                        alert11.setTitle("");
                        alert11.show();
                    }
                });




                // Every opening fetches both lists again; their answers also replace the page
                // spinners' adapters and refresh the cid, cname, aid and aname arrays.
                if(checkinternet()){
                    GET_JSON_DATA_CLASSDETAILS();//spinner
                    GET_JSON_DATA_YEAR();//spinner
                }
                else {
                    useralert();
                }
                dialog.show();
            }
        });


        // The page layout also has a floating button with id mark_ab; it is hidden and gets no
        // listener in this fragment.
        FloatingActionButton fab = (FloatingActionButton)v.findViewById(R.id.mark_ab);
        fab.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // Going by the code, spinner3 receives the academic-year names and sets s_aid, while
        // spinner4 receives the class names and sets scid.
        spinner3 = (Spinner) v.findViewById(R.id.classs1);

        spinner4= (Spinner) v.findViewById(R.id.year1);
        // creating the listener for spinner interactions
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Sets s_aid from the chosen year and loads the students only once a class id is also
            // set, so the first load waits for both lists to produce a selection.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // getting the "ID" of the selected item
                s_aid = aid[position];
                if(!s_aid.equals("")&&!scid.equals("")){
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                    // Today in zero-padded yyyy/MM/dd form, the same layout every student URL in
                    // this fragment uses.
                    String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                    GET_JSON_URL_STUDENT = Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;

                    progressStart();

                    // A new list must be in place before JSON_DATA_STUDENT captures it, so that
                    // older in-flight loads are recognised as stale.
                    feedlist3 = new ArrayList<HashMap<String, String>>();
                    JSON_DATA_STUDENT();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // setting up an adapter class for display in the spinner
        ArrayAdapter adapter = new ArrayAdapter (getActivity(), android.R.layout.simple_spinner_item);

        // setting the layout for the expanded options
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // adding an adapter with the available resources to the spinner
        spinner4.setAdapter(adapter);

        // setting up a listener for spinner interactions
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Sets scid from the chosen class and reloads the students when a year id is also set,
            // following the same steps as the year spinner.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // getting the "ID" of the selected item
                scid = cid[position];
                if(!s_aid.equals("")&&!scid.equals("")){
                    String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                    GET_JSON_URL_STUDENT = Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;

                    progressStart();

                    feedlist3 = new ArrayList<HashMap<String, String>>();

                    JSON_DATA_STUDENT();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Offline, useralert offers a Continue button that checks again and, once connected, sends
        // the same two list requests.
        if(checkinternet()){
            GET_JSON_DATA_CLASSDETAILS();//spinner
            GET_JSON_DATA_YEAR();//spinner
        }
        else {
            useralert();
        }
        // The RecyclerView has no adapter until the first student load succeeds, so the list area
        // starts empty.
        feedlist3= new ArrayList<HashMap<String, String>>();
             recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_attendance);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        return v;
    }//oncreate

    /**
     * Fetches all academic years and fills the page year spinner and, if a dialog has been opened,
     * the dialog year spinner.
     */
    private void GET_JSON_DATA_YEAR() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_JSON_DATA_URL_YEAR, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before joining so a repeat call does not append to the previous
                        // answer.
                        accademic_id = ""; accademic_time="";
                        try {
                            JSONArray years = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < years.length(); i++) {
                                JSONObject feed = years.getJSONObject(i);
                                // Ids and names are joined with a trailing '~': two years with ids
                                // 3 and 4 give "3~4~", which split turns into {"3","4"} because
                                // trailing empty strings are dropped.
                                accademic_id= accademic_id + feed.getString("ACCADEMIC_ID")+"~";
                                accademic_time = accademic_time + feed.getString("ACCADEMIC_TIME")+"~";


                            }
                            try {
                                // An empty AccademicDetails array leaves "", which splits into
                                // {""}: the spinner shows one blank entry, and selecting it sets
                                // s_aid to "", which keeps page loads from being sent.
                                aid = accademic_id.split("~");
                                aname = accademic_time.split("~");

                                // After the fragment has detached there is no context for an
                                // adapter, so the arrays are updated but no spinner is touched.
                                if (getActivity() == null) {
                                    return;
                                }
                                ArrayAdapter spinneradapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner3.setAdapter(spinneradapter1);


                                // Before any dialog has opened spinner_dlog_yr is null, so this
                                // call throws NullPointerException, which the inner catch logs;
                                // spinner3 has already received its adapter by then.
                                ArrayAdapter spinner_dlog_yr_adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner_dlog_yr.setAdapter(spinner_dlog_yr_adapter);

                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }
                        } catch (JSONException e) {
                            // A missing AccademicDetails key, or a missing id or name field in an
                            // entry, ends parsing here with a toast and leaves the spinners as
                            // they were.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }){
            // Returns an empty map, so no form parameters are added; every input of this request
            // travels in the URL.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjectRequest);
    }
    /**
     * Fetches the classes for Global.Admin_id and fills the page class spinner and, if a dialog
     * has been opened, the dialog class spinner, in the same way as GET_JSON_DATA_YEAR.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_JSON_DATA_URL_CLASSDETAILS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the id and name strings are reset; the description and status
                        // strings are appended to but not split or read in this file.
                        class_name = "";
                        class_Id = "";

                        try {
                            JSONArray classes = response.getJSONArray("ClassList");
                            for (int i = 0; i < classes.length(); i++) {
                                JSONObject feed = classes.getJSONObject(i);
                                class_Id= class_Id + feed.getString("CLASS_ID")+"~";
                                class_name= class_name + feed.getString("CLASS_NAME")+"~";
                                class_description = class_description + feed.getString("CLASS_DESCRIPTION")+"~";
                                class_status = class_status + feed.getString("CLASS_STATUS")+"~";

                            }
                            try {
                                // The same '~' split rule applies: an empty ClassList yields {""},
                                // leaving a single blank class whose id is the empty string.
                                cid = class_Id.split("~");
                                cname = class_name.split("~");

                                if (getActivity() == null) {
                                    return;
                                }

                                ArrayAdapter spinneradapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname);
                                spinner4.setAdapter(spinneradapter);

                                // Throws NullPointerException before the first dialog opens
                                // because spinner_dlog_cls is still null; the inner catch logs it
                                // after spinner4 is set.
                                ArrayAdapter spinner_dlog_class = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname);
                                spinner_dlog_cls.setAdapter(spinner_dlog_class);

                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjectRequest);
    }
    /**
     * Every request is tagged with TAG so onDestroy can cancel them all together, and the policy
     * uses Global.timeoutms with zero retries and a backoff multiplier of 1.0, so each request is
     * tried exactly once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);

        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue on first use, which needs an attached activity at that moment; later calls
     * reuse the same queue.
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG stops the response and error listeners of pending requests from
        // running after the fragment is destroyed; the queue is only stopped if it was ever
        // created.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Reads GET_JSON_URL_STUDENT and feedlist3 at the moment of the call, so every caller sets the
     * URL and replaces feedlist3 first, and calls progressStart just before.
     */
    private void JSON_DATA_STUDENT() {
        Log.i(TAG,"URL--"+GET_JSON_URL_STUDENT);
        // Captures the list object this request belongs to; if feedlist3 is replaced before the
        // answer arrives, the answer is dropped.
        final ArrayList<HashMap<String, String>> target = feedlist3;
        CustomRequest jsonObjectReq = new CustomRequest(Request.Method.GET,
                GET_JSON_URL_STUDENT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A newer load has reset feedlist3 since this one was sent.
                        if (target != feedlist3) {
                            // The dialog shown for this request still has to be removed, so a
                            // dropped answer stops the progress dialog like a used one.
                            progressStop();
                            return;
                        }
                        try {
                            Log.i(TAG,"Response--"+response.toString());
                            JSONArray StudentDetails = response.getJSONArray("StudentDetails");


                            // Any entry missing one of these keys throws JSONException and jumps
                            // to the catch, leaving feedlist3 partly filled and the previous
                            // adapter in place.
                            for (int i = 0; i < StudentDetails.length(); i++) {
                                JSONObject obj = StudentDetails.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("STUDENT_ID", obj.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", obj.getString("STUDENT_FNAME"));
                                map.put("STUDENT_LNAME", obj.getString("STUDENT_LNAME"));
                                map.put("CLASS_SECTION", obj.getString("CLASS_SECTION"));
                                map.put("STUDENT_IMAGE", obj.getString("STUDENT_IMAGE"));
                                map.put("SESSION_ID", obj.getString("SESSION_ID"));
                                map.put("STUDENT_STATUS", obj.getString("STUDENT_STATUS"));
                                map.put("ABSENTS", obj.getString("ABSENTS"));
                                map.put("ATTENDANCE_ID", obj.getString("ATTENDANCE_ID"));
                                 // Every row starts unswitched; the flag stores the switch state
                                 // in the row's map so a rebind can restore it.
                                 map.put("isChecked","false");

                                feedlist3.add(map);


                            }
                            progressStop();

                            // The adapter keeps this list object itself, so later appends or puts
                            // on it are seen by the adapter, while reassigning feedlist3 is not.
                            madapter=new Detailed_marking_view(feedlist3);
                            recyclerView.setAdapter(madapter);

                        } catch (JSONException e) {
                            progressStop();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only remove the progress dialog; no message is
                // shown and the list is left unchanged.
                progressStop();
            }

        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjectReq);
    }
    /**
     * An inner class, so its listeners can call the fragment's getActivity, checkinternet,
     * markabsentees, GET_JSON_DATA_PRESENT and read feedlist3.
     */
    public class Detailed_marking_view extends RecyclerView.Adapter<Detailed_marking_view.ViewHolder> {
        private static final String TAG="Adapter";
        ArrayList<HashMap<String, String>> feedlist;
        /**
         * Stores the reference it is given; the list is not copied.
         */
        public Detailed_marking_view(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public Detailed_marking_view.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_attendance_marking,parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Rows whose ABSENTS value is "0" get a switch for marking absent; any other value shows
         * the present button and hides the switch.
         */
        @Override
        public void onBindViewHolder(final Detailed_marking_view.ViewHolder holder, final int position) {

            // Visibility is reset on each bind because the else branch hides the switch and the if
            // branch hides the present button.
            holder.switch1.setVisibility(View.VISIBLE);
            holder.check1.setVisibility(View.GONE);

            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No : "+feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            // This reads the list the adapter was given, which stays the same even when the
            // fragment's feedlist3 is reassigned.
            boolean isChecked = !feedlist.get(position).get("isChecked").equals("false");
            Log.i(TAG,"Good-"+ feedlist.get(position).get("ABSENTS"));
            if(feedlist.get(position).get("ABSENTS").equals("0")){
                holder.present.setVisibility(View.GONE);
                holder.switch1.setChecked(isChecked);
               holder.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
                        // Turning the switch on stores "true" and asks for confirmation; pressing
                        // No calls setChecked(false), which fires this listener again with the
                        // switch off, so the flag returns to "false" and the swipe-refresh toast
                        // appears.
                        if (compoundButton.isChecked()) {
                            feedlist.get(position).put("isChecked","true");
                            // The switch is already on at this point, so this call changes nothing
                            // and does not fire the listener again.
                            compoundButton.setChecked(true);
                            Log.i(TAG,"switch ON-");
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(Html.fromHtml("Mark <font><b>"+feedlist.get(position).get("STUDENT_FNAME")+"</b></font> as absent?"))
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // position is fixed at bind time; markabsentees
                                                    // reads the row from feedlist3 at that index, which
                                                    // matches this adapter's list only while no reload
                                                    // has replaced feedlist3.
                                                    if(checkinternet()){
                                                        markabsentees(position);

                                                    }else{
                                                        // Offline, the confirmation closes and
                                                        // useralert_present lets the user retry this same
                                                        // row once connected.
                                                        useralert_present(position);
                                                    }
                                                }
                                            }
                                    )
                                    .setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    compoundButton.setChecked(false);
                                                    dialog.cancel();
                                                }
                                            }
                                    );
                            AlertDialog alert11 = builder.create();
                            alert11.setTitle("Mark Absent");
                            alert11.show();


                        } else {
                            // Switching off sends no request; a student is marked present only
                            // through the present button shown after a reload.
                            feedlist.get(position).put("isChecked","false");
                            compoundButton.setChecked(false);
                            Log.i(TAG,"switch OFF-");
                            Toast.makeText(getActivity(), "Please Swipe refresh the page for mark present", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }else{
                holder.present.setVisibility(View.VISIBLE);
                holder.switch1.setVisibility(View.GONE);
                holder.present.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Like the switch path, this reads feedlist3 by the bound position rather
                        // than the adapter's own list.
                        Log.i(TAG,"Abstees-"+feedlist3.get(position).get("ABSENTS"));
                        GET_JSON_DATA_PRESENT(position);
                    }
                });
            }
        }



        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder at a different position and each holder's listeners stay tied to their row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Holds the row views looked up once per holder; check1 is always hidden by
         * onBindViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,textview2;
            CheckBox check1;
            Switch switch1;
            Button present;
            public ViewHolder(View itemView) {
                super(itemView);
                textview1=(TextView)itemView.findViewById(R.id.parent1);
                textview2=(TextView)itemView.findViewById(R.id.parent2);
                check1=(CheckBox)itemView.findViewById(R.id.checkbox);
                switch1=(Switch) itemView.findViewById(R.id.switch1);
                present=(Button)itemView.findViewById(R.id.mark_present);
            }
        }

    }
    /**
     * Posts a JSON body marking the student at position absent today for the selected class and
     * year, and reloads the list when the server answers SUCCESS.
     */
    private void markabsentees(final int position) {

        progressStart();
        Log.i(TAG,"position "+position);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy/MMM/dd");
        String formattedDate = df.format(c.getTime());

        // The absence date uses the same zero-padded yyyy/MM/dd layout as the student URLs, so the
        // reload asks about the same day.
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        post_url = Global.url+"Details/MarkAbsent";

        Map<String, String> params = new HashMap();
        // The roll number comes from feedlist3 at position, while class, year and marker come from
        // the shared selection and Global.Admin_id.
        params.put("STUDENT_ROLLNO", feedlist3.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("CLASS_ID", scid);
        params.put("ACCADEMIC_ID", s_aid);
        params.put("ATTENDANCE_MARKEDBY", Global.Admin_id);
        params.put("ABSENT_DATE", date);
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                post_url, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is removed first, so every parsed answer clears it; the
                            // SUCCESS branch then starts a new one for its reload.
                            progressStop();
                            String result = response.getString("RESULT");
                            // Only SUCCESS reloads; for UPDATED, NOT_EXIST, FAILED or any other
                            // value the row's switch and its "true" flag remain until the next
                            // reload.
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Marked Absent", Toast.LENGTH_SHORT).show();
                                // A new list makes any earlier load in flight stale and gives the
                                // reload an empty list to fill.
                                feedlist3 = new ArrayList<HashMap<String, String>>();

                                // Restores the present URL to its base; GET_JSON_DATA_PRESENT
                                // rebuilds it in full before each use.
                                GET_JSON_URL_PRESENT = Global.url+"Attendance/MarkPresent?AttendanceId=";

                                String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                                GET_JSON_URL_STUDENT = Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;
                                progressStart();
                                JSON_DATA_STUDENT();
                            } else if (result.equals("UPDATED")) {
                                Toast.makeText(getActivity(), "Already Absent Marked", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("NOT_EXIST")) {
                                Toast.makeText(getActivity(), "student not Found", Toast.LENGTH_SHORT).show();

                            } else if (result.equals("FAILED")) {
                                Toast.makeText(getActivity(), "marking Absent failed ", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Reached when RESULT is missing or another exception is thrown in the
                            // listener; the reload is then not started.
                            progressStop();
                            Log.e(TAG, "Error-"+e.toString());
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                Log.i(TAG,"error "+err);
            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Goes through addtoRequestQueue, so this post also gets the TAG, Global.timeoutms and a
        // single attempt.
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Marks the student at positon present by sending its attendance and student ids in the URL,
     * then reloads the list whatever RESULT value comes back.
     */
    private void GET_JSON_DATA_PRESENT(int positon) {
        //Showing a progress dialog while our app fetches the data from url
        progressStart();
        // With ATTENDANCE_ID 12 and STUDENT_ID 40 the URL ends in
        // MarkPresent?AttendanceId=12&StudentId=40.
        GET_JSON_URL_PRESENT=Global.url+"Attendance/MarkPresent?AttendanceId="+feedlist3.get(positon).get("ATTENDANCE_ID")+"&StudentId="+feedlist3.get(positon).get("STUDENT_ID");

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_JSON_URL_PRESENT, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            String result = response.getString("RESULT");
                            // DELETED and FAILED each show a toast; any other RESULT shows
                            // nothing, but the reload below still runs.
                            if(result.equals("DELETED")){
                                Toast.makeText(getActivity(), "Successfully Marked Present", Toast.LENGTH_SHORT).show();
                            }else if(result.equals("FAILED")){
                                Toast.makeText(getActivity(), "Marking Present Failed", Toast.LENGTH_SHORT).show();
                            }

                            // Replacing the list before the reload makes any older load in flight
                            // discard its answer.
                            feedlist3 = new ArrayList<HashMap<String, String>>();

                            GET_JSON_URL_PRESENT = Global.url+"Attendance/MarkPresent?AttendanceId=";

                            String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                            GET_JSON_URL_STUDENT = Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;
                            progressStart();
                            JSON_DATA_STUDENT();


                        } catch (JSONException e) {
                            // A missing RESULT key ends here: the dialog is removed and no reload
                            // happens.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Reloads the student list only when both ids are set; the swipe indicator is cleared at once
     * on both paths, and the progress dialog covers the load instead.
     */
    @Override
    public void onRefresh() {
        if(!s_aid.equals("")&&!scid.equals("")){

        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        GET_JSON_URL_STUDENT= Global.url+"Attendance/GetStudentsForAttendance?ClassId="+scid+"&AccademicId="+s_aid+"&Date="+date;
        // Both lists are replaced so the new load's captured target differs from any load still in
        // flight.
        feedlist3=new ArrayList<HashMap<String, String>>();
        feedlist4=new ArrayList<HashMap<String, String>>();
        progressStart();
        JSON_DATA_STUDENT();
        swipeLayout.setRefreshing(false);
        }
        else{
            swipeLayout.setRefreshing(false);
        }
        swipeLayout.setRefreshing(false);
    }
    /**
     * Sends the full-present request built in the dialog; it does not reload the student list
     * afterward, so rows keep their earlier state until the next load.
     */
    private void FULL_PRESENT_JSON() {
        CustomRequest jsonObjectReq = new CustomRequest(Request.Method.GET,
                fullpresenturl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            progressStop();

                            String result = response.getString("RESULT");
                            // The answer is the string "1" for marked, "-1" for already marked and
                            // "0" for failed; any other value only reaches the log.
                            if(result.equals("1")){
                                Toast.makeText(getActivity(), "Successfully Full Present Marked", Toast.LENGTH_SHORT).show();
                            }else if(result.equals("-1")){
                                Toast.makeText(getActivity(), "Already Full Present Marked", Toast.LENGTH_SHORT).show();
                            }else if(result.equals("0")){
                                Toast.makeText(getActivity(), "Marking Full Present Failed", Toast.LENGTH_SHORT).show();
                            }
                            Log.i(TAG,"result- "+result);

                        } catch (JSONException e) {
                            progressStop();

                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjectReq);
    }
    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations; when no
     * fragment manager is available, as after detaching, nothing is shown.
     */
    private void progressStart(){
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction=null;
        if(getFragmentManager()!=null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if(fragmentTransaction!=null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes at most one ProgressBarDialog per call, found by tag, so each progressStart needs
     * its own progressStop.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        FragmentTransaction fragmentTransaction;
        if(getFragmentManager()!=null) {
            final ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            fragmentTransaction = getFragmentManager().beginTransaction();

            // Removes it at once, so the next answer finds another, and allows state loss so that a
            // late network callback after onSaveInstanceState does not throw.
            if (progressBarDialog != null) {
                fragmentTransaction.remove(progressBarDialog).commitNowAllowingStateLoss();
            }
        }
    }
    /**
     * Shown when an absence is confirmed offline; Continue checks again and either posts the
     * absence for the same position or shows this dialog once more, while Cancel just closes it.
     */
    public void useralert_present(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Do nothing, but close the dialog
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Do nothing
                        dialog.dismiss();
                        break;
                }
            }
        };

        // The retry keeps looping through this dialog until the device is online or the user
        // presses Cancel.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener(){
            @Override
            public void onClick (DialogInterface dialog,int which){
                if(checkinternet()){
                    markabsentees(position);

                }
                else {
                    useralert_present(position);
                }
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Shown when the spinner lists cannot be fetched offline; Continue repeats the check and, once
     * online, requests both lists again.
     */
    public void useralert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Do nothing, but close the dialog
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Do nothing
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Offline again, the same dialog is shown again, so the user can keep retrying until
        // connected or cancel.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener(){
            @Override
            public void onClick (DialogInterface dialog,int which){
                if(checkinternet()){
                    GET_JSON_DATA_CLASSDETAILS();//spinner
                    GET_JSON_DATA_YEAR();//spinner
                }
                else {
                    useralert();
                }
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Returns false when the fragment is detached; otherwise returns true if either the mobile or
     * the Wi-Fi network reports CONNECTED.
     */
    public boolean checkinternet(){
        ConnectivityManager connectivity = null;
        if(getActivity()!=null){
            connectivity= (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivity == null)
        {
            return false;
        }
        // a device may lack a mobile or wifi network entirely
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi networks are checked, so a connection of any other type makes this
        // return false.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
