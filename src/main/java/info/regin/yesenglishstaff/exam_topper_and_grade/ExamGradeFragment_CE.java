/*
 * Builds a screen where the user picks an academic year, an exam and a class, then opens a grade
 * table for that choice. onCreateView wires three spinners to empty adapters and fires one GET
 * request. The JSON response fills parallel id/name arrays and replaces each spinner's adapter.
 * Selection listeners copy the chosen position's id and name from those arrays into string fields.
 * The send button passes those fields to ExamGradeTableView_CE, and the cancel button starts the
 * Dashboard activity again.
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

public class ExamGradeFragment_CE extends Fragment {


    /**
     * Global.url and Global.Admin_id are read once, when the fragment instance is created, so
     * later changes to those globals do not reach this instance's request.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad"+"?AdminId="+Global.Admin_id;

    /**
     * These hold "~"-joined accumulators built while parsing a response and are reset at the start
     * of each response.
     */
    String class_Id, class_name, accademic_time, accademic_id, exam_name,exam_id;
    /**
     * These are parallel arrays: index i of an id array (cid, aidd, eid) matches index i of its
     * name array and spinner position i, because both come from the same loop over one JSON array.
     */
    String[] cid, cname, aidd, aname,eid,ename;
    Spinner spinner,examSpinner,classSpinner;
    Button btn_send,btn_cancel;
    Boolean sView=true;

    /**
     * An empty string means no selection yet; the send button checks only the year id and the
     * class id against it.
     */
    String s_aid="",s_cname="",scid="";
    private static int displayWidth, displayHeight;
    /**
     * The exam selection is not checked before navigating, so it can be passed on as empty.
     */
    String  s_eid = "",s_ename="";
    String TAG="ProgressCardFragment";
    public RequestQueue mRequestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Exam Grade CE");
        Global.screenstate = "dashboard";

        spinner = rootView.findViewById(R.id.academic);
        // This adapter is a placeholder with no items, so no selection callback fires until the
        // response installs a filled adapter.
        ArrayAdapter cla = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        cla.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(cla);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is indexed by the position in the aname-backed adapter; both arrays have
                // the same length when the server values contain no "~".
                s_aid = aidd[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        examSpinner = rootView.findViewById(R.id.exam_month);
        ArrayAdapter monthAdap = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        monthAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(monthAdap);
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // eid and ename line up with the exam spinner's positions in the same way.
                s_eid = eid[position];
                s_ename=ename[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        classSpinner = rootView.findViewById(R.id.selectclass);
        ArrayAdapter classAdap = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        classAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdap);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // cid and cname line up with the class spinner's positions in the same way.
                scid = cid[position];
                s_cname = cname[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn_send=rootView.findViewById(R.id.srp_send_mark);
        btn_send.setText("Get Grade");

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the year or the class is still empty, the click has no effect.
                if (s_aid.equals("") ||  scid.equals(""))  {

                }
                else {
                    // The global screen state is updated before the fragment swap.
                    Global.screenstate = "ExamGrade_Table_ce";

                    if (sView = true){
                        // The arguments are passed in the order year id, exam id, exam name, class
                        // id, class name.
                        ExamGradeTableView_CE fragment = new ExamGradeTableView_CE(s_aid, s_eid, s_ename,scid,s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        // The fragment manager is null when this fragment is detached, and then no
                        // navigation happens.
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

                // This starts a new Dashboard activity instead of popping the back stack.
                Intent intentt=new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intentt);
            }
        });
        // The request is sent on every onCreateView, so the lists reload each time this view is
        // rebuilt.
        JSON_SEND_PROGRESS_REPORT();

        return rootView;
    }


    private void  JSON_SEND_PROGRESS_REPORT() {
        // This is a GET with a null body; the AdminId query already sits in the URL.
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // The accumulators are cleared so that a repeated response does not append to
                // earlier text.
                class_Id = "";
                class_name = "";
                accademic_time = "";
                accademic_id = "";
                exam_id = "";
                exam_name = "";

                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // For example, ids 3 and 5 build "3~5~", and split yields ["3","5"]
                        // because split drops trailing empty strings. An empty JSON array leaves
                        // "", which splits to [""], so the spinner shows one blank entry.
                        accademic_id = accademic_id + jsonObject2.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject2.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // The adapter is replaced only while the fragment is attached to an activity.
                    if (getActivity() != null)
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));



                    // A missing key throws JSONException and skips the later sections. Spinners
                    // already filled in this pass keep their new adapters.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Exams");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                        exam_id = exam_id + jsonObject2.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject2.getString("EXAM_NAME") + "~";

                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");

                    if (getActivity() != null)
                        examSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));



                    JSONArray jsonArray2 = jsonObject.getJSONArray("Class");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        class_Id = class_Id + jsonObject2.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject2.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    if (getActivity() != null)
                        classSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {
                    // Parse failures show the same toast as network errors, and only when the
                    // fragment is attached.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, including timeouts, end here; the spinners keep their previous
                // adapters.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley does not put params into a GET request, so this empty map has no effect
                // on the call.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }


        };
        addtoRequestQueue(jsonObjectRequest);

    }
    /**
     * The tag groups requests under TAG so they can be cancelled together. A retry count of 0
     * means one attempt limited by Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(info.regin.yesenglishstaff.login.Global.timeoutms, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created lazily on first use and then reused for later requests from this
     * fragment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }
    /**
     * The dialog is shown under ProgressBarDialog.TAG, and that is the tag progressStop looks it
     * up by.
     */
    private void progressStart() {
        ProgressBarDialog myDialogFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if(getFragmentManager()!=null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            myDialogFragment.show(ft, ProgressBarDialog.TAG);

        }
    }
    /**
     * The dialog is found by the same tag and removed with commitAllowingStateLoss, so this can
     * run after the activity has saved its state.
     */
    public  void progressStop() {

        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            ProgressBarDialog myDialogFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(myDialogFragment).commitAllowingStateLoss();
        }
    }

}
