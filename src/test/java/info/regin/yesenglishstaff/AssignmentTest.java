/*
 * Robolectric tests that drive the staff and admin homework screens end to end against the
 * SchoolServer that TestServer.start gives each test. They check both what the screens show and
 * the rows and files the server stored. Most scenarios are private methods taking a Dashboard
 * class, run once per module by a pair of @Test methods. The helpers open screens, hand intents
 * and results between activities as the system would, and run the main looper. server.requests
 * counts sent requests, so an unchanged count proves a form refused to send without contacting the
 * server.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.choose;
import static info.regin.yesenglishstaff.Screens.openFromDrawer;
import static info.regin.yesenglishstaff.Screens.pickDate;
import static info.regin.yesenglishstaff.Screens.refresh;
import static info.regin.yesenglishstaff.Screens.rows;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_AssignmentAdd_Activity;
import info.regin.yesenglishstaff.adminmodule.manage_assignment.Create_AssignmentUpdate_Activity;
import info.regin.yesenglishstaff.login.Global;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Homework and assignments in both modules: the list, creating one with a file, editing,
 * deleting, the report with its files and submissions, verifying a submission, and the admin's
 * quick create.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    /**
     * The admin Dashboard is passed where Class<? extends Dashboard> is expected, so it is a
     * subclass of the staff Dashboard. Scenarios compare against ADMIN to tell the modules apart.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server is made before every test, so each test starts from the same stored data.
        server = TestServer.start();
        // FileProvider keeps the folders of each authority in a static cache, and Robolectric
        // gives each test its own shared-storage folder: the cache is emptied for each test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before get(null) can
        // read it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs every task queued on the main looper, such as delivered network answers and posted
        // UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The assignment list of the module, once its first load (the first year, class and subject)
     * is in, with the year 2020-2021 chosen; the user (admin "1", staff "2") as the login sets it.
     */
    private static Dashboard openList(Class<? extends Dashboard> module) {
        Dashboard dashboard = openFromDrawer(module, module == ADMIN ? "1" : "2", R.id.nav_manage_assignment);
        // The title confirms that the drawer item opened the assignment screen and not another
        // one.
        assertEquals("Manage HW/Assignment", dashboard.getSupportActionBar().getTitle());
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        // The adapter appears only after the first load has answered. Choosing the year after this
        // keeps that first load from replacing the chosen year's list.
        waitFor("the first list", () -> list.getAdapter() != null);
        choose(root(dashboard), R.id.academic, "2020-2021");
        return dashboard;
    }

    private static List<String> assignments(Dashboard dashboard) {
        // Each row is read from five of its views. The description in input2 is not among them and
        // is checked on its own in listsASubjectsAssignments.
        return rows(root(dashboard), R.id.recyclerview, R.id.input1, R.id.input3, R.id.input4, R.id.input5, R.id.input6);
    }

    /**
     * Rows compare by equality against assignments(), so each constant is exactly one rendered
     * row. My School's out-of mark of 10 is the one that verifiesASubmission's marks are checked
     * against.
     */
    private static final String MY_SCHOOL = "My School / Start Date : 10-11-2020 09:00 AM / End Date : 10-11-2020 04:00 PM"
            + " / Out-Off Mark : 10 / Total Submission 1 / 2";
    private static final String FRACTIONS = "Fractions worksheet / Start Date : 12-11-2020 09:00 AM"
            + " / End Date : 13-11-2020 04:00 PM / Out-Off Mark : 20 / Total Submission 0 / 2";

    private static void waitForAssignments(Dashboard dashboard, String... expected) {
        // Waits until the list matches exactly, in order. With no arguments it waits for an empty
        // list, as deletesAnAssignment does.
        waitFor("assignments " + Arrays.toString(expected), () -> assignments(dashboard).equals(Arrays.asList(expected)));
    }

    /** The list with the English assignments of I A in 2020-2021. */
    private static Dashboard englishOfIA(Class<? extends Dashboard> module) {
        Dashboard dashboard = openList(module);
        // The refresh reloads the list for the year just chosen before it is compared.
        refresh(dashboard);
        waitForAssignments(dashboard, MY_SCHOOL);
        return dashboard;
    }

    private static View row(View root, int listId, int row) {
        // getChildAt counts laid-out child views, so row means the index among the rows currently
        // on screen.
        return Screens.list(root, listId).getChildAt(row);
    }

    private static void grantStorage() {
        // Granting storage permissions up front lets the pickers and downloads proceed without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The activity class is resolved by name from the intent's component. setup() takes it
        // through create, start and resume, as a normal launch would.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes a file with the bytes into the shared storage folder (and subfolder) given. */
    private static File write(String folder, String name, byte[] bytes) throws Exception {
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(folder), name);
        // mkdirs creates any missing folders, including subfolders such as Camera under DCIM.
        // Files.write then replaces any file of that name.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The picker the form's button starts for the request code, as the system starts it. */
    private static Activity openPicker(Activity form, int buttonId, int requestCode) throws Exception {
        grantStorage();
        form.findViewById(buttonId).performClick();
        // The button must start the picker for a result with the expected code: 234 for documents
        // and 233 for images.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        Activity picker = start(pick.intent);
        ListView list = picker.findViewById(android.R.id.list);
        // The list is measured and laid out at 480 by 4000 so that every row gets a child view.
        // tick's getChildAt(row) matches the adapter position only while all rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return picker;
    }

    /** The picker's row of the file named. */
    private static int pickerRow(Activity picker, String name) {
        ListView list = picker.findViewById(android.R.id.list);
        for (int row = 0; row < list.getCount(); row++) {
            // Rows are compared by their item value, so the picker's items are file names.
            if (name.equals(list.getItemAtPosition(row))) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the picker's rows of the files named. */
    private static void tick(Activity picker, String... names) {
        ListView list = picker.findViewById(android.R.id.list);
        for (String name : names) {
            int row = pickerRow(picker, name);
            // Clicks the row through performItemClick with its view, position and id, as a real
            // tap does, so the picker's checking and limit logic run.
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        }
    }

    /** Taps the picker's Done and hands its result back to the form, as the system does. */
    private static void done(Activity form, Activity picker) {
        picker.findViewById(android.R.id.button1).performClick();
        // Done must finish the picker. Its result code and intent are then delivered to the form,
        // and idle lets the form handle them.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks a PDF written for the test into Download through the form's document picker; gives its bytes. */
    private static byte[] attachPdf(Activity form, String name) throws Exception {
        // The bytes begin like a PDF and include the name, so each test file differs and
        // assertArrayEquals can tell the uploads apart.
        byte[] bytes = ("%PDF-1.4 " + name).getBytes(StandardCharsets.US_ASCII);
        write(android.os.Environment.DIRECTORY_DOWNLOADS, name, bytes);
        Activity picker = openPicker(form, R.id.upload_docs, 234);
        tick(picker, name);
        done(form, picker);
        return bytes;
    }

    private static void waitForForm(Activity form) {
        // The subject spinner has entries only after the form's first load. idle then lets the
        // default selections settle.
        waitFor("the form's choices", () -> ((Spinner) form.findViewById(R.id.subject_spinner)).getCount() > 0);
        idle();
    }

    private static String today() {
        // Today's date in the same yyyy-MM-dd shape the server stores. It is used with the form's
        // default times when no date is picked.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    // ------------------------------------------------------------------ list

    private void listsASubjectsAssignments(Class<? extends Dashboard> module) {
        Dashboard dashboard = englishOfIA(module);
        // Switching the subject reloads the list, which must then hold only the Mathematics
        // assignment.
        choose(root(dashboard), R.id.subject_spinner, "Mathematics");
        waitForAssignments(dashboard, FRACTIONS);
        assertEquals("Solve the ten sums.", text(row(root(dashboard), R.id.recyclerview, 0), R.id.input2));
    }

    @Test
    public void staffListsASubjectsAssignments() {
        listsASubjectsAssignments(STAFF);
    }

    @Test
    public void adminListsASubjectsAssignments() {
        listsASubjectsAssignments(ADMIN);
    }

    /** A year picked reloads the list; a refresh answered after the pick adds nothing to it. */
    @Test
    public void staffYearPickReloadsTheList() {
        Dashboard dashboard = openList(STAFF);
        waitForAssignments(dashboard, MY_SCHOOL);
        Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // While held, the server keeps AssignmentList answers back until release is called.
        server.hold("Assignment/AssignmentList");
        // Both the refresh and the 2019-2020 reload are sent while the answers are held. The count
        // 2 given to Screens.finishing stands for those two requests.
        Screens.finishing(Screens.queue(screen), 2, () -> {
            refresh(dashboard);
            choose(root(dashboard), R.id.academic, "2019-2020");
            server.release(null);
        });
        // Once both have answered, the list must be empty. 2019-2020 has no assignments, and the
        // refresh's late answer must not add the 2020-2021 rows to it.
        assertEquals(Arrays.asList(), assignments(dashboard));
    }

    // ------------------------------------------------------------------ create

    private void createsAnAssignmentWithAFile(Class<? extends Dashboard> module) throws Exception {
        Dashboard dashboard = openList(module);
        choose(root(dashboard), R.id.subject_spinner, "Mathematics");
        waitForAssignments(dashboard, FRACTIONS);
        dashboard.findViewById(R.id.fab).performClick();
        Intent intent = nextActivity(dashboard);
        assertEquals(Create_AssignmentAdd_Activity.class.getName(), intent.getComponent().getClassName());

        AppCompatActivity form = start(intent);
        assertEquals("Create Assignment", form.getSupportActionBar().getTitle());
        waitForForm(form);
        View view = root(form);
        choose(view, R.id.academic, "2020-2021");
        choose(view, R.id.subject_spinner, "Mathematics");
        type(view, R.id.input_assignment_desc, "Ten sums on decimals.");
        type(view, R.id.input_assignment_outoff_mark, "20");
        // The count is taken before the first Save. An equal count afterwards shows the missing
        // name was caught before any request was sent.
        int sent = server.requests.get();
        form.findViewById(R.id.fab).performClick();
        assertEquals("Give Values to all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());

        type(view, R.id.input_assignment_name, "Decimals");
        byte[] pdf = attachPdf(form, "decimals.pdf");
        form.findViewById(R.id.fab).performClick();
        waitForToast("Assignment Created Successfully");
        assertTrue(form.isFinishing());

        // In the server's data, 2020-2021 is academic id 6, the class is 11 and Mathematics is
        // subject 2.
        Map<String, Object> stored = server.store.find("Assignments", "ASSIGNMENT_NAME", "Decimals");
        assertEquals("6", stored.get("ACCADEMIC_ID"));
        assertEquals("11", stored.get("CLASS_ID"));
        assertEquals("2", stored.get("SUBJECT_ID"));
        assertEquals("1", stored.get("STATUS"));
        // No date or time was picked, so the form sends today from 09:00 to 17:00.
        assertEquals(today() + "T09:00:00", stored.get("START_DATE"));
        assertEquals(today() + "T17:00:00", stored.get("END_DATE"));
        // The file row is found through the new ASSIGNMENT_ID. The bytes stored under
        // AssignmentFile/ must equal the picked file's bytes exactly.
        assertEquals("decimals.pdf", server.store.find("AssignmentFiles", "ASSIGNMENT_ID", stored.get("ASSIGNMENT_ID").toString())
                .get("ASSIGNMENT_FILE"));
        assertArrayEquals(pdf, server.store.file("AssignmentFile/decimals.pdf"));

        refresh(dashboard);
        // The new assignment must come second, after Fractions worksheet, making two rows in all.
        waitFor("the new assignment listed", () -> assignments(dashboard).size() == 2
                && assignments(dashboard).get(1).startsWith("Decimals / Start Date : "));
    }

    @Test
    public void staffCreatesAnAssignmentWithAFile() throws Exception {
        createsAnAssignmentWithAFile(STAFF);
    }

    @Test
    public void adminCreatesAnAssignmentWithAFile() throws Exception {
        createsAnAssignmentWithAFile(ADMIN);
    }

    /** A taken name is refused; the next Save sends the files of its own upload only. */
    @Test
    public void createAfterATakenNameAttachesOnlyTheNewUpload() throws Exception {
        // Admin_id is set directly because this form is built without going through the login.
        Global.Admin_id = "1";
        Activity form = Robolectric.buildActivity(Create_AssignmentAdd_Activity.class, new Intent()).setup().get();
        waitForForm(form);
        View view = root(form);
        choose(view, R.id.academic, "2020-2021");
        choose(view, R.id.subject_spinner, "Mathematics");
        type(view, R.id.input_assignment_name, "Fractions worksheet");
        type(view, R.id.input_assignment_desc, "Ten sums on decimals.");
        type(view, R.id.input_assignment_outoff_mark, "20");
        attachPdf(form, "decimals.pdf");
        form.findViewById(R.id.fab).performClick();
        waitForToast("Assignment Already Existing");
        // Still two assignments means the refused Save stored nothing.
        assertEquals(2, server.store.table("Assignments").size());

        // Only the name changes. The form still holds decimals.pdf from the earlier pick and
        // uploads it again.
        type(view, R.id.input_assignment_name, "Decimals");
        form.findViewById(R.id.fab).performClick();
        waitForToast("Assignment Created Successfully");
        Object id = server.store.find("Assignments", "ASSIGNMENT_NAME", "Decimals").get("ASSIGNMENT_ID");
        List<Object> files = new ArrayList<>();
        // The store is locked while its table is iterated, so the server cannot change it
        // mid-loop.
        synchronized (server.store) {
            for (Map<String, Object> file : server.store.table("AssignmentFiles")) {
                if (file.get("ASSIGNMENT_ID").equals(id)) {
                    files.add(file.get("ASSIGNMENT_FILE"));
                }
            }
        }
        // The first Save's upload already stored decimals.pdf, so the second copy is stored as
        // decimals-2.pdf. A list holding only that name proves the earlier upload was not attached
        // as well.
        assertEquals(Arrays.asList("decimals-2.pdf"), files);
    }

    /** The photo picker lists Pictures and DCIM, ticks the photos already picked and no more than the form allows. */
    @Test
    public void photoPickStopsAtTheFormsLimit() throws Exception {
        Global.Admin_id = "1";
        Activity form = Robolectric.buildActivity(Create_AssignmentAdd_Activity.class, new Intent()).setup().get();
        waitForForm(form);
        attachPdf(form, "decimals.pdf");
        // Nine photos in Pictures plus board.png in DCIM/Camera give ten candidates, one more than
        // the form's limit of nine.
        String[] pages = new String[9];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = "page" + i + ".jpg";
            write(android.os.Environment.DIRECTORY_PICTURES, pages[i], new byte[] {1});
        }
        write(android.os.Environment.DIRECTORY_DCIM, "Camera/board.png", new byte[] {1});

        Activity picker = openPicker(form, R.id.upload_image, 233);
        tick(picker, "board.png");
        done(form, picker);
        // Two rows: the PDF and board.png.
        assertEquals(2, Screens.list(root(form), R.id.upload_recyclerview).getChildCount());

        picker = openPicker(form, R.id.upload_image, 233);
        ListView list = picker.findViewById(android.R.id.list);
        // The picker lists ten files: nine pages from Pictures and board.png from DCIM.
        assertEquals(10, list.getCount());
        assertTrue(list.isItemChecked(pickerRow(picker, "board.png")));
        // board.png is already checked, so page0 to page7 reach nine. Ticking page8 is refused
        // with the toast and leaves it unchecked.
        tick(picker, pages);
        assertEquals("Cannot select more than 9 items", ShadowToast.getTextOfLatestToast());
        assertEquals(9, list.getCheckedItemCount());
        assertFalse(list.isItemChecked(pickerRow(picker, "page8.jpg")));
        done(form, picker);
        // Ten rows: the PDF and nine photos.
        assertEquals(10, Screens.list(root(form), R.id.upload_recyclerview).getChildCount());
    }

    // ------------------------------------------------------------------ edit

    private void editsAnAssignment(Class<? extends Dashboard> module) throws Exception {
        Dashboard dashboard = englishOfIA(module);
        // The edit button on row 0, My School, starts the update form.
        row(root(dashboard), R.id.recyclerview, 0).findViewById(R.id.edit_image).performClick();
        Intent intent = nextActivity(dashboard);
        assertEquals(Create_AssignmentUpdate_Activity.class.getName(), intent.getComponent().getClassName());

        AppCompatActivity form = start(intent);
        View view = root(form);
        assertEquals("Update Assignment", form.getSupportActionBar().getTitle());
        assertEquals("My School", text(view, R.id.input_assignment_name));
        assertEquals("10/Nov/2020", text(view, R.id.start_date));
        assertEquals("09:00 AM", text(view, R.id.start_time));
        assertEquals("04:00 PM", text(view, R.id.end_time));
        // The form loads the assignment's files after opening; My School has two.
        waitFor("its files", () -> rows(view, R.id.recyclerview).size() == 2);
        waitFor("English chosen", () -> "English".equals(((Spinner) form.findViewById(R.id.subject_spinner)).getSelectedItem()));
        idle();

        // Deleting the first file removes file id 1 on the server at once, before any Save.
        row(view, R.id.recyclerview, 0).findViewById(R.id.delete_).performClick();
        waitFor("the file deleted", () -> server.store.find("AssignmentFiles", "ASSIGNMENT_FILE_ID", "1") == null);
        assertEquals(1, rows(view, R.id.recyclerview).size());

        form.findViewById(R.id.end_time_rela).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8:00 AM is earlier than the 9:00 AM start, so Save must refuse without sending a
        // request.
        picker.updateTime(8, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("08:00 AM", text(view, R.id.end_time));
        int sent = server.requests.get();
        form.findViewById(R.id.fab).performClick();
        assertEquals("Opps! Exam End Time Must Greater Than Exam Start Time", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());

        form.findViewById(R.id.end_time_rela).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 4:30 PM is after the start, so the next Save goes through.
        picker.updateTime(16, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(view, R.id.input_assignment_name, "My School Day");
        form.findViewById(R.id.fab).performClick();
        waitForToast("Assignment Updated Successfully");
        assertTrue(form.isFinishing());

        Map<String, Object> stored = server.store.find("Assignments", "ASSIGNMENT_ID", "1");
        assertEquals("My School Day", stored.get("ASSIGNMENT_NAME"));
        // The start date is kept and only the end time changes, to 16:30.
        assertEquals("2020-11-10T09:00:00", stored.get("START_DATE"));
        assertEquals("2020-11-10T16:30:00", stored.get("END_DATE"));
        assertEquals("6", stored.get("ACCADEMIC_ID"));
        assertEquals("1", stored.get("SUBJECT_ID"));
        // Only school.png remains, the file that was not deleted.
        assertEquals("school.png", server.store.find("AssignmentFiles", "ASSIGNMENT_ID", "1").get("ASSIGNMENT_FILE"));
    }

    @Test
    public void staffEditsAnAssignment() throws Exception {
        editsAnAssignment(STAFF);
    }

    @Test
    public void adminEditsAnAssignment() throws Exception {
        editsAnAssignment(ADMIN);
    }

    // ------------------------------------------------------------------ delete

    private void deletesAnAssignment(Class<? extends Dashboard> module) {
        Dashboard dashboard = englishOfIA(module);
        row(root(dashboard), R.id.recyclerview, 0).findViewById(R.id.delete_image).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the delete in the alert.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Assignment Deleted Successfully");
        assertNull(server.store.find("Assignments", "ASSIGNMENT_ID", "1"));
        // With no expected rows, this waits until the reloaded list is empty.
        waitForAssignments(dashboard);
    }

    @Test
    public void staffDeletesAnAssignment() {
        deletesAnAssignment(STAFF);
    }

    @Test
    public void adminDeletesAnAssignment() {
        deletesAnAssignment(ADMIN);
    }

    // ------------------------------------------------------------------ report

    /** The report of My School, opened from its row's Report button. */
    private static AppCompatActivity openReport(Class<? extends Dashboard> module) throws Exception {
        Dashboard dashboard = englishOfIA(module);
        row(root(dashboard), R.id.recyclerview, 0).findViewById(R.id.button_report).performClick();
        // The Report button starts the report activity, which is then launched from the intent it
        // sent.
        AppCompatActivity report = start(nextActivity(dashboard));
        // Waits for the single submission row that the server's data holds.
        waitFor("the submissions", () -> rows(root(report), R.id.recyclerview, R.id.input_student_name).size() == 1);
        return report;
    }

    private void reportsFilesAndSubmissions(Class<? extends Dashboard> module, String folder) throws Exception {
        grantStorage();
        AppCompatActivity report = openReport(module);
        View view = root(report);
        assertEquals("Assignment Report", report.getSupportActionBar().getTitle());
        assertEquals("My School", text(view, R.id.input_exam));
        assertEquals("I A", text(view, R.id.input_class));
        assertEquals("Subject  :  English", text(view, R.id.input_subject));
        assertEquals(Arrays.asList("Anu Mathew / Submitted Date : 10-11-2020 02:20 PM / Total Files :  1"),
                rows(view, R.id.recyclerview, R.id.input_student_name, R.id.input_submitted_date, R.id.input_files));
        // Two file rows: essay-guide.pdf and an image.
        assertEquals(2, Screens.list(view, R.id.recyclerview_report).getChildCount());

        report.findViewById(R.id.button_unsubmitted).performClick();
        Dialog unsubmitted = ShadowDialog.getLatestDialog();
        View dialogView = unsubmitted.getWindow().getDecorView();
        waitFor("those who did not submit", () -> rows(dialogView, R.id.recyclerview_unsubmitted,
                R.id.input_student_name, R.id.input_submitted_date, R.id.input_files)
                .equals(Arrays.asList("Rahul Nair / Guardian Name : Suresh Nair / 9847000102")));
        // The not-found text stays hidden because one student is listed.
        assertEquals(View.GONE, dialogView.findViewById(R.id.notfound_text).getVisibility());
        unsubmitted.findViewById(R.id.buttonclose).performClick();

        // Tapping the PDF row downloads it into folder/Study Material and opens it through a
        // FileProvider URI.
        row(view, R.id.recyclerview_report, 0).performClick();
        Intent open = nextActivity(report);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("info.regin.yesenglishstaff.provider", open.getData().getAuthority());
        // The folder differs by module: Passdaily for staff and Schooldesk for admin.
        assertTrue(open.getData().getPath().endsWith("/" + folder + "/Study Material/essay-guide.pdf"));
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), folder + "/Study Material/essay-guide.pdf");
        // The saved file must equal the bytes the server holds.
        assertArrayEquals(server.store.file("AssignmentFile/essay-guide.pdf"), Files.readAllBytes(saved.toPath()));

        View image = row(view, R.id.recyclerview_report, 1);
        // Only the image row shows relative_view, which opens the slideshow.
        assertEquals(View.VISIBLE, image.findViewById(R.id.relative_view).getVisibility());
        image.findViewById(R.id.relative_view).performClick();
        idle();
        Fragment slideshow = report.getSupportFragmentManager().findFragmentByTag("slideshow");
        assertNotNull(slideshow);
        assertEquals("1 of 1", text(slideshow.getView(), R.id.lbl_count));
    }

    @Test
    public void staffReportsFilesAndSubmissions() throws Exception {
        reportsFilesAndSubmissions(STAFF, "Passdaily");
    }

    @Test
    public void adminReportsFilesAndSubmissions() throws Exception {
        reportsFilesAndSubmissions(ADMIN, "Schooldesk");
    }

    /** A file the server no longer has: the download is said to have failed and nothing is opened. */
    @Test
    public void staffReportsAFileThatIsGone() throws Exception {
        grantStorage();
        // The file row is renamed to a name the server has no bytes for.
        server.store.find("AssignmentFiles", "ASSIGNMENT_FILE", "essay-guide.pdf").put("ASSIGNMENT_FILE", "gone.pdf");
        AppCompatActivity report = openReport(STAFF);
        row(root(report), R.id.recyclerview_report, 0).performClick();
        waitForToast("Download failed");
        // No viewer activity may be started after the failed download.
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ verify

    /** Opens the submission's dialog from the report and waits for its details. */
    private static Dialog openSubmission(AppCompatActivity report) {
        row(root(report), R.id.recyclerview, 0).findViewById(R.id.button_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the submission's details have loaded into the dialog.
        waitFor("the submission's details", () -> text(dialog.getWindow().getDecorView(), R.id.get_student_name).equals("Anu Mathew"));
        return dialog;
    }

    /** Enters the mark, submits and confirms. */
    private static void verify(Dialog dialog, String mark) {
        ((EditText) dialog.findViewById(R.id.input_assignment_mark)).setText(mark);
        dialog.findViewById(R.id.buttonsubmitt).performClick();
        // Submitting asks for confirmation, and the positive button sends the verification.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void verifiesASubmission(Class<? extends Dashboard> module) throws Exception {
        AppCompatActivity report = openReport(module);
        Dialog dialog = openSubmission(report);
        View view = dialog.getWindow().getDecorView();
        assertEquals("Details : My essay is in the photo.", text(view, R.id.get_details));
        assertEquals("Mark :  Mark didn't provide yet", text(view, R.id.get_mark));
        waitFor("the student's file", () -> Screens.list(view, R.id.recycleView).getChildCount() == 1);

        dialog.findViewById(R.id.buttonsubmitt).performClick();
        // With no mark entered, the dialog refuses locally with a toast.
        assertEquals("Enter Mark", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.radio_good).performClick();
        // Choosing the Good radio button fills the comments box with "Good".
        assertEquals("Good", text(view, R.id.input_assignment_comments));
        verify(dialog, "12");
        // 12 is over My School's out-of mark of 10, so verification fails and the stored mark
        // stays null.
        waitForToast("Assignment Verification Failed");
        assertNull(server.store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", "1").get("ASSIGNMENT_MARK"));

        // A fresh dialog is opened from the report for the second attempt.
        dialog = openSubmission(report);
        ((EditText) dialog.findViewById(R.id.input_assignment_comments)).setText("Good, neat work.");
        verify(dialog, "8");
        waitForToast("Assignment Verified Successfully");
        Map<String, Object> stored = server.store.find("AssignmentSubmissions", "ASSIGNMENT_SUBMIT_ID", "1");
        assertEquals("8", stored.get("ASSIGNMENT_MARK"));
        assertEquals("Good, neat work.", stored.get("ASSIGNMENT_REPLY"));
        // A successful verification stores the mark, the reply and status "1".
        assertEquals("1", stored.get("ASSIGNMENT_STUTUS"));

        Dialog reopened = openSubmission(report);
        View again = reopened.getWindow().getDecorView();
        // On reopening, the stored mark is shown against the out-of mark, and the mark field is
        // filled in.
        waitFor("the mark", () -> text(again, R.id.get_mark).equals("Mark :  8 / 10"));
        assertEquals("Reply : Good, neat work.", text(again, R.id.get_reply));
        assertEquals("8", text(again, R.id.input_assignment_mark));
    }

    @Test
    public void staffVerifiesASubmission() throws Exception {
        verifiesASubmission(STAFF);
    }

    @Test
    public void adminVerifiesASubmission() throws Exception {
        verifiesASubmission(ADMIN);
    }

    // ------------------------------------------------------------------ quick create (admin)

    @Test
    public void adminQuickCreatesAnAssignment() {
        // The admin's quick create form opens inside the dashboard, not as a separate activity.
        Dashboard dashboard = openFromDrawer(ADMIN, "1", R.id.nav_create_assignment);
        View view = root(dashboard);
        waitFor("the choices", () -> ((Spinner) view.findViewById(R.id.subject_spinner)).getCount() > 0);
        idle();
        choose(view, R.id.academic, "2020-2021");
        choose(view, R.id.subject_spinner, "Mathematics");
        type(view, R.id.input_assignment_desc, "Learn the words on page 12.");
        type(view, R.id.input_assignment_outoff_mark, "25");
        // Months count from 0, so month 0 is January; the start date shows as 10/Jan/2099.
        pickDate(view, R.id.start_date_rela, 2099, 0, 10);
        pickDate(view, R.id.end_date_rela, 2099, 0, 12);
        assertEquals("10/Jan/2099", text(view, R.id.start_date));
        int sent = server.requests.get();
        view.findViewById(R.id.fab).performClick();
        assertEquals("Give Values to all the fields", ShadowToast.getTextOfLatestToast());
        // No name was given, so the form refuses before sending any request.
        assertEquals(sent, server.requests.get());

        type(view, R.id.input_assignment_name, "Fractions worksheet");
        view.findViewById(R.id.fab).performClick();
        // The duplicate name is refused with this screen's own wording, and the table still has
        // two rows.
        waitForToast("Assignment Already Exist");
        assertEquals(2, server.store.table("Assignments").size());

        type(view, R.id.input_assignment_name, "Spelling test");
        view.findViewById(R.id.fab).performClick();
        waitForToast("Assignment Created Successfully");
        Map<String, Object> stored = server.store.find("Assignments", "ASSIGNMENT_NAME", "Spelling test");
        assertEquals("6", stored.get("ACCADEMIC_ID"));
        assertEquals("11", stored.get("CLASS_ID"));
        assertEquals("2", stored.get("SUBJECT_ID"));
        assertEquals("25", stored.get("ASSIGNMENT_OUTOFF_MARK"));
        // Only dates were picked, so both times are stored as midnight.
        assertEquals("2099-01-10T00:00:00", stored.get("START_DATE"));
        assertEquals("2099-01-12T00:00:00", stored.get("END_DATE"));
        assertEquals("1", stored.get("STATUS"));
        // After creating, the dashboard switches back to the assignment list fragment and does not
        // finish.
        waitFor("the list back", () -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof info.regin.yesenglishstaff.adminmodule.manage_assignment.Manage_Assignment_Details);
        assertFalse(dashboard.isFinishing());
    }
}
