/*
 * Shows a staff member the parent enquiries for one class and academic year, and lets them reply.
 * On creation it queues a class-list request and a year-list request back to back, which may
 * answer in either order. Each response fills one spinner. Once both spinners hold a non-empty id,
 * the enquiry list is fetched into feedlist4 and shown through Enquiry_view_Adapter. Tapping a row
 * opens a dialog and fetches that enquiry's detail, which sets the shared QUERY_ID and guardian
 * fields that reply() posts; a successful reply reloads the list.
 */
package info.regin.yesenglishstaff.adminmodule.enquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so a pull-down reloads the list for the current class and year
 * selection.
 */
public class Enquiry extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "Enquiry";
    /**
     * Rows of the current enquiry list, one map per enquiry keyed by the JSON field names. Callers
     * replace it with a new list before each JSON_ENQUIRY call, because that method only appends.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    ArrayList<HashMap<String, String>> query_feed;
    RecyclerView recyclerView;
    /**
     * s_aid is the chosen academic-year id and starts empty, so no enquiry load runs until a year
     * is picked. The other two are "~"-joined buffers built while parsing the year response.
     */
    String s_aid = "", accademic_id, accademic_time;
    /**
     * Parallel arrays from the year response: aidd[i] is the id behind the spinner label aname[i].
     * They stay aligned only if no id or label contains "~".
     */
    String[] aidd, aname;
    /**
     * These are the class counterparts of the year buffers. scid is the chosen class id and, like
     * s_aid, must be non-empty before a load.
     */
    String class_name, class_Id, class_description, class_status, scid = "";
    /**
     * cid[i] is the id behind the spinner label cname[i].
     */
    String[] cname, cid;
    /**
     * Rebuilt from scid and s_aid before each first load, so the initial value, which lacks a
     * class id, is never requested as it stands.
     */
    String URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=", subject = "";
    /**
     * Set by Json_query_id from the tapped enquiry's detail. reply() sends QUERY_ID and the
     * guardian fields.
     */
    String QUERY_ID, QUERY_REPLYED_BY, STUDENT_GUARDIAN_NAME, STUDENT_GUARDIAN_NUMBER, QUERY_REPLYED_DATE;
    Button btn_s3;
    SwipeRefreshLayout swipeLayout;
    Spinner spinner7, spinner8;
    TextView et5;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * This is static final, so Global.Admin_id is read once, when the class is first initialised.
     * A later change to Admin_id does not reach this URL, so the class list request builds its own
     * from the current Admin_id.
     */
    public static final String GET_JSON_DATA_URL_CLASSDETAILS = Global.url + "Class/ClassDetailsGetById?AdminId=" + Global.Admin_id;
    // Year Spinner Values
    public static final String GET_JSON_DATA_URL_YEAR = Global.url + "Accademic/AccademicYearGet?AccademicId=0";

    /**
     * Created on first use by getRequestQueue and shut down in onDestroy.
     */
    public RequestQueue mRequestQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_enquiry, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Parent Enquiry");

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container2);
        // A pull-down calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);

        spinner7 = (Spinner) view.findViewById(R.id.selectclass1);
        // Starts empty; GET_JSON_DATA_YEAR replaces it with the year labels. Until then there is
        // no item, so the listener cannot fire while aidd is still null.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(stringArrayAdapter);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aidd because the adapter was built from aname, the array
                // aligned with it. Setting a non-empty adapter selects position 0, so the first
                // year is taken without user action.
                s_aid = aidd[position];
                // Both ids are needed. Whichever spinner is filled second passes this check and
                // triggers the first load.
                if (!s_aid.equals("") && !scid.equals("")) {
                    URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
                    progressStart();
                    // A fresh list is required because JSON_ENQUIRY appends to feedlist4.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    JSON_ENQUIRY();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner8 = (Spinner) view.findViewById(R.id.date2);
        // Starts empty; GET_JSON_DATA_CLASSDETAILS replaces it with class names aligned with cid.
        ArrayAdapter<String> stringArrayAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        stringArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(stringArrayAdapter1);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the year spinner, keyed by the class id.
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    JSON_ENQUIRY();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list starts empty, so a tap before the first load returns early.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_enquiry);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without a network, useralert offers a retry of both lookups instead.
        if (checkinternet()) {
            GET_JSON_DATA_CLASSDETAILS();
            GET_JSON_DATA_YEAR();
        } else {
            useralert();
        }

        // Each tap builds a new dialog from feedlist4 at that position and starts a detail
        // request. Nothing is cached between taps.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Rows still on screen from an earlier load may lie beyond the current list.
                if (position >= feedlist4.size()) {
                    return;
                }
                // Captured now so the reply button can check that the detail fetched later belongs
                // to this enquiry.
                final String openedId = feedlist4.get(position).get("QUERY_ID");

                final Dialog dialog = new Dialog((getActivity()));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_enquiry_dialog);

                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                // Copying the window's attributes first keeps its other settings. Only width,
                // height and gravity change, so the dialog spans the screen width.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);

                // The detail request is asynchronous. QUERY_ID and the guardian fields are set
                // only when its response arrives. A reply is sent only once QUERY_ID matches this
                // enquiry.
                Json_query_id(position);

                final LinearLayout linear = dialog.findViewById(R.id.linear);
                LinearLayout linear1 = dialog.findViewById(R.id.linear1);
                final LinearLayout linear2 = dialog.findViewById(R.id.linear2);

                final TextView date_text = dialog.findViewById(R.id.date_text);
                final TextView edit_name = dialog.findViewById(R.id.edit_name);
                final TextView edit_rollno = dialog.findViewById(R.id.edit_rollno);
                final TextView edit_title = dialog.findViewById(R.id.edit_title);
                final TextView edit_desc = dialog.findViewById(R.id.edit_desc);
                final TextView get_replydate = dialog.findViewById(R.id.get_replydate);

                String QUERY_STATUS = feedlist4.get(position).get("QUERY_STATUS");
                // Status "0" shows the reply form (linear1). Status "1" shows the answered view
                // (linear2) and also hides linear. Any other value leaves the layout's default
                // visibility.
                if (QUERY_STATUS.equals("0")) {
                    linear1.setVisibility(View.VISIBLE);
                    linear2.setVisibility(View.GONE);

                } else if (QUERY_STATUS.equals("1")) {
                    linear1.setVisibility(View.GONE);
                    linear2.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);

                    // The server timestamp is split at "T", and the date and time parts are joined
                    // with a space for Global.longconversion. This needs at least one "T", since
                    // index 1 does not exist otherwise.
                    String[] replydate1 = feedlist4.get(position).get("QUERY_REPLYED_DATE").split("T");
                    long replydate2 = Global.longconversion(replydate1[0] + " " + replydate1[1]);
                    get_replydate.setText("Replied : " + Global.FormattedDate(replydate2));
                }

                // Same split as above, for the submission date. Any text after a second "T" is
                // dropped.
                String[] regular1 = feedlist4.get(position).get("QUERY_SUBMITTED_DATE").split("T");
                String text = regular1[0] + " " + regular1[1];
                long longconversion = Global.longconversion(text);

                String dateFormat = Global.FormattedDate(longconversion);
                date_text.setText(dateFormat);

                edit_name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
                edit_rollno.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
                edit_title.setText(feedlist4.get(position).get("QUERY_SUBJECT"));
                edit_desc.setText(feedlist4.get(position).get("QUERY_DESCRIPTION"));

                final Button updatebutton = dialog.findViewById(R.id.updatebutton);
                final EditText input_des = dialog.findViewById(R.id.input_des);
                updatebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty text, then a detail mismatch, then
                        // connectivity. QUERY_ID differs from openedId while the detail request is
                        // pending, after it failed, or when it belongs to another tapped row.
                        String edittext = input_des.getText().toString();
                        if (edittext.equals("")) {
                            Toast.makeText(getActivity(), "Enter your reply", Toast.LENGTH_SHORT).show();
                        } else if (!openedId.equals(QUERY_ID)) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        } else if (checkinternet()) {
                            // The dialog closes before the request is sent. reply() then reads
                            // QUERY_ID and the guardian fields, which the check above tied to this
                            // enquiry.
                            dialog.dismiss();
                            query_feed = new ArrayList<HashMap<String, String>>();
                            progressStart();
                            reply(edittext);
                        } else {
                            useralert();

                        }
                    }
                });

                ImageView image_close = dialog.findViewById(R.id.image_close);
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Second Dialog For Replyed Data
                TextView text_date2 = dialog.findViewById(R.id.text_date2);
                // Both panes are filled whatever the status. Only the visibility set above decides
                // which one the user sees.
                String[] regular2 = feedlist4.get(position).get("QUERY_SUBMITTED_DATE").split("T");
                String text2 = regular2[0] + " " + regular2[1];
                long longconversion2 = Global.longconversion(text2);
                String dateFormat2 = Global.FormattedDate(longconversion2);
                text_date2.setText(dateFormat2);

                TextView get_name = dialog.findViewById(R.id.get_name);
                TextView get_rollno = dialog.findViewById(R.id.get_rollno);
                TextView get_title = dialog.findViewById(R.id.get_title);
                TextView get_desc = dialog.findViewById(R.id.get_desc);
                TextView get_reply = dialog.findViewById(R.id.get_reply);

                get_name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
                get_rollno.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
                get_title.setText(feedlist4.get(position).get("QUERY_SUBJECT"));
                get_desc.setText(feedlist4.get(position).get("QUERY_DESCRIPTION"));
                get_reply.setText("Reply  :  " + feedlist4.get(position).get("QUERY_REPLY"));

                Button buttonclose = dialog.findViewById(R.id.buttonclose);
                buttonclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        }));

        return view;
    }

    /**
     * Requests the list at URL_ENQUIRY and appends each element of "EnquiryList" to feedlist4 as a
     * map of eleven string fields. Callers must reset feedlist4 and show the progress dialog
     * first; every outcome below dismisses it. On success a new adapter is built over feedlist4
     * and swapped into the RecyclerView.
     */
    private void JSON_ENQUIRY() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                URL_ENQUIRY, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing array or field throws JSONException. Rows parsed before it stay in
                    // feedlist4, but no new adapter is set, so the previous one stays on screen.
                    JSONArray getarray = response.getJSONArray("EnquiryList");
                    for (int a = 0; a < getarray.length(); a++) {
                        JSONObject getobject = getarray.getJSONObject(a);
                        HashMap<String, String> get_feed_list = new HashMap<String, String>();
                        get_feed_list.put("QUERY_ID", getobject.getString("QUERY_ID"));
                        get_feed_list.put("STUDENT_ROLL_NUMBER", getobject.getString("STUDENT_ROLL_NUMBER"));
                        get_feed_list.put("STUDENT_FNAME", getobject.getString("STUDENT_FNAME"));
                        get_feed_list.put("CLASS_NAME", getobject.getString("CLASS_NAME"));
                        get_feed_list.put("QUERY_DESCRIPTION", getobject.getString("QUERY_DESCRIPTION"));
                        get_feed_list.put("QUERY_SUBMITTED_DATE", getobject.getString("QUERY_SUBMITTED_DATE"));
                        get_feed_list.put("QUERY_STATUS", getobject.getString("QUERY_STATUS"));
                        get_feed_list.put("QUERY_REPLY", getobject.getString("QUERY_REPLY"));
                        get_feed_list.put("QUERY_REPLYED_BY", getobject.getString("QUERY_REPLYED_BY"));
                        get_feed_list.put("QUERY_REPLYED_DATE", getobject.getString("QUERY_REPLYED_DATE"));
                        get_feed_list.put("QUERY_SUBJECT", getobject.getString("QUERY_SUBJECT"));
                        feedlist4.add(get_feed_list);
                    }

                    progressStop();
                    // The adapter keeps this list object. A later reset of feedlist4 to a new list
                    // does not reach it until the next adapter is set.
                    Enquiry_view_Adapter adapter = new Enquiry_view_Adapter(feedlist4, getActivity());

                    ScaleInAnimationAdapter animat = new ScaleInAnimationAdapter(adapter);
                    // With setFirstOnly(false), every bound row scales in, not only those in the
                    // first pass. Each animation runs 1000 ms with a slight overshoot.
                    animat.setFirstOnly(false);
                    animat.setDuration(1000);
                    animat.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animat);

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
        }
        ) {

            // No parameters are added; the class and year travel in the URL query string.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the detail of the row at position and overwrites the shared detail fields. Whichever
     * response arrives last wins, so a late answer for an earlier tap can replace them; the
     * openedId check in the reply button catches that.
     */
    private void Json_query_id(int position) {
        String enquiry_url = Global.url + "Attendance/EnquiryGetById?QueryId=" + feedlist4.get(position).get("QUERY_ID");

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                enquiry_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // All five fields are cleared first, so a parse failure leaves QUERY_ID empty and
                // the reply check fails instead of reusing an earlier id. A network error skips
                // this and keeps the earlier values, which the same check rejects unless they came
                // from this same enquiry.
                QUERY_ID = "";
                QUERY_REPLYED_BY = "";
                STUDENT_GUARDIAN_NAME = "";
                STUDENT_GUARDIAN_NUMBER = "";
                QUERY_REPLYED_DATE = "";
                try {
                    JSONObject getobject = response.getJSONObject("Enquiry");

                    QUERY_ID = getobject.getString("QUERY_ID");
                    QUERY_REPLYED_BY = getobject.getString("QUERY_REPLYED_BY");
                    STUDENT_GUARDIAN_NAME = getobject.getString("STUDENT_GUARDIAN_NAME");
                    STUDENT_GUARDIAN_NUMBER = getobject.getString("STUDENT_GUARDIAN_NUMBER");
                    QUERY_REPLYED_DATE = getobject.getString("QUERY_REPLYED_DATE");

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }
        ) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Posts the reply as a JSON body. QUERY_REPLYED_BY is the current Global.Admin_id, while
     * QUERY_ID and the guardian name and number come from the last detail response. RESULT "1"
     * reloads the list, "0" shows a failure toast, and any other value only dismisses the progress
     * dialog.
     */
    private void reply(String getquery_reply) {
        String reply_url = Global.url + "Attendance/EnquiryReply";
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("QUERY_ID", QUERY_ID);
        jsonParams.put("QUERY_REPLYED_BY", Global.Admin_id);
        jsonParams.put("QUERY_REPLY", getquery_reply);
        jsonParams.put("STUDENT_GUARDIAN_NAME", STUDENT_GUARDIAN_NAME);
        jsonParams.put("STUDENT_GUARDIAN_NUMBER", STUDENT_GUARDIAN_NUMBER);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                reply_url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The progress dialog is dismissed before RESULT is read. The success path
                    // opens a new one for the reload.
                    progressStop();
                    String get_result = response.getString("RESULT");
                    if (get_result.equals("1")) {
                        Toast.makeText(getActivity(), "Send successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        // URL_ENQUIRY still holds the class and year of the current list, so the
                        // reload shows the same selection including the new reply.
                        JSON_ENQUIRY();
                    } else if (get_result.equals("0")) {
                        Toast.makeText(getActivity(), "Send failed", Toast.LENGTH_SHORT).show();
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
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the body's JSON type and UTF-8 charset to match the posted JSONObject.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    private void GET_JSON_DATA_YEAR() {

        // This method fetches the academic-year URL and fills spinner7 (years).
        // GET_JSON_DATA_CLASSDETAILS fetches the class URL and fills spinner8 (classes).
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_JSON_DATA_URL_YEAR, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Buffers are reset on each response, so a retry from useralert does not append to
                // an earlier list.
                accademic_id = "";
                accademic_time = "";

                try {
                    JSONArray getarray = response.getJSONArray("AccademicDetails");
                    for (int a = 0; a < getarray.length(); a++) {
                        JSONObject getobject = getarray.getJSONObject(a);

                        // Each id and label ends in "~". Two entries give a buffer like "a~b~",
                        // and split drops the trailing empty piece, so each array has exactly one
                        // element per entry.
                        accademic_id = accademic_id + getobject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + getobject.getString("ACCADEMIC_TIME") + "~";

                    }

                    try {
                        // With no entries, each buffer is empty and split yields a single empty
                        // element. The spinner gets one blank item, and its empty id keeps the
                        // load guard closed.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");

                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner7.setAdapter(stringArrayAdapter);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    // getActivity() is null once the fragment is detached, and the toast is
                    // skipped then.
                    if (null != getActivity()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (null != getActivity()) {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };


        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Mirrors GET_JSON_DATA_YEAR for the class list. Ids and names are "~"-joined, split into cid
     * and cname, and the names become spinner8's items. This selects the first class and may start
     * the first load.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Global.url + "Class/ClassDetailsGetById?AdminId=" + Global.Admin_id, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                class_name = "";
                class_Id = "";
                class_description = "";
                class_status = "";

                try {
                    JSONArray getarray = response.getJSONArray("ClassList");
                    for (int a = 0; a < getarray.length(); a++) {
                        JSONObject getobject = getarray.getJSONObject(a);

                        // The same "~" rule holds: a class id or name containing "~" would shift
                        // cid against cname.
                        class_Id = class_Id + getobject.getString("CLASS_ID") + "~";
                        class_name = class_name + getobject.getString("CLASS_NAME") + "~";
                        class_description = class_description + getobject.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + getobject.getString("CLASS_STATUS") + "~";

                    }

                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner8.setAdapter(stringArrayAdapter);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    if (null != getActivity()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (null != getActivity()) {
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast
                            .LENGTH_SHORT).show();
                }
            }
        }
        ) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };


        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request gets the "Enquiry" tag so onDestroy can cancel it. The retry policy uses
     * Global.timeoutms as the timeout and zero retries, so each request is sent once, including
     * the reply POST.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag("Enquiry");
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue on first use from the host activity, so the first request needs the
     * fragment attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelled Volley requests deliver no callbacks, so no toast or view update runs after
        // destruction. stop() then halts the queue's dispatchers.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("Enquiry");
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reloads only when both a year and a class are chosen. The swipe indicator is cleared at
        // once whether or not a load started; the progress dialog shows the load instead.
        if (!s_aid.equals("") && !scid.equals("")) {
            progressStart();
            URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
            feedlist4 = new ArrayList<HashMap<String, String>>();
            JSON_ENQUIRY();
        }
        swipeLayout.setRefreshing(false);
    }

    /**
     * Binds enquiry maps to rows of adminnew_enquiry_view. It reads only the list it was
     * constructed with, and the Activity argument is not stored.
     */
    public class Enquiry_view_Adapter extends RecyclerView.Adapter<Enquiry_view_Adapter.ViewHolder> {

        private static final String TAG = "Adapter";
        ArrayList<HashMap<String, String>> getjsonlist;

        public Enquiry_view_Adapter(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {
            this.getjsonlist = getjsonlist;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adminnew_enquiry_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The icon shows the subject's first character in upper case, so each row needs a
            // non-empty subject.
            String string_q = getjsonlist.get(position).get("QUERY_SUBJECT").substring(0, 1);
            holder.icon_text.setText(string_q.toUpperCase());

            // Dates and class name are read from getjsonlist, like the other fields.
            String date1 = getjsonlist.get(position).get("QUERY_SUBMITTED_DATE");
            String[] regular = date1.split("T");
            String text = regular[0] + " " + regular[1];

            long longconversion = Global.longconversion(text);

            String dateFormat = Global.FormattedDate(longconversion);
            holder.textview4.setText(dateFormat);

            holder.textview2.setText(getjsonlist.get(position).get("CLASS_NAME"));

            // Status "0" marks an unanswered enquiry. Any other value is drawn as replied, with
            // the subject, description and name in bold.
            if (getjsonlist.get(position).get("QUERY_STATUS").equals("0")) {
                holder.textview3.setTextColor(Color.parseColor("#00c0ef"));
                holder.textview3.setTypeface(null, Typeface.ITALIC);
                holder.textview3.setText("Waiting for reply");

                holder.textview5.setText(getjsonlist.get(position).get("QUERY_SUBJECT"));
                holder.textview5.setTypeface(null, Typeface.NORMAL);
                holder.textview6.setText(getjsonlist.get(position).get("QUERY_DESCRIPTION"));
                holder.textview6.setTypeface(null, Typeface.NORMAL);
                holder.textview1.setText(getjsonlist.get(position).get("STUDENT_FNAME"));
                holder.textview1.setTypeface(null, Typeface.NORMAL);
            } else {
                holder.textview3.setTextColor(Color.parseColor("#00a65a"));
                holder.textview3.setTypeface(null, Typeface.ITALIC);
                holder.textview3.setText("Replied");

                holder.textview5.setText(getjsonlist.get(position).get("QUERY_SUBJECT"));
                holder.textview5.setTypeface(null, Typeface.BOLD);
                holder.textview6.setText(getjsonlist.get(position).get("QUERY_DESCRIPTION"));
                holder.textview6.setTypeface(null, Typeface.BOLD);
                holder.textview1.setText(getjsonlist.get(position).get("STUDENT_FNAME"));
                holder.textview1.setTypeface(null, Typeface.BOLD);
            }

        }

        @Override
        public int getItemCount() {
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4, icon_text, textview5, textview6;
            Button q_btn, q_btn1;

            /**
             * Looks up the seven text views once per holder, so binding does not search the row
             * again.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                icon_text = (TextView) itemView.findViewById(R.id.icon_text);
                textview1 = (TextView) itemView.findViewById(R.id.template1);
                textview2 = (TextView) itemView.findViewById(R.id.template2);
                textview3 = (TextView) itemView.findViewById(R.id.template3);
                textview4 = (TextView) itemView.findViewById(R.id.template4);
                textview5 = (TextView) itemView.findViewById(R.id.template5);
                textview6 = (TextView) itemView.findViewById(R.id.template6);
            }
        }
    }

    /**
     * Shows a fresh ProgressBarDialog under ProgressBarDialog.TAG with slide animations. Without a
     * fragment manager, as when the fragment is detached, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss lets this run
     * from a network callback even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i("Enquiry", "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    // Alert Dialog Users
    public void useralert() {
        // Offers a retry when offline. Continue repeats both lookups if a network is now up, or
        // shows this alert again; Cancel only closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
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
                // Retrying both lookups rebuilds their buffers and replaces both spinner adapters,
                // which reselects the first year and class.
                if (checkinternet()) {
                    GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();
                } else {
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public boolean checkinternet() {
        // Stays null while the fragment has no activity, so the method then returns false.
        ConnectivityManager connectivityManager = null;
        if (null != getActivity()) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Only the mobile and Wi-Fi networks count as being online.
        return connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) ||
                (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED));
    }
}
