/*
 * Collects a new staff member's details and posts them as one JSON object. onCreate binds the
 * twenty or so fields, builds the gender spinner and makes both date fields open a picker.
 * Save_method checks the required fields, builds the body from formParams and sends it to saveUrl,
 * then acts on RESULT. showGender, showDate, formParams, saveUrl and successText are
 * package-visible, so a subclass can refill the form and change what is sent and where. The date
 * text fields are the only store of the picked dates, and they are converted back at save time.
 */
package info.regin.yesenglishstaff.adminmodule.manage_staff;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new staff member, started by the fab of Manage_StaffList. Gender and dates are kept
 * as Student_editInfo_Dialog keeps them: gender "0" Male, "1" Female, "2" Other; dates shown as
 * "dd-MMM-yyyy" and sent as "yyyy-MM-dd". Save posts the form as JSON to Staff/AddStaff.
 */
public class Add_Staff extends AppCompatActivity {

    /**
     * Tag put on the save request.
     */
    String TAG = "Add_Staff";
    RequestQueue mRequestQueue;

    /** Filled by ButterKnife.bind (Add_Staff_ViewBinding, or Update_Staff_ViewBinding for the subclass). */
    ImageView imgProfile;

    Toolbar toolbar;
    /**
     * Free-text fields, each sent exactly as typed under its own key in formParams.
     */
    EditText et_staff_code, et_staff_name, et_nationality, et_mothertongue, et_religion, et_caste;
    EditText et_fathername, et_foccupation, et_mothername, et_jobrole, et_jobdescription, et_experience;
    EditText et_category, et_phoneno, et_email, et_paddress, et_caddress;
    /**
     * Set through pickDate or showDate rather than typed. Their text is what gets sent after
     * conversion.
     */
    TextView et_joindate, et_dob;
    Spinner et_gender;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_add_staff);
        // Fills the annotated views, such as imgProfile, before the lookups by id below.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Staff");
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());

        et_staff_code = findViewById(R.id.et_staff_code);
        et_staff_name = findViewById(R.id.et_staff_name);
        et_gender = findViewById(R.id.et_gender);
        et_joindate = findViewById(R.id.et_joindate);
        et_dob = findViewById(R.id.et_dob);
        et_nationality = findViewById(R.id.et_nationality);
        et_mothertongue = findViewById(R.id.et_mothertongue);
        et_religion = findViewById(R.id.et_religion);
        et_caste = findViewById(R.id.et_caste);
        et_fathername = findViewById(R.id.et_fathername);
        et_foccupation = findViewById(R.id.et_foccupation);
        et_mothername = findViewById(R.id.et_mothername);
        et_jobrole = findViewById(R.id.et_jobrole);
        et_jobdescription = findViewById(R.id.et_jobdescription);
        et_experience = findViewById(R.id.et_experience);
        et_category = findViewById(R.id.et_category);
        et_phoneno = findViewById(R.id.et_phoneno);
        et_email = findViewById(R.id.et_email);
        et_paddress = findViewById(R.id.et_paddress);
        et_caddress = findViewById(R.id.et_caddress);

        // An empty code gives the plain three-choice list, so a new member starts as Male.
        showGender("");
        // Each date field opens a picker on its own date and receives the picked value.
        et_joindate.setOnClickListener(v -> pickDate(et_joindate));
        et_dob.setOnClickListener(v -> pickDate(et_dob));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> Save_method());
    }

    /** The gender spinner: the current gender ("0", "1", "2") first, then Male, Female, Other. */
    void showGender(String gender) {
        String genderList;
        // With a known code, that gender is put before the three choices. The spinner starts at
        // position 0, so it shows preselected: "1" gives Female, Male, Female, Other.
        if (gender.equals("0")) {
            genderList = "Male~Male~Female~Other~";
        } else if (gender.equals("1")) {
            genderList = "Female~Male~Female~Other~";
        } else if (gender.equals("2")) {
            genderList = "Other~Male~Female~Other~";
        } else {
            genderList = "Male~Female~Other~";
        }
        // split drops the trailing empty entry after the last "~", so no blank item appears.
        et_gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderList.split("~")));
    }

    /** The code the server keeps for the chosen gender: "0" Male, "1" Female, "2" anything else. */
    private String genderCode() {
        // Works from the label, so either Female entry gives "1". With nothing selected,
        // String.valueOf gives "null", which falls to "2".
        String chosen = String.valueOf(et_gender.getSelectedItem());
        if (chosen.equals("Male")) {
            return "0";
        } else if (chosen.equals("Female")) {
            return "1";
        }
        return "2";
    }

    /** Shows a server date ("yyyy-MM-dd", or with "T" and a time) in the field as "dd-MMM-yyyy". */
    void showDate(TextView field, String date) {
        // Only the part before "T" is converted, so a value with a time of day shows just its
        // date.
        field.setText(Global.parseDateToddMMyyyy(date.split("T")[0]));
    }

    /** A date picker on the field's date, or today when it holds none; the pick shows as "dd-MMM-yyyy". */
    private void pickDate(final TextView field) {
        Calendar shown = Calendar.getInstance();
        // The shown text is converted back and split as year, month and day. An empty result
        // leaves the picker on today.
        String server = Global.parseDateToddMMyyyy2(field.getText().toString());
        if (!server.isEmpty()) {
            String[] dt = server.split("-");
            // Calendar months count from 0, hence the minus 1.
            shown.set(Integer.parseInt(dt[0]), Integer.parseInt(dt[1]) - 1, Integer.parseInt(dt[2]));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month counts from 0, so 1 is added. The day is not zero-padded, but
                // parsing with "dd-MM-yyyy" accepts that, and formatting pads the day and writes
                // the month's short name.
                String selectedDate = day + "-" + (month + 1) + "-" + year;
                try {
                    Date dt = new SimpleDateFormat("dd-MM-yyyy").parse(selectedDate);
                    field.setText(new SimpleDateFormat("dd-MMM-yyyy").format(dt));
                } catch (ParseException e) {
                    // A pick that fails to parse leaves a single space in the field.
                    field.setText(" ");
                }
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    /** The form under the keys of the staff rows. */
    Map<String, String> formParams() {
        // Values go out as typed, with no trimming. Gender is sent as its code and the dates in
        // converted form.
        Map<String, String> params = new HashMap<>();
        params.put("STAFF_CODE", et_staff_code.getText().toString());
        params.put("STAFF_FNAME", et_staff_name.getText().toString());
        params.put("STAFF_GENDER", genderCode());
        // Converted from the field text when the form is saved, so the last date shown is the one
        // sent.
        params.put("STAFF_JOINDATE", Global.parseDateToddMMyyyy2(et_joindate.getText().toString()));
        params.put("STAFF_DOB", Global.parseDateToddMMyyyy2(et_dob.getText().toString()));
        params.put("STAFF_NATIONALITY", et_nationality.getText().toString());
        params.put("STAFF_MOTHERTONGUE", et_mothertongue.getText().toString());
        params.put("STAFF_RELIGION", et_religion.getText().toString());
        params.put("STAFF_CASTE", et_caste.getText().toString());
        params.put("STAFF_FATHER_NAME", et_fathername.getText().toString());
        params.put("STAFF_FATHER_OCCUPATION", et_foccupation.getText().toString());
        params.put("STAFF_MOTHER_NAME", et_mothername.getText().toString());
        params.put("STAFF_JOB_ROLE", et_jobrole.getText().toString());
        params.put("STAFF_JOB_DESCRIPTION", et_jobdescription.getText().toString());
        params.put("STAFF_JOB_EXPERIENCE", et_experience.getText().toString());
        params.put("STAFF_CATEGORY", et_category.getText().toString());
        params.put("STAFF_PHONE_NUMBER", et_phoneno.getText().toString());
        params.put("STAFF_EMAIL_ID", et_email.getText().toString());
        params.put("STAFF_PADDRESS", et_paddress.getText().toString());
        params.put("STAFF_CADDRESS", et_caddress.getText().toString());
        return params;
    }

    /**
     * Save_method reads the endpoint only through this hook.
     */
    String saveUrl() {
        return Global.url + "Staff/AddStaff";
    }

    String successText() {
        return "Staff Added Successfully";
    }

    /** Sends the form unless code, name or mobile is empty; SUCCESS closes the screen. */
    private void Save_method() {
        // Only code, name and mobile are required. Every other field, the dates included, may be
        // blank.
        if (et_staff_code.getText().toString().isEmpty() || et_staff_name.getText().toString().isEmpty()
                || et_phoneno.getText().toString().isEmpty()) {
            Toast.makeText(this, "fill all the data", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each map value becomes a string member of the JSON body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, saveUrl(), new JSONObject(formParams()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("RESULT");
                    if (status.equals("SUCCESS")) {
                        Toast.makeText(Add_Staff.this, successText(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (status.equals("EXIST")) {
                        Toast.makeText(Add_Staff.this, "Staff Code Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Add_Staff.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Add_Staff.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Add_Staff.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        request.setTag(TAG);
        // 60-second timeout with no retries, so the queue never resends the save on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Creates the queue on the first save and reuses it for later ones from this screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
}
