/*
 * Drives the staff and admin dashboards in Robolectric against a local test server to check the
 * video screens from end to end. It covers listing a chapter's videos, adding, editing, deleting
 * and playing them, each video's viewing report, and the admin's chapter list and form. Every test
 * starts from drawer(), which sets the logged-in ids and opens one drawer entry. It then uses
 * waitFor to poll the spinners and lists, which fill asynchronously, before acting on them. The
 * shared step methods take the dashboard class, so one body runs for both modules. Assertions
 * check what the screens show and also what the server's store holds after each request.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.adminmodule.manage_youtube_video.Create_Subject_Chapter;
import info.regin.yesenglishstaff.adminmodule.manage_youtube_video.Manage_Subject_Chapter;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.manage_youtube_video.Create_Youtube_Video;
import info.regin.yesenglishstaff.manage_youtube_video.Manage_Youtube_Video_Details;
import info.regin.yesenglishstaff.manage_youtube_video.YouTubeLog_Report;
import info.regin.yesenglishstaff.manage_youtube_video.YouTube_SingleVideo;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Videos in both modules, opened from each drawer's "Manage Video Details", their view reports, and
 * the admin's chapters, opened from its "Manage Chapters".
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * drawer() compares against STAFF by reference to choose the seeded login id, so any other
     * dashboard class is treated as the admin.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Created anew for each test by startServer. Its store is read to check saved rows, and
     * written to seed a link before a screen loads it.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // The edit dialog preselects with setSelection(int), which Robolectric otherwise answers at
        // once and again on layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property after every test, so the real spinner selection does not carry over to
     * other test classes run in the same JVM.
     */
    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Logs in as the module's seeded user and picks the drawer entry. */
    private static Dashboard drawer(Class<? extends Dashboard> module, int entry, String title) {
        // The staff module's seeded user is "2" and the admin's is "1". staff_id gets the same
        // value, so whichever of the two fields a screen reads holds the module's user.
        Global.Admin_id = module == STAFF ? "2" : "1";
        Global.staff_id = Global.Admin_id;
        // setup() takes the activity through create, start and resume, so the drawer and its menu
        // exist before the entry is looked up.
        Dashboard dashboard = Robolectric.buildActivity(module).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Checking the title first means a wrong menu id fails here, with both titles shown,
        // rather than later on a screen that never appears.
        assertEquals(title, nav.getMenu().findItem(entry).getTitle().toString());
        // Calls the selection listener directly instead of tapping the drawer, so the fragment
        // swap starts at once.
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(entry));
        return dashboard;
    }

    /** The video list from the drawer, once its first chapter's (empty) list has loaded. */
    private static Dashboard open(Class<? extends Dashboard> module) {
        Dashboard dashboard = drawer(module, R.id.nav_manage_video, "Manage Video Details");
        // Passing null as the old fragment means any video list that appears is accepted.
        waitForList(dashboard, null);
        assertEquals("Manage Video Details", dashboard.getSupportActionBar().getTitle());
        return dashboard;
    }

    /** Waits for a video list other than the old one, its chapters loaded and its videos' request answered. */
    private static void waitForList(Dashboard dashboard, Fragment old) {
        waitFor("the video list", () -> {
            Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // Rejects the stale list passed in as old, any other screen, and a fragment whose view
            // has not been created yet.
            if (!(screen instanceof Manage_Youtube_Video_Details) || screen == old || screen.getView() == null) {
                return false;
            }
            Spinner chapters = screen.getView().findViewById(R.id.spinner_chapter);
            // The list is ready only when three things hold: the chapter spinner has entries, it
            // has finished its layout so its selection has settled, and the progress dialog that
            // is shown while requests run is gone.
            return chapters.getCount() > 0 && !chapters.isLayoutRequested()
                    && dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG) == null;
        });
    }

    /** Shows I B's English videos of 2021-2022 in the chapter Nouns. */
    private static Dashboard openNouns(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        showNouns(dashboard);
        return dashboard;
    }

    /**
     * Narrows the list by year, class and chapter in that order. It returns only once the two
     * Nouns videos are the rows shown.
     */
    private static void showNouns(Dashboard dashboard) {
        select(dashboard, R.id.academic, "2021-2022");
        select(dashboard, R.id.select_class, "I B");
        select(dashboard, R.id.spinner_chapter, "Nouns");
        waitForTitles(dashboard, "Naming Words", "Proper Nouns");
    }

    private static RecyclerView list(Activity activity) {
        return Screens.list(activity, R.id.recyclerview);
    }

    private static List<String> titles(Dashboard dashboard) {
        return Screens.rows(dashboard, R.id.recyclerview, R.id.input1);
    }

    /**
     * Compares the whole title list in order, so an extra, missing or reordered row fails. On
     * failure the message also gives the titles that were actually on screen.
     */
    private static void waitForTitles(Dashboard dashboard, String... expected) {
        try {
            waitFor("videos " + Arrays.toString(expected), () -> titles(dashboard).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " but had " + titles(dashboard));
        }
    }

    /**
     * getChildAt indexes the row views currently attached to the RecyclerView, so row numbers here
     * are positions among the laid-out rows.
     */
    private static View row(Dashboard dashboard, int row) {
        return list(dashboard).getChildAt(row);
    }

    /** Picks the class and waits until its own subjects are in and the first is chosen. */
    private static void selectClass(View root, int spinnerId, String name) {
        // The old adapter is kept so the wait can tell the class's new subject list from the one
        // already there. A new adapter with entries and a finished layout means the first subject
        // is selected.
        Spinner subjects = root.findViewById(R.id.subject_spinner);
        SpinnerAdapter before = subjects.getAdapter();
        select(root, spinnerId, name);
        waitFor(name + "'s subjects", () -> subjects.getAdapter() != before && subjects.getCount() > 0 && !subjects.isLayoutRequested());
    }

    /**
     * Row 0 and row 1 show the two Nouns descriptions. Changing the chapter to Verbs replaces both
     * rows with Action Words alone.
     */
    private void listsAChaptersVideos(Class<? extends Dashboard> module) {
        Dashboard dashboard = openNouns(module);
        assertEquals("People, places and things", text(row(dashboard, 0), R.id.input2));
        assertEquals("Names begin with capitals", text(row(dashboard, 1), R.id.input2));
        select(dashboard, R.id.spinner_chapter, "Verbs");
        waitForTitles(dashboard, "Action Words");
        assertEquals("Run, jump and play", text(row(dashboard, 0), R.id.input2));
    }

    @Test
    public void staffListsAChaptersVideos() {
        listsAChaptersVideos(STAFF);
    }

    @Test
    public void adminListsAChaptersVideos() {
        listsAChaptersVideos(ADMIN);
    }

    /** FAB: an empty link refused with nothing sent, a link the chapter has refused, then a new one stored and listed. */
    private void add(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        // The current list fragment is kept so that the wait after saving can insist on the new
        // list the form returns to.
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        dashboard.findViewById(R.id.fab).performClick();
        // Runs the fragment transaction the FAB posted, so the form can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Create_Youtube_Video form = (Create_Youtube_Video) dashboard.getSupportFragmentManager().findFragmentByTag(Create_Youtube_Video.TAG);
        View root = form.getView();
        assertEquals("Create Video", ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        Spinner firstChapters = root.findViewById(R.id.spinner_chapter);
        // The form loads its own spinners, so the picks below start only after its first chapter
        // list is in and laid out.
        waitFor("the form's first chapters", () -> firstChapters.getCount() > 0 && !firstChapters.isLayoutRequested());
        select(root, R.id.academic, "2021-2022");
        selectClass(root, R.id.selectclass, "I B");
        select(root, R.id.spinner_chapter, "Nouns");
        type(root, R.id.input_video_name, "Nouns Song");
        type(root, R.id.input_video_description, "Sing along");
        // The link is still empty while the name and description are filled. The save must queue
        // no request and show the toast.
        assertEquals(0, Screens.queued(form.getRequestQueue(), () -> root.findViewById(R.id.fab).performClick()));
        assertEquals("Give Values to all the fields", ShadowToast.getTextOfLatestToast());

        // The server refuses this link for the chapter with "Video Already Exist", and the form
        // stays added with its fields kept.
        type(root, R.id.input_video_link, "https://www.youtube.com/watch?v=nouns0002");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Video Already Exist");
        assertTrue(form.isAdded());

        type(root, R.id.input_video_link, "https://www.youtube.com/watch?v=song0001");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Video Created Successfully");
        // The new row is found by its title. Its ids are those of the year, class, subject and
        // chapter picked above. Its status is "1", which the edit dialog shows as Published, and
        // its creator is the logged-in id.
        Map<String, Object> stored = server.store.find("YoutubeVideos", "YOUTUBE_TITLE", "Nouns Song");
        assertEquals("Sing along", stored.get("YOUTUBE_DESCRIPTION"));
        assertEquals("https://www.youtube.com/watch?v=song0001", stored.get("YOUTUBE_LINK"));
        assertEquals("7", stored.get("ACCADEMIC_ID"));
        assertEquals("12", stored.get("CLASS_ID"));
        assertEquals("3", stored.get("SUBJECT_ID"));
        assertEquals("1", stored.get("CHAPTER_ID"));
        assertEquals("1", stored.get("YOUTUBE_STATUS"));
        assertEquals(Global.Admin_id, stored.get("YOUTUBE_CREATED_BY"));
        // Saving brings up a new list fragment. Passing the old one stops the wait from succeeding
        // on the screen left behind.
        waitForList(dashboard, list);
        // The new list starts from its own defaults, so the year and class are picked again. The
        // chapter is not picked, and the expected rows are the two Nouns videos plus the one just
        // added.
        select(dashboard, R.id.academic, "2021-2022");
        select(dashboard, R.id.select_class, "I B");
        waitForTitles(dashboard, "Naming Words", "Proper Nouns", "Nouns Song");
    }

    @Test
    public void staffAddsAVideo() {
        add(STAFF);
    }

    @Test
    public void adminAddsAVideo() {
        add(ADMIN);
    }

    /** Pencil on Action Words: its values and places shown; a new title saved and listed. */
    private void edit(Class<? extends Dashboard> module) {
        Dashboard dashboard = openNouns(module);
        select(dashboard, R.id.spinner_chapter, "Verbs");
        waitForTitles(dashboard, "Action Words");
        row(dashboard, 0).findViewById(R.id.edit_image).performClick();
        // The pencil opens a plain Dialog, which is reached through Robolectric's record of the
        // latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The chapter spinner fills after its own request and only then shows Verbs, so it is
        // polled. Once it shows Verbs, the other spinners and fields are checked as they stand.
        waitFor("Verbs preselected", () -> selected(root, R.id.spinner_chapter1).equals("Verbs"));
        assertEquals("2021-2022", selected(root, R.id.academic1));
        assertEquals("I B", selected(root, R.id.selectclass1));
        assertEquals("English", selected(root, R.id.subject_spinner1));
        assertEquals("Published", selected(root, R.id.status));
        assertEquals("Action Words", text(root, R.id.input_video_name));
        assertEquals("Run, jump and play", text(root, R.id.input_video_description));
        assertEquals("https://www.youtube.com/watch?v=verbs0001", text(root, R.id.input_video_link));
        // Waits for the chapter spinner's pending layout, so the real selection behaviour has
        // applied the preselection before the save reads it.
        waitFor("the chapter chosen", () -> !root.findViewById(R.id.spinner_chapter1).isLayoutRequested());
        type(root, R.id.input_video_name, "Doing Words");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Video Updated Successfully");
        // Action Words is stored as id 3. Only its title changed; its description, status, year,
        // class, subject and chapter ids are as they were.
        Map<String, Object> stored = server.store.find("YoutubeVideos", "YOUTUBE_ID", "3");
        assertEquals("Doing Words", stored.get("YOUTUBE_TITLE"));
        assertEquals("Run, jump and play", stored.get("YOUTUBE_DESCRIPTION"));
        assertEquals("1", stored.get("YOUTUBE_STATUS"));
        assertEquals("7", stored.get("ACCADEMIC_ID"));
        assertEquals("12", stored.get("CLASS_ID"));
        assertEquals("3", stored.get("SUBJECT_ID"));
        assertEquals("2", stored.get("CHAPTER_ID"));
        waitForTitles(dashboard, "Doing Words");
        // A successful update also closes the edit dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void staffEditsAVideo() {
        edit(STAFF);
    }

    @Test
    public void adminEditsAVideo() {
        edit(ADMIN);
    }

    private void delete(Class<? extends Dashboard> module) {
        Dashboard dashboard = openNouns(module);
        // Row 0 is Naming Words, id 1. Confirming with the alert's positive button removes it from
        // the store, and the list is left with Proper Nouns alone.
        row(dashboard, 0).findViewById(R.id.delete_image).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Video Deleted Successfully");
        assertNull(server.store.find("YoutubeVideos", "YOUTUBE_ID", "1"));
        waitForTitles(dashboard, "Proper Nouns");
    }

    @Test
    public void staffDeletesAVideo() {
        delete(STAFF);
    }

    @Test
    public void adminDeletesAVideo() {
        delete(ADMIN);
    }

    /**
     * Play sends the video id, taken from the stored link, in the youTubeID extra. The player
     * activity built from that intent loads the id into a WebView as an embed URL.
     */
    private void play(Class<? extends Dashboard> module) {
        Dashboard dashboard = openNouns(module);
        row(dashboard, 0).findViewById(R.id.play_button).performClick();
        // Robolectric only records the activities a tap starts, so the player is built below from
        // the recorded intent.
        Intent intent = TestServer.nextActivity(dashboard);
        assertEquals(YouTube_SingleVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals("nouns0001", intent.getStringExtra("youTubeID"));
        YouTube_SingleVideo player = Robolectric.buildActivity(YouTube_SingleVideo.class, intent).setup().get();
        // The WebView is read as the first child of the content frame, where the player's view
        // sits.
        WebView web = (WebView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/nouns0001", shadowOf(web).getLastLoadedUrl());
    }

    /** A stored short link (no "=") plays the text after its last "/". */
    @Test
    public void aShortLinkPlays() {
        // The link is edited in the store before the list is opened, so the list's request already
        // returns the short link for row 0, Naming Words.
        server.store.find("YoutubeVideos", "YOUTUBE_ID", "1").put("YOUTUBE_LINK", "https://youtu.be/nouns0001");
        Dashboard dashboard = openNouns(STAFF);
        row(dashboard, 0).findViewById(R.id.play_button).performClick();
        assertEquals("nouns0001", TestServer.nextActivity(dashboard).getStringExtra("youTubeID"));
    }

    /** Saved before the edit dialog's lists have come: the video stays in its year, class, subject and chapter. */
    @Test
    public void anEditSavedBeforeItsListsComeKeepsItsPlace() {
        Dashboard dashboard = openNouns(STAFF);
        // Holds every request to this endpoint, which the edit dialog's lists wait on, so the
        // dialog is saved while those lists are still missing.
        server.hold("Mark/MarkEntryPageLoad");
        row(dashboard, 0).findViewById(R.id.edit_image).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the title is changed. The year, class, subject and chapter must come from the video
        // itself, since the dialog's lists never arrived.
        type(root, R.id.input_video_name, "Nouns");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Video Updated Successfully");
        // The held requests are let go only after the save is confirmed. The stored row must then
        // still carry the original year, class, subject and chapter ids.
        server.release(null);
        Map<String, Object> stored = server.store.find("YoutubeVideos", "YOUTUBE_ID", "1");
        assertEquals(Arrays.asList("Nouns", "7", "12", "3", "1"), Arrays.asList(stored.get("YOUTUBE_TITLE"),
                stored.get("ACCADEMIC_ID"), stored.get("CLASS_ID"), stored.get("SUBJECT_ID"), stored.get("CHAPTER_ID")));
    }

    @Test
    public void staffPlaysAVideo() {
        play(STAFF);
    }

    @Test
    public void adminPlaysAVideo() {
        play(ADMIN);
    }

    /** Each played row as "name / first / recent / count". */
    private static List<String> viewers(AppCompatActivity report) {
        RecyclerView list = list(report);
        List<String> rows = new ArrayList<>();
        // Reads only the attached rows, in screen order, joining four fields per row with " / ".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.input_video_name) + " / " + text(row, R.id.input_firstdate) + " / "
                    + text(row, R.id.input_lastdate) + " / " + text(row, R.id.input_total_view));
        }
        return rows;
    }

    /**
     * Arjun Das played the video three times, so his first and recent views differ. Sneha Paul
     * played it once, so hers match.
     */
    private static final List<String> NAMING_WORDS_VIEWERS = Arrays.asList(
            "Arjun Das / First View : 05-07-2021 06:30 PM / Recent View : 08-07-2021 07:45 AM / Play Count : 3",
            "Sneha Paul / First View : 07-07-2021 08:15 PM / Recent View : 07-07-2021 08:15 PM / Play Count : 1");

    /**
     * Report on Naming Words: the module's report activity, its viewers as the plays are stored, a
     * row's sheet of plays, and "Unplayed" listing I B's students of 2021-2022 who never played it.
     */
    private void report(Class<? extends Dashboard> module, Class<? extends AppCompatActivity> reportClass) {
        Dashboard dashboard = openNouns(module);
        // The report button sends the row's year, class and video ids. Naming Words is video 1 in
        // 2021-2022's I B.
        row(dashboard, 0).findViewById(R.id.button_report).performClick();
        Intent intent = TestServer.nextActivity(dashboard);
        assertEquals(reportClass.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("ACCADEMIC_ID"));
        assertEquals("12", intent.getStringExtra("CLASS_ID"));
        assertEquals("1", intent.getStringExtra("YOUTUBE_ID"));
        AppCompatActivity report = Robolectric.buildActivity(reportClass, intent).setup().get();
        View root = report.getWindow().getDecorView();
        assertEquals("YouTube Log Report", report.getSupportActionBar().getTitle());
        // The viewers arrive by a request, so the list is polled. A mismatch reports the rows
        // actually shown.
        try {
            waitFor("the viewers", () -> viewers(report).equals(NAMING_WORDS_VIEWERS));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " but had " + viewers(report));
        }
        assertEquals("Naming Words", text(root, R.id.input_video_name));
        assertEquals("English", text(root, R.id.input_subject));
        assertEquals("Chapter : Nouns", text(root, R.id.input_chapter));
        assertEquals("Start Date : 05-07-2021 10:00 AM", text(root, R.id.input_date));

        // Tapping Arjun Das opens a sheet whose count, 3, must match the plays listed in it. Those
        // plays load separately, numbered from 1 in time order.
        Screens.tap(list(report), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View sheetRoot = sheet.getWindow().getDecorView();
        assertTrue(sheet.isShowing());
        assertEquals("Arjun Das", text(sheetRoot, R.id.title_text));
        assertEquals("3", text(sheetRoot, R.id.input_view));
        waitFor("Arjun's plays", () -> Screens.list(sheetRoot, R.id.recyclerview_logreport).getChildCount() == 3);
        RecyclerView plays = Screens.list(sheetRoot, R.id.recyclerview_logreport);
        String[] times = {"05-07-2021 06:30 PM", "06-07-2021 07:00 PM", "08-07-2021 07:45 AM"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(String.valueOf(i + 1), text(plays.getChildAt(i), R.id.input_serial_no));
            assertEquals(times[i], text(plays.getChildAt(i), R.id.input_log_date));
        }
        // Dismissed so that the latest dialog below is the unplayed list.
        sheet.dismiss();

        root.findViewById(R.id.button_unsubmitted).performClick();
        Dialog unplayed = ShadowDialog.getLatestDialog();
        View unplayedRoot = unplayed.getWindow().getDecorView();
        // Waits for either outcome, the not-found text or some rows. An empty answer then fails at
        // the visibility check below instead of timing out.
        waitFor("the unplayed", () -> unplayedRoot.findViewById(R.id.notfound_text).getVisibility() == View.VISIBLE
                || Screens.list(unplayedRoot, R.id.recyclerview_unsubmitted).getChildCount() > 0);
        RecyclerView students = Screens.list(unplayedRoot, R.id.recyclerview_unsubmitted);
        assertEquals(View.GONE, unplayedRoot.findViewById(R.id.notfound_text).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < students.getChildCount(); i++) {
            // For a student who never played the video, the second field of each row shows the
            // guardian's name.
            names.add(text(students.getChildAt(i), R.id.input_student_name) + " / " + text(students.getChildAt(i), R.id.input_submitted_date));
        }
        assertEquals(Arrays.asList("Nikhil Raj / Guardian Name : Raj Kumar", "Meera Nair / Guardian Name : Gopal Nair"), names);
    }

    @Test
    public void staffSeesWhoPlayedAVideo() {
        report(STAFF, YouTubeLog_Report.class);
    }

    @Test
    public void adminSeesWhoPlayedAVideo() {
        report(ADMIN, info.regin.yesenglishstaff.adminmodule.manage_youtube_video.YouTubeLog_Report.class);
    }

    private static List<String> chapters(Dashboard dashboard) {
        RecyclerView list = list(dashboard);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Chapter rows are plain single-text rows, read through the platform's text1 id.
            names.add(text(list.getChildAt(i), android.R.id.text1));
        }
        return names;
    }

    private static void waitForChapters(Dashboard dashboard, String... expected) {
        try {
            waitFor("chapters " + Arrays.toString(expected), () -> chapters(dashboard).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " but had " + chapters(dashboard));
        }
    }

    /** Waits for a chapter list other than the old one, with its first subject's chapters in. */
    private static void waitForChapterList(Dashboard dashboard, Fragment old) {
        // The chapter list is ready when its subject spinner has entries and a settled layout and
        // its RecyclerView has an adapter. An empty chapter list therefore still counts as loaded.
        waitFor("the chapter list", () -> {
            Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (!(screen instanceof Manage_Subject_Chapter) || screen == old || screen.getView() == null) {
                return false;
            }
            Spinner subjects = screen.getView().findViewById(R.id.subject_spinner);
            return subjects.getCount() > 0 && !subjects.isLayoutRequested()
                    && ((RecyclerView) screen.getView().findViewById(R.id.recyclerview)).getAdapter() != null;
        });
    }

    private static void showEnglishOfIB(Dashboard dashboard) {
        select(dashboard, R.id.academic, "2021-2022");
        // selectClass waits until I B's own subjects are in and the first one is chosen, so the
        // chapters that follow are English's.
        selectClass(dashboard.getWindow().getDecorView(), R.id.select_class, "I B");
    }

    /**
     * The admin's chapters: a subject's chapters listed; FAB, an empty name and a name the subject
     * has refused, then a new one stored and listed.
     */
    @Test
    public void adminListsAndAddsChapters() {
        Dashboard dashboard = drawer(ADMIN, R.id.nav_manage_chapters, "Manage Chapters");
        waitForChapterList(dashboard, null);
        assertEquals("Manage Chapters", dashboard.getSupportActionBar().getTitle());
        // The chapter screen hides the chapter spinner, so only the year, class and subject narrow
        // its list.
        assertEquals(View.GONE, dashboard.findViewById(R.id.spinner_chapter).getVisibility());
        showEnglishOfIB(dashboard);
        waitForChapters(dashboard, "Nouns", "Verbs");
        // Mathematics has no chapters, so the wait expects an empty list.
        select(dashboard, R.id.subject_spinner, "Mathematics");
        waitForChapters(dashboard);

        // Kept so that the wait after saving accepts only the new chapter list.
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        dashboard.findViewById(R.id.fab).performClick();
        // Commits the form's fragment transaction so the form can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Create_Subject_Chapter form = (Create_Subject_Chapter) dashboard.getSupportFragmentManager().findFragmentByTag(Create_Subject_Chapter.TAG);
        View root = form.getView();
        Spinner subjects = root.findViewById(R.id.subject_spinner);
        waitFor("the form's subjects", () -> subjects.getCount() > 0 && !subjects.isLayoutRequested());
        select(root, R.id.academic, "2021-2022");
        selectClass(root, R.id.selectclass, "I B");
        // With no name typed, the save queues nothing and shows a toast.
        assertEquals(0, Screens.queued(form.getRequestQueue(), () -> root.findViewById(R.id.fab).performClick()));
        assertEquals("Give Chapter Name", ShadowToast.getTextOfLatestToast());

        // Verbs already exists for I B's English, so the server refuses it and the form stays
        // open.
        type(root, R.id.input_chapter_name, "Verbs");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Chapter Already Exist");
        assertTrue(form.isAdded());

        type(root, R.id.input_chapter_name, "Adjectives");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Chapter Created Successfully");
        // The new chapter is stored with the ids of the year, class and subject picked on the
        // form.
        Map<String, Object> stored = server.store.find("YoutubeChapters", "CHAPTER_NAME", "Adjectives");
        assertEquals("7", stored.get("ACCADEMIC_ID"));
        assertEquals("12", stored.get("CLASS_ID"));
        assertEquals("3", stored.get("SUBJECT_ID"));
        // After saving, a new list fragment appears. It starts from its defaults, so the year and
        // class are picked again before the three chapters are expected.
        waitForChapterList(dashboard, list);
        showEnglishOfIB(dashboard);
        waitForChapters(dashboard, "Nouns", "Verbs", "Adjectives");
    }

    /** Another year picked for the same class and subject: that year's chapters (none) are listed. */
    @Test
    public void adminChaptersFollowTheYearPicked() {
        Dashboard dashboard = drawer(ADMIN, R.id.nav_manage_chapters, "Manage Chapters");
        waitForChapterList(dashboard, null);
        showEnglishOfIB(dashboard);
        waitForChapters(dashboard, "Nouns", "Verbs");
        // 2020-2021 has no chapters for the same class and subject, so the list must empty rather
        // than keep showing 2021-2022's.
        select(dashboard, R.id.academic, "2020-2021");
        waitForChapters(dashboard);
    }
}
