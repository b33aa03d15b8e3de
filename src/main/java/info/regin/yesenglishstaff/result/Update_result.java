/*
 * Lets staff mark each student of a chosen academic year and class as pass, failed or absent, and
 * posts each marked row to the server. On creation it loads the year and class lists into two
 * spinners. Once both spinners hold non-empty ids, picking either one fetches that class's
 * students into a RecyclerView. Each radio choice is written into its row, and the row's position
 * and the adapter's shared label map are appended to combiArray and mylist. The floating button,
 * or its retry dialog, walks those two parallel lists and sends one POST per entry through
 * updateresult. Every request goes through one lazily created Volley queue tagged with TAG.
 */
package info.regin.yesenglishstaff.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's fields are shared by the spinner listeners, the network callbacks, the adapter
 * and the send loop, so replacing a list in one place changes what the others read.
 */
public class Update_result extends Fragment {

    private View view;
    FloatingActionButton update;
    Button button1,button2,close;
    Spinner spinner27,spinner28;
    ProgressDialog pb;
    /**
     * Each entry is the adapter's label map, added once per marked row in marking order. Index j
     * here and index j in combiArray describe the same row.
     */
    ArrayList<HashMap<Integer,String>> mylist;
    /**
     * Holds the rows for the current year and class, one map per student. A new list object is
     * created for each selection, and GET_UPDATE_DETAILS compares it by reference to drop replies
     * for an older selection.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    RelativeLayout relativity1,relativity2;
    /**
     * aidd and aname are split from the same "~"-joined reply, so spinner position i maps to
     * aidd[i]. cid and cname pair up the same way for classes.
     */
    String aidd[],aname[],cid[],cname[];
    /**
     * Replaced by a full URL, including both ids, before every fetch.
     */
    String Result_api="AnnualResult/GetResult?AccademicId=";
    String Update_api=Global.url+"AnnualResult/AnnualResultUpdate";
    String Get_Accadamic_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Built once at field initialisation, so Global.Admin_id is read when the fragment object is
     * created.
     */
    String Get_Class_url=Global.url+"Message/GetClassListByTeacher?AdminId="+Global.Admin_id;
    List<String> markGrp;
    String accademic_id,accademic_time,class_name,class_Id,class_description,class_status;
    String TAG="Update";
    /**
     * Row positions of marked rows, each added at most once, kept parallel to mylist.
     */
    ArrayList<Integer> combiArray;
    /**
     * Set to "insert" or "update" by the last row parsed. It stays empty until the first fetch,
     * and then the send button matches neither branch and sends nothing.
     */
    String strstatus="";
    RequestQueue mRequestQueue;
    /**
     * Both ids start empty, so no fetch runs until each spinner has selected an item from loaded
     * data.
     */
    String s_aid="",scid="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_update_result, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Update Result");
        // Used only around the update-mode send loop; student fetches use progressStart and
        // progressStop instead.
        pb=new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        combiArray=new ArrayList<Integer>();
        spinner27=(Spinner)view.findViewById(R.id.year6);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts as an empty placeholder until the year reply installs an adapter over aname.
        spinner27.setAdapter(dataAdapter1);
        spinner27.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner shows aname, so the same position in aidd gives the matching id.
                s_aid=aidd[position];

                // The two lists load independently. For example, if years arrive first, s_aid is
                // set but scid is still "", so no fetch runs. The fetch starts once the class
                // spinner selects an item.
                if(!s_aid.equals("") && !scid.equals("")){
                    progressStart();
                    // A new feedlist4 object marks any in-flight reply as stale. Resetting mylist
                    // and combiArray discards marks that were never sent.
                    feedlist4=new ArrayList<>();
                    mylist=new ArrayList<>();
                    combiArray=new ArrayList<>();
                    // For example, s_aid "5" and scid "12" give Global.url +
                    // "AnnualResult/GetResult?AccademicId=5&ClassId=12".
                    Result_api=Global.url+"AnnualResult/GetResult?AccademicId="+s_aid+"&ClassId=" +scid;
                    GET_UPDATE_DETAILS();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner28=(Spinner)view.findViewById(R.id.class7);
        ArrayAdapter<String> dataAdapterclass1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapterclass1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner28.setAdapter(dataAdapterclass1);
        spinner28.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the year spinner, with cid indexed by the class spinner's position.
                scid=cid[position];
                if(!s_aid.equals("") && !scid.equals("")){
                    progressStart();
                    feedlist4=new ArrayList<>();
                    mylist=new ArrayList<>();
                    combiArray=new ArrayList<>();
                    Result_api=Global.url+"AnnualResult/GetResult?AccademicId="+s_aid+"&ClassId=" +scid;
                    GET_UPDATE_DETAILS();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        update=(FloatingActionButton)view.findViewById(R.id.updatemark);
        // Hidden until a fetch returns at least one row.
        update.setVisibility(View.GONE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending is only attempted while a mobile or wifi network is connected. Otherwise
                // useralert_mark offers a retry that runs this same logic.
                if(checkinternet()) {

                    Log.i(TAG,"Size-" + strstatus);

                    // In insert mode every row must be marked first. For example, with 30 students
                    // and 28 marked, the toast is shown, nothing is sent, and the marks are kept
                    // for the next tap.
                    if (strstatus.equals("insert")) {
                        if (mylist.size() > 0) {

                        } else {
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();

                        }
                        if (mylist.size() == feedlist4.size()) {
                            Log.i(TAG, "first-");
                            // Sends one independent POST per marked row. j indexes both mylist and
                            // combiArray, not feedlist4.
                            for (int j = 0; j < mylist.size(); j++) {
                                updateresult(j);
                            }
                            // Cleared after queuing, so the next tap sends only rows marked
                            // afterwards. The radio buttons keep their choices because feedlist4
                            // still holds "radiobt".
                            mylist = new ArrayList<>();
                            combiArray = new ArrayList<>();
                        } else {
                            Toast.makeText(getActivity(), "Update All the Students", Toast.LENGTH_SHORT).show();
                        }
                    } else if (strstatus.equals("update")) {
                        Log.i(TAG, "second-");
                        // The loop only queues requests, so pb is hidden again before any reply
                        // arrives.
                        pb.show();
                        if (mylist.size() > 0) {

                        } else {
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();

                        }
                        for (int j = 0; j < mylist.size(); j++) {
                            updateresult(j);
                        }
                        pb.hide();
                        mylist = new ArrayList<>();
                        combiArray = new ArrayList<>();

                    }

                }else{
                    useralert_mark();
                }
            }
        });

        // Starting with empty lists lets the send button and the adapter callbacks run before any
        // fetch without a null list.
        markGrp=new ArrayList<>();
        feedlist4=new ArrayList<>();
        mylist=new ArrayList<>();
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||. Any downward scroll hides the button, and an upward
                // scroll hides it only while it is shown.
                if (dy > 0 || dy < 0 && update.isShown())
                    update.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The button reappears whenever scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    update.show();

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Both lists are requested together and may arrive in either order; the guard in the
        // spinner listeners handles both orders.
        if(checkinternet()) {
            GET_JSON_YEAR_DETAIL();
            GET_JSON_DATA_CLASSDETAILS();

        }else{
            useralert();
        }

        return view;
    }

    /**
     * Shows the shared progress dialog under ProgressBarDialog.TAG. It does nothing when no
     * fragment manager is available, for example after the fragment is detached.
     */
    private void progressStart(){

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fm = null;
        if (getFragmentManager() != null) {
            fm = getFragmentManager().beginTransaction();
        }
        if (fm != null) {
            fm.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fm, ProgressBarDialog.TAG);
        }

    }

    /**
     * Removes the dialog found under the same tag that progressStart used. commitAllowingStateLoss
     * lets the removal run even after the activity has saved its state.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialogDisplay = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(dialogDisplay).commitAllowingStateLoss();
        }
    }

    /**
     * Fetches the students for Result_api, turns each into a row map, and binds a new adapter over
     * feedlist4.
     */
    private void GET_UPDATE_DETAILS(){
        // Captures the list that was current when the request was queued. A later selection
        // replaces feedlist4, so a reference mismatch marks this reply as stale.
        final ArrayList<HashMap<String,String>> rows = feedlist4;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Result_api, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply for an older year or class selection is ignored.
                if (rows != feedlist4) {
                    // A stale reply still removes one progress dialog, just as a current reply
                    // does.
                    progressStop();
                    return;
                }

                try{
                    // If the "Result" array is missing, a JSONException is thrown. The progress
                    // dialog is stopped, the list stays empty and no adapter is bound.
                    JSONArray ja=response.getJSONArray("Result");
                    Log.i(TAG,"Result-"+ja);
                    for(int i=0;i<ja.length();i++){
                        JSONObject jo=ja.getJSONObject(i);
                        HashMap<String,String> map=new HashMap<String, String>();
                        map.put("STUDENT_ID",jo.getString("STUDENT_ID"));
                        map.put("STUDENT_ROLL_NUMBER",jo.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME",jo.getString("STUDENT_FNAME"));
                        map.put("ACCADEMIC_TIME",jo.getString("ACCADEMIC_TIME"));
                        map.put("ACCADEMIC_ID",jo.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID",jo.getString("CLASS_ID"));
                        // Known codes become radio ids stored as strings: "1" for pass, "0" for
                        // fail, "3" for absent. Any other code means no result yet and is stored
                        // as "-1". strstatus is overwritten on every row, so the last row decides;
                        // for example, statuses "1" then "" give "insert".
                        if(jo.getString("RESULT_STATUS").equals("1")){
                            strstatus="update";
                            map.put("radiobt",R.id.rb_pass+"");
                        }else if(jo.getString("RESULT_STATUS").equals("0")){
                            strstatus="update";
                            map.put("radiobt",R.id.rb_fail+"");
                        }else  if(jo.getString("RESULT_STATUS").equals("3")){
                            strstatus="update";
                            map.put("radiobt",R.id.rb_absent+"");
                        }else{
                            strstatus="insert";
                            map.put("radiobt","-1");
                        }

                        map.put("CLASS_NAME",jo.getString("CLASS_NAME"));
                        // The raw server code is kept alongside the mapped radio id.
                        map.put("RESULT_STATUS",jo.getString("RESULT_STATUS"));
                        feedlist4.add(map);
                    }
                    progressStop();
                    // The adapter holds feedlist4 itself, so choices written into rows survive
                    // rebinding while scrolling.
                    Update_Adapter adapter = new Update_Adapter(feedlist4,getActivity());
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                    scaleInAnimationAdapter.setFirstOnly(false);//If true, only animates when coming into view for the first time and not when scrolled back to the top
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    // The send button is made visible only when the reply contains rows.
                    if(feedlist4.size()>0){
                        update.setVisibility(View.VISIBLE);
                    }
                }catch(JSONException exception){
                    progressStop();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
            }
        }){
            // A GET with no parameters; the ids travel in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }

    /**
     * Loads the academic years, joins ids and names with "~", then splits them into the parallel
     * arrays behind spinner27.
     */
    private void GET_JSON_YEAR_DETAIL() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Accadamic_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset before concatenating, so a repeat call from the retry dialog does not
                // append to the previous list.
                accademic_id = "";
                accademic_time = "";

                try {
                    JSONArray ja = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // For example, ids "3" and "4" build "3~4~", which splits to ["3","4"]
                        // because split drops trailing empty strings. An empty array builds "",
                        // which splits to [""], giving one blank spinner entry whose empty id
                        // blocks the fetch guard.
                        accademic_id += jo.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jo.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner27.setAdapter(dataAdapter1);

                    } catch (Exception exception) {
                        Log.i(TAG,"Exception "+exception);
                    }


                } catch (JSONException j) {
                    // The reply can arrive after the fragment is detached, so the toast needs an
                    // attached activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }

    /**
     * Same flow as GET_JSON_YEAR_DETAIL, for the teacher's classes behind spinner28.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Class_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only the name and id strings are reset here; the description and status strings
                // keep accumulating.
                class_name = "";
                class_Id = "";

                try {
                    JSONArray ja = response.getJSONArray("ClassList");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        class_Id += jo.getString("CLASS_ID") + "~";
                        class_name += jo.getString("CLASS_NAME") + "~";
                        class_description += jo.getString("CLASS_DESCRIPTION") + "~";
                        class_status += jo.getString("CLASS_STATUS") + "~";

                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        // The spinner shows cname, and cid at the same position supplies scid.
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner28.setAdapter(dataAdapter1);

                    } catch (Exception exception) {
                        Log.i(TAG,"Exception "+exception);
                    }


                } catch (JSONException j) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }

    /**
     * Binds one row per student and records radio choices into the row and into the fragment's
     * mylist and combiArray.
     */
    public class Update_Adapter extends RecyclerView.Adapter<Update_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;
        /**
         * Maps a row position to the label of its chosen button. One instance lives as long as the
         * adapter, and every mylist entry is this same object, so updateresult reads it by the
         * row's position.
         */
        HashMap<Integer,String> map=new HashMap<>();
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2, textview3, textview4;
            RadioGroup radioGroup;

            public ViewHolder(View v) {
                super(v);
                textview1 = (TextView) v.findViewById(R.id.update_res1);
                textview2 = (TextView) v.findViewById(R.id.update_res2);
                textview3 = (TextView) v.findViewById(R.id.update_res3);
                textview4 = (TextView) v.findViewById(R.id.update_res4);
                radioGroup=(RadioGroup)v.findViewById(R.id.radioGroup);
            }
        }

        /**
         * Returning the position gives each row its own view type, so a holder is only recycled
         * for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        public Update_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }
        @Override
        public Update_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_result, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Update_Adapter.ViewHolder holder, final int position) {


            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview2.setText(feedlist4.get(position).get("ACCADEMIC_TIME"));
            holder.textview4.setText(feedlist4.get(position).get("CLASS_NAME"));

            holder.radioGroup.setTag(position);
            // Restores the selection from "radiobt", which holds either the server's status or the
            // user's last pick. A value of "-1" clears the group.
            if(Integer.parseInt(feedlist4.get(position).get("radiobt"))!=-1){
                holder.radioGroup.check(Integer.parseInt(feedlist4.get(position).get("radiobt")));
            }else{
                holder.radioGroup.clearCheck();
            }
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                    // After clearCheck this is -1, so the block below is skipped.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    ArrayList<Integer> combiArray1=new ArrayList<>();

                    if (selectedId >= 0) {
                        // Looks up the button by id in the fragment's root view. All rows share
                        // the same button ids and labels, so any match yields the right label
                        // text.
                        RadioButton rb = (RadioButton) view.findViewById(selectedId);
                        int position1 = radioGroup.indexOfChild(rb);
                        Log.i(TAG,"Radio-- "+selectedId);
                        // Written back to the row so that rebinding after a scroll shows this
                        // choice.
                        feedlist4.get(position).put("radiobt",String.valueOf(selectedId));

                        // The label text, such as "Pass" or "Failed", is what updateresult later
                        // turns into a status code.
                        map.put(position,rb.getText().toString());
                        // A row goes into both lists once; the shared map holds its last choice.
                        if (!combiArray.contains(position)) {
                            combiArray.add(position);
                            mylist.add(map);
                        }

                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }

    /**
     * Tags the request with TAG. The policy uses a Global.timeoutms timeout, 0 retries and a
     * backoff multiplier of 1, so each request is tried only once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use from getActivity, so that first call needs the fragment to
     * be attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * pos indexes mylist and combiArray, not feedlist4. combiArray[pos] gives the row position,
     * and the shared map at that key gives the label. "Pass" maps to "1", "Failed" to "0", and
     * anything else to "3". For example, with combiArray [4,1] and the map {4:"Pass",1:"Failed"},
     * pos 0 sends row 4 with RESULT_STATUS "1" and RESULT_STATUS_NAME "Pass".
     */
    public void updateresult(int pos){

        // Copied into a final local now because the listener runs later, after the caller has
        // replaced combiArray.
        final int combiId=combiArray.get(pos);
        int combi_pos=combiArray.get(pos);
        String rstatus="";
        if(mylist.get(pos).get(combi_pos).equals("Pass")){
            rstatus="1";
        }else if(mylist.get(pos).get(combi_pos).equals("Failed")){
            rstatus="0";
        }else{
            rstatus="3";
        }
        Map<String, String> params = new HashMap();
        // The ids come from the row as the server returned it, so the POST targets the same year,
        // class and student.
        params.put("ACCADEMIC_ID", feedlist4.get(combi_pos).get("ACCADEMIC_ID"));
        params.put("CLASS_ID", feedlist4.get(combi_pos).get("CLASS_ID"));
        params.put("STUDENT_ID", feedlist4.get(combi_pos).get("STUDENT_ID"));
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(combi_pos).get("STUDENT_ROLL_NUMBER"));
        params.put("RESULT_STATUS", rstatus);
        params.put("RESULT_STATUS_NAME",mylist.get(pos).get(combi_pos));
        // The params map becomes the JSON body, and getHeaders below declares it as UTF-8 JSON.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    String r = response.getString("Result");
                    // Replies can outlive the fragment, so nothing is shown once it is detached.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only the exact string "SUCCESS" counts as success, and the toast names the
                    // row's roll number.
                    if (r.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), feedlist4.get(combiId).get("STUDENT_ROLL_NUMBER") + " Sent successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Sending failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });

    }

    /**
     * On Continue it rechecks the network and repeats the send button's logic. If the device is
     * still offline it opens a new copy of this dialog, while Cancel simply closes it.
     */
    public void useralert_mark(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet()) {

                    Log.i(TAG,"Size-" + strstatus);

                    if (strstatus.equals("insert")) {
                        if (mylist.size() > 0) {

                        } else {
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();

                        }
                        if (mylist.size() == feedlist4.size()) {
                            Log.i(TAG, "first-");
                            for (int j = 0; j < mylist.size(); j++) {
                                updateresult(j);
                            }
                            mylist = new ArrayList<>();
                            combiArray = new ArrayList<>();
                        } else {
                            Toast.makeText(getActivity(), "Update All the Students", Toast.LENGTH_SHORT).show();
                        }
                    } else if (strstatus.equals("update")) {
                        Log.i(TAG, "second-");
                        pb.show();
                        if (mylist.size() > 0) {

                        } else {
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();

                        }
                        for (int j = 0; j < mylist.size(); j++) {
                            updateresult(j);
                        }
                        pb.hide();
                        mylist = new ArrayList<>();
                        combiArray = new ArrayList<>();

                    }

                }else{
                    useralert_mark();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();


    }

    /**
     * On Continue it retries loading both spinner lists, or shows this dialog again if the device
     * is still offline.
     */
    public void useralert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet()) {
                    GET_JSON_YEAR_DETAIL();
                    GET_JSON_DATA_CLASSDETAILS();
                }else{
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Only mobile and wifi networks are consulted, and either one being CONNECTED gives true. When
     * the fragment is detached there is no connectivity manager, so the result is false.
     */
    public boolean checkinternet(){
        boolean connected=false;
        ConnectivityManager connectivityManager=null;
        if (getActivity() != null){
             connectivityManager = (ConnectivityManager)getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo mobile = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if((mobile != null && mobile.getState()== NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState()== NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            connected=true;
        }

        return connected;
    }
}
