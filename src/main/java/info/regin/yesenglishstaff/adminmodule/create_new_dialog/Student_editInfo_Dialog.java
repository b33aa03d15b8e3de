/*
 * Shows a full-screen dialog for editing one student's record. When its view is built, it fetches
 * the record for Global.student_id with a GET request. The response copies the values into text
 * boxes and date labels, and builds the gender and blood-group spinner lists. The spinner
 * listeners turn each selection into the gender code and blood-group label kept in fields. Update
 * posts the form as JSON, and on success it follows the same exit path as the close icon and
 * Cancel. The loaded values live in fields that the response handler, the date pickers and
 * Update_method all share, and both requests go through one lazily created Volley queue.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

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
import info.regin.yesenglishstaff.adminmodule.manage_Student.Stu_parent_info;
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
 * The fields hold both the widgets and the loaded record: the load response writes them, and the
 * listeners and Update_method read them afterwards.
 */
public class Student_editInfo_Dialog extends DialogFragment {
    /**
     * Used both as the log tag and as the Volley request tag set in addtoRequestQueue.
     */
    public static String TAG = "FullScreen_message";
    EditText et_admissionno,et_stdname,et_birthplace,et_caste,et_laststudied,et_padderess,et_fathername,et_fatherquali;
    EditText et_mothername,et_motherquali,et_guardianname,et_nationality,et_mothertongue;
    EditText et_fatheroccupation,et_motheroccupation;
    TextView et_admissiondate,et_dob;
    Button et_update,et_cancel;
    Spinner et_gender,et_blood;
    ArrayList<HashMap<String, String>> feedlist4;
    public RequestQueue mRequestQueue;
    /**
     * This first value has no student id; onCreateView overwrites it with the full URL before the
     * load is sent.
     */
    String GET_STUDENT_EDIT = Global.url + "ManageStudents/StudentGetById?StudentId=";
    String student_id, admission_no,studname,birthplace,religion,nationality,mothertongue,caste,latststudied,padderss;
    String fathername,fatheroccupation,fatherqualification,mothername,motheroccupation,motherqualification;
    /**
     * dob and admission_date start null, and the date click handlers test for null before
     * splitting them; once loaded they keep the server's raw text, including any "T" time part.
     */
    String phonenumber,guardianname,guardiennumber,studemail,dob = null,admission_date= null,gender= "", bloodgroup;
    String caddress;
    /**
     * Empty until the load response replaces it; the gender listener looks up gender_ by spinner
     * position, so the array must be the same list the adapter was built from.
     */
    String[] gender_= new String[]{};
    /**
     * Replaced by the nine-entry list in the load response; the blood listener looks it up by
     * position in the same way as gender_.
     */
    String[] bgrp= new String[]{};
    /**
     * type_str holds the gender code "0", "1" or "2" written by the gender listener; type_strblood
     * holds the blood-group label from the blood listener; Update_method sends both.
     */
    String  type_str,str1=null,str2= null,type_strblood;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set in onCreate, before the dialog is created, for it to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the DialogFragment places the returned view
        // itself.
        View view = inflater.inflate(R.layout.student_info_edit, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Edit Student Info");
        et_admissionno = view.findViewById(R.id.et_admissiono);
        et_stdname = view.findViewById(R.id.et_stdname);
        et_birthplace = view.findViewById(R.id.et_birthplace);
        et_nationality = view.findViewById(R.id.et_nationality);
        et_mothertongue = view.findViewById(R.id.et_mothertongue);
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
        et_religion = view.findViewById(R.id.et_religion);

        et_gender = view.findViewById(R.id.et_gender);
        // The adapter starts with no items; the load response sets a new adapter backed by
        // gender_, and only then do positions passed to the listener index real entries.
        ArrayAdapter<String> genderAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_gender.setAdapter(genderAdapter);
        et_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Maps the label at the chosen position to the server's code: Male gives "0",
                // Female "1", and any other label "2". With a loaded gender of "1" the list is
                // Female, Male, Female, Other, so position 0 yields "1" and the code is unchanged
                // unless the user picks another entry.
                type_str = gender_[position];
                if (gender_[position].equals("Male")) {
                    type_str = String.valueOf(0);
                } else if (gender_[position].equals("Female")) {
                    type_str = String.valueOf(1);
                } else {
                    type_str = String.valueOf(2);
                }
                Log.i("TAG", "gender "+type_str);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        et_blood = view.findViewById(R.id.et_blood);
        // Like the gender adapter, it starts empty and is replaced once the record has loaded.
        ArrayAdapter<String> bloodAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        et_blood.setAdapter(bloodAdapter);
        et_blood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The spinner is set to the blood group loaded from the server, so an update keeps it.
                type_strblood = bgrp[position];
                Log.i("TAG", "blood "+type_strblood);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        et_admissiondate = view.findViewById(R.id.et_admissiodate);

        et_admissiondate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year1 = 0, month = 0, day = 0;
                try {
                    if (admission_date != null) {
                        // Keeps the date part before "T" and splits it on "-". For example,
                        // "2015-06-01T00:00:00" gives year 2015, month 6 and day 1, so month is
                        // one-based here.
                        String[] dt = admission_date.split("T")[0].split("-");
                        year1 = Integer.parseInt(dt[0]);
                        month = Integer.parseInt(dt[1]);
                        day = Integer.parseInt(dt[2]);
                    }

                } catch (Exception e) {
                    // If the stored text has too few parts or a part is not a number, the picker
                    // starts on today instead; month is stored one-based so the shared month-1
                    // below suits both paths.
                    Calendar now = Calendar.getInstance();
                    year1 =now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH)+1;
                    day = now.get(Calendar.DAY_OF_MONTH);
                    Log.i(TAG, "date"+year1+" "+(month+1)+" "+(month-1)+" "+month+" "+day);
                }

                // DatePickerDialog takes a zero-based month, hence month-1 on the one-based value:
                // for June the picker receives 5.
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year1, int month, int i3) {
                        // The listener's month is zero-based, so +1 rebuilds day-month-year.
                        // Picking 1 June 2015 gives "1-6-2015", which dd-MM-yyyy parses and
                        // dd-MMM-yyyy prints as "01-Jun-2015" in an English default locale.
                        String selectedDate = (i3) + "-" + (month + 1) + "-" + year1;
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                        String newFormatDate = "";
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                            Date dt = sdf2.parse(selectedDate);
                            newFormatDate =  sdf.format(dt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the label gets a single space rather than staying
                            // on its old date.
                            newFormatDate = " ";
                        }
                        // Update_method reads this label back when saving, so whatever text is set
                        // here is what gets converted and sent as ADMISSION_DATE.
                        et_admissiondate.setText(""+newFormatDate);
                    }
                }, year1, month-1, day);
                datePickerDialog1.setTitle("Select Date");
                datePickerDialog1.show();
            }
        });

        et_dob = view.findViewById(R.id.et_dob);
        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year1 = 0, month = 0, day = 0;
                try {
                    if (dob != null) {
                        // Same parsing as the admission date: the part before "T" split into year,
                        // one-based month and day.
                        String[] dt = dob.split("T")[0].split("-");
                        year1 = Integer.parseInt(dt[0]);
                        month = Integer.parseInt(dt[1]);
                        day = Integer.parseInt(dt[2]);
                    }

                } catch (Exception e) {
                    // Same fallback to today's date, with month kept one-based.
                    Calendar now = Calendar.getInstance();
                    year1 =now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH)+1;
                    day = now.get(Calendar.DAY_OF_MONTH);
                    Log.i(TAG, "date "+year1+" "+(month+1)+" "+(month-1)+" "+month+" "+day);
                }

                // Same zero-based month conversion as the admission-date picker; only the label
                // written differs.
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year1, int month, int i3) {
                        // For example, picking 14 March 2010 gives "14-3-2010", shown as
                        // "14-Mar-2010" in an English default locale.
                        String selectedDate = (i3) + "-" + (month + 1) + "-" + year1;
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                        String newFormatDate = "";
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                            Date dt = sdf2.parse(selectedDate);
                            newFormatDate =  sdf.format(dt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            newFormatDate = " ";
                        }
                        // Update_method reads this label back for STUDENT_DOB.
                        et_dob.setText(""+newFormatDate);
                    }
                }, year1, month-1, day);
                datePickerDialog1.setTitle("Select Date");
                datePickerDialog1.show();
            }
        });



        et_update = view.findViewById(R.id.et_update);
        et_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and posts the update from the form's current contents.
                Update_method();
            }
        });

        et_cancel = view.findViewById(R.id.et_cancel);
        et_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel removes this dialog and returns to the parent-info screen.
                cancelUpload();
            }
        });

        // Built here so that it uses Global.student_id as it stands when the view is created;
        // every new view sends a fresh load.
        GET_STUDENT_EDIT = Global.url + "ManageStudents/StudentGetById?StudentId=" + Global.student_id + "&Dummy=0";
        Log.i(TAG, "url"+ GET_STUDENT_EDIT);
        // Sent after every widget above has been found, because the response handler writes to
        // them.
        GET_STUDENT_EDIT_JSON();
        return view;
    }

    /**
     * Toggles the soft keyboard, removes this dialog, then shows a fresh Stu_parent_info in the
     * content frame. This is used by the close icon, Cancel and after a successful update.
     */
    private void cancelUpload() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // The removal and the replacement are two separate commits on the fragment manager; the
        // replacement puts a newly created Stu_parent_info into content_frame.
        getFragmentManager().beginTransaction().remove(Student_editInfo_Dialog.this).commit();

        Stu_parent_info fr = new Stu_parent_info();
        FragmentManager manage = getFragmentManager();
        manage.beginTransaction()
                .replace(R.id.content_frame, fr).commit();
    }

    private void GET_STUDENT_EDIT_JSON(){

        // A GET with no body; the empty getParams override below adds no form fields, so the
        // student id travels only in the query string.
        CustomRequest request = new CustomRequest(Request.Method.GET,
                GET_STUDENT_EDIT,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject_) {
                        JSONArray jsonObjectData2 = null;
                        try {
                            // Every element of StudentDetails is read into the same fields, so if
                            // several are present, the last one's values are the ones shown.
                            jsonObjectData2 = jsonObject_.getJSONArray("StudentDetails");
                            for (int i = 0 ; i < jsonObjectData2.length(); i++){
                                JSONObject data_o = jsonObjectData2.getJSONObject(i);
                                student_id = data_o.getString("STUDENT_ID");
                                admission_no = data_o.getString("ADMISSION_NUMBER");
                                studname = data_o.getString("STUDENT_FNAME");
                                birthplace = data_o.getString("STUDENT_BIRTHPLACE");
                                religion = data_o.getString("STUDENT_RELIGION");
                                nationality = data_o.getString("STUDENT_NATIONALITY");
                                mothertongue = data_o.getString("STUDENT_MOTHERTONGUE");
                                caste = data_o.getString("STUDENT_CASTE");
                                latststudied = data_o.getString("STUDENT_LAST_STUDIED");
                                padderss = data_o.getString("STUDENT_PADDRESS");
                                // caddress has no box in the form but is sent back by
                                // Update_method, so its "null" text is blanked here rather than at
                                // display time.
                                caddress = data_o.getString("STUDENT_CADDRESS").replace("null", "");
                                fathername = data_o.getString("STUDENT_FATHER_NAME");
                                mothername = data_o.getString("STUDENT_MOTHER_NAME");
                                fatheroccupation = data_o.getString("STUDENT_FATHER_OCCUPATION");
                                fatherqualification = data_o.getString("STUDENT_FATHER_QUALIFICATION");
                                motheroccupation = data_o.getString("STUDENT_MOTHER_OCCUPATION");
                                motherqualification = data_o.getString("STUDENT_MOTHER_QUALIFICATION");
                                phonenumber = data_o.getString("STUDENT_PHONE_NUMBER");
                                guardianname = data_o.getString("STUDENT_GUARDIAN_NAME");
                                guardiennumber = data_o.getString("STUDENT_GUARDIAN_NUMBER");
                                studemail = data_o.getString("STUDENT_EMAIL_ID");
                                dob = data_o.getString("STUDENT_DOB");
                                admission_date = data_o.getString("ADMISSION_DATE");
                                gender  = data_o.getString("STUDENT_GENDER");
                                bloodgroup = data_o.getString("STUDENT_BLOODGROUP");

                            }

                            // Only the part before "T" goes to the Global formatter; the raw dob
                            // and admission_date stay in the fields for the date pickers to start
                            // from.
                            String dobText = Global.parseDateToddMMyyyy(dob.split("T")[0]);
                            et_dob.setText(dobText);

                            String admissionDateText = Global.parseDateToddMMyyyy(admission_date.split("T")[0]);
                            et_admissiondate.setText(admissionDateText);


                            // replace("null","") removes every occurrence of "null", which blanks
                            // fields that getString returns as the text "null" for a JSON null.
                            et_admissionno.setText(admission_no.replace("null",""));
                            et_stdname.setText(studname.replace("null",""));
                            et_nationality.setText(nationality.replace("null",""));
                            et_mothertongue.setText(mothertongue.replace("null",""));
                            et_birthplace.setText(birthplace.replace("null",""));
                            et_caste.setText(caste.replace("null",""));
                            et_laststudied.setText(latststudied.replace("null",""));

                            et_mothername.setText(mothername.replace("null",""));
                            et_motheroccupation.setText(motheroccupation.replace("null",""));
                            et_motherquali.setText(motherqualification.replace("null",""));

                            et_fathername.setText(fathername.replace("null",""));
                            et_fatherquali.setText(fatherqualification.replace("null",""));
                            et_fatheroccupation.setText(fatheroccupation.replace("null",""));

                            et_guardianname.setText(guardianname.replace("null",""));
                            et_guardiannumber.setText(guardiennumber.replace("null",""));

                            et_padderess.setText(padderss.replace("null",""));
                            et_religion.setText(religion.replace("null",""));
                            et_phonenumber.setText(phonenumber.replace("null",""));
                            et_studemail.setText(studemail.replace("null",""));

                            // The current gender comes first so the spinner starts on it
                            String genderList;
                            // Gender is stored as "0" for male and "1" for female; any other
                            // value, including an empty or missing one read as text, is listed as
                            // Other.
                            if (gender.equals("0")){
                                genderList = "Male~Male~Female~Other~";
                            }else if (gender.equals("1")){
                                genderList = "Female~Male~Female~Other~";
                            }else {
                                genderList = "Other~Male~Female~Other~";
                            }

                            // Four labels result; position 0 repeats the current gender, so the
                            // spinner opens on it without a setSelection call.
                            gender_ = genderList.split("~");

                            if (bloodgroup.equals("O+") || bloodgroup.equals("O-")|| bloodgroup.equals("B+")
                                    || bloodgroup.equals("B-") || bloodgroup.equals("A+") || bloodgroup.equals("A-")
                                    || bloodgroup.equals("AB+") || bloodgroup.equals("AB-") ){

                            }else {}

                            // The blood listener reads bgrp by position, so this array and the
                            // adapter built from it must hold the same entries in the same order.
                            bgrp = "O+~O-~B+~B-~A+~A-~AB+~AB-~A1B-".split("~");

                            // The response can arrive after the fragment has left its activity;
                            // returning here skips building adapters without a context.
                            if (getActivity() == null) {
                                return;
                            }
                            // Setting new adapters discards the empty ones made in onCreateView,
                            // and the listeners attached there stay in place.
                            et_gender.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, gender_));
                            et_blood.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, bgrp));
                            // indexOf returns -1 for a blood group not in bgrp, and Math.max turns
                            // that into position 0, the first entry; a loaded "AB-" selects
                            // position 7.
                            et_blood.setSelection(Math.max(0, java.util.Arrays.asList(bgrp).indexOf(bloodgroup)));

                        } catch (JSONException e) {
                            // Also reached when a key is missing or StudentDetails is not an
                            // array; boxes already filled before the failure keep their text.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error can arrive after the dialog has closed, so the toast is shown
                        // only while an activity is attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Left empty, because a GET carries no form body here.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(request);

    }

    /**
     * These widgets are found in onCreateView like the other boxes; they are declared here, but
     * their position in the class does not matter in Java.
     */
    EditText et_phonenumber,et_guardiannumber,et_studemail,et_religion;
    /**
     * Sends the form as a JSON body. Gender and blood group come from the last spinner selections,
     * not from the loaded values. STUDENT_CADDRESS, which the form does not show, is sent as loaded.
     */
    private void Update_method(){
        // Both dates are read back from their labels, so a date loaded from the server and one
        // picked in a dialog go through the same Global.parseDateToddMMyyyy2 conversion.
        String adate12 = Global.parseDateToddMMyyyy2(et_dob.getText().toString());
        String adate11 = Global.parseDateToddMMyyyy2(et_admissiondate.getText().toString());

        // The update goes to a different endpoint from the load and carries STUDENT_ID in the
        // body, not in the URL.
        String URL_ = Global.url + "StudentSet/StudentSetById";
        // Each value sent is logged under its request key, in the same order as the map below.
        Log.i(TAG, "STUDENT_ID "+student_id);
        Log.i(TAG, "ADMISSION_NUMBER "+et_admissionno.getText().toString());
        Log.i(TAG, "ADMISSION_DATE "+adate11);
        Log.i(TAG, "Blood "+type_strblood);
        Log.i(TAG, "gender "+type_str);

        Log.i(TAG, "STUDENT_FNAME "+et_stdname.getText().toString());
        Log.i(TAG, "STUDENT_DOB "+adate12);
        Log.i(TAG, "STUDENT_BIRTHPLACE "+et_birthplace.getText().toString());
        Log.i(TAG, "STUDENT_NATIONALITY "+et_nationality.getText().toString());
        Log.i(TAG, "STUDENT_MOTHERTONGUE "+et_mothertongue.getText().toString());

        Log.i(TAG, "STUDENT_RELIGION "+et_religion.getText().toString());
        Log.i(TAG, "STUDENT_CASTE "+et_caste.getText().toString());
        Log.i(TAG, "STUDENT_LAST_STUDIED "+et_laststudied.getText().toString());
        Log.i(TAG, "STUDENT_PADDRESS "+et_padderess.getText().toString());
        Log.i(TAG, "STUDENT_CADDRESS "+caddress);


        Log.i(TAG, "STUDENT_FATHER_NAME "+et_fathername.getText().toString());
        Log.i(TAG, "STUDENT_FATHER_QUALIFICATION "+et_fatherquali.getText().toString());
        Log.i(TAG, "STUDENT_FATHER_OCCUPATION "+et_fatheroccupation.getText().toString());


        Log.i(TAG, "STUDENT_MOTHER_NAME "+et_mothername.getText().toString());
        Log.i(TAG, "STUDENT_MOTHER_QUALIFICATION "+et_motherquali.getText().toString());
        Log.i(TAG, "STUDENT_MOTHER_OCCUPATION "+et_motheroccupation.getText().toString());

        Log.i(TAG, "STUDENT_PHONE_NUMBER "+et_phonenumber.getText().toString());
        Log.i(TAG, "STUDENT_GUARDIAN_NAME "+et_guardianname.getText().toString());
        Log.i(TAG, "STUDENT_EMAIL_ID "+et_studemail.getText().toString());
        Log.i(TAG, "STUDENT_GUARDIAN_NUMBER "+et_guardiannumber.getText().toString());

        // The keys match the names read in the load response, so a value that is loaded and saved
        // back untouched keeps its key.
        Map<String,String> parms = new HashMap<>();
        // student_id is the value from the last load response, not the id from Global used to
        // build the GET URL.
        parms.put("STUDENT_ID",student_id);
        parms.put("ADMISSION_NUMBER",et_admissionno.getText().toString());
        parms.put("ADMISSION_DATE",adate11);
        parms.put("STUDENT_FNAME",et_stdname.getText().toString());
        parms.put("STUDENT_GENDER",type_str);
        parms.put("STUDENT_DOB", adate12);
        parms.put("STUDENT_BLOODGROUP",type_strblood);

        parms.put("STUDENT_BIRTHPLACE", et_birthplace.getText().toString());
        parms.put("STUDENT_NATIONALITY",et_nationality.getText().toString());
        parms.put("STUDENT_MOTHERTONGUE", et_mothertongue.getText().toString());
        parms.put("STUDENT_RELIGION", et_religion.getText().toString());
        parms.put("STUDENT_CASTE", et_caste.getText().toString());
        parms.put("STUDENT_LAST_STUDIED",et_laststudied.getText().toString());
        parms.put("STUDENT_PADDRESS",et_padderess.getText().toString());
        parms.put("STUDENT_CADDRESS",caddress);

        parms.put("STUDENT_FATHER_NAME",et_fathername.getText().toString());
        parms.put("STUDENT_FATHER_QUALIFICATION",et_fatherquali.getText().toString());
        parms.put("STUDENT_FATHER_OCCUPATION", et_fatheroccupation.getText().toString());

        parms.put("STUDENT_MOTHER_NAME",et_mothername.getText().toString());
        parms.put("STUDENT_MOTHER_QUALIFICATION",et_motherquali.getText().toString());
        parms.put("STUDENT_MOTHER_OCCUPATION",et_motheroccupation.getText().toString());

        parms.put("STUDENT_PHONE_NUMBER",et_phonenumber.getText().toString());
        parms.put("STUDENT_GUARDIAN_NAME",et_guardianname.getText().toString());
        parms.put("STUDENT_EMAIL_ID",et_studemail.getText().toString());
        parms.put("STUDENT_GUARDIAN_NUMBER",et_guardiannumber.getText().toString());

        // new JSONObject(parms) turns the map into the request body with every value as a string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_, new JSONObject(parms), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only SUCCESS closes the dialog; on EXIST or ERROR it stays open with the
                    // user's edits, and any other RESULT value does nothing.
                    String status = jsonObject.getString("RESULT");
                    if (status.equals("SUCCESS")){
                        Toast.makeText(getActivity(),"Updated Successfully",Toast.LENGTH_SHORT).show();
                        cancelUpload();
                    }else if(status.equals("EXIST")){
                        // EXIST refers to the admission number, so changing that box and pressing
                        // Update again sends a new request.
                        Toast.makeText(getActivity(),"Admission Number Already Exist",Toast.LENGTH_SHORT).show();
                    }else if(status.equals("ERROR")){
                        Toast.makeText(getActivity(),"Student Updation Failed",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Reached when the reply has no RESULT key.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same guard as the load error handler, because the reply can arrive after the
                // dialog has been removed.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // Sets the JSON content type explicitly for the POST body.
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }};

        addtoRequestQueue(request);

    }

    /**
     * The two overloads apply the same settings: tag TAG, a 60000 ms timeout and 0 retries, so
     * each request is tried once and fails after 60 seconds without a reply.
     */
    private void addtoRequestQueue(JsonObjectRequest request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }
    /**
     * Same settings for the CustomRequest used by the load.
     */
    private void addtoRequestQueue(CustomRequest request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Creates the queue on first use from the current activity and then keeps it in mRequestQueue,
     * so the load and the update share one queue for this fragment.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
}
