/*
 * Robolectric tests that drive the admin Dashboard's student and conveyor screens against a test
 * server started before each test. Each test checks both what the screen shows and the rows stored
 * on the server. Screens are opened through drawer(), answers are awaited with waitFor or
 * waitForToast, and the main looper is idled wherever a spinner pick, a date pick or a transaction
 * posts its work. The Global ids are set before each test and the picked student id is cleared
 * after it, because the screens read them as shared static state. The data used: Anu Mathew is
 * student 101 and Rahul Nair is 102, both in I A (class 11) of 2020-2021 (year 6). Joel Thomas is
 * in I A of 2019-2020. II A is class 21 and 2021-2022 is year 7.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.rows;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.Student_editInfo_Dialog;
import info.regin.yesenglishstaff.adminmodule.manage_Student.Add_Student;
import info.regin.yesenglishstaff.adminmodule.manage_Student.Add_conveyors;
import info.regin.yesenglishstaff.adminmodule.manage_Student.PromoteSelected_Student;
import info.regin.yesenglishstaff.adminmodule.manage_Student.Stu_parent_info;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The admin module's student and conveyor management, each screen opened from its drawer entry:
 * add a student or a conveyor, the conveyor list, promotion, the parent info search with its edit
 * dialog, Student Info Edit and the guardian update.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageStudentTest {

    /**
     * Its store is read and edited directly, to check what the screens saved or to seed values
     * before a screen loads.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        Global.Admin_id = "1";
        Global.staff_id = "1";
        // Starts null so that only a student picked in this test sets it; the parent info tap sets
        // it to 101.
        Global.student_id = null;
    }

    @After
    public void forgetStudent() {
        // Cleared so that a student picked in one test cannot reach the next one through the
        // static field.
        Global.student_id = null;
    }

    /** An admin Dashboard, its home loaded, with the drawer entry picked, as a user picks it. */
    private static Dashboard drawer(int itemId, String title) {
        Dashboard dashboard = Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.Dashboard.class).setup().get();
        // Waiting for the home's text to fill lets its first request finish before the drawer
        // entry replaces the home.
        waitFor("the home", () -> text(dashboard.getWindow().getDecorView(), R.id.text2).length() > 0);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        // Idling runs the fragment transaction and its posted work, so the title is set before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, dashboard.getSupportActionBar().getTitle());
        return dashboard;
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        // Calendar.set keeps the current time of day; only the date is read by the pickers.
        Calendar day = Calendar.getInstance();
        day.set(year, month, dayOfMonth);
        return day;
    }

    /** Picks the day in the field's date picker; the picker's button answers on the main looper. */
    private static void pickDate(View field, Calendar day) {
        // The shared picker helper sets the date; the idle afterwards delivers the button's posted
        // answer to the field.
        OnlineExamTest.pickDate(field, day);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row a second after the last touch, as a user does: sooner, the gesture reads as a double tap. */
    private static void tap(View root, int listId, int row) {
        // tapLater waits about a second after the last touch, because a quicker second tap would
        // be read as a double tap.
        Screens.tapLater(Screens.list(root, listId), row);
    }

    private static Fragment screen(Dashboard dashboard) {
        // The fragment currently in the content frame, that is, the screen the drawer opened.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<Map<String, Object>> enrolments(String studentId) {
        // A student has one Students row per enrolment, so promotion adds rows here and the tests
        // count them.
        return server.store.rows("Students", row -> studentId.equals(row.get("STUDENT_ID")));
    }

    private Map<String, Object> details(String studentId) {
        return server.store.find("StudentDetails", "STUDENT_ID", studentId);
    }

    // Add Student

    private static void fillStudent(View root, String admissionNumber) {
        // Fills every field the save checks. Clearing any one of them afterwards makes the save
        // refuse with "fill all the data".
        type(root, R.id.admission_no, admissionNumber);
        type(root, R.id.mstud_name, "Kiran Joseph");
        type(root, R.id.mguardian_name, "Joseph Mathew");
        type(root, R.id.mguardian_num, "9847000201");
        pickDate(root.findViewById(R.id.mstud_dob), day(2015, Calendar.MARCH, 5));
    }

    @Test
    public void addStudentStoresItOnceAndSendsNothingWithAFieldEmpty() {
        Dashboard dashboard = drawer(R.id.nav_add_student, "Add Student");
        View root = dashboard.getWindow().getDecorView();
        select(root, R.id.mstud_year, "2020-2021");
        select(root, R.id.mstud_class, "II A");
        select(root, R.id.m_gender, "Female");
        // Idling lets the spinner selection listeners run before the text fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        fillStudent(root, "ADM2001");
        root.findViewById(R.id.mstud_save).performClick();
        waitForToast("Student Added Successfully");
        Map<String, Object> added = server.store.find("Students", "ADMISSION_NUMBER", "ADM2001");
        // II A of 2020-2021 is stored as CLASS_ID 21 and ACCADEMIC_ID 6, with roll number 1.
        assertEquals(Arrays.asList("Kiran Joseph", "21", "6", "1", "Joseph Mathew", "9847000201"),
                Arrays.asList(added.get("STUDENT_FNAME"), added.get("CLASS_ID"), added.get("ACCADEMIC_ID"),
                        added.get("STUDENT_ROLL_NUMBER"), added.get("STUDENT_GUARDIAN_NAME"), added.get("STUDENT_GUARDIAN_NUMBER")));
        Map<String, Object> details = details(String.valueOf(added.get("STUDENT_ID")));
        // The picked 5 March 2015 is stored as an ISO date-time at midnight.
        assertEquals("2015-03-05T00:00:00", details.get("STUDENT_DOB"));
        assertEquals("Female", details.get("STUDENT_GENDER"));
        // The form clears after a successful save, which is why the fields are filled again below.
        assertEquals("", text(root, R.id.admission_no));

        // Reset so the next wait cannot be met by the earlier success toast.
        ShadowToast.reset();
        fillStudent(root, "ADM2001");
        root.findViewById(R.id.mstud_save).performClick();
        waitForToast("This Student Already Exist");
        // Still one row, because the repeated admission number was refused.
        assertEquals(1, server.store.rows("Students", row -> "ADM2001".equals(row.get("ADMISSION_NUMBER"))).size());

        fillStudent(root, "ADM2002");
        type(root, R.id.mguardian_num, "");
        // Screens.queued counts the requests added while the click runs. Zero means the empty
        // guardian number stopped the save before anything was sent.
        assertEquals(0, Screens.queued(((Add_Student) screen(dashboard)).getRequestQueue(),
                () -> root.findViewById(R.id.mstud_save).performClick()));
        assertEquals("fill all the data", ShadowToast.getTextOfLatestToast());
    }

    // Add Conveyor

    private static void fillConveyor(View root) {
        type(root, R.id.convey_vechno, "KL-07-GH-3456");
        type(root, R.id.convey_drivername, "Shibu Varghese");
        type(root, R.id.convey_mobile, "9744000004");
        type(root, R.id.convey_address, "Varghese House, Kottayam");
    }

    @Test
    public void addConveyorStoresItOnThePickedStudent() {
        Dashboard dashboard = drawer(R.id.nav_add_conveyor, "Add Conveyor");
        View root = dashboard.getWindow().getDecorView();
        // The student spinner fills only after the screen's first year-and-class chain has
        // answered.
        waitFor("the first chain's students", () -> ((Spinner) root.findViewById(R.id.convey_stud)).getCount() > 0);
        RequestQueue queue = ((Add_conveyors) screen(dashboard)).getRequestQueue();
        // Each year or class pick reloads the spinners below it, so each pick is let settle on the
        // queue before the next one.
        Screens.settled(queue, () -> select(root, R.id.convey_year, "2020-2021"));
        Screens.settled(queue, () -> select(root, R.id.convey_class, "I A"));
        select(root, R.id.convey_stud, "Rahul Nair");
        shadowOf(Looper.getMainLooper()).idle();
        fillConveyor(root);
        root.findViewById(R.id.convey_save).performClick();
        waitForToast("Successfully Added");
        Map<String, Object> added = server.store.find("Conveyors", "CONVEYORS_MOBILE", "9744000004");
        // Rahul Nair is student 102, and I A of 2020-2021 gives class 11 and year 6.
        assertEquals(Arrays.asList("102", "11", "6", "Shibu Varghese", "KL-07-GH-3456", "Varghese House, Kottayam"),
                Arrays.asList(added.get("STUDENT_ID"), added.get("CLASS_ID"), added.get("ACCADEMIC_ID"),
                        added.get("CONVEYORS_NAME"), added.get("CONVEYORS_VEHICLE_NO"), added.get("CONVEYORS_ADDRESS")));

        fillConveyor(root);
        type(root, R.id.convey_address, "");
        // An empty address must stop the save with no request and only the warning toast.
        assertEquals(0, Screens.queued(((Add_conveyors) screen(dashboard)).getRequestQueue(),
                () -> root.findViewById(R.id.convey_save).performClick()));
        assertEquals("fill all the data", ShadowToast.getTextOfLatestToast());
    }

    // Conveyor List

    private static List<String> conveyors(Dashboard dashboard) {
        return rows(dashboard.getWindow().getDecorView(), R.id.recyclerview_conveyor, R.id.input1, R.id.input2, R.id.input3, R.id.input4);
    }

    /** Taps the row and waits for the dialog to hold the conveyor's stored details. */
    private static Dialog openConveyor(Dashboard dashboard, int row, String mobile) {
        tap(dashboard.getWindow().getDecorView(), R.id.recyclerview_conveyor, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's fields fill from a request, so the test waits for the expected mobile
        // before editing.
        waitFor("the conveyor's details", () -> text(dialog.getWindow().getDecorView(), R.id.con_edit_mobile).equals(mobile));
        return dialog;
    }

    @Test
    public void conveyorListUpdatesAndDeletes() {
        Dashboard dashboard = drawer(R.id.nav_conveyor_list, "Conveyor List");
        // The list opens on I A with the seeded conveyors, each row joined as vehicle / driver /
        // mobile / student.
        waitFor("the conveyors of I A", () -> conveyors(dashboard).equals(Arrays.asList(
                "Vehicle No : KL-07-AB-1234 / Driver : Sajan Kurian / 9744000001 / Anu Mathew",
                "Vehicle No : KL-07-EF-9012 / Driver : Joby Antony / 9744000003 / Joel Thomas")));

        Dialog dialog = openConveyor(dashboard, 0, "9744000001");
        View root = dialog.getWindow().getDecorView();
        // The edit icon reveals the editable fields, which are hidden until then.
        root.findViewById(R.id.image_edit).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit2).getVisibility());
        type(root, R.id.con_edit_mobile, "9744000011");
        root.findViewById(R.id.con_edit_update).performClick();
        waitForToast("Updated Successfully");
        // Only the mobile changes; the driver name and the student stay as seeded.
        Map<String, Object> stored = server.store.find("Conveyors", "CONVEYORS_ID", "1");
        assertEquals("9744000011", stored.get("CONVEYORS_MOBILE"));
        assertEquals("Sajan Kurian", stored.get("CONVEYORS_NAME"));
        assertEquals("101", stored.get("STUDENT_ID"));
        // After the update the list reloads, and its first row carries the new number.
        waitFor("the list to show the new mobile", () -> conveyors(dashboard).get(0).contains("9744000011"));

        Dialog again = openConveyor(dashboard, 1, "9744000003");
        again.findViewById(R.id.image_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to Delete?", shadowOf(confirm).getMessage().toString());
        // Confirming deletes conveyor 3, the second row, which is Joel Thomas's; its success toast
        // text is the one asserted below.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the conveyor to be gone", () -> conveyors(dashboard).size() == 1);
        assertNull(server.store.find("Conveyors", "CONVEYORS_ID", "3"));
        assertEquals("Student Deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    // Promote Students

    private static List<String> promotable(Dashboard dashboard) {
        // Rows of the promotion list as name / class / year.
        return rows(dashboard.getWindow().getDecorView(), R.id.rv_proselect_student, R.id.input1, R.id.input2, R.id.input3);
    }

    /** Ticks the rows, opens the promotion, picks the year and class and promotes. */
    private static void promote(Dashboard dashboard, String year, String className, int... rows) {
        RecyclerView list = Screens.list(dashboard, R.id.rv_proselect_student);
        for (int row : rows) {
            // The input4 view of each given row is the tick that selects that student.
            list.getChildAt(row).findViewById(R.id.input4).performClick();
        }
        dashboard.findViewById(R.id.enter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The promotion dialog lists exactly the ticked students.
        assertEquals(rows.length, Screens.list(root, R.id.rv_promotselect).getChildCount());
        select(root, R.id.select_year, year);
        select(root, R.id.select_class, className);
        // Idling lets the class spinner settle on the picked class before the promotion is sent.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.pro_enter).performClick();
    }

    private boolean enrolled(String studentId, String accademicId, String classId) {
        return enrolments(studentId).stream().anyMatch(row -> accademicId.equals(row.get("ACCADEMIC_ID")) && classId.equals(row.get("CLASS_ID")));
    }

    @Test
    public void promoteEnrolsTheTickedStudentsAndUpdatesThemAgain() {
        Dashboard dashboard = drawer(R.id.nav_promote_students, "Promote Selected Student");
        // The screen opens on I A of 2019-2020, where only Joel Thomas is enrolled.
        waitFor("I A of 2019-2020", () -> promotable(dashboard).equals(Arrays.asList("Joel Thomas / I A / 2019-2020")));
        select(dashboard, R.id.pro_select_year, "2020-2021");
        waitFor("I A of 2020-2021", () -> promotable(dashboard).equals(Arrays.asList(
                "Anu Mathew / I A / 2020-2021", "Rahul Nair / I A / 2020-2021")));

        // With nothing ticked, the enter button sends nothing and only warns.
        assertEquals(0, Screens.queued(((PromoteSelected_Student) screen(dashboard)).getRequestQueue(),
                () -> dashboard.findViewById(R.id.enter).performClick()));
        assertEquals("Select Atleast one student. ", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Two ticked students send two requests, and each answer shows one toast.
        promote(dashboard, "2021-2022", "II A", 0, 1);
        waitFor("an answer for each", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Students Promoted Successfully", ShadowToast.getTextOfLatestToast());
        // 2021-2022 and II A give year 7 and class 21. Anu's old enrolment (6, 11) stays, so
        // promotion adds a row rather than moving one.
        assertTrue(enrolled("101", "7", "21") && enrolled("102", "7", "21"));
        assertTrue(enrolled("101", "6", "11"));

        // Each answer reloads the list: it shows the class again once the first reload is in.
        waitFor("the list again", () -> promotable(dashboard).containsAll(Arrays.asList(
                "Anu Mathew / I A / 2020-2021", "Rahul Nair / I A / 2020-2021")));
        ShadowToast.reset();
        // Promoting the same students to the same year and class again updates their rows rather
        // than adding more.
        promote(dashboard, "2021-2022", "II A", 0, 1);
        waitFor("an answer for each", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Students Promotion Updated", ShadowToast.getTextOfLatestToast());
        // Anu still has exactly two enrolments: 2020-2021 and 2021-2022.
        assertEquals(2, enrolments("101").size());
    }

    // Student Parent Info and the edit dialog

    /** Searches the students of I A in 2020-2021 whose name holds the text. */
    private static void search(Dashboard dashboard, String name) {
        View root = dashboard.getWindow().getDecorView();
        select(root, R.id.stuparent_year, "2020-2021");
        select(root, R.id.stuparent_class, "I A");
        // Idling lets the class spinner settle before the name is typed and the search is sent.
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.stuparent_name, name);
        root.findViewById(R.id.studparnt_save).performClick();
    }

    private static List<String> found(Dashboard dashboard) {
        return rows(dashboard.getWindow().getDecorView(), R.id.rview_studparent, R.id.input1, R.id.input2, R.id.input3,
                R.id.input4, R.id.input5);
    }

    /**
     * Anu's search row as the list shows it, with its label prefixes.
     */
    private static final String ANU = "Anu Mathew / Parent name : Mathew Joseph / I A / Contact : 9847000101 / Gender : Female";

    /** Searches Anu, taps her and gives the detail dialog. */
    private static Dialog anu(Dashboard dashboard) {
        search(dashboard, "anu");
        // A search for "anu" must match Anu Mathew alone.
        waitFor("Anu found", () -> found(dashboard).equals(Arrays.asList(ANU)));
        tap(dashboard.getWindow().getDecorView(), R.id.rview_studparent, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void studentParentInfoSearchesShowsAndDrops() {
        Dashboard dashboard = drawer(R.id.nav_student_parent_info, "Student Parent Info");
        // An empty name matches the whole class, so both I A students of 2020-2021 are listed.
        search(dashboard, "");
        waitFor("I A of 2020-2021", () -> found(dashboard).equals(Arrays.asList(ANU,
                "Rahul Nair / Parent name : Suresh Nair / I A / Contact : 9847000102 / Gender : Male")));

        View details = anu(dashboard).getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        // input8 is left out of the checked fields.
        for (int id : new int[]{R.id.input1, R.id.input2, R.id.input3, R.id.input4, R.id.input5, R.id.input6, R.id.input7,
                R.id.input9, R.id.input10}) {
            shown.add(text(details, id));
        }
        // The birth date is shown as 12-May-2014, not in the stored ISO form.
        assertEquals(Arrays.asList("ADM1001", "1", "Anu Mathew", "I A", "Female", "Mathew Joseph", "Rose Mathew",
                "9847000101", "12-May-2014"), shown);
        // Tapping a student records its id in the shared static field.
        assertEquals("101", Global.student_id);

        details.findViewById(R.id.image_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to Delete?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Student Deleted successfully");
        waitFor("Anu no longer found", () -> found(dashboard).isEmpty());
        // Deleting removes Anu's I A enrolment of 2020-2021; only Rahul's row is left there.
        assertFalse(enrolled("101", "6", "11"));
        assertEquals(1, server.store.rows("Students", row -> "6".equals(row.get("ACCADEMIC_ID")) && "11".equals(row.get("CLASS_ID"))).size());
    }

    /** The stored values of Anu's record a name and birth date edit must leave as they were. */
    private List<Object> anuUnchanged() {
        // Reads enrolment fields from Anu's first Students row and personal fields from her
        // StudentDetails row.
        Map<String, Object> enrolment = enrolments("101").get(0);
        Map<String, Object> details = details("101");
        return Arrays.asList(enrolment.get("ADMISSION_NUMBER"), enrolment.get("STUDENT_GUARDIAN_NAME"),
                enrolment.get("STUDENT_GUARDIAN_NUMBER"), enrolment.get("STUDENT_FATHER_NAME"), enrolment.get("STUDENT_PHONE_NUMBER"),
                details.get("STUDENT_GENDER"), details.get("STUDENT_MOTHER_NAME"), details.get("STUDENT_BLOODGROUP"), details.get("STUDENT_CADDRESS"));
    }

    /**
     * In the edit form of Anu (blood group B+): another's admission number is refused; a new name
     * and birth date are stored, the rest of her record as it was.
     */
    private void editAnu(View form, List<Object> unchanged) {
        // The form fills from a request, so the test waits for both the name and the date.
        waitFor("Anu's record in the form", () -> text(form, R.id.et_stdname).equals("Anu Mathew")
                && text(form, R.id.et_dob).equals("12-May-2014"));
        shadowOf(Looper.getMainLooper()).idle();
        // ADM1002 is Rahul's admission number, so the update is refused and Anu keeps ADM1001.
        type(form, R.id.et_admissiono, "ADM1002");
        form.findViewById(R.id.et_update).performClick();
        waitForToast("Admission Number Already Exist");
        assertEquals("ADM1001", enrolments("101").get(0).get("ADMISSION_NUMBER"));

        // Reset so the success wait cannot be met by the refusal toast.
        ShadowToast.reset();
        type(form, R.id.et_admissiono, "ADM1001");
        type(form, R.id.et_stdname, "Anu Mathew K");
        // Stored as 2014-06-01T00:00:00.
        pickDate(form.findViewById(R.id.et_dob), day(2014, Calendar.JUNE, 1));
        form.findViewById(R.id.et_update).performClick();
        waitForToast("Updated Successfully");
        assertEquals("Anu Mathew K", enrolments("101").get(0).get("STUDENT_FNAME"));
        assertEquals("2014-06-01T00:00:00", details("101").get("STUDENT_DOB"));
        // Every field outside the name and birth date is still as it was before the edit.
        assertEquals(unchanged, anuUnchanged());
    }

    /** Anu's edit dialog, opened from her details. */
    private static Student_editInfo_Dialog editDialog(Dashboard dashboard) {
        anu(dashboard).findViewById(R.id.image_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a fragment found by its tag, not by the latest-dialog shadow.
        return (Student_editInfo_Dialog) dashboard.getSupportFragmentManager().findFragmentByTag(Student_editInfo_Dialog.TAG);
    }

    @Test
    public void editDialogCancelsAndStoresANewNameAndBirthDate() {
        // The blood group is set before loading so that the unchanged check covers a value the
        // update must carry back, not only an empty one.
        server.store.find("StudentDetails", "STUDENT_ID", "101").put("STUDENT_BLOODGROUP", "B+");
        List<Object> unchanged = anuUnchanged();
        Dashboard dashboard = drawer(R.id.nav_student_parent_info, "Student Parent Info");
        editDialog(dashboard).getView().findViewById(R.id.et_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the dialog and leaves the parent info list on screen.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag(Student_editInfo_Dialog.TAG));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Stu_parent_info);

        editAnu(editDialog(dashboard).getView(), unchanged);
        shadowOf(Looper.getMainLooper()).idle();
        // A successful update closes the dialog as well.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag(Student_editInfo_Dialog.TAG));
    }

    @Test
    public void studentInfoEditStoresANewNameAndBirthDate() {
        server.store.find("StudentDetails", "STUDENT_ID", "101").put("STUDENT_BLOODGROUP", "B+");
        List<Object> unchanged = anuUnchanged();
        // On its first opening this entry shows the parent info list under that title. Once Anu is
        // picked, which sets Global.student_id, and her details are closed, the same entry opens
        // the edit form titled Student Info Edit.
        Dashboard first = drawer(R.id.nav_student_info_edit, "Student Parent Info");
        anu(first).findViewById(R.id.image_close).performClick();
        Dashboard dashboard = drawer(R.id.nav_student_info_edit, "Student Info Edit");
        editAnu(dashboard.getWindow().getDecorView(), unchanged);
    }

    // Student Guardian Info

    private static List<String> guardians(Dashboard dashboard) {
        // Rows of the guardian list as admission number / student / guardian / guardian number.
        return rows(dashboard.getWindow().getDecorView(), R.id.recyclerview_guardian, R.id.input1, R.id.input3, R.id.input5, R.id.input6);
    }

    /** Taps the row, types the admission number and guardian number, and updates. */
    private static void editGuardian(Dashboard dashboard, int row, String admissionNumber, String number) {
        tap(dashboard.getWindow().getDecorView(), R.id.recyclerview_guardian, row);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(root, R.id.guardian_admissionno, admissionNumber);
        type(root, R.id.guardian_number, number);
        root.findViewById(R.id.guardian_update).performClick();
    }

    @Test
    public void guardianUpdateStoresTheNewNumber() {
        Dashboard dashboard = drawer(R.id.nav_student_guardian_info, "Student Guardian Info");
        waitFor("I A of 2019-2020", () -> guardians(dashboard).equals(Arrays.asList(
                "Admission No : ADM1004 / Joel Thomas / Thomas P / 9847000104")));
        select(dashboard, R.id.year1, "2020-2021");
        // Changing the year reloads the list with the two I A students of 2020-2021.
        waitFor("I A of 2020-2021", () -> guardians(dashboard).size() == 2);

        // Row 1 is Rahul Nair (102); his own admission number goes with the new guardian number.
        editGuardian(dashboard, 1, "ADM1002", "9847000222");
        waitForToast("Updated Successfully");
        assertEquals("9847000222", enrolments("102").get(0).get("STUDENT_GUARDIAN_NUMBER"));
        waitFor("the list to show it", () -> guardians(dashboard).get(1).equals(
                "Admission No : ADM1002 / Rahul Nair / Suresh Nair / 9847000222"));

        ShadowToast.reset();
        editGuardian(dashboard, 1, "ADM1001", "9847000333");
        // ADM1001 is Anu's admission number, so this update fails.
        waitForToast("Failed to Update,try again");
        assertEquals("ADM1002", enrolments("102").get(0).get("ADMISSION_NUMBER"));
        // Both of Rahul's stored values keep the first update's results.
        assertEquals("9847000222", enrolments("102").get(0).get("STUDENT_GUARDIAN_NUMBER"));
    }

    /** The edit dialog closed before Anu's record has come: the record then comes, and the parent info stays open. */
    @Test
    public void editDialogClosedBeforeTheRecordComes() {
        Dashboard dashboard = drawer(R.id.nav_student_parent_info, "Student Parent Info");
        // The server holds back the record request, so the dialog is still waiting when it is
        // cancelled.
        server.hold("ManageStudents/StudentGetById");
        Student_editInfo_Dialog dialog = editDialog(dashboard);
        dialog.getView().findViewById(R.id.et_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag(Student_editInfo_Dialog.TAG));
        AtomicBoolean finished = new AtomicBoolean();
        // Registered before the release, so the finish event cannot pass unseen.
        dialog.mRequestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.set(true);
            }
        });
        server.release("ManageStudents/StudentGetById");
        // Once the held answer has been delivered, the screen must still be the parent info list.
        waitFor("the record to come", finished::get);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Stu_parent_info);
    }

    @Test
    public void promotingTwoStudentsAtOnceListsEachOnce() {
        Dashboard dashboard = drawer(R.id.nav_promote_students, "Promote Selected Student");
        waitFor("I A of 2019-2020", () -> promotable(dashboard).equals(Arrays.asList("Joel Thomas / I A / 2019-2020")));
        select(dashboard, R.id.pro_select_year, "2020-2021");
        List<String> shown = Arrays.asList("Anu Mathew / I A / 2020-2021", "Rahul Nair / I A / 2020-2021");
        waitFor("I A of 2020-2021", () -> promotable(dashboard).equals(shown));
        RequestQueue queue = ((PromoteSelected_Student) screen(dashboard)).getRequestQueue();
        // Both answers come in together, so the two reloads they start overlap.
        Screens.settled(queue, Screens.together(queue, 2, () -> promote(dashboard, "2021-2022", "II A", 0, 1)));
        assertEquals(shown, promotable(dashboard));
    }

    @Test
    public void conveyorListOpensOnADeviceWithoutMobileData() {
        Dashboard dashboard = Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.Dashboard.class).setup().get();
        waitFor("the home", () -> text(dashboard.getWindow().getDecorView(), R.id.text2).length() > 0);
        // Mobile data is turned off only after the home has loaded, so only the conveyor list's
        // requests run without it.
        Screens.wifiOnly();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_conveyor_list));
        shadowOf(Looper.getMainLooper()).idle();
        // The list still loads both I A conveyors without mobile data.
        waitFor("the conveyors of I A", () -> conveyors(dashboard).size() == 2);
    }
}
