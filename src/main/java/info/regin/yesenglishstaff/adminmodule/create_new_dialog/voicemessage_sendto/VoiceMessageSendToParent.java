/*
 * Lets an admin pick an academic year and a class, loads the parents of the students in that pair,
 * and posts the current voice message (Global.message_id) to each ticked parent. On creation, if a
 * network is up, two GET requests fill the year and class spinners. Once both spinners hold a
 * non-empty id, choosing in either rebuilds the parent list and fetches it again. Each row is a
 * HashMap in feedlist4 with an "ischecked" flag that the adapter draws. Ticked row positions are
 * kept as strings in mylist, and the send button turns them into one POST each. All requests share
 * one lazily built Volley queue, and each network call is bracketed by progressStart and
 * progressStop.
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

/**
 * Runs as a full-screen DialogFragment whose views, request queue and selection state all live in
 * these fields and are shared by the listeners and the inner adapter.
 */
public class VoiceMessageSendToParent extends DialogFragment {

    RecyclerView recyclerView;
    public static String TAG = "FullScreen_sendtoparent";
    Toolbar toolbar;
    Spinner spinner7, spinner8;
    Button send, cancel;
    CheckBox checkall;
    /**
     * Holds one map per parent row. It is replaced by a new list on every spinner change, and
     * JSON_PARENT_LIST compares list identity against it to drop answers to older requests.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Holds ticked row positions as decimal strings, such as "0" and "3". remove(Object) matches
     * them by String equality. It stays null until the first parent fetch is started.
     */
    ArrayList<String>mylist;
    /**
     * Used as "~"-joined accumulators while a response is parsed, then split into the arrays
     * below.
     */
    String accademic_id, class_status, accademic_time;
    String class_name, class_Id, class_description;
    /**
     * aidd and aname are parallel, so a year spinner position indexes both. cid and cname do the
     * same for classes.
     */
    String[] aidd;
    String[] aname;
    String[] cid, cname;
    public RequestQueue mRequestQueue;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter madapter;
    /**
     * Built once, when the fragment is constructed, from the Global values present at that moment.
     */
    String URL_MESSAGE=Global.url+"SendVoice/SendMessageToParents";
    String GET_URL_CLASSDETAILS = Global.url + "Allclass/ClassDetailsGetAll?AdminId="+ Global.Admin_id;
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=";
    /**
     * Rewritten with both ids before each parent fetch, so this starting value is only a prefix.
     */
    String GET_Parent_list=Global.url+"Message/GetParentListForSendingMessage?AccademicId=";
    /**
     * Both start empty, so no parent list is fetched until each spinner has delivered a non-empty
     * id.
     */
    String s_aid="",scid="";
    /**
     * Set only while a row unticks the master box, so the master listener can tell that case from
     * a direct user untick.
     */
    boolean rowUnchecking;

    public VoiceMessageSendToParent() {
        // Required empty public constructor
    }
    /**
     * setStyle takes effect only if called before the dialog is built, so it belongs in onCreate
     * rather than onCreateView.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);

        // The close icon and the cancel button both remove the fragment through cancelUpload.
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Parent");
        TextView spinnertitle1=view.findViewById(R.id.spinnertitle1);
        spinnertitle1.setText("academic");
        TextView spinnertitle2=view.findViewById(R.id.spinnertitle2);
        spinnertitle2.setText("class");

        // Starts with an empty adapter. The year response replaces it with the filled one, which
        // normally selects position 0 and fires this listener.
        spinner7 = view.findViewById(R.id.selectclass1);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(dataAdapter4);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                s_aid = aidd[position];
                // A parent fetch needs both ids. With one spinner still empty, only the id is
                // stored.
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    // A fresh list and mylist are created first, because the old positions point
                    // at rows of the previous class. The old request's listener then sees a
                    // different list and discards its data.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist=new ArrayList<String>();
                    madapter = new Parent_adapter(feedlist4, getActivity());
                    recyclerView.setAdapter(madapter);
                    // For example, s_aid "5" and scid "12" give
                    // ...GetParentListForSendingMessage?AccademicId=5&ClassId=12.
                    GET_Parent_list = Global.url + "Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                    JSON_PARENT_LIST();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // This is the class spinner. Its empty adapter is swapped out when the class list arrives.
        spinner8 = view.findViewById(R.id.date2);
        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(dataAdapter5);

        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist=new ArrayList<String>();
                    madapter = new Parent_adapter(feedlist4, getActivity());
                    recyclerView.setAdapter(madapter);
                    GET_Parent_list = Global.url + "Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                    JSON_PARENT_LIST();
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        checkall=view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean chk) {
                try {
                    // Marking every row "true" and refreshing makes each bound checkbox show as
                    // checked. Positions are added to mylist at once too, so closing the dialog
                    // another way still leaves the ticked rows queued to send.
                    if (chk) {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "true");
                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                        }
                        madapter.notifyDataSetChanged();
                        // The dialog's only button repeats the dedup loop above. By then every
                        // position is normally already in mylist, so it mostly just closes the
                        // prompt.
                        android.app.AlertDialog.Builder aBuilder = new android.app.AlertDialog.Builder(getActivity());
                        aBuilder.setMessage("Do you want to select All?")
                                .setCancelable(true)

                                .setPositiveButton("close",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which){
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            if (!mylist.contains(String.valueOf(i))) {
                                                mylist.add(String.valueOf(i));
                                            }
                                        }
                                    }
                                });


                        final android.app.AlertDialog alert = aBuilder.create();
                        alert.setTitle("Select all");
                        alert.show();


                    } else if (!rowUnchecking) {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        // Removes each position; select-all and the rows add a position only once.
                        for (int i = 0; i < feedlist4.size(); i++) {
                            mylist.remove(String.valueOf(i));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "no data for select", Toast.LENGTH_LONG).show();
                }

            }
        });

        send = view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Sending is tried only with a mobile or wifi connection. Otherwise an alert
                // offers to retry the same send.
                if (checkinternet()) {
                    // mylist holds row positions as strings; one POST is sent per entry, and each
                    // starts its own progress dialog. "Select all" skips positions already added
                    // by a per-row box.
                    if(mylist!=null && mylist.size()>0) {
                        for (int i = 0; i < mylist.size(); i++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    useralert_parent();
                }


            }
        });

        cancel = view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
        // An empty list exists from the start, so the select-all loop has something to iterate
        // before any parent fetch.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = view.findViewById(R.id.recyclerview_parent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lookups are started together. Each fills its own spinner independently, and neither
        // waits for the other.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        }
        else {
            useralert();
        }
        return view;
    }

    /**
     * Removing the fragment closes the dialog. When it is already detached, the fragment manager
     * is null and nothing is done.
     */
    private void cancelUpload() {
        if(getFragmentManager()!=null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Appends the parsed rows to feedlist4 and then installs an animated adapter over that same
     * list. The caller must already have started a progress dialog and put the new URL into
     * GET_Parent_list.
     */
    private void JSON_PARENT_LIST() {
        // Remembers which list this request belongs to. If a spinner changes while the request is
        // in flight, feedlist4 points to a newer list.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;

        CustomRequest jodbe = new CustomRequest(Request.Method.GET, GET_Parent_list, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A stale answer is dropped, but the progress dialog it opened is still closed, so
                // the opens and closes stay matched.
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }

                try {
                    // Every listed field must be present: getString throws JSONException for a
                    // missing key, and the catch below only stops the progress dialog.
                    JSONArray fds = jsonObject.getJSONArray("ParentList");

                    for (int i = 0; i < fds.length(); i++) {
                        JSONObject c = fds.getJSONObject(i);
                        // Storing each json item in variable
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("STUDENT_GUARDIAN_NAME", c.getString("STUDENT_GUARDIAN_NAME"));
                        map.put("STUDENT_ID", c.getString("STUDENT_ID"));
                        map.put("CLASS_ID", c.getString("CLASS_ID"));
                        map.put("STUDENT_FNAME", c.getString("STUDENT_FNAME"));
                        map.put("ACCADEMIC_TIME", c.getString("ACCADEMIC_TIME"));
                        map.put("CLASS_NAME", c.getString("CLASS_NAME"));
                        // Every fetched row starts unticked, matching the fresh, empty mylist.
                        map.put("ischecked", "false");
                        map.put("STUDENT_GUARDIAN_NUMBER", c.getString("STUDENT_GUARDIAN_NUMBER"));
                        map.put("STUDENT_ROLL_NUMBER", c.getString("STUDENT_ROLL_NUMBER"));
                        feedlist4.add(map);


                    }


                    progressStop();
                    // The animation wrapper holds madapter, which in turn holds feedlist4. Row
                    // positions therefore stay the indexes used in mylist.
                    madapter = new Parent_adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter setted = new ScaleInAnimationAdapter(madapter);
                    // With firstOnly false, rows animate every time they are bound, not only on
                    // first appearance. Each scale-in lasts 1000 ms with a slight overshoot.
                    setted.setFirstOnly(false);

                    setted.setDuration(1000);
                    setted.setInterpolator(new OvershootInterpolator(0.1f));
                    recyclerView.setAdapter(setted);

                } catch (JSONException ex) {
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
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };
        addtoRequestQueue(jodbe);
    }

    /**
     * Fills the year spinner. Its success path never closes a progress dialog, and none is opened
     * for it.
     */
    private void GET_JSON_Class_YEAR() {


        CustomRequest obreq4 = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // Reset so that a retry from useralert does not append to an earlier result.
                accademic_id = "";
                accademic_time = "";


                try {
                    JSONArray classdetails = jsonObject.getJSONArray("AccademicDetails");
                    for (int i = 0; i < classdetails.length(); i++) {
                        JSONObject c7 = classdetails.getJSONObject(i);
                        // Ids 3 and 7 build "3~7~". split("~") drops trailing empty strings,
                        // giving {"3","7"}. An empty array instead yields {""}: a single blank
                        // item whose id fails the check in the spinner listener.
                        accademic_id = accademic_id + c7.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + c7.getString("ACCADEMIC_TIME") + "~";


                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment is detached. With no activity,
                    // the spinner is left unchanged.
                    if(getActivity()!=null) {
                        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname);
                        spinner7.setAdapter(dataAdapter4);
                    }


                } catch (JSONException e) {

                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };

        addtoRequestQueue(obreq4);

    }

    /**
     * Fills the class spinner the same way the year lookup fills its own. Only the ids and names
     * reach arrays, through cid and cname.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {



        CustomRequest obreq = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Only the id and name accumulators are cleared before parsing.
                class_name = "";
                class_Id = "";





                try {
                    JSONArray classdetails = jsonObject.getJSONArray("ClassList");
                    for (int i = 0; i < classdetails.length(); i++) {
                        JSONObject c7 = classdetails.getJSONObject(i);

                        class_Id = class_Id + c7.getString("CLASS_ID") + "~";
                        class_name = class_name + c7.getString("CLASS_NAME") + "~";
                        class_description = class_description + c7.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + c7.getString("CLASS_STATUS") + "~";


                    }
                    // As with years, split drops the trailing "~", so cid and cname line up with
                    // the spinner positions.
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if(getActivity()!=null) {
                        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, cname);
                        spinner8.setAdapter(dataAdapter4);
                    }



                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        addtoRequestQueue(obreq);

    }

    /**
     * Used for the three lookups: a 120000 ms timeout, no retries, and a backoff multiplier of 1.
     * The shared tag groups every request from this dialog.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue on first use from the current activity, so the first call needs the
     * fragment to be attached. Later calls reuse the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Posts one parent's row to the message endpoint. positon must index feedlist4 as it stood
     * when the row was ticked. Every call opens its own progress dialog, which its response or
     * error closes.
     */
    private void makeJsonObjReq(int positon) {
        progressStart();

        Map<String, String> postParam = new HashMap<>();

        // Global.message_id and Global.Admin_id are read at send time, while the other values come
        // from the row map filled by JSON_PARENT_LIST.
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("STUDENT_ID", feedlist4.get(positon).get("STUDENT_ID"));
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(positon).get("STUDENT_ROLL_NUMBER"));
        postParam.put("STUDENT_FNAME", feedlist4.get(positon).get("STUDENT_FNAME"));
        postParam.put("STUDENT_GUARDIAN_NAME", feedlist4.get(positon).get("STUDENT_GUARDIAN_NAME"));
        postParam.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(positon).get("STUDENT_GUARDIAN_NUMBER"));
        postParam.put("CLASS_NAME", feedlist4.get(positon).get("CLASS_NAME"));
        postParam.put("CLASS_ID", feedlist4.get(positon).get("CLASS_ID"));
        postParam.put("ACCADEMIC_TIME", feedlist4.get(positon).get("ACCADEMIC_TIME"));
        postParam.put("ADMIN_ID", Global.Admin_id);



        // The map becomes the JSON request body. A reply is expected to be a JSON object carrying
        // a RESULT string.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,URL_MESSAGE, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    public static final String TAG = "Message" ;
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG,"postParam" + response);
                        // The dialog is closed before the detach check, so it is removed even when
                        // no toast can be shown.
                        progressStop();
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            String result= response.getString("RESULT");
                            // Only "SUCCESS" and "FAILED" give feedback. Any other RESULT value
                            // closes the progress dialog silently.
                            if(result.equals("SUCCESS"))
                            {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            }
                            else if(result.equals("FAILED"))
                            {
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                }

            }
        }) {

            // The JSON content type is sent as a header alongside the body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        addtoRequestQueues(jsonObjReq);


    }
    /**
     * Same as addtoRequestQueue, except that the timeout is taken from Global.timeoutms. Sends use
     * it; lookups do not.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Declared as an inner class, so its listeners reach the fragment's mylist, checkall and
     * rowUnchecking. Its feedlist4 field hides the outer one but holds the list it was built with.
     */
    public class Parent_adapter extends RecyclerView.Adapter<Parent_adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;



        // data is passed into the constructor
        public Parent_adapter(ArrayList<HashMap<String, String>> feedlist4, Activity act) {
            this.feedlist4 = feedlist4;

        }

        /**
         * Returning the position as the view type puts every position in its own pool. A holder is
         * then only ever reused for the same row.
         */
        @Override
        public int getItemViewType(final int position) {
            return position;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);
            return new ViewHolder(view);
        }


        // binds the data to textview in each row
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));

            boolean checkbox;
            // Any stored value other than "false" draws the box as ticked.
            checkbox = !feedlist4.get(position).get("ischecked").equals("false");
            // The old listener is detached before setChecked. Otherwise restoring the state of a
            // rebound row would fire it and change mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(checkbox);


            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton check, boolean chk) {

                    // check.isChecked() matches chk here, so the branch follows the new state of
                    // the box.
                    if (check.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        check.setChecked(true);
                        // Adds the position as a string.
                        mylist.add((String.valueOf(position))); }

                    else {
                        feedlist4.get(position).put("ischecked", "false");
                        // Unchecking any row clears "select all"; the flag keeps the master
                        // listener from unchecking every other row.
                        rowUnchecking = true;
                        checkall.setChecked(false);
                        rowUnchecking = false;
                        check.setChecked(false);
                        mylist.remove(String.valueOf(position));

                    }
                }
            });

        }


        // total number of rows
        @Override
        public int getItemCount() {
            return feedlist4.size();
        }



        /**
         * Views are looked up once per holder, and the bound row then reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2,textview3,textview4;
            CheckBox checknow;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1= itemView.findViewById(R.id.parent1);
                textview2= itemView.findViewById(R.id.parent2);
                textview3= itemView.findViewById(R.id.parent3);

                checknow=itemView.findViewById(R.id.checkbox);




            }

        }

    }
    /**
     * Every call shows a new dialog under the same tag, so overlapping requests can stack several.
     * When the fragment is detached, nothing is shown.
     */
    private void progressStart() {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();

        FragmentTransaction fm = null;
        if(getFragmentManager()!=null) {
            fm = getFragmentManager().beginTransaction();
        }
        if(fm != null) {
            progressBarDialog.show(fm, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes at most one tagged progress dialog per call, so each progressStart needs one
     * matching call here.
     */
    public void progressStop()
    {
        // Logs each call, which helps match closes against the opens of overlapping sends.
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            // Only one dialog is found by tag, while every send starts its own; each is removed at
            // once, so the next answer finds another.
            ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitNowAllowingStateLoss lets a response that arrives after onSaveInstanceState
            // still remove the dialog instead of throwing.
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
    }
    /**
     * Continue re-checks the connection and repeats the whole send loop over mylist. If still
     * offline, it shows this alert again. Cancel, with a null listener, just closes the alert.
     */
    public void useralert_parent() {
        if(getActivity()!=null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            // set title

            alertDialogBuilder.setTitle("Check your Internet");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Would you like to continue ");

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

            alertDialogBuilder
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkinternet()) {
                                if(mylist!=null && mylist.size()>0) {
                                    for (int i = 0; i < mylist.size(); i++) {
                                        makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                useralert_parent();
                            }
                        }
                    }).setNegativeButton("Cancel", null);




            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }
    /**
     * Continue restarts both spinner lookups once a connection is found, and otherwise reopens
     * this alert. It is used when the first load had no network.
     */
    public void useralert() {
        if(getActivity()!=null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            // set title

            alertDialogBuilder.setTitle("Check your Internet");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Would you like to continue ");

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

            alertDialogBuilder
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkinternet()) {
                                GET_JSON_Class_YEAR();
                                GET_JSON_DATA_CLASSDETAILS();
                            }
                            else {
                                useralert();
                            }
                        }
                    }).setNegativeButton("Cancel", null);

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }
    /**
     * Only mobile and wifi count, so other network types are reported as offline. When the
     * fragment is detached, no system service can be read and the method returns false.
     */
    public boolean checkinternet() {
        ConnectivityManager conn = null;
        if(getActivity()!=null) {
            conn = (ConnectivityManager) getActivity().getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (conn == null)
            return false;
        // devices without a mobile or wifi radio return null for that network type
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports true when either network is in the CONNECTED state. Connecting, or any other
        // state, counts as offline.
        return ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED));

    }
}
