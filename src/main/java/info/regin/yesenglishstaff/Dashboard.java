/*
 * Hosts one screen at a time in R.id.content_frame and swaps it when a drawer item is picked.
 * onCreate builds the toolbar and drawer, fills the drawer from drawerMenu() and, on a first start
 * only, shows home(). Each later pick goes through onNavigationItemSelected, which asks screenFor
 * for a new fragment and replaces the current one with it. The three protected hooks are what a
 * subclass changes, so the admin Dashboard reuses this layout and wiring with its own home, menu
 * and item mapping. Screens rename the toolbar through setActionBarTitle.
 */
package info.regin.yesenglishstaff;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.attendance.AttendanceMaking;
import info.regin.yesenglishstaff.attendance.NewAttendance_Making;
import info.regin.yesenglishstaff.reports.Attendance_summary_choose;
import info.regin.yesenglishstaff.reports.Student_classwise;
import info.regin.yesenglishstaff.message.Message_delivery_details;
import info.regin.yesenglishstaff.message.Message_templates;
import info.regin.yesenglishstaff.zoom_online.ZoomMeetingScheduledList;

/**
 * The staff module's home: a toolbar, the current screen in R.id.content_frame, and a navigation
 * drawer listing the module's screens that nothing else opens.
 */
public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate so that the item handler can close the drawer after a pick; it is null until
     * onCreate runs.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar; setActionBarTitle and the drawer toggle both
        // depend on this having happened first.
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle puts the menu button on the toolbar and opens or closes the drawer when it is
        // tapped; the two strings describe the open and closed states for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so the button's icon follows the drawer as it slides,
        // whether it is moved by the button or by a swipe.
        drawerLayout.addDrawerListener(toggle);
        // Matches the icon to the drawer's current state, which matters when the activity is
        // recreated with the drawer already open.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The menu comes from the overridable hook, so one layout serves both modules; the item
        // ids it holds are the ones screenFor has to recognise.
        navigationView.inflateMenu(drawerMenu());
        navigationView.setNavigationItemSelectedListener(this);
        // Only on a first start: after recreation the fragment manager restores the screen that
        // was showing, and replacing it here would throw that away and fall back to home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home()).commit();
        }
    }

    /** The module's home, shown at start. */
    protected Fragment home() {
        // Called from inside onCreate, so an override runs before any code a subclass places after
        // its own super.onCreate call.
        return new DashBoardFrg();
    }

    /** The drawer's menu of this module. */
    protected int drawerMenu() {
        return R.menu.drawer_staff;
    }

    /** The screen a drawer item opens, or null. */
    protected Fragment screenFor(int itemId) {
        // Tests the id against each item in turn and builds a new fragment on every call, so
        // picking the screen already shown still replaces it with a fresh instance and loses what
        // was entered. An id matches at most one branch, so the order of the tests does not change
        // the result.
        if (itemId == R.id.nav_staff_substitution) {
            return new StaffSubstitution();
        }
        if (itemId == R.id.nav_attendance_marking) {
            return new AttendanceMaking();
        }
        if (itemId == R.id.nav_quick_marking) {
            return new NewAttendance_Making();
        }
        // Attendance_summary_choose and ZoomMeetingScheduledList are also returned by the admin
        // Dashboard, which extends this class, so the same instances work under either host.
        if (itemId == R.id.nav_attendance_summary) {
            return new Attendance_summary_choose();
        }
        if (itemId == R.id.nav_student_classwise) {
            return new Student_classwise();
        }
        if (itemId == R.id.nav_student_group) {
            return new info.regin.yesenglishstaff.manage_group.StudentToGroup();
        }
        if (itemId == R.id.nav_delete_student_group) {
            return new info.regin.yesenglishstaff.manage_group.DeleteStudentGroup();
        }
        if (itemId == R.id.nav_update_result) {
            return new info.regin.yesenglishstaff.result.Update_result();
        }
        if (itemId == R.id.nav_publish_result) {
            return new info.regin.yesenglishstaff.result.Publish_result();
        }
        if (itemId == R.id.nav_manage_online_exam) {
            return new info.regin.yesenglishstaff.manage_online_exam.Manage_Exam_Details();
        }
        if (itemId == R.id.nav_message_templates) {
            return new Message_templates();
        }
        if (itemId == R.id.nav_message_delivery) {
            return new Message_delivery_details();
        }
        if (itemId == R.id.nav_mark_registers) {
            return new info.regin.yesenglishstaff.exam_center.Mark_registers();
        }
        if (itemId == R.id.nav_mark_registerhs) {
            return new info.regin.yesenglishstaff.exam_center.Mark_registerhs();
        }
        if (itemId == R.id.nav_mark_registersup) {
            return new info.regin.yesenglishstaff.exam_center.Mark_registersup();
        }
        if (itemId == R.id.nav_mark_register_fraction) {
            return new info.regin.yesenglishstaff.exam_center.Mark_Register_Fraction();
        }
        if (itemId == R.id.nav_mark_register_ce) {
            return new info.regin.yesenglishstaff.exam_center.Mark_RegisterCE();
        }
        if (itemId == R.id.nav_mark_reg_individual) {
            return new info.regin.yesenglishstaff.exam_center.Mark_reg_individual();
        }
        if (itemId == R.id.nav_mark_reg_individualhs) {
            return new info.regin.yesenglishstaff.exam_center.Mark_reg_individualhs();
        }
        if (itemId == R.id.nav_mark_reg_individualup) {
            return new info.regin.yesenglishstaff.exam_center.Mark_reg_individualup();
        }
        if (itemId == R.id.nav_send_progress_report) {
            return new info.regin.yesenglishstaff.exam_center.Send_progress_report();
        }
        if (itemId == R.id.nav_send_progress_report_ce) {
            return new info.regin.yesenglishstaff.exam_center.Send_Progress_ReportCE();
        }
        if (itemId == R.id.nav_zoom_meetings) {
            return new ZoomMeetingScheduledList();
        }
        if (itemId == R.id.nav_manage_descriptive_exam) {
            return new info.regin.yesenglishstaff.manage_online_descriptive_exam.Manage_DExam_Details();
        }
        if (itemId == R.id.nav_manage_assignment) {
            return new info.regin.yesenglishstaff.manage_assignment.Manage_Assignment_Details();
        }
        if (itemId == R.id.nav_manage_video) {
            return new info.regin.yesenglishstaff.manage_youtube_video.Manage_Youtube_Video_Details();
        }
        if (itemId == R.id.nav_exam_toppers) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamToppersList();
        }
        if (itemId == R.id.nav_exam_toppers_cbse) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamToppersList_CBSE();
        }
        if (itemId == R.id.nav_exam_toppers_ce) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamToppersList_CE();
        }
        if (itemId == R.id.nav_exam_grade) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeFragment();
        }
        if (itemId == R.id.nav_exam_grade_cbse) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeFragment_CBSE();
        }
        if (itemId == R.id.nav_exam_grade_ce) {
            return new info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeFragment_CE();
        }
        if (itemId == R.id.nav_progress_card_lp) {
            return new info.regin.yesenglishstaff.ProgressCardNew.ProcessCardFragmentLP();
        }
        if (itemId == R.id.nav_progress_card_hss) {
            return new info.regin.yesenglishstaff.ProgressCardNew.ProcessCardFragment_HSS();
        }
        if (itemId == R.id.nav_progress_card_cbse) {
            return new info.regin.yesenglishstaff.ProgressCardNew.ProgressCardFragment_CBSE();
        }
        if (itemId == R.id.nav_progress_card_ce) {
            return new info.regin.yesenglishstaff.ProgressCardNew.ProgressCardFragment_CE();
        }
        if (itemId == R.id.nav_mark_reg_msps_lpup) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.Mark_Register_MSPS_LPUP();
        }
        if (itemId == R.id.nav_exam_grade_msp_hs) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.ExamGradeFragment_MSP_HS();
        }
        if (itemId == R.id.nav_exam_toppers_msp) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.ExamToppersList_MSP();
        }
        if (itemId == R.id.nav_progress_card_msps_hs) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.ProgressCardFragment_MSPS_HS();
        }
        if (itemId == R.id.nav_progress_card_msps_lpup) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.ProgressCardFragment_MSPS_LPUP();
        }
        if (itemId == R.id.nav_send_progress_report_msps_hs) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.Send_Progress_ReportMSPS_HS();
        }
        if (itemId == R.id.nav_send_progress_report_msps_lpup) {
            return new info.regin.yesenglishstaff.exam_center_msps_ce.Send_Progress_ReportMSPS_LPUP();
        }
        // Any id without a branch gives null, including an id that the menu holds but this method
        // does not list, and the caller treats null as no screen change.
        return null;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment screen = screenFor(item.getItemId());
        if (screen != null) {
            // replace removes the fragment now in the frame. No back-stack entry is added, so Back
            // does not return to the previous screen, and commit schedules the change rather than
            // running it at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        }
        // Closes the drawer even when screenFor gave null, so an unmapped item simply dismisses
        // it.
        drawerLayout.closeDrawers();
        // Returning true lets NavigationView show the tapped item as selected, even for an item
        // that opened nothing.
        return true;
    }

    /**
     * Screens call this after casting their activity to Dashboard, to put their own name in the
     * toolbar.
     */
    public void setActionBarTitle(String title) {
        // Works only after onCreate has installed the toolbar as the action bar.
        getSupportActionBar().setTitle(title);
    }
}
