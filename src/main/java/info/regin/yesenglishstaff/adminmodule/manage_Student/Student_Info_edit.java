/*
 * Loads one student's record from the server, fills an editable form with it, and posts the whole
 * form back as JSON when the user taps update. onCreateView binds the views and listeners, builds
 * the lookup URL from Global.student_id and starts the asynchronous load. The load callback copies
 * the response into string fields and the text boxes, then replaces the two spinner adapters. The
 * spinner listeners turn each selection into the gender and blood-group values that Update_method
 * later reads. Both requests go through one lazily created Volley queue under a shared tag, and
 * onDestroyView cancels that tag.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.DatePickerDialog;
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
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.login.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that keeps the loaded record in plain string fields between the load callback and
 * Update_method, since both run as separate asynchronous steps.
 */
public class Student_Info_edit extends Fragment {

    /**
     * Shared by every request this fragment sends; it stays null until getRequestQueue first
     * creates it.
     */
    public RequestQueue mRequestQueue;
    /**
     * Set as the tag on every request, so cancelAll(TAG) in onDestroyView can find them.
     */
    String TAG = "Student_infoEDit";
    TextView et_dob, et_admissiondate;
    /**
     * Holds the gender code "0", "1" or "2" worked out by the gender spinner listener, and is sent
     * as STUDENT_GENDER.
     */
    String type_str;
    /**
     * Holds the blood-group label exactly as shown in the spinner, and is sent as
     * STUDENT_BLOODGROUP.
     */
    String type_strblood;
    /**
     * This value is replaced in onCreateView once Global.student_id is appended.
     */
    String GET_STUDENT_EDIT = Global.url + "ManageStudents/StudentGetById?StudentId=";
    EditText et_admissionno, et_stdname, et_birthplace, et_caddress, et_padderess, et_nationality, et_mothertongue, et_caste, et_laststudied, et_fathername, et_fatheroccupation, et_fatherquali,
            et_mothername, et_motheroccupation, et_motherquali, et_phonenumber, et_guardianname, et_studemail, et_guardiannumber, et_religion;

    ArrayList<HashMap<String, String>> feedlist4;
    Spinner et_gender, et_blood;
    Button et_update, et_cancel;
    /**
     * Read from the response and sent back unchanged as STUDENT_ID, so the update targets the
     * record that was loaded.
     */
    String student_id;
    String admission_no, admission_date;
    String dob, studname, birthplace, caddress, padderss, nationality, mothertongue, caste, latststudied, fathername, fatheroccupation, fatherqualification, mothername, motheroccupation;
    /**
     * gender holds the raw code from the server and decides which label the gender spinner shows
     * first.
     */
    String motherqualification, phonenumber, guardianname, studemail, guardiennumber, gender = "";
    /**
     * Starts empty and is replaced after the load; the gender listener indexes it by spinner
     * position, so it must match the adapter's items.
     */
    String[] gender_ = new String[0];
    String bloodgroup;
    /**
     * Filled after the load with the nine blood-group labels that the blood spinner's adapter
     * shows, in the same order.
     */
    String[] bgrp = new String[0];
    String religion;
    String str1 = null;
    String str2 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_info_edit, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Student Info Edit");

        et_admissionno = view.findViewById(R.id.et_admissiono);
        et_stdname = view.findViewById(R.id.et_stdname);
        et_birthplace = view.findViewById(R.id.et_birthplace);
        et_nationality = view.findViewById(R.id.et_nationality);
        et_mothertongue = view.findViewById(R.id.et_mothertongue);
        et_religion = view.findViewById(R.id.et_religion);
        et_caste = view.findViewById(R.id.et_caste);
        et_laststudied = view.findViewById(R.id.et_laststudied);
        et_padderess = view.findViewById(R.id.et_padderss);
        et_fathername = view.findViewById(R.id.et_fathername);
        et_fatheroccupation = view.findViewById(R.id.et_foccupation);
        et_fatherquali = view.findViewById(R.id.et_fqualification);
        et_mothername = view.findViewById(R.id.et_mothername);
        et_motheroccupation = view.findViewById(R.id.et_moccupation);
        et_motherquali = view.findViewById(R.id.et_mqualification);
        et_phonenumber = view.findViewById(R.id.et_phoneno);
        et_guardianname = view.findViewById(R.id.et_guardianname);
        et_studemail = view.findViewById(R.id.et_email);
        et_guardiannumber = view.findViewById(R.id.et_guardianno);
        et_gender = view.findViewById(R.id.et_gender);
        // This adapter has no items, so the spinner stays empty until the load callback attaches
        // an adapter built from gender_.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_gender.setAdapter(arrayAdapter);
        et_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label picked is mapped back to the server code. For example, when the stored
                // gender is "1" the list is Female, Male, Female, Other, and position 0 gives
                // "Female", so the code is "1". Any label that is neither Male nor Female gives
                // "2".
                type_str = gender_[position];
                if (gender_[position].equals("Male")) {
                    type_str = String.valueOf(0);

                } else if (gender_[position].equals("Female")) {
                    type_str = String.valueOf(1);
                } else {
                    type_str = String.valueOf(2);
                }

                Log.i("TAG", "gender " + type_str);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_blood = view.findViewById(R.id.et_blood);
        ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_blood.setAdapter(arrayAdapter2);
        et_blood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The blood group is kept as text, not as a code, because the server sends and
                // receives the label itself.
                type_strblood = bgrp[position];
                Log.i("TAG", "blood " + type_strblood);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        et_admissiondate = view.findViewById(R.id.et_admissiodate);
        et_admissiondate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the date already in the field.
                Calendar cal = Calendar.getInstance();

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // monthOfYear counts from zero, hence the +1. For example, day 5
                                // and monthOfYear 2 give "5-3-" followed by the year.
                                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                                // Parsing numbers with a dd or MM pattern accepts single digits,
                                // so "5-3-..." still parses. The second format then writes the day
                                // with two digits and the month as a short name in the device's
                                // locale.
                                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat spf2 = new SimpleDateFormat("dd-MMM-yyyy");
                                String newDateString = "";
                                try {
                                    Date newDate = spf.parse(date);
                                    newDateString = spf2.format(newDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // If parsing fails, the field is set to a single space instead
                                    // of a date.
                                    newDateString = " ";
                                }

                                et_admissiondate.setText("" + newDateString);
                            }
                        }, year, month, day);
                dialog.setTitle("Select Date");

                dialog.show();
            }
        });

        et_dob = view.findViewById(R.id.et_dob);
        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();

                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Built the same way as the admission date: the zero-based month
                                // is raised by one, then the date is reformatted to day, short
                                // month name and year.
                                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat spf2 = new SimpleDateFormat("dd-MMM-yyyy");
                                String newDateString = "";
                                try {
                                    Date newDate = spf.parse(date);
                                    newDateString = spf2.format(newDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    newDateString = " ";
                                }

                                et_dob.setText("" + newDateString);
                            }
                        }, year, month, day);
                dialog.setTitle("Select Date");
                dialog.show();
            }
        });

        et_update = view.findViewById(R.id.et_update);
        et_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever the form holds at the moment of the tap. Values are not checked
                // first.
                Update_method();
            }
        });

        et_cancel = view.findViewById(R.id.et_cancel);
        et_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving. The replace is not added to the back stack, so Back does
                // not return to this form.
                Stu_parent_info nextFrag = new Stu_parent_info();
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, nextFrag)
                        .commit();
            }
        });

        // Global.student_id must be set before this fragment is shown; the Dummy parameter is
        // always "0".
        GET_STUDENT_EDIT = Global.url + "ManageStudents/StudentGetById?StudentId=" + Global.student_id + "&Dummy=" + "0";
        Log.i(TAG, "url" + GET_STUDENT_EDIT);
        // The request is asynchronous, so the view is returned empty and filled in when the
        // response arrives.
        GET_STUDENT_EDIT_JSON();

        return view;
    }

    private void GET_STUDENT_EDIT_JSON() {
        // A GET with no body, sent through CustomRequest. Its response handler fills every field
        // and both spinners.
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_STUDENT_EDIT,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing StudentDetails array throws JSONException, which ends in the toast
                    // below.
                    JSONArray jsonArray = response.getJSONArray("StudentDetails");
                    // Each pass overwrites the same fields, so when the array has several entries
                    // the last one wins.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // getString throws when a key is missing. One absent key stops the fill at
                        // that point and shows the toast, keeping only the values read before it.
                        student_id = jsonObject1.getString("STUDENT_ID");
                        admission_no = jsonObject1.getString("ADMISSION_NUMBER");
                        studname = jsonObject1.getString("STUDENT_FNAME");
                        birthplace = jsonObject1.getString("STUDENT_BIRTHPLACE");
                        religion = jsonObject1.getString("STUDENT_RELIGION");
                        nationality = jsonObject1.getString("STUDENT_NATIONALITY");
                        mothertongue = jsonObject1.getString("STUDENT_MOTHERTONGUE");
                        caste = jsonObject1.getString("STUDENT_CASTE");
                        latststudied = jsonObject1.getString("STUDENT_LAST_STUDIED");
                        padderss = jsonObject1.getString("STUDENT_PADDRESS");
                        // The current address has no text box on this form. It is kept here and
                        // sent back unchanged by Update_method.
                        caddress = jsonObject1.getString("STUDENT_CADDRESS").replace("null", "");
                        fathername = jsonObject1.getString("STUDENT_FATHER_NAME");
                        mothername = jsonObject1.getString("STUDENT_MOTHER_NAME");
                        fatheroccupation = jsonObject1.getString("STUDENT_FATHER_OCCUPATION");
                        fatherqualification = jsonObject1.getString("STUDENT_FATHER_QUALIFICATION");
                        motheroccupation = jsonObject1.getString("STUDENT_MOTHER_OCCUPATION");
                        motherqualification = jsonObject1.getString("STUDENT_MOTHER_QUALIFICATION");
                        phonenumber = jsonObject1.getString("STUDENT_PHONE_NUMBER");
                        guardianname = jsonObject1.getString("STUDENT_GUARDIAN_NAME");
                        guardiennumber = jsonObject1.getString("STUDENT_GUARDIAN_NUMBER");
                        studemail = jsonObject1.getString("STUDENT_EMAIL_ID");
                        dob = jsonObject1.getString("STUDENT_DOB");
                        admission_date = jsonObject1.getString("ADMISSION_DATE");
                        gender = jsonObject1.getString("STUDENT_GENDER");
                        bloodgroup = jsonObject1.getString("STUDENT_BLOODGROUP");
                    }
                    // Keeps the text before the first "T", which is the date part of a date-time
                    // value, before the Global helper reformats it.
                    String[] date = dob.split("T");
                    String dob_date = Global.parseDateToddMMyyyy(date[0]);

                    et_dob.setText(dob_date);
                    String[] date2 = admission_date.split("T");
                    String ad_date = Global.parseDateToddMMyyyy(date2[0]);
                    et_admissiondate.setText(ad_date);
                    // A JSON null comes back from getString as the text "null". The replace
                    // removes that text, and also any "null" inside a real value, so the field
                    // shows empty.
                    et_admissionno.setText(admission_no.replace("null", ""));
                    et_stdname.setText(studname.replace("null", ""));
                    et_nationality.setText(nationality.replace("null", ""));
                    et_mothertongue.setText(mothertongue.replace("null", ""));
                    et_birthplace.setText(birthplace.replace("null", ""));
                    et_caste.setText(caste.replace("null", ""));
                    et_laststudied.setText(latststudied.replace("null", ""));
                    et_mothername.setText(mothername.replace("null", ""));
                    et_motheroccupation.setText(motheroccupation.replace("null", ""));
                    et_motherquali.setText(motherqualification.replace("null", ""));
                    et_fathername.setText(fathername.replace("null", ""));
                    et_fatherquali.setText(fatherqualification.replace("null", ""));
                    et_fatheroccupation.setText(fatheroccupation.replace("null", ""));
                    et_guardianname.setText(guardianname.replace("null", ""));
                    et_guardiannumber.setText(guardiennumber.replace("null", ""));
                    et_padderess.setText(padderss.replace("null", ""));
                    et_religion.setText(religion.replace("null", ""));
                    et_phonenumber.setText(phonenumber.replace("null", ""));
                    et_studemail.setText(studemail.replace("null", ""));

                    // The current gender comes first so the spinner shows it, followed by all choices
                    String output = "";
                    // Example: code "0" gives Male, Male, Female, Other. The entry at position 0
                    // repeats the current gender so that the spinner's default selection shows it.
                    if (gender.equals("0")) {
                        output = "Male~" + "Male~" + "Female~" + "Other~";
                    } else if (gender.equals("1")) {
                        output = "Female~" + "Male~" + "Female~" + "Other~";
                    } else {
                        output = "Other~" + "Male~" + "Female~" + "Other~";
                    }

                    // String.split drops trailing empty strings, so the final "~" yields four
                    // labels, not five.
                    gender_ = output.split("~");

                    // Nine labels; the last one has no trailing separator.
                    String opt = "O+~" + "O-~" + "B+~" + "B-~" + "A+~" + "A-~" + "AB+~" + "AB-~" + "A1B-";

                    bgrp = opt.split("~");

                    // Attaching a non-empty adapter makes the spinner select position 0. That
                    // fires the listener, which sets type_str even if the user never touches the
                    // spinner.
                    ArrayAdapter agendr = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, gender_);
                    et_gender.setAdapter(agendr);

                    // If the stored value is not among the nine labels, indexOf returns -1 and
                    // Math.max lifts it to 0, so "O+" is selected. For example, a stored "AB+"
                    // selects index 6.
                    ArrayAdapter abb = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, bgrp);
                    et_blood.setAdapter(abb);
                    // The stored blood group is selected, so an update keeps it.
                    et_blood.setSelection(Math.max(0, java.util.Arrays.asList(bgrp).indexOf(bloodgroup)));


                } catch (JSONException e) {
                    // Reached when the response's JSON does not have the expected shape.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failure, timeout or an error HTTP status. No retry is made
                // because the retry policy allows none.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map, so the GET sends no form parameters; the student id travels in the
                // URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // This calls the CustomRequest overload, which sets the tag and retry policy.
        addtoRequestQueue(jsonObjectRequest);
    }


    /**
     * Gathers every text box, the two spinner values and the saved current address into one JSON
     * body for the set endpoint. It uses student_id from the load, so it depends on the load
     * having finished.
     */
    private void Update_method() {
        String OP_STR1 = et_dob.getText().toString();
        // The date boxes may hold either the loaded format or the picker's format. Both are passed
        // to the Global helper, which converts them back for the server.
        String newOP1 = Global.parseDateToddMMyyyy2(OP_STR1);
        String OP_STR2 = et_admissiondate.getText().toString();
        String newOP2 = Global.parseDateToddMMyyyy2(OP_STR2);


        String url = Global.url + "StudentSet/StudentSetById";
        // Each value that will be sent is logged first, under the same key it will have in the
        // body.
        Log.i(TAG, "STUDENT_ID " + student_id);
        Log.i(TAG, "ADMISSION_NUMBER " + et_admissionno.getText().toString());
        Log.i(TAG, "ADMISSION_DATE " + newOP2);
        Log.i(TAG, "Blood " + type_strblood);
        Log.i(TAG, "gender " + type_str);
        Log.i(TAG, "STUDENT_FNAME " + et_stdname.getText().toString());
        Log.i(TAG, "STUDENT_DOB " + newOP1);
        Log.i(TAG, "STUDENT_BIRTHPLACE " + et_birthplace.getText().toString());
        Log.i(TAG, "STUDENT_NATIONALITY " + et_nationality.getText().toString());
        Log.i(TAG, "STUDENT_MOTHERTONGUE " + et_mothertongue.getText().toString());
        Log.i(TAG, "STUDENT_RELIGION " + et_religion.getText().toString());
        Log.i(TAG, "STUDENT_CASTE " + et_caste.getText().toString());
        Log.i(TAG, "STUDENT_LAST_STUDIED " + et_laststudied.getText().toString());
        Log.i(TAG, "STUDENT_PADDRESS " + et_padderess.getText().toString());
        Log.i(TAG, "STUDENT_CADDRESS " + caddress);
        Log.i(TAG, "STUDENT_FATHER_NAME " + et_fathername.getText().toString());
        Log.i(TAG, "STUDENT_FATHER_QUALIFICATION " + et_fatherquali.getText().toString());
        Log.i(TAG, "STUDENT_FATHER_OCCUPATION " + et_fatheroccupation.getText().toString());
        Log.i(TAG, "STUDENT_MOTHER_NAME " + et_mothername.getText().toString());
        Log.i(TAG, "STUDENT_MOTHER_QUALIFICATION " + et_motherquali.getText().toString());
        Log.i(TAG, "STUDENT_MOTHER_OCCUPATION " + et_motheroccupation.getText().toString());
        Log.i(TAG, "STUDENT_PHONE_NUMBER " + et_phonenumber.getText().toString());
        Log.i(TAG, "STUDENT_GUARDIAN_NAME " + et_guardianname.getText().toString());
        Log.i(TAG, "STUDENT_EMAIL_ID " + et_studemail.getText().toString());
        Log.i(TAG, "STUDENT_GUARDIAN_NUMBER " + et_guardiannumber.getText().toString());

        Map<String, String> jsonBody = new HashMap<>();
        // student_id is only set by the load callback, so it is still null if the user taps update
        // before the load finishes.
        jsonBody.put("STUDENT_ID", student_id);
        jsonBody.put("ADMISSION_NUMBER", et_admissionno.getText().toString());
        jsonBody.put("ADMISSION_DATE", newOP2);
        jsonBody.put("STUDENT_FNAME", et_stdname.getText().toString());
        jsonBody.put("STUDENT_GENDER", type_str);
        jsonBody.put("STUDENT_DOB", newOP1);
        jsonBody.put("STUDENT_BLOODGROUP", type_strblood);
        jsonBody.put("STUDENT_BIRTHPLACE", et_birthplace.getText().toString());
        jsonBody.put("STUDENT_NATIONALITY", et_nationality.getText().toString());
        jsonBody.put("STUDENT_MOTHERTONGUE", et_mothertongue.getText().toString());
        jsonBody.put("STUDENT_RELIGION", et_religion.getText().toString());
        jsonBody.put("STUDENT_CASTE", et_caste.getText().toString());
        jsonBody.put("STUDENT_LAST_STUDIED", et_laststudied.getText().toString());
        jsonBody.put("STUDENT_PADDRESS", et_padderess.getText().toString());
        // Sent from the loaded value because no text box holds it; the update leaves the current
        // address as it was.
        jsonBody.put("STUDENT_CADDRESS", caddress);
        jsonBody.put("STUDENT_FATHER_NAME", et_fathername.getText().toString());
        jsonBody.put("STUDENT_FATHER_QUALIFICATION", et_fatherquali.getText().toString());
        jsonBody.put("STUDENT_FATHER_OCCUPATION", et_fatheroccupation.getText().toString());
        jsonBody.put("STUDENT_MOTHER_NAME", et_mothername.getText().toString());
        jsonBody.put("STUDENT_MOTHER_QUALIFICATION", et_motherquali.getText().toString());
        jsonBody.put("STUDENT_MOTHER_OCCUPATION", et_motheroccupation.getText().toString());
        jsonBody.put("STUDENT_PHONE_NUMBER", et_phonenumber.getText().toString());
        jsonBody.put("STUDENT_GUARDIAN_NAME", et_guardianname.getText().toString());
        jsonBody.put("STUDENT_EMAIL_ID", et_studemail.getText().toString());
        jsonBody.put("STUDENT_GUARDIAN_NUMBER", et_guardiannumber.getText().toString());

        // The map is converted into the JSON request body; each value is a string.
        JSONObject requestBody = new JSONObject(jsonBody);

        // A JSON POST whose reply carries a RESULT word that decides which message is shown.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String REPONSE1_STR = response.getString("RESULT");
                    // Only SUCCESS, EXIST and ERROR show a message; any other RESULT value ends
                    // silently.
                    if (REPONSE1_STR.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                    } else if (REPONSE1_STR.equals("EXIST")) {
                        Toast.makeText(getActivity(), "Admission Number Already Exist", Toast.LENGTH_SHORT).show();
                    } else if (REPONSE1_STR.equals("ERROR")) {
                        Toast.makeText(getActivity(), "Student Updation Failed", Toast.LENGTH_SHORT).show();
                    }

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the body as UTF-8 JSON for the server.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // This calls the JsonObjectRequest overload, which sets the same tag and policy as the
        // load.
        addtoRequestQueue(postRequest);
    }

    /**
     * Gives a 60-second timeout, zero retries and a backoff multiplier of 1. The two overloads do
     * the same thing for the two request types.
     */
    private void addtoRequestQueue(JsonObjectRequest jsonObjectRequest) {
        jsonObjectRequest.setTag(TAG);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                (float) 1.0));
        getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The CustomRequest twin of the overload above, used by the load request.
     */
    private void addtoRequestQueue(CustomRequest jsonObjectRequest) {
        jsonObjectRequest.setTag(TAG);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                (float) 1.0));
        getRequestQueue().add(jsonObjectRequest);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue may still be null if no request was sent. Cancelling by tag stops pending
        // responses from reaching callbacks that call getActivity after the view is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue on first use from the activity, so it must run while the fragment is
     * attached; later calls reuse the same queue.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
}
