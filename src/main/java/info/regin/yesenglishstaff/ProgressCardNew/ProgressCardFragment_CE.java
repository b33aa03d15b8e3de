/*
 * Lets a staff user pick an academic year, an exam and a class, then opens the CE progress-card
 * view for that choice. When the view is built, it wires three spinners to empty adapters and
 * fires one GET request. The response fills three pairs of parallel id/name arrays and swaps in
 * adapters built from the name arrays. Each spinner listener copies the id (and name) at the
 * chosen position into the selection fields. The send button reads those fields to build
 * Progressviewnormal_Ce, which replaces R.id.content_frame.
 */
package info.regin.yesenglishstaff.ProgressCardNew;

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

public class ProgressCardFragment_CE extends Fragment {

    String TAG="ProgressCardFragment_ce";
    Spinner spinner,spinner111,spinner222;
    Button btn_send,btn_cancel;
    /**
     * Built once when the fragment is constructed, so it uses the Global.Admin_id value current at
     * that moment; a later change to Global.Admin_id does not affect this instance.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    String accademic_id, exam_id, exam_name, accademic_time, class_Id, class_name, class_description, class_status;
    /**
     * Filled only in the response handler; each id array is index-aligned with its name array and
     * with the positions of the matching spinner, and all are null until the response arrives.
     */
    String[] aidd,eid, ename, aname, cid, cname;
    Boolean sView = true;
    /**
     * Current selections, starting empty; the send button needs s_aid and scid non-empty, while
     * the exam pair may still be "" when it fires.
     */
    String s_aid = "", s_cname = "", scid = "", s_eid = "", s_ename = "";



    public RequestQueue mRequestQueue;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);

        ((Dashboard)getActivity()).setActionBarTitle("Progress Card CE");

        // Shared static screen state: "dashboard" while this form is shown, and
        // "ProgressCard_Normal_CE" once send moves on.
        Global.screenstate="dashboard";

     spinner = (Spinner) rootView.findViewById(R.id.academic);
    // Starts with an empty adapter so no selection event can index the still-null arrays; the
    // response handler later replaces it with a filled adapter.
    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(spinnerArrayAdapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Runs only once the spinner has items from the response, so aidd is set by then and
            // position is within its length.
            s_aid = aidd[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

    spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
    ArrayAdapter<String> spinnerArrayAdapter111 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
    spinnerArrayAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner111.setAdapter(spinnerArrayAdapter111);
    spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // eid and ename come from the same response loop, so a position picks the matching id
            // and name.
            s_eid = eid[position];
            s_ename = ename[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

    spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
    ArrayAdapter<String> spinnerArrayAdapter222 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
    spinnerArrayAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner222.setAdapter(spinnerArrayAdapter222);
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

    btn_send=(Button)rootView.findViewById(R.id.srp_send_mark);
    btn_send.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Navigation needs a year and a class; before the response arrives both are "", so a
            // tap does nothing.
            if (!s_aid.equals("") && !scid.equals(""))
            {

                Global.screenstate="ProgressCard_Normal_CE";
                if ( sView = true)
                {
                    // Passes year id, exam id, exam name, class id and class name in that order;
                    // the exam values can be "" if no exam was listed.
                    Progressviewnormal_Ce frag = new Progressviewnormal_Ce(s_aid, s_eid, s_ename, scid, s_cname);
                    FragmentManager fm = getFragmentManager();
                    // getFragmentManager() is null once the fragment is detached, in which case
                    // the tap does nothing.
                    if (fm != null) {
                        fm.beginTransaction().replace(R.id.content_frame, frag).commit();
                    }
                }

            }

        }

    });

    btn_cancel=(Button)rootView.findViewById(R.id.srp_reset);
    btn_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts a new Dashboard activity rather than popping this fragment off a back stack.
            Intent i=new Intent(getActivity(),Dashboard.class);
            getActivity().startActivity(i);
        }
    });
        // Fired after every spinner exists, because the response handler writes straight into all
        // three.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }



    private void JSON_SEND_PROGRESS_REPORT()
    {
        // Plain GET with no body; the query string in the URL carries the admin id, and getParams
        // below adds nothing.
        CustomRequest req = new CustomRequest(Request.Method.GET, GET_year_subject_class,null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Clears the accumulators so a repeated load starts over instead of appending to
                // earlier values.
                accademic_id = "";
                accademic_time = "";

                class_Id = "";
                class_name = "";

                exam_name = "";
                exam_id = "";

                try
                {
                    JSONArray year = response.getJSONArray("Years");
                    for(int i = 0; i < year.length(); i++)
                    {
                        JSONObject jsonObject = year.getJSONObject(i);

                        // Each value is followed by "~"; for ids 5 and 7 this gives "5~7~", which
                        // split turns into ["5","7"] because trailing empty strings are dropped.
                        // An empty "Years" array leaves "", which splits into [""], one blank
                        // entry with id "".
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // The response can arrive after the fragment is detached; the arrays are still
                    // stored, but the adapter is built only with a live activity context.
                    if(getActivity() != null)
                    {
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }

                    // A missing "Exams" or "Class" key throws here, after the year spinner is
                    // already filled, so the remaining spinners keep their earlier contents.
                    JSONArray exam = response.getJSONArray("Exams");
                    for(int i = 0; i < exam.length(); i++)
                    {
                        JSONObject jsonObject = exam.getJSONObject(i);

                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");

                    if(getActivity() != null)
                    {
                        spinner111.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }

                    JSONArray classes = response.getJSONArray("Class");
                    for(int i = 0; i < classes.length(); i++)
                    {
                        JSONObject jsonObject = classes.getJSONObject(i);

                        class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    if(getActivity() != null)
                    {
                        spinner222.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }
                }
                catch(JSONException e)
                {
                    // Any parse failure ends with the same toast, and no spinner is reset.
                    if(getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or server errors give only a toast; with a zero-retry policy there is no
                // automatic second attempt.
                if(getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(req);
    }

    /**
     * Tags each request with TAG so they can be cancelled as a group. Applies a timeout of
     * Global.timeoutms with zero retries and a backoff multiplier of 1.0 before queuing.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue lazily from the hosting activity on first use, so the first call needs the
     * fragment to be attached; every later request shares the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations, skipping it when
     * no fragment manager is available.
     */
    private void progressStart()
    {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null)
        {
            transaction = getFragmentManager().beginTransaction();
        }
        // For a little polish, specify a transition animation
        if(transaction != null)
        {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks the dialog up by the same tag progressStart used. commitAllowingStateLoss lets the
     * removal go through even after the host's state has been saved.
     */
    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null)
        {
            ProgressBarDialog newFragment1 = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(newFragment1).commitAllowingStateLoss();
        }
    }
}
