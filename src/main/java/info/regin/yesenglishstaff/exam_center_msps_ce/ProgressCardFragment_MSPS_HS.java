/*
 * Lets staff pick an academic year, an exam and a class for a high-school progress card, then
 * opens the view for that choice. When the view is created, the three spinners start empty and one
 * GET request fetches years, exams and classes together. The response fills parallel id and name
 * arrays, and each spinner's selection copies the id and name at the chosen position into the s_
 * fields. The send button reads those fields and swaps Progressviewnormal_MSPS_HS into the content
 * frame. Requests go through a Volley queue that is created on first use.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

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

public class ProgressCardFragment_MSPS_HS extends Fragment
{
    Spinner spinner111,spinner222,spinner;
    Button btn_send,btn_cancel;
    String TAG = "ProgressCardFragment_ce";
    /**
     * Built when the fragment is constructed, so it uses the Global.url and Global.Admin_id values
     * current at that moment; the admin id goes in the query string.
     */
    String GET_year_subject_class= Global.url+"Mark/MarkEntryPageLoad"+"?AdminId="+ Global.Admin_id;
    /**
     * Filled from the response: each id array is index-aligned with its name array (aidd with
     * aname, eid with ename, cid with cname), in the server's order.
     */
    String[] aidd;
    String accademic_id,accademic_time;
    String exam_name,exam_id,class_Id,class_name;
    String[] cid;
    String[] cname,ename,aname,eid;
    String class_description, class_status;
    public RequestQueue mRequestQueue;
    Boolean sView = true;

    /**
     * The chosen year, class and exam start empty; the send button tests these against "" to tell
     * whether a choice exists.
     */
    String s_aid = "",s_cname ="";
    String scid ="";

    String s_eid="",s_ename = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.progresscard_fragment, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Progress Card HS");
        Global.screenstate = "dashboard";
        spinner = rootView.findViewById(R.id.academic);
        // Starts as an empty placeholder, so no selection can fire before data arrives; the
        // response handler installs a new adapter holding the year names.
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes aidd, which lines up with the aname list this spinner
                // shows, so the stored value is the id of the visible year.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        //  EXAM Select
        spinner111 = rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> spinnerArrayAdapter111 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(spinnerArrayAdapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps both the exam id and its display name, since the progress view is given
                // both.
                s_eid = eid[i];
                s_ename = ename[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner222 = rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> spinnerArrayAdapter222 = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(spinnerArrayAdapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same index alignment as the year spinner: position i in cname shows the name
                // whose id is cid[i].
                scid = cid[position];
                s_cname = cname[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_send = rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only year and class are required; an exam choice is not checked, so s_eid and
                // s_ename can still be "" when handed on.
                if(!s_aid.equals("") && !scid.equals(""))
                {
                    // Stores this screen's state in the shared Global before navigating.
                    Global.screenstate = "ProgressCard_msps_hs";
                    if(sView = true)
                    {
                        // Passes the selected ids together with their names to the progress view.
                        Progressviewnormal_MSPS_HS progressviewnormal_mspsHs = new Progressviewnormal_MSPS_HS(s_aid, s_eid,s_ename, scid, s_cname);

                        FragmentManager fm = getFragmentManager();
                        if (fm != null)
                        {
                            // Uses replace without addToBackStack, so this screen is not kept on
                            // the fragment back stack.
                            fm.beginTransaction().replace(R.id.content_frame, progressviewnormal_mspsHs).commit();
                        }
                    }
                }
            }
        });

        btn_cancel = rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new Dashboard activity instead of popping this fragment.
                Intent intent =new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        // Runs on every view creation, so coming back to this screen fetches the lists again.
        JSON_SEND_PROGRESS_REPORT();

        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT()
    {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class,null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Clears the accumulators so a later response builds fresh strings instead of
                // appending to old ones.
                accademic_id="";
                accademic_time="";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";
                try {
                    // Values are joined with "~" and split back into arrays for the spinners
                    JSONArray jsonArray1 = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                        // Each id and name is followed by "~"; for years 3 and 4 the ids become
                        // "3~4~", which split turns into ["3","4"] because Java drops trailing
                        // empty pieces.
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";

                    }

                    // If "Years" is an empty array, "".split("~") yields [""], so the spinner
                    // shows one blank entry and s_aid stays "", which keeps the send button inert.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");


                    // The response can arrive after the fragment is detached; the spinner update
                    // is skipped then, but the arrays are still assigned.
                    if (getActivity() != null) {
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }

                    //    exam name

                    JSONArray jsonArray11 = response.getJSONArray("Exams");
                    for (int i = 0; i < jsonArray11.length(); i++) {
                        JSONObject jsonObject = jsonArray11.getJSONObject(i);

                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                    }

                    eid = exam_id.split("~");
                    ename = exam_name.split("~");

                    if (getActivity() != null) {
                        spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }

                    //      class

                    JSONArray jsonArray111 = response.getJSONArray("Class");
                    for (int i = 0; i < jsonArray111.length(); i++) {
                        JSONObject jsonObject = jsonArray111.getJSONObject(i);

                        class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                    }

                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    if (getActivity() != null) {
                        spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }
                }
                catch (JSONException e)
                {
                    // A missing key ("Years", "Exams", "Class" or a field) stops parsing at that
                    // point; spinners filled earlier keep their data, later ones stay empty.
                    if (getActivity() != null)
                    {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Covers network errors and timeouts; the spinners stay empty, so nothing can be
                // sent.
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // No extra parameters are sent; the admin id is already in the GET URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    //    For Data Add request Queue
    public <T> void addtoRequestQueue(Request<T> req)
    {
        // Tags the request with this fragment's TAG so the queue can identify its requests.
        req.setTag(TAG);
        // Zero retries: the request is tried once and fails after Global.timeoutms with no second
        // attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue()
    {
        // Created once per fragment and then reused; it needs an attached activity, since
        // getActivity() supplies the context.
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart()
    {
        // Shows the progress dialog under ProgressBarDialog.TAG with slide animations, and only
        // when a fragment manager is available.
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null)
        {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null)
        {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    //    For Stop the dialog
    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null)
        {
            // Looks the dialog up by the same tag that progressStart shows it under.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state.
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }
}
