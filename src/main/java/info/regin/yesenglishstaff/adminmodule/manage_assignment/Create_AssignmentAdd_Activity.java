/*
 * Opens the assignment update form in create mode. Before the parent's onCreate runs, it rewrites
 * the launching intent to blank every field, set status "1" and a 09:00–17:00 window for today,
 * and points saving at the add endpoint.
 */
package info.regin.yesenglishstaff.adminmodule.manage_assignment;

import android.content.Intent;
import android.os.Bundle;

import info.regin.yesenglishstaff.login.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The assignment form, empty, for a new assignment (the lists' fab): published, from 09:00 to
 * 17:00 today. Save posts it to Assignment/AssignmentAdd with the files attached.
 */
public class Create_AssignmentAdd_Activity extends Create_AssignmentUpdate_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        Intent intent = getIntent();
        // Each key is overwritten with an empty string, so values left in the intent by whatever
        // started this screen never prefill the new assignment.
        for (String key : new String[]{"ASSIGNMENT_ID", "ACCADEMIC_ID", "CLASS_ID", "SUBJECT_ID", "ASSIGNMENT_NAME",
                "ASSIGNMENT_DESCRIPTION", "ASSIGNMENT_OUTOFF_MARK", "ASSIGNMENT_FILE", "TOTAL_SUBMIT", "TOTAL_STUDENT"}) {
            intent.putExtra(key, "");
        }
        intent.putExtra("STATUS", "1");
        // Today comes from the device clock in the "yyyy-MM-dd" format above, joined to the time
        // with "T", like the server's date-time strings.
        intent.putExtra("START_DATE", today + "T09:00:00");
        intent.putExtra("END_DATE", today + "T17:00:00");
        // Set before super.onCreate, so anything the parent reads during its setup already sees
        // the add endpoint and text.
        Save_url = Global.url + "Assignment/AssignmentAdd";
        Saved_text = "Assignment Created Successfully";
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Create Assignment");
    }
}
