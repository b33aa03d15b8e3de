/*
 * Fragment that lets staff pick an academic year and a class, lists the parent enquiries for that
 * pair, and lets them send a reply to an unanswered one. onCreateView checks connectivity, then
 * fetches the class list and the year list into two spinners through "~"-joined strings split into
 * parallel id and name arrays. Once both spinners hold a non-empty id, JSON_ENQUIRY fills
 * feedlist4 and installs a fresh animated adapter. Tapping a row opens a dialog and starts
 * Json_query_id, which fills the shared QUERY_ID and guardian fields that reply later posts; after
 * a successful reply the list is reloaded. Every request goes through addtoRequestQueue under the
 * tag "Enquiry", and onDestroy cancels that tag.
 */
package info.regin.yesenglishstaff.enquiry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Enquiry extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "Enquiry";
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built once when the fragment instance is created, so it carries the Global.Admin_id value of
     * that moment.
     */
    public String GET_JSON_DATA_URL_CLASSDETAILS = Global.url + "Class/ClassDetailsGetById?AdminId=" + Global.Admin_id;
    /**
     * Static, so it is built when the class is first loaded; AccademicId=0 is sent as part of the
     * query string.
     */
    public static final String GET_JSON_DATA_URL_YEAR = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Placeholder only; a full URL with ClassId, AccademicId and SubmitDate=0 is written here
     * before each JSON_ENQUIRY call.
     */
    String URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=";
    /**
     * Created lazily by getRequestQueue and cancelled and stopped in onDestroy.
     */
    public RequestQueue mRequestQueue;
    /**
     * spinner7 is filled with academic year names (aname) and spinner8 with class names (cname); a
     * selected position indexes the matching id array, aidd or cid.
     */
    Spinner spinner7,spinner8;
    String subject = "";
    /**
     * s_aid and scid start empty, so no enquiry list is requested until both spinners have
     * reported a selection with a non-empty id.
     */
    String s_aid = "";
    String scid = "";
    TextView et5;
    Button btn_s3;
    /**
     * feedlist4 holds one map per enquiry row, keyed by the JSON field names; it is swapped for a
     * new list before each load, so an adapter built earlier keeps the list it was given.
     */
    ArrayList<HashMap<String, String>> feedlist4,query_feed;
    SwipeRefreshLayout swipeLayout;

    /**
     * Accumulators that collect each response's fields joined by "~", reset at the start of every
     * response.
     */
    String accademic_id, accademic_time, class_Id, class_name, class_description, class_status;
    /**
     * Parallel arrays: cid[i] is the id of the class shown as cname[i], and aidd[i] the id of the
     * year shown as aname[i].
     */
    String[] cid, cname,aidd,aname;

    /**
     * Filled by Json_query_id for the row most recently tapped; reply reads QUERY_ID and the two
     * guardian fields when posting.
     */
    String QUERY_ID,QUERY_REPLYED_BY,STUDENT_GUARDIAN_NAME,STUDENT_GUARDIAN_NUMBER,QUERY_REPLYED_DATE;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /* Inflate the layout for this fragment */
        View inflate = inflater.inflate(R.layout.activity_enquiry, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Parent Enquiry");

        swipeLayout = inflate.findViewById(R.id.swipe_container2);
        // A pull-to-refresh gesture calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);

        spinner7 = inflate.findViewById(R.id.selectclass1);
        // Starts empty; GET_JSON_DATA_YEAR replaces it with an adapter over aname once the years
        // arrive.
        ArrayAdapter arrayFloor = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayFloor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(arrayFloor);

        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // aidd and aname come from the same response, so the position picked in aname
                // selects the matching year id.
                s_aid = aidd[pos];
                // The first spinner to report a selection only records its id; whichever arrives
                // second, or any later change, starts the load.
                if (!s_aid.equals("") && !scid.equals("")) {
                    URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
                    progressStart();
                    // A fresh list is needed because JSON_ENQUIRY appends to feedlist4; reusing
                    // the old one would repeat every row.
                    feedlist4 = new ArrayList<>();
                    JSON_ENQUIRY();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Class spinner, filled by GET_JSON_DATA_CLASSDETAILS with cname.
        spinner8 = inflate.findViewById(R.id.date2);
        ArrayAdapter arrayFloor1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayFloor1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(arrayFloor1);

        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Same rule as the year spinner: store the class id, then load only when both ids
                // are present.
                scid = cid[pos];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
                    feedlist4 = new ArrayList<>();
                    JSON_ENQUIRY();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An empty list before any load keeps the click guard's size check valid.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview_enquiry);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lookups need the network; when offline, useralert offers a Continue button that
        // retries them.
        if (checkinternet()) {
            GET_JSON_DATA_CLASSDETAILS();
            GET_JSON_DATA_YEAR();
        } else {
            useralert();
        }


        // Row taps open a dialog built from the tapped row's map in feedlist4.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Rows still on screen from an earlier load may lie beyond the current list.
                if (position >= feedlist4.size()) {
                    return;
                }
                // The dialog is untitled, cancelable, and stretched to full width with its height
                // wrapped to content.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_enquiry_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                // The row's id is captured now so the reply button can tell whether the async
                // detail fetch for this row has finished.
                final String rowQueryId = feedlist4.get(position).get("QUERY_ID");
                // Asynchronous: QUERY_ID and the guardian fields are filled only when the response
                // arrives, and until then they may hold another row's values.
                Json_query_id(position);

                final LinearLayout mLinearLayout = (LinearLayout) dialog.findViewById(R.id.linear);
                final LinearLayout mLinearLayout2 = (LinearLayout) dialog.findViewById(R.id.linear1);
                final LinearLayout mLinearLayout3 = (LinearLayout) dialog.findViewById(R.id.linear2);
                final TextView mTextView = (TextView) dialog.findViewById(R.id.date_text);
                final TextView mTextView2 = (TextView) dialog.findViewById(R.id.edit_name);
                final TextView mTextView3 = (TextView) dialog.findViewById(R.id.edit_rollno);
                final TextView mTextView4 = (TextView) dialog.findViewById(R.id.edit_title);
                final TextView mTextView5 = (TextView) dialog.findViewById(R.id.edit_desc);
                final TextView mTextView6 = (TextView) dialog.findViewById(R.id.get_replydate);

                // Status "0" shows the reply input section (linear1); status "1" shows the replied
                // section (linear2) and hides linear; any other value leaves the layout's default
                // visibility.
                String status_stud = feedlist4.get(position).get("QUERY_STATUS");
                if (status_stud.equals("0")) {
                    mLinearLayout2.setVisibility(View.VISIBLE);
                    mLinearLayout3.setVisibility(View.GONE);
                } else if (status_stud.equals("1")) {
                    mLinearLayout2.setVisibility(View.GONE);
                    mLinearLayout3.setVisibility(View.VISIBLE);
                    mLinearLayout.setVisibility(View.GONE);
                    String QUERY_REPLYED_DATE = feedlist4.get(position).get("QUERY_REPLYED_DATE");
                    // The server value separates date and time with "T"; the two parts are joined
                    // with a space for Global.longconversion. A value with no "T" gives a
                    // one-element array, and reading index 1 throws
                    // ArrayIndexOutOfBoundsException.
                    String[] reply_date = QUERY_REPLYED_DATE.split("T");
                    long reply_time = Global.longconversion(reply_date[0] + " " + reply_date[1]);
                    mTextView6.setText("Replied : " + Global.FormattedDate(reply_time));
                }

                // Submitted date for the pending section, parsed the same way as the reply date.
                String QUERY_SUBMITTED_DATE = feedlist4.get(position).get("QUERY_SUBMITTED_DATE");
                String[] subdate = QUERY_SUBMITTED_DATE.split("T");
                long subtime = Global.longconversion(subdate[0] + " " + subdate[1]);
                mTextView.setText(Global.FormattedDate(subtime));
                mTextView2.setText(feedlist4.get(position).get("STUDENT_FNAME"));
                mTextView3.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
                mTextView4.setText(feedlist4.get(position).get("QUERY_SUBJECT"));
                mTextView5.setText(feedlist4.get(position).get("QUERY_DESCRIPTION"));

                final Button mButton = (Button) dialog.findViewById(R.id.updatebutton);
                final EditText des = (EditText) dialog.findViewById(R.id.input_des);
                // Checks run in order: reply text present, details loaded for this row, then
                // connectivity.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (des.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "Enter your reply", Toast.LENGTH_SHORT).show();
                        } else if (!rowQueryId.equals(QUERY_ID)) {
                            Toast.makeText(getActivity(), "Loading enquiry, please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            if (checkinternet()) {
                                // The dialog closes before the POST; progressStart shows the
                                // loading dialog, which reply's callbacks remove.
                                dialog.dismiss();
                                query_feed = new ArrayList<>();
                                progressStart();
                                reply(des.getText().toString());

                            } else {
                                useralert();
                            }
                        }
                    }
                });

                final ImageView close = (ImageView) dialog.findViewById(R.id.image_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The replied section is filled whatever the status; visibility alone decides
                // which section the user sees.
                final TextView mTextView7 = (TextView) dialog.findViewById(R.id.text_date2);
                String SUB_DATE = feedlist4.get(position).get("QUERY_SUBMITTED_DATE");
                String[] subdate2 = SUB_DATE.split("T");
                long subtime2 = Global.longconversion(subdate2[0] + " " + subdate2[1]);
                mTextView7.setText(Global.FormattedDate(subtime2));

                final TextView mTextView8 = (TextView) dialog.findViewById(R.id.get_name);
                final TextView mTextView9 = (TextView) dialog.findViewById(R.id.get_rollno);
                final TextView mTextView10 = (TextView) dialog.findViewById(R.id.get_title);
                final TextView mTextView11 = (TextView) dialog.findViewById(R.id.get_desc);
                final TextView mTextView12 = (TextView) dialog.findViewById(R.id.get_reply);

                mTextView8.setText(feedlist4.get(position).get("STUDENT_FNAME"));
                mTextView9.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
                mTextView10.setText(feedlist4.get(position).get("QUERY_SUBJECT"));
                mTextView11.setText(feedlist4.get(position).get("QUERY_DESCRIPTION"));
                // For a pending row this shows whatever the list response held in QUERY_REPLY, but
                // that section stays hidden for status "0".
                mTextView12.setText("Reply  :  " + feedlist4.get(position).get("QUERY_REPLY"));

                final Button mButton5 = (Button) dialog.findViewById(R.id.buttonclose);
                mButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }));
        return inflate;
    }

    /**
     * Appends every entry of the "EnquiryList" array in the response to the current feedlist4,
     * then installs a new adapter over that list, so each caller must reset feedlist4 first. A
     * missing key makes getString throw JSONException; the loading dialog is then removed and the
     * previous adapter stays in place.
     */
    private void JSON_ENQUIRY() {

        final CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, URL_ENQUIRY,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray dataArray = response.getJSONArray("EnquiryList");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jobj = dataArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("QUERY_ID", jobj.getString("QUERY_ID"));
                        map.put("STUDENT_ROLL_NUMBER", jobj.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME", jobj.getString("STUDENT_FNAME"));
                        map.put("CLASS_NAME", jobj.getString("CLASS_NAME"));
                        map.put("QUERY_DESCRIPTION", jobj.getString("QUERY_DESCRIPTION"));
                        map.put("QUERY_SUBMITTED_DATE", jobj.getString("QUERY_SUBMITTED_DATE"));
                        map.put("QUERY_STATUS", jobj.getString("QUERY_STATUS"));
                        map.put("QUERY_REPLY", jobj.getString("QUERY_REPLY"));
                        map.put("QUERY_REPLYED_BY", jobj.getString("QUERY_REPLYED_BY"));
                        map.put("QUERY_REPLYED_DATE", jobj.getString("QUERY_REPLYED_DATE"));
                        map.put("QUERY_SUBJECT", jobj.getString("QUERY_SUBJECT"));
                        feedlist4.add(map);
                    }
                    // The loading dialog is removed before the adapter swap.
                    progressStop();
                    Enquiry_view_Adapter adapter = new Enquiry_view_Adapter(feedlist4, getActivity());
                    // Wraps the row adapter so rows scale in; setFirstOnly(false) animates rows
                    // every time they are bound, not only the first time, over 1000 ms.
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);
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
            // No body parameters; everything the server needs is in the query string of
            // URL_ENQUIRY.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches the single enquiry for the tapped row and stores its id, replier and guardian
     * details in the shared fields that reply posts.
     */
    private void Json_query_id(int position) {

        String url = Global.url + "Attendance/EnquiryGetById?QueryId=" + feedlist4.get(position).get("QUERY_ID");
        final CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing the fields first means a failed parse leaves QUERY_ID empty instead of
                // keeping the previous row's id, so the reply guard keeps rejecting.
                QUERY_ID = "";
                QUERY_REPLYED_BY = "";
                STUDENT_GUARDIAN_NAME = "";
                STUDENT_GUARDIAN_NUMBER = "";
                QUERY_REPLYED_DATE = "";
                try {
                    JSONObject quey_obj = response.getJSONObject("Enquiry");
                    QUERY_ID = quey_obj.getString("QUERY_ID");
                    QUERY_REPLYED_BY = quey_obj.getString("QUERY_REPLYED_BY");
                    STUDENT_GUARDIAN_NAME = quey_obj.getString("STUDENT_GUARDIAN_NAME");
                    STUDENT_GUARDIAN_NUMBER = quey_obj.getString("STUDENT_GUARDIAN_NUMBER");
                    QUERY_REPLYED_DATE = quey_obj.getString("QUERY_REPLYED_DATE");
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts a JSON body built from the params map; QUERY_REPLYED_BY is set to Global.Admin_id, not
     * the value fetched by Json_query_id.
     */
    private void reply(String get_msg) {

        String postUrl = Global.url + "Attendance/EnquiryReply";
        Map<String, String> params = new HashMap<>();
        params.put("QUERY_ID", QUERY_ID);
        params.put("QUERY_REPLYED_BY", Global.Admin_id);
        params.put("QUERY_REPLY", get_msg);
        params.put("STUDENT_GUARDIAN_NAME", STUDENT_GUARDIAN_NAME);
        params.put("STUDENT_GUARDIAN_NUMBER", STUDENT_GUARDIAN_NUMBER);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The loading dialog started by the reply button is removed first,
                            // whatever RESULT says.
                            progressStop();
                            String result = response.getString("RESULT");
                            // "1" reloads the list with the same URL_ENQUIRY so the row shows as
                            // replied; "0" reports failure; any other value only removes the
                            // loading dialog.
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Send successfully", Toast.LENGTH_SHORT).show();
                                progressStart();
                                feedlist4 = new ArrayList<>();
                                JSON_ENQUIRY();
                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Send failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException in) {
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
            // The body is sent with a JSON content type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * This method requests GET_JSON_DATA_URL_YEAR and fills spinner7 with academic years.
     */
    private void GET_JSON_DATA_YEAR() {
        // Both lookups share this pattern: GET, parse the array, join each field with "~", split
        // into arrays, and set a new spinner adapter.
        final CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_JSON_DATA_URL_YEAR,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset because this can run again through the Continue button in useralert;
                // without it the earlier years would be appended again.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray dataArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jobj = dataArray.getJSONObject(i);
                        // Each id is followed by "~"; for ids 3 and 4 the string becomes "3~4~",
                        // and split drops the trailing empty part, giving ["3","4"].
                        accademic_id += jobj.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jobj.getString("ACCADEMIC_TIME") + "~";
                    }

                    try {
                        // With an empty array the string is "", and "".split("~") returns [""], so
                        // the spinner shows one blank entry, s_aid stays "" and no enquiry load
                        // starts.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // Setting a new adapter lets the spinner report a selection, which feeds
                        // s_aid through the listener set in onCreateView.
                        ArrayAdapter adaa_ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner7.setAdapter(adaa_ad);
                    } catch (Exception e) {
                        Log.i(TAG,"Exception " + e);
                    }
                } catch (JSONException e) {
                    // The response may arrive after the fragment has detached, when getActivity
                    // returns null.
                    if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.",
                                Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the classes for Global.Admin_id; only the ids and names reach the spinner through cid
     * and cname.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        final CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_JSON_DATA_URL_CLASSDETAILS,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so a retry does not append to the previous response's text.
                class_name = "";
                class_Id = "";
                class_description = "";
                class_status = "";
                try {
                    JSONArray dataArray = response.getJSONArray("ClassList");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jobj = dataArray.getJSONObject(i);
                        class_Id += jobj.getString("CLASS_ID") + "~";
                        class_name += jobj.getString("CLASS_NAME") + "~";
                        class_description += jobj.getString("CLASS_DESCRIPTION") + "~";
                        class_status += jobj.getString("CLASS_STATUS") + "~";
                    }

                    try {
                        // The same split rules as for years hold: trailing "~" is dropped and an
                        // empty list yields a single "" id.
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        ArrayAdapter adaa_ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner8.setAdapter(adaa_ad);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.",
                                Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity().getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Binds one enquiry map per row; it reads only the list it was given, so swapping feedlist4
     * later does not change an adapter already attached.
     */
    public class Enquiry_view_Adapter extends RecyclerView.Adapter<Enquiry_view_Adapter.ViewHolder> {
        private static final String TAG = "Adapter";

        ArrayList<HashMap<String, String>> getjsonlist;
        public Enquiry_view_Adapter(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {
            this.getjsonlist = getjsonlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_enquiry_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The icon shows the subject's first letter in upper case; an empty subject makes
            // substring(0, 1) throw StringIndexOutOfBoundsException.
            holder.icon_text.setText(getjsonlist.get(position).get("QUERY_SUBJECT").substring(0, 1).toUpperCase());
            // The date is read from getjsonlist, the list this adapter was built with.
            String QUERY_SUBMITTED_DATE = getjsonlist.get(position).get("QUERY_SUBMITTED_DATE");
            // The date is split on "T" and parsed exactly as in the row dialog.
            String[] subdate = QUERY_SUBMITTED_DATE.split("T");
            long subtime = Global.longconversion(subdate[0] + " " + subdate[1]);
            final String subtext = Global.FormattedDate(subtime);
            holder.textview1.setText(subtext);

            // Status "0" is drawn as pending in a blue italic label with normal text; every other
            // status is drawn as replied in green with bold text.
            if (getjsonlist.get(position).get("QUERY_STATUS").equals("0")) {
                holder.textview2.setTextColor(Color.parseColor("#00c0ef"));
                holder.textview2.setTypeface(null, Typeface.ITALIC);
                holder.textview2.setText("Waiting for reply");
                holder.textview4.setText(getjsonlist.get(position).get("QUERY_SUBJECT"));
                holder.textview4.setTypeface(null, Typeface.NORMAL);
                holder.textview5.setText(getjsonlist.get(position).get("QUERY_DESCRIPTION"));
                holder.textview5.setTypeface(null, Typeface.NORMAL);
                holder.textview3.setText(getjsonlist.get(position).get("STUDENT_FNAME"));
                holder.textview3.setTypeface(null, Typeface.NORMAL);
            } else {
                // Each branch sets every typeface explicitly because recycled holders keep the
                // style from their previous row.
                holder.textview2.setTextColor(Color.parseColor("#00a65a"));
                holder.textview2.setTypeface(null, Typeface.ITALIC);
                holder.textview2.setText("Replied");
                holder.textview4.setText(getjsonlist.get(position).get("QUERY_SUBJECT"));
                holder.textview4.setTypeface(null, Typeface.BOLD);
                holder.textview5.setText(getjsonlist.get(position).get("QUERY_DESCRIPTION"));
                holder.textview5.setTypeface(null, Typeface.BOLD);
                holder.textview3.setText(getjsonlist.get(position).get("STUDENT_FNAME"));
                holder.textview3.setTypeface(null, Typeface.BOLD);
            }
        }

        @Override
        public int getItemCount() {
            // Logs the row count on each call.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }

        /**
         * Caches the row's text views so binding does not search the view tree each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            Button q_btn, q_btn1;
            TextView textview1, textview2, textview3, textview4,textview5, icon_text;

            public ViewHolder(View itemView) {
                super(itemView);
                icon_text = (TextView) itemView.findViewById(R.id.icon_text);
                textview1 = (TextView) itemView.findViewById(R.id.template1);
                textview2 = (TextView) itemView.findViewById(R.id.template2);
                textview3 = (TextView) itemView.findViewById(R.id.template3);
                textview4 = (TextView) itemView.findViewById(R.id.template4);
                textview5 = (TextView) itemView.findViewById(R.id.template5);
            }
        }
    }

    /**
     * Every request carries the "Enquiry" tag so onDestroy can cancel it; the retry policy uses
     * Global.timeoutms with zero retries, so each request is tried once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag("Enquiry");
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use with the fragment's activity, so the first call must
     * happen while the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag keeps Volley from delivering responses to listeners after the fragment
        // is gone; the queue is then stopped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("Enquiry");
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reloads only when both a year and a class id are known; the swipe spinner is stopped at once
     * because progressStart shows its own loading dialog.
     */
    @Override
    public void onRefresh() {
        if (!s_aid.equals("") && !scid.equals("")) {
            progressStart();
            URL_ENQUIRY = Global.url + "Attendance/EnquiryListGet?ClassId=" + scid + "&AccademicId=" + s_aid + "&SubmitDate=0";
            feedlist4 = new ArrayList<>();
            JSON_ENQUIRY();
        }
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations; when the
     * fragment has no FragmentManager nothing is shown.
     */
    private void progressStart() {
        final ProgressBarDialog mProgressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            mProgressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by ProgressBarDialog.TAG and removes it; commitAllowingStateLoss lets the
     * removal commit even after the activity state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            final ProgressBarDialog mProgressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(mProgressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Offers a retry of both spinner lookups; Continue runs the connectivity check again and shows
     * this alert once more if still offline, while Cancel only closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Returns false when the fragment is detached or no ConnectivityManager is available, and true
     * only when the mobile or Wi-Fi network reports CONNECTED; other network types are not
     * checked.
     */
    public boolean checkinternet() {
        ConnectivityManager connMgr = null;
        if (getActivity() != null) {
            connMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connMgr == null) {
            return false;
        }
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
