/*
 * Shows the exam toppers for a chosen academic year, class and exam. When the view is created, the
 * fragment checks connectivity and loads three lookup lists in one request. It fills three
 * spinners with the display names and keeps parallel arrays of ids. Once all three selected ids
 * are non-empty, any spinner change or a tap on the floating button does three things: it replaces
 * feedlist4, opens a progress dialog and fetches the toppers. The rows are then bound to the
 * RecyclerView through the inner adapter. Requests share one lazily created Volley queue. The
 * identity of feedlist4 decides which topper response is current. When the device is offline, an
 * alert offers a retry.
 */
package info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by Dashboard, because onCreateView casts getActivity() to it to set the action
 * bar title. Any other host activity throws a ClassCastException there.
 */
public class ExamToppersList_CE extends Fragment {

    /**
     * Serves both as the log tag and as the tag set on every Volley request this fragment queues.
     */
    String TAG = "examtopper";

    /**
     * Concatenated once, when the fragment instance is constructed, so Global.url and
     * Global.Admin_id must already hold their values by then. Later changes to them are not picked
     * up by this field.
     */
    String GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;

    /**
     * Holds only the base path until a search rebuilds it with all query parameters. Each search
     * path resets it to this base before checking the selected ids.
     */
    String GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";



    FloatingActionButton btn_serch;

    Spinner spinner111, spinner222, spinner;

    LinearLayout relativity1,relativity2;
    TextView text_ds;

    /**
     * Ids of the current spinner selections. They start empty, so no topper request is sent until
     * every spinner has supplied a non-empty id.
     */
    String s_aid = "", scid = "", s_eid = "";

    /**
     * Rows of the current search. A new list replaces it before each topper request, and
     * JSON_DATA_UPDATE compares list identity to tell a current response from one that has been
     * superseded.
     */
    ArrayList<HashMap<String, String>> feedlist4;

    RecyclerView recyclerView;

    public RequestQueue mRequestQueue;

    /**
     * Accumulators that JSON_SEND_PROGRESS_REPORT fills with values each followed by "~" and later
     * splits into the arrays below.
     */
    String accademic_id,class_Id,exam_id,class_name,accademic_time,exam_name;

    String s_ename;
    /**
     * Parallel pairs (aidd/aname, eid/ename, cid/cname) that are index-aligned with the spinner
     * entries. A spinner position i picks the id at index i. The alignment holds only while no id
     * or name contains "~".
     */
    String[] aidd, cid, eid, ename, aname, cname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Exam Toppers CE");
        // Set to "dashboard" while only the selectors are shown. The search paths change it to
        // "examtopper" before fetching.
        Global.screenstate = "dashboard";

        relativity1 = (LinearLayout)rootview.findViewById(R.id.rela1);
        relativity2 = (LinearLayout)rootview.findViewById(R.id.relateupd2);
        text_ds = (TextView)rootview.findViewById(R.id.text_ds);

        btn_serch = (FloatingActionButton)rootview.findViewById(R.id.fab);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first. When offline, the tap only opens the retry alert and
                // sends nothing.
                if (checkinternet()){
                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";
                    // All three ids must be non-empty. Otherwise the tap does nothing beyond
                    // resetting the URL.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                        // Example: with s_aid "3", scid "7" and s_eid "2", the URL ends in
                        // "ExamTopper?AccademicId=3&ClassId=7&ExamId=2&AdminId=" followed by
                        // Global.Admin_id and "&Dummy1=0&Dummy2=0".
                        GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                        Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                        // A fresh list here makes any topper response still in flight stale,
                        // because that response holds the old list.
                        feedlist4 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }


                } else {
                    useralert_search();
                }
            }
        });

        spinner111 = (Spinner)rootview.findViewById(R.id.academic);
        spinner222 = (Spinner)rootview.findViewById(R.id.selectclass);
        spinner = (Spinner)rootview.findViewById(R.id.exam_month);


        // Starts with an empty adapter. JSON_SEND_PROGRESS_REPORT later replaces it with one built
        // from ename, while this listener stays attached.
        ArrayAdapter<String> adapter_month = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter_month);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads eid at the chosen position. This relies on eid having been built in the
                // same order as the ename array that the spinner displays.
                s_eid = eid[i];
                GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";
                // Same guard and request sequence as the button path, so picking an exam re-runs
                // the search as soon as year and class are known.
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter_ac = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_ac.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter_ac);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads aidd at the chosen position, which is aligned with the aname entries shown
                // in this spinner.
                s_aid = aidd[i];
                GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter_class = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter_class);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Reads cid at the chosen position, which is aligned with the cname entries shown
                // in this spinner.
                scid = cid[i];
                GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Loads the year, exam and class lists once per view creation. When offline, the retry
        // alert can trigger the same load later.
        if (checkinternet()){
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // An empty list before any search. The RecyclerView has no adapter until the first topper
        // response arrives.
        feedlist4 = new ArrayList<>();

        recyclerView = (RecyclerView)rootview.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootview;
    }

    /**
     * Fetches toppers into feedlist4. Callers must reset feedlist4 and start the progress dialog
     * first, because this method appends rows and closes the dialog when the request ends.
     */
    private void JSON_DATA_UPDATE(String url) {
        // Captures the list that was current when the request was made. The response listener
        // compares it with feedlist4 by reference.
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest jsonObjectRequest =new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A later search has replaced feedlist4, so this response is dropped. The
                        // dialog is still closed, because each search opened one.
                        if (list != feedlist4) {
                            progressStop();
                            return;
                        }
                        try{
                            // A missing "ExamTopper" key or field throws a JSONException, which
                            // goes to the catch below. Rows added before the failure stay in
                            // feedlist4 but are never shown.
                            JSONArray feedArray = response.getJSONArray("ExamTopper");
                            for (int i = 0; i<feedArray.length(); i++){
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                HashMap<String, String> map3 = new HashMap<String, String>();
                                map3.put("STUDENT_ROLL_NUMBER",feedObj.getString("STUDENT_ROLL_NUMBER"));
                                map3.put("STUDENT_FNAME",feedObj.getString("STUDENT_FNAME"));
                                map3.put("TOTAL_MARK",feedObj.getString("TOTAL_MARK"));
                                map3.put("TOTAL_OUT_MARK",feedObj.getString("TOTAL_OUT_MARK"));
                                map3.put("TOTAL_PERCENTAGE",feedObj.getString("TOTAL_PERCENTAGE"));
                                // One-based rank taken from the response order. The first element
                                // gets "1", because the server order is kept as is.
                                map3.put("serial_number",String.valueOf(i+1));
                                feedlist4.add(map3);
                            }

                            // An empty array shows the "No data" label above an adapter with zero
                            // rows. Any rows hide that label.
                            if (feedlist4.size()== 0){
                                text_ds.setVisibility(View.VISIBLE);
                                text_ds.setText("No data");
                            } else {
                                text_ds.setVisibility(View.GONE);
                            }

                            // The dialog is closed before the adapter is swapped in. The error and
                            // JSONException paths close it as well.
                            progressStop();

                            // A new adapter is built for every response. It refers to the same
                            // feedlist4 object instead of a copy.
                            Exam_Topper_Adapter Exam_Topper_Adapter = new Exam_Topper_Adapter(feedlist4, getActivity());
                            recyclerView.setAdapter(Exam_Topper_Adapter);

                        }catch (JSONException e){
                            e.printStackTrace();
                            progressStop();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new  Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures close the dialog and leave the previous
                        // adapter, if any, on screen.
                        progressStop();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Goes through the shared queue, which applies the timeout and zero-retry policy.
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches the three lookup lists and rebuilds each spinner's adapter. Rebuilding the adapters
     * causes selection callbacks, so the search can start once all ids are set.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjectRequest =new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Resetting the accumulators makes a repeated call, for example from the
                        // retry alert, rebuild the lists instead of appending to the previous
                        // ones.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";

                        try{

                            JSONArray feedArray = response.getJSONArray("Years");
                            for (int i = 0; i<feedArray.length(); i++){
                                JSONObject feedObj = feedArray.getJSONObject(i);

                                // Example: ids 4 and 5 yield "4~5~". String.split drops the
                                // trailing empty piece, giving {"4","5"}. An empty list yields "",
                                // which splits to {""}, so the selected id stays empty and no
                                // search runs.
                                accademic_id = accademic_id+feedObj.getString("ACCADEMIC_ID")+"~";
                                accademic_time = accademic_time+feedObj.getString("ACCADEMIC_TIME")+"~";

                            }

                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                if (getActivity()!= null) {
                                    // The adapter is only set while the fragment is attached. The
                                    // id array is assigned regardless.
                                    ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                    spinner111.setAdapter(ad);
                                }
                            } catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                            // A JSONException from a missing "Exams" or "Class" key jumps to the
                            // outer catch. Spinners filled before that point keep their new
                            // adapters.
                            JSONArray feedArray2 = response.getJSONArray("Exams");
                            for (int i = 0; i<feedArray2.length(); i++){
                                JSONObject feedObj2 = feedArray2.getJSONObject(i);

                                exam_id = exam_id+feedObj2.getString("EXAM_ID")+"~";
                                exam_name = exam_name+feedObj2.getString("EXAM_NAME")+"~";

                            }

                            try {
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");
                                if (getActivity()!= null) {
                                    ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                                    spinner.setAdapter(ad);
                                }
                            } catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                            JSONArray feedArray3 = response.getJSONArray("Class");
                            for (int i = 0; i<feedArray3.length(); i++){
                                JSONObject feedObj3 = feedArray3.getJSONObject(i);

                                class_Id = class_Id+feedObj3.getString("CLASS_ID")+"~";
                                class_name = class_name+feedObj3.getString("CLASS_NAME")+"~";

                            }

                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                if (getActivity()!= null) {
                                    ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                                    spinner222.setAdapter(ad);
                                }
                            } catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }


                        }catch (JSONException e){
                            // The error toast is shown only when an activity is available, because
                            // Toast needs a Context.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new  Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Tags the request with TAG and applies the shared timeout policy before queueing it, for both
     * endpoints.
     */
    public <T> void addtoRequestQueue(Request<T> req){
        req.setTag(TAG);
        // Zero retries with a backoff multiplier of 1 means a single attempt, which times out
        // after Global.timeoutms milliseconds.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue(){
        if (mRequestQueue == null) {

            // Created on first use from the host activity. This must happen while the fragment is
            // attached, or getActivity() has no value to give the queue.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Alert for the lookup load. Continue checks connectivity again and either loads the lists or
     * shows this alert again, until the device is online or the user cancels.
     */
    public void useralert(){
        AlertDialog.Builder r=new AlertDialog.Builder(getActivity());
        r.setTitle("Check your Internet");
        r.setMessage("Would you like to continue ");
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };

        r.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (checkinternet()){
                    JSON_SEND_PROGRESS_REPORT();
                } else {
                    useralert();
                }


            }
        });
        // Passing no listener still dismisses the dialog when Cancel is pressed.
        r.setNegativeButton("Cancel", null);

        r.create().show();
    }

    /**
     * Alert for the topper search. Continue repeats the full search path, including the guard that
     * all three ids are non-empty, or shows the alert again while offline.
     */
    private void useralert_search(){
        AlertDialog.Builder r=new AlertDialog.Builder(getActivity());
        r.setTitle("Check your Internet");
        r.setMessage("Would you like to continue ");
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                switch (i){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };

        r.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (checkinternet()){

                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId=";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                        GET_Exam_Topper_Url = Global.url+"MarkDon/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                        Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                        feedlist4 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }



                } else {
                    useralert_search();
                }
            }
        });
        r.setNegativeButton("Cancel", null);

        r.create().show();
    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG, which is the tag progressStop
     * searches for. Nothing is shown when no fragment manager is available.
     */
    private void progressStart() {

        final ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the dialog by the same tag that progressStart uses and removes it.
     * commitAllowingStateLoss lets the removal run even after the host has saved its state.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Binds each row map from feedlist4 to a row layout. Row data is read by position on every
     * bind.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public Exam_Topper_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(row);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each line reads the map keys written in JSON_DATA_UPDATE. A missing key would
            // display as "null" in the concatenated texts.
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  "+feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            // Shown as mark over out-of mark, for example "432 / 500", with the values taken as
            // strings from the response.
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK")+" / "+feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE")+" %");
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Giving every position its own view type keeps RecyclerView from reusing a holder between
         * positions, so one holder is created per row.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2,textview3,textview4,serial_number;
            LinearLayout lineargreen;
            public ViewHolder(View itemView) {
                super(itemView);

                lineargreen = (LinearLayout)itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView)itemView.findViewById(R.id.update1);
                textview2 = (TextView)itemView.findViewById(R.id.update2);
                textview3 = (TextView)itemView.findViewById(R.id.update3);
                textview4 = (TextView)itemView.findViewById(R.id.update4);
                serial_number = (TextView)itemView.findViewById(R.id.myImageViewText);
            }
        }
    }

    /**
     * Reports true only when mobile or Wi-Fi data is connected. It returns false while the
     * fragment is detached, because no ConnectivityManager can be obtained then.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity()!=null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        }
        // either network type may be absent on a device
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only the CONNECTED state counts, so a network that is still connecting reports offline.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
