/*
 * Reuses the add-staff form to edit an existing record: the parent builds the screen, then every
 * field is filled from the string extras of the tapped row, and the saved photo is loaded over the
 * placeholder. On Save, the parent's form fields go out to the update endpoint rather than the
 * create one. Three values copied unchanged from the extras go with them. The extras are read both
 * when the screen opens and again when it saves, so they must stay present for the activity's
 * whole life.
 */
package info.regin.yesenglishstaff.adminmodule.manage_staff;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.Map;

/**
 * The staff form filled from the row Manage_StaffList hands over as extras; Save posts it to
 * Staff/UpdateStaff with the row's id, photo name and status as they came.
 */
public class Update_Staff extends Add_Staff {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because every line after it writes into the form's inherited views.
        super.onCreate(savedInstanceState);
        toolbar.setTitle("Update Staff");

        Intent intent = getIntent();
        et_staff_code.setText(intent.getStringExtra("STAFF_CODE"));
        et_staff_name.setText(intent.getStringExtra("STAFF_FNAME"));
        showGender(intent.getStringExtra("STAFF_GENDER"));
        showDate(et_joindate, intent.getStringExtra("STAFF_JOINDATE"));
        showDate(et_dob, intent.getStringExtra("STAFF_DOB"));
        et_nationality.setText(intent.getStringExtra("STAFF_NATIONALITY"));
        et_mothertongue.setText(intent.getStringExtra("STAFF_MOTHERTONGUE"));
        et_religion.setText(intent.getStringExtra("STAFF_RELIGION"));
        et_caste.setText(intent.getStringExtra("STAFF_CASTE"));
        et_fathername.setText(intent.getStringExtra("STAFF_FATHER_NAME"));
        et_foccupation.setText(intent.getStringExtra("STAFF_FATHER_OCCUPATION"));
        et_mothername.setText(intent.getStringExtra("STAFF_MOTHER_NAME"));
        et_jobrole.setText(intent.getStringExtra("STAFF_JOB_ROLE"));
        et_jobdescription.setText(intent.getStringExtra("STAFF_JOB_DESCRIPTION"));
        et_experience.setText(intent.getStringExtra("STAFF_JOB_EXPERIENCE"));
        et_category.setText(intent.getStringExtra("STAFF_CATEGORY"));
        et_phoneno.setText(intent.getStringExtra("STAFF_PHONE_NUMBER"));
        et_email.setText(intent.getStringExtra("STAFF_EMAIL_ID"));
        et_paddress.setText(intent.getStringExtra("STAFF_PADDRESS"));
        et_caddress.setText(intent.getStringExtra("STAFF_CADDRESS"));

        // An empty photo name leaves the placeholder in place. Otherwise the name is appended to
        // the photo folder, so "a.jpg" loads from event_url/Photos/StaffImage/a.jpg.
        if (!intent.getStringExtra("STAFF_IMAGE").equals("")) {
            Glide.with(this)
                    .load(Global.event_url + "/Photos/StaffImage/" + intent.getStringExtra("STAFF_IMAGE"))
                    .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.round_account_button_with_user_inside))
                    .into(imgProfile);
            // A transparent filter leaves the loaded photo's own colours untouched.
            imgProfile.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    @Override
    Map<String, String> formParams() {
        // The extra keys are put after the form's own, so they replace any same-named entries the
        // base map already holds.
        Map<String, String> params = super.formParams();
        params.put("STAFF_ID", getIntent().getStringExtra("STAFF_ID"));
        params.put("STAFF_IMAGE", getIntent().getStringExtra("STAFF_IMAGE"));
        params.put("STAFF_STATUS", getIntent().getStringExtra("STAFF_STATUS"));
        return params;
    }

    @Override
    String saveUrl() {
        return Global.url + "Staff/UpdateStaff";
    }

    @Override
    String successText() {
        return "Updated Successfully";
    }
}
