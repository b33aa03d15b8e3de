/*
 * Lets an admin pick an academic year, load that year's conveyors, tick some or all of them, and
 * send a voice message to each ticked conveyor. onCreateView checks the network and calls
 * GET_JSON_YEAR_DETAIL, which fills the year spinner. Choosing a year resets the row list and
 * calls JSON_CONVEYOR_LIST, which fills feedlist4 and installs Conveyor_adapter. Ticks are kept
 * twice: as "ischecked" flags in the row maps and as position strings in mylist. Submit sends one
 * POST per mylist entry through makeJsonObjReq. All requests share one lazily created Volley
 * queue, and each request opens a progress dialog that its response closes.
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

public class VoiceMessageSendTo_Conveyor extends DialogFragment {
    /**
     * Set as the tag on every request added by both queue helpers, and used by progressStop's log
     * line.
     */
    public static String TAG = "FullScreen_sendtoclasswise";
    /**
     * One map per conveyor row, keyed by the response's field names plus "ischecked", which holds
     * the strings "true" or "false". A new list is made on each year selection, and the adapter
     * holds the same reference, so puts appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;
   /**
    * Year labels split from the year response and shown by the spinner, index for index with aidd.
    */
   String[] aname;
    Toolbar toolbar;

    CheckBox checkall;
    RecyclerView recyclerview;
    RecyclerView.Adapter madapter;
    /**
     * Positions in feedlist4 as decimal strings; submit parses each back with Integer.parseInt and
     * sends one request per entry.
     */
    ArrayList<String> mylist;
    private RequestQueue mRequestQueue;
    String URL_MESSAGE = Global.url +"ConveyorVoice/SendMessageToConveyor";
    String Get_AccademicDetails_url = Global.url +"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Base only; the selection handler rebuilds it with the chosen year id appended.
     */
    String GET_Conveyor_list=Global.url +"Conveyor/ConveyorsListGet?AccademicId=";
    TextView spinnertitle;
    Spinner spinner2;
    /**
     * Year ids parallel to aname, so spinner position pos selects aidd[pos].
     */
    String[] aidd;
    String s_aid = "";
    String scid= "";
    String accademic_id;
    String accademic_time;
    String message_id="";
    /**
     * True only while a row's uncheck is unticking the select-all box, so the select-all listener
     * can tell that case from a user untick.
     */
    boolean rowUnticking = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the full-screen style applies to the dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);

    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container; the fragment returns it at the end of this
        // method.
        View view = inflater.inflate(R.layout.new_sendto_staff, container, false);


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the cancel button both go through cancelUpload.
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Conveyor");

        spinnertitle = (TextView) view.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");


        spinner2 = (Spinner) view.findViewById(R.id.year_lst);
        // The spinner starts with an empty adapter; GET_JSON_YEAR_DETAIL replaces it once the
        // years arrive.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(spinnerArrayAdapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Example: ids 3 and 4 give aidd ["3","4"], so choosing the second label (pos 1)
                // sets s_aid to "4".
                s_aid = aidd[pos];


                // An empty id is skipped. An empty year response splits to one empty entry, so its
                // single blank item loads nothing.
                if (!s_aid.equals("")) {
                    progressStart();
                    // The new list and adapter are installed before the request, so old rows and
                    // ticks vanish at once. JSON_CONVEYOR_LIST captures this list to recognise
                    // responses from older selections.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist = new ArrayList<String>();
                    madapter = new Conveyor_adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                    // Rebuilt from Global.url each time instead of appended to, so repeated
                    // selections never stack ids.
                    GET_Conveyor_list=Global.url +"Conveyor/ConveyorsListGet?AccademicId="+s_aid;
                    JSON_CONVEYOR_LIST();

                }


            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        checkall = (CheckBox) view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When a row uncheck unticks this box, the other rows keep their flags and their
                // positions in mylist.
                if (!isChecked && rowUnticking) {
                    return;
                }

                // madapter stays null until a year has been selected, so ticking before any rows
                // load throws here and shows the toast instead.
                try {
                    // Ticking marks every row at once, but positions go into mylist only if the
                    // user answers Yes.
                    if (isChecked) {


                        for (int i = 0; i < feedlist4.size(); i++) {

                            feedlist4.get(i).put("ischecked", "true");
                        }
                        madapter.notifyDataSetChanged();
                        // There is no negative button. Backing out or touching outside cancels the
                        // dialog, which unticks the box and runs the unchecked branch, clearing
                        // every flag again.
                        AlertDialog.Builder confirmdialog = new AlertDialog.Builder(getActivity());
                        confirmdialog.setMessage("Do you want to send this message to All?").setCancelable(true).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            // mylist holds row positions as strings. Choosing Yes
                                            // adds every position, so 3 rows add "0", "1" and "2".
                                            // Rows already in the list are skipped, so each
                                            // position appears once.
                                            if (!mylist.contains(String.valueOf(i))) {
                                                mylist.add(String.valueOf(i));
                                            }

                                        }
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        checkall.setChecked(false);
                                    }
                                });

                        AlertDialog confirmalert = confirmdialog.create();
                        confirmalert.setTitle("");
                        confirmalert.show();

                    } else {
                        // Untick from the user: clears every row flag and removes every position 0
                        // to size-1 from mylist, so ticks made one by one before are dropped too.
                        for (int i = 0; i < feedlist4.size(); i++) {

                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();

                        for (int i = 0; i < feedlist4.size(); i++) {
                            // remove(Object) takes out the matching string for each position;
                            // each position is in the list once.
                            mylist.remove(String.valueOf(i));

                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No data for select", Toast.LENGTH_LONG).show();
                }

            }
        });


        // Created here so submit can check its size before any tick; each year selection replaces
        // it.
        mylist = new ArrayList<String>();
        Button submit = (Button) view.findViewById(R.id.mark_ab);
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Connectivity is checked on every click; when offline, useralert_sendto offers to
                // retry the send.
                boolean isAvailable=checkinternet();
                if(isAvailable==true) {

                        if(mylist.size()>0) {
                            // Example: mylist ["0","2"] sends two separate POSTs, for rows 0 and
                            // 2, and each one opens its own progress dialog.
                            for (int j = 0; j < mylist.size(); j++) {

                                   makeJsonObjReq(Integer.parseInt(mylist.get(j)));


                            }
                        }else{

                            Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                        }
                }
                else{

                    useralert_sendto();
                }
            }
        });

        Button cancel = (Button) view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cancelUpload();
            }
        });


        // Empty from the start, so the size() calls in the select-all listener work before any
        // data arrives.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));



        // The year list is requested only with a network up; otherwise useralert offers a retry
        // that calls the same loader.
        boolean isAvailable = checkinternet();
        if (isAvailable == true) {
            GET_JSON_YEAR_DETAIL();

        } else {
            useralert();

        }


        return view;
    }


    /**
     * Detaches this fragment through a transaction; the commit is asynchronous, so the dialog
     * closes a moment later.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(VoiceMessageSendTo_Conveyor.this).commit();
        }
    }



    private void GET_JSON_YEAR_DETAIL() {

        // GET with no body; CustomRequest delivers the parsed JSONObject, and getParams adds no
        // parameters.
        final CustomRequest arrReq = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Reset before concatenating, so a retry does not append to the ids and
                        // labels from an earlier response.
                        accademic_id="";
                        accademic_time="";


                        try {

                            // Ids and years are joined with "~" and split into the arrays behind the spinner.
                            JSONArray rowList = jsonObject.getJSONArray("AccademicDetails");
                            for (int i = 0; i < rowList.length(); i++) {

                                JSONObject rowObj = rowList.getJSONObject(i);

                                // Example: rows with ids 3 and 4 build "3~4~". split drops
                                // trailing empty strings, which gives ["3","4"], so both arrays
                                // stay the same length as the rows.
                                accademic_id = accademic_id + rowObj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + rowObj.getString("ACCADEMIC_TIME") + "~";

                            }

                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // The spinner adapter needs a Context, so it is skipped if the
                            // fragment has already detached.
                            if (getActivity() != null) {
                                spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                            }


                        } catch (JSONException je) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }


                    }

                }, new Response.ErrorListener() {

            // In Case of Volley Error
            @Override
            public void onErrorResponse(VolleyError ve) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> customParams = new HashMap<String, String>();


                return customParams;
            }


        };


        addtoRequestQueue(arrReq);


    }



    private void JSON_CONVEYOR_LIST() {
        // Captures the list the selection handler just installed, to compare it when the response
        // arrives.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;

        final CustomRequest arrReq = new CustomRequest(Request.Method.GET, GET_Conveyor_list, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // When a newer year was chosen meanwhile, feedlist4 points at a newer
                        // list. The stale response is dropped, and only the progress dialog it
                        // opened is closed.
                        if (requestList != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            // getString throws JSONException on a missing key. Rows parsed before
                            // the failure stay in feedlist4, but the adapter below is not
                            // replaced.
                            JSONArray contacts = response.getJSONArray("ConveyorsList");
                            for (int i = 0; i < contacts.length(); i++) {

                                JSONObject c = contacts.getJSONObject(i);


                                HashMap<String, String> user = new HashMap<String, String>();
                                user.put("CONVEYORS_ID", c.getString("CONVEYORS_ID"));
                                user.put("CONVEYORS_NAME", c.getString("CONVEYORS_NAME"));

                                user.put("CONVEYORS_MOBILE", c.getString("CONVEYORS_MOBILE"));
                                user.put("CONVEYORS_VEHICLE_NO", c.getString("CONVEYORS_VEHICLE_NO"));

                                user.put("STUDENT_ID", c.getString("STUDENT_ID"));
                                user.put("CLASS_ID", c.getString("CLASS_ID"));

                                user.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));
                                // Every row starts unticked, so the adapter's equals("false")
                                // check always finds the key.
                                user.put("ischecked", "false");
                                user.put("CONVEYORS_STATUS", c.getString("CONVEYORS_STATUS"));


                                feedlist4.add(user);

                            }

                            progressStop();


                            // madapter keeps the inner adapter, which the select-all listener
                            // notifies; the RecyclerView gets it wrapped in the scale-in
                            // animation.
                            madapter = new Conveyor_adapter(feedlist4, getActivity());

                            ScaleInAnimationAdapter anim = new ScaleInAnimationAdapter(madapter);
                            // false animates rows each time they are bound, not only on first
                            // appearance; each animation runs 1000 ms with an overshoot tension of
                            // 0.1.
                            anim.setFirstOnly(false);
                            anim.setDuration(1000);
                            anim.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerview.setAdapter(anim);


                        } catch (JSONException e) {

                            progressStop();

                        }


                    }

                }, new Response.ErrorListener() {

            // In Case of Volley Error
            @Override
            public void onErrorResponse(VolleyError ve) {
                progressStop();

            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> customParams = new HashMap<String, String>();


                return customParams;
            }


        };


        addtoRequestQueue(arrReq);

    }




    public <T> void addtoRequestQueue(Request<T> req) {

        req.setTag(TAG);
        // Global.timeoutms timeout and zero retries, so a timed-out GET goes straight to its error
        // listener once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(req);


    }

    public RequestQueue getRequestQueue() {

        // Made on first use from the attached activity, then shared by every request this fragment
        // sends.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    // Sends the voice message to the conveyor at the given list position
    private void makeJsonObjReq(int pos) {

        // pos must be a valid index in the current feedlist4. MESSAGE_ID comes from
        // Global.message_id, and the name and mobile come from that row's map.
        progressStart();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("CONVEYORS_NAME",feedlist4.get(pos).get("CONVEYORS_NAME"));
        postParam.put("CONVEYORS_MOBILE", feedlist4.get(pos).get("CONVEYORS_MOBILE"));
        postParam.put("ADMIN_ID", Global.Admin_id);



        // The map becomes the JSON body, and getHeaders below declares it as UTF-8 JSON.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE,
                new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    // Shadows the fragment's TAG, so the log line in onResponse is tagged
                    // "Message".
                    public static final String TAG = "Message";

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "postParam" + response);


                        // Closed before the attachment check, so each request still removes the
                        // one dialog it opened.
                        progressStop();


                        if (getActivity() == null) {
                            return;
                        }
                        try {

                            String result = response.getString("RESULT");
                            // Only "SUCCESS" and "FAILED" produce a toast; any other RESULT value
                            // shows nothing.
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();

                            }
                            else if (result.equals("FAILED")) {

                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException je) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {

            // In Case of Volley Error
            @Override
            public void onErrorResponse(VolleyError ve) {

                progressStop();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };


        addtoRequestQueues(jsonObjReq);
    }


    public <T> void addtoRequestQueues(Request<T> req) {

        req.setTag(TAG);
        // 60000 ms timeout and zero retries, so Volley never resends a POST, and one failed send
        // gives one error toast.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }


    private void progressStart() {


        // Each call adds a new ProgressBarDialog under the same tag, so several can be stacked
        // while requests are in flight. Nothing is shown when the fragment is detached.
        FragmentTransaction ft = null;
        ProgressBarDialog custom = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            // show(ft, tag) adds the dialog and commits the transaction itself.
            custom.show(ft, ProgressBarDialog.TAG);
        }


    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog custom = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitNowAllowingStateLoss removes the spinner at once, so the next stop finds
            // another, even when a response arrives after the activity saved its state.
            if (custom != null) {
                getFragmentManager().beginTransaction().remove(custom).commitNowAllowingStateLoss();
            }
        }
    }








    /**
     * Retry dialog for sending. Continue re-checks the network, then either sends every position
     * in mylist or opens this same dialog again, so it repeats until the network returns or the
     * user picks Cancel.
     */
    public void useralert_sendto(){

        if (getActivity() != null) {

            AlertDialog.Builder confirmdialog = new AlertDialog.Builder(getActivity());
            confirmdialog.setTitle("Check your Internet");
            confirmdialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            //No button clicked
                            break;
                    }
                }
            };
            // The rule here matches submit: an empty mylist gives the "choose one" toast instead
            // of any request.
            confirmdialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    boolean isAvailable = checkinternet();
                    if (isAvailable == true) {


                        if(mylist.size()>0) {
                            for (int j = 0; j < mylist.size(); j++) {


                                makeJsonObjReq(Integer.parseInt(mylist.get(j)));


                            }
                        }else{

                            Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                        }


                    } else {

                        useralert_sendto();

                    }

                }
            });

            confirmdialog.setNegativeButton("Cancel", null);

            confirmdialog.create().show();


        }
    }

    /**
     * Retry dialog for the year list. Continue reloads the years if online, or reopens itself,
     * until the user picks Cancel.
     */
    public void useralert() {

        if (getActivity() != null) {

            AlertDialog.Builder confirmdialog = new AlertDialog.Builder(getActivity());
            confirmdialog.setTitle("Check your Internet");
            confirmdialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            //No button clicked
                            break;
                    }
                }
            };
            confirmdialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    boolean isAvailable = checkinternet();
                    if (isAvailable == true) {

                        GET_JSON_YEAR_DETAIL();

                    } else {

                        useralert();

                    }

                }
            });

            confirmdialog.setNegativeButton("Cancel", null);

            confirmdialog.create().show();


        }
    }


    // Checking Internet Availability
    public boolean checkinternet() {

        // Returns true only when the mobile or Wi-Fi network info reports CONNECTED; a detached
        // fragment has no activity and gets false.
        ConnectivityManager connec = null;

        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);


        }
        if (connec != null
                && (isConnected(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                || isConnected(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)))) {

            return true;
        }

        return false;
    }

    /**
     * A null NetworkInfo, for example when the device has no such network, counts as not
     * connected.
     */
    private boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Shows the conveyor rows and keeps their ticks in step with the row flags and the fragment's
     * mylist.
     */
    public  class Conveyor_adapter extends RecyclerView.Adapter<Conveyor_adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;


        public Conveyor_adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {

            // Keeps the caller's list reference, so flags written by the fragment show on the next
            // bind.
            this.feedlist4 = feedlist4;

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.parent_adapter, viewGroup, false);
            return new ViewHolder(view);
        }



        /**
         * Fills name, vehicle number and mobile, then restores the tick from the row's "ischecked"
         * flag.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i)
        {

            viewHolder.textview1.setText(feedlist4.get(i).get("CONVEYORS_NAME"));

            viewHolder.textview2.setText("vehicle No : "+feedlist4.get(i).get("CONVEYORS_VEHICLE_NO"));
            viewHolder.textview3.setText(feedlist4.get(i).get("CONVEYORS_MOBILE"));


            boolean checkedd;

            if (feedlist4.get(i).get("ischecked").equals("false")) {


                checkedd = false;
            } else {
                checkedd = true;

            }

            // The listener is cleared before setChecked, so restoring the tick on a reused holder
            // cannot fire the previous listener.
            viewHolder.checknow.setOnCheckedChangeListener(null);
            viewHolder.checknow.setChecked(checkedd);

            viewHolder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    // Ticked: flags the row and adds position i to mylist for submit. The
                    // setChecked(true) call below makes no change, so it fires nothing.
                    if (buttonView.isChecked()) {

                        feedlist4.get(i).put("ischecked", "true");
                        buttonView.setChecked(true);
                        mylist.add(String.valueOf(i));

                    } else {


                        feedlist4.get(i).put("ischecked", "false");
                        // Unchecking a single row also unticks select-all. The flag keeps the
                        // select-all listener's unchecked branch from clearing every row's flag.
                        rowUnticking = true;
                        checkall.setChecked(false);
                        rowUnticking = false;
                        buttonView.setChecked(false);
                        // remove(Object) takes out the first matching position string, for example
                        // "2" for the third row.
                        mylist.remove(String.valueOf(i));


                    }
                }

            });


        }

        @Override
        public int getItemCount() {
            return (feedlist4.size());
        }


        @Override
        public int getItemViewType(int i) {
            // Returning the position makes every position its own view type, so a holder is reused
            // only for the same position.
            return (i);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            TextView textview1, textview2, textview3,textview4;
            CheckBox checknow;


            /**
             * Looks up the row's three text views and checkbox once, when the holder is created.
             */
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
