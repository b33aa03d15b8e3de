/*
 * A staff screen for setting each student's annual result. It loads the academic years and the
 * classes into two dropdowns, and once both a year and a class are chosen it fetches that pair's
 * students and shows each one as a row with a result radio group. Row choices are gathered in
 * combiArray (row positions) and mylist (maps from position to button text). The floating button
 * walks those two lists and posts one update request per chosen row. strstatus, set while the
 * fetched rows are parsed, picks whether every row must be chosen before sending or any subset may
 * be sent.
 */
package info.regin.yesenglishstaff.adminmodule.result;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update_result extends Fragment {
    private View view;
    /**
     * spinner27 lists academic years and spinner28 lists classes; each spinner position indexes
     * the matching id array, aidd or cid.
     */
    Spinner spinner27,spinner28;
    /**
     * Holds only a relative path until a selection rebuilds it as the full URL with both ids,
     * which happens before any results fetch.
     */
    String Result_api = "AnnualResult/GetResult?AccademicId=";
    String Update_api = Global.url + "AnnualResult/AnnualResultUpdate";
    String Get_Accadamic_url = Global.url +"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Built once when the fragment is created, so it carries the Global.Admin_id value of that
     * moment.
     */
    String Get_Class_url = Global.url +"Message/GetClassListByTeacher?AdminId="+Global.Admin_id;
    /**
     * Parallel arrays split from "~"-joined strings: cid[i] with cname[i] for classes, aidd[i]
     * with aname[i] for years, each aligned with its spinner's positions.
     */
    String[] cid,aidd,cname,aname;
    /**
     * One map per fetched student row; the adapter edits these maps in place, and the list's
     * identity tells GET_UPDATE_DETAILS whether a reply still matches the current selection.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Scratch accumulators for the "~"-joined dropdown values; each response handler rebuilds
     * them.
     */
    String class_Id,class_name,class_description,class_status,accademic_id,accademic_time;
    String TAG = "Update";
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    RelativeLayout relativity1,relativity2;
    RequestQueue mRequestQueue;
    Button button1,button2,close;
    /**
     * Either "insert" or "update" as set by the last parsed row, or empty before any results load,
     * in which case the button does nothing.
     */
    String strstatus="" ;
    FloatingActionButton update;
    List<String> markGrp;
    /**
     * Currently selected year and class ids; the results fetch waits until both are non-empty.
     */
    String s_aid="" , scid ="";
    /**
     * Blocking spinner dialog used only around the "update" send loop.
     */
    ProgressDialog pb;
    /**
     * Row positions in the order each row was first given a choice; entry i pairs with mylist
     * entry i.
     */
    ArrayList<Integer> combiArray;
    /**
     * Every entry is the current adapter's single shared map, added once per newly chosen row, so
     * mylist.size() counts chosen rows.
     */
    ArrayList<HashMap<Integer, String>>   mylist ;

    /**
     * Builds the screen, wires both spinners, the send button and the scroll behaviour, then
     * starts the two dropdown fetches. The cast below requires the host activity to be Dashboard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_update_result, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Update Result");
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        combiArray = new ArrayList<>();
        spinner27 = view.findViewById(R.id.year6);
        // Starts empty; GET_JSON_YEAR_DETAIL replaces it with the year names once they arrive.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner27.setAdapter(adapter);
        spinner27.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // i indexes aidd because the spinner's adapter was built from aname, which has the
                // same order.
                s_aid = aidd[i];
                // Whichever spinner gets its value second triggers the first fetch; later changes
                // to either spinner refetch.
                if(! s_aid.equals("") && ! scid.equals("")) {
                    progressStart();
                    // Fresh lists discard earlier choices, and the new feedlist4 identity makes
                    // any still-pending reply for the old selection be ignored.
                    feedlist4 = new ArrayList();
                    mylist = new ArrayList();
                    combiArray = new ArrayList<>();
                    // For example, s_aid "5" and scid "12" give Global.url +
                    // "AnnualResult/GetResult?AccademicId=5&ClassId=12".
                    Result_api = Global.url + "AnnualResult/GetResult?AccademicId=" + s_aid + "&ClassId=" + scid;
                    GET_UPDATE_DETAILS();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner28 = view.findViewById(R.id.class7);
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner28.setAdapter(adapter1);
        spinner28.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Same flow as the year spinner, with i indexing cid, which is aligned with cname.
                scid= cid[i];
                if(! s_aid.equals("") && ! scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList();
                    mylist = new ArrayList();
                    combiArray = new ArrayList<>();
                    Result_api = Global.url + "AnnualResult/GetResult?AccademicId=" + s_aid + "&ClassId=" + scid;
                    GET_UPDATE_DETAILS();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //bUPDATE BUTTON
        update = (FloatingActionButton)view.findViewById(R.id.updatemark);
        // Stays hidden until a results reply with at least one row arrives.
        update.setVisibility(view.GONE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps open useralert_mark, whose Continue button repeats this same send
                // logic.
                if(checkinternet()) {
                    Log.i(TAG,"Size-"+strstatus);
                    // In insert mode every row must have a choice; each row adds one mylist entry
                    // on its first choice, so equal sizes mean all rows were set.
                    if (strstatus.equals("insert")) {
                        if (mylist.size() > 0) {
                        }
                        else{
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                        }
                        if (mylist.size() == feedlist4.size()) {

                            Log.i(TAG,"first-");
                            // Sends one POST per chosen row, in the order the rows were first
                            // chosen; each request takes its values when it is built.
                            for (int i = 0; i < mylist.size(); i++) {
                                updateresult(i);

                            }
                            // Clearing right after queueing is possible because each request
                            // already holds its own body; later choices start a new batch.
                            mylist = new ArrayList<>();
                            combiArray = new ArrayList<>();
                        }
                        else {
                            Toast.makeText(getActivity(),"Update All the Students",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(strstatus.equals("update")){
                        Log.i(TAG,"second-");
                        {
                            // The requests are queued asynchronously, so pb is hidden right after
                            // the loop queues them, not when the replies come back.
                            pb.show();

                            if (mylist.size() > 0) {
                            }
                            else{
                                Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                            }                    {
                                for (int i = 0; i < mylist.size(); i++) {
                                    updateresult(i);
                                }
                                pb.hide();
                                mylist = new ArrayList<>();
                                combiArray = new ArrayList<>();
                            }

                        }

                    }
                }
                else
                {
                    useralert_mark();
                }
            }
        });
        // bUPDATE SUBMIT BUTTON

        markGrp = new ArrayList<>();
        feedlist4 = new ArrayList();
        mylist = new ArrayList();
        // STUDENT LIST FORM VALUE
        recyclerView = view.findViewById(R.id.recyclerview_update);
        // The list starts without an adapter; GET_UPDATE_DETAILS sets a new one on each successful
        // fetch.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hide the update button while scrolling, show it again when idle
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this reads dy > 0 || (dy < 0 && shown): any
                // downward scroll hides the button, and an upward scroll hides it only if it is
                // showing.
                if (dy > 0 || dy < 0 && update.isShown())
                    update.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    update.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Both dropdown requests run at once, and their replies may arrive in either order.
        if (checkinternet()) {
            GET_JSON_YEAR_DETAIL();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }
        return view;
    }

    // RESULTS FOR THE SELECTED YEAR AND CLASS
    private void GET_UPDATE_DETAILS() {
        // Captures the list this request belongs to, so the reply can be matched against the
        // current feedlist4.
        final ArrayList<HashMap<String, String>> rows = feedlist4;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Result_api, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A reply for an older year or class selection is ignored.
                if (rows != feedlist4) {
                    // The progress dialog shown for this request is still removed even though the
                    // reply is dropped.
                    progressStop();
                    return;
                }
                try {
                    // A missing key throws JSONException: no adapter is set, so the screen keeps
                    // its previous list.
                    JSONArray jsonArray = response.getJSONArray("Result");
                    Log.i(TAG,"Result-"+jsonArray);
                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                        JSONObject student = jsonArray.getJSONObject(i1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("STUDENT_ID", student.getString("STUDENT_ID"));
                        map.put("STUDENT_ROLL_NUMBER", student.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME", student.getString("STUDENT_FNAME"));
                        map.put("ACCADEMIC_TIME", student.getString("ACCADEMIC_TIME"));
                        map.put("ACCADEMIC_ID", student.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID",student.getString("CLASS_ID"));
                        // Stored status codes map to radio button ids kept in "radiobt": "1" pass,
                        // "0" fail, "3" absent; any other value stores "-1" (no choice). strstatus
                        // follows the last row, so rows with "1", "0", "" leave it at "insert".
                        if(student.getString("RESULT_STATUS").equals("1")){
                            strstatus = "update";

                            map.put("radiobt",String.valueOf(R.id.rb_pass));

                        }
                        else if(student.getString("RESULT_STATUS").equals("0")){
                            strstatus = "update";

                            map.put("radiobt",String.valueOf(R.id.rb_fail));

                        }
                        else if(student.getString("RESULT_STATUS").equals("3")){
                            strstatus = "update";

                            map.put("radiobt",String.valueOf(R.id.rb_absent));

                        }
                        else {
                            strstatus="insert";
                            map.put("radiobt","-1");
                        }

                        map.put("CLASS_NAME", student.getString("CLASS_NAME"));
                        map.put("RESULT_STATUS", student.getString("RESULT_STATUS"));

                        feedlist4.add(map);

                    }
                    progressStop();
                    // The adapter receives this same feedlist4, so radio changes write straight
                    // back into these maps.
                    Update_Adapter ad = new Update_Adapter(feedlist4, getActivity());
                    final ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(ad);
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    // An empty result keeps the send button hidden.
                    if(feedlist4.size() > 0)
                        update.setVisibility(View.VISIBLE);
                }
                catch (JSONException e) {
                    progressStop();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
            }
        }) {

            //declaring params
            @Override
            protected Map<String, String> getParams() {

                // No form parameters; the ids travel in the query string of Result_api.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);

    }


    //DATA FOR YEAR DROP DOWN
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Get_Accadamic_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Resetting first keeps a retry from useralert from appending to the previous
                // list.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // Values are joined with "~" and split afterwards. "3~4~" splits to
                        // ["3","4"] because split drops trailing empty strings, while zero rows
                        // leave "" and split to [""], a single empty entry whose id never starts a
                        // fetch. This relies on no id or name containing "~".
                        accademic_id = accademic_id + jo.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jo.getString("ACCADEMIC_TIME") + "~";

                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The reply can arrive after the fragment has detached, so no adapter is built
                    // without an activity.
                    if(getActivity() != null)
                        spinner27.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                } catch (JSONException e) {
                    if(getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    // JSON FOR CLASS SPINNER
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Get_Class_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Same "~" join and split as the year list; only cid and cname feed the spinner.
                class_name = "";
                class_Id = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("ClassList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        class_Id = class_Id + jo.getString("CLASS_ID") + "~";
                        class_name = class_name + jo.getString("CLASS_NAME") + "~";
                        class_description = class_description + jo.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + jo.getString("CLASS_STATUS") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if(getActivity() != null)
                        spinner28.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {

                    if(getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Every request in this screen goes through here: tagged with TAG and given a timeout of
     * Global.timeoutms with zero retries, so a timeout goes straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(req);

    }

    /**
     * The queue is created lazily from the activity on first use, so this requires the fragment to
     * be attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    // UPDATE JSON DETAILS
    public void updateresult(final int i) {
        // i indexes combiArray and mylist together; combiArray[i] is the row position. For
        // example, rows 2 then 0 chosen gives combiArray [2, 0], so i = 1 addresses row 0.
        final int id = combiArray.get(i);
        int combi_pos = combiArray.get(i);

        // mylist.get(i) is the shared map, so looking it up by the row position yields that row's
        // most recent button text.
        String intstatus = mylist.get(i).get(combi_pos);


        // The button text becomes the stored code: "Pass" gives "1", "Failed" gives "0", and any
        // other text gives "3".
        if (intstatus.equals("Pass")) {
            intstatus = "1";
        } else {
            if (intstatus.equals("Failed")) {
                intstatus = "0";
            } else {
                intstatus = "3";
            }
        }
        Map<String, String> params1 = new HashMap<>();
        params1.put("ACCADEMIC_ID", feedlist4.get(combi_pos).get("ACCADEMIC_ID"));
        params1.put("CLASS_ID", feedlist4.get(combi_pos).get("CLASS_ID"));
        params1.put("STUDENT_ID", feedlist4.get(combi_pos).get("STUDENT_ID"));
        params1.put("STUDENT_ROLL_NUMBER", feedlist4.get(combi_pos).get("STUDENT_ROLL_NUMBER"));
        params1.put("RESULT_STATUS", intstatus);
        params1.put("RESULT_STATUS_NAME", mylist.get(i).get(combi_pos));

        // The map is turned into a JSON body, and the header below declares it as JSON.
        JSONObject params = new JSONObject(params1);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String vv = response.getString("Result");
                            // Toasts need an attached activity, so a reply after detach is
                            // dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            if (vv.equals("SUCCESS")) {
                                // id is the row position captured when the request was built; the
                                // toast reads that row's roll number from feedlist4 when the reply
                                // arrives.
                                Toast.makeText(getActivity(), feedlist4.get(id).get("STUDENT_ROLL_NUMBER") + " Sent successfully", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), "Sending failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if(getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Shows a ProgressBarDialog with slide animations through a new transaction; nothing is shown
     * when the fragment has no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG; commitAllowingStateLoss lets the
     * removal run even after the activity has saved its state.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    // EACH FEED ADAPTER FOR RECYCLER VIEW
    public class Update_Adapter extends RecyclerView.Adapter<Update_Adapter.ViewHolder> {
        /**
         * The same list the fragment holds in feedlist4, so edits made here reach updateresult.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        /**
         * One map shared by every row of this adapter: position to last chosen button text. Each
         * fetch builds a new adapter and so a new map.
         */
        HashMap<Integer,String> map = new HashMap<>();

        public Update_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity ctx) {
            this.feedlist4 = feedlist4;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4;
            RadioGroup radioGroup;

            public ViewHolder(View v) {
                super(v);

                textview1 = (TextView) v.findViewById(R.id.update_res1);
                textview2 = (TextView) v.findViewById(R.id.update_res2);
                textview3 = (TextView) v.findViewById(R.id.update_res3);
                textview4 = (TextView) v.findViewById(R.id.update_res4);
                radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);

            }

        }

        /**
         * Giving every position its own view type keeps a holder from being reused for a different
         * position, so the position captured in each row's listener stays correct.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public Update_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            v = layoutInflater.inflate(R.layout.update_result, parent, false);
            return new Update_Adapter.ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(Update_Adapter.ViewHolder holder, final int position) {

            // The row shows the student's name, roll number, academic year and class from the
            // fetched map.
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview2.setText(feedlist4.get(position).get("ACCADEMIC_TIME"));
            holder.textview4.setText(feedlist4.get(position).get("CLASS_NAME"));

            holder.radioGroup.setTag(position);

            // Restores the row's choice from "radiobt": a saved radio button id is checked again,
            // and "-1" clears the group.
            if(Integer.parseInt(feedlist4.get(position).get("radiobt")) != -1) {
                holder.radioGroup.check(Integer.parseInt(feedlist4.get(position).get("radiobt")));
            }
            else{
                holder.radioGroup.clearCheck();
            }
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // A cleared group reports -1, and the guard below ignores it.
                    int selectedId = group.getCheckedRadioButtonId();
                    ArrayList<String> markGrp = new ArrayList<>();

                    if (selectedId >= 0) {
                        // The button is looked up by id in the fragment's root view; rows inflate
                        // the same layout, so any button with that id carries the same label, and
                        // the label is all that is read.
                        RadioButton radioButton = (RadioButton) view.findViewById(selectedId);
                        int index = group.indexOfChild(radioButton);

                        Log.i(TAG,"Radio-- "+String.valueOf(selectedId));

                        // Saving the id lets a rebind of this row show the same choice.
                        feedlist4.get(position).put("radiobt", String.valueOf(selectedId));

                        map.put(position, radioButton.getText().toString());

                        // A row's first choice adds its position to combiArray and the shared map to
                        // mylist, so the two lists always grow together; the map holds its last choice.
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
            // Row count equals the fetched student count.
            return feedlist4.size();
        }
    }

    /**
     * Offline prompt for the send button. Continue rechecks the connection and runs the send logic
     * again, or reopens this dialog if still offline; Cancel only closes it.
     */
    public void useralert_mark()
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("Check your Internet");
        ad.setMessage("Would you like to continue ");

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


        ad.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Mirrors the send button's handler, so both modes and their size rules apply the
                // same way here.
                if(checkinternet()) {
                    Log.i(TAG,"Size-"+strstatus);
                    if (strstatus.equals("insert")) {
                        if (mylist.size() > 0) {
                        }
                        else{
                            Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                        }
                        if (mylist.size() == feedlist4.size()) {

                            Log.i(TAG,"first-");
                            for (int i = 0; i < mylist.size(); i++) {
                                updateresult(i);

                            }
                            mylist = new ArrayList<>();
                            combiArray = new ArrayList<>();
                        }
                        else {
                            Toast.makeText(getActivity(),"Update All the Students",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(strstatus.equals("update")){
                        Log.i(TAG,"second-");
                        {
                            pb.show();

                            if (mylist.size() > 0) {
                            }
                            else{
                                Toast.makeText(getActivity(), "Select atleast one student", Toast.LENGTH_SHORT).show();
                            }                    {
                                for (int i = 0; i < mylist.size(); i++) {
                                    updateresult(i);
                                }
                                pb.hide();
                                mylist = new ArrayList<>();
                                combiArray = new ArrayList<>();
                            }

                        }

                    }
                }
                else
                {
                    useralert_mark();
                }
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.create().show();
    }
    /**
     * Offline prompt at start-up. Continue retries both dropdown fetches, or reopens itself if the
     * connection is still down.
     */
    public void useralert()
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("Check your Internet");
        ad.setMessage("Would you like to continue ");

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


        ad.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if(checkinternet()) {
                    GET_JSON_YEAR_DETAIL();
                    GET_JSON_DATA_CLASSDETAILS();
                }
                else
                {
                    useralert();
                }
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.create().show();
    }

    // CHECKING FOR INTERNET
    public boolean checkinternet() {
        // Returns false when the fragment is detached, since no context is available to reach the
        // connectivity service.
        ConnectivityManager conMgr=null;
        if(getActivity()!=null)
            conMgr =  (ConnectivityManager)
                    getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr == null) {
            return false;
        }
        // Devices without a mobile or Wi-Fi radio return null for that network type
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile or Wi-Fi in the CONNECTED state count, so any other network type is treated
        // as offline.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
        {
            return true;
        } else {
            return false;
        }
    }
}
