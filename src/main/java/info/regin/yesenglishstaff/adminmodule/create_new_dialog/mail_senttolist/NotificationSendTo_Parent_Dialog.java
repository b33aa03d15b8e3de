/*
 * Runs a full-screen dialog where an admin picks an academic year and a class, sees the matching
 * student and guardian rows, ticks some, and sends a notification for each ticked row.
 * onCreateView wires two spinners, a header checkbox and the buttons, then loads the year and
 * class lists when online. Each spinner stores its selected id, and once both ids are set the
 * parent list is fetched into feedlist4 and shown through an inner adapter. Row and header
 * checkboxes keep each row's "ischecked" value and the list of ticked positions (mylist) in step,
 * and the send button issues one request per ticked position. Every request goes through one
 * lazily built Volley queue tagged with TAG, which onDestroy cancels, and each request is paired
 * with a progressStart/progressStop.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.mail_senttolist;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class NotificationSendTo_Parent_Dialog extends DialogFragment {
    /**
     * Used as the log tag and as the tag on every queued request, which lets onDestroy cancel them
     * all with one call.
     */
    public static String TAG = "FullScreen_noti_sendtoparent";
    Spinner spinner7,spinner8;
    Button cancel;
    CheckBox checkall;
    /**
     * True only while a row listener clears the header checkbox, so the header listener knows not
     * to untick every other row.
     */
    boolean uncheckFromRow = false;
    Button sendmail;
    Toolbar toolbar;
    /**
     * Ticked row positions as decimal strings, each an index into feedlist4; it is replaced
     * together with feedlist4 on reload, so old indices never point into new rows.
     */
    ArrayList<String> mylist = new ArrayList<>();
    /**
     * Parallel arrays from the class list: position i in spinner8 shows cname[i] and selects
     * cid[i].
     */
    String[] cid, cname;
    String accademic_id, accademic_time;
    RecyclerView recyclerView;
    /**
     * Parallel arrays from the year list: position i in spinner7 shows aname[i] and selects
     * aidd[i].
     */
    String[] aidd, aname;
    // json data
    String GET_URL_CLASSDETAILS = Global.url+"Message/GetClassListByTeacher?AdminId="+Global.Admin_id;
    String Get_AccademicDetails_url = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Overwritten with the full per-student query on every send in makeJsonObjReq.
     */
    String GET_Message =Global.url+"Send/SendVirtualMailToParents?ClassId=";
    /**
     * Rebuilt with both selected ids whenever a spinner selection completes the pair.
     */
    String GET_Parent_list =Global.url+"Message/GetParentListForSendingMessage?AccademicId=";
    /**
     * Both stay empty until their spinner reports a selection; the parent list is fetched only
     * when neither is empty.
     */
    String s_aid = "", scid = "";
    RequestQueue mRequestQueue;
    String class_Id, class_description, class_status, class_name;
    private RecyclerView.Adapter madapter;
    /**
     * One map per listed row; a new list instance is made on every reload, which JSON_PARENT_LIST
     * uses to spot replies for an older selection.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        // The queue exists only after the first request; cancelling by TAG stops Volley from
        // delivering callbacks to a fragment that is being destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.new_notification_sendto_parent, container, false);
        feedlist4 = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_parent_mail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Notification to Parent");

        spinner7 = (Spinner) rootView.findViewById(R.id.selectclass1_mail);
        // Starts with an empty adapter; GET_JSON_Class_YEAR installs the real one when the years
        // arrive.
        ArrayAdapter aa1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        //Setting the ArrayAdapter data on the Spinner
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(aa1);
        spinner7.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                                               @Override
                                               public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                                                   // aidd is filled in the same response that installs
                                                   // this spinner's adapter, so the position lines up
                                                   // with the shown name.
                                                   s_aid = aidd[position];
                                                   // Nothing loads until both the year and the class id
                                                   // are known; whichever selection completes the pair
                                                   // starts the first load.
                                                   if (!s_aid.equals("") && !scid.equals("")) {
                                                       progressStart();
                                                       // Fresh instances make any reply still in flight for
                                                       // the previous selection stale, and drop ticks that
                                                       // referred to the old rows.
                                                       feedlist4 = new ArrayList<>();
                                                        mylist = new ArrayList<>();
                                                       // For example year id 3 and class id 12 give a query
                                                       // ending in AccademicId=3&ClassId=12.
                                                       GET_Parent_list = Global.url+"Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                                                       JSON_PARENT_LIST();
                                                   }
                                               }

                                               @Override
                                               public void onNothingSelected(android.widget.AdapterView<?> parent) {
                                               }
                                           }

        );

        spinner8 = (Spinner) rootView.findViewById(R.id.date2_mail);
        ArrayAdapter aa2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        //Setting the ArrayAdapter data on the Spinner
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(aa2);
        spinner8.setOnItemSelectedListener(
                new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        // cid is filled together with this spinner's adapter, so position i
                        // selects cid[i].
                        scid = cid[position];
                        if (!s_aid.equals("") && !scid.equals("")) {
                            progressStart();
                            feedlist4 = new ArrayList<>();
                             mylist = new ArrayList<>();
                            GET_Parent_list = Global.url+"Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                            JSON_PARENT_LIST();
                        }
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                }
        );
        sendmail = (Button) rootView.findViewById(R.id.mark_ab);
        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap opens useralert_parent, whose Continue button retries the
                // same send.
                if (checkinternet()) {
                    if (mylist.size() > 0) {
                        Log.i(TAG,"size "+mylist.size());
                        // One request per ticked row, all queued at once, each with its own
                        // progress dialog and toast; for example mylist ["0","2"] sends for the
                        // STUDENT_ID of rows 0 and 2, in the order they were ticked.
                        for (int i = 0; i < mylist.size(); i++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                    }
                } else {
                    useralert_parent();
                }
            }
        });
        cancel = (Button) rootView.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        checkall = (CheckBox) rootView.findViewById(R.id.mail_al);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                public void onCheckedChanged(CompoundButton buttonView,
                                                                             boolean isChecked) {
                                                    try {
                                                        if (isChecked) {
                                                            // Select-all sets each row's "ischecked" flag, adds
                                                            // every position to mylist and rebinds the rows; the
                                                            // confirmation dialog is informational.
                                                            for (int i = 0; i < feedlist4.size(); i++) {
                                                                feedlist4.get(i).put("ischecked", "true");
                                                                // The contains check keeps each index once, so rows
                                                                // ticked by hand before select-all are not sent
                                                                // twice.
                                                                if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));

                                                            }
                                                            madapter.notifyDataSetChanged();
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                            builder.setMessage("Do you want to select All?")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                        }
                                                                    });
                                                            AlertDialog alert = builder.create();
                                                            alert.setTitle("Select all");
                                                            alert.show();
                                                        } else if (!uncheckFromRow) {
                                                            for (int i = 0; i < feedlist4.size(); i++) {
                                                                // A String argument selects remove(Object), so this
                                                                // removes the entry whose value is i, not the entry
                                                                // at index i.
                                                                mylist.remove(String.valueOf(i));
                                                                feedlist4.get(i).put("ischecked", "false");

                                                            }
                                                            madapter.notifyDataSetChanged();
                                                        }
                                                    } catch (Exception e) {
                                                        Toast.makeText(getActivity(), "no data for select", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
        );

        // Both lists load in parallel, and each fills its own spinner when it arrives.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }
        return rootView;
    }

    /**
     * Closes the dialog by removing this fragment; if no fragment manager is attached, nothing
     * happens.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
    /**
     * Fetches the rows for the selected year and class, parses them into the list captured at call
     * time, and installs a new adapter over that list.
     */
    private void JSON_PARENT_LIST() {
        final ArrayList<HashMap<String, String>> requestList = feedlist4;

        CustomRequest req = new CustomRequest(Request.Method.GET, GET_Parent_list,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Called before the staleness check so the progress dialog opened for this request
                // is removed even when its reply is dropped.
                progressStop();
                // Reference comparison: a newer selection has replaced feedlist4, so this reply
                // belongs to an older one.
                if (requestList != feedlist4) {
                    return;
                }
                try {

                    JSONArray feeds =
                            response.getJSONArray("ParentList");
                    for (int i = 0; i < feeds.length(); i++) {
                        JSONObject obj = null;
                        obj = feeds.getJSONObject(i);
                        HashMap<String, String> feedObj = new HashMap<>();
                        feedObj.put("STUDENT_ID", obj.getString("STUDENT_ID"));
                        feedObj.put("STUDENT_GUARDIAN_NAME", obj.getString("STUDENT_GUARDIAN_NAME"));
                        feedObj.put("STUDENT_FNAME", obj.getString("STUDENT_FNAME"));
                        feedObj.put("ACCADEMIC_TIME", obj.getString("ACCADEMIC_TIME"));
                        feedObj.put("CLASS_NAME", obj.getString("CLASS_NAME"));
                        feedObj.put("CLASS_ID", obj.getString("CLASS_ID"));
                        // Every row starts unticked, matching the mylist that was cleared with the
                        // list.
                        feedObj.put("ischecked", "false");
                        feedObj.put("STUDENT_GUARDIAN_NUMBER", obj.getString("STUDENT_GUARDIAN_NUMBER"));
                        feedObj.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));

                        feedlist4.add(feedObj);
                    }

                    // The adapter keeps this same list instance, which select-all and the row
                    // listeners later change in place.
                    madapter = new Parent_adapter_mail(feedlist4, getActivity());
                    ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(madapter);
                    // With firstOnly false the scale-in animation plays every time a row is bound,
                    // not only on its first appearance.
                    alphaAdapter.setFirstOnly(false);
                    alphaAdapter.setDuration(1000);
                    alphaAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(alphaAdapter);
                } catch (JSONException e1) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress dialog is removed; the list stays empty for this
                // selection.
                progressStop();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(req);
    }
    /**
     * Fetches the academic year list with the id parameter fixed at 0 and fills spinner7 and aidd
     * from it.
     */
    private void GET_JSON_Class_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset so that a reload from useralert's Continue button does not append
                        // to text from an earlier load.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray feeds =
                                    response.getJSONArray("AccademicDetails");

                            // ids and times are collected as '~'-separated strings
                            for (int i = 0; i < feeds.length(); i++) {
                                JSONObject obj = feeds.getJSONObject(i);

                                accademic_id =
                                        accademic_id + obj.getString("ACCADEMIC_ID") +
                                                "~";
                                accademic_time =
                                        accademic_time + obj.getString("ACCADEMIC_TIME") +
                                                "~";


                            }

                            // split drops trailing empty strings, so "5~6~" gives ["5","6"]; an
                            // empty list gives "" and then [""], one blank entry whose id is
                            // empty, so selecting it loads nothing.
                            aidd = accademic_id.split("~");


                            aname = accademic_time.split("~");
                            ArrayAdapter<String> aa =
                                    new ArrayAdapter<String>(getActivity(),
                                            R.layout.simple_spinner_dropdown_item, aname);
                            spinner7.setAdapter(aa);
                        } catch (JSONException e) {
                            // Reached when the reply lacks the expected array or fields; the
                            // spinner keeps its previous adapter.
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.",
                        Toast.LENGTH_SHORT).show();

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
     * Fetches the classes for the admin in Global and fills spinner8 and cid from them, using the
     * same '~' join and split as the year list.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_URL_CLASSDETAILS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Only the id and name strings are reset here before the loop appends to
                        // them.
                        class_name = "";
                        class_Id = "";
                        try {
                            JSONArray feeds =
                                    response.getJSONArray("ClassList");

                            for (int i = 0; i < feeds.length(); i++) {
                                JSONObject obj = feeds.getJSONObject(i);

                                class_Id =
                                        class_Id + obj.getString("CLASS_ID") + "~";
                                class_name =
                                        class_name + obj.getString("CLASS_NAME") + "~";
                                class_description =
                                        class_description + obj.getString("CLASS_DESCRIPTION") + "~";
                                class_status =
                                        class_status + obj.getString("CLASS_STATUS") + "~";


                            }

                            // Same split rules as the year list: an empty reply yields one blank
                            // entry with an empty id.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            ArrayAdapter<String> aa =
                                    new ArrayAdapter<String>(getActivity(),
                                            R.layout.simple_spinner_dropdown_item, cname);
                            spinner8.setAdapter(aa);
                        } catch (JSONException e) {

                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.",
                        Toast.LENGTH_SHORT).show();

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
     * Used for the list loads: a 15 second timeout and zero retries, so a failed load is not
     * repeated automatically.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(15000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Built on first use from the current activity; later calls return the same queue, so every
     * request here shares it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }
    /**
     * ii is a row index into feedlist4; the request pairs that row's student id with the class id
     * selected now and the admin and mail ids from Global.
     */
    private void makeJsonObjReq(int ii) {

        progressStart();
        // For example class id 12 and STUDENT_ID 805 give ClassId=12&StudentId=805, followed by
        // the AdminId and MailId values from Global.
        GET_Message =Global.url+"Send/SendVirtualMailToParents?ClassId="+scid+"&StudentId="+feedlist4.get(ii).get("STUDENT_ID")+"&AdminId="+Global.Admin_id+"&MailId="+Global.mail_id;
        Log.i(TAG,"URL"+GET_Message);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_Message, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();

                        try {
                            // Only a RESULT of exactly "SUCCESS" counts as sent; any other value
                            // shows the failure toast, and a missing RESULT key lands in the
                            // catch.
                            if (response.getString("RESULT").equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Notification sent successfully",
                                        Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(getActivity(),
                                        "Notification sent failed",
                                        Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.",
                                    Toast.LENGTH_SHORT).show();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.",
                        Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };

        addtoRequestQueues(jsonObjReq);
    }
    /**
     * Used for sends: like addtoRequestQueue but with Global.timeoutms as the timeout and zero
     * retries, so a send is not repeated after a timeout.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Each call shows a new ProgressBarDialog under the same tag, so n queued sends stack n
     * dialogs that need n progressStop calls.
     */
    private void progressStart(){
        ProgressBarDialog myFragment =  new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            myFragment.show(ft,ProgressBarDialog.TAG);
        }
    }
    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // findFragmentByTag returns a single match, so each call removes at most one of the
            // stacked dialogs.
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitNowAllowingStateLoss removes it at once, so the next answer finds another, and
            // lets this run from a network callback that arrives after the activity has saved its
            // state.
            if (prev != null) {
                getFragmentManager().beginTransaction().remove(prev).commitNowAllowingStateLoss();
            }
        }
    }
    /**
     * Offline prompt for the initial load: Continue checks again and either reloads both lists or
     * shows this prompt again, and Cancel leaves the spinners empty.
     */
    public void useralert(){
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Check your Internet");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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


            // Retry loading when the connection is back, otherwise ask again
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (checkinternet()) {

                        GET_JSON_Class_YEAR();
                        GET_JSON_DATA_CLASSDETAILS();
                    } else {

                        useralert();

                    }
                }
            });

            // A null listener lets the button just close the dialog.
            builder.setNegativeButton("Cancel", null);


            builder.setMessage("Would you like to continue ");

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }
    /**
     * Offline prompt for sending; it repeats the send button's logic once the connection is back.
     */
    public void useralert_parent(){
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Check your Internet");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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


            // Retry sending when the connection is back, otherwise ask again
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (checkinternet()) {

                        // mylist is read when Continue is tapped, so rows ticked while the prompt
                        // was open are included.
                        if (mylist.size() > 0) {
                            for (int i = 0; i < mylist.size(); i++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));

                            }

                        } else {
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        useralert_parent();

                    }
                }
            });

            builder.setNegativeButton("Cancel", null);


            builder.setMessage("Would you like to continue ");

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }
    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED; without an
     * activity or a connectivity service it returns false.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec =
                    (ConnectivityManager)
                            getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(connec != null) {
            // Being connected on the mobile or the Wi-Fi network counts as online.
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
                    ) {
                return true;
            } else if (
                    (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
                            (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)
                    ) {
                return false;
            }
            return false;
        }
        return false;
    }
    /**
     * Non-static inner class, which lets the row listeners reach mylist, checkall and
     * uncheckFromRow of the enclosing dialog.
     */
    public class Parent_adapter_mail extends RecyclerView.Adapter<Parent_adapter_mail.ViewHolder> {


        ArrayList<HashMap<String, String>> feedItemList;


        public Parent_adapter_mail(ArrayList<HashMap<String, String>> feedItemList,
                                   Activity activity) {

            // Stores the given list itself, so changes the fragment makes to feedlist4 show up
            // here after notifyDataSetChanged.
            this.feedItemList = feedItemList;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            View view = null;

            view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);

            return new Parent_adapter_mail.ViewHolder(view);
        }

        /**
         * Shows a student name, a guardian name and a guardian number, sets the checkbox from the
         * row's "ischecked" value, and attaches a listener that keeps that value and mylist in
         * step.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder,
                final int position) {
            holder.textview1.setText(feedItemList.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedItemList.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedItemList.get(position).get("STUDENT_GUARDIAN_NUMBER"));

            boolean checked = false;
            // Any value other than "false" counts as ticked.
            if (feedItemList.get(position).get("ischecked").equals("false")) {
                checked = false;
            } else {
                checked = true;
            }
            // This runs while the listener from this holder's previous bind is still attached;
            // because each row has its own view type, that listener refers to this same position.
            holder.checknow.setChecked(checked);
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tick marks the row and adds its index once, and an untick clears the row,
                    // the header checkbox and the index.
                    if (buttonView.isChecked()) {
                        feedItemList.get(position).put("ischecked", "true");
                        buttonView.setChecked(true);
                        if (!mylist.contains(String.valueOf(position))) mylist.add(String.valueOf(position));
                    } else {
                        feedItemList.get(position).put("ischecked", "false");
                        // Clearing the header checkbox leaves the other rows as they are.
                        uncheckFromRow = true;
                        // setChecked calls the header listener right away, so the flag is already
                        // true when that listener checks it and is reset right after.
                        checkall.setChecked(false);
                        uncheckFromRow = false;
                        buttonView.setChecked(false);
                        // Removes by value, the same way as the header's clear-all loop.
                        mylist.remove(String.valueOf(position));

                    }
                }
            });

        }


        /**
         * Returning the position gives each row its own view type, so a holder is only reused for
         * the row it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Follows the list, which the fragment fills and changes in place.
            return feedItemList.size();
        }

        /**
         * Looks up the three text views and the checkbox once per row view, so binding only sets
         * their values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2, textview3;
            CheckBox checknow;

            public ViewHolder(View view) {
                super(view);
                textview1 = (TextView) view.findViewById(R.id.parent1);
                textview2 = (TextView) view.findViewById(R.id.parent2);
                textview3 = (TextView) view.findViewById(R.id.parent3);
                checknow = (CheckBox) view.findViewById(R.id.checkbox);


            }
        }
    }
}
