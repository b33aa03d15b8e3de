/*
 * Shows a numbered list of exam toppers for a chosen academic year, class and exam. On creation it
 * sends one page-load request whose Years, Exams and Class arrays fill three spinners. Each
 * spinner's ids are kept in an array parallel to its display names. Any spinner pick, or the
 * search button, rebuilds the topper URL and sends it only once all three selected ids are
 * non-empty. The reply is parsed into the shared feedlist4 list and shown by the inner
 * RecyclerView adapter, with a progress dialog opened per query and closed on each reply. Both
 * request types go through one lazily created Volley queue that makes no retries.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce;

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

public class ExamToppersList_MSP extends Fragment {
    RecyclerView recyclerView;
    /**
     * Rows of the current topper result. A fresh list is assigned before every topper request so
     * that a reply can tell whether a newer request has replaced it.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    LinearLayout relativity1, relativity2;
    TextView text_ds;
    /**
     * spinner111 lists academic years, spinner222 lists classes and spinner lists exams, as wired
     * in onCreateView.
     */
    Spinner spinner111, spinner222, spinner;



    String s_ename;
    /**
     * eid and ename are parallel, so position i in the exam spinner maps to eid[i]; aidd/aname and
     * cid/cname follow the same pattern for years and classes.
     */
    String [] eid;
    String [] ename;
    /**
     * exam_id, exam_name, accademic_id, accademic_time, class_Id and class_name are scratch
     * buffers of "~"-terminated values, rebuilt on each page-load reply before being split into
     * the arrays.
     */
    String exam_id;
    String exam_name;
    /**
     * s_aid, scid and s_eid hold the selected ids. The empty string means nothing is chosen, and a
     * topper request is sent only when all three are non-empty.
     */
    String s_aid = "";
    String accademic_id;
    String accademic_time;
    String[] aidd;
    String[] aname;
    String scid = "";
    String class_Id;
    String class_name;
    String[] cid;
    String[] cname;

    String s_eid = "";

    FloatingActionButton btn_serch;
    /**
     * Built once when the fragment object is created, so it uses the Global.url and
     * Global.Admin_id values of that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Reassigned before each topper request; it holds only the bare prefix until year, class and
     * exam ids are all known.
     */
    String GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
    public RequestQueue mRequestQueue;
    /**
     * Also used as the Volley tag on every request this fragment queues.
     */
    String TAG = "examtopper";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are attached to all three spinners before the page-load request is queued, so
        // they are already in place when its reply fills the spinners.
        View vwe = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ( (Dashboard)getActivity()).setActionBarTitle("Exam Toppers CBSE-CE");
        Global.screenstate="dashboard";
        relativity1 = (LinearLayout) vwe.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) vwe.findViewById(R.id.relateupd2);
        text_ds = (TextView) vwe.findViewById(R.id.text_ds);
        btn_serch = (FloatingActionButton) vwe.findViewById(R.id.fab);

        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, the retry dialog is shown instead. With one, the URL is
                // reset to the prefix, and the full query is built and sent only when year, class
                // and exam are all chosen.
                if (checkinternet()) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                    if (!s_aid.equals("")){
                        if (!scid.equals("")){
                            if (!s_eid.equals("")) {
                                // Example: s_aid "3", scid "7" and s_eid "2" give the prefix
                                // followed by
                                // 3&ClassId=7&ExamId=2&AdminId=<Admin_id>&Dummy1=0&Dummy2=0.
                                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=" + s_aid+"&ClassId="+scid+"&ExamId="+s_eid+
                                        "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";

                                Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                                // A new list is created before the request so that
                                // JSON_DATA_UPDATE can recognise a reply belonging to an earlier,
                                // superseded request.
                                feedlist4 = new ArrayList<>();
                                // Each query opens one progress dialog, which its reply or error
                                // handler closes.
                                progressStart();
                                JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                            }
                        }
                    }
                }
               else
                {
                    useralert_search();
                }
            }
        });

        spinner111 = (Spinner) vwe.findViewById(R.id.academic);
        spinner222 = (Spinner) vwe.findViewById(R.id.selectclass);
        spinner = (Spinner) vwe.findViewById(R.id.exam_month);

        // Starts empty; JSON_SEND_PROGRESS_REPORT later replaces this adapter with one holding the
        // exam names.
        ArrayAdapter<String> ea = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        ea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(ea);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Exam position i maps to eid[i] because both arrays come from the same Exams rows
                // in the same order.
                s_eid = eid[i];
                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                // Same three-way check as the search button, so changing any one spinner re-runs
                // the query only if the other two already hold ids.
                if (!s_aid.equals("")){
                    if (!scid.equals("")){
                        if (!s_eid.equals("")) {
                            GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=" + s_aid+"&ClassId="+scid+"&ExamId="+s_eid+
                                    "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                            Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                            feedlist4 = new ArrayList<>();
                            progressStart();
                            JSON_DATA_UPDATE(GET_Exam_Topper_Url);


                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> ec = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        ec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(ec);

        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Year position i maps to aidd[i]. Picking a year alone sends nothing until class
                // and exam are also set.
                s_aid = aidd[i];

                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                if (!s_aid.equals("")){
                    if (!scid.equals("")){
                        if (!s_eid.equals("")) {
                            GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=" + s_aid+"&ClassId="+scid+"&ExamId="+s_eid+
                                    "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                            Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                            feedlist4 = new ArrayList<>();
                            progressStart();
                            JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> sc = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        sc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(sc);

        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Class position i maps to cid[i], built from the Class rows in the same order as
                // the names.
                scid = cid[i];
                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                if (!s_aid.equals("")){
                    if (!scid.equals("")){
                        if (!s_eid.equals("")) {
                            GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=" + s_aid+"&ClassId="+scid+"&ExamId="+s_eid+
                                    "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                            Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                            feedlist4 = new ArrayList<>();
                            progressStart();
                            JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The spinners are filled only when this load succeeds; with no connection, the dialog
        // offers to retry it.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }
        // Starting list before any topper query; each topper query swaps in its own new list.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) vwe.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return vwe;
    }

    /**
     * Sends one GET for the topper list and appends the parsed rows to feedlist4. Callers assign a
     * fresh feedlist4 and call progressStart first. The list current at send time is captured here
     * so the reply can be matched to its own request.
     */
    private void JSON_DATA_UPDATE(String url) {
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest stateReq = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A newer request has replaced feedlist4 since this one was sent, so the reply is
                // dropped but the dialog it opened is still closed. Example: choosing a class and
                // then an exam quickly sends two requests, and only the second one's rows are
                // shown.
                if (list != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    // A missing ExamTopper array or a missing field in any row throws
                    // JSONException, which ends parsing and goes to the catch below.
                    JSONArray jsonArray = response.getJSONArray("ExamTopper");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject student = jsonArray.getJSONObject(i);
                        HashMap<String, String> hmc = new HashMap<String, String>();
                        hmc.put("STUDENT_ROLL_NUMBER", student.getString("STUDENT_ROLL_NUMBER"));
                        hmc.put("STUDENT_FNAME", student.getString("STUDENT_FNAME"));
                        hmc.put("TOTAL_MARK", student.getString("TOTAL_MARK"));
                        hmc.put("TOTAL_OUT_MARK", student.getString("TOTAL_OUT_MARK"));
                        hmc.put("TOTAL_PERCENTAGE", student.getString("TOTAL_PERCENTAGE"));
                        // Rows are numbered from 1 in the order the server sends them, so the
                        // first row shows "1".
                        hmc.put("serial_number", String.valueOf(i+1));
                        feedlist4.add(hmc);
                    }
                    // An empty array shows the "No data" label. The adapter is still replaced
                    // below with an empty one, which clears rows from an earlier query.
                    if (feedlist4.size()==0){
                        text_ds.setVisibility(View.VISIBLE );
                        text_ds.setText("No data");                    }
                    else {
                        text_ds.setVisibility(View.GONE);}
                    // The dialog is closed before the adapter swap once parsing has finished,
                    // or in the catch below when it fails.
                    progressStop();
                    // A new adapter is built on each reply instead of updating the previous one.
                    Exam_Topper_Adapter adapter_main = new Exam_Topper_Adapter(feedlist4, getActivity());
                    recyclerView.setAdapter(adapter_main);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    progressStop();
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also closes the dialog that the request opened.
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // No body parameters; all inputs travel in the URL query string.
                Map<String, String> params1 = new HashMap<>();
                return params1;
            }
        };
        addtoRequestQueue(stateReq);
    }



    /**
     * Loads years, exams and classes in one GET and fills the three spinners. Each list goes
     * through a "~"-joined buffer that is split into id and name arrays whose positions match. No
     * progress dialog is opened for this request.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonsendObjectRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The buffers are cleared first so that a repeated load, such as one from the
                // retry dialog, does not append to the previous lists.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // Ids and names are collected as "~"-joined strings and split into parallel arrays
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // split drops trailing empty strings, so "5~6~" gives ["5", "6"]. With no
                        // rows, the empty buffer gives a one-element array holding the empty
                        // string, which the selected-id checks then treat as nothing chosen.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");

                        if (getActivity() != null) {
                            // The new adapter gives the spinner its names; the spinner position
                            // then indexes aidd in the year listener.
                            spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                    } catch (Exception ex) {
                        Log.i(TAG, "Exception " + ex);
                    }




                    // A missing Exams or Class array throws to the outer catch, so the spinners
                    // after that point are left unfilled.
                    JSONArray jsonArray1 = response.getJSONArray("Exams");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        exam_id += jsonObject.getString("EXAM_ID") + "~";
                        exam_name += jsonObject.getString("EXAM_NAME") + "~";
                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");

                        if (getActivity() != null) {
                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                        }
                    } catch (Exception ex) {
                        Log.i(TAG, "Exception " + ex);
                    }


                    // Classes are handled last, in the same way as years and exams, feeding cid
                    // for the class listener.
                    JSONArray jsonArray2 = response.getJSONArray("Class");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        class_Id += jsonObject.getString("CLASS_ID") + "~";
                        class_name += jsonObject.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");

                        if (getActivity() != null) {
                            spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                        }
                    } catch (Exception ex) {
                        Log.i(TAG, "Exception " + ex);
                    }
                } catch (JSONException ex) {
                    // Any JSONException outside the inner catches only shows a toast; spinners
                    // filled before the failure keep their new items.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // There is no dialog to close here because the page load opens none.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<>();
                return params1;
            }
        };
        addtoRequestQueue(jsonsendObjectRequest);
    }


    /**
     * Tags the request with TAG and sets a DefaultRetryPolicy of Global.timeoutms, zero retries
     * and backoff multiplier 1.0, so each request is tried once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use from the current activity and reused for later requests from this
     * fragment instance.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Continue repeats the connection check and either reloads the spinner data or shows this
     * dialog again; Cancel only closes it.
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
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else
                    useralert();
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Like useralert, but Continue re-runs the topper query under the same year, class and exam
     * checks as the search button.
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
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                    if (!s_aid.equals("")){
                        if (!scid.equals("")){
                            if (!s_eid.equals("")) {
                                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=" + s_aid+"&ClassId="+scid+"&ExamId="+s_eid+
                                        "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                                Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                                feedlist4 = new ArrayList<>();
                                progressStart();
                                JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                            }
                        }
                    }
                } else
                    useralert_search();
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        /**
         * Keeps the given list reference, so the rows come from that list; the activity argument
         * is not stored.
         */
        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View vw = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(vw);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Example: TOTAL_MARK "450", TOTAL_OUT_MARK "500" and TOTAL_PERCENTAGE "90" display as
            // "450 / 500" and "90 %".
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / "+
                    feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE")+" %");

            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }



        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Each position gets its own view type, so a holder is only reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Caches the views of one update_exam_topper row so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lineargreen;
            TextView textview1, textview2, textview3, textview4,serial_number;

            public ViewHolder(View vw) {
                super(vw);
                lineargreen = (LinearLayout) vw.findViewById(R.id.lineargreen);
                textview1 = (TextView) vw.findViewById(R.id.update1);
                textview2 = (TextView) vw.findViewById(R.id.update2);
                textview3 = (TextView) vw.findViewById(R.id.update3);
                textview4 = (TextView) vw.findViewById(R.id.update4);
                serial_number = (TextView) vw.findViewById(R.id.myImageViewText);
            }
        }
    }

    /**
     * Creates a new dialog on each call and shows it under ProgressBarDialog.TAG. Nothing is shown
     * when the fragment has no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null)
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss lets the
     * removal commit even if the activity's state has already been saved, since replies arrive
     * asynchronously.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Returns false when the fragment has no activity. Otherwise true if the mobile network or
     * Wi-Fi reports CONNECTED.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if (getActivity() != null)
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either a CONNECTED mobile state or a CONNECTED Wi-Fi state is enough; no other network
        // types are checked.
        if (conMgr != null && ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }
}
