/*
 * Reuses the PTA add form for editing. After the parent's onCreate builds the views, this fills
 * them from the row's extras and loads the member's photo. It overrides the three hooks, so the
 * parent's Save_method posts the edited form, with the member's id, photo name and status added,
 * to the update endpoint.
 */
package info.regin.yesenglishstaff.adminmodule.manage_pta;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.Map;

/**
 * The PTA form filled from the row Manage_PTA hands over as extras; Save posts it to
 * Pta/UpdatePta with the member's id, photo name and status as they came.
 */
public class Update_PTA extends Add_PTA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the views filled below already exist.
        super.onCreate(savedInstanceState);
        toolbar.setTitle("Update PTA Member");

        Intent intent = getIntent();
        et_name.setText(intent.getStringExtra("PTA_MEMBER_NAME"));
        // The role code maps back to a spinner position by subtracting 1, so "3" selects
        // Secretary. The false skips the selection animation.
        et_role.setSelection(Integer.parseInt(intent.getStringExtra("PTA_MEMBER_ROLE")) - 1, false);
        et_phoneno.setText(intent.getStringExtra("PTA_MEMBER_MOBILE"));
        et_email.setText(intent.getStringExtra("PTA_MEMBER_EMAIL"));
        et_address.setText(intent.getStringExtra("PTA_MEMBER_ADDRESS"));

        // With an empty photo name, the view keeps the image its layout gives it.
        if (!intent.getStringExtra("PTA_MEMBER_IMAGE").equals("")) {
            Glide.with(this)
                    .load(Global.event_url + "/Photos/PtaMemberImage/" + intent.getStringExtra("PTA_MEMBER_IMAGE"))
                    .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.round_account_button_with_user_inside))
                    .into(imgProfile);
            // Replaces the view's color filter with a transparent one, so the loaded photo is not
            // tinted.
            imgProfile.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    @Override
    Map<String, String> formParams() {
        // Starts from the parent's map, then replaces its fixed status "1" with the member's own
        // and adds the id and image name. These are read from the intent again at each save.
        Map<String, String> params = super.formParams();
        params.put("PTA_MEMBER_ID", getIntent().getStringExtra("PTA_MEMBER_ID"));
        params.put("PTA_MEMBER_IMAGE", getIntent().getStringExtra("PTA_MEMBER_IMAGE"));
        params.put("PTA_MEMBER_STATUS", getIntent().getStringExtra("PTA_MEMBER_STATUS"));
        return params;
    }

    @Override
    String saveUrl() {
        return Global.url + "Pta/UpdatePta";
    }

    @Override
    String successText() {
        return "Updated Successfully";
    }
}
