/*
 * A full-screen dialog for sending a message to the guardians of students in a chosen academic
 * year and group. When the view is created, two GET requests fill the year and group spinners.
 * Once both spinners hold an id, a third GET loads the students into feedlist4, which a
 * RecyclerView shows with a checkbox on each row. Row positions that are ticked, one by one or
 * through the select-all box, are kept as strings in mylist. Send posts one message request per
 * entry in mylist, and every request shares one Volley queue tagged TAG, which onDestroy cancels.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Holds all state as plain fields, shared by the spinner, checkbox and button listeners, the inner
 * adapter and the Volley callbacks, all of which run on the main thread.
 */
public class MessageSendTo_Group extends DialogFragment {

    // All Ui Containers
    RecyclerView recyclerview;
    TextView spinnertitle1,spinnertitle2;
    Button  send,cancel;
    Toolbar toolbar;
    CheckBox checkall;
    /**
     * Set to true only while a row's uncheck clears the select-all box, so the select-all listener
     * leaves the other rows alone.
     */
    boolean uncheckFromRow = false;

    // All Spinner
    Spinner spinner7,spinner8;
    /**
     * Both start empty, and the student list is fetched only when neither is empty, so no request
     * goes out until each spinner has a selection.
     */
    String s_aid = "", scid = "";

    // Declare Request Queue and Tag
    private RequestQueue mRequestQueue;
    /**
     * Every request is tagged with this value in both add methods, which lets onDestroy cancel
     * them all at once.
     */
    public static String TAG = "FullScreen_sendtoclasswise";

    // All URL
    String GET_URL_GROUP_LIST = Global.url+"Group/GroupListGet?AccademicId=0";
    String Get_AccademicDetails_url = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    String GET_Group_list = Global.url+"Group/GroupStudentGet?AccademicId=";
    /**
     * Target of the per-student POST made in makeJsonObjReq.
     */
    protected String URL_MESSAGE = Global.url + "Group/SendMessageToGroup";


    // Declare all String
    String accademic_id, accademic_time,group_id, group_name, group_type, group_status;
    /**
     * cid/cname and aidd/aname are parallel arrays split from '~'-joined strings, so index i in
     * one matches index i in its partner and position i in the spinner built from the names.
     */
    String[] cid, cname,aidd,aname;
    /**
     * One map per loaded student row; the key "ischecked" holds "true" or "false" and is the row's
     * tick state.
     */
    ArrayList<HashMap<String, String>> feedlist4;

    // All list
    ArrayList<String> mylist = new ArrayList<String>();


    /**
     * Replaced with a new Group_Adapter on each student load; it stays null until the first load
     * succeeds.
     */
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;


    public MessageSendTo_Group() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the dialog the full-screen green theme; it must run in onCreate, before the dialog
        // is built.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.FullScreenDialogStylegreen;
        setStyle(style, theme);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, since the DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);

        toolbar = (Toolbar)view. findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        // The toolbar close icon and the cancel button both end in cancelUpload, which removes
        // this fragment.
        toolbar.setTitle("Send  to Group");

        spinnertitle1 = (TextView)view.findViewById(R.id.spinnertitle1);
        spinnertitle1.setText("academic");
        spinnertitle2 = (TextView)view.findViewById(R.id.spinnertitle2);
        spinnertitle2.setText("group");


        spinner7 = (Spinner)view.findViewById(R.id.selectclass1);
        // Starts empty, so no selection event fires until the year list arrives and swaps in an
        // adapter that has items.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(
                getActivity(),android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(adapter1);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aidd because spinner7's items come from aname, which was
                // built in the same order from the same response.
                s_aid = (aidd[position]);
                if (!s_aid.equals("") && !scid.equals("") ){
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<String>();
                    // Example: with year id "3" and group id "7" the URL ends in
                    // AccademicId=3&GroupId=7. Fresh lists are made first so rows and picks from
                    // the previous group are dropped.
                    GET_Group_list = Global.url + "Group/GroupStudentGet?AccademicId="+s_aid+"&GroupId="+scid;
                    JSON_PARENT_LIST(GET_Group_list);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern as the year spinner, but filled from the group list and read through cid.
        spinner8 = (Spinner)view.findViewById(R.id.date2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(
                getActivity(),android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(adapter2);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the group response held no items, "".split("~") gives one empty string, so
                // scid stays "" and nothing is fetched.
                scid = (cid[position]);
                if (!s_aid.equals("") && !scid.equals("") ){
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<String>();
                    GET_Group_list = Global.url + "Group/GroupStudentGet?AccademicId="+s_aid+"&GroupId="+scid;
                    JSON_PARENT_LIST(GET_Group_list);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkall = (CheckBox)view.findViewById(R.id.checkall);
        // Select-all marks and queues every loaded row in mylist. If feedlist4 is empty nothing
        // happens, and any exception only shows a toast.
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {

                    // mylist entries are positions in string form, so contains and remove match by
                    // value.
                    if (isChecked){
                        for (int i =0; i<feedlist4.size(); i++){
                            feedlist4.get(i).put("ischecked","true");
                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                        }
                        madapter.notifyDataSetChanged();

                        // Shown after the rows are already marked; its only button adds any index
                        // still missing from mylist, and dismissing it keeps the selection.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to select All?")
                                .setCancelable(true)
                                .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            if (!mylist.contains(String.valueOf(i))) {
                                                mylist.add(String.valueOf(i));
                                            }
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Select all");
                        alert.show();
                    }
                    else if (!uncheckFromRow){
                        for (int i =0; i<feedlist4.size(); i++){
                            feedlist4.get(i).put("ischecked","false");
                        }
                        madapter.notifyDataSetChanged();

                        // mylist is a list of String, so remove(String) removes the first matching
                        // value, not the entry at that index.
                        for (int i = 0; i < feedlist4.size(); i++) {
                            mylist.remove(String.valueOf(i));
                        }

                    }
                }catch (Exception e){
                    // For example, before any student list has loaded madapter is still null, so
                    // notifyDataSetChanged throws and ends up here.
                    Toast.makeText(getActivity(), "No Data for select", Toast.LENGTH_LONG).show();

                }
            }
        });

        send = (Button)view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each stored position is parsed back to an int and sent as its own request;
                // nothing is removed from mylist after sending.
                if (checkinternet()){
                    if (mylist.size()> 0){
                        for (int i=0; i<mylist.size(); i++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    }
                    else{
                        Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    useralert_resend();
                }
            }
        });

        ((Button)view.findViewById(R.id.cancel_ab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });

        // An empty list, so the select-all box has nothing to loop over before the first load.
        feedlist4 = new ArrayList<>();
        recyclerview = (RecyclerView)view.findViewById(R.id.recyclerview_parent);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The two requests run at the same time and may answer in either order; each fills only
        // its own spinner.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_GROUPLIST();
        }else{
            useralert();
        }

        return view;
    }

    // Removes this dialog from the fragment manager.
    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void JSON_PARENT_LIST(String url) {
        // The list current when the request starts. A later spinner change replaces feedlist4, so
        // the check below drops any answer that belongs to an older selection and only stops the
        // progress dialog.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jobjectRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (requestList != feedlist4) {
                            progressStop();
                            return;
                        }

                        try {
                            // A missing key in the response or in any item throws JSONException,
                            // which stops parsing. Rows parsed before that stay in feedlist4, but
                            // no adapter is set for them.
                            JSONArray jsonArray = response.getJSONArray("GroupStudents");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("GROUP_NAME", o.getString("GROUP_NAME"));
                                map.put("STUDENT_ID", o.getString("STUDENT_ID"));
                                map.put("STUDENT_FNAME", o.getString("STUDENT_FNAME"));
                                map.put("STUDENT_MNAME", o.getString("STUDENT_MNAME"));
                                map.put("STUDENT_LNAME", o.getString("STUDENT_LNAME"));
                                map.put("STUDENT_FATHER_NAME", o.getString("STUDENT_FATHER_NAME"));
                                map.put("STUDENT_PHONE_NUMBER", o.getString("STUDENT_PHONE_NUMBER"));
                                // Every row starts unticked, which matches the freshly cleared
                                // mylist.
                                map.put("ischecked", "false");
                                map.put("STUDENT_GUARDIAN_NAME", o.getString("STUDENT_GUARDIAN_NAME"));
                                map.put("STUDENT_GUARDIAN_NUMBER", o.getString("STUDENT_GUARDIAN_NUMBER"));
                                map.put("CLASS_NAME", o.getString("CLASS_NAME"));
                                map.put("ACCADEMIC_TIME", o.getString("ACCADEMIC_TIME"));

                                feedlist4.add(map);
                            }

                            progressStop();

                            // A new adapter over the same feedlist4, wrapped so each bind (not
                            // only the first) scales in over 1000 ms with a slight overshoot.
                            madapter = new Group_Adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(madapter);
                            scaleInAnimationAdapter.setFirstOnly(false);
                            scaleInAnimationAdapter.setDuration(1000);
                            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerview.setAdapter(scaleInAnimationAdapter);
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
                // No extra parameters are sent; the ids travel in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(jobjectRequest);
    }



    private void GET_JSON_Class_YEAR() {
        CustomRequest jobjectRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before appending so that a retry from useralert does not add a
                        // second copy of the years.
                        accademic_id = accademic_time = "";
                        try {
                            JSONArray jsonArray = response.getJSONArray("AccademicDetails");

                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject o = jsonArray.getJSONObject(i);

                                // Example: ids "1" and "2" build "1~2~", and split drops the
                                // trailing empty string, giving ["1","2"].
                                accademic_id += o.getString("ACCADEMIC_ID")+"~";
                                accademic_time +=o.getString("ACCADEMIC_TIME")+"~";
                            }

                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The answer can come after the fragment has left its activity; the
                            // spinner is then left as it is.
                            if (getActivity()!=null){
                                spinner7.setAdapter(new ArrayAdapter<String>(
                                        getActivity(),R.layout.simple_spinner_dropdown_item, aname));
                            }

                        }catch (JSONException e){
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(jobjectRequest);
    }

    private void GET_JSON_DATA_GROUPLIST() {
        CustomRequest jobjectRequest = new CustomRequest(Request.Method.GET, GET_URL_GROUP_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only id and name are reset. group_type and group_status keep
                        // growing across calls and are not read here.
                        group_name = group_id = "";
                        try {
                            JSONArray jsonArray = response.getJSONArray("GroupList");

                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject o = jsonArray.getJSONObject(i);

                                group_id +=o.getString("GROUP_ID")+"~";
                                group_name +=o.getString("GROUP_NAME")+"~";
                                group_type +=o.getString("GROUP_TYPE")+"~";
                                group_status +=o.getString("GROUP_STATUS")+"~";
                            }

                            // An empty GroupList gives cid = [""], so the spinner shows one blank
                            // item and selecting it sends no request.
                            cid = group_id.split("~");
                            cname = group_name.split("~");
                            if (getActivity()!=null){
                                spinner8.setAdapter(new ArrayAdapter<String>(
                                        getActivity(),R.layout.simple_spinner_dropdown_item, cname));
                            }

                        }catch (JSONException e){
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(jobjectRequest);
    }


    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // 120 000 ms timeout with zero retries, so a failed GET reaches the error listener after
        // one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Created lazily on first use from the current activity, so the first request must be made
        // while the fragment is attached.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /**
     * pos is a row position in feedlist4. Global.message_id names the message that is sent to this
     * student's guardian.
     */
    private void makeJsonObjReq(int pos) {
        //show progress indicatior
        progressStart();

        // Row fields are read from feedlist4 at send time, so pos must still be a valid index in
        // the list that is loaded now.
        Map<String, String> entry = new HashMap<String, String>();
        entry.put("MESSAGE_ID", Global.message_id);
        entry.put("GROUP_NAME", feedlist4.get(pos).get("GROUP_NAME"));
        entry.put("STUDENT_ID", feedlist4.get(pos).get("STUDENT_ID"));
        entry.put("STUDENT_FNAME", feedlist4.get(pos).get("STUDENT_FNAME"));
        entry.put("STUDENT_GUARDIAN_NAME", feedlist4.get(pos).get("STUDENT_GUARDIAN_NAME"));
        entry.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(pos).get("STUDENT_GUARDIAN_NUMBER"));
        entry.put("ACCADEMIC_TIME", feedlist4.get(pos).get("ACCADEMIC_TIME"));
        entry.put("ADMIN_ID", Global.Admin_id);
        // Sent as the JSON body; the header below marks it as UTF-8 JSON.
        final JSONObject postParam = new JSONObject(entry);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE
                , postParam,
                new Response.Listener<JSONObject>() {
                    // A compile-time constant, so it is allowed in the anonymous class. It shadows
                    // the outer TAG only for the log call below; the request itself is still
                    // tagged with the outer TAG.
                    public static final String TAG = "Message";

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(TAG, "postParam" + response);

                        progressStop();

                        try {
                            String Result = response.getString("RESULT");

                            // Any RESULT other than these two values shows no toast at all.
                            if (Result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (Result.equals("FAILED")) {
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Calling stop a second time removes one more stacked progress dialog
                            // if any is left.
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        //Adding request to request queue
        addtoRequestQueues(jsonObjRequest);
    }

    /**
     * Same tagging as addtoRequestQueue, but the timeout comes from Global.timeoutms, still with
     * zero retries.
     */
    public <T> void addtoRequestQueues(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0, 1.0f));
        getRequestQueue().add(request);
    }



    /**
     * An inner class so that its row listeners can update the outer mylist, checkall and
     * uncheckFromRow directly; its own feedlist4 field hides the outer one but points to the same
     * list.
     */
    public class Group_Adapter extends RecyclerView.Adapter<Group_Adapter.ViewHolder>{

        ArrayList<HashMap<String, String>> feedlist4;

        /**
         * The activity argument is not stored; row views are inflated from the parent's context.
         */
        public Group_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            super();
            this.feedlist4 = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));

            // Any value other than "false" counts as ticked.
            boolean c = (feedlist4.get(position).get("ischecked").equals("false")) ? false : true;

            // Clears the listener before setting the state so that binding a recycled row does not
            // fire the old listener and change mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(c);

            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Model first, then mylist. Setting the box to the state it already has does
                    // not fire the listener again.
                    if (buttonView.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        buttonView.setChecked(true);
                        mylist.add(String.valueOf(position));
                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // The flag is raised around the select-all change because
                        // setChecked(false) calls the select-all listener at once on this thread.
                        uncheckFromRow = true;
                        checkall.setChecked(false);
                        uncheckFromRow = false;
                        buttonView.setChecked(false);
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
            // Giving each position its own view type means a holder is reused only for the same
            // row.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textview1, textview2, textview4,textview3;
            CheckBox checknow;


            public ViewHolder(final View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.parent1);
                textview2 = (TextView) itemView.findViewById(R.id.parent2);
                textview3 = (TextView) itemView.findViewById(R.id.parent3);
                checknow = (CheckBox) itemView.findViewById(R.id.checkbox);
            }
        }
    }

    /**
     * Shown with a new transaction each call; when there is no fragment manager nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager()!=null){
            ft = getFragmentManager().beginTransaction();
        }
        if (ft!=null){
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog found by tag at once, so the next answer finds another. State
     * loss is allowed because responses can arrive after the host has saved its state.
     */
    public void progressStop() {
        // Each call removes at most one progress dialog.
        Log.i(TAG, "Coming");
        if (getFragmentManager()!=null){
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Continue repeats the same send step as the send button. If the device is still offline it
     * opens this alert again, and Cancel only closes it.
     */
    public void useralert_resend() {
        if (getActivity()!=null){
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
            // Setting Dialog Title
            alertdialogbuilder.setTitle("Check your Internet");

            // Setting Dialog Message
            alertdialogbuilder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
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

            alertdialogbuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id) {
                    if (checkinternet()){
                        if (mylist.size()> 0){
                            for (int i=0; i<mylist.size(); i++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                            }
                        }
                        else{
                            Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        useralert_resend();
                    }
                }
            });
            alertdialogbuilder.setNegativeButton("Cancel", null);

            // Showing Alert Message
            alertdialogbuilder.create().show();
        }
    }


    /**
     * Continue retries the year and group loads, and opens this alert again while still offline.
     */
    public void useralert() {
        if (getActivity()!=null){
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
            // Setting Dialog Title
            alertdialogbuilder.setTitle("Check your Internet");

            // Setting Dialog Message
            alertdialogbuilder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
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

            alertdialogbuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_Class_YEAR();
                        GET_JSON_DATA_GROUPLIST();
                    }
                    else{
                        useralert();
                    }

                }
            });
            alertdialogbuilder.setNegativeButton("Cancel", null);

            // Showing Alert Message
            alertdialogbuilder.create().show();
        }
    }

    /**
     * True when the mobile or Wi-Fi network reports CONNECTED. When the fragment has no activity,
     * both stay null and the result is false.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        NetworkInfo wifiNetwork = null, mobileNetwork = null;
        if (getActivity()!=null){
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        if (connectivityManager != null) {
            mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        return (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED
                || wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED);
    }


}
