/*
 * Full-screen dialog that lets a staff user pick an academic year and a class, load that class's
 * parents into a checkbox list, and post the current message to each ticked parent. On creation it
 * requests the year and class lists. Once both spinners hold a non-empty id, a parent-list request
 * fills feedlist4 and installs a fresh adapter. Ticked rows are tracked as position strings in
 * mylist, which the row checkboxes and the select-all box keep in step. The send button then
 * issues one POST per entry. Every request goes through one lazily built Volley queue under a
 * shared tag, so onDestroy can cancel them all, and a progress dialog is shown before the
 * parent-list and send requests and removed in their callbacks.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class RegMessageSendToParent extends DialogFragment {

    /**
     * Year ids and labels, built up as '~'-joined strings by GET_JSON_Class_YEAR before being
     * split into aidd and aname.
     */
    String accademic_time, accademic_id;
    /**
     * Class fields built the same way in GET_JSON_DATA_CLASSDETAILS; only class_Id and class_name
     * are split and used.
     */
    String class_name, class_description, class_status, class_Id;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows of the current parent list: one map per parent holding the response fields plus an
     * 'ischecked' flag of 'true' or 'false'. A qualifying spinner selection swaps in a new list
     * object, and JSON_PARENT_LIST relies on that to spot stale responses.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    private RecyclerView.Adapter madapter;
    /**
     * Parallel arrays, cid/cname from the class list and aidd/aname from the year list, so spinner
     * position i maps to cid[i] or aidd[i]. They stay null until their response arrives.
     */
    String[] cid, cname, aidd, aname;
    /**
     * Set on every queued request so onDestroy can cancel them together; also the log tag in
     * progressStop.
     */
    public static String TAG = "FullScreen_sendtoparent";
    /**
     * Created on first use by getRequestQueue.
     */
    public RequestQueue mRequestQueue;
    /**
     * Endpoint for the per-parent POST in makeJsonObjReq, built from Global.url when the fragment
     * is constructed.
     */
    String URL_MESSAGE = Global.url +"SendUnicode/SendMessageToParents";

    Toolbar toolbar;
    Spinner spinner7, spinner8;
    CheckBox checkall;
    /**
     * True only while a row's checkbox is unticking the select-all box, so the select-all listener
     * skips its clear-every-row branch.
     */
    boolean uncheckFromRow = false;
    Button send, cancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen style here because setStyle must run before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request tagged TAG, so Volley delivers none of their callbacks
        // after the fragment is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);


        toolbar = view.findViewById(R.id.toolbar);
        // The close icon and the cancel button both remove the fragment through cancelUpload.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Parent");

        TextView spinnertitle1 = view.findViewById(R.id.spinnertitle1);
        spinnertitle1.setText("academic");
        TextView spinnertitle2 = view.findViewById(R.id.spinnertitle2);
        spinnertitle2.setText("class");


        // Academic-year spinner; it starts with an empty adapter that GET_JSON_Class_YEAR replaces
        // with one holding aname.
        spinner7 = view.findViewById(R.id.selectclass1);
        ArrayAdapter arrayAdapter7 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(arrayAdapter7);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the id at the same index as the chosen label, e.g. ids '1~2~' split to
                // ['1','2'], so index 1 sets s_aid to '2'. A fetch happens only when both ids are
                // non-empty. An empty year list splits to a single '' entry, so selecting it
                // fetches nothing.
                s_aid = aidd[i];

                if (!(s_aid.equals("") || scid.equals(""))) {
                    progressStart();
                    // New list objects are made rather than cleared, so an older request still in
                    // flight sees a different feedlist4 and discards its answer. mylist is reset
                    // because its positions pointed into the old list.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist = new ArrayList<>();
                    // Example: s_aid '3' and scid '7' give
                    // ...GetParentListForSendingMessage?AccademicId=3&ClassId=7.
                    GET_Parent_list = Global.url +"Message/GetParentListForSendingMessage?AccademicId=" + s_aid +"&ClassId=" + scid;
                    JSON_PARENT_LIST();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Class spinner, filled by GET_JSON_DATA_CLASSDETAILS. Its handler mirrors the year
        // spinner's, so whichever spinner gets its selection second triggers the first parent-list
        // fetch.
        spinner8 = view.findViewById(R.id.date2);
        ArrayAdapter arrayAdapter8 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(arrayAdapter8);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                scid = cid[i];
                if (!(s_aid.equals("") || scid.equals(""))) {
                    progressStart();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist = new ArrayList<>();
                    GET_Parent_list = Global.url +"Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                    JSON_PARENT_LIST();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Select-all box. A tick marks every row and queues each missing position. A user's untick
        // clears every row and position. An untick caused by a row (uncheckFromRow) changes
        // nothing else.
        checkall = view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (b) {
                        // The contains check keeps mylist free of duplicates when some rows were
                        // already ticked one by one, e.g. with 3 rows and '1' already queued,
                        // mylist becomes ['1','0','2'].
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "true");
                            if (!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                        }
                        // With no parent list loaded, madapter is still null, so this throws and
                        // the catch shows the 'no data for select' toast; the untick branch ends
                        // the same way.
                        madapter.notifyDataSetChanged();
                        // The dialog appears only after every row is already ticked, so its answer
                        // doesn't undo the selection.
                        AlertDialog.Builder builderr = new AlertDialog.Builder(getActivity());
                        builderr.setMessage("Do you want to select All?").setCancelable(true)
                                .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The rows are already ticked and queued; only missing
                                        // positions are added here.
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            if (!mylist.contains(String.valueOf(i))) {
                                                mylist.add(String.valueOf(i));
                                            }
                                        }


                                    }
                                });

                        AlertDialog alert = builderr.create();
                        alert.setTitle("Select all");
                        alert.show();
                    } else if (!uncheckFromRow) {
                        // Clears the flag on every row, then removes every position from 0 to
                        // size-1, which leaves mylist empty for this list.
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        for (int i = 0; i < feedlist4.size(); i++) {
                            // Passing the String form calls remove(Object), dropping the matching
                            // entry; passing the int would remove by index instead.
                            mylist.remove(String.valueOf(i));
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "no data for select", Toast.LENGTH_LONG).show();
                }

            }
        });

        send = (Button) view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when online and at least one parent is ticked. When offline it shows
                // a dialog whose Continue repeats this same check.
                if (checkinternet()) {
                    if (mylist.size() > 0) {
                        for (int i = 0; i < mylist.size(); i++) {
                            // Each queued position is parsed back to an int that indexes
                            // feedlist4, so one POST and one progress dialog go out per ticked
                            // parent.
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

        cancel = (Button) view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });

        // Starts empty so the select-all loops have a list before the first parent fetch.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_parent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Year and class lists are requested in parallel; their reply order doesn't matter, since
        // each spinner handler checks both ids.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }

        return view;
    }

    private void cancelUpload() {
        // getFragmentManager is null once the fragment is detached, and then nothing is removed.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Binds the rows of the list it was built with; each parent fetch builds a new adapter instead
     * of updating an old one.
     */
    public class Parent_adapter extends RecyclerView.Adapter<Parent_adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;

        public Parent_adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the position itself, so every row has its own view type and RecyclerView
            // never reuses one row's holder for another.
            return position;
        }

        @NonNull
        @Override
        public Parent_adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);

            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull Parent_adapter.ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            // The condition of this ternary is the constant true, so chk is simply whether the
            // row's flag isn't 'false'.
            boolean chk = true ? !feedlist4.get(position).get("ischecked").equals("false") : false;
            // Drops the previous listener first so that restoring the saved state here doesn't
            // fire it and change feedlist4 or mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(chk);

            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // A tick sets the flag and appends this row's bind-time position to mylist. An
                    // untick clears the flag, unticks select-all and removes that position.
                    if (compoundButton.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        compoundButton.setChecked(true);
                        mylist.add(String.valueOf(position));


                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // Clearing select-all leaves the other rows as they are.
                        uncheckFromRow = true;
                        checkall.setChecked(false);
                        // Reset right after, since setChecked has already run the select-all
                        // listener synchronously.
                        uncheckFromRow = false;
                        compoundButton.setChecked(false);
                        mylist.remove(String.valueOf(position));
                    }

                }
            });



        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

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

    //    <--------------------Start Parent List ----------------------->
    String s_aid = "", scid = "";
    /**
     * Positions into feedlist4, as decimal strings, of the parents to send to. s_aid and scid
     * above hold the chosen ids and start empty, so nothing is fetched until both spinners pick a
     * non-empty id.
     */
    ArrayList<String> mylist = new ArrayList<>();
    /**
     * Starting value only; the spinner handlers overwrite it with the full query before each
     * JSON_PARENT_LIST call.
     */
    String GET_Parent_list = Global.url +"Message/GetParentListForSendingMessage?AccademicId=";
    /**
     * Admin_id is read once, when the fragment is constructed.
     */
    String GET_URL_CLASSDETAILS = Global.url + "Allclass/ClassDetailsGetAll?AdminId=" + Global.Admin_id ;

    //Fetch the parent list for the selected academic year and class
    private void JSON_PARENT_LIST() {
        // Remembers which list this request was issued for. If a newer selection has replaced
        // feedlist4 by the time the reply comes, the reply is dropped, so rows from an old
        // year/class pair never mix into the new list.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;

        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_Parent_list, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (requestList != feedlist4) {
                            // Still removes a progress dialog, because the selection that issued
                            // this request showed one.
                            progressStop();
                            return;
                        }

                        try {
                            // Each entry becomes a row map that starts unticked. A missing field
                            // throws JSONException, which removes the progress dialog and leaves
                            // the rows parsed so far without an adapter.
                            JSONArray m_jArry = response.getJSONArray("ParentList");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("STUDENT_GUARDIAN_NAME", jo_inside.getString("STUDENT_GUARDIAN_NAME"));
                                map.put("STUDENT_ID", jo_inside.getString("STUDENT_ID"));
                                map.put("CLASS_ID", jo_inside.getString("CLASS_ID"));
                                map.put("STUDENT_FNAME", jo_inside.getString("STUDENT_FNAME"));
                                map.put("ACCADEMIC_TIME", jo_inside.getString("ACCADEMIC_TIME"));
                                map.put("CLASS_NAME", jo_inside.getString("CLASS_NAME"));
                                map.put("ischecked", "false");
                                map.put("STUDENT_GUARDIAN_NUMBER", jo_inside.getString("STUDENT_GUARDIAN_NUMBER"));
                                map.put("STUDENT_ROLL_NUMBER", jo_inside.getString("STUDENT_ROLL_NUMBER"));

                                //Add student details into array
                                feedlist4.add(map);

                            }
                            // ************************* SUCCESS *********************
                            progressStop();

                            // A new adapter over the same list object the handlers change, wrapped
                            // in a scale-in animation of 1000 ms that runs on every bind, not just
                            // the first (setFirstOnly(false)).
                            madapter = new Parent_adapter(feedlist4, getActivity());

                            /*Set Adapater with Animation*/
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(madapter);
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setDuration(1000);
                            animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(animationAdapter);
                            // ************************** END ***********************

                        } catch (JSONException e) {
                            progressStop();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the progress dialog is removed, and the list
                        // stays empty.
                        progressStop();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // No form parameters; this is a GET whose inputs are all in the URL.
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Year-list endpoint, requested with the AccademicId parameter left empty.
     */
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=";

    private void GET_JSON_Class_YEAR() {
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset before parsing so a repeat call from the retry dialog doesn't
                        // append to the earlier ids.
                        accademic_id = "";
                        accademic_time = "";

                        try {
                            JSONArray m_jArry = response.getJSONArray("AccademicDetails");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);
                                // Values are joined with a trailing '~' and split afterwards;
                                // String.split drops the trailing empty piece. Example: ids 4 and
                                // 5 give '4~5~', which splits to ['4','5']. Values must not
                                // contain '~' themselves, or ids and labels fall out of step.
                                accademic_id = accademic_id + jo_inside.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jo_inside.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");


                            // Labels in aname line up index for index with aidd, which the year
                            // handler relies on.
                            spinner7.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));

                        } catch (JSONException e) {
                            // A malformed reply leaves the spinner as it was and only shows a
                            // toast.
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(),
                                "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }


    private void GET_JSON_DATA_CLASSDETAILS() {


        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset so a retry builds the id and name strings from scratch.
                        class_name = "";
                        class_Id = "";

                        try {
                            JSONArray m_jArry = response.getJSONArray("ClassList");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                class_Id = class_Id + jo_inside.getString("CLASS_ID") + "~";
                                class_name = class_name + jo_inside.getString("CLASS_NAME") + "~";
                                class_description = class_description + jo_inside.getString("CLASS_DESCRIPTION") + "~";
                                class_status = class_status + jo_inside.getString("CLASS_STATUS") + "~";

                            }
                            // Same join-and-split as the year list; cid and cname pair up by index
                            // for the class spinner.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");


                            spinner8.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, cname));


                        } catch (JSONException e) {
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(),
                                "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }
//    <--------------------End Parent List ----------------------->


    //    <-------------------- Start Message Send ----------------------->
    private void makeJsonObjReq(int i) {
        // prepare the Request
        progressStart();
        // The body copies the chosen row's fields plus the current message id and admin id; i must
        // be a valid index into the current feedlist4.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("STUDENT_ID", feedlist4.get(i).get("STUDENT_ID"));
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(i).get("STUDENT_ROLL_NUMBER"));
        postParam.put("STUDENT_FNAME", feedlist4.get(i).get("STUDENT_FNAME"));
        postParam.put("STUDENT_GUARDIAN_NAME", feedlist4.get(i).get("STUDENT_GUARDIAN_NAME"));
        postParam.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(i).get("STUDENT_GUARDIAN_NUMBER"));
        postParam.put("CLASS_NAME", feedlist4.get(i).get("CLASS_NAME"));
        postParam.put("CLASS_ID", feedlist4.get(i).get("CLASS_ID"));
        postParam.put("ACCADEMIC_TIME", feedlist4.get(i).get("ACCADEMIC_TIME"));
        postParam.put("ADMIN_ID", Global.Admin_id);

        // JSONObject(Map) turns the parameter map into the JSON request body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {

                    // Shadows the fragment's TAG, so replies are logged under 'Message'.
                    public static final String TAG = "Message";

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "postParam" + response);
                        progressStop();

                        try {
                            // Only 'SUCCESS' and 'FAILED' show a toast; any other RESULT value is
                            // ignored once the progress dialog is gone. A missing RESULT key goes
                            // to the catch.
                            String result = response.getString("RESULT");
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Message send successfully",
                                        Toast.LENGTH_SHORT).show();

                            } else if (result.equals("FAILED")) {

                                Toast.makeText(getActivity(), "Message already exist",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Adding request to request queue
        addtoRequestQueues(jsonObjReq);
    }

    /**
     * Used for the three GET requests: a 120000 ms timeout and zero retries, so each request goes
     * out once. The tag lets onDestroy cancel them.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Built lazily from the host activity, so getActivity must be non-null on the first call.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Same as addtoRequestQueue, but the timeout comes from Global.timeoutms; it carries the
     * per-parent POSTs, each sent once.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }


    //To Start Progress Bar or Dialog
    private void progressStart() {
        // Each call adds its own dialog under ProgressBarDialog.TAG, so sending to three parents
        // shows three and each reply's progressStop removes one. Without a fragment manager
        // nothing is shown.
        ProgressBarDialog progress = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            progress.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes whichever progress dialog is currently found under the shared tag. It uses
     * commitNowAllowingStateLoss, so the dialog is gone before the next answer looks, and because
     * network callbacks can arrive after the host has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progress = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progress != null) {
                getFragmentManager().beginTransaction().remove(progress).commitNowAllowingStateLoss();
            }
        }
    }
//    <-------------------- End Message Send ----------------------->


    //Alerts when there is no internet connection
    public void useralert_parent() {
        // Builds the dialog only while attached, because AlertDialog.Builder needs the activity.
        if (getActivity() != null) {
            AlertDialog.Builder builderr = new AlertDialog.Builder(getActivity());
            builderr.setTitle("Check your Internet");
            builderr.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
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
            // Continue re-runs the send button's checks, so a device that is still offline opens
            // this dialog again.
            builderr.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (checkinternet()) {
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
            // Cancel only closes the dialog; the selection in mylist is kept.
            builderr.setNegativeButton("Cancel", null);
            AlertDialog alert = builderr.create();
            alert.show();
        }

    }

    /**
     * Offline prompt for the first load. Continue retries both list requests when a network is up
     * and otherwise shows itself again; Cancel leaves the spinners empty.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder builderr = new AlertDialog.Builder(getActivity());
            builderr.setTitle("Check your Internet");
            builderr.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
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
            builderr.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (checkinternet()) {
                        GET_JSON_Class_YEAR();
                        GET_JSON_DATA_CLASSDETAILS();
                    } else {
                        useralert();
                    }

                }
            });
            builderr.setNegativeButton("Cancel", null);
            AlertDialog alert = builderr.create();
            alert.show();
        }
    }

    //Check Internet is available or not
    public boolean checkinternet() {
        // Counts the device as online only when the mobile or Wi-Fi network reports CONNECTED. It
        // returns false when no activity is attached.
        boolean connected = false;
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        connected = connectivityManager != null
                && (isConnected(connectivityManager.getNetworkInfo(ConnectivityManager
                .TYPE_MOBILE))
                || isConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));

        return connected;
    }

    /**
     * A null NetworkInfo, as returned for a network type the device lacks, counts as not
     * connected.
     */
    private boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
