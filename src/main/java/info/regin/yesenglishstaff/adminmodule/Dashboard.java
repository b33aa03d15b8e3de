/*
 * Keeps the staff Dashboard's toolbar, drawer and screen swapping, and changes only its three
 * hooks: the home fragment, the drawer menu and the mapping from drawer item to screen. Because
 * the staff onCreate calls these hooks, the inherited start-up already shows the admin home and
 * menu, and every drawer pick lands in this screenFor. Most ids have the same names as in the
 * staff menu but lead to classes under adminmodule, while a few lead to staff-package screens that
 * both modules share. The screen that the student-edit item opens also depends on the static
 * Global.student_id.
 */
package info.regin.yesenglishstaff.adminmodule;

import androidx.fragment.app.Fragment;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.reports.Student_classwise;
import info.regin.yesenglishstaff.reports.Attendance_summary_choose;
import info.regin.yesenglishstaff.adminmodule.mail.Mail_send_details;
import info.regin.yesenglishstaff.zoom_online.ZoomMeetingScheduledList;

/**
 * The admin module's home. It extends the staff Dashboard, so the staff screens the admin module
 * opens find the Dashboard they cast to; its drawer lists the admin screens.
 */
public class Dashboard extends info.regin.yesenglishstaff.Dashboard {

    @Override
    protected Fragment home() {
        // The unqualified name resolves to the DashBoardFrg in this package, not the staff one. It
        // is shown only on a first start, because the inherited onCreate makes that check.
        return new DashBoardFrg();
    }

    @Override
    protected int drawerMenu() {
        // Passed to inflateMenu by the inherited onCreate in place of the staff menu.
        return R.menu.drawer_admin;
    }

    @Override
    protected Fragment screenFor(int itemId) {
        // Does not call super.screenFor, so an id handled only by the staff version, such as
        // nav_attendance_marking or nav_quick_marking, gives null here and the pick only closes
        // the drawer. Each call builds a new fragment, as in the staff version.
        if (itemId == R.id.nav_staff_substitution) {
            // Unqualified, so it is this package's StaffSubstitution rather than the staff
            // module's.
            return new StaffSubstitution();
        }
        if (itemId == R.id.nav_attendance_summary) {
            // A staff-package screen, shared with the staff Dashboard like
            // ZoomMeetingScheduledList and Manage_Youtube_Video_Details below; it works here
            // because this activity is also a staff Dashboard.
            return new Attendance_summary_choose();
        }
        if (itemId == R.id.nav_student_classwise) {
            // Imported from adminmodule.reports, so this id opens a different class than it does
            // in the staff drawer.
            return new Student_classwise();
        }
        if (itemId == R.id.nav_student_group) {
            return new info.regin.yesenglishstaff.adminmodule.manage_group.StudentToGroup();
        }
        if (itemId == R.id.nav_update_result) {
            return new info.regin.yesenglishstaff.adminmodule.result.Update_result();
        }
        if (itemId == R.id.nav_publish_result) {
            return new info.regin.yesenglishstaff.adminmodule.result.Publish_result();
        }
        // Staff and PTA management have branches only in this mapping.
        if (itemId == R.id.nav_manage_staff) {
            return new info.regin.yesenglishstaff.adminmodule.manage_staff.Manage_StaffList();
        }
        if (itemId == R.id.nav_manage_pta) {
            return new info.regin.yesenglishstaff.adminmodule.manage_pta.Manage_PTA();
        }
        if (itemId == R.id.nav_manage_online_exam) {
            return new info.regin.yesenglishstaff.adminmodule.manage_online_exam.Manage_Exam_Details();
        }
        if (itemId == R.id.nav_sent_notifications) {
            return new Mail_send_details();
        }
        // The exam-centre ids repeat the staff names but build the adminmodule.exam_center
        // classes. nav_send_progress_report_cbse has a branch only here, and the staff ids
        // nav_send_progress_report and nav_mark_register_ce have none.
        if (itemId == R.id.nav_mark_registers) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_registers();
        }
        if (itemId == R.id.nav_mark_registerhs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_registerhs();
        }
        if (itemId == R.id.nav_mark_registersup) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_registersup();
        }
        if (itemId == R.id.nav_mark_register_fraction) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_Register_Fraction();
        }
        if (itemId == R.id.nav_mark_reg_individual) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_reg_individual();
        }
        if (itemId == R.id.nav_mark_reg_individualhs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_reg_individualhs();
        }
        if (itemId == R.id.nav_mark_reg_individualup) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Mark_reg_individualup();
        }
        if (itemId == R.id.nav_send_progress_report_cbse) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Send_Progress_ReportCBSE();
        }
        if (itemId == R.id.nav_send_progress_report_ce) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center.Send_Progress_ReportCE();
        }
        if (itemId == R.id.nav_zoom_meetings) {
            return new ZoomMeetingScheduledList();
        }
        if (itemId == R.id.nav_manage_descriptive_exam) {
            return new info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam.Manage_DExam_Details();
        }
        if (itemId == R.id.nav_manage_assignment) {
            // Managing and creating assignments are two separate items here, and both screens are
            // in adminmodule.manage_assignment.
            return new info.regin.yesenglishstaff.adminmodule.manage_assignment.Manage_Assignment_Details();
        }
        if (itemId == R.id.nav_create_assignment) {
            return new info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_Assignment_add();
        }
        if (itemId == R.id.nav_manage_video) {
            return new info.regin.yesenglishstaff.manage_youtube_video.Manage_Youtube_Video_Details();
        }
        if (itemId == R.id.nav_manage_chapters) {
            return new info.regin.yesenglishstaff.adminmodule.manage_youtube_video.Manage_Subject_Chapter();
        }
        if (itemId == R.id.nav_exam_toppers) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamToppersList();
        }
        if (itemId == R.id.nav_exam_toppers_cbse) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamToppersList_CBSE();
        }
        if (itemId == R.id.nav_exam_toppers_ce) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamToppersList_CE();
        }
        if (itemId == R.id.nav_exam_grade) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamGradeFragment();
        }
        if (itemId == R.id.nav_exam_grade_cbse) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamGradeFragment_CBSE();
        }
        if (itemId == R.id.nav_exam_grade_ce) {
            return new info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade.ExamGradeFragment_CE();
        }
        if (itemId == R.id.nav_progress_card_lp) {
            return new info.regin.yesenglishstaff.adminmodule.ProgressCardNew.ProcessCardFragmentLP();
        }
        if (itemId == R.id.nav_progress_card_hss) {
            return new info.regin.yesenglishstaff.adminmodule.ProgressCardNew.ProcessCardFragment_HSS();
        }
        if (itemId == R.id.nav_progress_card_cbse) {
            return new info.regin.yesenglishstaff.adminmodule.ProgressCardNew.ProgressCardFragment_CBSE();
        }
        if (itemId == R.id.nav_progress_card_ce) {
            return new info.regin.yesenglishstaff.adminmodule.ProgressCardNew.ProgressCardFragment_CE();
        }
        // For the MSPS group this version has an HS mark register, while the staff version has the
        // LP-UP one instead.
        if (itemId == R.id.nav_mark_reg_msps_hs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.Mark_RegisterMSPS_HS();
        }
        if (itemId == R.id.nav_exam_grade_msp_hs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.ExamGradeFragment_MSP_HS();
        }
        if (itemId == R.id.nav_exam_toppers_msp) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.ExamToppersList_MSP();
        }
        if (itemId == R.id.nav_progress_card_msps_hs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.ProgressCardFragment_MSPS_HS();
        }
        if (itemId == R.id.nav_progress_card_msps_lpup) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.ProgressCardFragment_MSPS_LPUP();
        }
        if (itemId == R.id.nav_send_progress_report_msps_hs) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.Send_Progress_ReportMSPS_HS();
        }
        if (itemId == R.id.nav_send_progress_report_msps_lpup) {
            return new info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce.Send_Progress_ReportMSPS_LPUP();
        }
        if (itemId == R.id.nav_sms_templates) {
            // The SMS and regional templates use ids that differ from the staff drawer's
            // nav_message_templates and nav_message_delivery, and those two ids have no branch
            // here.
            return new info.regin.yesenglishstaff.adminmodule.message.Message_templates();
        }
        if (itemId == R.id.nav_sms_delivery) {
            return new info.regin.yesenglishstaff.adminmodule.message.Message_delivery_details();
        }
        if (itemId == R.id.nav_regional_sms_templates) {
            return new info.regin.yesenglishstaff.adminmodule.regionalsms.Message_template_regional();
        }
        if (itemId == R.id.nav_add_student) {
            // The student-management ids are handled only here; the staff mapping has no branch
            // for any of them.
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.Add_Student();
        }
        if (itemId == R.id.nav_add_conveyor) {
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.Add_conveyors();
        }
        if (itemId == R.id.nav_conveyor_list) {
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.Conveyor_list();
        }
        if (itemId == R.id.nav_promote_students) {
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.PromoteSelected_Student();
        }
        if (itemId == R.id.nav_student_parent_info) {
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.Stu_parent_info();
        }
        if (itemId == R.id.nav_student_guardian_info) {
            return new info.regin.yesenglishstaff.adminmodule.manage_Student.Student_Guardian_Update();
        }
        // Global.student_id is static state read at the moment of the pick, so two picks of this
        // same item can open different screens.
        if (itemId == R.id.nav_student_info_edit) {
            // The screen edits the student picked in Student Parent Info: with none picked, that comes first.
            return info.regin.yesenglishstaff.login.Global.student_id == null
                    ? new info.regin.yesenglishstaff.adminmodule.manage_Student.Stu_parent_info()
                    : new info.regin.yesenglishstaff.adminmodule.manage_Student.Student_Info_edit();
        }
        // Voice templates and their delivery report have branches only in this version.
        if (itemId == R.id.nav_voice_messages) {
            return new info.regin.yesenglishstaff.adminmodule.voicemessage.Message_template_voice();
        }
        if (itemId == R.id.nav_voice_delivery) {
            return new info.regin.yesenglishstaff.adminmodule.voicemessage.Message_delivery_voice();
        }
        // Null for every id without a branch; the inherited onNavigationItemSelected then leaves
        // the current screen in place.
        return null;
    }
}
