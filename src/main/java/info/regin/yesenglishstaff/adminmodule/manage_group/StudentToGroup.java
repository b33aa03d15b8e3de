/*
 * Lets an admin assign students to a group through a Volley-backed screen. On creation it loads
 * academic years, classes and groups into four spinners. Picking a year and a class in the filter
 * spinners fetches a checkbox list of students. The add button then sends one POST per ticked
 * student, using the group and year from the other two spinners. The spinner callbacks, the
 * network callbacks and the add button all share state through the parallel id arrays, the
 * selected-id strings, `feedlist4` and `mylist`.
 */
package info.regin.yesenglishstaff.adminmodule.manage_group;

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

public class StudentToGroup extends Fragment {

    /**
     * `selectacademic` and `selectclass1` filter which students are listed, while `select_aca` and
     * `selectgroup` pick the year and group written by the POST.
     */
    Spinner select_aca,selectgroup,selectclass1,selectacademic;
    /**
     * Rows of the current student list, one map per student; it is replaced with a new list before
     * each student fetch.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Positions of ticked rows in `feedlist4`, stored as strings; the add button parses them back
     * to indexes.
     */
    ArrayList<String> mylist;
    RecyclerView recyclerview;
    Button add_button;
    /**
     * Parallel arrays split from the page-load response, so index i of an id array matches index i
     * of its name array and the spinner position i.
     */
    String [] aidd,cid,cname,aname,gname,gid;

    /**
     * An empty string means nothing is selected yet; the student fetch runs only when both `s_aid`
     * and `scid` are non-empty.
     */
    String s_aid = "",scid="",sgid="",ss_aid = "";
    String accademic_id = "",class_name ="",accademic_time ="",class_Id ="",grp_name="",grp_Id="";
    String TAG = "student_group";
    /**
     * Built once when the fragment is constructed, so it holds the admin id that `Global` had at
     * that moment.
     */
    String  GET_sendprogress_url = Global.url + "Group/GroupStudentPageLoad?AdminId="+Global.Admin_id;
    /**
     * Overwritten with the year and class query each time both filter spinners have a selection.
     */
    String GET_STUDENT_LIST = Global.url + "Group/GetStudentList?AccademicId=";
    RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_to_group, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Student Group");

        selectacademic = (Spinner) view.findViewById(R.id.selectacademic);
        ArrayList<String> spinnerArrayyear = new ArrayList<String>();
        // The spinners start with empty adapters, so no selection callback runs before the
        // page-load response supplies real data.
        ArrayAdapter<String> spinnerArrayAdapteryear = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArrayyear);
        spinnerArrayAdapteryear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectacademic.setAdapter(spinnerArrayAdapteryear);
        selectacademic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes `aidd` with the spinner position, which works because the adapter was
                // built from `aname`, parallel to `aidd`.
                s_aid = aidd[i];
                    // Both a year and a class are needed before students can be fetched; whichever
                    // spinner is set second triggers the load.
                    if(!s_aid.equals("") && !scid.equals("")){
                        progressStart();
                        GET_STUDENT_LIST = Global.url + "Group/GetStudentList?AccademicId="+s_aid+"&ClassId="+scid;
                        // Fresh lists drop earlier ticks, and the new `feedlist4` reference lets
                        // `JSON_STUDENT_LIST` discard replies to older requests.
                        mylist = new ArrayList<>();
                        feedlist4 = new ArrayList<>();
                        JSON_STUDENT_LIST();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectclass1 = (Spinner) view.findViewById(R.id.selectclass1);
        ArrayList<String> spinnerArrayclass = new ArrayList<String>();
        ArrayAdapter<String> spinnerArrayAdapterclass = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArrayclass);
        spinnerArrayAdapterclass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass1.setAdapter(spinnerArrayAdapterclass);
        selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the year listener: stores the class id and reloads the students once
                // both filters are set.
                scid = cid[i];
                if(!s_aid.equals("") && !scid.equals("")){
                    progressStart();
                    GET_STUDENT_LIST = Global.url + "Group/GetStudentList?AccademicId="+s_aid+"&ClassId="+scid;
                    mylist = new ArrayList<>();
                    feedlist4 = new ArrayList<>();
                    JSON_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectgroup = (Spinner) view.findViewById(R.id.selectgroup);
        ArrayList<String> spinnerArraygroup = new ArrayList<String>();
        ArrayAdapter<String> spinnerArrayAdaptergroup = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArraygroup);
        spinnerArrayAdaptergroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectgroup.setAdapter(spinnerArrayAdaptergroup);
        selectgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the group id for the next POST and does not refetch anything.
                sgid = gid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        select_aca = (Spinner)view. findViewById(R.id.select_aca);
        ArrayList<String> spinnerArrayter = new ArrayList<String>();
        ArrayAdapter<String> spinnerArrayAdapterter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArrayter);
        spinnerArrayAdapterter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_aca.setAdapter(spinnerArrayAdapterter);
        select_aca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the same `aidd` array as the filter spinner, because both spinners are
                // given `aname`; this value becomes `ACCADEMIC_ID` in the POST.
                ss_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts with empty lists, so pressing add before any students load shows the
        // choose-a-student toast instead of failing.
        mylist = new ArrayList<>();
        feedlist4 = new ArrayList<>();

        recyclerview = (RecyclerView)view. findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        add_button = (Button)view.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends one independent request per ticked row, in the order the rows were ticked.
                // Each reply shows its own toast.
                if(mylist.size() > 0){
                    for(int i = 0; i<mylist.size();i++){
                        feedmethod(Integer.parseInt(mylist.get(i)));
                    }

                }else {
                    Toast.makeText(getActivity(),"Please Choose atleast One Student ",Toast.LENGTH_LONG).show();
                }

            }
        });

        // The first load runs only on a mobile or Wi-Fi connection; otherwise the retry dialog
        // offers to run it later.
        if (checkinternet()) {

            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();

        }

        return view;
    }

    /**
     * Posts one student's group assignment, with `j` as a row index into `feedlist4` taken from
     * `mylist`. Student, admission number and class come from that row. Year and group come from
     * `ss_aid` and `sgid`, the current picks of the second pair of spinners.
     */
    private void feedmethod(final int j) {
        // Each call shows the progress dialog, and whichever callback answers removes the dialog
        // found by its tag.
        progressStart();


        String url  = Global.url + "Group/GroupStudents";

        Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(j).get("STUDENT_FNAME"));
        Log.i(TAG,"STUDENT_ID "+feedlist4.get(j).get("STUDENT_ID"));
        Log.i(TAG,"ADMISSION_NUMBER "+feedlist4.get(j).get("ADMISSION_NUMBER"));
        Log.i(TAG,"CLASS_ID "+feedlist4.get(j).get("CLASS_ID"));
        Log.i(TAG,"CLASS_NAME "+feedlist4.get(j).get("CLASS_NAME"));
        Log.i(TAG,"ss_aid "+ss_aid);
        Log.i(TAG,"sgid "+sgid);
        Map<String, Object> jsonValues = new HashMap<String, Object>();

        jsonValues.put("STUDENT_ID", feedlist4.get(j).get("STUDENT_ID"));
        jsonValues.put("ADMISSION_NUMBER", feedlist4.get(j).get("ADMISSION_NUMBER"));
        jsonValues.put("CLASS_ID", feedlist4.get(j).get("CLASS_ID"));
        jsonValues.put("ACCADEMIC_ID", ss_aid);
        jsonValues.put("GROUP_ID", sgid);

        // Volley serialises the map as the JSON request body and parses the reply as a JSON
        // object.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url,  new JSONObject(jsonValues),new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    progressStop();
                    // A reply without `RESULT` throws and falls into the generic failure toast.
                    String result = response.getString("RESULT");
                    // `INSERTED` and `UPDATED` both count as success and `0` as failure; any other
                    // value closes the progress dialog with no message.
                    if(result.equals("INSERTED")){
                        Toast.makeText(getActivity(),"Student Added to group Successfully",Toast.LENGTH_SHORT).show();
                    }else if(result.equals("UPDATED")){
                        Toast.makeText(getActivity(),"Student Added to group Successfully",Toast.LENGTH_SHORT).show();
                    }else if(result.equals("0")){
                        Toast.makeText(getActivity(),"Adding students failed",Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");


                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);

    }

    /**
     * Binds the student rows and keeps each row's tick state in its own map under `ischecked`, so
     * the state survives rebinding.
     */
    private class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1,input2,input3;
            CheckBox checkbox;
            RelativeLayout re1;

            public ViewHolder(View v) {
                super(v);
                input1 = (TextView) v.findViewById(R.id.input1);
                input2 = (TextView) v.findViewById(R.id.input2);
                input3 = (TextView) v.findViewById(R.id.input3);
                checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                re1 = (RelativeLayout) v.findViewById(R.id.re1);
            }

        }
        /**
         * Keeps a reference to the fragment's list rather than a copy, so flag changes here are
         * seen by `feedmethod`; the activity argument is not used.
         */
        public StudentListAdapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            feedlist4 = feedlist;
        }
        @Override
        public int getItemViewType(int position) {
            // Gives every position its own view type, so a holder is only reused for the same row
            // position.
            return position;
        }
        @Override
        public StudentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studentlist_adapter, parent, false);
            return new StudentListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StudentListAdapter.ViewHolder holder, final int position) {

            holder.re1.setVisibility(View.VISIBLE);


            holder.input1.setText(
                    feedlist4
                            .get(position).get("STUDENT_FNAME"));
            holder.input2.setText(feedlist4
                    .get(position).get("CLASS_NAME"));

            holder.input3.setText(
                    feedlist4
                            .get(position).get("ADMISSION_NUMBER"));
            // Any value other than the string `false` counts as checked. Rows are created with
            // `false`, so all start unticked.
            boolean result = feedlist4.get(position).get("ischecked").equals("false")?false:true;
            holder.checkbox.setChecked(result);


            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (compoundButton.isChecked()) {

                        // Records the tick in the row map and adds the position to `mylist`, which
                        // is what the add button reads.
                        feedlist4.get(position).put("ischecked", "true");
                        compoundButton.setChecked(true);
                        mylist.add(String.valueOf(position));

                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        compoundButton.setChecked(false);
                        // `remove(Object)` deletes the first string equal to this position. For
                        // example, unticking row 3 removes "3" from ["0","3"] and leaves ["0"].
                        mylist.remove(String.valueOf(position));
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
     * Fetches students for the URL in `GET_STUDENT_LIST` and fills `feedlist4` with one map per
     * student, each starting unticked. A new adapter is attached every time instead of notifying
     * the old one.
     */
    private void JSON_STUDENT_LIST() {
        // Captures the list that was current when the request was sent, for the staleness check in
        // the reply.
        final ArrayList<HashMap<String, String>> targetList = feedlist4;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_STUDENT_LIST, null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // If a later selection has since replaced `feedlist4`, this reply belongs to an
                // older query. It only closes the dialog, so old students are not mixed into the
                // new list.
                if (targetList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    // The student array is read from the `ParentList` key. A missing key or
                    // missing field throws and shows the generic error, leaving any rows already
                    // added in place.
                    JSONArray jsonarray5 = response.getJSONArray("ParentList");

                    for (int j = 0; j < jsonarray5.length(); j++) {
                        JSONObject jsonobject = jsonarray5.getJSONObject(j);
                        HashMap<String, String> map2 = new HashMap<String, String>();

                        map2.put("STUDENT_ID",jsonobject.getString("STUDENT_ID"));
                        map2.put("STUDENT_ROLL_NUMBER",jsonobject.getString("STUDENT_ROLL_NUMBER"));
                        map2.put("STUDENT_FNAME",jsonobject.getString("STUDENT_FNAME"));
                        map2.put("CLASS_NAME",jsonobject.getString("CLASS_NAME"));
                        map2.put("STUDENT_GUARDIAN_NAME",jsonobject.getString("STUDENT_GUARDIAN_NAME"));
                        map2.put("STUDENT_GUARDIAN_NUMBER",jsonobject.getString("STUDENT_GUARDIAN_NUMBER"));
                        map2.put("CLASS_ID",jsonobject.getString("CLASS_ID"));
                        map2.put("ACCADEMIC_TIME",jsonobject.getString("ACCADEMIC_TIME"));
                        map2.put("ADMISSION_NUMBER",jsonobject.getString("ADMISSION_NUMBER"));
                        // Stored as a string because row maps hold only strings; the adapter
                        // compares it with `false`.
                        map2.put("ischecked", "false");
                        feedlist4.add(map2);

                    }

                    progressStop();

                    // The adapter shares `feedlist4`, so later tick flags land in the same maps
                    // that `feedmethod` reads.
                    StudentToGroup.StudentListAdapter adapter = new StudentToGroup.StudentListAdapter(feedlist4, getActivity());
                    recyclerview.setAdapter(adapter);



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
            protected Map<String, String> getParams() {
                // No parameters are sent; the query is carried in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the page data from one GET: years, classes and groups. Each set is flattened into a
     * parallel id and name array and pushed into its spinners. Years feed both year spinners.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET,
                GET_sendprogress_url, null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // Clears the accumulators so a repeated load, such as one from the retry dialog,
                // does not append to old values.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                grp_Id="";
                grp_name="";

                try {
                    // Ids and names are joined with "~" and split back into parallel arrays
                    JSONArray jsonarray = response.getJSONArray("Years");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                        accademic_id = accademic_id + jsonobject1.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonobject1.getString("ACCADEMIC_TIME") + "~";
                    }
                    // `String.split` drops trailing empty strings, so "3~5~" gives ["3","5"],
                    // matching the two names. With no entries, "" splits to [""], one blank item
                    // whose empty id the filter check skips.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Replacing the adapter lets the spinner select its first item, whose listener
                    // then stores that item's id.
                    selectacademic.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, aname));
                    // Both year spinners share the same names and `aidd`, so a position maps to
                    // the same id in either.
                    select_aca.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, aname));

                    JSONArray jsonarray2 = response.getJSONArray("Class");

                    for (int i = 0; i < jsonarray2.length(); i++) {
                        JSONObject jsonobject1 = jsonarray2.getJSONObject(i);
                        class_Id = class_Id + jsonobject1.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonobject1.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    // Once both filter spinners get data, their first-item selections give
                    // non-empty ids and trigger the first student fetch.
                    selectclass1.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, cname));

                    JSONArray jsonarray3 = response.getJSONArray("Group");

                    for (int i = 0; i < jsonarray3.length(); i++) {
                        JSONObject jsonobject1 = jsonarray3.getJSONObject(i);
                        grp_Id = grp_Id + jsonobject1.getString("GROUP_ID") + "~";
                        grp_name = grp_name + jsonobject1.getString("GROUP_NAME") + "~";
                    }
                    gid = grp_Id.split("~");
                    gname = grp_name.split("~");
                    selectgroup.setAdapter(new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, gname));

                } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Every request gets the fragment's tag so `onDestroyView` can cancel them together. The retry
     * policy uses `Global.timeoutms` with zero retries and a backoff multiplier of 1.0, so a
     * failed POST is not resent.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,1.0f));
        getRequestQueue().add(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops callbacks from pending requests after the view is gone; the
        // queue is only created on first use, hence the null check.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue lazily on first use, bound to the hosting activity. After that, the same
     * queue serves this fragment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    ///Progress Bar Start
    private void progressStart()
    {
        // With no fragment manager, as when the fragment is detached, no dialog is shown and the
        // call does nothing.
        FragmentTransaction ft = null;
        ProgressBarDialog dialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            dialog.show(ft,ProgressBarDialog.TAG);
        }

    }

    ///Progress Bar Dismiss(Stop)
    public void progressStop(){
        Log.i(TAG,"Coming");

        if (getFragmentManager() != null) {
            // Looks up the dialog by the same tag `progressStart` used; if none is found, nothing
            // happens.
            final ProgressBarDialog dialog = (ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialog != null) {
                // Allowing state loss lets the dialog be removed even after the activity has saved
                // its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }

    }

    ///User Alert For Check Your Internet
    public void useralert()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Check your Internet");
        dialog.setMessage("Would you like to continue ");
        // Handles both buttons by dismissing, but the builder below sets its own positive listener
        // and a null negative one instead.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                switch (i)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };

        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue checks the connection again and either runs the page load or shows this
                // same dialog once more, repeating until a connection exists or the user cancels.
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else {

                    useralert();

                }
            }
        });
        // A null listener just closes the dialog, leaving the spinners empty.
        dialog.setNegativeButton("Cancel",null);
        AlertDialog alert = dialog.create();
        alert.show();

    }

    ///Check Internet Connection Method
    public boolean checkinternet()
    {
        ConnectivityManager cm = null;
        if(getActivity()!=null)
        {
            cm=(ConnectivityManager)getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm == null) {
            return false;
        }
        // Either lookup may return null on a device without that network type, which the null
        // checks below treat as not connected.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);

    }
}
