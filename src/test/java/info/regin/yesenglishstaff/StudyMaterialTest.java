/*
 * Robolectric tests drive the study-material screens of the staff and admin dashboards against a
 * test server whose store the tests read and change directly. Each scenario logs in by setting the
 * Global ids and opens the list fragment in the content frame. Spinners, lists and files arrive
 * through network answers, so the tests poll with waitFor instead of asserting at once. They then
 * click the FAB, pencil, delete, view and report controls and check both the screen text and the
 * stored rows. Most scenarios are a private helper taking the module's Dashboard class, called
 * once by a staff test and once by an admin test.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.selected;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.study_materail.CreateStudyMaterialAdd;
import info.regin.yesenglishstaff.study_materail.ReportStudyMaterial;
import info.regin.yesenglishstaff.study_materail.Study_Material_Report;
import info.regin.yesenglishstaff.study_materail.Study_materail;
import info.regin.yesenglishstaff.study_materail.UpdateStudyMaterialList;
import info.regin.yesenglishstaff.study_materail.ViewStudyMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** Study material in both modules, opened as the Study Material tile opens it: in R.id.content_frame. */
@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest {

    /**
     * ADMIN is passed wherever a Class<? extends Dashboard> is taken, so the admin Dashboard is a
     * subclass of this staff one and shares its screens.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Set before each test; tests query its store to see what a screen sent, and edit it to change
     * the server's data under an open screen.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // The edit form preselects with setSelection(int), which Robolectric otherwise answers at
        // once and again on layout, loading the class's subjects twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        // System properties are global to the JVM, so the flag is cleared here to keep it out of
        // any test class run after this one.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in as the module's seeded user and opens the tile's screen, once it has its subjects. */
    private static Dashboard open(Class<? extends Dashboard> module) {
        // The staff module logs in as seeded user "2" and the admin module as "1". staff_id gets
        // the same value, so either global holds the same user, and create can compare ADMIN_ID
        // with Admin_id.
        Global.Admin_id = module == STAFF ? "2" : "1";
        Global.staff_id = Global.Admin_id;
        Dashboard dashboard = Screens.open(module, new Study_materail());
        // Waiting here matters: a select made before the subject list arrives would find no item
        // to choose.
        waitForSubjects(dashboard.getWindow().getDecorView());
        return dashboard;
    }

    /** Waits until the subject spinner holds its list and has told its listener which is chosen. */
    private static void waitForSubjects(View root) {
        Spinner subjects = root.findViewById(R.id.selectsubject);
        // A count above zero alone is not enough, because the adapter can be filled while the
        // layout that reports the selection is still pending.
        waitFor("the subjects", () -> subjects.getCount() > 0 && !subjects.isLayoutRequested());
    }

    /** Opens the list and shows I A's English materials of 2020-2021. */
    private static Dashboard openGrammarNotes(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        // The year is chosen before any subject, and each subject choice reloads the list.
        select(dashboard, R.id.academic, "2020-2021");
        // Switching to another subject and waiting for its list first means the final English list
        // is one loaded after the year change; choosing the subject already shown would fire no
        // selection listener.
        select(dashboard, R.id.selectsubject, "Mathematics");
        waitForTitles(dashboard, "Addition Worksheet");
        select(dashboard, R.id.selectsubject, "English");
        waitForTitles(dashboard, "Grammar Notes");
        return dashboard;
    }

    private static RecyclerView list(Activity activity) {
        return Screens.list(activity, R.id.recyclerview);
    }

    private static List<String> titles(Dashboard dashboard) {
        RecyclerView list = list(dashboard);
        List<String> titles = new ArrayList<>();
        // getChildCount counts only laid-out rows, not the adapter's size, which is enough for the
        // short seeded lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Strips the label, so "Material Title : Grammar Notes" compares as "Grammar Notes".
            titles.add(text(list.getChildAt(i), R.id.input1).replace("Material Title : ", ""));
        }
        return titles;
    }

    private static void waitForTitles(Dashboard dashboard, String... expected) {
        // The list must match exactly, order and count included; with no arguments it waits for an
        // empty list, as delete does.
        waitFor("materials " + Arrays.toString(expected), () -> titles(dashboard).equals(Arrays.asList(expected)));
    }

    private static View row(Dashboard dashboard, int row) {
        return list(dashboard).getChildAt(row);
    }

    private static String toolbarTitle(View root) {
        // Reads the toolbar inside the given root, so for a form or dialog this is its own
        // toolbar, not the activity's action bar.
        return ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The form the FAB or the pencil opened, once its subjects are in. */
    private static UpdateStudyMaterialList form(Dashboard dashboard) {
        // Runs the main looper's posted work so the transaction started by the click has committed
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Both forms are found under this one tag, since the create form is a
        // CreateStudyMaterialAdd, itself an UpdateStudyMaterialList.
        UpdateStudyMaterialList form = (UpdateStudyMaterialList) dashboard.getSupportFragmentManager()
                .findFragmentByTag(UpdateStudyMaterialList.TAG);
        waitForSubjects(form.getView());
        return form;
    }

    /** Waits for the list the saved form put back in place of the old one, and for its subjects. */
    private static void waitForNewList(Dashboard dashboard, Fragment old) {
        waitFor("the list back", () -> {
            Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Identity tells the new list from the old, because the save puts a new fragment in
            // the frame; the null check covers a fragment added before its view exists, and a
            // filled spinner shows its subjects have arrived.
            return screen != old && screen.getView() != null && ((Spinner) screen.getView().findViewById(R.id.selectsubject)).getCount() > 0;
        });
        // The spinner then also gets the full wait for its layout and listener, as at first
        // opening.
        waitForSubjects(dashboard.getWindow().getDecorView());
    }

    private static void listsBySubject(Class<? extends Dashboard> module) {
        Dashboard dashboard = openGrammarNotes(module);
        // This title is the activity's action bar, unlike the forms' own toolbars.
        assertEquals("Manage Study Material", dashboard.getSupportActionBar().getTitle());
        View first = row(dashboard, 0);
        assertEquals("Material Desc : Nouns and pronouns, with exercises", text(first, R.id.input2));
        assertEquals("Class : I A", text(first, R.id.input3));
        assertEquals("Total Files : 2", text(first, R.id.input4));
        assertEquals("09 Nov 2020, 10:15 AM", text(first, R.id.input5));
        select(dashboard, R.id.selectsubject, "Mathematics");
        // The wait shows that the list was replaced, not extended, by the subject change.
        waitForTitles(dashboard, "Addition Worksheet");
        assertEquals("Total Files : 1", text(row(dashboard, 0), R.id.input4));
    }

    @Test
    public void staffListsASubjectsMaterials() {
        listsBySubject(STAFF);
    }

    @Test
    public void adminListsASubjectsMaterials() {
        listsBySubject(ADMIN);
    }

    /** FAB, an empty title refused with nothing sent, then the form saved under the first year, class and subject. */
    private void create(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        // Kept so that waitForNewList can tell when the save has put a new list in its place.
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        dashboard.findViewById(R.id.fab).performClick();
        UpdateStudyMaterialList form = form(dashboard);
        assertTrue(form instanceof CreateStudyMaterialAdd);
        View root = form.getView();
        assertEquals("Create Study Material", toolbarTitle(root));
        type(root, R.id.input_desc, "Sight words for the week");

        // Screens.queued gives the number of requests the queue received while the click ran; zero
        // shows that an empty title is refused in the form, before any request.
        assertEquals(0, Screens.queued(form.getRequestQueue(), () -> root.findViewById(R.id.fab).performClick()));
        assertEquals("Give values to all the fields", ShadowToast.getTextOfLatestToast());

        type(root, R.id.input_title, "Sight Words");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Study Material Created Successfully");
        // find returns the first row whose column holds the value, or null, as delete relies on;
        // column names are spelled as the store has them.
        Map<String, Object> stored = server.store.find("StudyMaterials", "STUDY_METERIAL_TITLE", "Sight Words");
        assertEquals("Sight words for the week", stored.get("STUDY_METERIAL_DESCRIPTION"));
        // No spinner was touched, so these ids are those of the form's first year, class and
        // subject.
        assertEquals("5", stored.get("ACCADEMIC_ID"));
        assertEquals("11", stored.get("CLASS_ID"));
        assertEquals("1", stored.get("SUBJECT_ID"));
        assertEquals(Global.Admin_id, stored.get("ADMIN_ID"));
        waitForNewList(dashboard, list);
        waitForTitles(dashboard, "Sight Words");
        // A newly created material has no files yet.
        assertEquals("Total Files : 0", text(row(dashboard, 0), R.id.input4));
    }

    @Test
    public void staffCreatesAMaterial() {
        create(STAFF);
    }

    @Test
    public void adminCreatesAMaterial() {
        create(ADMIN);
    }

    /** Pencil on Grammar Notes: the form filled and preselected; a new title and subject saved. */
    private void edit(Class<? extends Dashboard> module) {
        Dashboard dashboard = openGrammarNotes(module);
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        row(dashboard, 0).findViewById(R.id.edit_image).performClick();
        View root = form(dashboard).getView();
        // The subject is preselected only after the class's subjects arrive, so this polls rather
        // than asserting.
        waitFor("English preselected", () -> selected(root, R.id.selectsubject).equals("English"));
        assertEquals("Update Study Material", toolbarTitle(root));
        assertEquals("2020-2021", selected(root, R.id.academic));
        assertEquals("I A", selected(root, R.id.selectclass));
        assertEquals("Grammar Notes", text(root, R.id.input_title));
        assertEquals("Nouns and pronouns, with exercises", text(root, R.id.input_desc));
        type(root, R.id.input_title, "Grammar Notes, Part 1");
        select(root, R.id.selectsubject, "Mathematics");
        // Waits until the spinner is laid out and its listener has taken Mathematics; saving
        // earlier could send the old subject.
        waitForSubjects(root);
        root.findViewById(R.id.fab).performClick();
        waitForToast("Study Material Updated Successfully");
        // "501" is Grammar Notes' id, as the delete and report tests also use it.
        Map<String, Object> stored = server.store.find("StudyMaterials", "STUDY_METERIAL_ID", "501");
        assertEquals("Grammar Notes, Part 1", stored.get("STUDY_METERIAL_TITLE"));
        assertEquals("2", stored.get("SUBJECT_ID"));
        // Unlike create's year id, this is the material's own year, kept preselected by the form.
        assertEquals("6", stored.get("ACCADEMIC_ID"));
        assertEquals("11", stored.get("CLASS_ID"));
        waitForNewList(dashboard, list);
        // The new list opens at its default year, so the year is chosen again before the subject.
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectsubject, "Mathematics");
        waitForTitles(dashboard, "Grammar Notes, Part 1", "Addition Worksheet");
    }

    @Test
    public void staffEditsAMaterial() {
        edit(STAFF);
    }

    @Test
    public void adminEditsAMaterial() {
        edit(ADMIN);
    }

    /** The device turned while the pencil's form is open: the form comes back, filled with the material. */
    @Test
    public void theEditFormOutlivesTurningTheDevice() {
        // Sets the staff user by hand, because this test builds the activity with a controller so
        // that it can recreate it.
        Global.Admin_id = "2";
        Global.staff_id = "2";
        ActivityController<Dashboard> device = Robolectric.buildActivity(STAFF).setup();
        // commitNow places the list synchronously in the content frame.
        device.get().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Study_materail()).commitNow();
        waitForSubjects(device.get().getWindow().getDecorView());
        select(device.get(), R.id.academic, "2020-2021");
        select(device.get(), R.id.selectsubject, "Mathematics");
        waitForTitles(device.get(), "Addition Worksheet");
        select(device.get(), R.id.selectsubject, "English");
        waitForTitles(device.get(), "Grammar Notes");
        row(device.get(), 0).findViewById(R.id.edit_image).performClick();
        // Makes sure the form is open before the turn.
        form(device.get());
        // recreate destroys and rebuilds the activity as on a configuration change; form then
        // finds the restored fragment by tag in the new instance.
        View root = form(device.recreate().get()).getView();
        waitFor("English preselected", () -> selected(root, R.id.selectsubject).equals("English"));
        assertEquals("2020-2021", selected(root, R.id.academic));
        assertEquals("Grammar Notes", text(root, R.id.input_title));
    }

    @Test
    public void savingAMaterialDeletedMeanwhileFails() {
        Dashboard dashboard = openGrammarNotes(STAFF);
        row(dashboard, 0).findViewById(R.id.edit_image).performClick();
        UpdateStudyMaterialList form = form(dashboard);
        // Removes the material from the store under the open form, so the save names a row that no
        // longer exists.
        server.store.table("StudyMaterials").removeIf(row -> "501".equals(row.get("STUDY_METERIAL_ID")));
        form.getView().findViewById(R.id.fab).performClick();
        waitForToast("Study Material Updation Failed");
        // The failed save leaves the form in place with its input.
        assertTrue(form.isAdded());
        // Only the other material remains; the failed update created no row.
        assertEquals(1, server.store.table("StudyMaterials").size());
    }

    private void delete(Class<? extends Dashboard> module) {
        Dashboard dashboard = openGrammarNotes(module);
        row(dashboard, 0).findViewById(R.id.delete_image).performClick();
        // The delete icon shows a confirmation; only its positive button sends the delete.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted Successfully");
        assertNull(server.store.find("StudyMaterials", "STUDY_METERIAL_ID", "501"));
        // Deleting a material also removes its file rows.
        assertNull(server.store.find("StudyMaterialFiles", "STUDY_METERIAL_ID", "501"));
        assertEquals(1, server.store.table("StudyMaterialDownloads").size());
        // With no arguments this waits until the list is empty.
        waitForTitles(dashboard);
    }

    @Test
    public void staffDeletesAMaterial() {
        delete(STAFF);
    }

    @Test
    public void adminDeletesAMaterial() {
        delete(ADMIN);
    }

    /** View on Grammar Notes: the material and its two files, once loaded. */
    private static ViewStudyMaterial view(Class<? extends Dashboard> module) {
        Dashboard dashboard = openGrammarNotes(module);
        row(dashboard, 0).findViewById(R.id.button_view).performClick();
        // Robolectric records started activities without launching them, so the test takes the
        // intent and builds the activity itself.
        Intent intent = TestServer.nextActivity(dashboard);
        assertEquals(ViewStudyMaterial.class.getName(), intent.getComponent().getClassName());
        ViewStudyMaterial view = Robolectric.buildActivity(ViewStudyMaterial.class, intent).setup().get();
        // The files arrive from the server after setup, hence the poll.
        waitFor("the files", () -> list(view).getChildCount() == 2);
        assertEquals("Grammar Notes", text(view.getWindow().getDecorView(), R.id.input_title));
        assertEquals("Nouns and pronouns, with exercises", text(view.getWindow().getDecorView(), R.id.input_desc));
        // Class and subject share one line, separated by four spaces.
        assertEquals("Class : I A    Subject : English", text(view.getWindow().getDecorView(), R.id.input_class));
        assertEquals("09 Nov 2020, 10:15 AM", text(view.getWindow().getDecorView(), R.id.input_date));
        assertEquals("Nouns.pdf", text(list(view).getChildAt(0), R.id.input_file));
        assertEquals("Pronouns.pdf", text(list(view).getChildAt(1), R.id.input_file));
        return view;
    }

    /** The report dialog's rows, once it has the given number. */
    private static RecyclerView reportRows(DialogFragment report, int rows) {
        // Lets the click's dialog transaction commit before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = report.getView();
        assertEquals("Download Report", toolbarTitle(root));
        // Rows arrive from the server, so their count is polled.
        waitFor(rows + " downloaders", () -> Screens.list(root, R.id.recyclerview).getChildCount() == rows);
        return Screens.list(root, R.id.recyclerview);
    }

    @Test
    public void staffViewsAMaterialAndAFilesDownloads() {
        ViewStudyMaterial view = view(STAFF);
        list(view).getChildAt(0).findViewById(R.id.button_report).performClick();
        // Commits the dialog fragment so the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = reportRows((DialogFragment) view.getSupportFragmentManager().findFragmentByTag(ReportStudyMaterial.TAG), 1);
        View anu = rows.getChildAt(0);
        assertEquals("Student Name : Anu Mathew", text(anu, R.id.input1));
        assertEquals("Material Date : 09 Nov 2020, 06:30 PM", text(anu, R.id.input2));
        assertEquals("Recent Download : 12 Nov 2020, 08:10 PM", text(anu, R.id.input3));
        // Title and file name share one field, separated by a blank line.
        assertEquals("Material Title : Grammar Notes\n\nFile Name : Nouns.pdf", text(anu, R.id.input4));
    }

    /** The admin module runs the staff screens, which show its own report dialog. */
    @Test
    public void adminViewsAMaterialAndAFilesDownloads() {
        ViewStudyMaterial view = view(ADMIN);
        // The second file's report lists only that file's downloader.
        list(view).getChildAt(1).findViewById(R.id.button_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment admin = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag(ReportStudyMaterial.TAG);
        // The admin dialog is registered under the staff class's tag, but its class is the admin
        // one.
        assertEquals(info.regin.yesenglishstaff.adminmodule.study_materail.ReportStudyMaterial.class, admin.getClass());
        View rahul = reportRows(admin, 1).getChildAt(0);
        assertEquals("Student Name : Rahul Nair", text(rahul, R.id.input1));
        assertEquals("Material Date : 11 Nov 2020, 07:05 PM", text(rahul, R.id.input2));
        assertEquals("Recent Download : 11 Nov 2020, 07:05 PM", text(rahul, R.id.input3));
        assertEquals("Material Title : Grammar Notes\n\nFile Name : Pronouns.pdf", text(rahul, R.id.input4));
    }

    /** Each downloader's row of the report activity, as "name / title / class / first / recent / count". */
    private static List<String> downloaders(AppCompatActivity report) {
        RecyclerView list = list(report);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            // Reads the six fields in a fixed order, so each row becomes one string and a whole
            // row is compared at once.
            for (int id : new int[]{R.id.input_name, R.id.input_studymateial, R.id.input_classname, R.id.input_first,
                    R.id.input_recent_date, R.id.input_count}) {
                texts.add(text(row, id));
            }
            rows.add(String.join(" / ", texts));
        }
        return rows;
    }

    /**
     * Expected rows in the order the report shows them; each row's download count is the last
     * field.
     */
    private static final List<String> GRAMMAR_NOTES_DOWNLOADERS = Arrays.asList(
            "Anu Mathew / Title : Grammar Notes / Class : I A / First Download : 09-11-2020 06:30 PM"
                    + " / Recent Download : 12-11-2020 08:10 PM / Download Count : 2",
            "Rahul Nair / Title : Grammar Notes / Class : I A / First Download : 11-11-2020 07:05 PM"
                    + " / Recent Download : 11-11-2020 07:05 PM / Download Count : 1");

    /** Report on Grammar Notes: the module's report activity it starts shows the material's downloaders. */
    private static void downloads(Class<? extends Dashboard> module, Class<? extends AppCompatActivity> reportClass) {
        Dashboard dashboard = openGrammarNotes(module);
        row(dashboard, 0).findViewById(R.id.button_report).performClick();
        Intent intent = TestServer.nextActivity(dashboard);
        assertEquals(reportClass.getName(), intent.getComponent().getClassName());
        // The report is started with the material's year and id as string extras.
        assertEquals("6", intent.getStringExtra("ACCADEMIC_ID"));
        assertEquals("501", intent.getStringExtra("STUDY_METERIAL_ID"));
        AppCompatActivity report = Robolectric.buildActivity(reportClass, intent).setup().get();
        assertEquals("Study Material Report", report.getSupportActionBar().getTitle());
        // Polls until the whole list matches, since rows come from the server after setup.
        waitFor("the downloaders", () -> downloaders(report).equals(GRAMMAR_NOTES_DOWNLOADERS));
    }

    @Test
    public void staffSeesAMaterialsDownloaders() {
        // Each module starts its own report activity class, which the helper checks against the
        // intent.
        downloads(STAFF, Study_Material_Report.class);
    }

    @Test
    public void adminSeesAMaterialsDownloaders() {
        downloads(ADMIN, info.regin.yesenglishstaff.adminmodule.study_materail.Study_Material_Report.class);
    }
}
