/*
 * Shows a selection screen for LP/UP progress cards. On creation it fetches academic years, exams
 * and classes in one GET request and fills three spinners with their names. Each list in the
 * response is joined into a "~"-separated string and split back into parallel id and name arrays,
 * so one spinner position indexes both arrays. The spinner listeners copy the chosen ids and names
 * into string fields. The send button passes these to a Progressviewnormal_MSPS_LPUP fragment that
 * replaces the content frame, and requests go through a lazily created Volley queue with no
 * retries.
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
import info.regin.yesenglishstaff.exam_center_msps_ce.Progressviewnormal_MSPS_LPUP;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressCardFragment_MSPS_LPUP extends Fragment {
    Spinner spinner,spinner111,spinner222;
    Button btn_send,btn_cancel;
    String TAG = "ProgressCardFragment_ce";
    /**
     * The URL is built once, when the fragment is instantiated, so it uses the values of
     * Global.url and Global.Admin_id at that moment.
     */
    String GET_year_subject_class = Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    String accademic_id,accademic_time,exam_id,exam_name,class_Id,class_name,class_status,class_description;
    /**
     * These are parallel arrays filled by the response: aidd and aname come from years, eid and
     * ename from exams, and cid and cname from classes. The same index in a pair refers to the
     * same record.
     */
    String [] aidd,aname,eid,ename,cid,cname;
    Boolean sView;
    String s_aid, s_cname, scid, s_eid, s_ename;

    public RequestQueue mRequestQueue;

    /**
     * Starting the selection fields at "" lets the send check call equals without a null check,
     * and it keeps send blocked until a year and a class are picked.
     */
    public ProgressCardFragment_MSPS_LPUP() {
        sView = true;
        s_aid = "";
        s_cname = "";
        scid = "";
        s_eid = "";
        s_ename = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.progresscard_fragment, container, false);
        //Toolbar with Dashboard Heading
        ((Dashboard)getActivity()).setActionBarTitle("Progress Card LP/UP");
        // Global.screenstate is a shared marker, set here to "dashboard" and later to
        // "ProgressCard_msps_lpup" just before navigating.
        Global.screenstate="dashboard";

        spinner = (Spinner)rootView. findViewById(R.id.academic);
        // The spinner starts with an empty adapter, so no selection event fires before the
        // response fills aidd; the response then swaps in a filled adapter.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position matches the index in aname, which was built in the same loop as
                // aidd, so the id lines up with the shown name.
                s_aid = aidd[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner111 =(Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> dataAdapter111 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter111);
        spinner111. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The exam id and name are read from the same position of the parallel exam
                // arrays.
                s_eid = eid[position];
                s_ename = ename[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner222 =(Spinner)rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataAdapter222 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter222);
        spinner222. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                scid = cid[position];
                s_cname = cname[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_send = (Button)rootView. findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the year and the class are checked, so the exam fields can still be "" when
                // the next fragment is built.
                if (!s_aid.equals("") && !scid.equals("")){
                    Global.screenstate="ProgressCard_msps_lpup";
                    if(sView=true) {
                        Fragment progresseportview_frgfragment = new Progressviewnormal_MSPS_LPUP(s_aid, s_eid, s_ename, scid, s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_frame, progresseportview_frgfragment)
                                    .commit();
                        }
                    }
                }
            }
        });


        btn_cancel = (Button)rootView. findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts Dashboard as a new activity rather than popping this fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        // The request runs on every view creation, so returning to this screen reloads all three
        // lists.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_year_subject_class, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Resetting the accumulators keeps a later response from appending to
                        // values left by an earlier one.
                        accademic_id="";accademic_time="";class_Id="";class_name="";exam_name="";exam_id="";
                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject yearObject = jsonArray.getJSONObject(i);
                                accademic_id+=yearObject.getString("ACCADEMIC_ID")+"~";
                                accademic_time+=yearObject.getString("ACCADEMIC_TIME")+"~";
                            }
                            // For example, two years with ids "5" and "6" and times "A" and "B"
                            // build "5~6~" and "A~B~". These split to {"5","6"} and {"A","B"},
                            // because split drops the trailing empty piece. An empty Years array
                            // gives {""}, so the spinner shows one blank entry and s_aid stays "",
                            // which keeps send blocked.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response can arrive after the fragment is detached;
                            // getActivity() is then null and the adapter step is skipped.
                            if (getActivity() != null) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner.setAdapter(adapter);
                            }

                            // If "Years" parses but "Exams" or "Class" is missing, the
                            // JSONException leaves the earlier spinners filled and the later ones
                            // unchanged, then shows the toast.
                            JSONArray jsonArray111 = response.getJSONArray("Exams");
                            for (int i = 0; i < jsonArray111.length(); i++) {
                                JSONObject examObject = jsonArray111.getJSONObject(i);
                                exam_id+=examObject.getString("EXAM_ID")+"~";
                                exam_name+=examObject.getString("EXAM_NAME")+"~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");
                            if (getActivity() != null) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                                spinner111.setAdapter(adapter);
                            }

                            JSONArray classJsonArray = response.getJSONArray("Class");
                            for (int i = 0; i < classJsonArray.length(); i++) {
                                JSONObject classObject = classJsonArray.getJSONObject(i);
                                class_Id+=classObject.getString("CLASS_ID")+"~";
                                class_name+=classObject.getString("CLASS_NAME")+"~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            if (getActivity() != null) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                                spinner222.setAdapter(adapter);
                            }
                        } catch (JSONException jsonException) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // No body parameters are supplied, because the admin id already travels in the URL
            // query.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Adding request to volley request queue
        addtoRequestQueue(jsObjRequest);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // Tagging with TAG groups this fragment's requests on the queue, so they can be found or
        // cancelled together.
        req.setTag(TAG);
        // A retry count of 0 means a single attempt, which times out after Global.timeoutms
        // milliseconds.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use from the current activity and reused afterwards, so
        // the first call needs an attached activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    //Progress Bar with fragment
    private void progressStart(){
        // Shows ProgressBarDialog under its TAG with slide animations; nothing is shown when no
        // fragment manager is available.
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Looks up the dialog by the same tag that progressStart used. commitAllowingStateLoss
            // lets the removal go through even after the activity state has been saved.
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }
}
