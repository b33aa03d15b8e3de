/*
 * Lets staff pick an academic year and class, lists that class's students with checkboxes, and
 * adds each checked student to a chosen year and group on the server. When the view is created, a
 * page-load GET fills the four spinners from the Years, Class and Group arrays. The first two
 * spinners then trigger a student-list GET whose rows fill feedlist4 and the RecyclerView adapter.
 * Ticking a row records its position in mylist, and the add button posts one request per recorded
 * position, reading the row from feedlist4 and the target year and group from select_aca and
 * selectgroup. All requests go through addtoRequestQueue, share one tagged Volley queue, and are
 * cancelled when the view is destroyed.
 */
package info.regin.yesenglishstaff.manage_group;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentToGroup extends Fragment {
    /**
     * selectacademic and selectclass1 choose which students are listed; select_aca and selectgroup
     * choose the year and group the checked students are added to.
     */
    Spinner selectacademic,selectclass1,selectgroup,select_aca;
    String TAG="student_group";
    /**
     * Tilde-joined accumulators built while parsing the page-load response, then split into the
     * parallel arrays below.
     */
    String accademic_id,accademic_time,class_Id,class_name,grp_Id,grp_name;
    RequestQueue mRequestQueue;
    RecyclerView recyclerview;
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Built once when the fragment is constructed, so it uses whatever Global.Admin_id holds at
     * that moment.
     */
    String GET_sendprogress_url=Global.url+"Group/GroupStudentPageLoad?AdminId="+Global.Admin_id;
    /**
     * Rewritten with both ids on every year or class selection, before JSON_STUDENT_LIST reads it.
     */
    String GET_STUDENT_LIST=Global.url+"Group/GetStudentList?AccademicId=";
    /**
     * Parallel id and name arrays: index i of aname, cname or gname is the label shown at spinner
     * position i, and the same index of aidd, cid or gid is its id.
     */
    String[] aidd,aname,cid,cname,gid,gname;
    /**
     * Selected ids; an empty string means nothing usable has been chosen yet, which blocks the
     * student-list load.
     */
    String s_aid="",ss_aid="",scid="",sgid="";
    Button add_button;
    /**
     * Positions into feedlist4 of the ticked rows, kept as strings; it is reset whenever feedlist4
     * is replaced, since old positions would otherwise point into the new list.
     */
    ArrayList<String> mylist;
    @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.student_to_group, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Student Group");
        selectacademic = (Spinner) v.findViewById(R.id.selectacademic);
        // Starts empty; the adapter with names is set only when the page-load response has filled
        // the id arrays alongside it, so selections index arrays of the same length.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item );
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectacademic.setAdapter(dataAdapter1);
        selectacademic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both this spinner and selectclass1 need a non-empty id before a list loads; for
                // example, after a year is picked while scid is still "", nothing is fetched.
                s_aid=aidd[position];
                if(!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    GET_STUDENT_LIST = Global.url + "Group/GetStudentList?AccademicId="+s_aid+"&ClassId="+scid;
                    // A fresh feedlist4 makes any still-running older student-list request stale,
                    // and a fresh mylist drops ticks whose positions belonged to the old list.
                    mylist = new ArrayList<>();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    JSON_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        selectclass1 = (Spinner) v.findViewById(R.id.selectclass1);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item );
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass1.setAdapter(dataAdapter2);
        selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the year handler, so changing either spinner reloads the list for the
                // current year and class pair.
                scid=cid[position];
                if(!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    GET_STUDENT_LIST = Global.url + "Group/GetStudentList?AccademicId="+s_aid+"&ClassId="+scid;
                    mylist = new ArrayList<>();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    JSON_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        selectgroup = (Spinner) v.findViewById(R.id.selectgroup);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item );
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectgroup.setAdapter(dataAdapter3);
        selectgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the target group; nothing is sent until the add button is pressed.
                sgid=gid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        select_aca = (Spinner) v.findViewById(R.id.select_aca);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item );
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_aca.setAdapter(dataAdapter4);
        select_aca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes aidd like selectacademic does, since both spinners are filled from the
                // same year arrays; this id is the one posted with each student, independent of
                // the year used to list them.
                ss_aid=aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mylist = new ArrayList<>();
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        add_button = (Button) v.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one POST per ticked row, in tick order; for example, ticking rows 2 then 0
                // gives mylist ["2","0"] and two requests, each showing its own result toast.
                if(mylist.size()>0) {
                    for(int i=0;i<mylist.size();i++){
                        feedmethod(Integer.parseInt(mylist.get(i)));
                    }
                }else {
                    Toast.makeText(getActivity(), "Please Choose atleast One Student ", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Page data loads only when a mobile or wifi connection is up; otherwise the user is
        // offered a retry through useralert.
        if (checkinternet()){
                JSON_SEND_PROGRESS_REPORT();
        }else {
            useralert();
        }
        return v;
    }

    /**
     * Posts one student, taken from feedlist4 at the given position, to the group endpoint
     * together with the year from select_aca and the group from selectgroup. Shows a progress
     * dialog that the response or error callback removes. If either target spinner has made no
     * selection, ss_aid or sgid is sent as an empty string.
     */
    private void feedmethod(int position) {
        progressStart();
        String fetchURL = Global.url+"Group/GroupStudents";
        Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(position).get("STUDENT_FNAME"));
        Log.i(TAG,"STUDENT_ID "+feedlist4.get(position).get("STUDENT_ID"));
        Log.i(TAG,"ADMISSION_NUMBER "+feedlist4.get(position).get("ADMISSION_NUMBER"));
        Log.i(TAG,"CLASS_ID "+feedlist4.get(position).get("CLASS_ID"));
        Log.i(TAG,"CLASS_NAME "+feedlist4.get(position).get("CLASS_NAME"));
        Log.i(TAG,"ss_aid "+ss_aid);
        Log.i(TAG,"sgid "+sgid);
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        postParams.put("ADMISSION_NUMBER", feedlist4.get(position).get("ADMISSION_NUMBER"));
        postParams.put("CLASS_ID", feedlist4.get(position).get("CLASS_ID"));
        postParams.put("ACCADEMIC_ID", ss_aid);
        postParams.put("GROUP_ID", sgid);
        // The map becomes the JSON request body; the header override declares it as UTF-8 JSON.
        JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST, fetchURL, new JSONObject(postParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    // INSERTED and UPDATED both count as success and "0" as failure; any other
                    // RESULT value shows no message, and a missing RESULT lands in the catch.
                    if (result.equals("INSERTED")){
                        Toast.makeText(getActivity(), "Student Added to group Successfully", Toast.LENGTH_SHORT).show();
                    }else if(result.equals("UPDATED")){
                        Toast.makeText(getActivity(), "Student Added to group Successfully", Toast.LENGTH_SHORT).show();
                    }else if(result.equals("0")){
                        Toast.makeText(getActivity(), "Adding students failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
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
        addtoRequestQueue(strRequest);
    }

    private void JSON_STUDENT_LIST() {
        // Captures the list this request belongs to; the selection handlers replace feedlist4
        // before each call, so an identity comparison tells whether a newer request has started
        // since.
        final ArrayList<HashMap<String, String>> targetList = feedlist4;
        final CustomRequest request = new CustomRequest(Request.Method.GET, GET_STUDENT_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stale response: picking class A then class B quickly leaves A's reply
                        // comparing its old list to B's new one, so it is dropped and only its
                        // progress dialog is cleared.
                        if (targetList != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            // Every listed field must be present in each ParentList entry; one
                            // missing key throws and abandons the rest, leaving earlier rows in
                            // feedlist4 but no adapter set.
                            JSONArray ja = response.getJSONArray("ParentList");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("STUDENT_ID",jo.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", jo.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", jo.getString("STUDENT_FNAME"));
                                map.put("CLASS_NAME", jo.getString("CLASS_NAME"));
                                map.put("STUDENT_GUARDIAN_NAME", jo.getString("STUDENT_GUARDIAN_NAME"));
                                map.put("STUDENT_GUARDIAN_NUMBER", jo.getString("STUDENT_GUARDIAN_NUMBER"));
                                map.put("CLASS_ID", jo.getString("CLASS_ID"));
                                map.put("ACCADEMIC_TIME",jo.getString("ACCADEMIC_TIME"));
                                map.put("ADMISSION_NUMBER",jo.getString("ADMISSION_NUMBER"));
                                // Every row starts unticked; the adapter reads and writes this
                                // flag to restore checkbox state when rows are rebound.
                                map.put("ischecked","false");
                                feedlist4.add(map);
                            }
                            progressStop();
                            // A new adapter is made for each load and shares feedlist4, so ticks
                            // written by the adapter are visible to feedmethod.
                            StudentListAdapter mAdapter = new StudentListAdapter(feedlist4, getActivity());
                            recyclerview.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Sends no form parameters; the ids travel in the query string of GET_STUDENT_LIST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Binds each student row to a view showing name, class and admission number, with a checkbox
     * that mirrors the row's ischecked flag and updates the fragment's mylist.
     */
    private class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public StudentListAdapter(ArrayList<HashMap<String, String>> arrayList, Activity activity) {
            this.feedlist4 = arrayList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studentlist_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.re1.setVisibility(View.VISIBLE);
            holder.input1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.input2.setText(feedlist4.get(position).get("CLASS_NAME"));
            holder.input3.setText(feedlist4.get(position).get("ADMISSION_NUMBER"));

            // The checkbox is set from the stored flag before the new listener is attached; any
            // listener left from an earlier bind refers to this same position, because holders are
            // only reused for their own row (see getItemViewType).
            String data = feedlist4.get(position).get("ischecked");
            if (data.equals("false")){
                holder.checkbox.setChecked(false);
            }else {
                holder.checkbox.setChecked(true);
            }
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking adds the position string and unticking removes it; remove(Object) on
                    // a String list removes the matching value, not the element at that index, so
                    // unticking row 3 removes "3" wherever it sits.
                    if (compoundButton.isChecked()) {
                        feedlist4.get(position).put("ischecked","true");
                        compoundButton.setChecked(true);
                        mylist.add(String.valueOf(position));
                    } else {
                        feedlist4.get(position).put("ischecked","false");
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

        /**
         * Returns the position itself, so every row is its own view type and RecyclerView reuses a
         * holder only for the row it was created for.
         */
        public int getItemViewType(int i) {
            return i;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1,input2,input3;
            CheckBox checkbox;
            RelativeLayout re1;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                input1 = (TextView) itemView.findViewById(R.id.input1);
                input2 = (TextView) itemView.findViewById(R.id.input2);
                input3 = (TextView) itemView.findViewById(R.id.input3);
                checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
                re1 = (RelativeLayout) itemView.findViewById(R.id.re1);
            }
        }
    }

    /**
     * Loads the page data: years, classes and groups for Global.Admin_id, each turned into
     * parallel id and name arrays and shown in the spinners. Called from onCreateView and again
     * from the retry dialog.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        final CustomRequest request = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so a repeated load starts fresh instead of appending to
                        // the previous response's values.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        grp_Id = "";
                        grp_name = "";
                        try {
                            JSONArray ja = response.getJSONArray("Years");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                accademic_id = accademic_id + jo.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jo.getString("ACCADEMIC_TIME") + "~";
                            }
                            // split drops the trailing empty piece, so "5~6~" gives ["5","6"], one
                            // entry per year; an empty Years array leaves "", which splits to
                            // [""], a single blank entry whose empty id keeps the student list
                            // from loading. Ids and names must not contain "~", or the arrays fall
                            // out of step.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            selectacademic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            select_aca.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                            // If Class or Group is missing, the exception skips the rest, so
                            // spinners set before that point keep their new data while later ones
                            // stay empty.
                            JSONArray ja1 = response.getJSONArray("Class");
                            for (int i = 0; i < ja1.length(); i++) {
                                JSONObject jo1 = ja1.getJSONObject(i);
                                class_Id = class_Id + jo1.getString("CLASS_ID") + "~";
                                class_name = class_name + jo1.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");

                            selectclass1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                            JSONArray ja2 = response.getJSONArray("Group");
                            for (int i = 0; i < ja2.length(); i++) {
                                JSONObject jo2 = ja2.getJSONObject(i);
                                grp_Id = grp_Id + jo2.getString("GROUP_ID") + "~";
                                grp_name = grp_name + jo2.getString("GROUP_NAME") + "~";
                            }
                            gid = grp_Id.split("~");
                            gname = grp_name.split("~");

                            selectgroup.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, gname));


                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Tags every request with TAG so onDestroyView can cancel them together, and sets zero retries
     * with the Global.timeoutms timeout, so a timed-out request goes straight to its error
     * listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is created lazily and is still null if no request was ever sent; cancelling
        // stops Volley from delivering callbacks that would touch the destroyed view.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use from the current activity and reused for every later request of
            // this fragment.
            mRequestQueue = Volley.newRequestQueue(this.getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
            // Shows the ProgressBarDialog under its TAG; if the fragment has no fragment manager,
            // no dialog is shown.
            ProgressBarDialog custom = new ProgressBarDialog();
            FragmentTransaction fts = null;
            if(getFragmentManager() != null)
                fts = getFragmentManager().beginTransaction();
            if(fts != null)    custom.show(fts, ProgressBarDialog.TAG);

    }
    public void progressStop() {
        Log.i(TAG, "Coming" );
        if(getFragmentManager() != null) {
            ProgressBarDialog dialogFrag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialogFrag != null) {
                // commitAllowingStateLoss lets the dialog be removed even when a response arrives
                // after the activity has saved its state.
                getFragmentManager().beginTransaction().remove(dialogFrag).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Offers a retry when no connection was found: Continue rechecks and either loads the page
     * data or shows this dialog again, while Cancel just closes it and leaves the spinners empty.
     */
    public void useralert(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()){
                        JSON_SEND_PROGRESS_REPORT();
                }else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * True when either the mobile or the wifi network reports CONNECTED; returns false when the
     * fragment is detached, since without an activity there is no ConnectivityManager.
     */
    public boolean checkinternet(){
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null){
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            // Devices without a mobile or wifi radio return null for that network type
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    }
