/*
 * Shows three spinners for academic year, exam and class, filled from one GET to the mark-entry
 * page-load endpoint, and on Get Grade replaces the content frame with ExamGradeTableView_CBSE.
 * onCreateView installs empty adapters and listeners before calling JSON_SEND_PROGRESS_REPORT,
 * whose response splits tilde-joined fields into paired id and name arrays and sets the name
 * arrays on the spinners. The listeners turn the selected position into ids and names held in the
 * s_* fields, and the button hands those to the table view. Volley requests get a tag and a
 * no-retry timeout in addtoRequestQueue and run on a queue that is created once per fragment.
 */
package info.regin.yesenglishstaff.exam_topper_and_grade;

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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamGradeFragment_CBSE extends Fragment {
    /**
     * Serves as the request tag for cancellation and as the log tag.
     */
    String TAG = "ProgressCardFragment";
    Button btn_send,btn_cancel;
    /**
     * Captures Global.url and Global.Admin_id when the fragment object is built, not when the
     * request is sent.
     */
    String GET_year_subject_class= Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    public RequestQueue mRequestQueue;
    private static int displayWidth=0;
    private static int displayHeight=0;
    Spinner spinner ,spinner111,spinner222;
    /**
     * Scratch strings that gather one "~"-ended piece per JSON entry before being split.
     */
    String accademic_id, accademic_time,class_Id ,class_name,exam_name,exam_id;
    /**
     * aidd/aname, eid/ename and cid/cname are each filled from the same entries in the same order,
     * so one index selects a matching id and name.
     */
    String[] aidd,aname,eid,ename,cid,cname;
    Boolean sView=true;
    /**
     * Selected ids and names. Empty means nothing is chosen yet, and the button checks for that.
     */
    String s_aid="",s_cname="",scid="",s_eid="",s_ename="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment,container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Grade CBSE");
        Global.screenstate="dashboard";
        spinner = rootView.findViewById(R.id.academic);
        // This placeholder adapter has no items, so no selection fires until onResponse installs
        // the real one.
        ArrayAdapter spinner1Array=new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_item);
        spinner1Array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinner1Array);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // position comes from the adapter built on aname, and aidd has the same order, so
                // this yields the id of the shown year.
                s_aid = aidd[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spinner111 = rootView.findViewById(R.id.exam_month);
        ArrayAdapter spinner1Array2=new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_item);
        spinner1Array2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(spinner1Array2);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Both arrays come from the Exams entries in one loop, so the same index gives a
                // matching id and name.
                s_eid = eid[position];
                s_ename = ename[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spinner222 = rootView.findViewById(R.id.selectclass);
        ArrayAdapter spinner1Array22=new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_item);
        spinner1Array22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(spinner1Array22);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                scid = cid[position];
                s_cname = cname[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        btn_send=rootView.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam choice is not checked here, so s_eid may still be empty when the table
                // view is built.
                if(!s_aid.equals("") && !scid.equals("")) {
                    // Sets the shared screen-state value read through Global before navigating.
                    Global.screenstate = "ExamGrade_Table_cbse";
                    if (sView = true) {
                        Fragment fragment = new ExamGradeTableView_CBSE(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        // getFragmentManager returns null when the fragment is not attached; the
                        // click is then ignored.
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .commit();
                        }
                    }
                }
            }
        });
        btn_cancel=rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Dashboard as a new activity.
                Intent intent=new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });
        // Called after the listeners are attached, so the auto-selection that follows each
        // setAdapter in onResponse updates the s_* fields.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clears any text from an earlier response before the loops append to it.
                accademic_id="";accademic_time="";class_Id ="";class_name="";exam_name="";exam_id="";
                try {
                    JSONArray dataArray = response.getJSONArray("Years");
                    // For Years entries {7, X} and {9, Y} the loop builds "7~9~" and "X~Y~".
                    // split("~") drops the trailing empty string and gives {"7","9"} and
                    // {"X","Y"}. An empty Years array leaves "", which splits into a single empty
                    // string, so the spinner shows one blank row and s_aid stays "".
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject Object1 = dataArray.getJSONObject(i);
                        accademic_id=accademic_id+Object1.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+Object1.getString("ACCADEMIC_TIME")+"~";
                    }
                    aidd  = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Skips the update when the fragment has been detached before the reply
                    // arrives, because the adapter needs a context.
                    if(getActivity() != null) {
                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner.setAdapter(spinnerArrayAdapter);
                    }

                    // The three sections run in order. If Years parses but Exams or Class is
                    // missing, the exception skips every later section and only the earlier
                    // spinners are filled.
                    JSONArray dataArray_exam = response.getJSONArray("Exams");
                    for (int i = 0; i < dataArray_exam.length(); i++) {
                        JSONObject Object1 = dataArray_exam.getJSONObject(i);
                        exam_id=exam_id+Object1.getString("EXAM_ID")+"~";
                        exam_name=exam_name+Object1.getString("EXAM_NAME")+"~";
                    }
                    eid  = exam_id.split("~");
                    ename = exam_name.split("~");
                    if(getActivity() != null) {
                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                        spinner111.setAdapter(spinnerArrayAdapter);
                    }


                    JSONArray dataArray2 = response.getJSONArray("Class");
                    for (int i = 0; i < dataArray2.length(); i++) {
                        JSONObject Object1 = dataArray2.getJSONObject(i);
                        class_Id =class_Id +Object1.getString("CLASS_ID")+"~";
                        class_name=class_name+Object1.getString("CLASS_NAME")+"~";
                    }
                    cid  = class_Id.split("~");
                    cname = class_name.split("~");
                    if(getActivity() != null) {
                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner222.setAdapter(spinnerArrayAdapter);
                    }

                } catch (JSONException ex) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for a timeout, a network failure or an error status. The retry count is
                // zero, so nothing is resent.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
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
     * Sets the tag and a DefaultRetryPolicy with Global.timeoutms, zero retries and the default
     * backoff multiplier before queueing.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Creates the Volley queue lazily on first use and then returns the same one. It needs an
     * attached activity for the context.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    /**
     * Shows ProgressBarDialog under its TAG using slide_up and slide_down, and only when a
     * fragment manager exists.
     */
    private void progressStart(){
        ProgressBarDialog progressStart=new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if(ft!=null){
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressStart.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Looks up the dialog by ProgressBarDialog.TAG and removes it, allowing the commit even after
     * onSaveInstanceState.
     */
    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog fragment=(ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

}
