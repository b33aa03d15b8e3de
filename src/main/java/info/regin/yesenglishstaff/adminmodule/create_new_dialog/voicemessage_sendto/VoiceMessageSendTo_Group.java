/*
 * Lets an admin pick an academic year and a group, lists that group's students with checkboxes,
 * and sends the message held in Global.message_id once for each ticked student. When the view is
 * created it fetches the year list and the group list in parallel to fill two spinners. Once both
 * spinners hold non-empty ids, each change of selection clears the rows and fetches the matching
 * students into feedlist4. Ticked rows are kept as position strings in mylist, which the row
 * checkboxes, the select-all box and the send button all share. All calls use one lazily built
 * Volley queue, and each student fetch and each send opens a progress dialog that its answer or
 * error closes.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageSendTo_Group extends DialogFragment {
    /**
     * Tag attached to every request this fragment queues; progressStop also uses it as its log
     * tag.
     */
    public static String TAG = "FullScreen_sendtoclasswise";

    Button cancel,send;
    CheckBox checkall;
    Toolbar toolbar;
    Spinner spinner7,spinner8;
    /**
     * One map per student row, keyed by the server's field names plus "ischecked" ("true" or
     * "false"). The adapter reads and writes these same maps, so a tick made in a row is seen here
     * directly.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Positions of ticked rows as decimal strings, e.g. "0" and "2". The send button parses each
     * one back to an index into feedlist4. This stays null until the first student list is
     * requested.
     */
    ArrayList<String> mylist;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerview;
    //lists
    String[] aidd,aname;
    /**
     * Selected academic id. While it is empty, the selection handlers skip the student fetch.
     */
    String s_aid="";
    /**
     * "~"-joined accumulators that are split into aidd (ids) and aname (labels). Index i of both
     * arrays describes the same year, so spinner position i maps to aidd[i].
     */
    String accademic_id,accademic_time;

    //cid and cname
    String[] cid,cname;
    /**
     * Selected group id, empty until the group spinner picks a non-empty entry; the same gate as
     * s_aid.
     */
    String scid="";
    /**
     * group_id and group_name are joined and split into the parallel arrays cid and cname, in the
     * same way as the year lists.
     */
    String group_id,group_name,group_status,group_type;

    /**
     * Every endpoint is built on Global.url. The two list URLs pass AccademicId=0, while
     * GET_Group_list is rebuilt with both selected ids before each student fetch.
     */
    String URL_MESSAGE= Global.url+"GroupVoice/SendMessageToGroup";
    String GET_URL_GROUP_LIST=Global.url+"Group/GroupListGet?AccademicId=0";
    String Get_AccademicDetails_url=Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    String GET_Group_list= Global.url+"Group/GroupStudentGet?AccademicId=";
    TextView spinnertitle1,spinnertitle2;

    private RequestQueue mRequestQueue;
    /**
     * True only while a row's listener unticks the select-all box, which tells the select-all
     * listener not to clear every row.
     */
    private boolean rowUnticking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it runs before the dialog is created, which is why it sits
        // in onCreate; it applies the full-screen theme.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send  to Group");

        spinnertitle1=view.findViewById(R.id.spinnertitle1);
        spinnertitle1.setText("academic");
        spinnertitle2=view.findViewById(R.id.spinnertitle2);
        spinnertitle2.setText("group");

        spinner7=view.findViewById(R.id.selectclass1);
        // The adapter starts empty and is replaced with the year labels when GET_JSON_Class_YEAR
        // answers, so onItemSelected can only fire after aidd exists.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(adapter);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aidd because the spinner shows aname, its parallel array.
                s_aid=aidd[position];

                // Waits until both ids are set, so whichever list loads second triggers the first
                // fetch. An empty year or group list splits to a single "" entry, whose selection
                // also stops here.
                if (s_aid.equals("") || scid.equals("")){
                    return;
                }
                else {
                    progressStart();
                    // A fresh list, selection and adapter clear the old rows at once. Replacing
                    // feedlist4 also marks any student request still in flight for the previous
                    // choice as stale (see JSON_PARENT_LIST).
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    madapter = new VoiceMessageSendTo_Group.Group_Adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                    // For example, s_aid "3" and scid "7" give Global.url +
                    // "Group/GroupStudentGet?AccademicId=3&GroupId=7".
                    GET_Group_list= Global.url+"Group/GroupStudentGet?AccademicId="+s_aid+"&GroupId="+scid;
                    JSON_PARENT_LIST(GET_Group_list);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner8=view.findViewById(R.id.date2);
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(adapter2);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cid because the spinner shows cname; after that, the gate and
                // reload match the year handler.
                scid=cid[position];

                if (s_aid.equals("") || scid.equals("")){
                    return;
                }
                else {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    madapter = new VoiceMessageSendTo_Group.Group_Adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                    GET_Group_list= Global.url+"Group/GroupStudentGet?AccademicId="+s_aid+"&GroupId="+scid;
                    JSON_PARENT_LIST(GET_Group_list);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //while clicked checkbox for all selection
        checkall=view.findViewById(R.id.checkall);
        // Ticks or clears every loaded row at once and keeps mylist in step with the ticks.
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the first student fetch both mylist and madapter are null, so either
                // branch throws and the catch below shows the toast.
                try {
                    if (isChecked){
                        // Adds only the positions that are missing. For example, with three rows
                        // and "1" already queued, only "0" and "2" are added, so no position is
                        // queued twice here.
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "true");
                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                        }
                        madapter.notifyDataSetChanged();

                        // The dialog shows after the rows are already ticked; being cancelable,
                        // dismissing it any way leaves the selection as it is.
                        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                        a_builder.setMessage("Do you want to select All?")
                                .setCancelable(true)
                                .setPositiveButton("close",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Positions are added as strings "0".."n-1", for example
                                        // "0","1","2" for three rows. This runs only when the
                                        // dialog's "close" button is pressed. The rows are already
                                        // marked checked and queued before the dialog shows, so
                                        // only missing positions are added here.
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                                        }
                                    }
                                });
                        AlertDialog alert = a_builder.create();
                        alert.setTitle("Select all");
                        alert.show();

                    }
                    else if (!rowUnticking) {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        for (int i=0; i<feedlist4.size(); i++)
                        {

                            // remove(String) is the Object overload, so it drops the first entry
                            // equal to the position string, not the element at index i.
                            mylist.remove(String.valueOf(i));
                        }
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getActivity(),"No Data for select",Toast.LENGTH_LONG).show();
                }
            }
        });

        send = view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs connectivity. When offline, useralert_resend offers to run the
                // same send loop again.
                if (checkinternet()) {
                    if (mylist != null && mylist.size() > 0) {
                        // One POST per ticked position, each opening its own progress dialog. For
                        // example, mylist "0","2" sends rows 0 and 2 as two separate requests.
                        for (int i = 0; i < mylist.size(); i++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    useralert_resend();
                }
            }
        });

        cancel = view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });

        //recyclerview
        feedlist4 = new ArrayList<>();
        recyclerview=(RecyclerView)view.findViewById(R.id.recyclerview_parent);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists load in parallel. The order of their answers does not matter because the
        // spinner handlers wait for both ids.
        if (checkinternet()){
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_GROUPLIST();
        }

        else {
            useralert();
        }

        return view;
    }

    /**
     * Removes this fragment with a normal commit; when no fragment manager is reachable, it does
     * nothing.
     */
    private void cancelUpload(){
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    //CustomRequest List of Student
    private void JSON_PARENT_LIST(String url) {
        // Remembers which list object this request was started for.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // A newer selection has replaced feedlist4, so this answer is stale. It only
                // closes its progress dialog and leaves the newer list alone.
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    // Parsing json object response
                    JSONArray feedArray = response.getJSONArray("GroupStudents");
                    // getString throws on any missing key, which ends parsing in the catch below;
                    // rows parsed before that point stay in feedlist4.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        HashMap<String, String> feedobj = new HashMap<String, String>();
                        feedobj.put("GROUP_NAME", feedObj.getString("GROUP_NAME"));
                        feedobj.put("STUDENT_ID", feedObj.getString("STUDENT_ID"));
                        feedobj.put("STUDENT_FNAME", feedObj.getString("STUDENT_FNAME"));
                        feedobj.put("STUDENT_MNAME", feedObj.getString("STUDENT_MNAME"));
                        feedobj.put("STUDENT_LNAME", feedObj.getString("STUDENT_LNAME"));
                        feedobj.put("STUDENT_FATHER_NAME", feedObj.getString("STUDENT_FATHER_NAME"));
                        feedobj.put("STUDENT_PHONE_NUMBER", feedObj.getString("STUDENT_PHONE_NUMBER"));
                        // New rows start unticked; the adapter treats any value other than "false"
                        // as ticked.
                        feedobj.put("ischecked","false");
                        feedobj.put("STUDENT_GUARDIAN_NAME", feedObj.getString("STUDENT_GUARDIAN_NAME"));
                        feedobj.put("STUDENT_GUARDIAN_NUMBER", feedObj.getString("STUDENT_GUARDIAN_NUMBER"));
                        feedobj.put("CLASS_NAME", feedObj.getString("CLASS_NAME"));
                        feedobj.put("ACCADEMIC_TIME", feedObj.getString("ACCADEMIC_TIME"));
                        feedlist4.add(feedobj);

                    }
                    progressStop();

                    //add to adapter
                    madapter = new VoiceMessageSendTo_Group.Group_Adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(madapter);
                    alphaAdapter.setFirstOnly(false);
                    alphaAdapter.setDuration(1000);
                    alphaAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerview.setAdapter(alphaAdapter);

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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    private void GET_JSON_Class_YEAR() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // Reset so that a retry from useralert starts from empty strings instead of
                // appending to the previous answer.
                accademic_id="";
                accademic_time="";

                try {
                    // Parsing json object response
                    JSONArray feedArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        // Builds "~"-joined strings. For example, ids "5" and "6" give "5~6~",
                        // which split turns into {"5","6"} because trailing empty strings are
                        // dropped.
                        accademic_id=accademic_id+feedObj.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+feedObj.getString("ACCADEMIC_TIME")+"~";
                    }
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    // The answer can arrive after the dialog is closed; without an activity the
                    // spinner is left untouched.
                    if (getActivity() != null)
                        spinner7.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_dropdown_item,aname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    private void GET_JSON_DATA_GROUPLIST() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_URL_GROUP_LIST, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // Reset so that a retry starts from empty strings; the ids and names then follow
                // the same join-and-split scheme as the years.
                group_name="";
                group_id="";

                try {
                    // Parsing json object response
                    JSONArray feedArray = response.getJSONArray("GroupList");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        group_id=group_id+feedObj.getString("GROUP_ID")+"~";
                        group_name=group_name+feedObj.getString("GROUP_NAME")+"~";
                        group_type=group_type+feedObj.getString("GROUP_TYPE")+"~";
                        group_status=group_status+feedObj.getString("GROUP_STATUS")+"~";
                    }
                    cid=group_id.split("~");
                    cname=group_name.split("~");
                    // Filling spinner8 fires its onItemSelected for position 0, which starts the
                    // student fetch if a year is already chosen.
                    if (getActivity() != null)
                        spinner8.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_dropdown_item,cname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Used for the three list loads. The timeout is 120000 ms (two minutes) with 0 retries, so a
     * timeout reaches the error listener once without resending.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and then shared by every load and send of this fragment instance;
        // creating it needs an attached activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * veiwpos is an index into feedlist4 taken from mylist. The body copies that row's group,
     * student, guardian and year fields, plus Global.message_id and Global.Admin_id.
     */
    private void makeJsonObjReq(int veiwpos) {
        // this dialog method for circle progress bar
        progressStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("MESSAGE_ID", Global.message_id);
        params.put("GROUP_NAME", feedlist4.get(veiwpos).get("GROUP_NAME"));

        params.put("STUDENT_ID", feedlist4.get(veiwpos).get("STUDENT_ID"));
        params.put("STUDENT_FNAME", feedlist4.get(veiwpos).get("STUDENT_FNAME"));

        params.put("STUDENT_GUARDIAN_NAME", feedlist4.get(veiwpos).get("STUDENT_GUARDIAN_NAME"));
        params.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(veiwpos).get("STUDENT_GUARDIAN_NUMBER"));

        params.put("ACCADEMIC_TIME", feedlist4.get(veiwpos).get("ACCADEMIC_TIME"));
        params.put("ADMIN_ID", Global.Admin_id);

        // The map becomes the JSON request body, sent as a POST to URL_MESSAGE.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL_MESSAGE, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Message", "postParam" + response);
                        // Closes one progress dialog per answer. This comes before the detach
                        // check, so the dialog is removed even when no toast can show.
                        progressStop();
                        if (getActivity() == null)
                            return;
                        try {
                            String result = response.getString("RESULT");
                            // Only "SUCCESS" and "FAILED" produce a toast; any other RESULT value
                            // shows nothing, and a missing RESULT key goes to the catch.
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();

                            } else if (result.equals("FAILED")) {
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the body as JSON for the server.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueues(jsonObjReq);
    }

    public <T> void addtoRequestQueues(Request<T> request) {
        request.setTag(TAG);
        // Same as addtoRequestQueue, except that sends take their timeout from Global.timeoutms.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    //Dialog:: Start and Stop Progress Dialog
    private void progressStart() {
        // Each call shows another ProgressBarDialog under the same tag, so several sends stack
        // several dialogs; each progressStop removes one of them.
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        else {
            ft=null;
        }
        if (ft != null) {
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        //this remove method using for circle progress bar
        if (getFragmentManager() != null) {
            ProgressBarDialog df = (ProgressBarDialog) getFragmentManager().
                    findFragmentByTag(ProgressBarDialog.TAG);
            // commitNowAllowingStateLoss closes the dialog at once, so the next answer finds
            // another, even from a network callback after the activity has saved its state.
            if (df != null)
                getFragmentManager().beginTransaction().remove(df).commitNowAllowingStateLoss();
        }
    }

    //ReTryAlert
    public void useralert_resend() {
        // When detached nothing shows. Continue runs the send loop again if online, or reopens
        // this alert if still offline; Cancel just closes it.
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Check your Internet");
            alertDialogBuilder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        if (mylist != null && mylist.size() > 0) {
                            for (int i = 0; i < mylist.size(); i++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        useralert_resend();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Retry alert for the first load: Continue fetches both spinner lists again if online, or
     * reopens itself if still offline.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Check your Internet");
            alertDialogBuilder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_Class_YEAR();
                        GET_JSON_DATA_GROUPLIST();
                    } else {
                        useralert();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    //Available Internet OR NO Network
    public boolean checkinternet() {
        // Stays null, so the method returns false, when the fragment has no activity.
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only the mobile and Wi-Fi states are checked; a device reachable only through
            // another network type counts as offline.
            return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        } else
            return false;
    }

    // Parent Adapter for group student list
    public class Group_Adapter extends RecyclerView.Adapter<VoiceMessageSendTo_Group.Group_Adapter.ViewHolder> {
        /**
         * The list object passed in by the fragment, so ticks written here are seen by send and
         * select-all.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        public Group_Adapter(ArrayList<HashMap<String, String>> feedlist2, Activity activity) {
            this.feedlist4 = feedlist2;
        }

        public VoiceMessageSendTo_Group.Group_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.parent_adapter, parent, false);
            return new VoiceMessageSendTo_Group.Group_Adapter.ViewHolder(v);
        }

        public void onBindViewHolder(VoiceMessageSendTo_Group.Group_Adapter.ViewHolder holder, final int position) {
            // The three texts show the student's first name, the guardian's name and the
            // guardian's number.
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));

            final boolean isnowChecked = !feedlist4.get(position).get
                    ("ischecked").equals("false");
            // Clearing the listener first keeps setChecked on a reused checkbox from firing the
            // previous row's listener and editing that row.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(isnowChecked);
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tick marks the row and appends its position to mylist; an untick clears
                    // the mark, unticks select-all and removes the position.
                    if (buttonView.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        buttonView.setChecked(true);
                        mylist.add(String.valueOf(position));
                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // If the select-all box was checked, it is unticked without clearing
                        // the other rows.
                        rowUnticking = true;
                        checkall.setChecked(false);
                        // setChecked runs the select-all listener synchronously, so the flag can
                        // be cleared right after it.
                        rowUnticking = false;
                        buttonView.setChecked(false);
                        // Removes the position string by value, the same way the select-all clear
                        // does.
                        mylist.remove(String.valueOf(position));
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position has its own view type, so RecyclerView only reuses a holder for the
            // same position it was made for.
            return position;
        }

        /**
         * Holds the row's three text views and its checkbox, looked up once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4;
            CheckBox checknow;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.parent1);
                textview2 = itemView.findViewById(R.id.parent2);
                textview3 = itemView.findViewById(R.id.parent3);
                checknow = itemView.findViewById(R.id.checkbox);
            }
        }

    }
}
