/*
 * Reuses the scheduling form it extends, prefilled with one existing meeting's fields. Its save
 * goes to OnlineVideo/ZoomUpdate for that meeting's Z_MEETING_ID. The values come in through the
 * constructor, are written to the saved state, and are read back in onCreate. A recreated
 * fragment, built with the no-argument constructor, therefore gets the same fields and save_url
 * back.
 */
package info.regin.yesenglishstaff.adminmodule.zoom_online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.regin.yesenglishstaff.login.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The scheduling form filled with one meeting of the list, saving the same keys to ZoomUpdate for
 * that meeting. The year and class are preselected once their lists arrive.
 */
public class UpdateZoomLIst extends CreateZoomAdd {

    /**
     * Meeting fields as the list passed them. They fill the form's inputs and choose the spinner
     * and status positions.
     */
    String Z_MEETING_ID, ACCADEMIC_ID, CLASS_ID, MEETING_TITLE, MEETING_ID, MEETING_PASSWORD, MEETING_LINK, MEETING_STATR_DATE, MEETING_STATUS;

    /**
     * Used when the system recreates the fragment; the fields then come from the saved state in
     * onCreate.
     */
    public UpdateZoomLIst() {
    }

    public UpdateZoomLIst(String zmeetingid, String accid, String classid, String title, String meetingid, String password,
                          String link, String startdate, String meetingstatus) {
        Z_MEETING_ID = zmeetingid;
        ACCADEMIC_ID = accid;
        CLASS_ID = classid;
        MEETING_TITLE = title;
        MEETING_ID = meetingid;
        MEETING_PASSWORD = password;
        MEETING_LINK = link;
        MEETING_STATR_DATE = startdate;
        MEETING_STATUS = meetingstatus;
        // Replaces the form's save target, so the inherited save goes to the update endpoint with
        // this meeting's id.
        save_url = Global.url + "OnlineVideo/ZoomUpdate?ZmeetingId=" + zmeetingid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation; a fresh fragment keeps the values its constructor set.
        if (savedInstanceState != null) {
            Z_MEETING_ID = savedInstanceState.getString("Z_MEETING_ID");
            ACCADEMIC_ID = savedInstanceState.getString("ACCADEMIC_ID");
            CLASS_ID = savedInstanceState.getString("CLASS_ID");
            MEETING_TITLE = savedInstanceState.getString("MEETING_TITLE");
            MEETING_ID = savedInstanceState.getString("MEETING_ID");
            MEETING_PASSWORD = savedInstanceState.getString("MEETING_PASSWORD");
            MEETING_LINK = savedInstanceState.getString("MEETING_LINK");
            MEETING_STATR_DATE = savedInstanceState.getString("MEETING_STATR_DATE");
            MEETING_STATUS = savedInstanceState.getString("MEETING_STATUS");
            save_url = Global.url + "OnlineVideo/ZoomUpdate?ZmeetingId=" + Z_MEETING_ID;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Z_MEETING_ID", Z_MEETING_ID);
        outState.putString("ACCADEMIC_ID", ACCADEMIC_ID);
        outState.putString("CLASS_ID", CLASS_ID);
        outState.putString("MEETING_TITLE", MEETING_TITLE);
        outState.putString("MEETING_ID", MEETING_ID);
        outState.putString("MEETING_PASSWORD", MEETING_PASSWORD);
        outState.putString("MEETING_LINK", MEETING_LINK);
        outState.putString("MEETING_STATR_DATE", MEETING_STATR_DATE);
        outState.putString("MEETING_STATUS", MEETING_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflator, container, savedInstanceState);
        toolbar.setTitle("Update Zoom Schedule");
        input_meeting_name.setText(MEETING_TITLE);
        input_meeting_id.setText(MEETING_ID);
        input_meeting_password.setText(MEETING_PASSWORD);
        input_meeting_link.setText(MEETING_LINK);
        // The list gives "yyyy-MM-ddTHH:mm:ss"; the form shows and saves "dd/MMM/yyyy".
        try {
            // split("T")[0] keeps only the date part before reformatting. A value that does not
            // parse leaves join_date as the parent form set it.
            join_date.setText(new SimpleDateFormat("dd/MMM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(MEETING_STATR_DATE.split("T")[0])));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "Publish" (position 0) saves "1", "Unpublish" (position 1) saves "0".
        status.setSelection(MEETING_STATUS.equals("0") ? 1 : 0);
        return v;
    }

    @Override
    void spinnersFilled() {
        // Scans every entry, so the last match wins. With no match the spinner keeps its current
        // position. The class loop below works the same way against cid.
        for (int s = 0; s < aidd.length; s++) {
            if (ACCADEMIC_ID.equals(aidd[s])) {
                academic.setSelection(s);
            }
        }
        for (int s = 0; s < cid.length; s++) {
            if (CLASS_ID.equals(cid[s])) {
                selectclass.setSelection(s);
            }
        }
    }
}
