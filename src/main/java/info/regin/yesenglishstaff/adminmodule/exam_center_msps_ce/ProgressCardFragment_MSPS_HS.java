/*
 * Loads the academic years, exams and classes an admin can pick from with one GET request, fills
 * three spinners with them, and opens the progress view for the chosen year, exam and class. Each
 * list in the response is flattened into parallel id and name arrays by joining with tildes and
 * splitting again. The spinner listeners copy the id and name at the selected position into the s_
 * fields. The send button reads only those fields, so it does anything only after the response has
 * filled the arrays. Requests go through a Volley queue that the fragment creates the first time
 * it is needed.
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

import androidx.annotation.Nullable;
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
import info.regin.yesenglishstaff.exam_center_msps_ce.Progressviewnormal_MSPS_HS;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressCardFragment_MSPS_HS extends Fragment {

    String TAG = "ProgressCardFragment_ce";

    /**
     * Built once when the fragment object is created, so it uses the Global.url and
     * Global.Admin_id values current at that moment.
     */
    String GET_year_subject_class = Global.url +"Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;

    public RequestQueue mRequestQueue;

    Spinner academicSpinner,examSpinner,classSpinner;

    /**
     * Tilde-joined accumulators, cleared and rebuilt on every response before being split into the
     * arrays below.
     */
    String accademic_id = "",accademic_time="",class_Id="",class_name="",exam_name="",exam_id="";
    /**
     * Parallel arrays: index i of aidd matches index i of aname, and likewise for cid and cname
     * and for eid and ename. A spinner position indexes both arrays of its pair.
     */
    String[] aidd,cid,eid,aname,cname,ename;

    Button btn_send,btn_cancel;

    CustomRequest req;

    View.OnClickListener onClickListener;

    Boolean sView = true;

    /**
     * Current selections. They stay empty until a spinner reports a selection, and the send button
     * requires s_aid and scid to be non-empty.
     */
    String s_aid = "",s_cname = "",scid = "",s_eid = "",s_ename= "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.progresscard_fragment,
                viewGroup, false);

        ((Dashboard) getActivity())
                .setActionBarTitle("Progress Card HS");
        Global.screenstate = "dashboard";

        academicSpinner = rootView.findViewById(R.id.academic);

        // Starts empty, so no selection fires yet. The response handler replaces this adapter with
        // one built from aname.
        ArrayAdapter<String> academic_data = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);
        academic_data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academicSpinner.setAdapter(academic_data);

        academicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The position indexes aidd because the adapter is built from aname, which has the
                // same order and length. When an adapter with items is set, the spinner selects
                // position 0 and fires this callback, so the first year is chosen by default.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        examSpinner = rootView.findViewById(R.id.exam_month);

        ArrayAdapter<String> exam_data = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);
        exam_data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(exam_data);

        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Both the id and the display name are kept because the next fragment receives
                // both.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        classSpinner = rootView.findViewById(R.id.selectclass);

        ArrayAdapter<String> class_data = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);
        class_data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(class_data);

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                scid = cid[position];
                s_cname = cname[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.srp_send_mark:
                        // Only the year and class are checked. If the exam list was empty, s_eid
                        // can still be "" when it is passed on.
                        if(!(s_aid.equals("")) && !(scid.equals("")))
                        {
                            Global.screenstate = "ProgressCard_msps_hs";
                            if(sView = true)
                            {

                                Progressviewnormal_MSPS_HS homeFragment = new Progressviewnormal_MSPS_HS(s_aid,s_eid,s_ename,scid,s_cname);
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager != null) {
                                    // Without addToBackStack, the replaced fragment is not
                                    // restored when the user presses Back.
                                    fragmentManager.beginTransaction().replace(R.id.content_frame, homeFragment).commit();
                                }
                            }
                        }
                        break;
                    case R.id.srp_reset:
                        // Reset opens Dashboard as a new activity instead of clearing the
                        // spinners.
                        Intent i = new Intent(getActivity(), Dashboard.class);
                        getActivity().startActivity(i);
                        break;
                }

            }

        };

        btn_send = rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(onClickListener);

        btn_cancel = rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(onClickListener);

        // Runs on every view creation, so the lists are fetched again each time this screen is
        // shown.
        JSON_SEND_PROGRESS_REPORT();

        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT(){

        req = new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing the accumulators first keeps a second response from appending to the
                // values of the first.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";

                try {

                    JSONArray AcademicData = response.getJSONArray("Years");

                    for (int i = 0; i < AcademicData.length(); i++) {
                        JSONObject c = AcademicData.getJSONObject(i);

                        // Example: ids 3 and 5 build "3~5~", which splits to ["3","5"] because
                        // split drops trailing empty strings. An empty list leaves "", which
                        // splits to one empty string, so the spinner shows one blank entry and
                        // s_aid stays "".
                        accademic_id = accademic_id + c.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + c.getString("ACCADEMIC_TIME") + "~";
                    }

                    // The ids and names must not contain "~". Otherwise a value splits into extra
                    // entries and the id and name arrays fall out of step.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null and no adapter can be built.
                    if (getActivity() != null) {
                        academicSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }

                    // If a key is missing, getJSONArray throws JSONException, which skips the
                    // remaining lists. Spinners filled before that point keep their data.
                    JSONArray HSExamData = response.getJSONArray("Exams");

                    for(int j=0; j<HSExamData.length(); j++){
                        JSONObject f = HSExamData.getJSONObject(j);
                        exam_id = exam_id + f.getString("EXAM_ID") + "~";
                        exam_name = exam_name + f.getString("EXAM_NAME") + "~";
                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    if (getActivity() != null) {
                        examSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }

                    JSONArray ClassData = response.getJSONArray("Class");

                    for(int j=0; j<ClassData.length(); j++){
                        JSONObject e = ClassData.getJSONObject(j);
                        class_Id = class_Id + e.getString("CLASS_ID") + "~";
                        class_name = class_name + e.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if (getActivity() != null) {
                        classSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }

                } catch (JSONException e) {
                    // Both a malformed response and a network failure show the same toast.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This covers server errors and timeouts. With zero retries, a single failed
                // attempt ends here.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }

        })

        {

            @Override
            protected Map<String, String> getParams() {
                // Sends no form parameters. The admin id travels in the query string of the URL
                // instead.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        this.addtoRequestQueue(req);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets the queue's cancelAll(TAG) drop this fragment's requests as a group.
        req.setTag(TAG);
        // Waits Global.timeoutms for a reply and makes zero retries, so each request is tried
        // once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created once per fragment instance and reused after that. It needs an attached activity
        // as its context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations. progressStop
     * finds the dialog again by that same tag.
     */
    private void progressStart() {
        FragmentTransaction transaction1 = null;
        ProgressBarDialog dialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            transaction1 = getFragmentManager().beginTransaction();
        }
        if (transaction1 != null) {
            transaction1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(transaction1, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even after the fragment manager
            // has saved its state, where commit() would throw.
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }
}
