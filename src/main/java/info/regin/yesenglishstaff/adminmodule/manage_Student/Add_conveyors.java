/*
 * Collects a conveyor's vehicle number, driver name, phone and address and sends them to the
 * server for the student chosen through three cascading spinners: year, then class, then student.
 * Creating the view fetches years and classes. Once both a year and a class are picked, a third
 * GET fills the student spinner. Each list response is stored as parallel id and label arrays, and
 * selection listeners read the chosen id by position into shared fields that the save POST then
 * sends. All requests share one lazily built Volley queue and one tag, so destroying the view
 * cancels whatever is still pending.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.DashBoardFrg;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_conveyors extends Fragment {
    /**
     * Tag attached to every queued request and used in log lines; onDestroyView cancels by this
     * same value.
     */
    String TAG = "Add_conveyor";

    EditText convey_vechicleno, convey_name, convey_phone, convey_address;
    Button save, cancel;

    Spinner spinner1, spinner2,spinner3;

    public RequestQueue mRequestQueue;

    /**
     * Parallel arrays built from "~"-joined response strings: aidd/aname for years, cid/cname for
     * classes, studid/studname for students. Index i of an id array matches row i of its spinner.
     */
    String[] aidd, aname, cid, cname,studid,studname;

    /**
     * The admin id is read from Global when the fragment is instantiated, so a later change in
     * Global does not reach this URL.
     */
    String GET_URL_CLASSDETAILS = Global.url + "Allclass/ClassDetailsGetAll?AdminId=" + Global.Admin_id;
    String class_name, class_Id, class_description, class_status, accademic_id, accademic_time,stud_id,stude_name;

    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=" + 0;

    String Get_Student_url=Global.url+"StudentListForConveyor?AccademicId=";

    /**
     * Selected ids. s_aid and scid start as "" so the student query waits until both a year and a
     * class have been chosen. s_studeid has no default and is set only when a student row is
     * selected.
     */
    String s_aid = "",scid = "",s_studeid,s_studename;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_add_conveyor, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Add Conveyor");

        spinner1 = (Spinner) view.findViewById(R.id.convey_year);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the year id by spinner position; aidd is filled in the same response that
                // installs the year adapter, so the two stay the same length.
                s_aid = aidd[position];
                // Students are fetched only once both a year and a class are selected; whichever
                // spinner changes second triggers the load.
                if(!s_aid.equals("") && !scid.equals("")){
                    // The URL is rebuilt from its base each time rather than appended to, so
                    // earlier query strings do not pile up. Example: year 5 and class 12 give
                    // "...StudentListForConveyor?AccademicId=5&ClassId=12".
                    Get_Student_url=Global.url+"StudentEdit/StudentListForConveyor?AccademicId=";
                    Get_Student_url=Get_Student_url+s_aid+"&ClassId="+scid;
                    JSON_GET_STUDENT_LIST();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2 = (Spinner) view.findViewById(R.id.convey_class);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the year listener, with the roles swapped: picking a class
                // re-queries students when a year is already set.
                scid = cid[position];
                if(!s_aid.equals("") && !scid.equals("")){
                    Get_Student_url=Global.url+"StudentEdit/StudentListForConveyor?AccademicId=";
                    Get_Student_url=Get_Student_url+s_aid+"&ClassId="+scid;
                    JSON_GET_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner3 = (Spinner) view.findViewById(R.id.convey_stud);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(dataAdapter3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Remembers only the student id; the name list is used just for display.
                s_studeid = studid[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        convey_vechicleno = (EditText) view.findViewById(R.id.convey_vechno);
        convey_name = (EditText) view.findViewById(R.id.convey_drivername);
        convey_phone = (EditText) view.findViewById(R.id.convey_mobile);
        convey_address = (EditText) view.findViewById(R.id.convey_address);

        save = (Button) view.findViewById(R.id.convey_save);
        cancel = (Button) view.findViewById(R.id.convey_cancel);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four text fields must be non-empty. Whitespace counts as filled, and the
                // phone text is not checked for format.
                if(!convey_vechicleno.getText().toString().equals("") && ! convey_name.getText().toString().equals("") && !convey_phone.getText().toString().equals("")
                        && !convey_address.getText().toString().equals("")){
                    // With no connection, the retry dialog takes over, and its Continue button
                    // repeats this same send path.
                    if(checkinternet()){
                        progressStart();
                        JSON_ADD_CONVEYOR(convey_vechicleno.getText().toString(),convey_name.getText().toString(),convey_phone.getText().toString(),convey_address.getText().toString());
                        // The field texts were already passed as arguments, so clearing here does
                        // not change the request. The form empties before the server has answered.
                        clear_text();
                    }else {
                        useralert_save();
                    }

                }else {
                    Toast.makeText(getActivity(),"fill all the data",Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the form by swapping the dashboard fragment into the shared
                // content frame.
                DashBoardFrg dashBoardFrg = new DashBoardFrg();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, dashBoardFrg).commit();
            }
        });


        // Years and classes are requested together and may return in either order. The student
        // list depends on both but is loaded only by the selection listeners.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        // The queue exists only if a request was ever made. Cancelling by TAG stops callbacks that
        // would otherwise touch spinners and getActivity() after the view is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        // Removes any progress dialog still showing, so it does not outlive the form when a save
        // is in flight.
        progressStop();
        super.onDestroyView();
    }

    private void clear_text() {
        convey_vechicleno.setText("");
        convey_name.setText("");
        convey_phone.setText("");
        convey_address.setText("");
    }


    /**
     * GETs the student list for the current year/class URL and replaces the student spinner's
     * adapter with the names. A JSON parse problem or network error only shows a toast and leaves
     * the previous student list in place.
     */
    private void JSON_GET_STUDENT_LIST() {
         /* Setup the request */
        addtoRequestQueue(new CustomRequest
                (Request.Method.GET, Get_Student_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // The accumulators are reset on each response so a new year/class choice
                        // does not append to the previous list.
                        stud_id = "";
                        stude_name="";

                        try {

                            JSONArray response2 = jsonObject.getJSONArray("StudentsList");

                            for (int i = 0; i < response2.length(); i++) {

                                JSONObject jsonObject2 = response2.getJSONObject(i);
                                // Ids and names are joined with a "~" after each entry. Example:
                                // two students with ids 4 and 9 give "4~9~", which split turns
                                // into ["4","9"] because split drops trailing empty strings.
                                stud_id += jsonObject2.getString("STUDENT_ID") + "~";
                                stude_name += jsonObject2.getString("STUDENT_FNAME") + "~";



                            }
                            // The arrays stay index-aligned only while no id or name contains "~"
                            // and no final value is empty. An empty list yields "", which splits
                            // to [""], a single blank row.
                            studid = stud_id.split("~");
                            studname = stude_name.split("~");
                            // A new adapter is created per response; getActivity() must still be
                            // non-null here, which the tag-based cancel in onDestroyView supports.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, studname);
                            spinner3.setAdapter(adapter);



                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();


                        return params;
                    }
                }

        );
    }


    /**
     * Loads every academic year (the query uses id 0) into the year spinner, using the same
     * join-split scheme as the student list.
     */
    private void GET_JSON_DATA_YEAR() {
         /* Setup the request */
        addtoRequestQueue(new CustomRequest
                (Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        accademic_id = "";
                        accademic_time="";

                        try {

                            JSONArray response2 = jsonObject.getJSONArray("AccademicDetails");

                            for (int i = 0; i < response2.length(); i++) {

                                JSONObject jsonObject2 = response2.getJSONObject(i);
                                accademic_id += jsonObject2.getString("ACCADEMIC_ID") + "~";
                                accademic_time += jsonObject2.getString("ACCADEMIC_TIME") + "~";


                            }
                            // aidd and aname come from the same loop, so position i in the spinner
                            // maps to aidd[i] in the year listener.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, aname);
                            spinner1.setAdapter(adapter);



                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();


                        return params;
                    }
                }

        );
    }

    /**
     * Loads the admin's classes into the class spinner. Only CLASS_ID and CLASS_NAME feed the
     * arrays; the description and status strings are accumulated but not used elsewhere.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
         /* Setup the request */
        addtoRequestQueue(new CustomRequest
                (Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        class_name = "";
                        class_Id = "";

                        try {

                            JSONArray response2 = jsonObject.getJSONArray("ClassList");

                            for (int i = 0; i < response2.length(); i++) {

                                JSONObject jsonObject2 = response2.getJSONObject(i);
                                class_Id += jsonObject2.getString("CLASS_ID") + "~";
                                class_name += jsonObject2.getString("CLASS_NAME") + "~";
                                class_description += jsonObject2.getString("CLASS_DESCRIPTION") + "~";
                                class_status += jsonObject2.getString("CLASS_STATUS") + "~";


                            }
                            // cid supplies the ClassId for the student query and the CLASS_ID for
                            // the save.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, cname);
                            spinner2.setAdapter(adapter);



                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();


                        return params;
                    }
                }

        );
    }

    /**
     * POSTs the conveyor as a JSON object that combines the selected year, class and student ids
     * with the four form values. The progress dialog started by the caller is closed on success,
     * on a parse failure and on a network error.
     */
    private void JSON_ADD_CONVEYOR(String vecNo,String driverName,String phno,String add) {
        String url = Global.url + "ManageConveyor/ConveyorAdd";

        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "CONVEYORS_Name " + driverName);
        Log.i(TAG, "CONVEYORS_ADDRESS " + add);
        Log.i(TAG, "CONVEYORS_MOBILE " + phno);
        Log.i(TAG, "CONVEYORS_VEHICLE_NO " + vecNo);


        Map<String, String> params = new HashMap<String, String>();
        // The ids come from the spinner fields at call time, not from the text arguments, so they
        // reflect whatever is currently selected.
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID",scid);
        params.put("STUDENT_ID",s_studeid);
        params.put("CONVEYORS_VEHICLE_NO",vecNo);
        params.put("CONVEYORS_NAME", driverName);
        params.put("CONVEYORS_MOBILE", phno);
        params.put("CONVEYORS_ADDRESS", add);



        // new JSONObject(params) turns the map into the request body, and the header below labels
        // it as UTF-8 JSON.
        addtoRequestQueue(new JsonObjectRequest
                (Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject1) {

                        progressStop();

                        try {
                            // RESULT is compared as an exact, case-sensitive string. A value other
                            // than SUCCESS, EXIST or FAILED closes the progress dialog with no
                            // message.
                            String  strvalue = jsonObject1.getString("RESULT");

                            if(strvalue.equals("SUCCESS")){
                                Toast.makeText(getActivity(), "Successfully Added", Toast.LENGTH_SHORT).show();

                            }

                            else if(strvalue.equals("EXIST")){
                                Toast.makeText(getActivity(), "Conveyor Already Exist", Toast.LENGTH_SHORT).show();


                            }


                            else if (strvalue.equals("FAILED")) {

                                Toast.makeText(getActivity(), "Conveyor Adding Failed", Toast.LENGTH_SHORT).show();

                            }



                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    // Sets the Content-Type header so the server parses the body as JSON.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");

                        return headers;
                    }

                }

        );
    }


    /**
     * Central entry for all four requests. It tags each request for cancellation and sets its
     * timeout before enqueueing.
     */
    public <T> void addtoRequestQueue(Request<T> request) {

        request.setTag(TAG);
        // Retry count 0 means each request is tried once and fails after Global.timeoutms, so a
        // POST is never resent by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }

    /**
     * Builds the queue on first use from the current activity and reuses it afterwards. Calling
     * this after detach would pass a null context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows the progress dialog under ProgressBarDialog.TAG, the tag that progressStop searches
     * for. Without a fragment manager, nothing is shown.
     */
    private void progressStart() {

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


    /**
     * Safe to call when no dialog is open: the lookup returns null and nothing happens. It returns
     * early once the fragment is detached from its manager.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() == null) {
            return;
        }
        ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dialog != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, for example when a response arrives late.
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }


    /**
     * Retry prompt for a failed save. Continue checks the connection again and either sends the
     * current field values or reopens this prompt, so it repeats until the user gets a connection
     * or picks Cancel.
     */
    public void useralert_save() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Check your Internet");
        dialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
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
        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fields are read again here, so edits made while the dialog was open are what
                // get sent.
                if (checkinternet()) {
                    progressStart();
                    JSON_ADD_CONVEYOR(convey_vechicleno.getText().toString(),convey_name.getText().toString(),convey_phone.getText().toString(),convey_address.getText().toString());
                    clear_text();


                } else {

                    useralert_save();
                }

            }

        });
        // A null listener still dismisses the dialog, because AlertDialog buttons close it by
        // default.
        dialog.setNegativeButton("Cancel", null);

        dialog.create().show();

    }

    /**
     * Retry prompt for the initial lookups. Continue re-requests years and classes when a
     * connection is up, and otherwise shows the prompt again.
     */
    public void useralert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Check your Internet");
        dialog.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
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
        dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();

                } else {

                    useralert();
                }

            }

        });
        dialog.setNegativeButton("Cancel", null);

        dialog.create().show();
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. It checks mobile
     * first and then Wi-Fi, and returns false when the fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager cm=null;
        if(getActivity()!=null){
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        NetworkInfo mobileNetwork = null;
        if(cm!=null){
            mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        NetworkInfo wifiNetwork = null;
        if(cm!=null){
            wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        // This point is reached when no activity was available or neither network type reported
        // CONNECTED.
        return false;
    }
}
