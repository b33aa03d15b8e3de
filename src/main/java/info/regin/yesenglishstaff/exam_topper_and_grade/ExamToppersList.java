/*
 * Shows the top-scoring students of one exam for a chosen academic year, class and exam. On
 * creation the fragment loads the year, exam and class lists from a single page-load endpoint into
 * three spinners. It keeps parallel id arrays so that a spinner position maps back to an id. A
 * spinner change, the search button or the retry dialog rebuilds the topper query. Once all three
 * ids are non-empty, it shows a progress dialog and fetches the toppers into a fresh list, which
 * is bound to the inner RecyclerView adapter. All requests go through one lazily created Volley
 * queue whose tag lets onDestroy cancel them.
 */
package info.regin.yesenglishstaff.exam_topper_and_grade;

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

public class ExamToppersList extends Fragment {



        String TAG ="examtopper";
    /**
     * Built once, when the fragment object is created, so it uses the values Global.url and
     * Global.Admin_id hold at that moment.
     */
    String GET_sendprogress_url=Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Holds only the base address here; each query path overwrites it with the full query string
     * before use.
     */
    String GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId=";

    /**
     * The three selected ids start empty, and every query path checks that none is empty, so no
     * topper request is sent until each spinner has produced an id. The unprefixed strings
     * accumulate "~"-joined values from the page-load response.
     */
    String accademic_id,accademic_time,class_Id,class_name,exam_id,exam_name,  s_aid="",scid="",s_eid="",s_ename;
    Spinner spinner,spinner111,spinner222;
    public RequestQueue mRequestQueue;

    RecyclerView recyclerView;
    /**
     * Parallel arrays: eid[i] is the id behind the label ename[i] shown at spinner position i, and
     * likewise for years and classes. They stay null until the page-load response arrives.
     */
    String [] eid, cid,ename,aidd,aname,cname;
    /**
     * Replaced with a new list before every topper request; JSON_DATA_UPDATE compares against this
     * reference to tell whether its response is still the latest.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    LinearLayout relativity1,relativity2;
    TextView text_ds ;
    FloatingActionButton btn_serch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_exam_toppers,container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Exam Toppers");
        // Set to "dashboard" while the selection screen is idle; the query paths switch it to
        // "examtopper" once a search is attempted.
        Global.screenstate="dashboard";

        relativity1=view.findViewById(R.id.rela1);
        relativity2=view.findViewById(R.id.relateupd2);
        text_ds=view.findViewById(R.id.text_ds);

        btn_serch=view.findViewById(R.id.fab);

        // Search button: needs a connection; without one it opens the search retry dialog instead
        // of querying.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkinternet()) {

                    Global.screenstate = "examtopper";

                    // The URL is reset to the bare base first, so with an incomplete selection the
                    // field holds no stale ids from an earlier query.
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";

                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {

                        GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";

                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                        // A fresh list is created before the request, so any request still in
                        // flight now holds an outdated reference and its response will be dropped.
                        feedlist4 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                }else{
                    useralert_search();
                }
            }
        });


        spinner111=view.findViewById(R.id.academic);
        spinner222=view.findViewById(R.id.selectclass);
        spinner=view.findViewById(R.id.exam_month);
        // Starts with an empty adapter; the page-load response swaps in one filled with exam
        // names. The listener stays attached across that swap.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the exam id array by the shown position; setting the filled adapter
                // selects position 0, which fires this with the first exam.
                s_eid=eid[position];

                GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId=";

                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){

                    GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+ Global.Admin_id+"&Dummy1=0&Dummy2=0";

                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same query logic as the exam spinner, keyed by the academic year id.
                s_aid=aidd[position];

                GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId=";

                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){

                    GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+ Global.Admin_id+"&Dummy1=0&Dummy2=0";

                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter adapter2 = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same query logic again, keyed by the class id. The three listeners each fire as
                // their adapters are filled, but only a call made once all three ids are set sends
                // a request.
                scid=cid[position];

                GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId=";

                if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){

                    GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+ Global.Admin_id+"&Dummy1=0&Dummy2=0";

                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The spinner lists load only with a connection; otherwise the user gets a dialog whose
        // Continue button retries this load.
        if(checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        }
        else {
            useralert();
        }

        //***************************************************updateslist***********************************************

        feedlist4 = new ArrayList<>();

        recyclerView=view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;

    }
    /**
     * Fetches the topper list for the given URL and, on success, binds it to the RecyclerView.
     * Callers must assign a new feedlist4 and call progressStart first, because every outcome here
     * calls progressStop.
     */
    private  void JSON_DATA_UPDATE(String s){
        // Captures the list that was current when this request was made, as a token for this
        // request.
        final ArrayList<HashMap<String,String>> list=feedlist4;
        CustomRequest jsonObjectRequest=new CustomRequest(Request.Method.GET,s, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If another query replaced feedlist4 since this request started, this response is
                // outdated: it only dismisses its progress dialog and is otherwise ignored.
                if(list!=feedlist4){
                    progressStop();
                    return;
                }
                try {
                    // getString throws when a field is missing, so one incomplete row jumps to the
                    // catch. The adapter is then not replaced and the earlier results stay on
                    // screen.
                    JSONArray array = response.getJSONArray("ExamTopper");
                    for(int i=0;i<array.length();i++){
                        JSONObject jsonObject= array.getJSONObject(i);
                        HashMap<String,String> m_li=new HashMap<String,String>();

                        m_li.put("STUDENT_ROLL_NUMBER",jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        m_li.put("STUDENT_FNAME",jsonObject.getString("STUDENT_FNAME"));
                        m_li.put("TOTAL_MARK",jsonObject.getString("TOTAL_MARK"));
                        m_li.put("TOTAL_OUT_MARK",jsonObject.getString("TOTAL_OUT_MARK"));
                        m_li.put("TOTAL_PERCENTAGE",jsonObject.getString("TOTAL_PERCENTAGE"));
                        // Rank number is the 1-based order in the response, so the third entry
                        // shows "3"; the server's ordering decides the ranking.
                        m_li.put("serial_number", String.valueOf(i + 1));

                        feedlist4.add(m_li);
                    }

                    // An empty "ExamTopper" array shows the "No data" label; any rows hide it.
                    if(feedlist4.size() ==0){
                        text_ds.setVisibility(View.VISIBLE);
                        text_ds.setText("No data");
                    }else{
                        text_ds.setVisibility(View.GONE);
                    }

                    progressStop();
                    // A new adapter is set for each response rather than updating the old one, so
                    // the old adapter's list is discarded.
                    Exam_Topper_Adapter adapter=new Exam_Topper_Adapter(feedlist4,getActivity());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressStop();
                    if(getActivity()!=null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }


    /**
     * Loads years, exams and classes in one GET and fills the three spinners. Each section's ids
     * and labels are kept in parallel arrays in the same order.
     */
    private void JSON_SEND_PROGRESS_REPORT(){
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are cleared so a repeat load, such as the Continue
                        // button in useralert, does not append to a previous response.
                        accademic_id="";
                        accademic_time="";
                        class_Id="";
                        class_name="";
                        exam_name="";
                        exam_id="";
                        try {
                            JSONArray array1 = response.getJSONArray("Years");
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject jsonObject1= array1.getJSONObject(i);
                                // Values are joined with a trailing "~": ids "3" and "4" give
                                // "3~4~".
                                accademic_id+=jsonObject1.getString("ACCADEMIC_ID")+"~";
                                accademic_time+=jsonObject1.getString("ACCADEMIC_TIME")+"~";

                            }
                            try{
                                // String.split drops trailing empty parts, so "3~4~" becomes
                                // {"3","4"}. Id i therefore lines up with label i as long as no
                                // value itself contains "~". With no entries, splitting "" gives
                                // one empty element, which yields a blank spinner entry whose
                                // empty id blocks any query.
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");

                                if (getActivity() != null) {
                                    spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            // The sections are read in sequence inside one try, so a missing
                            // "Years" or "Exams" key skips every section after it and only the
                            // toast appears.
                            JSONArray array2 = response.getJSONArray("Exams");

                            for (int i = 0; i < array2.length(); i++) {
                                JSONObject jsonObject = array2.getJSONObject(i);
                                exam_id+=jsonObject.getString("EXAM_ID")+"~";
                                exam_name+=jsonObject.getString("EXAM_NAME")+"~";

                            }

                            try{
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");

                                if (getActivity() != null) {
                                    spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }


                            // Filling the class spinner last is what usually completes the three
                            // ids and triggers the first automatic topper query.
                            JSONArray array4 = response.getJSONArray("Class");

                            for (int i = 0; i < array4.length(); i++) {
                                JSONObject jsonObject = array4.getJSONObject(i);
                                class_Id+=jsonObject.getString("CLASS_ID")+"~";
                                class_name+=jsonObject.getString("CLASS_NAME")+"~";

                            }

                            try{
                                cid = class_Id.split("~");
                                cname = class_name.split("~");

                                if (getActivity() != null) {
                                    spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                        } catch (JSONException e) {
                            // Reached when a top-level key or a field is missing. The spinners
                            // filled before the failure keep their new lists.
                            if(getActivity()!=null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity()!=null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<String, String>();

                return params1;
            }

        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Every request goes through here, so each carries the fragment's tag for cancellation in
     * onDestroy.
     */
    public <T> void addtoRequestQueue(Request<T> request){
        request.setTag(TAG);
        // Uses the shared timeout with 0 retries, so a timed-out request fails at once to the
        // error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use from the current activity and reused afterwards; onDestroy
     * clears it, so a later call would build a new one.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels pending tagged requests before the fragment goes away, which keeps their listeners
     * from touching views or the activity after destruction.
     */
    @Override
    public void onDestroy(){
        if (mRequestQueue!=null){
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue=null;
        }
        super.onDestroy();
    }


    /**
     * Offline prompt for the initial spinner load. Continue re-checks the connection and either
     * loads the lists or reopens this same dialog, so the prompt repeats for as long as the device
     * stays offline.
     */
    public void useralert(){
        final android.app.AlertDialog.Builder  builder=new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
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

                }else {
                    useralert();
                }
            }
        });
        // A null listener means Cancel simply closes the dialog with nothing retried.
        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }

    /**
     * Offline prompt for the topper search. Continue repeats the search button's logic after a
     * fresh connection check, or reopens itself when still offline.
     */
    private void useralert_search(){
        final android.app.AlertDialog.Builder  builder=new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()){

                    Global.screenstate="examtopper";

            GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId=";

            // As in the other query paths, nothing is fetched until all three ids are set, so
            // Continue with an incomplete selection only closes the dialog.
            if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")){

                GET_Exam_Topper_Url= Global.url+"Mark/ExamTopper?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&AdminId="+ Global.Admin_id+"&Dummy1=0&Dummy2=0";

                Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                feedlist4 = new ArrayList<>();
                progressStart();
                JSON_DATA_UPDATE(GET_Exam_Topper_Url);
            }

                } else {
                    useralert_search();
                }
            }
        });
        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }


    /**
     * Shows the progress dialog under ProgressBarDialog.TAG so that progressStop can find it by
     * that tag. It is skipped when the fragment has no manager, such as after it has been
     * detached.
     */
    private void progressStart() {
        ProgressBarDialog customProgressBar = new ProgressBarDialog();
        FragmentTransaction ft = null;

        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            customProgressBar.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the dialog that progressStart added, looked up by its shared tag.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager()!=null) {
            ProgressBarDialog customProgressBar = null;
            customProgressBar = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even when the response arrives
            // after the activity has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(customProgressBar).commitAllowingStateLoss();

        }
    }

    /**
     * Reports whether mobile or Wi-Fi is currently connected. It returns false when the fragment
     * has no activity, since the connectivity service cannot be reached then.
     */
    public boolean checkinternet() {
        ConnectivityManager mgr = null;

        if (getActivity() != null) {
            mgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (mgr != null) {
            // a device may lack a mobile or wifi network entirely
            NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only the CONNECTED state counts, so a network that is still connecting reads as
            // offline.
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Binds one topper row per map in the list it is given, reading the keys that JSON_DATA_UPDATE
     * writes.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {

            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
            View view = inflater1.inflate(R.layout.update_exam_topper, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            // Shows the score as obtained over maximum, for example TOTAL_MARK "450" and
            // TOTAL_OUT_MARK "500" give "450 / 500"; the percentage line appends "%" to the
            // server's value.
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + "%");
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));

        }


        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder from one position for another.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        /**
         * Caches the row's views once per inflated row so onBindViewHolder only sets text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout lineargreen;
            TextView textview1,textview2,textview3,textview4,serial_number;

            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen=(LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1=(TextView) itemView.findViewById(R.id.update1);
                textview2=(TextView) itemView.findViewById(R.id.update2);
                textview3=(TextView) itemView.findViewById(R.id.update3);
                textview4=(TextView) itemView.findViewById(R.id.update4);
                serial_number=(TextView) itemView.findViewById(R.id.myImageViewText);

            }

        }

    }

}
