/*
 * Lets an administrator enter a new student and send it to the server. When the view is created,
 * two GET requests fill the academic-year and class spinners from the server. Each list's ids go
 * into arrays whose indexes match the spinner positions, and the selection listeners copy the
 * chosen id into s_aid or scid and the gender position into type_str. Save checks that the text
 * fields are filled and that a mobile or Wi-Fi connection is up, shows a progress dialog, posts
 * the form as JSON, and removes the dialog when an answer or error comes back. All requests go
 * through one lazily created Volley queue owned by the fragment, and offline cases open a dialog
 * that retries the same step.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class Add_Student extends Fragment {

    /**
     * Used both as the log tag and as the tag set on every queued request, so all of this
     * fragment's requests share one tag.
     */
    String TAG = "Add_Student";
    /**
     * Created on first use by getRequestQueue and then reused for every request of this fragment
     * instance.
     */
    public RequestQueue mRequestQueue;
    EditText admission_no, f_name, guardian_name, guardian_no;
    TextView dob_text;
    /**
     * Working copies of the form values, plus the "~"-joined strings that the two loaders build
     * before splitting them into the arrays below.
     */
    String adm_number, fname, g_name, g_number, dob, class_Id, class_name, accademic_id, accademic_time, class_description, class_status, type_str;
    /**
     * Parallel arrays: cname and aname hold the labels shown in the class and year spinners, and
     * cid and aidd hold the ids at the same positions, so a spinner position indexes straight into
     * the id array.
     */
    String[] cname, cid, aname, aidd;
    /**
     * Both URLs are built once, when the fragment is instantiated, from the values in Global at
     * that moment; a later change to Global.Admin_id does not reach them.
     */
    String GET_URL_CLASSDETAILS = Global.url + "Allclass/ClassDetailsGetAll?AdminId=" + Global.Admin_id;
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Ids of the currently selected class and academic year. They stay empty strings until a
     * loaded spinner reports a selection, and they are posted exactly as they stand.
     */
    String scid = "", s_aid = "";
    Button save, cancel;
    Spinner spinner1, spinner2, spinner3;
    /**
     * The position of an entry, not its text, becomes the gender value posted to the server, so
     * the order of this array matters.
     */
    String gender[] = {"Male", "Female", "others"};

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_add_student, container, false);
        // The cast needs the hosting activity to be Dashboard; any other host throws
        // ClassCastException here.
        Dashboard act = (Dashboard) getActivity();
        act.setActionBarTitle("Add Student");
        admission_no = (EditText) view.findViewById(R.id.admission_no);
        f_name = (EditText) view.findViewById(R.id.mstud_name);
        guardian_name = (EditText) view.findViewById(R.id.mguardian_name);
        guardian_no = (EditText) view.findViewById(R.id.mguardian_num);
        spinner1 = (Spinner) view.findViewById(R.id.mstud_year);
        spinner2 = (Spinner) view.findViewById(R.id.mstud_class);
        spinner3 = (Spinner) view.findViewById(R.id.m_gender);
        // Starts empty and is swapped for a filled adapter once the year list arrives, so the
        // listener has nothing to select before aidd is filled.
        ArrayAdapter yearadapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item);
        yearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(yearadapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Maps the chosen position to the id at the same index: with years loaded as ids
                // "5~6~", picking the second entry sets s_aid to "6".
                s_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A placeholder like the year adapter; GET_JSON_DATA_CLASSDETAILS replaces it with the
        // class names.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Uses the same position-to-id lookup as the year spinner, reading the cid array
                // that was built alongside cname.
                scid = cid[i];

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter genderadapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, gender);
        genderadapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(genderadapter1);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Stores the position as text, so Male, Female and others are sent as "0", "1" and
                // "2".
                type_str = String.valueOf(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
        dob_text = (TextView) view.findViewById(R.id.mstud_dob);

        dob_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The picker opens on today's date, and the chosen date is written back into
                // dob_text.
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);

                int mMonth = mcurrentDate.get(Calendar.MONTH);

                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // The month from the picker is zero-based, hence the +1: day 5, month
                        // index 0 and year Y give "5-1-Y".
                        String newdate = "" + selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear;
                        String mon = "";
                        // Reparsing with dd-MM-yyyy and formatting with dd-MMM-yyyy turns "5-1-Y"
                        // into "05-Jan-Y" in an English default locale; the month abbreviation
                        // follows the device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                        try {
                            mon = sdf1.format(sdf.parse(newdate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the label is set to a single space rather than
                            // left as it was.
                            mon = " ";
                        }
                        dob_text.setText(mon);

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show(); //here in fragment I use getActivity() method
            }
        });

        save = (Button) view.findViewById(R.id.mstud_save);
        cancel = (Button) view.findViewById(R.id.mcancel);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                //to check all values are filled
                if (admission_no.getText().toString().equals("") || f_name.getText().toString().equals("") ||
                        guardian_name.getText().toString().equals("") || guardian_no.getText().toString().equals("") || dob_text.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "fill all the data", Toast.LENGTH_SHORT).show();

                } else {
                    if (checkinternet()) {

                        // The progress dialog is shown before the request is queued; progressStop
                        // in the response or error listener removes it.
                        progressStart();
                        adm_number = admission_no.getText().toString();
                        fname = f_name.getText().toString();
                        g_name = guardian_name.getText().toString();
                        g_number = guardian_no.getText().toString();
                        dob = dob_text.getText().toString();
                        // The values are copied into the fields first, so the request gets the
                        // text as it was before clear_text runs.
                        GET_ADD_STUDENT_JSON_POST(adm_number, fname, g_name, g_number, dob);


                        // The form is emptied as soon as the request is queued, not when the
                        // server answers, so it is empty whatever RESULT comes back.
                        clear_text();
                    } else {
                        // When offline, the dialog's Continue button repeats this same save
                        // sequence.
                        useralert_save();

                    }

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Replaces the content frame with the dashboard without adding a back-stack entry.
                DashBoardFrg dash = new DashBoardFrg();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, dash).commit();
            }
        });
        // The two lookups run independently and may answer in any order, since each fills only its
        // own spinner and arrays.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();

        }
        return view;

    }

    /**
     * Clears the four text fields and the date label. The spinner selections and the stored ids
     * are kept.
     */
    private void clear_text() {
        admission_no.setText("");
        f_name.setText("");
        guardian_name.setText("");
        guardian_no.setText("");
        dob_text.setText("");
    }

    /**
     * Issues one GET for the academic-year list. On success the year spinner and aidd are rebuilt;
     * on failure only a toast is shown and any earlier list stays.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null /*post params*/,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // These are reset on each response, so a repeated call, such as one from
                        // the offline dialog, does not append to an old list.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONObject jsonObject;
                            JSONArray accdetails = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < accdetails.length(); i++) {
                                jsonObject = accdetails.getJSONObject(i);

                                // Ids and names are joined with "~" and split afterwards. Two
                                // years with ids 5 and 6 give "5~6~", and split drops the trailing
                                // empty piece to yield ["5", "6"].
                                accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response can arrive after the fragment is detached, so the
                            // adapter is only replaced while an activity is present.
                            if (getActivity() != null) {
                                spinner1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            }

                        } catch (JSONException e) {

                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A toast needs a context, so an error that arrives after detaching shows nothing.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            // No parameters are added; everything the call needs is in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Issues one GET for the class list of the admin in Global.Admin_id and rebuilds the class
     * spinner and cid from the answer.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null /*post params*/,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // class_name and class_Id are reset per response, so cid and cname line up
                        // with the new list only.
                        class_name = "";
                        class_Id = "";
                        try {
                            JSONObject jsonObject;
                            JSONArray classdetails = response.getJSONArray("ClassList");
                            for (int i = 0; i < classdetails.length(); i++) {
                                jsonObject = classdetails.getJSONObject(i);

                                class_Id += jsonObject.getString("CLASS_ID") + "~";
                                class_name += jsonObject.getString("CLASS_NAME") + "~";
                                class_description += jsonObject.getString("CLASS_DESCRIPTION") + "~";
                                class_status += jsonObject.getString("CLASS_STATUS") + "~";
                            }
                            // cid[i] and cname[i] come from the same JSON entry, which is what
                            // lets the class spinner's position select the right id.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            if (getActivity() != null) {
                                spinner2.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                            }

                        } catch (JSONException e) {

                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        addtoRequestQueue(jsObjRequest);
    }

    /**
     * The dob_text parameter is a String that shadows the TextView field of the same name, so
     * inside this method it refers to the date text.
     */
    private void GET_ADD_STUDENT_JSON_POST(String adm_number, final String fname, final String g_name, final String g_number, final String dob_text) {
        String ADD_STUDENT_POST_URL = Global.url + "ManageStudents/AddNewStudent";
        Log.i(TAG, "ADMISSION_NUMBER " + adm_number);
        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "STUDENT_GENDER " + type_str);
        Log.i(TAG, "STUDENT_DOB " + dob_text);
        Log.i(TAG, "STUDENT_FNAME " + fname);
        Log.i(TAG, "STUDENT_GUARDIAN_NAME " + g_name);
        Log.i(TAG, "STUDENT_GUARDIAN_NUMBER " + g_number);


        // Keys are the field names the endpoint reads. scid, s_aid and type_str come from the
        // current spinner selections rather than from the parameters.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("ADMISSION_NUMBER", adm_number);
        postParam.put("CLASS_ID", scid);
        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("STUDENT_GENDER", type_str);
        postParam.put("STUDENT_DOB", dob_text);
        postParam.put("STUDENT_FNAME", fname);
        postParam.put("STUDENT_GUARDIAN_NAME", g_name);
        postParam.put("STUDENT_GUARDIAN_NUMBER", g_number);
        // The map becomes the JSON body of the POST.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ADD_STUDENT_POST_URL, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // If the fragment was detached before the answer arrived, nothing is
                        // shown.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // A missing RESULT key throws JSONException and falls into the generic
                            // error toast below.
                            String result = response.getString("RESULT");

                            // The dialog is stopped before branching, so it goes away for every
                            // RESULT value, including one not matched below, which shows no
                            // message.
                            progressStop();
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Student Added Successfully", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("EXIST")) {
                                Toast.makeText(getActivity(), "This Student Already Exist", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("ERROR")) {
                                Toast.makeText(getActivity(), "Student Adding Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is stopped even when the fragment is detached; progressStop itself
                // returns early if there is no fragment manager.
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as UTF-8 JSON to match the JSONObject body.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        //Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request goes through here, so all of them share the fragment's tag and one retry
     * policy.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // Global.timeoutms is the per-attempt timeout and the retry count is 0, so a request is
        // sent once and a timeout goes straight to the error listener; a save is never resent
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Lazily created on first use. This needs the fragment to be attached, because
        // getActivity() supplies the context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;

    }

    /**
     * Shows the ProgressBarDialog under ProgressBarDialog.TAG so progressStop can find it again.
     * When no fragment manager is available, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog frag = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            frag.show(transaction, ProgressBarDialog.TAG);
        }

    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() == null) {
            return;
        }
        // Looks up the dialog by the tag that progressStart used; if none is showing, nothing
        // happens.
        ProgressBarDialog frag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (frag != null) {
            // commitAllowingStateLoss lets the removal go through even when the answer arrives
            // after the activity has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    //Display alert if internet not working
    public void useralert_save() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Check your Internet");
        ab.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener di = new DialogInterface.OnClickListener() {
            @Override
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

        // Continue reruns the save only if a connection is now up. Otherwise it opens this dialog
        // again, so the user can retry until online or press Cancel.
        ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                //check internet connection is available or not
                if (checkinternet()) {
                    progressStart();
                    adm_number = admission_no.getText().toString();
                    fname = f_name.getText().toString();
                    g_name = guardian_name.getText().toString();
                    g_number = guardian_no.getText().toString();
                    dob = dob_text.getText().toString();
                    GET_ADD_STUDENT_JSON_POST(adm_number, fname, g_name, g_number, dob);
                    clear_text();

                } else {
                    useralert_save();

                }

            }
        });

        // A null listener means Cancel just closes the dialog, and the form keeps its contents.
        ab.setNegativeButton("Cancel", null);

        AlertDialog alert = ab.create();
        alert.show();
    }

    //Display alert if internet not working
    public void useralert() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Check your Internet");
        ab.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener di = new DialogInterface.OnClickListener() {
            @Override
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

        // Continue retries both spinner loads, or reopens this dialog while still offline.
        ab.setPositiveButton("Continue", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                //check internet connection is available or not
                if (checkinternet()) {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();

                } else {
                    useralert();

                }

            }
        });

        ab.setNegativeButton("Cancel", null);

        AlertDialog alert = ab.create();
        alert.show();
    }

    public boolean checkinternet() {
        boolean wifiStatus = false;
        ConnectivityManager mcc = null;
        // Without an attached activity there is no context for the connectivity service, so the
        // method returns false.
        if (getActivity() != null) {
            mcc = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (mcc != null) {
            NetworkInfo mobileInfo = mcc.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = mcc.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // True when either the mobile or the Wi-Fi network reports CONNECTED; other network
            // types are not checked.
            wifiStatus = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        return wifiStatus;
    }

}
