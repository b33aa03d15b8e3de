/*
 * Loads academic years, exams and classes into three spinners with one GET request, then fetches
 * and lists the exam toppers for the chosen year, class and exam. onCreateView wires the spinners
 * and the search button and starts the lookup load. JSON_SEND_PROGRESS_REPORT fills the parallel
 * id/label arrays and the spinner adapters. Each spinner selection stores its id in s_aid, scid or
 * s_eid; once all three are non-empty, it rebuilds GET_Exam_Topper_Url, replaces feedlist4, shows
 * a progress dialog and calls JSON_DATA_UPDATE. JSON_DATA_UPDATE ignores a response whose captured
 * list is no longer feedlist4, so only the latest selection's result is shown.
 */
package info.regin.yesenglishstaff.exam_topper_and_grade;

import android.app.Activity;
import android.app.AlertDialog;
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

public class ExamToppersList_CBSE extends Fragment {
    /**
     * Created on first use by getRequestQueue and then reused for every request this fragment
     * sends.
     */
    public RequestQueue mRequestQueue;
    /**
     * Parallel arrays split from '~'-joined strings in JSON_SEND_PROGRESS_REPORT. Spinner position
     * p maps to aidd[p], cid[p] or eid[p] because each adapter is built from aname, cname or ename
     * in the same order.
     */
    String[] aidd, aname, cid, cname, eid, ename;
    String TAG = "examtopper";
    /**
     * Built when the fragment is constructed, so it uses the Global.url and Global.Admin_id values
     * current at that moment.
     */
    String GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Every selection resets this to the bare prefix and only appends the query parameters when
     * all three ids are set.
     */
    String GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
    /**
     * Holds the list for the most recent toppers request. It is replaced before each request so
     * that JSON_DATA_UPDATE can recognise stale responses by reference.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    RecyclerView recyclerView;
    Spinner spinner, spinner111, spinner222;
    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id;
    /**
     * The selected ids start empty, and a toppers request needs all three to be non-empty. Nothing
     * is fetched until each spinner has reported a selection.
     */
    String s_ename, s_aid = "", scid = "", s_eid = "";
    LinearLayout relativity1, relativity2;
    FloatingActionButton btn_serch;
    TextView text_ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Toppers CBSE");
        // This sets the shared screen state. The search paths change it to "examtopper" once a
        // search is attempted with a connection.
        Global.screenstate = "dashboard";
        relativity1 = (LinearLayout) view.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) view.findViewById(R.id.relateupd2);
        text_ds = view.findViewById(R.id.text_ds);

        btn_serch = view.findViewById(R.id.fab);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, the search button opens useralert_search, which can repeat
                // this same search.
                if (checkinternet()){
                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
                    if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    // A fresh list identity makes any response still in flight for an earlier
                    // search get discarded.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);}

                }else {
                    useralert_search();
                }
            }
        });
        spinner111 = (Spinner) view.findViewById(R.id.academic);
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        spinner = (Spinner) view.findViewById(R.id.exam_month);
        // The spinners start with empty adapters. JSON_SEND_PROGRESS_REPORT replaces them with
        // filled ones.
        ArrayAdapter<String> dataAdapter2222 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter2222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter2222);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes eid, so this relies on the exam adapter having been built
                // from ename in the same order.
                s_eid = eid[position];
                GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter2);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the exam spinner: store the year id, then fetch only if class
                // and exam ids are also set.
                s_aid = aidd[position];
                GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> dataAdapter333 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter333);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern for the class id. Any of the three spinners can be the last one to
                // complete the selection and trigger the fetch.
                scid = cid[position];
                GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);}


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The lookup data is requested once at view creation. When offline, useralert lets the
        // user retry the load.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else useralert();
        // Gives the field a non-null list before any search replaces it.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        // The RecyclerView has no adapter until the first toppers response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;
    }




    /**
     * Sends the toppers request and fills the list captured at call time. Each entry becomes a map
     * with five server fields plus a 1-based serial_number. The list is then shown through a new
     * Exam_Topper_Adapter. A JSON error or a network error closes the progress dialog and shows a
     * toast if the fragment is still attached.
     */
    private void JSON_DATA_UPDATE(String GET_Update_URL) {
        // Captures the current list. A later selection assigns a new list to feedlist4, so the
        // reference check below can tell an old answer apart.
        final ArrayList<HashMap<String, String>> list = feedlist4;

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Update_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer for an earlier choice is dropped.
                if (list != feedlist4) {
                    // Every request opened a progress dialog, so a dropped response still has to
                    // close one.
                    progressStop();
                    return;
                }
                try {
                    // A missing "ExamTopper" key or a missing field in any entry throws
                    // JSONException. Rows parsed before the failure are never displayed, because
                    // the adapter is set only on success.
                    JSONArray jsonArray = response.getJSONArray("ExamTopper");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("STUDENT_ROLL_NUMBER", jobj.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME", jobj.getString("STUDENT_FNAME"));
                        map.put("TOTAL_MARK", jobj.getString("TOTAL_MARK"));
                        map.put("TOTAL_OUT_MARK", jobj.getString("TOTAL_OUT_MARK"));
                        map.put("TOTAL_PERCENTAGE", jobj.getString("TOTAL_PERCENTAGE"));
                        // The serial follows the server order: i = 0 gives "1" and i = 2 gives
                        // "3".
                        map.put("serial_number", String.valueOf(i + 1));
                        list.add(map);
                    }
                    // An empty array shows "No data". The adapter is still replaced with the empty
                    // list, which clears the rows from the previous selection.
                    if (list.size() == 0) {
                        text_ds.setVisibility(View.VISIBLE);
                        text_ds.setText("No data");
                    } else text_ds.setVisibility(View.GONE);
                    // The progress dialog is closed here and on the JSON and network error paths.
                    progressStop();
                    // A new adapter per response replaces the previous rows entirely instead of
                    // merging with them.
                    Exam_Topper_Adapter adapter = new Exam_Topper_Adapter(list, getActivity());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressStop();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // No extra parameters are sent; every value the request needs is already in the URL
            // query string.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        });
    }


    /**
     * Loads years, exams and classes from one response. For each array, ids and labels are joined
     * with '~' and then split back into parallel arrays. For example, two years with ids 5 and 6
     * give "5~6~", which splits to ["5","6"] because String.split drops trailing empty strings.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are reset so that a repeated call, such as a retry from
                // useralert, does not append to an earlier result.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // Arrays are read in the order years, exams, classes. A missing key jumps to
                    // the outer catch and leaves every later spinner unfilled.
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";

                    }
                    try {
                        // An empty "Years" array leaves accademic_id as "", and "".split("~")
                        // yields [""]. The spinner then shows one blank item whose id "" keeps the
                        // toppers request blocked.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        if (getActivity()!=null){
                        // The listener attached in onCreateView stays on the spinner, so its
                        // positions now index the new aidd.
                        spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));}
                    } catch (Exception e) {

                        Log.i(TAG, "Exception " + e);
                    }

                    // Exams are processed exactly like years, feeding eid and ename for the exam
                    // spinner.
                    JSONArray jsonArray1 = response.getJSONArray("Exams");
                    for (int k = 0; k < jsonArray1.length(); k++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(k);


                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";

                    }


                    try {

                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity()!=null){
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));}
                    } catch (Exception e) {

                        Log.i(TAG, "Exception " + e);
                    }
                    // Classes are processed the same way, feeding cid and cname for the class
                    // spinner.
                    JSONArray jsonArray2 = response.getJSONArray("Class");
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                        class_Id = class_Id + jsonObject2.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject2.getString("CLASS_NAME") + "~";


                    }


                    try {

                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity()!=null){
                        spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));}
                    } catch (Exception e) {

                        Log.i(TAG, "Exception " + e);
                    }




                } catch (JSONException e) {
                    // A malformed response only shows a toast; spinners filled before the failure
                    // keep their data.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<String, String>();
            }
        });
    }




    /**
     * Renders one row per topper from the maps built in JSON_DATA_UPDATE, formatting the mark,
     * roll number and percentage text.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {

        /**
         * This is the same list object JSON_DATA_UPDATE filled and passed in.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activityt) {

            this.feedlist4 = feedlist4;

        }


        @Override
        public Exam_Topper_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.update_exam_topper, parent, false);
            return new Exam_Topper_Adapter.ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final Exam_Topper_Adapter.ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " +feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            // For example, TOTAL_MARK "450" and TOTAL_OUT_MARK "500" display as "450 / 500".
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            // A TOTAL_PERCENTAGE of "90" displays as "90%"; the value is shown as the server sent
            // it, with no rounding.
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + "%");
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type. RecyclerView therefore
            // never reuses a holder from one position for another.
            return position;
        }

        @Override
        public int getItemCount() {
            // The row count follows the list directly, so an empty list shows no rows.
            return feedlist4.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lineargreen;
            TextView textview1, textview2, textview3, textview4, serial_number;


            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                textview2 = (TextView) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                serial_number = itemView.findViewById(R.id.myImageViewText);

            }
        }
    }

    /**
     * Every request is tagged with TAG and uses Global.timeoutms as its timeout. The retry count
     * is 0 with backoff 1, so each request is attempted once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue needs the attached activity as its context, so the first request must be
            // made while the fragment is attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shown when the lookup load finds no connection. Continue checks again and reloads the lookup
     * data, reopening this dialog while still offline; Cancel just closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else
                    useralert();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
    /**
     * The search counterpart of useralert. Continue repeats the toppers search under the same
     * all-three-ids rule, and reopens this dialog if still offline.
     */
    private void useralert_search() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId=";
                    if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){
                        GET_Exam_Topper_Url = Global.url+"MarkLnvn/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);}

                } else
                    useralert_search();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Shows a new ProgressBarDialog under its shared tag. Nothing is shown when no fragment
     * manager is available.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction activation = null;
        if(getFragmentManager()!=null) {
            activation = getFragmentManager().beginTransaction();
        }
        if(activation!=null) {
            progressBarDialog.show(activation, ProgressBarDialog.TAG);
        }
    }

    /**
     * Closes the progress dialog found by its shared tag. Every path that calls progressStart
     * reaches this on success, on a stale or failed response, or on a network error.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if(getFragmentManager()!=null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal run even after the host has saved its
            // state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }

    }

    /**
     * Reports connected only when an activity is attached and the mobile or Wi-Fi network is in
     * the CONNECTED state.
     */
    public boolean checkinternet() {
        ConnectivityManager connect = null;
        if(getActivity()!=null) {
            connect = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        }
        // A network type that getNetworkInfo reports as null counts as disconnected; either mobile
        // or Wi-Fi being connected is enough.
        return connect != null
                && ((connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connect
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }


}
