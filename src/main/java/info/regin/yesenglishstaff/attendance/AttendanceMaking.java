/*
 * Lets staff load the students of one class and academic year for today, mark chosen students
 * absent, mark already-absent ones present again, or mark a whole class fully present, all through
 * GET and POST calls to paths under Global.url. Year and class lists arrive first and fill the
 * spinners; the selected ids live in the shared fields s_aid and scid, and a load runs only once
 * both are non-empty. Each load rebuilds feedlist3 from the server and shows it in a fresh
 * Detailed_marking_view adapter. Checked rows add their position to mylist; the floating button
 * copies those rows into feedlist4, and confirming posts one absence per row. Every request goes
 * through addtoRequestQueue into one lazily created Volley queue tagged TAG, which onDestroy
 * cancels, and each progressStart is paired with a progressStop in the matching response or error
 * handler.
 */
package info.regin.yesenglishstaff.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
 * Implements SwipeRefreshLayout.OnRefreshListener so that pulling down the list calls onRefresh,
 * which reloads the students for the current class and year.
 */
public class AttendanceMaking extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "Attendance1";

    /**
     * Built when the fragment instance is created, so it takes the Global.url and Global.Admin_id
     * values of that moment; later changes to Global do not reach it.
     */
    public String GET_JSON_DATA_URL_CLASSDETAILS = Global.url+"Class/ClassDetailsGetById?AdminId="+Global.Admin_id;
    private RequestQueue mRequestQueue;
    /**
     * Static and final, so it is built once when the class loads, and it always asks with
     * AccademicId=0.
     */
    public static final String GET_JSON_DATA_URL_YEAR = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Static, so it is shared by every instance of this fragment; each load first replaces it with
     * the full URL for the selected class, year and today's date.
     */
    private static String GET_JSON_URL_STUDENT =Global.url+"Attendance/GetStudentsForAttendance?ClassId=";
    /**
     * Holds only the base path here; GET_JSON_DATA_PRESENT appends the attendance and student ids
     * and puts the base back after a response.
     */
    private static String GET_JSON_URL_PRESENT = Global.url+"Attendance/MarkPresent?AttendanceId=";
    String accademic_id,accademic_time;
    /**
     * Parallel arrays split from the year response; a spinner position indexes both, so aid[i] is
     * the id of the label aname[i]. They stay null until that response arrives.
     */
    String[] aid;
    String[] aname;
    CardView card1markpresent;
    /**
     * inputo is day-month-year with no zero padding and is used only to get the weekday name;
     * input02 is year-month-day plus midnight and is sent as AbsentDate. Day 5 of Calendar month
     * index 2 gives "5-3-<year>" and "<year>-3-5 00:00:00".
     */
    String inputo,input02;
    /**
     * feedlist3 holds one map per student in the shown list; feedlist4 holds only the roll number
     * and first name of the checked students, in the order they were checked, for the absence
     * confirmation dialog.
     */
    ArrayList<HashMap<String, String>> feedlist3,feedlist4;
    RecyclerView recyclerView,recyclerview1;
    RelativeLayout relativity1,relativity2;
    private RecyclerView.Adapter madapter,madapter2;
    /**
     * Positions in feedlist3 of the checked rows, kept as strings so that unchecking can remove
     * the same text value again.
     */
    ArrayList<String> mylist;
    private String STUDENT_ROLL_NUMBER;
    private String STUDENT_FNAME;
    /**
     * The absence confirmation dialog, kept in a field so that useralert_present can close it
     * after posting.
     */
    Dialog dialog;
    /**
     * spinner3 and spinner4 sit on the main screen and are filled with years and classes in turn;
     * the two dialog spinners point at the views of the most recently opened full present dialog.
     */
    Spinner spinner3,spinner4,spinner_dlog_cls,spinner_dlog_yr;
    private RecyclerView.LayoutManager layoutManager,layoutManager1;
    SwipeRefreshLayout swipeLayout;
    FloatingActionButton button4;
    /**
     * Build-up strings in which each server value is followed by "~"; they are split into arrays
     * once the whole response has been read.
     */
    String class_Id,class_name,class_description,class_status;
    TextView et2;
    /**
     * Parallel class arrays, indexed by spinner position like aid and aname.
     */
    String[] cid,cname;
    private static String post_url = Global.url+"Details/MarkAbsent";
    /**
     * dateto1 is the display form of today's date, shown in the full present dialog and in its
     * confirmation message.
     */
    String date,dateto1;
    /**
     * Rebuilt with all its query values just before each FULL_PRESENT_JSON call.
     */
    String fullpresenturl = Global.url+ "Attendance/MarkFullPresent?AccademicId=";
    /**
     * The empty string means "not chosen yet"; the main spinners, the full present dialog spinners
     * and onRefresh all read and write these same fields.
     */
    String scid="",scname="",s_aid="";
    /**
     * Class id and academic id that the displayed student list was requested with.
     */
    String shown_cid="",shown_aid="";

    /**
     * Fragments need a public constructor with no arguments so the framework can recreate them,
     * which is why this one stays empty.
     */
    public AttendanceMaking() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast to Dashboard requires the host activity to be a Dashboard; with any other host
        // it throws ClassCastException.
        View rootView = inflater.inflate(
                R.layout.newactivity_detailed_marking, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Attendance Marking");


        card1markpresent=(CardView)rootView.findViewById(R.id.card1markpresent);
        // Each tap builds a new full present dialog, fills it with today's date and asks the
        // server for its year and class lists again.
        card1markpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog hides the field of the same name, so the handlers below close
                // this full present dialog and not the absence one.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_activity_class_marking);
                // Copies the current window attributes first so that only width, height and
                // gravity change, making the dialog span the screen width.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                TextView dialog_title_txt=(TextView)dialog.findViewById(R.id.title_text);
                TextView select_date_markabsent=(TextView)dialog.findViewById(R.id.selectdate);
                // Reassigning the shared spinner fields makes the year and class responses that
                // follow fill this dialog's spinners.
                spinner_dlog_yr=(Spinner)dialog.findViewById(R.id.academic);
                spinner_dlog_cls=(Spinner)dialog.findViewById(R.id.selectclass);
                ImageView close_btn=(ImageView)dialog.findViewById(R.id.image_close);

                Button mark_absent=(Button)dialog.findViewById(R.id.mark_ab);
                // An empty adapter keeps the spinner usable until GET_JSON_DATA_YEAR replaces it
                // with the year labels.
                ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_dlog_yr.setAdapter(dataAdapter);
                spinner_dlog_yr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Writes the same s_aid that the main screen uses, so a year picked here
                        // also applies to later reloads of the main list.
                        s_aid = aid[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }

                });
                ArrayAdapter dataAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_dlog_cls.setAdapter(dataAdapter2);
                spinner_dlog_cls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // scname is set only by this dialog spinner; the main class spinner
                        // changes scid but leaves scname as it was.
                        scid = cid[position];
                        scname = cname[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                // Both date strings come from the same Calendar reading; MONTH is zero-based,
                // hence the +1.
                final Calendar cal2 = Calendar.getInstance();
                int dayo = cal2.get(Calendar.DAY_OF_MONTH);
                int montho = cal2.get(Calendar.MONTH) + 1;
                int yearo = cal2.get(Calendar.YEAR);
                inputo = dayo + "-" + montho + "-" + yearo;
                int day2 = cal2.get(Calendar.DAY_OF_MONTH);
                int month2 = cal2.get(Calendar.MONTH) + 1;
                int year2 = cal2.get(Calendar.YEAR);
                input02 = year2 + "-" + month2 + "-" + day2 + " 00:00:00";

                // SimpleDateFormat accepts numeric fields without zero padding when parsing, so
                // "5-3-<year>" parses under "dd-MM-yyyy"; d is needed only for the weekday name.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                Date d = null;
                try {
                    d = formatter.parse(inputo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // "EEE" gives the short weekday name in the device's default locale.
                SimpleDateFormat outFormat = new SimpleDateFormat("EEE");
                String day_name = outFormat.format(d);
                // input02 goes through the Global helpers to get dateto1, and the title reads
                // "<weekday>, <dateto1>".
                long longfecthText = Global.longconversion(input02);
                dateto1 = Global.FormattedDate2(longfecthText);
                select_date_markabsent.setText(""+day_name+", "+dateto1);
                // The calendar is set neither focusable nor clickable and no date listener is
                // attached, so the date sent by this dialog is always the current day.
                final CalendarView mcalendarview=(CalendarView)dialog.findViewById(R.id.calendarView1);
                mcalendarview.setFocusable(false);
                mcalendarview.setClickable(false);
                // Closing the dialog also reloads the main list with whatever class and year the
                // dialog left in scid and s_aid, using today's date as yyyy/MM/dd; unlike the
                // spinner handlers, this path does not check for empty ids first.
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String todaydate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                        GET_JSON_URL_STUDENT = Global.url + "Attendance/GetStudentsForAttendance?ClassId=" + scid + "&AccademicId=" + s_aid + "&Date=" + todaydate;
                        // All three lists are reset before loading, because JSON_DATA_STUDENT
                        // appends to feedlist3 and treats a changed list identity as the sign that
                        // an older answer is stale.
                        feedlist3 = new ArrayList<>();
                        feedlist4 = new ArrayList<>();
                        mylist = new ArrayList<>();
                        progressStart();
                        JSON_DATA_STUDENT();

                    }
                });
                // Despite its id, this button asks for a full present confirmation for the whole
                // class.
                mark_absent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
                        // The message shows scname and dateto1 as they are when the button is
                        // tapped.
                        builder.setMessage("Mark Full Present to " + " " + scname + " " + "on" + " " +dateto1 + " ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {

                                        // The connection is checked only after the user confirms,
                                        // and the URL is rebuilt then, so it carries the ids
                                        // selected at that moment.
                                        if(checkinternet()){
                                            dialog.dismiss();
                                            fullpresenturl = Global.url+ "Attendance/MarkFullPresent?AccademicId="+s_aid+"&ClassId="+scid+"&AbsentDate="+input02+"&AdminId="+Global.Admin_id+"&Dummy=0";
                                            Log.i(TAG, "url " + fullpresenturl);
                                            progressStart();
                                            FULL_PRESENT_JSON();

                                        }else{
                                            // The offline alert offers to reload the class and
                                            // year lists; it does not repeat the full present
                                            // request.
                                            useralert();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // This dialog parameter is the confirmation alert, so
                                        // cancelling closes only it and leaves the full present
                                        // dialog open.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("");
                        alertDialog.show();
                    }
                });
                // The dialog asks for its spinner data again each time it opens; both answers
                // arrive later and replace the placeholder adapters.
                if(checkinternet())
                {
                    GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();
                }else{
                    useralert();
                }

                dialog.show();

            }
        });
        // Pulling down this layout calls onRefresh.
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // Set here so that the floating button sees an empty list, not null, when tapped before
        // any students have loaded.
        mylist=new ArrayList<>();
        // The floating button opens the absence confirmation for the rows checked so far.
        button4= (FloatingActionButton)rootView.findViewById(R.id.mark_ab);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so that the offline retry in useralert_present can close
                // this dialog once it has posted.
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.abt_cfm_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                RelativeLayout done = (RelativeLayout) dialog
                        .findViewById(R.id.donebutton);
                ImageView image_done=(ImageView)dialog.findViewById(R.id.image_done);
                ImageView image_close=(ImageView)dialog.findViewById(R.id.image_close);
                // feedlist4 is rebuilt on every open, so opening the dialog twice does not list a
                // student twice.
                feedlist4=new ArrayList<>();
                final RecyclerView recyclerview1 = (RecyclerView) dialog.findViewById(R.id.rcycler_update);
                recyclerview1.setLayoutManager(new LinearLayoutManager(getActivity()));
                TextView title_txt = (TextView) dialog.findViewById(R.id.title_text);
                TextView noview = (TextView) dialog.findViewById(R.id.textno);

                // Each mylist entry is parsed back to an index into feedlist3; mylist ["2","0"]
                // gives feedlist4 rows for feedlist3 rows 2 and 0, in that order.
                if (mylist.size() > 0) {
                    for(int i=0;i<mylist.size();i++)
                {
                    String pos=mylist.get(i);
                    int mark_ab=Integer.parseInt(pos);
                    feedmethod(mark_ab);
                }}else{
                    done.setVisibility(View.GONE);
                    recyclerview1.setVisibility(View.GONE);
                    title_txt.setText("Detail View");
                    noview.setVisibility(View.VISIBLE);
                }
                image_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // markabsentees(i) reads feedlist4 at index i; because feedlist4 was built
                        // in mylist order, both lists have the same length and order.
                        if(checkinternet()){
                            if (mylist.size() > 0) {
                                for(int i=0;i<mylist.size();i++) {
                                    markabsentees(i);
                                    Log.i("Attendance1", "List No-" + feedlist4.get(i).get("STUDENT_ROLL_NUMBER"));
                                }
                                // Both lists are cleared only after every request has been queued,
                                // since markabsentees reads feedlist4 while building each request
                                // body.
                                mylist=new ArrayList<>();
                                feedlist4=new ArrayList<>();
                            }
                            dialog.dismiss();
                        }else{
                            // The offline alert repeats this same posting loop if the connection
                            // is back when the user taps Continue.
                            useralert_present();
                        }

                    }
                });
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // The adapter takes the feedlist4 list of this moment; clearing the field later
                // replaces it with a new list and leaves this one unchanged.
                AttendDialog_Adapter madapter = new AttendDialog_Adapter(feedlist4,getActivity());
                recyclerview1.setAdapter(madapter);

            }
        });




        // spinner3 is filled with year labels and sets s_aid; spinner4 is filled with class names
        // and sets scid.
        spinner3 = (Spinner) rootView.findViewById(R.id.classs1);
        spinner4 = (Spinner) rootView.findViewById(R.id.year1);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A Spinner reports its first item as selected once an adapter with items is set,
                // so when both the year and class answers have arrived, the first pair loads
                // without any tap.
                s_aid=aid[position];
                if(!s_aid.equals("") && !scid.equals("")) {
                    String todaydate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                    GET_JSON_URL_STUDENT = Global.url + "Attendance/GetStudentsForAttendance?ClassId=" + scid + "&AccademicId=" + s_aid + "&Date=" + todaydate;
                    progressStart();
                    // The lists are replaced before the call so the new load appends to an empty
                    // feedlist3 and any answer still in flight for the old list is discarded.
                    mylist = new ArrayList<>();
                    feedlist3 = new ArrayList<>();
                    feedlist4 = new ArrayList<>();
                    JSON_DATA_STUDENT();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
        // spinner4 starts with an empty adapter; GET_JSON_DATA_CLASSDETAILS replaces it with the
        // class names.
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(dataAdapter);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only scid changes here; scname, used in the full present message, is not updated
                // by this spinner.
                scid=cid[position];
                if(!s_aid.equals("") && !scid.equals("")) {
                    String todaydate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                    GET_JSON_URL_STUDENT = Global.url + "Attendance/GetStudentsForAttendance?ClassId=" + scid + "&AccademicId=" + s_aid + "&Date=" + todaydate;
                    progressStart();
                    mylist = new ArrayList<>();
                    feedlist3 = new ArrayList<>();
                    feedlist4 = new ArrayList<>();

                    JSON_DATA_STUDENT();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
        /*
            get the data from the JSON
        */
        if(checkinternet())
        {
            // The two requests run independently and may answer in either order; the student list
            // loads from whichever spinner handler runs last.
            GET_JSON_DATA_CLASSDETAILS();
            GET_JSON_DATA_YEAR();
        }else{
            useralert();
        }

        // Starts empty so that the floating button and the reload paths have a list to read before
        // the first load.
        feedlist3 = new ArrayList<>();


        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerview_attendance);
        layoutManager= new LinearLayoutManager(getActivity());
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //scrolling of Floating action button
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The floating button is hidden while the list moves vertically and appears again
                // below when scrolling stops.
                if(dy>0 || dy<0 && button4.isShown()){
                    button4.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SCROLL_STATE_IDLE means the list has stopped moving.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    button4.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        return rootView;
    }
    /**
     * Reads AccademicDetails, joins the ids and labels with "~", and splits them into aid and
     * aname. With no entries, "".split("~") gives one empty string, so the spinner shows a single
     * blank item, s_aid becomes "" and no student load starts.
     */
    private void GET_JSON_DATA_YEAR(){
        // Creating volley request obj
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_JSON_DATA_URL_YEAR,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        accademic_id="";
                        accademic_time="";

                        try{JSONArray feedArray = response.getJSONArray("AccademicDetails");

                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray
                                        .getJSONObject(i);
                                // Trailing "~" separators are dropped by split, so two entries
                                // "3~7~" give exactly ["3","7"].
                                accademic_id=accademic_id+feedObj.getString("ACCADEMIC_ID")+"~";
                                accademic_time =accademic_time+feedObj.getString("ACCADEMIC_TIME")+"~";

                            }
                            try {
                                aid = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner3.setAdapter(adapter);
                                // If the full present dialog has never been opened,
                                // spinner_dlog_yr is null, this call throws, and the catch below
                                // logs it after spinner3 already has its adapter.
                                spinner_dlog_yr.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }
                        }catch(JSONException ex)
                        {
                            // Reached when the AccademicDetails array or one of its fields is
                            // missing.
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only show a toast; the spinners keep their old
                // adapters.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String,String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                return params;
            }

        };


        // Adding request to request queue
        addtoRequestQueue(request);
    }
    /**
     * Reads ClassList and fills cid and cname the same way; only the id and name strings are reset
     * at the start and feed the spinners.
     */
    private void GET_JSON_DATA_CLASSDETAILS(){
        // Creating volley request obj
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_JSON_DATA_URL_CLASSDETAILS,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        class_name="";
                        class_Id="";
                        try{JSONArray feedArray = response.getJSONArray("ClassList");

                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray
                                        .getJSONObject(i);
                                class_Id=class_Id+feedObj.getString("CLASS_ID")+"~";
                                class_name =class_name+feedObj.getString("CLASS_NAME")+"~";
                                class_description=class_description+feedObj.getString("CLASS_DESCRIPTION")+"~";
                                class_status =class_status+feedObj.getString("CLASS_STATUS")+"~";

                            }
                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname);
                                spinner4.setAdapter(adapter);
                                // As with the year list, this throws while the full present dialog
                                // has not been opened yet, and the catch logs it after spinner4
                                // has been filled.
                                spinner_dlog_cls.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname));
                            } catch (Exception ex) {
                                Log.i(TAG, "Exception " + ex);

                            }
                        }catch(JSONException ex)
                        {
                            // Reached when the ClassList array or one of its fields is missing.
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
       public void onErrorResponse(VolleyError error) {
                // Shows only a toast; the class spinners keep what they had.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String,String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

        };


        // Adding request to request queue
        addtoRequestQueue(request);
    }

    /**
     * Adding request to the queue
     *
     * @param req
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets onDestroy cancel every request of this fragment; the retry policy uses
        // Global.timeoutms, makes no retries and has a backoff multiplier of 1.
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0,
                1f));

        getRequestQueue().add(req);
    }

    /**
     * Creating the new request queue is empty.
     *
     * @return
     */
    public RequestQueue getRequestQueue() {
        // Created on first use from the current activity; after onDestroy has cleared it, the next
        // request creates a new queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all requests tagged TAG, so their listeners are not called, then stops the
        // queue's threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Records the class and year this list is loaded for, and the feedlist3 object it will fill,
     * before the request is sent.
     */
    private void JSON_DATA_STUDENT() {
        // Creating volley request obj
        Log.i(TAG, "URL--" + GET_JSON_URL_STUDENT);
        // markabsentees posts shown_cid and shown_aid, so absences refer to the class and year
        // that produced the visible list even if a spinner changes afterwards.
        shown_cid = scid;
        shown_aid = s_aid;
        final ArrayList<HashMap<String, String>> target = feedlist3;
        CustomRequest request = new CustomRequest(Request.Method.GET,
                GET_JSON_URL_STUDENT,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A newer load has reset feedlist3 since this one was sent.
                        if (target != feedlist3) {
                            // A stale answer still closes one progress dialog, because every load
                            // opened one before it was sent.
                            progressStop();
                            return;
                        }
                        try {
                            Log.i(TAG, "Response--" + response.toString());
                            // Each student becomes a string map, and isChecked starts as "false"
                            // so that every row begins unchecked.
                            JSONArray arrayy = response.getJSONArray("StudentDetails");
                            for (int i = 0; i < arrayy.length(); i++) {
                                JSONObject object = arrayy.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<>();

                                hashmap.put("STUDENT_ID", object.getString("STUDENT_ID"));
                                hashmap.put("STUDENT_ROLL_NUMBER", object.getString("STUDENT_ROLL_NUMBER"));
                                hashmap.put("STUDENT_FNAME", object.getString("STUDENT_FNAME"));
                                hashmap.put("STUDENT_LNAME", object.getString("STUDENT_LNAME"));
                                hashmap.put("CLASS_SECTION", object.getString("CLASS_SECTION"));
                                hashmap.put("STUDENT_IMAGE", object.getString("STUDENT_IMAGE"));
                                hashmap.put("SESSION_ID", object.getString("SESSION_ID"));
                                hashmap.put("STUDENT_STATUS", object.getString("STUDENT_STATUS"));
                                hashmap.put("ABSENTS", object.getString("ABSENTS"));
                                hashmap.put("ATTENDANCE_ID", object.getString("ATTENDANCE_ID"));
                                hashmap.put("isChecked", "false");
                                // Appends to the list captured as target, which the check above
                                // has shown to be the current feedlist3.
                                feedlist3.add(hashmap);
                            }
                            progressStop();
                            // A new adapter per load holds the current feedlist3, so checkbox
                            // changes write straight into these rows.
                            madapter = new Detailed_marking_view(feedlist3);
                            recyclerView.setAdapter(madapter);
                        } catch (JSONException e) {

                            // On a malformed answer, rows already appended stay in feedlist3, but
                            // no new adapter is set, so the screen keeps its previous list.
                            progressStop();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load leaves the current list on screen and only closes the progress
                // dialog.
                progressStop();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {

                HashMap<String, String> params = new HashMap<>();


                return params;
            }

        };

        addtoRequestQueue(request);
    }

    /*
        Adding the students list in the HashMap..
        @parm it will pass as a position parameter
     */
    private void  feedmethod(int positionmark){
        // Copies only the roll number and first name of row positionmark of feedlist3, which is
        // all the confirmation dialog shows.
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("STUDENT_ROLL_NUMBER", feedlist3.get(positionmark).get("STUDENT_ROLL_NUMBER"));
        hashmap.put("STUDENT_FNAME", feedlist3.get(positionmark).get("STUDENT_FNAME"));

        feedlist4.add(hashmap);
    }
    /*
       Marking the students as absents....
       @parm it will pass as a position parameter
    */
    private void markabsentees(int i) {
        // Each call opens its own progress dialog and its response or error closes one, so posting
        // three students opens and closes three.
        progressStart();

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => "+cal.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy/MMM/dd");
        df.format(cal.getTime());
        // The absence date is always the current day, as yyyy/MM/dd.
        String todaydateabs = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        post_url = Global.url+"Details/MarkAbsent";
        // The body pairs the roll number from feedlist4 with the class and year the visible list
        // was loaded for, plus the id of the staff member marking.
        Map<String, String> params = new HashMap<>();
        params.put("STUDENT_ROLLNO", feedlist4.get(i).get("STUDENT_ROLL_NUMBER"));
        params.put("CLASS_ID", shown_cid);
        params.put("ACCADEMIC_ID", shown_aid);
        params.put("ATTENDANCE_MARKEDBY", Global.Admin_id);
        params.put("ABSENT_DATE", todaydateabs);
        // Turns the map into a JSON object with one string property per entry, sent as the POST
        // body.
        JSONObject postParams = new JSONObject(params);
        //Creating the jsonrequest object to submit the students data
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, post_url, postParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {

                            // Only SUCCESS, UPDATED, NOT_EXIST and FAILED produce a toast; any
                            // other RESULT value is ignored.
                            String result=response.getString("RESULT");
                            if (result.equals("SUCCESS")){
                                Toast.makeText(getActivity(), "Marked Absent", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("UPDATED")){
                                Toast.makeText(getActivity(), "Already Absent Marked", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("NOT_EXIST")){
                                Toast.makeText(getActivity(), "student not Found", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("FAILED")){
                                Toast.makeText(getActivity(), "marking Absent failed ", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Reached when RESULT is missing from the answer.
                            progressStop();
                            Log.e("Attendance1","Error-"+e.toString());
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Each failed post closes its own progress dialog and shows the same generic
                // toast.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                Log.i(TAG,"error "+e);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");

                return params;
            }
        };
        // Requests queued in one loop are sent independently, so their toasts may appear in any
        // order.
        addtoRequestQueue(jsObjRequest);
    }

    /*
      @parm it will pass as a position parameter
      for marking the student as a present when he is marked as a absent
   */
    // For marking Present
    private void GET_JSON_DATA_PRESENT(int pp) {
        // Needs the ATTENDANCE_ID and STUDENT_ID of row pp of feedlist3; both come from the last
        // student load.
        progressStart();
        GET_JSON_URL_PRESENT = Global.url+"Attendance/MarkPresent?AttendanceId="+feedlist3.get(pp).get("ATTENDANCE_ID")+"&StudentId="+feedlist3.get(pp).get("STUDENT_ID");

        CustomRequest request = new CustomRequest(Request.Method.GET,
                GET_JSON_URL_PRESENT,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();

                        try {

                            String result=response.getString("RESULT");
                            // The server reports a successful undo of the absence as DELETED.
                            if (result.equals("DELETED")){
                                Toast.makeText(getActivity(), "Successfully Marked Present", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("FAILED")){
                                Toast.makeText(getActivity(), "Marking Present Failed", Toast.LENGTH_SHORT).show();
                            }
                            // feedlist3 is cleared before the reload, because JSON_DATA_STUDENT
                            // appends, and mylist with it, as on every reload.
                            feedlist3 = new ArrayList<>();
                            // mylist is reset with feedlist3 because its positions refer to the
                            // list being replaced.
                            mylist = new ArrayList<>();
                            // Puts back the base path so the next call to this method appends
                            // fresh ids.
                            GET_JSON_URL_PRESENT = Global.url+"Attendance/MarkPresent?AttendanceId=";
                            String todaydate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                            GET_JSON_URL_STUDENT =Global.url+"Attendance/GetStudentsForAttendance?ClassId=";
                            // The reload uses the current scid and s_aid, not the shown_ values,
                            // so it follows any spinner change made since the last load.
                            GET_JSON_URL_STUDENT = GET_JSON_URL_STUDENT+ scid+ "&AccademicId=" + s_aid + "&Date=" + todaydate;

                                // The progress dialog from this request was closed above, so a new
                                // one is opened for the reload.
                                progressStart();
                                JSON_DATA_STUDENT();

                        } catch (JSONException e) {
                            // If RESULT is missing, the list is not reloaded.
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is not reloaded and the row keeps its present button.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String,String> getParams() {

                HashMap<String, String> params = new HashMap<>();


                return params;
            }

        };

        // Adding request to request queue
        addtoRequestQueue(request);
    }
/*
     Swipe to refresh: reloads the student list
 */
    @Override
    public void onRefresh() {
        // Reloads only when both a class and a year are chosen, and resets all three lists first,
        // as the spinner handlers do.
        if(!s_aid.equals("") && !scid.equals("")) {
            String todaydate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            GET_JSON_URL_STUDENT = Global.url + "Attendance/GetStudentsForAttendance?ClassId=" + scid + "&AccademicId=" + s_aid + "&Date=" + todaydate;
            feedlist3 = new ArrayList<>();
            feedlist4 = new ArrayList<>();

            mylist = new ArrayList<>();
            progressStart();
            JSON_DATA_STUDENT();
            // The swipe spinner is stopped at once; the progress dialog shows that the load is
            // still running.
            swipeLayout.setRefreshing(false);
        }else{
            swipeLayout.setRefreshing(false);
        }
                // Repeats the stop so that the swipe spinner ends on both branches.
                swipeLayout.setRefreshing(false);

    }
/*
    To full present functionality
 */

    private void FULL_PRESENT_JSON() {
        // Creating volley request obj
        CustomRequest request = new CustomRequest(Request.Method.GET,
                fullpresenturl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {

                            String result=response.getString("RESULT");
                            // RESULT "1" means marked, "-1" means already marked, "0" means
                            // failed; any other value shows no toast. The student list is not
                            // reloaded afterwards.
                            if (result.equals("1")){
                                Toast.makeText(getActivity(), "Successfully Full Present Marked", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("-1")){
                                Toast.makeText(getActivity(), "Already Full Present Marked", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("0")){
                                Toast.makeText(getActivity(), "Marking Full Present Failed", Toast.LENGTH_SHORT).show();
                            }
                            Log.i(TAG,"result- "+result);

                        } catch (JSONException e) {
                            // Reached when RESULT is missing from the answer.
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network failure closes the progress dialog opened before the request.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Empty, like the other GET requests here; all values travel in fullpresenturl.
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

        };

        // Adding request to request queue
        addtoRequestQueue(request);
    }

    /*
        Using this we can start progress Dialog
     */
    private void progressStart() {
        // Each call shows a new ProgressBarDialog under the same tag with slide animations; when
        // the fragment has no FragmentManager, nothing is shown.
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;

        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();

        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }
    /*
       Using this we can stop progress Dialog
    */
    public void progressStop() {
        // findFragmentByTag returns one dialog, so when several loads are running, each stop
        // removes one; starts and stops must stay paired, or a dialog stays on screen.
        Log.i(TAG,"Coming");
       if(getFragmentManager()!=null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitNowAllowingStateLoss runs the removal at once, so the next answer finds another
            // dialog, even from a network callback after the activity has saved its state.
            if (progressBarDialog != null)
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitNowAllowingStateLoss();
        }
    }
    /**
     * Shown when the absence confirmation is offline. Continue checks the connection again and
     * either posts every checked student and closes the absence dialog, or shows this alert again;
     * Cancel only closes it.
     */
    public void useralert_present(){
        final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Check your Internet");
        ab.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                if(checkinternet())
                {
                    // Same loop as the done button: index i addresses feedlist4, which holds the
                    // checked rows in mylist order.
                    if (mylist.size() > 0) {
                        for(int i=0;i<mylist.size();i++) {
                            markabsentees(i);
                            Log.i("Attendance1", "List No-" + feedlist4.get(i).get("STUDENT_ROLL_NUMBER"));
                        }
                        mylist=new ArrayList<>();
                        feedlist4=new ArrayList<>();
                    }
                    // This closes the dialog field, which is the absence confirmation dialog the
                    // user tapped done in.
                    dialog.dismiss();
                }else{
                    useralert_present();                }

            }
        });
        ab.setNegativeButton("Cancel",null);

        AlertDialog alertDialog = ab.create();

        alertDialog.show();
    }

    /**
     * Shown when a load finds no connection. Continue retries the class and year requests if the
     * connection is back, or shows this alert again; Cancel closes it and loads nothing.
     */
    public void useralert(){
        final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Check your Internet");
        ab.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if(checkinternet())
                {
                    // Only the spinner lists are requested again; a student list loads afterwards
                    // through the spinner selection handlers.
                    GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();
                }else{
                    useralert();
                }

            }
        });
        ab.setNegativeButton("Cancel",null);

        AlertDialog alertDialog = ab.create();

        alertDialog.show();
    }
    /*
       To check whether the internet connection is available or not
     */
    public boolean checkinternet(){
        ConnectivityManager cm = null;
        if(getActivity()!=null){
            cm =
                    (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(cm!=null){
            // The mobile network is checked first; on success the Wi-Fi check below is skipped.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(info!=null && info.getState()== NetworkInfo.State.CONNECTED){
                return true;
            }
            NetworkInfo info2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(info2!=null && info2.getState()== NetworkInfo.State.CONNECTED){
                return true;
            }else
                return  false;
        }
        return  false;
    }
    /*
        This works on RecyclerView in which it displays list of Absent marking students
    */
    public class AttendDialog_Adapter extends RecyclerView.Adapter<AttendDialog_Adapter.ViewHolder> {

        /**
         * Refers to the list passed to the constructor, which hides the fragment's feedlist4 field
         * inside this adapter.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public AttendDialog_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {

            this.feedlist4 = feedlist4;

        }

        // Provide a reference to the view for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            /*
                   To inflate the textviews
                */
            TextView textview1;
            /**
             * Both views come from the abt_cfm_recview row layout.
             */
            TextView textview2;
            TextView textview3;
            /**
             * Looks up the row views once per holder, so binding only sets their text.
             */
            public ViewHolder(View v) {
                super(v);
                /*
                   To inflate the Textviews
                */
                textview1 = (TextView) v.findViewById(R.id.update1);
                textview2 = (TextView) v.findViewById(R.id.update2);
                textview3 = (TextView) v.findViewById(R.id.update3);

            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public AttendDialog_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view


            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.abt_cfm_recview, parent, false);

            /*
                   to call the view holder class
                */
            return new ViewHolder(v);
        }

        //Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            // The roll number is shown with a "Roll.No : " prefix.
            holder.textview2.setText("Roll.No : "+feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));


        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The row count follows the list given at construction, so the dialog shows exactly
            // the rows copied from the checked students.
            return feedlist4.size();
        }
    }
 /*
       This works on RecyclerView in which it displays list of  marking students
    */
    public class Detailed_marking_view extends RecyclerView.Adapter<Detailed_marking_view.ViewHolder>{

        /**
         * Hides the fragment's TAG, so log lines from this adapter use "Adapter".
         */
        private static final String TAG = "Adapter";
        /**
         * This holds the feedlist3 reference passed in. Writes to it change the
         * outer feedlist3 rows.
         */
        ArrayList<HashMap<String, String>> feedlist;
        //Constructor
        public Detailed_marking_view(ArrayList<HashMap<String, String>> feedlist_paramter) {
            // Keeps the list object itself, so rows and flags written here are seen through
            // feedlist3 until the next load replaces it.
            feedlist = feedlist_paramter;
        }

        /**
         * Holds the row views: the two texts, the absence checkbox, a switch that stays hidden,
         * and the mark present button.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /*
                To inflate the textviews
             */
            TextView textview1;
            TextView textview2;
            CheckBox check1;
            Switch switch1;
            Button present;
            public ViewHolder(View v) {
                super(v);
                /*
                To inflate the Textviews
                 */
                textview1 = (TextView) v.findViewById(R.id.parent1);
                textview2 = (TextView) v.findViewById(R.id.parent2);
                check1=(CheckBox)v.findViewById(R.id.checkbox);
                switch1=(Switch)v.findViewById(R.id.switch1);
                present=(Button)v.findViewById(R.id.mark_present);
            }

        }
    /*
        ViewHolder
    */
        @Override
        public Detailed_marking_view.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view


            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_attendance_marking, parent, false);

            /*
                To call the view holder class
             */

            return new ViewHolder(v);
        }
        /*
            Positioning the data in the view
          */
        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            holder.switch1.setVisibility(View.GONE);
            // Every row hides the switch; rows with absences then hide the checkbox as well.
            holder.check1.setVisibility(View.VISIBLE);
            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No : "+feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            // The checkbox state comes from the row's isChecked flag, so a row bound again shows
            // what the user last chose.
            boolean isChecked = !feedlist.get(position).get("isChecked").equals("false");
            Log.i(TAG, "Good-" + feedlist.get(position).get("ABSENTS"));
            // ABSENTS "0" means no absence is recorded for today, so the row can be checked; any
            // other value shows the present button instead.
            if(feedlist.get(position).get("ABSENTS").equals("0")) {
                holder.present.setVisibility(View.GONE);
                // The state is restored before this bind's listener is attached, so a new holder
                // does not add its position to mylist while being set up.
                holder.check1.setChecked(isChecked);
                holder.check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking writes "true" into the row and adds the position as a string;
                        // unchecking writes "false" and removes that same string, so checking row
                        // 2 gives mylist ["2"] and unchecking it gives [].
                        if (buttonView.isChecked()) {
                            feedlist.get(position).put("isChecked", "true");
                            buttonView.setChecked(true);
                            mylist.add(String.valueOf(position));
                        } else {
                            feedlist.get(position).put("isChecked", "false");
                            buttonView.setChecked(false);
                            //Removing item in position
                            mylist.remove(String.valueOf(position));
                        }

                    }
                });
            }else{
                // Rows that already have an absence offer only the undo button.
                holder.present.setVisibility(View.VISIBLE);
                holder.check1.setVisibility(View.GONE);
                holder.present.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection this shows the alert that reloads the spinner
                        // lists; the present request is not queued.
                        if(checkinternet()){
                            Log.i(TAG, "Abstees-" + feedlist3.get(position).get("ABSENTS"));
                            // The position indexes feedlist3, which is the list this adapter shows
                            // until the next load.
                            GET_JSON_DATA_PRESENT(position);
                        }else{
                            useralert();
                        }
                    }
                });
            }
        }
        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count comes from the list passed in, which a reload does not empty.
            return feedlist.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives every row its own type, so
            // RecyclerView never reuses a holder for another position, and each checkbox listener
            // stays tied to the row it was bound for.
            return position;
        }
    }

}
