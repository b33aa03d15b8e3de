/*
 * Shows a list of students with their marks and percentages for one academic year, class and exam,
 * each chosen from its own spinner. On creation it checks connectivity and loads the year, exam
 * and class lists in one GET. Their ids and display names are kept in parallel arrays whose
 * indexes match spinner positions. Each spinner selection and the search button store the chosen
 * id. Once all three ids are non-empty, that path builds the topper URL, starts a fresh result
 * list, shows a progress dialog and sends the request, whose rows are bound through the inner
 * adapter. All requests go through one lazily created Volley queue, with a single attempt each.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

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

public class ExamToppersList_MSP extends Fragment {

    LinearLayout relativity1,relativity2;
    String TAG = "examtopper";
    TextView text_ds;
    RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Built once when the fragment is constructed, so it carries Global.url and Global.Admin_id as
     * they were at that moment; later changes to them do not reach this URL.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Holds only the base prefix until all three ids are chosen; each search path resets it to
     * this prefix and then replaces it with the full query.
     */
    String GET_Exam_Topper_Url = Global.url +"MarkMspHs/ExamTopper?AccademicId=";

    Spinner spinner,spinner111,spinner222;
    public RequestQueue mRequestQueue;
    String accademic_id="",accademic_time="";
    /**
     * Parallel arrays filled by the filter load: aidd[i] is the id for the name aname[i] shown at
     * spinner position i. The same pairing holds for cid/cname and eid/ename.
     */
    String aidd[],aname[];

    String class_Id="",class_name="";
    String cid[],cname[];

    String exam_id="",exam_name="";
    String eid[],ename[];
    /**
     * Ids of the current spinner choices. An empty string means no choice yet, and a search is
     * sent only when all three are non-empty.
     */
    String s_aid="",scid="",s_eid="",s_ename;
    FloatingActionButton btn_serch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Exam Toppers CBSE-CE");
        Global.screenstate="dashboard";

        relativity1 = (LinearLayout) view.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) view.findViewById(R.id.relateupd2);
        text_ds = (TextView) view.findViewById(R.id.text_ds);
        btn_serch= (FloatingActionButton) view.findViewById(R.id.fab);

        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the user gets a dialog whose Continue button repeats this
                // same check and search.
                if (checkinternet()) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                    // Example: with s_aid "3", scid "7" and s_eid "2" the URL ends in
                    // ExamTopper?AccademicId=3&ClassId=7&ExamId=2&AdminId=<admin
                    // id>&Dummy1=0&Dummy2=0; if any id is still empty, nothing is sent and no
                    // dialog appears.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                        GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                        Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                        // A new list object marks this search as the latest. JSON_DATA_UPDATE
                        // captures it, and a response for an earlier search, which still holds the
                        // previous list, is discarded when it arrives.
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                    }
                } else {
                    useralert_search();
                }

            }
        });


        spinner111 = (Spinner) view.findViewById(R.id.academic);
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        spinner = (Spinner) view.findViewById(R.id.exam_month);

        // The spinner starts with an empty adapter; its real entries come from
        // JSON_SEND_PROGRESS_REPORT, which sets a new adapter backed by ename.
        ArrayAdapter<String> myexam = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        myexam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(myexam);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // position indexes eid, which is index-matched with the ename array behind this
                // spinner's adapter. Android reports the first entry as selected once an adapter
                // with items is set, so this also runs when the lists load, and after all three
                // spinners are filled the first search goes out without a tap.
                s_eid = eid[position];
                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<String> adapter_academic = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_academic.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter_academic);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Same flow as the exam spinner, with aidd feeding s_aid; changing only the year
                // starts a new search when a class and exam are already chosen.
                s_aid = aidd[position];
                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter_class);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Class choice goes through the same gate; whichever of the three callbacks
                // completes the set of ids is the one that sends the search.
                scid = cid[position];
                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                    Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The filter lists load asynchronously; Volley delivers the response on the main thread
        // after this method returns, so recyclerView and the spinner adapters are in place by
        // then.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // Starting value so the list is non-null before any search; each search replaces it with a
        // new object.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;
    }

    /**
     * Sends the topper request for url and fills the list that was current when it was called.
     * Callers first set feedlist4 to a new empty list and call progressStart.
     */
    private void JSON_DATA_UPDATE(String url) {
        // Captured so the callback can tell whether a newer search has replaced feedlist4 while
        // this request was in flight.
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A newer search has started, so this result is dropped without touching
                        // the list or the views; only progressStop is called.
                        if (list != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            // A response without an "ExamTopper" array, or any entry missing one
                            // of the five fields, throws JSONException; rows already added stay in
                            // feedlist4 but no adapter is set and the progress dialog is closed.
                            JSONArray Array = response.getJSONArray("ExamTopper");
                            for (int i = 0; i < Array.length(); i++) {
                                JSONObject obj = Array.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));
                                hashMap.put("STUDENT_FNAME", obj.getString("STUDENT_FNAME"));
                                hashMap.put("TOTAL_MARK", obj.getString("TOTAL_MARK"));
                                hashMap.put("TOTAL_OUT_MARK", obj.getString("TOTAL_OUT_MARK"));
                                hashMap.put("TOTAL_PERCENTAGE", obj.getString("TOTAL_PERCENTAGE"));
                                // Serial numbers follow the server's array order: the first entry
                                // gets "1", the third "3"; nothing here sorts by mark or
                                // percentage.
                                hashMap.put("serial_number", String.valueOf(i+1));
                                feedlist4.add(hashMap);
                            }
                            // An empty ExamTopper array still leads to an empty adapter being set
                            // below, which clears rows from an earlier search, and "No data" is
                            // shown.
                            if (feedlist4.size()==0)
                            {
                                text_ds.setVisibility(View.VISIBLE);
                                text_ds.setText("No data");
                            }
                            else
                            {
                                text_ds.setVisibility(View.GONE);
                            }
                            // The dialog is closed on a parsed response, by the error listener
                            // and on the JSONException path.
                            progressStop();
                            // A fresh adapter is made for each response; it reads the same list
                            // object that was just filled.
                            RecyclerView.Adapter adapter1 = new Exam_Topper_Adapter(feedlist4, getActivity());
                            recyclerView.setAdapter(adapter1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressStop();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Returns an empty map; the ids travel in the query string built by the caller.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Loads the year, exam and class lists used by the three spinners. Each list is flattened into
     * a "~"-joined id string and name string, then split back into parallel arrays.
     */
    private void JSON_SEND_PROGRESS_REPORT()
    {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset first so a repeat load from the retry dialog does not append to
                        // strings left by an earlier response.
                        accademic_id="";
                        accademic_time="";

                        class_Id="";
                        class_name="";

                        exam_name="";
                        exam_id="";
                        try {
                            JSONArray jsonarray;

                            jsonarray = response.getJSONArray("Years");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // Example: years with ids 1 and 2 give "1~2~", and split("~")
                                // drops the trailing empty piece to give {"1","2"}. With no years
                                // the string stays empty and split yields one empty element, so
                                // the spinner shows a blank entry and s_aid stays empty. Ids and
                                // names must not contain "~", or the id and name arrays fall out
                                // of step.
                                accademic_id += jsonobject.getString("ACCADEMIC_ID")+"~";
                                accademic_time += jsonobject.getString("ACCADEMIC_TIME")+"~";
                            }
                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");

                                // The fragment may have been detached while the request ran; in
                                // that case the arrays are still stored but the spinner is not
                                // updated.
                                if (getActivity()!=null) {
                                    ArrayAdapter<String> adapter_academic = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                    spinner111.setAdapter(adapter_academic);
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            JSONArray jsonarray1;
                            // Sections are read in the order Years, Exams, Class. A missing key
                            // throws JSONException and skips the later sections, so earlier
                            // spinners stay filled while later ones are not updated.
                            jsonarray1 = response.getJSONArray("Exams");
                            for (int i = 0; i < jsonarray1.length(); i++) {
                                JSONObject jsonobject = jsonarray1.getJSONObject(i);
                                exam_id += jsonobject.getString("EXAM_ID")+"~";
                                exam_name += jsonobject.getString("EXAM_NAME")+"~";
                            }
                            try {
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");

                                if (getActivity()!=null)
                                {
                                ArrayAdapter<String> adapter_exam = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,ename);
                                spinner.setAdapter(adapter_exam);
                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            JSONArray jsonarray2;
                            jsonarray2 = response.getJSONArray("Class");
                            for (int i = 0; i < jsonarray2.length(); i++) {
                                JSONObject jsonobject = jsonarray2.getJSONObject(i);

                                class_Id += jsonobject.getString("CLASS_ID")+"~";
                                class_name += jsonobject.getString("CLASS_NAME")+"~";
                            }
                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");

                                if (getActivity()!=null)
                                {
                                    ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname);
                                    spinner222.setAdapter(adapter_class);
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                        } catch (JSONException e) {
                            // Only a toast is shown; the spinners keep whatever the earlier
                            // sections set, and no retry is scheduled.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog is opened for this load, so the error path only shows a
                // toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * Binds one row per map in the list it is given. It keeps that reference rather than a copy,
     * so it shows the rows JSON_DATA_UPDATE added to that list; the activity argument is not
     * stored.
     */
    public class Exam_Topper_Adapter  extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist5, Activity activity) {
            this.feedlist4 = feedlist5;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            // Example: TOTAL_MARK "450" and TOTAL_OUT_MARK "500" show as "450 / 500", and
            // TOTAL_PERCENTAGE "90" shows as "90 %"; values appear exactly as the server sent
            // them, with no formatting.
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + " %");

            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return feedlist4.size();
        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2,textview3,textview4,serial_number;
            LinearLayout lineargreen;

            public ViewHolder(View itemView) {
                super(itemView);

                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                textview2 = (TextView) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);

                serial_number = (TextView) itemView.findViewById(R.id.myImageViewText);

            }


        }

    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Each request gets a single attempt: Global.timeoutms is the timeout, with 0 retries and
        // a backoff multiplier of 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use from the current activity, so the first request must be made while the
     * fragment is attached; later calls reuse the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shown when the filter load finds no connection. Continue checks again and either reloads the
     * filter lists or shows this dialog anew; Cancel only closes it, leaving the spinners empty.
     */
    public void useralert()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");

        alertDialogBuilder.setMessage("Would you like to continue ");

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

        alertDialogBuilder.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if(checkinternet())
                        {
                            JSON_SEND_PROGRESS_REPORT();
                        }
                        else {
                            useralert();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",null);
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Search-path counterpart of useralert. Continue repeats the button's search, including the
     * rule that nothing is sent until all three ids are set.
     */
    private void useralert_search()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");

        alertDialogBuilder.setMessage("Would you like to continue ");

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

        alertDialogBuilder.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (checkinternet()) {
                            GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId=";
                            if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                                GET_Exam_Topper_Url = Global.url + "MarkMspHs/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+Global.Admin_id+"&Dummy1=0&Dummy2=0";
                                Log.i(TAG,"GET_Exam_Topper_Url- "+GET_Exam_Topper_Url);
                                feedlist4 = new ArrayList<HashMap<String, String>>();
                                progressStart();
                                JSON_DATA_UPDATE(GET_Exam_Topper_Url);

                            }
                        } else {
                            useralert_search();
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",null);
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG each time it is called; when the
     * fragment has no fragment manager the dialog is skipped, while the caller still sends its
     * request.
     */
    private void progressStart() {
        // Initialize a new instance of progress dialog fragment
        ProgressBarDialog fragment = new ProgressBarDialog();
        FragmentTransaction ft=null;
        if (getFragmentManager()!=null)
        {
            ft = getFragmentManager().beginTransaction();
        }

        // Show the progress dialog fragment
        if (ft!=null) {
            fragment.show(ft, ProgressBarDialog.TAG);
        }

    }

    /**
     * Removes the dialog registered under ProgressBarDialog.TAG. commitAllowingStateLoss lets the
     * removal go through even after the host has saved its state, which a late network response
     * can run into.
     */
    public void progressStop()
    {
        Log.i(TAG, "Coming");
        if (getFragmentManager()!=null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }
    /**
     * Reports a connection only when the mobile or Wi-Fi network is CONNECTED; a detached
     * fragment, with no activity through which to reach the ConnectivityManager, returns false.
     */
    public boolean checkinternet()
    {
        NetworkInfo info1=null;
        NetworkInfo info2=null;

        ConnectivityManager conn=null;
        if (getActivity()!=null)
        {
            conn = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (conn!=null)
        {
            info1= conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            info2 = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // either network type may be absent on the device
            if ((info1!=null && info1.getState()==NetworkInfo.State.CONNECTED) || (info2!=null && info2.getState()==NetworkInfo.State.CONNECTED))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }
}
