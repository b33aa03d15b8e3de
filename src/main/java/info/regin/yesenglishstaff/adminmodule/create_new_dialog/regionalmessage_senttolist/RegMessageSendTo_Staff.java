/*
 * Shows a full-screen dialog where an admin picks an academic year, ticks staff members of that
 * year and sends them a message through the server, with one POST per ticked staff member. Loading
 * happens in two GET steps: the year list fills the spinner, and picking a year fetches that
 * year's staff into feedlist4, which the row adapter displays. Ticked rows are kept as string
 * positions in mylist, which the row checkboxes, the check-all box and the send buttons all share.
 * Those positions only make sense against the current feedlist4, so both lists are replaced
 * together whenever the year changes. Every request carries TAG so onDestroy can cancel whatever
 * is still pending, and each staff load or send pairs a progressStart with a progressStop.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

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
import androidx.fragment.app.FragmentActivity;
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

public class RegMessageSendTo_Staff extends DialogFragment {
    /**
     * Tag put on every request this dialog queues, and the key onDestroy uses to cancel them.
     */
    public static String TAG = "FullScreen_sendtoclasswise";
    private RequestQueue mRequestQueue;
    Toolbar toolbar;
    TextView spinnertitle;
    Spinner spinner2;
    RecyclerView.Adapter madapter;
    RecyclerView recyclerview;
    /**
     * Rows of the currently selected year, each a map of the staff fields plus an "ischecked" flag
     * of "true" or "false"; the adapter shares this exact list object.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    CheckBox checkall;
    /**
     * Positions into feedlist4 of the rows to send to, stored as strings such as "0" or "2".
     */
    ArrayList<String> mylist;
    /**
     * True only while a row is clearing checkall, so the check-all listener can tell that change
     * apart from the user unticking it.
     */
    boolean rowUnticking;
    String accademic_id,accademic_time;
    /**
     * Parallel arrays built from the same server loop, so the spinner entry at index i has its
     * year id in aidd[i].
     */
    String[] aidd,aname ;
    /**
     * The send endpoint; each ticked staff member gets a separate POST to it.
     */
    protected String URL_MESSAGE = Global.url + "StaffUnicode/SendMessageToStaffs";
    String Get_AccademicDetails_url = Global.url +"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Only a prefix here; the spinner listener rebuilds it with the chosen year id appended before
     * each staff load.
     */
    String GET_Staff_list = Global.url + "Staff/StaffListGet?AccademicId=";
    String s_aid ="", scid="",message_id="";

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set here, before the dialog is created, for it to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelled Volley requests deliver no response, so no listener runs against a
            // destroyed fragment.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_staff, container, false);
        toolbar =  view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Staff");
        spinnertitle = view.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");
        spinner2 = view.findViewById(R.id.year_lst);
        // Starts empty as a placeholder; GET_JSON_YEAR_DETAIL swaps in the real year names once
        // they arrive.
        ArrayAdapter<String> myAdapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(myAdapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting a non-empty adapter selects its first entry, so the first year's staff
                // load as soon as the years arrive, with no tap needed.
                s_aid = aidd[i];
                // An empty id appears when the server returned no years, because the single empty
                // spinner entry maps to "" and nothing is loaded for it.
                if (!s_aid.equals("")) {
                    progressStart();
                    // Fresh lists and a fresh adapter clear the previous year's rows and ticks
                    // first, because old positions in mylist would point at the wrong staff once
                    // the new list fills.
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    madapter = new Staff_adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                   // For example, picking a year whose id is "5" gives a URL ending in
                   // "StaffListGet?AccademicId=5".
                   GET_Staff_list = Global.url+"Staff/StaffListGet?AccademicId="+s_aid;
                    JSON_STAFF_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        checkall = view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before any year has loaded, madapter is still null, so notifyDataSetChanged
                // throws and the toast below is shown instead.
                try {
                    if (b) {
                        // Every row is marked checked and its position queued in mylist, however
                        // the dialog is then closed.
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "true");
                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                        }
                        madapter.notifyDataSetChanged();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to send this message to All?").setCancelable(
                                true).setPositiveButton("close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Every index from 0 to size-1 not already present is appended as
                                // a string. For example, 3 rows add "0", "1" and "2".
                                for (int j = 0; j < feedlist4.size(); j++) {
                                    if (!mylist.contains(String.valueOf(j))) {
                                        mylist.add(String.valueOf(j));
                                    }
                                }
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("");
                        alert.show();

                    } else if (!rowUnticking) {
                        // Runs only when the user unticks checkall; clearing it from a row sets
                        // rowUnticking and skips this block.
                        for (int k = 0; k < feedlist4.size(); k++) {
                            feedlist4.get(k).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        // List.remove(Object) drops one matching string per call, so with 3 rows
                        // this removes "0", "1" and "2" once each.
                        for (int m = 0; m < feedlist4.size(); m++) {
                            mylist.remove(String.valueOf(m));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No data for select", Toast.LENGTH_LONG).show();
                }
            }
        });
        // This is the list that exists before any year is picked; the spinner listener replaces it
        // on each change.
        mylist = new ArrayList<>();
        Button send_ab = view.findViewById(R.id.mark_ab);
        send_ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each queued position triggers its own request, so mylist ["2","0"] sends to row
                // 2 first and then row 0, and each send shows and later clears its own progress
                // dialog.
                if(checkinternet()) {
                    if(mylist.size() >0){
                        for(int i=0;i<mylist.size();i++){
                           makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    }
                    else{
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // When offline, nothing is sent; the dialog offers a retry that runs these
                    // same checks again.
                    useralert_sendto();
                }

            }
        });

        Button cancel_ab = view.findViewById(R.id.cancel_ab);
        cancel_ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });

        // An empty list from the start lets checkall loop over zero rows before any year has
        // loaded.
        feedlist4 = new ArrayList<>();
        recyclerview =  view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The year list is requested only when a mobile or Wi-Fi network is connected; otherwise a
        // retry dialog is shown.
        if(checkinternet()){
            GET_JSON_YEAR_DETAIL();
        }
        else {
            useralert();
        }
        return view;

    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            // Removing this fragment also closes its dialog; when no fragment manager is attached,
            // nothing happens.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset on every answer, so a retry from useralert does not append to the
                        // years collected by an earlier call.
                        accademic_id="";accademic_time="";

                        try {
                            JSONArray dataarray = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < dataarray.length(); i++) {
                                JSONObject datadetails = dataarray.getJSONObject(i);
                                // Ids and names are joined with a trailing "~". For example, ids 3
                                // and 4 give "3~4~", which split turns into ["3","4"] because
                                // trailing empty parts are dropped. With no years the string stays
                                // "", which splits to [""].
                                accademic_id = accademic_id +datadetails.getString("ACCADEMIC_ID")+"~";
                                accademic_time = accademic_time+datadetails.getString("ACCADEMIC_TIME")+"~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // Replacing the adapter selects the first entry, which starts the
                            // staff load through the spinner listener.
                            spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));

                        } catch (JSONException e) {

                            // A missing key in the answer leaves the spinner empty, with the
                            // placeholder adapter still in place.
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
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Loads the staff for the selected year into feedlist4, which the spinner listener made empty.
     * An answer for a list no longer current only stops its spinner.
     */
    private void JSON_STAFF_LIST() {
        // The list is captured by identity; the spinner listener makes a new list object on each
        // year change, and that is what exposes a stale answer.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,GET_Staff_list, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (requestList != feedlist4) {
                            // Every staff load opened its own progress dialog, so even a stale
                            // answer has to remove one.
                            progressStop();
                            return;
                        }

                        try {
                            JSONArray dataarray = response.getJSONArray("StaffList");
                            for (int i = 0; i < dataarray.length(); i++) {
                                JSONObject datadetails = dataarray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("STAFF_ID", datadetails.getString("STAFF_ID"));
                                map.put("STAFF_CODE", datadetails.getString("STAFF_CODE"));
                                map.put("STAFF_FNAME", datadetails.getString("STAFF_FNAME"));
                                map.put("STAFF_GENDER", datadetails.getString("STAFF_GENDER"));
                                map.put("STAFF_JOB_ROLE", datadetails.getString("STAFF_JOB_ROLE"));
                                map.put("STAFF_PHONE_NUMBER", datadetails.getString("STAFF_PHONE_NUMBER"));
                                map.put("STAFF_IMAGE", datadetails.getString("STAFF_IMAGE"));
                                // Each new row starts unticked, even if checkall is still ticked
                                // from an earlier year.
                                map.put("ischecked", "false");
                                map.put("STAFF_STATUS", datadetails.getString("STAFF_STATUS"));
                                feedlist4.add(map);
                            }
                            progressStop();
                            // A new adapter over the same list is wrapped for a scale-in
                            // animation; madapter keeps the inner adapter, which is the one the
                            // check-all listener notifies.
                            madapter = new Staff_adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(madapter);
                            // With firstOnly off, rows animate every time they are bound, not only
                            // the first time.
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setDuration(1000);
                            animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerview.setAdapter(animationAdapter);
                        } catch (JSONException e) {
                            // A malformed answer still clears the spinner, leaving whatever rows
                            // were parsed before the error in the list.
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
                // No body parameters are sent; the year id travels in the URL itself.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // The timeout comes from Global, with zero retries and a backoff of 1.0, so each request
        // is tried once only.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created lazily on the first request from the attached activity, and then reused for
            // every later request and for cancelAll.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    public class Staff_adapter extends RecyclerView.Adapter<Staff_adapter.ViewHolder> {
        /**
         * The same list object the fragment fills, so parsing rows into feedlist4 becomes visible
         * after a notify or a new adapter.
         */
        ArrayList<HashMap<String,String>> feedlist4;
        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checknow;
            TextView textview1, textview2, textview3,textview4;

            public ViewHolder(View view) {
                super(view);
                textview1 = (TextView) view.findViewById(R.id.parent1);
                textview2 = (TextView) view.findViewById(R.id.parent2);
                textview3 = (TextView) view.findViewById(R.id.parent3);
                checknow = (CheckBox) view.findViewById(R.id.checkbox);
            }
        }
        public Staff_adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);
            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("STAFF_CODE"));
            holder.textview2.setText(feedlist4.get(position).get("STAFF_FNAME"));
            holder.textview3.setText(feedlist4.get(position).get("STAFF_PHONE_NUMBER"));
            // Any value other than "false" counts as ticked.
            final boolean ischecked = !feedlist4.get(position).get("ischecked").equals("false") ? true : false;
            // Clearing the listener first keeps setChecked during binding from running the
            // previous row's listener and editing mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(ischecked);
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    if (b.isChecked()) {
                        // Ticking stores the state in the row map, so it survives rebinding, and
                        // queues the position for sending.
                        feedlist4.get(position).put("ischecked", "true");
                        b.setChecked(true);
                        mylist.add(String.valueOf(position));
                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // Clearing checkall fires its own listener only if it was checked. The
                        // flag keeps that listener from unchecking every other row.
                        rowUnticking = true;
                        checkall.setChecked(false);
                        rowUnticking = false;
                        b.setChecked(false);
                        // Removes one copy of this position's string from the queue.
                        mylist.remove(String.valueOf(position));
                    }
                }
            });
        }
        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so rows are never recycled into each other
            return position;
        }
        @Override
        public int getItemCount() {
            // Follows the shared list, so it grows as the staff answer adds rows.
            return feedlist4.size();
        }
    }
    /**
     * Sends the message to the staff member at the given position in feedlist4, so pos must come
     * from mylist for the current year.
     */
    private void makeJsonObjReq(int pos) {
        progressStart();
        Map<String, String> postParam = new HashMap<>();
        // The message id is read from Global, not from the message_id field of this class.
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("STAFF_FNAME", feedlist4.get(pos).get("STAFF_FNAME"));
        postParam.put("STAFF_PHONE_NUMBER",feedlist4.get(pos).get("STAFF_PHONE_NUMBER"));
        postParam.put("ADMIN_ID", Global.Admin_id);
        // The map becomes the JSON body, for example {"MESSAGE_ID":…, "STAFF_FNAME":…,
        // "STAFF_PHONE_NUMBER":…, "ADMIN_ID":…}.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,URL_MESSAGE, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    // Shadows the fragment's TAG inside this listener, so the log line below is
                    // written under "Message".
                    public static final String TAG = "Message";
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "postParam" + response);
                        // Stopping before parsing means a reply without RESULT still takes down
                        // this request's progress dialog.
                        progressStop();
                        try {
                            String message = response.getString("RESULT");
                            // RESULT "SUCCESS" and "FAILED" each get a toast; any other value ends
                            // silently.
                            if(message.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();

                            }
                            else if(message.equals("FAILED")){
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
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the body as UTF-8 JSON to match the JSONObject built from postParam.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueues(jsonObjReq);
    }

    /**
     * Uses the same tag and the same single-attempt policy as addtoRequestQueue, so onDestroy
     * cancels pending sends as well.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Every call stacks one more ProgressBarDialog under the same tag. For example, sending to 3
     * staff shows 3 dialogs, and each answer's progressStop removes one of them.
     */
    private void progressStart() {
        FragmentTransaction ft = null;
        ProgressBarDialog fullScreenDialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            fullScreenDialog.show(ft, ProgressBarDialog.TAG);
        }

    }
    /**
     * Removes whichever progress dialog is found first under ProgressBarDialog.TAG, at once, so the
     * next answer finds another. The commit allows state loss because responses can arrive after
     * the state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (prev != null) {
                getFragmentManager().beginTransaction().remove(prev).commitNowAllowingStateLoss();
            }
        }
    }
    /**
     * Shown when Send is pressed offline. Continue checks the network again and either sends the
     * queued positions or reopens this same dialog, while Cancel just closes it.
     */
    public void useralert_sendto(){
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(checkinternet()) {
                        if(mylist.size() >0){
                            for(int i=0;i<mylist.size();i++){
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                            }
                        }
                        else{
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                        }

                    }
                    else {
                        useralert_sendto();
                    }
                }
            });
            // A null listener makes Cancel only dismiss the dialog.
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * The year-loading version of the offline prompt: Continue fetches the year list once a
     * network is up and otherwise asks again.
     */
    public void useralert(){
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(checkinternet()) {
                        GET_JSON_YEAR_DETAIL();
                    }
                    else {
                        useralert();
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Returns false when the fragment is not attached. Otherwise it checks the mobile and Wi-Fi
     * networks. Either one being connected counts as online.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if(getActivity() != null) {
            connec = (ConnectivityManager)
                    getActivity().getApplicationContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getNetworkInfo returns null for a network type the device lacks, so each type is
        // null-checked before its state is read.
        return connec != null &&
                ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }
}
