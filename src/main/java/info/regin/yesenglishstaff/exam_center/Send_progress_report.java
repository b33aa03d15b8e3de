/*
 * Loads academic years, exams and classes from the server into three spinners, then asks the
 * server to send marks for the chosen year, class and exam. onCreateView wires the buttons and
 * spinners and then fires the page-load GET. Its response fills parallel id and name arrays, and
 * the spinner listeners index these by position into s_aid, s_eid and scid. The send button builds
 * send_url from those three values, shows a progress dialog and issues a second GET whose response
 * or error listener removes the dialog. Both requests pass through addtoRequestQueue, which tags
 * them so onDestroyView can cancel any still pending.
 */
package info.regin.yesenglishstaff.exam_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_progress_report extends Fragment
{
 Button btn_send,btn_cancel,btn_update;
    /**
     * Built once when the fragment instance is created, so it uses whatever Global.url and
     * Global.Admin_id hold at that moment.
     */
    String GET_sendprogress_url=Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * TAG serves both as the log tag and as the Volley request tag used for cancelling; send_url
     * is rebuilt in the send click before each send request.
     */
    String TAG = "send_progress",send_url = Global.url + "Mark/SendMarks?AccademicId=";
    Spinner spinner111,spinner222,spinner;
    public RequestQueue mRequestQueue;
    /**
     * s_aid starts as "" so the send click does nothing until the year spinner has reported a
     * selection; s_eid is set only by the exam spinner listener.
     */
    String accademic_id,accademic_time,exam_id,exam_name,class_Id,class_name,class_status,class_description,s_aid = "",s_eid,s_ename;
    /**
     * aidd/aname, eid/ename and cid/cname are parallel pairs filled from the same loop, so one
     * index gives both the id and its label.
     */
    String[] aidd,eid,aname,cid,cname,ename;
    String scid = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.activity_send_progress_report,container,false);
          ((Dashboard)getActivity()).setActionBarTitle("Send Progress Report");
        btn_send = (Button) view.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click is ignored with no message while the year id or the class id is still
                // empty; the exam id is not checked here.
                if(s_aid.equals("") || scid.equals(""))
                {
                }
                else {
                    // For example s_aid "3", scid "12" and s_eid "7" give
                    // ...Mark/SendMarks?AccademicId=3&ClassId=12&ExamId=7; the values are appended
                    // as they are, without URL encoding.
                    send_url = Global.url + "Mark/SendMarks?AccademicId=" + s_aid + "&ClassId=" + scid +"&ExamId=" + s_eid;
                    // The dialog is shown before the request is queued; both listeners in
                    // JSON_sendmarks call progressStop to remove it.
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });
        btn_cancel = (Button)view.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel starts a new Dashboard activity instead of popping this fragment off the
                // back stack.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });


        spinner = (Spinner) view.findViewById(R.id.academic);
        // Starts empty and is replaced by a filled adapter when the page-load response arrives;
        // the selection listener stays attached to the spinner across that swap.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position also indexes aidd correctly because aname, shown in the spinner, was
            // split from the same loop.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //get the academic year id based on the position.
                s_aid = aidd[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner111 = (Spinner)view.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //get the exam id based on the position.
                s_eid = eid[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222  = (Spinner)view.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //get the class id based on the position.
                scid = cid[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Issued after all three spinners exist because its response writes new adapters into
        // them.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancelling by TAG drops requests still in flight, so their listeners do not run against
        // a view that no longer exists.
        if (mRequestQueue != null)
        {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Reads send_url as the send click last built it, so it must only be called after that
     * assignment.
     */
    private void JSON_sendmarks()
    {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Removing the dialog first means it goes away whatever RESULT holds; a
                        // RESULT other than SUCCESS or FAILED shows no toast.
                        progressStop();
                        try {
                            String statuss = "";
                            // getString throws JSONException when RESULT is missing, which sends
                            // control to the catch below.
                            statuss = response.getString("RESULT");
                            if (statuss.equals("SUCCESS"))
                            {
                                Toast.makeText(getActivity()," successfully sent marks to parents",Toast.LENGTH_SHORT).show();

                            } else if (statuss.equals("FAILED"))
                            {
                                Toast.makeText(getActivity()," Mark sending failed",Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e)
                        {
                            // progressStop already ran at the top of onResponse, so this second
                            // call looks up the dialog again. If the dialog is already gone,
                            // nothing is removed.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        // getActivity returns null once the fragment is detached, so the toast is
                        // skipped in that case.
                        if(getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();

                    }
                })
        {
            /**
             * No request parameters are sent
             * */
            @Override
            protected Map<String, String> getParams() {
                // Nothing is sent in a body; every value this request needs is already in the URL
                // query.
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // Adding request to volley request queue
        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Fetches the page data for Global.Admin_id and turns each of the Years, Exams and Class
     * arrays into an id array plus a label array for one spinner.
     */
    private void JSON_SEND_PROGRESS_REPORT()
    {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Clearing the accumulators stops a second response from appending to the
                        // lists built by the first.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {
                            JSONArray yearsaray = response.getJSONArray("Years");
                            for (int i = 0; i < yearsaray.length(); i++) {
                                JSONObject zonesobj1 = yearsaray.getJSONObject(i);
                                // Each value is followed by "~": ids 5 and 6 give "5~6~", and
                                // split("~") yields ["5","6"] because Java drops trailing empty
                                // strings. An empty array leaves "", which splits to a single
                                // empty entry. A value that itself contains "~" would split into
                                // extra entries and misalign ids with names.
                                accademic_id += zonesobj1.getString("ACCADEMIC_ID") + "~";
                                accademic_time += zonesobj1.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The new adapter holds the labels; the listener set in onCreateView
                            // maps the chosen position back to aidd.
                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                            JSONArray examsaray = response.getJSONArray("Exams");
                            for (int i = 0; i < examsaray.length(); i++) {
                                JSONObject exams = examsaray.getJSONObject(i);
                                exam_id += exams.getString("EXAM_ID") + "~";
                                exam_name += exams.getString("EXAM_NAME") + "~";

                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                            // A missing key throws and skips the remaining sections: without
                            // "Exams", the years spinner is already filled but the exam and class
                            // spinners stay empty.
                            JSONArray classaray = response.getJSONArray("Class");
                            for (int i = 0; i < classaray.length(); i++) {
                                JSONObject zonesobj2 = classaray.getJSONObject(i);
                                class_Id += zonesobj2.getString("CLASS_ID") + "~";
                                class_name += zonesobj2.getString("CLASS_NAME") + "~";
                            }
                            cid= class_Id.split("~");
                            cname= class_name.split("~");
                            spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));


                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            /**
             * No request parameters are sent
             * */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Applies the shared tag and timeout policy to every request of this fragment before queueing
     * it.
     */
    public <T> void addtoRequestQueue(Request<T> request)
    {
        request.setTag(TAG);
        // Timeout is Global.timeoutms with zero retries, so each request is attempted once before
        // the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and reused after that; getActivity must be non-null at
        // that point.
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    //Start progress
    private void progressStart()
    {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        // getFragmentManager is null when the fragment is not attached; then no transaction is
        // made and no dialog appears.
        if(getFragmentManager() != null)
        {
            transaction = getFragmentManager().beginTransaction();
        }
        // For a little polish, specify a transition animation
        if (transaction != null)
        {
            transaction.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);

            // The dialog is registered under ProgressBarDialog.TAG, the same tag progressStop
            // searches for.
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    //stop progress
    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            // Finds the dialog by the tag progressStart used; if none is found, nothing is
            // removed.
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);

            if (f != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, which a plain commit would reject with an exception.
                getFragmentManager().beginTransaction()
                        .remove(f).commitAllowingStateLoss();
            }
        }

    }
}
