/*
 * Loads academic years, exams and classes from one server call into three dropdowns, then asks the
 * server to send marks for the chosen combination. When the view is created, each spinner gets an
 * empty adapter and the page-load request is fired. Its response swaps in adapters built from the
 * parsed names and fills parallel id arrays, which the selection listeners index to set s_aid,
 * s_eid and scid. The send button builds a GET URL from those ids and shows a progress dialog,
 * which either callback of the send request removes. All requests go through one lazily created
 * Volley queue tagged with TAG, so onDestroy can cancel them.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Progress_ReportCBSE extends Fragment {

    Spinner spinner,spinner111, spinner222;
    Button btn_send, btn_cancel, btn_update;
    /**
     * Parallel arrays: cid[i] is the id of the class shown as cname[i]. The same pairing holds for
     * eid/ename and aidd/aname, and the spinner position indexes both arrays of a pair.
     */
    String[] cid, cname;
    String class_Id, class_name, class_status, class_description;
    String[] eid, ename;
    String exam_name, exam_id;
    String[] aidd, aname;
    String accademic_time, accademic_id;
    String s_eid, s_ename;
    /**
     * s_aid and scid start empty, so the send button does nothing until a year and a class have
     * been selected.
     */
    String s_aid = "";
    String scid="";
    public RequestQueue mRequestQueue;
    /**
     * Built when the fragment instance is created, so Global.url and Global.Admin_id are read at
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    String TAG = "send_progress";
    /**
     * Replaced on every send with the query parameters appended.
     */
    String send_url=Global.url + "MarkLnvn/SendMarks?AccademicId=";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //loading XML Layout for this fragment
        View RootView = inflater.inflate(R.layout.activity_send_progress_report, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Send Progress Report CBSE");
        btn_send = (Button) RootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty branches mean send is skipped without any message while no year or
                // class id is set.
                if(s_aid.equals("")){

                }else if(scid.equals("")){

                }else{
                    // Example: s_aid "3", scid "12" and s_eid "5" give
                    // …SendMarks?AccademicId=3&ClassId=12&ExamId=5.
                    send_url=Global.url + "MarkLnvn/SendMarks?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid;
                    // The dialog is shown before the request is queued so that progressStop,
                    // called from either callback, finds it by tag.
                    progressStart();
                    JSON_sendmarks();
                }
            }
        });
        btn_cancel = (Button) RootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Dashboard as a new activity instead of popping this fragment.
                Intent call = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(call);
            }
        });
        spinner = (Spinner) RootView.findViewById(R.id.academic);
        // Starts empty and is replaced outright once the load response arrives.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd and aname are filled in the same loop, so the position of the shown name is
                // also the index of its id.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner111 = (Spinner) RootView.findViewById(R.id.exam_month);
        final ArrayAdapter<CharSequence> adapter111 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_eid = eid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner222 = (Spinner) RootView.findViewById(R.id.selectclass);
        final ArrayAdapter<CharSequence> adapter222 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid=cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fired on every view creation. The spinners stay empty until it returns.
        JSON_SEND_PROGRESS_REPORT();
        return RootView;
    }


    private void JSON_sendmarks() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed first, so it closes whatever RESULT holds. A RESULT
                // other than SUCCESS or FAILED shows no toast.
                progressStop();
                try {
                    // Throws JSONException when RESULT is absent, which the catch below handles.
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity()," successfully sent marks to parents", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), " Mark sending failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    /**
     * Fetches years, exams and classes in a single GET and rebuilds all three spinners from the
     * "Years", "Exams" and "Class" arrays.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may already be detached when the response arrives, and building
                // adapters needs a non-null activity.
                if (getActivity() == null) {
                    return;
                }
                // Resets the accumulators so a repeated load rebuilds the lists instead of
                // appending to the previous ids.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // Ids and names are collected as "~"-separated lists and split into arrays
                    JSONArray temp = response.getJSONArray("Years");
                    for (int i = 0; i < temp.length(); i++) {
                        JSONObject object = temp.getJSONObject(i);
                        accademic_id += object.getString("ACCADEMIC_ID")+ "~";
                        accademic_time += object.getString("ACCADEMIC_TIME") + "~";
                    }

                    // Example: ids 1 and 2 build "1~2~", and split drops the trailing empty piece,
                    // giving ["1","2"].
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    ArrayAdapter<String> adapa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                    // Setting a new adapter changes the item list, and later selections now index
                    // the freshly split arrays.
                    spinner.setAdapter(adapa);
                    JSONArray temp1 = response.getJSONArray("Exams");
                    for (int i = 0; i < temp1.length(); i++) {
                        JSONObject object = temp1.getJSONObject(i);
                        exam_id += object.getString("EXAM_ID") + "~";
                        exam_name += object.getString("EXAM_NAME") + "~";
                    }

                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    ArrayAdapter<String> adapt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                    spinner111.setAdapter(adapt);

                    JSONArray array = response.getJSONArray("Class");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        class_Id += object.getString("CLASS_ID") + "~";
                        class_name += object.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                    spinner222.setAdapter(adapter);
                } catch (JSONException r) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the toast when the fragment is no longer attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    /**
     * Shared entry point for both requests, so every request gets the same tag and timeout.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets onDestroy cancel everything this fragment queued.
        req.setTag(TAG);
        // Longer timeout for the request to process, no retries
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With zero retries, a timeout goes straight to the request's error listener.
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on the first request and created again after onDestroy has cleared it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops pending callbacks from running on a destroyed fragment. stop
        // then halts the queue's dispatch threads.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart() {
        // A new dialog is created on each call and registered under ProgressBarDialog.TAG, the key
        // progressStop looks up.
        ProgressBarDialog edf = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            // The animations must be set on the transaction before show commits it.
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            edf.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog registered under ProgressBarDialog.TAG, if one is present. Both callbacks
     * of the send request call it.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog df = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (df != null) {
                // commitAllowingStateLoss lets the removal go through even if the response arrives
                // after the activity has saved its state.
                getFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();
            }
        }
    }
}
