/*
 * Lets an admin pick an academic year, an exam and a class for a CBSE progress card, then opens
 * the progress view for that choice. Creating the view wires up three spinners and two buttons and
 * sends one GET request. The response fills parallel id and name arrays and replaces each
 * spinner's adapter. The spinner listeners copy the chosen id and name into the s_ fields, which
 * the send button reads to build the next fragment and swap it into the content frame. Requests go
 * through a queue that is built on first use, and a pair of helpers show and remove a progress
 * dialog by its tag.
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
import info.regin.yesenglishstaff.ProgressCardNew.Progressviewnormal_cbse;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressCardFragment_CBSE extends Fragment {
    /**
     * Attached to each request queued through addtoRequestQueue, so they can be cancelled together
     * by tag, and used for this fragment's log output.
     */
    String TAG = "ProgressCardFragment";

    private static int displayWidth, displayHeight;
    /**
     * The response handler joins each JSON value with a trailing "~" into these strings before
     * splitting them into the arrays below.
     */
    String class_status, class_name, class_Id, class_description, exam_id, exam_name, accademic_id, accademic_time;
    /**
     * Parallel arrays: the name at index i fills spinner row i, and the same index in the id array
     * gives that row's id.
     */
    String[] aname, aidd;
    String[] ename, eid;
    String[] cname, cid;
    Spinner spinner, spinner111, spinner222;
    Button btn_send, btn_cancel;

    /**
     * Current selection; an empty string means nothing is chosen yet, which blocks the send
     * button.
     */
    String s_aid = "", s_cname = "", scid = "", s_eid = "", s_ename = "";

    public RequestQueue mRequestQueue;

    /**
     * Built once when the fragment is instantiated, so it uses Global.url and Global.Admin_id as
     * they are at that moment.
     */
    String GET_year_subject_class = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    Boolean sView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progresscard_fragment, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Progress Card CBSE");
        // Records in the shared Global state that the dashboard screen is current; the send button
        // later overwrites this value.
        Global.screenstate = "dashboard";

        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // Starts empty; the response handler replaces this adapter with one backed by aname, so
        // positions reported to the listener index into aidd.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Because the adapter is built from aname, position stays in range for aidd as
                // long as each year yields one id and one time.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter2);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The exam id and name are kept together so the next screen receives both.
                s_eid = eid[position];
                s_ename = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter3);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int position, long id) {
                scid = cid[position];
                s_cname = cname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        btn_send = (Button) rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year and class must be set; the exam may still be empty and is passed on as it
                // is.
                if (!s_aid.equals("") && !scid.equals("")) {
                    Global.screenstate = "ProgressCard_admin_CBSE";
                    if (sView = true) {
                        // Receives the selections in constructor order: year id, exam id, exam
                        // name, class id, class name.
                        Progressviewnormal_cbse myFragment = new Progressviewnormal_cbse(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // Replaces whatever is in content_frame, so this fragment leaves the
                            // screen once the commit runs.
                            fragmentManager.beginTransaction().replace(R.id.content_frame, myFragment).commit();
                        }
                    }
                }

            }
        });

        btn_cancel = (Button) rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new Dashboard activity instead of popping this fragment off the back
                // stack.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        // Runs on every view creation, so returning to this screen fetches the lists again.
        JSON_SEND_PROGRESS_REPORT();

        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resets the accumulators so a second response does not append to the
                        // values from the first one.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        //////////////// Accadmic Loop////////////////
                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";

                            }
                            // Example: two years with ids 3 and 4 give "3~4~", which split turns
                            // into ["3","4"] because it drops trailing empty strings. An empty
                            // Years array gives "", and split returns [""]: one blank row whose id
                            // is "", which keeps the send button blocked.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // The callback may arrive after the fragment is detached;
                            // getActivity() is then null and no adapter can be built.
                            if (getActivity() != null) {
                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            }

                            ////////////////Exam Loop////////////////
                            JSONArray jsonArray1 = response.getJSONArray("Exams");
                            // Exams are parsed the same way. A missing "Exams" or "Class" key
                            // throws JSONException, so the spinners after it stay empty while the
                            // earlier ones keep their data.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                exam_id += jsonObject.getString("EXAM_ID") + "~";
                                exam_name += jsonObject.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            if (getActivity() != null) {
                                spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                            }
                            ////////////////Class Loop////////////////
                            JSONArray jsonArray2 = response.getJSONArray("Class");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                                class_Id += jsonObject.getString("CLASS_ID") + "~";
                                class_name += jsonObject.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");

                            if (getActivity() != null) {
                                spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                            }

                        } catch (JSONException e) {
                            // Any missing key or unreadable field ends parsing here and shows a
                            // generic message.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts land here; the toast is skipped once the fragment
                // has no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters are sent; the admin id travels in the URL query string.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(request);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // Uses the shared timeout with zero retries, so the first timeout goes straight to the
        // error listener; the 1.0f backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use and reused afterwards; it takes its context from getActivity(), so
        // the fragment must be attached at that point.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    private void progressStart()
    {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction =null;
        if(getFragmentManager()!=null)
             fragmentTransaction= getFragmentManager().beginTransaction();

        // The dialog is shown only when a fragment manager exists; it slides up on entry and
        // slides down on exit.
        if (fragmentTransaction!=null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }
    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            // Looks up the dialog by the same tag that progressStart uses; commitAllowingStateLoss
            // lets the removal go through even after the activity has saved its state.
            ProgressBarDialog removeFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(removeFragment).commitAllowingStateLoss();
        }
    }
}
