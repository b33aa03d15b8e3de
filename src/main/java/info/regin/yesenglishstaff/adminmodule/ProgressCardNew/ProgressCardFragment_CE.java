/*
 * Shows a form where an administrator picks an academic year, an exam and a class, then opens the
 * CE progress view for that choice. Each time the view is created, one GET request fetches Years,
 * Exams and Class arrays. The response fills parallel id and name arrays and rebinds each spinner
 * to the names. Spinner listeners copy the chosen id, and for exam and class the name, into the s_
 * fields by position. The send button passes those fields to Progressviewnormal_Ce, and requests
 * go through a queue this fragment creates on first use.
 */
package info.regin.yesenglishstaff.adminmodule.ProgressCardNew;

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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.ProgressCardNew.Progressviewnormal_Ce;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressCardFragment_CE extends Fragment {
    Button btn_send,btn_cancel;
    String TAG="ProgressCardFragment_ce";

    /**
     * Built when the fragment instance is created, so it uses the Global.url and Global.Admin_id
     * values current at that moment, not at request time.
     */
    String GET_year_subject_class = Global.url +"Mark/MarkEntryPageLoad?AdminId=" +Global.Admin_id;

    Spinner spinner,spinner111,spinner222;
    String  accademic_id,accademic_time,exam_id,exam_name,class_Id,class_name,class_status,class_description;
    /**
     * Parallel arrays filled by the response, where index i of an id array matches index i of its
     * name array and the spinner position.
     */
    String[] aidd,aname,eid,ename,cid,cname;

    Boolean sView = true;
    /**
     * Current selections read by the send button; an empty year or class id keeps it from
     * navigating.
     */
    String s_aid = "",s_cname = "",scid = "",s_eid = "",s_ename  = "";

    public RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.progresscard_fragment,container,false);


        ((Dashboard) getActivity()).setActionBarTitle("Progress Card CE");
        // Shared global screen state, set to "dashboard" while this form is shown and changed just
        // before opening the progress view.
        Global.screenstate = "dashboard";
        spinner = (Spinner)rootView. findViewById(R.id.academic);
        // Starts empty so nothing is selectable until the response arrives; the response swaps in
        // a new adapter, and the listener set below stays attached to the spinner.
        final ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes aidd directly, which works because aidd and aname are split
                // from strings built in the same loop and so have equal length.
                s_aid = aidd[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner111 = (Spinner)rootView.findViewById(R.id.exam_month);
        final ArrayAdapter adapter111 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The send check does not test the exam, so s_eid and s_ename may still be empty
                // when the progress view opens.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner222 = (Spinner)rootView. findViewById(R.id.selectclass);
        final ArrayAdapter adapter222 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);

        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];
                s_cname = cname[position];
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (s_aid.equals("") || scid.equals("")){
                }else {
                    Global.screenstate = "ProgressCard_admin_CE";

                    if (sView  = true ){
                        // Hands the five selected values to the progress view, which then replaces
                        // whatever is in content_frame.
                        Progressviewnormal_Ce  pge = new Progressviewnormal_Ce(s_aid, s_eid,s_ename,scid,s_cname);
                        FragmentManager fm = getFragmentManager();
                        // The fragment manager can be null once this fragment is detached, so the
                        // swap is skipped then.
                        if (fm != null) {
                            fm.beginTransaction().replace(R.id.content_frame, pge).commit();
                        }
                    }

                }

            }
        });

        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Dashboard as a new activity rather than popping this fragment.
                Intent act2c = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(act2c);
            }
        });

        // Fired on every view creation, so returning to this screen reloads all three lists.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }


    //JSON METHOD

    // Loads academic years, exams and classes into the three spinners
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsobProgRpt_request = new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset first because each loop appends to these fields; without it, a second
                // response would add its entries after the first response's entries.
                accademic_id = "";accademic_time = "";class_Id = "";class_name = "";exam_name = "";exam_id = "";
                try {
                    JSONArray years = response.getJSONArray("Years");
                    for (int i = 0; i < years.length(); i++) {
                        JSONObject obj = years.getJSONObject(i);
                        // Ids are joined with "~" and split later, e.g. ids 3 and 5 give "3~5~"
                        // and split to ["3","5"], since split drops trailing empty strings. An
                        // empty Years array leaves "" which splits to [""], a single blank entry
                        // whose empty id blocks the send button.
                        accademic_id = accademic_id + obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment has left its activity, and an
                    // adapter needs a context, so rebinding is skipped then.
                    if(getActivity()!=null){
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }


                    // Exams are parsed only after Years succeed; a missing key throws
                    // JSONException, which skips the remaining arrays.
                    JSONArray exam = response.getJSONArray("Exams");
                    for (int i = 0; i < exam.length(); i++) {
                        JSONObject obj = exam.getJSONObject(i);
                        exam_id = exam_id + obj.getString("EXAM_ID") + "~";
                        exam_name = exam_name + obj.getString("EXAM_NAME") + "~";
                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    if(getActivity()!=null){
                        spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }


                    // Classes fill cid and cname the same way as years and exams, so spinner222
                    // positions line up with both arrays.
                    JSONArray classess = response.getJSONArray("Class");
                    for (int i = 0; i < classess.length(); i++) {
                        JSONObject obj = classess.getJSONObject(i);
                        class_Id = class_Id + obj.getString("CLASS_ID") + "~";
                        class_name = class_name + obj.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if(getActivity()!=null){
                        spinner222.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Guarded like the rebinding above, since a failed request may finish after
                // detachment.
                if(getActivity()!=null){
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        addtoRequestQueue(jsobProgRpt_request);
    }

    /**
     * Tags every request with TAG and sets a timeout of Global.timeoutms with zero retries, so a
     * timed-out load fails at once to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {
        // Created once per fragment from the activity context and reused by later calls to
        // addtoRequestQueue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    private void progressStart() {
        ProgressBarDialog pgr = new ProgressBarDialog();
        FragmentTransaction pgst = null;
        if (getFragmentManager() != null)
            pgst = getFragmentManager().beginTransaction();
        if (pgst != null) {
            pgst.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            pgr.show(pgst, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the dialog shown under ProgressBarDialog.TAG and removes it;
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    public  void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog pgs = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(pgs).commitAllowingStateLoss();

        }
    }

}
