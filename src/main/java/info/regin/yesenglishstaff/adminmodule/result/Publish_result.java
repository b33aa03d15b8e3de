/*
 * Lets an admin pick an academic year and a class, then asks the server to send that class's
 * annual result. On creation it checks connectivity and loads the academic years. Picking a year
 * rebuilds the class URL and loads that year's classes. The floating button checks that both
 * choices are set, then issues the send request while a progress dialog shows. Years and classes
 * are kept as parallel id/name arrays built by joining JSON fields with "~" and splitting, so a
 * spinner position indexes the matching id, and every request goes through one lazily created
 * Volley queue with no retries.
 */
package info.regin.yesenglishstaff.adminmodule.result;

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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class Publish_result extends Fragment {

    /**
     * Tilde-joined accumulators for the year ids and display times, cleared and rebuilt on each
     * year response before being split into aidd and aname.
     */
    String accademic_id, accademic_time;

    /**
     * Id of the selected academic year; an empty value means no usable year, and the send button
     * refuses to proceed while it is empty.
     */
    String s_aid = "";

    String class_Id, class_name;
    /**
     * Parallel arrays: element i of cid and cname, and of aidd and aname, come from the same JSON
     * element i, so a spinner position picks the matching id.
     */
    String[] cid, cname, aidd, aname;
    /**
     * Selected class id; it is cleared whenever the year changes so a class from the previous year
     * cannot be sent with the new one.
     */
    String scid = "";
    String TAG = "publishresult";

    Button close, send;

    public RequestQueue mRequestQueue;

    Spinner spinner7, spinner8;
    String class_status, class_description;
    /**
     * Overwritten once a year is selected, when the year id and Global.Admin_id are appended to
     * it.
     */
    String GET_URL_CLASSDETAILS = Global.url + "AnnualResult/GetClass?AccademicId=";

    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Rebuilt at click time with both ids before each send.
     */
    String Result_send = Global.url + "AnnualResult/SendResult?AccId=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_publish_result, container, false);
        Dashboard activity = (Dashboard) getActivity();
        activity.setActionBarTitle("Publish Result");
        spinner7 = v.findViewById(R.id.academic3);
        // Starts with an empty adapter; the year response replaces it with one backed by aname.
        ArrayAdapter<String> dataAdap = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(dataAdap);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is assigned in the year response before the adapter is swapped in, so
                // positions here line up with aidd.
                s_aid = aidd[position];
                // Both operands test the same value, so in effect the classes are loaded only when
                // the chosen year id is non-empty. An empty year list splits "" into [""], giving
                // one blank entry with an empty id.
                if (!s_aid.equals("") || !aidd[position].equals("")) {
                    GET_URL_CLASSDETAILS = Global.url + "AnnualResult/GetClass?AccademicId=" + s_aid+"&AdminId="+Global.Admin_id;
                    // Clear the old class choice until the new class list arrives and a class is
                    // selected.
                    scid = "";
                    GET_JSON_DATA_CLASSDETAILS();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner8 = v.findViewById(R.id.class_publish);
        ArrayAdapter<String> dataAdap1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdap1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(dataAdap1);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cid is filled in the class response before spinner8 gets its adapter, so the
                // position indexes it directly.
                scid = cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        FloatingActionButton fl=v.findViewById(R.id.sendresult);
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps show the retry alert instead of sending.
                if (checkinternet()) {
                    // The warning shows when the year id or the class id is still empty.
                    if ((s_aid.equals("")) || (scid.equals(""))) {
                        Toast.makeText(getActivity(), "Class and Academic year manditory", Toast.LENGTH_SHORT).show();
                    } else {
                        progressStart();
                        // Example: year "3" and class "12" give
                        // ...AnnualResult/SendResult?AccId=3&ClsId=12.
                        Result_send = Global.url + "AnnualResult/SendResult?AccId=" + s_aid + "&ClsId=" + scid;
                        makeJsonObjReq();
                    }
                } else {
                    useralert();
                }
            }
        });

        // Initial load of the years; offline, the alert offers a retry of this same load.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
        } else {
            useralert();
        }
        return v;
    }

    /**
     * Fetches all academic years, reads the "AccademicDetails" array and fills aidd/aname and the
     * year spinner. Any parse or network error only shows a toast.
     */
    private void GET_JSON_Class_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Reset first so a repeated call, such as from the alert's Continue, does
                        // not append to the previous list.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray item = jsonObject.getJSONArray("AccademicDetails");
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject obj = item.getJSONObject(i);
                                accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                                accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                            }

                            // Example: ids 3 and 5 give "3~5~", which splits to ["3","5"] because
                            // split drops trailing empty strings.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response can arrive after the fragment is detached, when
                            // getActivity() is null and no adapter can be built.
                            if (getActivity() != null) {
                                ArrayAdapter<String> acayear = new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item,
                                        aname);
                                spinner7.setAdapter(acayear);
                            }
                        } catch (JSONException ix) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }) {
            // No extra parameters are supplied; the ids travel in the query string built into the
            // URL.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Loads the classes for the URL built from the selected year, reads "ClassList" and fills
     * cid/cname and the class spinner.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Cleared so a new year's classes replace, rather than extend, the
                        // previous year's list.
                        class_name = "";
                        class_Id = "";
                        try {
                            JSONArray item = jsonObject.getJSONArray("ClassList");
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject obj = item.getJSONObject(i);
                                class_Id += obj.getString("CLASS_ID") + "~";
                                class_name += obj.getString("CLASS_NAME") + "~";
                            }
                            // Same tilde split as the years; an empty ClassList yields [""], a
                            // single blank class with an empty id that the send check rejects.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            if (getActivity() != null) {
                                ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(
                                        getActivity(), android.R.layout.simple_spinner_dropdown_item,
                                        cname);
                                spinner8.setAdapter(classAdapter);
                            }
                        } catch (JSONException ix) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request is tagged with this fragment's TAG and given Global.timeoutms as its timeout
     * with zero retries, so a timed-out send is not repeated automatically.
     */
    public <T> void addtoRequestQueue(Request<T> requrequest) {
        requrequest.setTag(TAG);
        requrequest.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(requrequest);
    }

    /**
     * Created on first use; returns null if the fragment is detached and no queue exists yet.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null && getActivity() != null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Sends the result for the current Result_send URL and reports the server's "RESULT" value.
     * Only the exact string "SUCCESS" counts as success.
     */
    private void makeJsonObjReq() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Result_send, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is removed first so it closes on every response path,
                        // including the early return below.
                        progressStop();
                        try {

                            // A missing "RESULT" key throws JSONException and falls to the generic
                            // error toast.
                            String result = jsonObject.getString("RESULT");
                            // The progress dialog is already closed; only the toast is skipped
                            // when the fragment is detached.
                            if (getActivity() == null) {
                                return;
                            }
                            if (result.equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Result send successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Result sending failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException ix) {
                            progressStop();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }


    /**
     * Shows the ProgressBarDialog under its TAG so progressStop can find it later. Nothing is
     * shown when no fragment manager is available.
     */
    private void progressStart() {
        androidx.fragment.app.FragmentManager fm = null;
        ProgressBarDialog f = new ProgressBarDialog();
        androidx.fragment.app.FragmentTransaction ft = null;
        if(getFragmentManager() != null) {
            fm = getFragmentManager();
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            f.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the dialog by tag and removes it. commitAllowingStateLoss lets the removal go
     * through even if a response arrives after the state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if(getFragmentManager() != null) {
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offline prompt. Continue retries only the academic-year load, reopening this alert while
     * still offline. Cancel just closes the alert, and a pending send is never retried from here.
     */
    public void useralert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");
        alertDialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialog.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkinternet()) {
                            GET_JSON_Class_YEAR();
                        } else {
                            useralert();
                        }
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * True only when the mobile or Wi-Fi network info reports CONNECTED. It also returns false
     * when the fragment is detached, because no ConnectivityManager can be obtained.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if(getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager != null &&
        ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

}
