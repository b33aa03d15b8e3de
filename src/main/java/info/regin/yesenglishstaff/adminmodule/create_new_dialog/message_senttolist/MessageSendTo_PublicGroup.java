/*
 * Runs a full-screen dialog where an admin picks an academic year and a public group, loads that
 * group's members, ticks members and sends each ticked member to the message endpoint. Two lookups
 * fill the spinners and the parallel id arrays aidd and cid. Once both ids are chosen,
 * JSON_GROUP_LIST fills feedlist4, one map per member, and the adapter shows it. The row
 * checkboxes and the check-all box keep each row's "ischecked" value and the mylist positions in
 * step. Send turns each position in mylist into one POST through makeJsonObjReq. Every request
 * carries TAG, so onDestroy can cancel the lot.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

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

public class MessageSendTo_PublicGroup extends DialogFragment {
    TextView spinnertitle1, spinnertitle2;
    Toolbar toolbar;
    /**
     * Member rows, each holding the server fields plus "ischecked" as "true" or "false". A fresh
     * list is made on each selection, and JSON_GROUP_LIST relies on that to spot stale replies.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    CheckBox checkall;
    boolean uncheckFromRow = false;
    Button send, cancel;
    Spinner spinner7, spinner8;
    RecyclerView recyclerView;
    private RequestQueue mRequestQueue;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Parallel arrays: aidd[i] is the id behind spinner7's label aname[i], and cid[i] is the id
     * behind spinner8's label cname[i]. Each pair comes from splitting one "~"-joined string.
     */
    String[] aidd, aname, cid, cname;
    /**
     * Selected academic and group ids. They stay empty until an item is picked, and the member
     * list is requested only when both are non-empty.
     */
    String s_aid = "";
    String scid = "";
    /**
     * Every request is tagged with this, so onDestroy can cancel all pending ones in one call.
     */
    public static String TAG = "FullScreen_sendtoclasswise";
    protected String URL_MESSAGE = Global.url + "PublicGroup/SendMessageToPublicGroup";
    String GET_URL_GROUP_NAME = Global.url + "PublicGroup/GroupListGet?AccademicId=0";
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Only a prefix at first; the spinner listeners rebuild the full query with both ids before
     * each member fetch.
     */
    String GET_Group_list = Global.url + "PublicGroup/PublicMembersGet?AccademicId=";
    String accademic_id, class_Id, group_id;
    String accademic_time, class_name, group_name;
    String class_description, group_type, group_create_date;
    String class_status, group_status;
    /**
     * Ticked rows waiting to be sent. Its entries index into feedlist4, so it is reset together
     * with feedlist4 on each new selection.
     */
    ArrayList<String> mylist;
    RecyclerView recyclerview;

    public MessageSendTo_PublicGroup() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate; the
        // theme gives the full-screen look.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullScreenDialogStylegreen;
        setStyle(style, theme);

    }

    @Override
    public void onDestroy() {
        // cancelAll(TAG) stops Volley delivering any outstanding responses, so their callbacks no
        // longer touch views or the fragment manager once the fragment is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The close icon and the Cancel button both remove the fragment through cancelUpload.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Public Group");
        spinnertitle1 = (TextView) view.findViewById(R.id.spinnertitle1);
        spinnertitle1.setText("academic");
        spinnertitle2 = (TextView) view.findViewById(R.id.spinnertitle2);
        spinnertitle2.setText("public group");
        spinner7 = (Spinner) view.findViewById(R.id.selectclass1);
        // The spinner starts with an empty adapter; GET_JSON_Class_YEAR later swaps in a filled
        // one.
        ArrayAdapter adapter7 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(adapter7);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is assigned before the filled adapter is set, so position indexes an
                // existing entry. Example: picking academic id 3 while group 7 is selected builds
                // ...PublicMembersGet?AccademicId=3&GroupId=7.
                s_aid = aidd[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    // Resetting feedlist4 and mylist before the fetch drops ticks made against the
                    // previous list, whose positions would no longer match.
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    GET_Group_list = Global.url + "PublicGroup/PublicMembersGet?AccademicId=" + s_aid + "&GroupId=" + scid;
                    JSON_GROUP_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner8 = (Spinner) view.findViewById(R.id.date2);
        // The spinner starts with an empty adapter; GET_JSON_GROUP_NAME later swaps in a filled
        // one.
        ArrayAdapter adapter8 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(adapter8);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the academic spinner: whichever of the two is picked last triggers the
                // fetch, so the user can choose them in either order.
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    GET_Group_list = Global.url + "PublicGroup/PublicMembersGet?AccademicId=" + s_aid + "&GroupId=" + scid;
                    JSON_GROUP_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        checkall = (CheckBox) view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box marks every row as checked and queues it straight away, so
                // cancelling the dialog still leaves the ticked rows queued for sending.
                if (isChecked) {
                    for (int i = 0; i < feedlist4.size(); i++) {
                        feedlist4.get(i).put("ischecked", "true");
                        // The contains check keeps each position in mylist at most once, however
                        // often the box is ticked.
                        if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                    }
                    if (madapter != null) {
                        madapter.notifyDataSetChanged();
                    }

                    // The dialog only informs. Its button repeats the add with the same contains
                    // guard, so it leaves mylist as the loop above made it.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setMessage("Do you want to select All?").setCancelable(true)
                            .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int j = 0; j < feedlist4.size(); j++) {
                                        if (!mylist.contains(String.valueOf(j))) {
                                            mylist.add(String.valueOf(j));
                                        }
                                    }
                                }
                            });

                    AlertDialog alert = dialog.create();
                    alert.setTitle("Select all");
                    alert.show();
                } else if (!uncheckFromRow) {
                    for (int i = 0; i < feedlist4.size(); i++) {
                        feedlist4.get(i).put("ischecked", "false");
                    }
                    if (madapter != null) {
                        madapter.notifyDataSetChanged();
                    }
                    // remove(Object) takes out the first matching string, one for each current
                    // position.
                    for (int i = 0; i < feedlist4.size(); i++) {
                        mylist.remove(String.valueOf(i));
                    }
                }
            }
        });
        send = (Button) view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ticked position becomes its own POST, so three ticked rows start three
                // requests and three progress dialogs. When offline, useralert_send offers to
                // retry the same send.
                if (checkinternet()) {
                    if (mylist != null && mylist.size() > 0) {
                        for (int i = 0; i < mylist.size(); i++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                    }
                } else {
                    useralert_send();
                }
            }
        });
        cancel = (Button) view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        // With an empty list at the start, the check-all loops run over nothing until the first
        // member load.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_parent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lookups go out together and may answer in either order, because the member fetch
        // waits until both ids are set.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_GROUP_NAME();
        } else {
            useralert();
        }

        return view;
    }

    private void cancelUpload() {
        // getFragmentManager returns null once the fragment is detached, and removal is then
        // skipped.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void JSON_GROUP_LIST() {
        // Captures the list that is current when the request goes out. If a later selection has
        // replaced feedlist4 before this reply arrives, the reply only closes its progress dialog
        // and returns. Example: pick group A, then B quickly; A's reply sees B's list in feedlist4
        // and is dropped, so A's members never land there.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_Group_list, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    // Each member's keys match what makeJsonObjReq reads back later. A missing
                    // field throws JSONException, which only stops the progress dialog, so no new
                    // adapter is set.
                    JSONArray jsonArray = response.getJSONArray("PublicMembers");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("GROUP_NAME", jsonObject.getString("GROUP_NAME"));
                        map.put("GMEMBER_ID", jsonObject.getString("GMEMBER_ID"));
                        map.put("GMEMBER_NAME", jsonObject.getString("GMEMBER_NAME"));
                        map.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                        map.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        map.put("GMEMBER_NUMBER", jsonObject.getString("GMEMBER_NUMBER"));
                        map.put("ischecked", "false");
                        feedlist4.add(map);
                    }

                    progressStop();

                    // A new adapter over the same list is built on each load and wrapped for
                    // animation, while madapter keeps the unwrapped one for the check-all handler.
                    // setFirstOnly(false) animates rows on every bind, not just the first, for
                    // 1000 ms with a mild overshoot.
                    madapter = new Public_Group_adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(madapter);
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);


                } catch (JSONException e) {
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the progress dialog closes and the list stays empty.
                progressStop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are sent; the ids travel in the URL query.
                return new HashMap<>();
            }

        };
        addtoRequestQueue(jsonObjReq);
    }


    private void GET_JSON_Class_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The strings are reset first so a reload does not append to the previous answer.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Ids and labels are joined with "~" and then split, which gives arrays of
                        // equal length when every value is non-empty and has no "~". Example: ids
                        // 1 and 2 give "1~2~", which split turns into ["1","2"] because trailing
                        // empty strings are dropped. With no rows, the split yields one empty
                        // element, and the selection guard treats that as nothing chosen.
                        accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // The adapter is set only after aidd is filled, so spinner positions line up
                    // with ids.
                    spinner7.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, aname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        addtoRequestQueue(jsonObjReq);
    }

    private void GET_JSON_GROUP_NAME() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_URL_GROUP_NAME, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                group_name = "";
                group_id = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("GroupList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        group_id += jsonObject.getString("GROUP_ID") + "~";
                        group_name += jsonObject.getString("GROUP_NAME") + "~";
                        group_type += jsonObject.getString("GROUP_TYPE") + "~";
                        group_create_date += jsonObject.getString("GROUP_CREATED_DATE") + "~";
                        group_status += jsonObject.getString("GROUP_STATUS") + "~";
                    }
                    // Same pattern as the academic years: only group ids and names feed spinner8,
                    // and cid and cname line up by position for its listener.
                    cid = group_id.split("~");
                    cname = group_name.split("~");
                    spinner8.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        addtoRequestQueue(jsonObjReq);
    }


    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // The timeout is 120 seconds, with zero retries and a backoff multiplier of 1, so a slow
        // lookup fails once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
        getRequestQueue().add(request);
    }

    /**
     * Creates one queue per fragment on first use; it needs an attached activity for the context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * j indexes feedlist4 as it stands when send is pressed. The POST body copies that row's
     * member fields plus the message id and admin id held in Global.
     */
    private void makeJsonObjReq(final int j) {
        progressStart();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("GROUP_NAME", feedlist4.get(j).get("GROUP_NAME"));
        postParam.put("GMEMBER_ID", feedlist4.get(j).get("GMEMBER_ID"));
        postParam.put("GMEMBER_NAME", feedlist4.get(j).get("GMEMBER_NAME"));
        postParam.put("GMEMBER_NUMBER", feedlist4.get(j).get("GMEMBER_NUMBER"));
        postParam.put("ACCADEMIC_ID", feedlist4.get(j).get("ACCADEMIC_ID"));
        postParam.put("ADMIN_ID", Global.Admin_id);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    // This TAG shadows the fragment's, so the log line below is written under
                    // "Message".
                    public static final String TAG = "Message";

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "postParam" + response);
                        progressStop();
                        try {
                            // Only "SUCCESS" and "FAILED" produce a toast, and any other RESULT
                            // just closes the progress dialog. A missing RESULT key lands in the
                            // catch.
                            String result = response.getString("RESULT");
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

    /**
     * Like addtoRequestQueue, but the timeout comes from Global.timeoutms, still with no retries.
     * Sharing TAG lets onDestroy cancel sends as well.
     */
    public <T> void addtoRequestQueues(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(request);
    }

    /**
     * Shows one row per member with a checkbox mirrored in the row's "ischecked" value. It holds
     * the outer feedlist4 passed in at load time and writes straight to the fragment's mylist and
     * checkall.
     */
    public class Public_Group_adapter extends RecyclerView.Adapter<Public_Group_adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public Public_Group_adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public Public_Group_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pta_adapter, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Public_Group_adapter.ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("GMEMBER_NAME"));

            // Any value other than "false" counts as ticked.
            boolean checked = !feedlist4.get(position).get("ischecked").equals("false");

            // The listener is cleared before setChecked; otherwise setting the bound state would
            // fire the listener left from an earlier bind and edit that row's map and mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(checked);
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // position is the one captured at bind time, and it is used both for the map
                    // and for the string stored in mylist.
                    if (buttonView.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        buttonView.setChecked(true);
                        // mylist stores row positions as strings.
                        mylist.add(String.valueOf(position));

                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // Clearing any single row also unticks "check all", leaving the other rows
                        // as they are.
                        uncheckFromRow = true;
                        checkall.setChecked(false);
                        uncheckFromRow = false;
                        buttonView.setChecked(false);
                        // remove(Object) drops only the first equal string.
                        mylist.remove(String.valueOf(position));

                    }
                }
            });
        }

        /**
         * Returning the position as the view type gives each row its own type, so RecyclerView
         * reuses a holder only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            CheckBox checknow;

            public ViewHolder(View view) {
                super(view);
                textview1 = (TextView) view.findViewById(R.id.parent1);
                checknow = (CheckBox) view.findViewById(R.id.checkbox);

            }
        }

    }

    private void progressStart() {
        // Each call adds a new progress dialog under the same tag, and nothing is shown once the
        // fragment is detached.
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * commitNowAllowingStateLoss removes the dialog at once, so the next answer finds another, and
     * is used because this runs from network callbacks. Those can arrive after the activity has
     * saved its state, where a plain commit would throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog newFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (newFragment != null) {
                getFragmentManager().beginTransaction().remove(newFragment).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Offline alert for the first load. Continue checks again and repeats both lookups, or reopens
     * the alert while still offline; Cancel closes it and leaves the spinners empty.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_Class_YEAR();
                        GET_JSON_GROUP_NAME();
                    } else {
                        useralert();
                    }
                }
            });
            builder.setNegativeButton(
                    "Cancel",
                    null);
            AlertDialog newFragment = builder.create();
            newFragment.show();
        }
    }

    /**
     * Offline alert for sending. Continue checks again and repeats the send loop over mylist, or
     * reopens the alert while still offline.
     */
    public void useralert_send() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        if (mylist != null && mylist.size() > 0) {
                            for (int j = 0; j < mylist.size(); j++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(j)));
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        useralert_send();
                    }
                }
            });
            builder.setNegativeButton(
                    "Cancel",
                    null);
            AlertDialog newFragment = builder.create();
            newFragment.show();
        }
    }

    /**
     * Returns true only when the mobile or Wi-Fi network info reports CONNECTED. While detached
     * there is no manager, so it returns false.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        boolean connected = false;
        if (conMgr != null) {
            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        }
        return connected;
    }


}
