/*
 * Lets staff view the leave requests for a chosen academic year and class, and approve or reject
 * each one. onCreateView wires the two spinners and the list, then, if a mobile or Wi-Fi
 * connection is up, loads the year and class lists that fill those spinners. Once both spinners
 * hold a non-empty id, a list load rebuilds Leave_Api, empties feedlist4 and fetches the rows,
 * which a freshly built adapter then shows. Tapping a row opens a detail dialog; pending leaves
 * offer approve and reject, which POST the row's ids and reload the list on success. All requests
 * share one lazily created Volley queue tagged with TAG, and most network calls open a
 * ProgressBarDialog that progressStop closes when the response or error arrives.
 */
package info.regin.yesenglishstaff.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture reruns the same list load the spinners
 * trigger; the host activity must be a Dashboard, since onCreateView casts getActivity() to it.
 */
public class Leave_note extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the log tag and as the tag on every queued request, so onDestroy can cancel all
     * of this fragment's requests by this one value.
     */
    String TAG = "Leave_api";
    public RequestQueue mRequestQueue;
    /**
     * Placeholder only: every path that calls JSON_LEAVE_LIST first rebuilds this URL with the
     * selected year and class ids, so this initial value is never requested.
     */
    String Leave_Api = Global.url+"Attendance/LeaveListGet?AccademicId=";
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Rows of the leave list, one map per leave, keyed by the server field names copied in
     * JSON_LEAVE_LIST. The field is replaced with a new empty list before each reload, while the
     * current adapter keeps a reference to the list it was built with.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    Spinner spinner5;
    Spinner spinner6;
    SwipeRefreshLayout swipeLayout;
    RelativeLayout relativy;
    /**
     * Built once when the fragment is constructed, so it uses whatever Global.Admin_id holds at
     * that moment.
     */
    String GET_JSON_DATA_URL_CLASSDETAILS = Global.url+"Class/ClassDetailsGetById?AdminId="+Global.Admin_id;
    String GET_JSON_DATA_URL_YEAR = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Tilde-joined accumulators filled by the year and class loaders and then split into the
     * arrays below.
     */
    String accademic_id,class_Id,accademic_time,class_name,class_description,leave_id,class_status;
    /**
     * aidd/aname and cid/cname are index-aligned pairs: position i of a spinner maps to aidd[i] or
     * cid[i], which holds as long as no id or name contains a tilde.
     */
    String[] aidd,aname,cid,cname;
    String id_acce,id_class;
    /**
     * Selected academic and class ids. Both start empty, and no list request is made until neither
     * is empty.
     */
    String s_aid="",scid="";
    Button button1,button2;
    TextView et3,et4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates activity_leave_note; the Dashboard cast on the next line sets the action bar
        // title.
        View view = inflater.inflate(R.layout.activity_leave_note, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Leave Note");
        spinner5 = (Spinner) view.findViewById(R.id.academic);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // The year spinner starts with an empty adapter; GET_JSON_DATA_YEAR later swaps in one
        // that holds the year names.
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner5.setAdapter(dataAdapter3);
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to a year id. With an empty year list, splitting ""
                // gives one empty string, so position 0 yields "" and the check below blocks any
                // request.
                s_aid = aidd[position];

                // Each spinner reports its first selection after being filled, so whichever of the
                // two lists arrives last triggers the first leave load; the listener that fires
                // earlier sees the other id still empty and does nothing.
                if (!s_aid.equals("") && !scid.equals("")) {
                    // The dates are fixed at 0 here, so only the year and class vary between
                    // requests.
                    Leave_Api = Global.url+"Attendance/LeaveListGet?AccademicId="+s_aid+"&ClassId="+scid+"&FromDate=0&Todate=0";

                    // Opens the progress dialog that JSON_LEAVE_LIST closes in each of its
                    // outcomes.
                    progressStart();
                    Log.i(TAG, "URL-"+Leave_Api);

                    // JSON_LEAVE_LIST appends to feedlist4, so it is replaced first to keep rows from
                    // the previous selection out of the new list.
                    feedlist4 = new ArrayList<>();
                    JSON_LEAVE_LIST();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // The class spinner likewise starts empty until GET_JSON_DATA_CLASSDETAILS fills it.
        spinner6 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner6.setAdapter(dataAdapter4);
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as the year spinner, this time against the class ids in cid.
                scid = cid[position];

                if (!s_aid.equals("") && !scid.equals("")) {
                    Leave_Api = Global.url+"Attendance/LeaveListGet?AccademicId="+s_aid+"&ClassId="+scid+"&FromDate=0&Todate=0";

                    progressStart();
                    Log.i(TAG, "URL-"+Leave_Api);

                    feedlist4 = new ArrayList<>();
                    JSON_LEAVE_LIST();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Starts empty so the tap bounds check has a list to test before anything has loaded.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_leavenote);
        layoutManager =  new LinearLayoutManager(getActivity());
        // Declares that the RecyclerView's own size does not change with its contents, which lets
        // it skip relaying out itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        // Without a mobile or Wi-Fi connection neither dropdown is requested; useralert offers a
        // retry that repeats these same two calls.
        if (checkinternet())
        {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        }
        else {
            useralert();
        }

        // A tap on a row opens a detail dialog for that leave; RecyclerItemClickListener resolves
        // each tap to an adapter position.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // feedlist4 is emptied when each reload starts, but the old rows stay on
                        // screen until the response arrives. A tap in that window finds size 0 and
                        // returns here instead of indexing an empty list.
                        if (position < 0 || position >= feedlist4.size()) {
                            return;
                        }

                        final Dialog dialog = new Dialog(getActivity());
                        // No title bar; because the dialog is cancelable, back or an outside tap
                        // also dismisses it.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.new_leavenote_dialogbox);
                        // Copies the dialog's current window attributes first so that only width,
                        // height and gravity change; the dialog then spans the screen width and
                        // wraps its height.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);

                        final LinearLayout linearlayout = (LinearLayout) dialog.findViewById(R.id.linear);
                        final LinearLayout linearlayout1 = (LinearLayout) dialog.findViewById(R.id.linear1);

                        final ImageView image=(ImageView) dialog.findViewById(R.id.image_close);
                        final TextView get_date2=(TextView)dialog.findViewById(R.id.text_date2);
                        final TextView get_status=(TextView)dialog.findViewById(R.id.text_status);
                        final TextView get_studentname=(TextView)dialog.findViewById(R.id.get_name);
                        final TextView get_rollno=(TextView)dialog.findViewById(R.id.get_rollno);
                        final TextView get_title=(TextView)dialog.findViewById(R.id.get_title);
                        final TextView get_desc=(TextView)dialog.findViewById(R.id.get_desc);
                        final TextView from_date=(TextView)dialog.findViewById(R.id.fromdate);
                        final TextView to_date=(TextView)dialog.findViewById(R.id.todate);
                        // The from and to date fields are for display only in this dialog.
                        from_date.setEnabled(false);
                        to_date.setEnabled(false);
                        final Button button1=(Button)dialog.findViewById(R.id.approved);
                        final Button button2=(Button)dialog.findViewById(R.id.notapproved);
                        final Button button3=(Button)dialog.findViewById(R.id.buttonclose);

                        // Each date string must contain a T between its date and time parts, since
                        // index 1 of the split is read.
                        final String date_string= feedlist4.get(position).get("LEAVE_SUBMITTED_DATE");

                        String[] second_split = date_string.split("T");
                        String first = second_split[0];
                        String second = second_split[1];

                        final String from_date_string= feedlist4.get(position).get("LEAVE_FROM_DATE");
                        String[] second_split1 = from_date_string.split("T");
                        String first1 = second_split1[0];
                        String second1 = second_split1[1];


                        final String to_date_string= feedlist4.get(position).get("LEAVE_TO_DATE");
                        String[] second_split2 = to_date_string.split("T");
                        String first2 = second_split2[0];
                        String second2 = second_split2[1];

                        // Date and time are rejoined with a space, so a value of the form
                        // dateTtime reaches Global.longconversion as "date time"; its long result
                        // is then formatted for display.
                        long unixseconds = Global.longconversion(first+" "+second);

                        long unixseconds1 = Global.longconversion(first1+" "+second1);

                        long unixseconds2 = Global.longconversion(first2+" "+second2);

                        // The submitted date goes through FormattedDate, while the from and to
                        // dates below go through FormattedDate2.
                        String date = Global.FormattedDate(unixseconds);

                        String from_date_text = Global.FormattedDate2(unixseconds1);

                        String to_date_text = Global.FormattedDate2(unixseconds2);


                        get_date2.setText(date);
                        // The roll number gets a label prefix; the name, subject and description
                        // are shown exactly as received.
                        get_studentname.setText(feedlist4.get(position).get("STUDENT_FNAME"));
                        get_rollno.setText("Roll.No : "+feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
                        get_title.setText(feedlist4.get(position).get("LEAVE_SUBJECT"));
                        get_desc.setText(feedlist4.get(position).get("LEAVE_DESCRIPTION"));

                        from_date.setText(from_date_text);
                        to_date.setText(to_date_text);

                        // Status 0 only colours the status text and leaves its wording as the
                        // layout sets it. Both action rows stay visible and the close button is
                        // hidden, so a pending leave is answered with approve or reject, or
                        // dismissed through the close image.
                        if (feedlist4.get(position).get("LEAVE_STATUS").equals("0"))
                        {
                            get_status.setTextColor((Color.parseColor("#00c0ef")));
                            button3.setVisibility(View.GONE);
                            linearlayout.setVisibility(View.VISIBLE);
                            linearlayout1.setVisibility(View.VISIBLE);
                        }
                        else if (feedlist4.get(position).get("LEAVE_STATUS").equals("1"))
                        {
                            // Decided leaves (1 approved, 3 rejected) hide both action rows and
                            // show only the close button; any other status value leaves visibility
                            // as the layout defines it.
                            get_status.setText("Approved");
                            get_status.setTextColor((Color.parseColor("#00a65a")));
                            linearlayout.setVisibility(View.GONE);
                            button3.setVisibility(View.VISIBLE);
                            linearlayout1.setVisibility(View.GONE);
                        }
                        else if (feedlist4.get(position).get("LEAVE_STATUS").equals("3"))
                        {
                            get_status.setText("Rejected");
                            get_status.setTextColor((Color.parseColor("#dd4b39")));
                            linearlayout.setVisibility(View.GONE);
                            button3.setVisibility(View.VISIBLE);
                            linearlayout1.setVisibility(View.GONE);
                        }

                        // Connectivity is checked before the dialog closes, so when offline the
                        // dialog stays open behind the alert and the user can try again.
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                if (checkinternet())
                                {
                                    dialog.dismiss();
                                    // The approve call reads the row's ids from the current
                                    // feedlist4 at this position when it builds its request.
                                    Approve_Api(position);
                                }
                                else {
                                    useralert();
                                }
                            }
                        });

                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                if (checkinternet())
                                {
                                    dialog.dismiss();
                                    unapprove_api(position);
                                }
                                else {
                                    useralert();
                                }
                            }
                        });

                        button3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();

                            }
                        });

                        // The close image dismisses the dialog whatever the status.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                })
        );
        return view;
    }

    /**
     * Fetches Leave_Api and appends each entry of the LeaveDetails array to feedlist4, so callers
     * must reset the list first. It assumes a progress dialog is open and closes it on success, on
     * a parse failure and on a network error alike.
     */
    private void JSON_LEAVE_LIST() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Leave_Api, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    Log.i(TAG, "response" + response);

                    // A missing LeaveDetails key, or a missing field in any row, raises
                    // JSONException, which skips the adapter update; rows parsed before the
                    // failure stay in feedlist4.
                    JSONArray ja = response.getJSONArray("LeaveDetails");

                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jo = ja.getJSONObject(i);

                        // Every value is stored in its string form, which is why LEAVE_STATUS is
                        // compared as text such as "0" elsewhere.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("LEAVE_ID", jo.getString("LEAVE_ID"));
                        hashMap.put("LEAVE_SUBJECT", jo.getString("LEAVE_SUBJECT"));
                        hashMap.put("LEAVE_DESCRIPTION", jo.getString("LEAVE_DESCRIPTION"));
                        hashMap.put("LEAVE_FROM_DATE", jo.getString("LEAVE_FROM_DATE"));
                        hashMap.put("LEAVE_TO_DATE", jo.getString("LEAVE_TO_DATE"));
                        hashMap.put("LEAVE_APPROVED_BY", jo.getString("LEAVE_APPROVED_BY"));
                        hashMap.put("STUDENT_FNAME", jo.getString("STUDENT_FNAME"));
                        hashMap.put("STUDENT_ROLL_NUMBER",  jo.getString("STUDENT_ROLL_NUMBER"));
                        hashMap.put("LEAVE_SUBMITTED_DATE", jo.getString("LEAVE_SUBMITTED_DATE"));
                        hashMap.put("CLASS_NAME",  jo.getString("CLASS_NAME"));
                        hashMap.put("LEAVE_STATUS", jo.getString("LEAVE_STATUS"));

                        feedlist4.add(hashMap);

                    }

                    progressStop();

                    // A new adapter is built on each load rather than notifying the old one, and
                    // it keeps a reference to the very list just filled.
                    Leave_note_Adapter mAdapter = new Leave_note_Adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(mAdapter);
                    // setFirstOnly(false) makes items animate every time they are bound, including
                    // when scrolling back, not only on first appearance; each scale-in lasts 1000
                    // ms with a slight overshoot.
                    alphaAdapter.setFirstOnly(false);
                    alphaAdapter.setDuration(1000);
                    alphaAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(alphaAdapter);

                } catch (JSONException e) {
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // No form parameters are sent; the filter ids travel in the Leave_Api query
                // string.
                return new HashMap<>();

            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Rejects the leave at this position by POSTing a JSON body built from that row, then reloads
     * the list when RESULT is "1".
     */
    private void unapprove_api(final int position) {

        progressStart();

        String url = Global.url + "Class/LeaveReject";

        Map<String, String> params = new HashMap();
        params.put("LEAVE_ID", feedlist4.get(position).get("LEAVE_ID"));
        params.put("LEAVE_SUBMITTED_DATE", feedlist4.get(position).get("CLASS_ID"));
        params.put("LEAVE_APPROVED_BY", feedlist4.get(position).get("LEAVE_APPROVED_BY"));
        params.put("STUDENT_GUARDIAN_NAME", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(position).get("STUDENT_ID"));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Closes the dialog opened for this request before RESULT is examined; a
                    // RESULT other than "1" or "0" changes nothing beyond that.
                    progressStop();
                    String Result = response.getString("RESULT");
                    if (Result.equals("1")) {
                        Toast.makeText(getActivity(), "Leave Rejected", Toast.LENGTH_SHORT).show();
                        // The reload opens a fresh progress dialog because JSON_LEAVE_LIST expects
                        // one to be open.
                        progressStart();
                        feedlist4 = new ArrayList<>();
                        JSON_LEAVE_LIST();

                    } else if (Result.equals("0")) {
                        Toast.makeText(getActivity(), " Unapproved failed", Toast.LENGTH_SHORT).show();
                    }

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
        }) {
            // Declares the request body as UTF-8 JSON in the headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        addtoRequestQueue(req);
    }

    /**
     * Approves the leave at this position the same way the reject call works, against the approve
     * endpoint; a failure here only closes the progress dialog, without the toast the reject path
     * shows.
     */
    private void Approve_Api(final int position) {

        progressStart();

        String url = Global.url + "Leave/LeaveAprove";

        Map<String, String> params = new HashMap();
        params.put("LEAVE_ID", feedlist4.get(position).get("LEAVE_ID"));
        params.put("LEAVE_SUBMITTED_DATE", feedlist4.get(position).get("CLASS_ID"));
        params.put("LEAVE_APPROVED_BY", feedlist4.get(position).get("LEAVE_APPROVED_BY"));
        params.put("STUDENT_GUARDIAN_NAME", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(position).get("STUDENT_ID"));
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressStop();
                    String Result = response.getString("RESULT");
                    if (Result.equals("1")) {
                        Toast.makeText(getActivity(), "Leave Approved", Toast.LENGTH_SHORT).show();
                        // Opens a new progress dialog for the reload, as the reject path does,
                        // since the one for this request was closed above.
                        progressStart();
                        feedlist4 = new ArrayList<>();
                        JSON_LEAVE_LIST();

                    } else if (Result.equals("0")) {
                        Toast.makeText(getActivity(), "Leave Approval failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    progressStop();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(req);
    }

    /**
     * Requests the year list from a fixed URL and turns the AccademicDetails array into parallel
     * id and label arrays; unlike the leave calls, it opens no progress dialog.
     */
    private void GET_JSON_DATA_YEAR() {
        // Loads the academic years into spinner5
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_JSON_DATA_URL_YEAR, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // The accumulators are reset for each response so a repeated load does not append
                // to the years from an earlier one.
                accademic_id = "";
                accademic_time = "";

                try {

                    JSONArray array = response.getJSONArray("AccademicDetails");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jo = array.getJSONObject(i);
                        // Each value is followed by a tilde, and split later drops the trailing
                        // empty piece: ids 5 and 7 give "5~7~", which splits to {"5","7"}.
                        accademic_id = accademic_id + jo.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jo.getString("ACCADEMIC_TIME") + "~";

                    }
                    try {

                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");

                        // Setting an adapter that has items lets spinner5 report its first
                        // selection, which reaches the listener in onCreateView with position 0.
                        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner5.setAdapter(dataAdapter3);

                    } catch (Exception ex)
                    {
                        Log.i(TAG, "Exception " + ex);
                    }

                } catch (JSONException e)
                {
                    // getActivity() is null once the fragment is detached, so in that case the
                    // toast is skipped rather than built without a context.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        //Adding our request to the queue
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the admin's class list into cid and cname, in the same way the year loader works, and
     * also opens no progress dialog.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        // Loads the class list into spinner6

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_JSON_DATA_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The name and id accumulators start empty for each response.
                class_name = "";
                class_Id ="";

                try {

                    JSONArray array = response.getJSONArray("ClassList");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jo = array.getJSONObject(i);
                        class_Id = class_Id + jo.getString("CLASS_ID") + "~";
                        class_name = class_name + jo.getString("CLASS_NAME") + "~";
                        class_description = class_description + jo.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + jo.getString("CLASS_STATUS") + "~";

                    }
                    try {

                        cid = class_Id.split("~");
                        cname = class_name.split("~");

                        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        // Replacing the adapter resets spinner6 to its first class, which fires
                        // the class listener and starts a leave load if a year is already chosen.
                        spinner6.setAdapter(dataAdapter4);

                    } catch (Exception ex)
                    {
                        Log.i(TAG, "Exception " + ex);
                    }

                } catch (JSONException e)
                {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        //Adding our request to the queue
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Every request goes through here: it is tagged for cancellation and gets Global.timeoutms as
     * its timeout with 0 retries, so each request is sent once and a timeout goes straight to the
     * error listener.
     */
    public <T> void addtoRequestQueue (Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Created lazily on first use from the hosting activity, then reused for all later requests
     * from this fragment.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels every queued or running request tagged TAG, so their listeners are not invoked, then
     * stops the queue's threads.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Pulling to refresh reloads the current year and class, but only when both are chosen.
     */
    @Override
    public void onRefresh() {
        if (!s_aid.equals("") && !scid.equals("")) {
            Leave_Api = Global.url+"Attendance/LeaveListGet?AccademicId="+s_aid+"&ClassId="+scid+"&FromDate=0&Todate=0";
            progressStart();

            feedlist4 = new ArrayList<>();
            JSON_LEAVE_LIST();
        }
        // The swipe indicator is cleared at once in every case, since the progress dialog stands
        // in for it during the load.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide-up and slide-down
     * animations; nothing is shown when the fragment has no FragmentManager.
     */
    private void progressStart()
    {
        ProgressBarDialog newFragment = new ProgressBarDialog();

        FragmentTransaction transaction = null;
        if (getFragmentManager() != null)
        {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null)
        {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG; commitAllowingStateLoss lets this run
     * from a response callback even after the activity's state was saved, where a plain commit
     * would throw.
     */
    public void progressStop()
    {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null)
        {
            ProgressBarDialog frag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    /**
     * Reports online only when the mobile or the Wi-Fi network is in the CONNECTED state; other
     * transports, a detached fragment and a missing ConnectivityManager all count as offline.
     */
    public boolean checkinternet()
    {
        ConnectivityManager conMgr = null;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        if (conMgr == null) {
            return false;
        } else {
            NetworkInfo infomobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo infoWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (((infomobile != null && infomobile.getState() == NetworkInfo.State.CONNECTED) || (infoWifi != null && infoWifi.getState() == NetworkInfo.State.CONNECTED))) {
                return true;
            } else
                return false;
        }
    }

    /**
     * Asks the user to check the connection. Continue runs the check again and either loads both
     * dropdowns or shows this alert again; Cancel only closes it.
     */
    public void useralert()
    {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        alertadd.setTitle("Check your Internet");
        alertadd.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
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

        alertadd.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Each Continue press runs the full check again, so every failed attempt opens a
                // fresh alert.
                if (checkinternet())
                {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();
                }
                else
                {
                    useralert();
                }
            }
        });

        alertadd.setNegativeButton("Cancel", null);

        AlertDialog dialog = alertadd.create();
        dialog.show();
    }

    /**
     * Binds each row map to one list item. It reads the list it was given rather than the
     * fragment's field, so resetting the fragment's feedlist4 does not affect it until a new
     * adapter is set.
     */
    public class Leave_note_Adapter extends RecyclerView.Adapter<Leave_note_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;


        public Leave_note_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_leave_note_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("LEAVE_SUBJECT"));
            holder.textview3.setText(feedlist4.get(position).get("LEAVE_DESCRIPTION"));

            // Only statuses 0, 1 and 3 get a label and colour, the same three the detail dialog
            // handles.
            if (feedlist4.get(position).get("LEAVE_STATUS").equals("0"))
            {
                holder.textview4.setTextColor((Color.parseColor("#00c0ef")));
                holder.textview4.setText("Waiting for approval");
            }
            else if (feedlist4.get(position).get("LEAVE_STATUS").equals("1"))
            {
                holder.textview4.setTextColor((Color.parseColor("#00a65a")));
                holder.textview4.setText("Approved");
            }
            else if (feedlist4.get(position).get("LEAVE_STATUS").equals("3"))
            {
                holder.textview4.setTextColor((Color.parseColor("#dd4b39")));
                holder.textview4.setText("Rejected");
            }

            // Same T split and conversion as the detail dialog, so every row needs a
            // LEAVE_SUBMITTED_DATE that contains a T.
            final String date_string= feedlist4.get(position).get("LEAVE_SUBMITTED_DATE");
            String[] second_split = date_string.split("T");
            String first = second_split[0];
            String second = second_split[1];
            long unix_seconds = Global.longconversion(first+" "+second);

            String date = Global.FormattedDate(unix_seconds);
            holder.textview5.setText(date);

        }

        @Override
        public int getItemCount() {
            // Counts the list held by this adapter, not the fragment's current field.
            return feedlist4.size();
        }

        // inner class to hold a reference to each item of RecyclerView
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2,textview3,textview4,textview5,textview6;

            /**
             * Looks up the five text views once per item view so that binding does not search the
             * layout again.
             */
            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);

                textview1 = (TextView) itemLayoutView.findViewById(R.id.template1);
                textview2 = (TextView) itemLayoutView.findViewById(R.id.template2);
                textview3 = (TextView) itemLayoutView.findViewById(R.id.template3);
                textview4 = (TextView) itemLayoutView.findViewById(R.id.template4);
                textview5 = (TextView) itemLayoutView.findViewById(R.id.template5);
            }
        }
    }
}
