/*
 * Fragment screen where a staff user picks an academic year and a class, then asks the server to
 * send that class's annual results. On creation it loads the academic years over HTTP into the
 * first spinner. Picking a year rebuilds the class URL and loads that year's classes into the
 * second spinner. The chosen ids are kept in s_aid and scid, which the send button checks before
 * it builds the send URL and issues the request. All three calls share one lazily created Volley
 * queue with a common tag and no retries, and a progress dialog covers only the send call.
 */
package info.regin.yesenglishstaff.result;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class Publish_result extends Fragment {
    Spinner spinner7, spinner8;
    public RequestQueue mRequestQueue;
    String accademic_id, accademic_time;
    /**
     * Parallel arrays filled by splitting '~'-joined strings from the responses: aidd/aname hold
     * academic years and cid/cname hold classes, and index i of an id array matches the label the
     * spinner shows at position i.
     */
    String[] aname, aidd, cname, cid;
    String class_name, class_status, class_Id, class_description;
    /**
     * Ids of the current academic year and class; an empty string means nothing usable is
     * selected, and the send button refuses to run while either is empty.
     */
    String s_aid = "", scid = "";
    String TAG = "publishresult";
    /**
     * The class and send URLs start as bare bases and are overwritten with query parameters before
     * each use, so their initial values are never requested as they stand.
     */
    String GET_URL_CLASSDETAILS = Global.url + "AnnualResult/GetClass?AccademicId=";
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String Result_send = Global.url + "AnnualResult/SendResult?AccId=";
    Button send, close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_publish_result, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Publish Result");
        spinner7 = v.findViewById(R.id.academic3);
        // Starts empty, so no selection fires until GET_JSON_Class_YEAR replaces this adapter with
        // one holding the year labels.
        ArrayAdapter arrayadpater = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayadpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(arrayadpater);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aidd because the adapter was built from aname, which was
                // filled in the same loop.
                s_aid = aidd[position];
                // Continues only for a non-empty id. When the server returns no years,
                // "".split("~") gives [""], so the lone blank entry requests no classes.
                if (!s_aid.equals("") || !aidd[position].equals("")) {
                    GET_URL_CLASSDETAILS = Global.url + "AnnualResult/GetClass?AccademicId=" + s_aid + "&AdminId=" + Global.Admin_id;
                    // Clearing the class id before reloading stops a class picked under the
                    // previous year from being sent with the new year.
                    scid = "";
                    GET_JSON_DATA_CLASSDETAILS();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinner8 = v.findViewById(R.id.class_publish);
        ArrayAdapter arrayadpater1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayadpater1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(arrayadpater1);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With an empty class list cid is [""], so this leaves scid empty and sending
                // stays blocked.
                scid = cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        FloatingActionButton fabbutton1 = v.findViewById(R.id.sendresult);
        fabbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinternet()) {
                    if (s_aid.equals("") || scid.equals("")) {
                        Toast.makeText(getActivity(), "Class and Academic year manditory", Toast.LENGTH_SHORT).show();
                    } else {
                        progressStart();
                        // Example: year 5 and class 12 give ...SendResult?AccId=5&ClsId=12. The
                        // ids travel only in the query string, because getParams supplies nothing.
                        Result_send = Global.url + "AnnualResult/SendResult?AccId=" + s_aid + "&ClsId=" + scid;
                        makeJsonObjReq();
                    }
                } else {
                    // The alert's Continue button reloads the academic years; it does not retry
                    // the send.
                    useralert();
                }
            }
        });
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
        } else {
            useralert();
        }
        return v;
    }

    private void GET_JSON_Class_YEAR() {
        CustomRequest req = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Reset before the loop so a repeated load replaces the previous year list instead
                // of appending to it.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray array = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        accademic_id = accademic_id + object.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + object.getString("ACCADEMIC_TIME") + "~";
                    }
                    // Example: ids 3 and 4 build "3~4~", and split drops the trailing empty piece
                    // to give ["3","4"], so aidd and aname keep the length of the JSON array.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment is detached; with no activity
                    // there is no context for an adapter, so the spinner is left as it was.
                    if (getActivity() != null) {
                        ArrayAdapter<String> arrayadpater = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner7.setAdapter(arrayadpater);
                    }

                } catch (JSONException ex) {
                    // A missing key or a wrong type in the response lands here and only shows a
                    // toast, so the spinner keeps its old items.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // No form parameters are sent; every value the request needs is already in its URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(req);
    }

    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest req = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Reset for the same reason as the year lists, so switching years replaces the
                // class list instead of extending it.
                class_name = "";
                class_Id = "";
                try {
                    JSONArray array = response.getJSONArray("ClassList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        class_Id = class_Id + object.getString("CLASS_ID") + "~";
                        class_name = class_name + object.getString("CLASS_NAME") + "~";

                    }
                    // Split the same way as the years, so cid[i] is the id of the label cname[i]
                    // shown at spinner position i.
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    if (getActivity() != null) {
                        ArrayAdapter arrayadpater = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner8.setAdapter(arrayadpater);
                    }
                } catch (JSONException ex) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(req);
    }

    /**
     * Each request gets the fragment's tag, the shared timeout from Global and zero retries, so a
     * failed or timed-out call, including a send, reports one error and is not repeated.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Built on first use from the activity context and reused afterwards; if the fragment has no
     * activity and no queue exists yet, this returns null.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null && getActivity() != null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void makeJsonObjReq() {
        CustomRequest req = new CustomRequest(Request.Method.GET, Result_send, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is removed before parsing, so it also goes away when
                            // RESULT is missing and the catch block runs.
                            progressStop();
                            String result = response.getString("RESULT");
                            if (getActivity() == null) {
                                return;
                            }
                            // Any RESULT other than exactly SUCCESS, including the same word in
                            // another case, is reported as a failure.
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Result send successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Result sending failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors close the progress dialog too, so the screen is never
                // left covered.
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(req);
    }

    /**
     * The dialog is registered under ProgressBarDialog.TAG so that progressStop can find it again;
     * with no fragment manager nothing is shown, and progressStop later finds nothing to remove.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal go through when the response arrives
                // after the activity has saved its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offers a retry of the academic-year load. Continue checks connectivity again and either
     * loads the years or shows this same dialog, so it repeats until a network appears or the user
     * cancels.
     */
    public void useralert() {
        AlertDialog.Builder bl = new AlertDialog.Builder(getActivity());
        bl.setTitle("Check your Internet");
        bl.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickLister = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        bl.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    GET_JSON_Class_YEAR();
                } else {
                    useralert();
                }
            }
        });
        // A null listener still closes the dialog when Cancel is pressed, and nothing else
        // happens.
        bl.setNegativeButton("Cancel", null);
        bl.create().show();
    }

    /**
     * Returns false when the fragment has no activity, because no ConnectivityManager can be
     * fetched. Otherwise it returns true only if the mobile or Wi-Fi network reports CONNECTED, so
     * any other transport counts as offline.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        boolean status = false;
        if (connectivityManager != null) {
            // Either network type may be absent on the device
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            status = ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
        }
        return status;
    }
}
