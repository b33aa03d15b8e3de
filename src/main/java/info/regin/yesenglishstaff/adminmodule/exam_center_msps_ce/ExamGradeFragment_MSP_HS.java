/*
 * Lets a staff user pick an academic year, exam and class from server-supplied lists, then opens a
 * grade table for that choice. onCreateView wires three spinners with empty adapters and two
 * buttons, then calls JSON_SEND_PROGRESS_REPORT, which sends one GET through a lazily created
 * Volley queue. When the reply arrives, its "Years", "Exams" and "Class" arrays fill parallel id
 * and name arrays and replace each spinner's adapter. The spinner listeners copy the chosen id and
 * name into the s_* fields by position, and the Get Grade button passes those fields to
 * ExamGradeTableView_MSP_HS.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.exam_center_msps_ce.ExamGradeTableView_MSP_HS;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamGradeFragment_MSP_HS extends Fragment
{
    /**
     * Tag set on every request this fragment queues and used for its log line, so requests can be
     * found or cancelled by tag.
     */
    String TAG = "ProgressCardFragment";

    public RequestQueue mRequestQueue;
    /**
     * Built once when the fragment is created, from Global.url and Global.Admin_id as they are at
     * that moment; later changes to either do not reach this URL.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    private static int displayWidth = 0;
    private static int displayHeight = 0;

    Spinner spinner,spinner111,spinner222;
    Button btn_send,btn_cancel;

    /**
     * Parallel arrays: cid[i] and cname[i] describe the same class, and the same holds for
     * eid/ename and aidd/aname; the spinner listeners rely on this index match.
     */
    String[] cid, cname;
    String[] eid, ename;
    Boolean sView = true;

    /**
     * Start empty so the send button's empty-string check refuses to navigate until a year and a
     * class have been selected.
     */
    String s_aid = "", s_eid = "",s_ename = "", scid = "", s_cname = "";
    String accademic_id, class_Id, exam_id;
    String accademic_time, class_name, exam_name;
    String[] aidd,aname;


    /**
     * Builds the selection form and starts loading its lists; the spinners stay empty until the
     * server reply replaces their adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade CBSE-CE");
        // Global.screenstate records which screen is showing; it is set to "ExamGrade_Table_cbse"
        // when the table opens.
        Global.screenstate="dashboard";

        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // Placeholder adapter with no items, so the spinner shows nothing and fires no selection
        // before aidd is filled by the reply.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter built from aname, which has the same length as aidd
                // only when the two split results line up.
                s_aid = aidd[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter111 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores both the exam id and its display name, since the table fragment receives
                // both.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter222 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same positional lookup as the other spinners, into the cid and cname arrays
                // built from the "Class" array.
                scid = cid[position];
                s_cname = cname[position];
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the year and class are checked here; s_eid and s_ename are passed on as
                // they stand, which is "" if no exam was ever selected.
                if(!s_aid.equals("") &&!scid.equals(""))
                {
                    Global.screenstate ="ExamGrade_Table_cbse";
                    if (sView = true)
                    {
                        // Hands the selection to the table fragment through its constructor rather
                        // than a Bundle.
                        ExamGradeTableView_MSP_HS progressCardshowFragment = new ExamGradeTableView_MSP_HS(s_aid, s_eid,s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null)
                        {
                            // Replaces whatever is in content_frame with the table; the
                            // transaction is not added to the back stack.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, progressCardshowFragment).commit();
                        }

                    }
                }
            }
        });

        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves this form by starting the Dashboard activity again.
                Intent intent=new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(intent);

            }
        });

        // Starts the network load last, after all three spinners exist, because the reply callback
        // writes their adapters.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    /**
     * Sends one GET for the page's dropdown data and fills all three spinners from the single JSON
     * reply.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Resets the "~"-joined accumulators so a repeated load does not append to
                        // values from an earlier reply.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try
                        {

                            JSONArray jsonArray =response.getJSONArray("Years");
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each id and label is appended with a trailing "~"; for two years
                                // the result looks like "3~4~", which splits back into one entry
                                // per item.
                                accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            // String.split drops trailing empty strings, so "3~4~" gives
                            // ["3","4"]; an empty "Years" array leaves "" which splits to [""],
                            // one blank entry.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // Creating an array adapter with an array for the dropdown list.
                            if (getActivity() != null)
                            {
                                // getActivity() is checked because the reply can arrive after the
                                // fragment has left its activity; the arrays are still stored
                                // either way.
                                spinner.setAdapter(new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, aname));
                            }

                            // A missing "Exams" key throws JSONException here, after the year
                            // spinner was already filled, so the remaining spinners stay empty.
                            JSONArray jsonArray11 =response.getJSONArray("Exams");

                            for (int i=0;i<jsonArray11.length();i++)
                            {
                                JSONObject jsonObject = jsonArray11.getJSONObject(i);


                                exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            // Creating an array adapter with an array for the dropdown list.
                            if (getActivity() != null)
                            {
                                spinner111.setAdapter(new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, ename));
                            }

                            JSONArray jsonArray1 =response.getJSONArray("Class");
                            for (int i=0;i<jsonArray1.length();i++)
                            {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                            }
                            // An id or label that itself contains "~" would split into extra
                            // entries and shift every later index against its partner array.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            if(getActivity()!=null){
                                spinner222.setAdapter(new ArrayAdapter<>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, cname));
                            }

                        }
                        catch (JSONException e)
                        {
                            // getActivity() can be null if the fragment was detached before the
                            // reply came back, so the spinner updates above and this toast check
                            // for it.
                            if (getActivity() != null)
                            {
                                Toast.makeText(getActivity(),
                                        "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }

                        }


                    }
                }, new Response.ErrorListener() {

            // Network failures and HTTP error codes land here; with no retries set, this is the
            // only attempt.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(),
                            "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }


            }
        }) {
            // Returns an empty map, so no form parameters are added; the admin id travels in the
            // URL query string instead.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };
        // add it to the RequestQueue
        addtoRequestQueue(jsObjRequest);
    }


    // Adding request to request queue
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Uses Global.timeoutms as the socket timeout and 0 retries, so a timeout goes straight to
        // the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);

    }


    /**
     * Creates the queue on first use from the host activity; this needs the fragment attached,
     * since getActivity() supplies the context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows a ProgressBarDialog with slide animations under ProgressBarDialog.TAG, only when a
     * fragment manager is available.
     */
    private void progressStart(){
        FragmentTransaction fragmentTransaction = null;
        ProgressBarDialog p = new ProgressBarDialog();
        if (getFragmentManager() != null)
        {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if(fragmentTransaction != null)
        {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            p.show(fragmentTransaction,ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog shown by progressStart by looking it up under the same tag.
     */
    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null)
        {
            FragmentTransaction fragmentTransaction = null;
            ProgressBarDialog p = (ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (getFragmentManager() != null)
            {
                fragmentTransaction = getFragmentManager().beginTransaction();
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            fragmentTransaction.remove(p).commitAllowingStateLoss();
        }
    }

}
