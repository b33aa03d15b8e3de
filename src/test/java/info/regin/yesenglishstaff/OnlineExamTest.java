/*
 * Holds the exam scenarios that the staff and admin dashboards share, written as static methods
 * taking the dashboard class and a Kind, so that OnlineDExamTest can run them against descriptive
 * exams too. It also holds the result, allow and preview scenarios that only MCQ exams use. Each
 * scenario drives the real activities under Robolectric. openList logs in through the drawer, and
 * openEnglishExams narrows the list to I B's English exams of 2021-2022. Forms, dialogs and result
 * screens are then found through the fragment manager, ShadowDialog or the next started intent.
 * Server answers arrive asynchronously, so each step waits on a visible outcome (a toast, an
 * adapter, a row count) before asserting on server.store.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.confirm;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.manage_online_exam.Create_Online_Exam;
import info.regin.yesenglishstaff.manage_online_exam.Online_PreView_Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The online MCQ exams of both modules, each list opened from its drawer: listing, creating,
 * editing, publishing and deleting exams, and an exam's result with its absentees, allowing an
 * attempt again and previewing an attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamTest {

    /**
     * ADMIN is passed wherever a Class<? extends Dashboard> is expected, so the admin Dashboard is
     * a subclass of this Dashboard.
     */
    static final Class<Dashboard> STAFF = Dashboard.class;
    static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN = info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Replaced before every test by startServer. Scenarios receive it as a parameter so that
     * OnlineDExamTest can pass its own server.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Logs in as the module's seeded user, opens the drawer entry and waits for the first list. */
    static Dashboard openList(Class<? extends Dashboard> module, int drawerItem) {
        // The staff module logs in as seeded user "2" and the admin module as "1". The == check
        // works because each module is a single Class object.
        Dashboard dashboard = Screens.openFromDrawer(module, module == STAFF ? "2" : "1", drawerItem);
        // The wait lasts until the list has an adapter, meaning the first load has been bound, so
        // the year and class selections that follow do not race it.
        waitFor("the first list", () -> Screens.list(dashboard, R.id.recyclerview).getAdapter() != null);
        return dashboard;
    }

    /** Picks the class and waits for its subjects (the classes' subjects share names). */
    static void selectClass(View root, String name) {
        Spinner subjects = root.findViewById(R.id.subject_spinner);
        // The old adapter is kept so the wait can demand a different one. Classes share subject
        // names, so checking the items alone could pass on the previous class's subjects.
        Object before = subjects.getAdapter();
        select(root, R.id.selectclass, name);
        waitFor("the subjects of " + name, () -> subjects.getAdapter() != before && subjects.getCount() > 0);
    }

    /** The titles of the list's rows. */
    static List<String> titles(Activity activity) {
        return Screens.rows(activity, R.id.recyclerview, R.id.input1);
    }

    static void waitForTitles(Activity activity, String... expected) {
        // Compares the whole ordered list, so an extra, missing or reordered row keeps the wait
        // going until it times out.
        waitFor("the exams " + Arrays.toString(expected), () -> titles(activity).equals(Arrays.asList(expected)));
    }

    /** The list's row with that title. */
    static View row(Activity activity, String title) {
        RecyclerView list = Screens.list(activity, R.id.recyclerview);
        // Only rows attached to the RecyclerView are searched. A title that is absent or scrolled
        // out of view raises the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.input1).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The exams of one kind, as the seed holds them: in I B of 2021-2022, two English exams (the
     * first published, on "day" from 10:00 to 11:00 AM) and one Mathematics exam; in 2020-2021 one
     * English exam.
     */
    static final class Kind {
        final int drawerItem;
        /**
         * table and prefix address the server table and its columns (prefix + "ID", "NAME",
         * "DESCRIPTION", "DURATION"). first, second, math and otherYear are seeded exam titles.
         * day is an ISO date, and duration is the text the edit form shows.
         */
        final String screenTitle, createTag, table, prefix, first, second, math, otherYear, day, duration;

        Kind(int drawerItem, String screenTitle, String createTag, String table, String prefix,
             String first, String second, String math, String otherYear, String day, String duration) {
            this.drawerItem = drawerItem;
            this.screenTitle = screenTitle;
            this.createTag = createTag;
            this.table = table;
            this.prefix = prefix;
            this.first = first;
            this.second = second;
            this.math = math;
            this.otherYear = otherYear;
            this.day = day;
            this.duration = duration;
        }

        Map<String, Object> stored(SchoolServer server, String id) {
            // Returns the row whose prefix + "ID" equals id. It returns null once that row is
            // deleted, which publishAndDelete checks for.
            return server.store.find(table, prefix + "ID", id);
        }

        /** The day as the list ("dd-MM-yyyy") or the form ("dd/MMM/yyyy") shows it. */
        String shown(String pattern) {
            // Uses an English locale so that month names stay English even when a test changes the
            // default locale. For 2021-08-10, "dd-MM-yyyy" gives 10-08-2021 and "dd/MMM/yyyy"
            // gives 10/Aug/2021.
            return java.time.LocalDate.parse(day).format(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.ENGLISH));
        }
    }

    /**
     * MCQ rows live in OnlineExams, with columns prefixed OEXAM_. Grammar Quiz is the exam whose
     * result and preview are opened below.
     */
    static final Kind MCQ = new Kind(R.id.nav_manage_online_exam, "Manage Exam Details", Create_Online_Exam.TAG, "OnlineExams",
            "OEXAM_", "Grammar Quiz", "Spelling Test", "Fractions Quiz", "Vocabulary Quiz", "2021-08-10", "30");

    /** Opens the list and shows I B's English exams of 2021-2022. */
    static Dashboard openEnglishExams(Class<? extends Dashboard> module, Kind kind) {
        Dashboard dashboard = openList(module, kind.drawerItem);
        // The year is chosen before the class, so the class's subjects are loaded for 2021-2022.
        select(dashboard, R.id.academic, "2021-2022");
        selectClass(dashboard.getWindow().getDecorView(), "I B");
        // The subject the class starts on lists exactly the kind's two English exams, which every
        // scenario relies on as its starting state.
        waitForTitles(dashboard, kind.first, kind.second);
        return dashboard;
    }

    static Dashboard openGrammarExams(Class<? extends Dashboard> module) {
        return openEnglishExams(module, MCQ);
    }

    static void pickDate(View field, Calendar day) {
        field.performClick();
        // Clicking the field shows its date picker, which is then the newest dialog. Pressing the
        // positive button delivers the date to the form's own listener. updateDate takes the same
        // 0-based month that Calendar.MONTH holds.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Uses the 24-hour clock: pickTime(field, 14, 0) picks 2:00 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // List

    static void listShowsTheExamsOfYearClassAndSubject(Class<? extends Dashboard> module, Kind kind) {
        Dashboard dashboard = openEnglishExams(module, kind);
        // The action bar shows the kind's screen title, for example Manage Exam Details for MCQ.
        assertEquals(kind.screenTitle, dashboard.getSupportActionBar().getTitle());
        View first = row(dashboard, kind.first);
        // The first exam runs from 10:00 to 11:00 AM on kind.day, which the list writes in
        // dd-MM-yyyy.
        assertEquals(kind.shown("dd-MM-yyyy") + " 10:00 AM", text(first, R.id.input2));
        assertEquals(kind.shown("dd-MM-yyyy") + " 11:00 AM", text(first, R.id.input3));
        // Mathematics shows only the kind's math exam.
        select(dashboard, R.id.subject_spinner, "Mathematics");
        waitForTitles(dashboard, kind.math);
        // After the year changes, English is picked again explicitly, so the check does not depend
        // on which subject the spinner keeps. The list then holds only otherYear.
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.subject_spinner, "English");
        waitForTitles(dashboard, kind.otherYear);
    }

    @Test
    public void staffListShowsTheExamsOfYearClassAndSubject() {
        listShowsTheExamsOfYearClassAndSubject(STAFF, MCQ);
    }

    @Test
    public void adminListShowsTheExamsOfYearClassAndSubject() {
        listShowsTheExamsOfYearClassAndSubject(ADMIN, MCQ);
    }

    // Create

    /** Opens the create form from the list's button and waits for its years and classes. */
    static View openCreate(Dashboard dashboard, String tag) {
        dashboard.findViewById(R.id.fab).performClick();
        // Running the main looper commits the DialogFragment transaction started by the button, so
        // findFragmentByTag can return the form.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment form = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        View root = form.getView();
        Spinner subjects = root.findViewById(R.id.subject_spinner);
        // A filled subject spinner shows that the form's lookups have been answered, so its year
        // and class selections will take.
        waitFor("the form's subjects", () -> subjects.getCount() > 0);
        return root;
    }

    static void createStoresAndListsTheExam(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Dashboard dashboard = openEnglishExams(module, kind);
        View form = openCreate(dashboard, kind.createTag);
        select(form, R.id.academic, "2021-2022");
        selectClass(form, "I B");
        // The new exam is for Mathematics, so it later appears beside math and leaves the English
        // list unchanged.
        select(form, R.id.subject_spinner, "Mathematics");
        ((EditText) form.findViewById(R.id.input_exam_title)).setText("Decimals");
        ((EditText) form.findViewById(R.id.input_exam_description)).setText("Units 4 and 5");
        // The exam day is always ten days after the test runs, so it never lies in the past.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(form.findViewById(R.id.start_date_rela), day);
        // From 9:30 to 14:00 on that same day, so the end follows the start and the time check
        // passes.
        pickTime(form.findViewById(R.id.start_time_rela), 9, 30);
        pickDate(form.findViewById(R.id.end_date_rela), day);
        pickTime(form.findViewById(R.id.end_time_rela), 14, 0);
        ((EditText) form.findViewById(R.id.input_exam_duration)).setText("45");
        // Unpublish is stored as STATUS 0.
        select(form, R.id.status, "Unpublish");
        // Runs the looper so the spinner's selection is delivered before the form is saved.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.fab).performClick();
        waitFor("the exam to be created", () -> "Exam Created Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The row is found by name because its new id comes from the server.
        Map<String, Object> exam = server.store.find(kind.table, kind.prefix + "NAME", "Decimals");
        // %tF writes the Calendar as yyyy-MM-dd, and adding the picked times gives the stored
        // values, for example 2021-08-20T09:30:00.
        String date = String.format("%tF", day);
        // The expected ids come from the seed: 7 for 2021-2022, 12 for I B and 4 for Mathematics.
        // The edit test below expects 3 for English.
        assertEquals(Arrays.asList(Global.Admin_id, "7", "12", "4", "Units 4 and 5", "45", date + "T09:30:00", date + "T14:00:00", "0"),
                Arrays.asList(exam.get("ADMIN_ID"), exam.get("ACCADEMIC_ID"), exam.get("CLASS_ID"), exam.get("SUBJECT_ID"),
                        exam.get(kind.prefix + "DESCRIPTION"), exam.get(kind.prefix + "DURATION"), exam.get("START_TIME"),
                        exam.get("END_TIME"), exam.get("STATUS")));
        // A new list replaces the old one, and shows the exam once its class and subject are picked.
        waitFor("a new list", () -> Screens.list(dashboard, R.id.recyclerview).getAdapter() != null);
        // English is still the subject the class starts on, so both English exams appear first.
        // Decimals is then listed after the seeded math exam.
        select(dashboard, R.id.academic, "2021-2022");
        selectClass(dashboard.getWindow().getDecorView(), "I B");
        waitForTitles(dashboard, kind.first, kind.second);
        select(dashboard, R.id.subject_spinner, "Mathematics");
        waitForTitles(dashboard, kind.math, "Decimals");
    }

    @Test
    public void staffCreateStoresAndListsTheExam() {
        createStoresAndListsTheExam(STAFF, MCQ, server);
    }

    @Test
    public void adminCreateStoresAndListsTheExam() {
        createStoresAndListsTheExam(ADMIN, MCQ, server);
    }

    /** The create form closed before its years and classes come: their late answer changes nothing. */
    @Test
    public void createClosedBeforeItsListsCome() {
        Dashboard dashboard = openList(STAFF, MCQ.drawerItem);
        // Holds the server's answer to Mark/MarkEntryPageLoad, so that request is still pending
        // when the form is closed.
        server.hold("Mark/MarkEntryPageLoad");
        dashboard.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment form = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(MCQ.createTag);
        // Counts REQUEST_FINISHED events on the form's Volley queue. The count is registered
        // before the close, so the late finish cannot be missed.
        AtomicInteger finished = Screens.count(Screens.queue(form), RequestQueue.RequestEvent.REQUEST_FINISHED);
        form.getView().findViewById(R.id.image_close).performClick();
        confirm();
        // The close button and its confirmation remove the fragment before the held answer is
        // delivered.
        assertFalse(form.isAdded());
        // release(null) lets the held answer through. The wait ends when that request has finished
        // exactly once after the form was removed.
        server.release(null);
        waitFor("the late answer", () -> finished.get() == 1);
    }

    static void createWithoutTitleSendsNothing(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Dashboard dashboard = openEnglishExams(module, kind);
        View form = openCreate(dashboard, kind.createTag);
        // Nothing has been typed, so the form refuses on its field check and sends no request.
        int sent = server.requests.get();
        form.findViewById(R.id.fab).performClick();
        assertEquals("Give Values to all the fields", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());
        // The table still has its four seeded exams: first, second, math and otherYear.
        assertEquals(4, server.store.table(kind.table).size());
    }

    @Test
    public void staffCreateWithoutTitleSendsNothing() {
        createWithoutTitleSendsNothing(STAFF, MCQ, server);
    }

    @Test
    public void adminCreateWithoutTitleSendsNothing() {
        createWithoutTitleSendsNothing(ADMIN, MCQ, server);
    }

    // Edit

    /** Opens the row's edit form and waits until its year, class and subject are those of the exam. */
    static Dialog openEdit(Dashboard dashboard, String title, String subject) {
        row(dashboard, title).findViewById(R.id.edit_image).performClick();
        // The edit dialog is the newest dialog that ShadowDialog saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Spinner subjects = root.findViewById(R.id.subject_spinner);
        // The spinners are filled from server answers after the dialog shows, so the wait lasts
        // until the exam's own subject is selected.
        waitFor("the exam's subject", () -> subjects.getCount() > 0 && subject.equals(subjects.getSelectedItem()));
        return dialog;
    }

    static void editShowsAndStoresTheExam(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Dashboard dashboard = openEnglishExams(module, kind);
        Dialog dialog = openEdit(dashboard, kind.first, "English");
        View form = dialog.getWindow().getDecorView();
        assertEquals(kind.first, text(form, R.id.input_exam_title));
        // The description is read from the store rather than written out, so the same check works
        // for both kinds' seeds.
        Object description = kind.stored(server, "1").get(kind.prefix + "DESCRIPTION");
        assertEquals(description, text(form, R.id.input_exam_description));
        // Dates are shown as dd/MMM/yyyy in the form, for example 10/Aug/2021.
        assertEquals(kind.shown("dd/MMM/yyyy"), text(form, R.id.start_date));
        assertEquals("10:00 AM", text(form, R.id.start_time));
        assertEquals(kind.shown("dd/MMM/yyyy"), text(form, R.id.end_date));
        assertEquals("11:00 AM", text(form, R.id.end_time));
        assertEquals(kind.duration, text(form, R.id.input_exam_duration));
        assertEquals("2021-2022", ((Spinner) form.findViewById(R.id.academic)).getSelectedItem());
        assertEquals("I B", ((Spinner) form.findViewById(R.id.selectclass)).getSelectedItem());
        assertEquals("Published", ((Spinner) form.findViewById(R.id.status)).getSelectedItem());

        ((EditText) form.findViewById(R.id.input_exam_title)).setText("Revised");
        // Only the end time changes, from 11:00 to 11:30 on the same day. START_TIME keeps 10:00,
        // and STATUS keeps 1 for Published.
        pickTime(form.findViewById(R.id.end_time_rela), 11, 30);
        form.findViewById(R.id.fab).performClick();
        waitFor("the exam to be updated", () -> "Exam Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> exam = kind.stored(server, "1");
        // The ids 7, 12 and 3 are the stored year, class and subject (English) of exam 1, so
        // saving kept them.
        assertEquals(Arrays.asList("Revised", description, "7", "12", "3", kind.day + "T10:00:00", kind.day + "T11:30:00", "1"),
                Arrays.asList(exam.get(kind.prefix + "NAME"), exam.get(kind.prefix + "DESCRIPTION"), exam.get("ACCADEMIC_ID"),
                        exam.get("CLASS_ID"), exam.get("SUBJECT_ID"), exam.get("START_TIME"), exam.get("END_TIME"), exam.get("STATUS")));
        // A successful save closes the dialog, and the list reloads with the new title.
        assertTrue(!dialog.isShowing());
        waitForTitles(dashboard, "Revised", kind.second);

        // Reopening the renamed row checks that the edit form loads from the updated list.
        View again = openEdit(dashboard, "Revised", "English").getWindow().getDecorView();
        ((EditText) again.findViewById(R.id.input_exam_description)).setText("Chapters 1 to 3");
        // Clears the earlier success toast; otherwise the wait below could pass before the second
        // save is answered.
        ShadowToast.reset();
        again.findViewById(R.id.fab).performClick();
        waitFor("the exam to be updated", () -> "Exam Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Chapters 1 to 3", kind.stored(server, "1").get(kind.prefix + "DESCRIPTION"));
    }

    @Test
    public void staffEditShowsAndStoresTheExam() {
        editShowsAndStoresTheExam(STAFF, MCQ, server);
    }

    @Test
    public void adminEditShowsAndStoresTheExam() {
        editShowsAndStoresTheExam(ADMIN, MCQ, server);
    }

    static void editEndingBeforeStartSendsNothing(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Dashboard dashboard = openEnglishExams(module, kind);
        Dialog dialog = openEdit(dashboard, kind.first, "English");
        View form = dialog.getWindow().getDecorView();
        // 9:00 on the same day is before the 10:00 start.
        pickTime(form.findViewById(R.id.end_time_rela), 9, 0);
        int sent = server.requests.get();
        form.findViewById(R.id.fab).performClick();
        assertEquals("Opps! Exam End Time Must Greater Than Exam Start Time", ShadowToast.getTextOfLatestToast());
        // The save is refused on the device, so the request count is unchanged and the stored
        // END_TIME still reads 11:00.
        assertEquals(sent, server.requests.get());
        assertEquals(kind.day + "T11:00:00", kind.stored(server, "1").get("END_TIME"));
    }

    @Test
    public void staffEditEndingBeforeStartSendsNothing() {
        editEndingBeforeStartSendsNothing(STAFF, MCQ, server);
    }

    @Test
    public void adminEditEndingBeforeStartSendsNothing() {
        editEndingBeforeStartSendsNothing(ADMIN, MCQ, server);
    }

    // Publish and delete

    static void publishAndDelete(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Dashboard dashboard = openEnglishExams(module, kind);
        // The first exam is already published, so its publish button is hidden. The second exam
        // still offers it.
        assertEquals(View.GONE, row(dashboard, kind.first).findViewById(R.id.buttonclose).getVisibility());
        row(dashboard, kind.second).findViewById(R.id.buttonclose).performClick();
        confirm();
        waitFor("the exam to be published", () -> "Exam Successfully Published".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing stores STATUS 1 for exam 2.
        assertEquals("1", kind.stored(server, "2").get("STATUS"));
        // The row count is checked before row() is called, so the second row is looked up only
        // once the reloaded list holds both rows.
        waitFor("the publish button to go", () -> titles(dashboard).size() == 2
                && row(dashboard, kind.second).findViewById(R.id.buttonclose).getVisibility() == View.GONE);

        // The second row is found again by title, because the reload replaced the row views.
        row(dashboard, kind.second).findViewById(R.id.delete_image).performClick();
        confirm();
        waitFor("the exam to be deleted", () -> "Exam Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // stored returns null once the row has been deleted.
        assertEquals(null, kind.stored(server, "2"));
        waitForTitles(dashboard, kind.first);
    }

    @Test
    public void staffPublishAndDelete() {
        publishAndDelete(STAFF, MCQ, server);
    }

    @Test
    public void adminPublishAndDelete() {
        publishAndDelete(ADMIN, MCQ, server);
    }

    // Result

    /** Opens the exam's result from its row's Details, as the list starts it, and waits for its attempts. */
    static AppCompatActivity openResult(Dashboard dashboard, String title, Class<?> resultActivity) {
        // Details starts the result screen. nextActivity returns that intent, which is checked
        // against the module's result class before the activity is built from it.
        row(dashboard, title).findViewById(R.id.buttondetails).performClick();
        Intent intent = nextActivity(dashboard);
        assertEquals(resultActivity.getName(), intent.getComponent().getClassName());
        return showResult(intent);
    }

    @SuppressWarnings("unchecked")
    static AppCompatActivity showResult(Intent intent) {
        // Builds whatever class the intent names, so the same helper also rebuilds a result
        // started by a preview or correction page. setup takes the activity through to resumed.
        AppCompatActivity result = Robolectric.buildActivity((Class<AppCompatActivity>) classOf(intent), intent).setup().get();
        // Each exam opened here has three seeded attempts. A result with any other count waits
        // until it times out.
        waitFor("the attempts", () -> Screens.list(result, R.id.recyclerview).getChildCount() == 3);
        return result;
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as AssertionError, so callers fail the test without
            // having to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Each attempt as "name / mark / count (wrong or unanswered) / status". */
    static List<String> attempts(Activity result, int countId) {
        // countId picks the count column: input_total_wrong for MCQ and input_total_attended for
        // descriptive exams. Rows are read in on-screen order.
        RecyclerView list = Screens.list(result, R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.input_name) + " / " + text(row, R.id.mark_text) + " / " + text(row, countId)
                    + " / " + text(row, R.id.input_status));
        }
        return rows;
    }

    static View attempt(Activity result, int index) {
        // index is a child position, which matches the attempt order only while every row is on
        // screen.
        return Screens.list(result, R.id.recyclerview).getChildAt(index);
    }

    /** Opens the absentees and gives their names. */
    static List<String> unattended(Activity result) {
        result.findViewById(R.id.button_unsubmitted).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The wait also ends when the not-found text is shown, so an exam without absentees
        // returns an empty list instead of timing out.
        waitFor("the absentees", () -> Screens.list(root, R.id.recyclerview_unsubmitted).getChildCount() > 0
                || root.findViewById(R.id.notfound_text).getVisibility() == View.VISIBLE);
        RecyclerView list = Screens.list(root, R.id.recyclerview_unsubmitted);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each name is paired with the row's input_files text, which for the seeded student is
            // a phone number.
            names.add(text(list.getChildAt(i), R.id.input_student_name) + " / " + text(list.getChildAt(i), R.id.input_files));
        }
        return names;
    }

    private void resultShowsTheAttemptsAndAbsentees(Class<? extends Dashboard> module, Class<?> resultActivity) {
        AppCompatActivity result = openResult(openGrammarExams(module), "Grammar Quiz", resultActivity);
        assertEquals("Grammar Quiz", text(result.getWindow().getDecorView(), R.id.input_exam));
        // The status line shows that Grammar Quiz is published.
        assertEquals("Status : Published", text(result.getWindow().getDecorView(), R.id.input_status));
        // Each attempt is marked out of 4 questions. Arjun Das has 2 right and 1 wrong, which
        // leaves one unanswered.
        assertEquals(Arrays.asList("Arjun Das / 2 / 4 / Wrong Answer : 1 / Submitted",
                "Sneha Paul / 1 / 4 / Wrong Answer : 2 /  Auto Ended",
                "Nikhil Raj / 1 / 4 / Wrong Answer : 0 / Ongoing"), attempts(result, R.id.input_total_wrong));
        // Nikhil Raj's attempt is still ongoing, so its end label has nothing after the colon.
        assertEquals("End Date  :  ", text(attempt(result, 2), R.id.input_end));
        assertEquals(Arrays.asList("Meera Nair / 9847000108"), unattended(result));
    }

    @Test
    public void staffResultShowsTheAttemptsAndAbsentees() {
        resultShowsTheAttemptsAndAbsentees(STAFF, info.regin.yesenglishstaff.manage_online_exam.ResultActivity.class);
    }

    @Test
    public void adminResultShowsTheAttemptsAndAbsentees() {
        resultShowsTheAttemptsAndAbsentees(ADMIN, info.regin.yesenglishstaff.adminmodule.manage_online_exam.ResultActivity.class);
    }

    private void allowAgainReopensTheAttempt(Class<? extends Dashboard> module, Class<?> resultActivity) {
        AppCompatActivity result = openResult(openGrammarExams(module), "Grammar Quiz", resultActivity);
        // The ongoing third attempt shows no Allow button.
        assertEquals(View.GONE, attempt(result, 2).findViewById(R.id.button_allow).getVisibility());
        attempt(result, 0).findViewById(R.id.button_allow).performClick();
        confirm();
        waitFor("the attempt to be reopened", () -> "Successfully allow for Exam Once More".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> reopened = server.store.find("OnlineExamAttempts", "OEXAM_ATTEMPT_ID", "1");
        // Reopening resets attempt 1's submitted and auto-ended flags to 0.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(reopened.get("IS_SUBMITTED"), reopened.get("IS_AUTO_ENDED")));
        // Once attempt 1 is reopened, its own Allow button is hidden as well.
        assertEquals(View.GONE, attempt(result, 0).findViewById(R.id.button_allow).getVisibility());
    }

    @Test
    public void staffAllowAgainReopensTheAttempt() {
        allowAgainReopensTheAttempt(STAFF, info.regin.yesenglishstaff.manage_online_exam.ResultActivity.class);
    }

    @Test
    public void adminAllowAgainReopensTheAttempt() {
        allowAgainReopensTheAttempt(ADMIN, info.regin.yesenglishstaff.adminmodule.manage_online_exam.ResultActivity.class);
    }

    // Preview

    private void previewShowsTheAnswersAndGoesBackToTheResult(Class<? extends Dashboard> module, Class<?> resultActivity) {
        AppCompatActivity result = openResult(openGrammarExams(module), "Grammar Quiz", resultActivity);
        // Preview on row 0, Arjun Das's attempt, starts the preview page and finishes the result.
        attempt(result, 0).findViewById(R.id.button_preview).performClick();
        Intent intent = nextActivity(result);
        assertTrue(result.isFinishing());
        Online_PreView_Page preview = Robolectric.buildActivity(Online_PreView_Page.class, intent).setup().get();
        assertEquals("Arjun Das", preview.getSupportActionBar().getTitle());
        // The wait lasts until all four question rows are laid out, because the loop below reads
        // children 0 to 3.
        waitFor("the questions", () -> Screens.list(preview, R.id.recyclerview).getChildCount() == 4);
        List<String> answers = new ArrayList<>();
        RecyclerView list = Screens.list(preview, R.id.recyclerview);
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            answers.add(text(row, R.id.right_answer) + " / " + text(row, R.id.student_answer) + " / " + text(row, R.id.verdict_text));
        }
        assertEquals("1. She ___ to school every day.", text(list.getChildAt(0), R.id.question_text));
        assertEquals("B. goes", text(list.getChildAt(0), R.id.option_b));
        // Two correct answers, one wrong and one unanswered explain the result's mark of 2 and its
        // Wrong Answer : 1.
        assertEquals(Arrays.asList("Answer : B / Student Answer : B / Correct", "Answer : C / Student Answer : C / Correct",
                "Answer : A / Student Answer : B / Wrong", "Answer : D / Student Answer :  / Not answered"), answers);

        // Back starts the result again through an intent and finishes the preview, so the result
        // is rebuilt from that intent and checked to show the same data.
        preview.onBackPressed();
        AppCompatActivity back = showResult(nextActivity(preview));
        assertTrue(preview.isFinishing());
        assertEquals("Arjun Das / 2 / 4 / Wrong Answer : 1 / Submitted", attempts(back, R.id.input_total_wrong).get(0));
        assertEquals(Arrays.asList("Meera Nair / 9847000108"), unattended(back));
    }

    @Test
    public void staffPreviewShowsTheAnswersAndGoesBackToTheResult() {
        previewShowsTheAnswersAndGoesBackToTheResult(STAFF, info.regin.yesenglishstaff.manage_online_exam.ResultActivity.class);
    }

    @Test
    public void adminPreviewShowsTheAnswersAndGoesBackToTheResult() {
        previewShowsTheAnswersAndGoesBackToTheResult(ADMIN, info.regin.yesenglishstaff.adminmodule.manage_online_exam.ResultActivity.class);
    }

    /**
     * On a device whose language writes AM and PM otherwise (Korean), the form's English times
     * still read: a same-day edit is stored.
     */
    static void editInAKoreanLocaleStoresTheExam(Class<? extends Dashboard> module, Kind kind, SchoolServer server) {
        Locale before = Locale.getDefault();
        // The Korean locale writes AM and PM differently from English, which is what this scenario
        // checks the form against.
        Locale.setDefault(Locale.KOREA);
        try {
            Dashboard dashboard = openEnglishExams(module, kind);
            View form = openEdit(dashboard, kind.first, "English").getWindow().getDecorView();
            // Moving the end from 11:00 to 11:30 on the same day is valid, so the only thing that
            // could block the save is how the form reads its own time text.
            pickTime(form.findViewById(R.id.end_time_rela), 11, 30);
            form.findViewById(R.id.fab).performClick();
            waitFor("the exam to be updated", () -> "Exam Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(kind.day + "T11:30:00", kind.stored(server, "1").get("END_TIME"));
        } finally {
            // Restoring the saved default in finally keeps later tests in the same JVM from
            // running with the Korean locale, even when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void staffEditInAKoreanLocaleStoresTheExam() {
        editInAKoreanLocaleStoresTheExam(STAFF, MCQ, server);
    }

    @Test
    public void adminEditInAKoreanLocaleStoresTheExam() {
        editInAKoreanLocaleStoresTheExam(ADMIN, MCQ, server);
    }
}
