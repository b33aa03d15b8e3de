/*
 * Drives the Zoom meeting screens of the staff and admin dashboards under Robolectric against a
 * local test server, checking listing, filtering, scheduling, editing, publishing, deleting and
 * the join report. Each test opens a dashboard through open, which logs in as the module's seeded
 * user and uses showList to hold back the server's answers to the list's first two requests until
 * the screen is laid out. Only then are they released, first the meetings and then the years and
 * classes. The staff and admin variants share one private body per scenario and differ only in the
 * Dashboard class they build. Rows and titles are read from the attached RecyclerView children,
 * and stored values are checked directly in the server's store.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.confirm;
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

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.adminmodule.zoom_online.CreateZoomAdd;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.zoom_online.ReportZoomDialog;
import info.regin.yesenglishstaff.zoom_online.ZoomMeetingScheduledList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** The Zoom meetings of both modules, opened from each drawer's "Zoom Meetings" entry. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingsTest {

    /**
     * The admin dashboard is passed wherever a Class<? extends Dashboard> is taken, so it is a
     * subclass of this staff Dashboard. open tells the two apart by comparing against STAFF.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * A fresh server is started before every test, so each test begins from the same seeded
     * meetings: three for I A and one for I B.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Logs in as the module's seeded user, picks "Zoom Meetings" in the drawer, and waits for I A's meetings of 2019-2020. */
    private Dashboard open(Class<? extends Dashboard> module) {
        // The staff module logs in as user 2 and the admin module as user 1. staff_id mirrors
        // Admin_id so that either global the screens read holds the same user.
        Global.Admin_id = module == STAFF ? "2" : "1";
        Global.staff_id = Global.Admin_id;
        Dashboard dashboard = Robolectric.buildActivity(module).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("Zoom Meetings", nav.getMenu().findItem(R.id.nav_zoom_meetings).getTitle().toString());
        // The drawer entry is picked inside showList, so the list's first answers are held until
        // the new screen has been laid out.
        showList(dashboard, () -> dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_zoom_meetings)));
        assertEquals("Manage Zoom Schedule", dashboard.getSupportActionBar().getTitle());
        waitForTitles(dashboard, "English Rhymes", "Number Games", "English Story Time");
        return dashboard;
    }

    /** The list screen's two first requests, sent together as it opens: its years and classes, and its meetings. */
    private static final String PAGE_LOAD = "Mark/MarkEntryPageLoad";
    /**
     * Both paths are held and released by name on the test server, which is how showList and
     * openHeld control the order of answers.
     */
    private static final String MEETINGS = "OnlineVideo/ZoomList";

    /**
     * Does the action, which puts a new list screen in the content frame, and has the answers to
     * the screen's first requests reach it in the order it is written for. None before its first
     * layout, as on a device, where that frame comes long before an answer: the status spinner's
     * first selection then finds no list loaded yet (first_tym) and asks for nothing. Then the
     * first meetings, then the years and classes, whose class selection asks for the class's
     * meetings: with the years and classes first, the first meetings would come after that
     * selection replaced the list, and be dropped (see firstMeetingsComingLateAreDropped).
     */
    private void showList(Dashboard dashboard, Runnable action) {
        // The screen already in the frame is kept so the wait below can tell the new list from it.
        // saveAndReopen calls this while an older list may still be there.
        Fragment old = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Holding must happen before the action runs, or an answer could arrive before the first
        // layout.
        server.hold(PAGE_LOAD);
        server.hold(MEETINGS);
        try {
            action.run();
            waitFor("the list screen laid out", () -> {
                Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                return screen instanceof ZoomMeetingScheduledList && screen != old && screen.getView() != null
                        && screen.getView().findViewById(R.id.status).isLaidOut();
            });
            // Only the meetings are let through here, and the wait below treats an adapter set on
            // the RecyclerView as the sign that they were shown. The years and classes follow in
            // the finally block.
            server.release(MEETINGS);
            View screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            waitFor("the first meetings", () -> ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter() != null);
        } finally {
            // Releasing both in finally means a failed wait leaves no answer held for the rest of
            // the test.
            server.release(MEETINGS);
            server.release(PAGE_LOAD);
        }
    }

    /** Opens the staff list with the answers to its first requests held back, and gives the screen. */
    private Fragment openHeld() {
        Global.Admin_id = "2";
        Global.staff_id = "2";
        Dashboard dashboard = Robolectric.buildActivity(STAFF).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        server.hold(PAGE_LOAD);
        server.hold(MEETINGS);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_zoom_meetings));
        // Idling the main looper runs the fragment transaction and queues the screen's requests.
        // Nothing is awaited because every answer is still held.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The years and classes come first: I A's meetings are asked for while the first (all classes') are still coming. */
    @Test
    public void firstMeetingsComingLateAreDropped() {
        Fragment screen = openHeld();
        RequestQueue queue = Screens.queue(screen);
        // Only requests queued from this point on are counted, so the expected count of 1 below is
        // the class selection's request for I A's meetings.
        AtomicInteger asked = Screens.count(queue, RequestQueue.RequestEvent.REQUEST_QUEUED);
        server.release(PAGE_LOAD);
        waitFor("I A's meetings asked for", () -> asked.get() == 1);
        // By now two meetings requests are held: the first one for all classes and the one for I
        // A. Screens.together is given 2 for them, and the titles checked afterwards are only I
        // A's three meetings.
        Screens.together(queue, 2, () -> server.release(MEETINGS)).run();
        waitForTitles((Dashboard) screen.getActivity(), "English Rhymes", "Number Games", "English Story Time");
    }

    @Test
    public void leavingBeforeTheFirstAnswersIsNoCrash() {
        Fragment screen = openHeld();
        AtomicInteger finished = Screens.count(Screens.queue(screen), RequestQueue.RequestEvent.REQUEST_FINISHED);
        // commitNow removes the list synchronously, so both answers arrive after the screen has
        // gone. The test passes if handling them throws nothing.
        screen.getParentFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).commitNow();
        // The wait below expects two finished requests, the page load and the first meetings.
        server.release(null);
        waitFor("both answers", () -> finished.get() == 2);
    }

    /** Taps the form's Save, whose answer reopens the list (see showList). */
    private void saveAndReopen(Dashboard dashboard, View form) {
        showList(dashboard, () -> form.findViewById(R.id.fab).performClick());
    }

    /**
     * Screens.list reads the RecyclerView from the dashboard by id.
     */
    private static RecyclerView list(Dashboard dashboard) {
        return Screens.list(dashboard, R.id.recyclerview);
    }

    private static List<String> titles(Dashboard dashboard) {
        RecyclerView list = list(dashboard);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached child views are read, not adapter items. With at most four seeded rows
            // all of them are on screen. The "Meeting Title : " prefix is stripped so titles
            // compare as plain names.
            titles.add(text(list.getChildAt(i), R.id.input1).replace("Meeting Title : ", ""));
        }
        return titles;
    }

    private static void waitForTitles(Dashboard dashboard, String... expected) {
        try {
            waitFor("meetings " + Arrays.toString(expected), () -> titles(dashboard).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // The timeout message is rethrown with the titles actually shown, since the original
            // message only names what was expected.
            throw new AssertionError(e.getMessage() + " but had " + titles(dashboard));
        }
    }

    private static View row(Dashboard dashboard, int row) {
        // The index counts attached children, which equals the row position while every row fits
        // on screen.
        return list(dashboard).getChildAt(row);
    }

    /** The form the FAB or the pencil opened, once its year and class lists arrived and their choices were told. */
    private static CreateZoomAdd form(Dashboard dashboard) {
        CreateZoomAdd form = (CreateZoomAdd) dashboard.getSupportFragmentManager().findFragmentByTag(CreateZoomAdd.TAG);
        Spinner years = form.getView().findViewById(R.id.academic);
        Spinner classes = form.getView().findViewById(R.id.selectclass);
        // Non-empty counts show the lists have arrived. Waiting until no layout is requested also
        // lets the spinners settle on their chosen items before the test reads or changes them.
        waitFor("the form's years and classes", () -> years.getCount() > 0 && classes.getCount() > 0
                && !years.isLayoutRequested() && !classes.isLayoutRequested());
        return form;
    }

    private void listFilters(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        View first = row(dashboard, 0);
        // The first row is the seeded English Rhymes meeting, shown with its labels and its start
        // time formatted as day, month and a 12-hour clock.
        assertEquals("Meeting ID : 8123456701", text(first, R.id.input2));
        assertEquals("Meeting Password : rhy401", text(first, R.id.input3));
        assertEquals("https://zoom.example/j/8123456701", text(first, R.id.input4));
        assertEquals("23 Mar 2020, 10:00 AM", text(first, R.id.input5));
        select(dashboard, R.id.selectclass, "I B");
        waitForTitles(dashboard, "Phonics Practice");
        select(dashboard, R.id.selectclass, "I A");
        waitForTitles(dashboard, "English Rhymes", "Number Games", "English Story Time");
        // With class I A and status Unpublish, only Number Games remains.
        select(dashboard, R.id.status, "Unpublish");
        waitForTitles(dashboard, "Number Games");
        // The title search is typed while Unpublish is still chosen, yet it shows English Story
        // Time, a published meeting. So the test expects the search not to be narrowed by that
        // status.
        type(dashboard.getWindow().getDecorView(), R.id.input_meeting_name, "Story");
        waitForTitles(dashboard, "English Story Time");
    }

    @Test
    public void staffListsMeetingsByClassStatusAndTitle() {
        listFilters(STAFF);
    }

    @Test
    public void adminListsMeetingsByClassStatusAndTitle() {
        listFilters(ADMIN);
    }

    /** FAB, an empty password refused with nothing sent, then the whole form saved. */
    private void schedule(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        dashboard.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CreateZoomAdd form = form(dashboard);
        View root = form.getView();
        assertEquals("Create Zoom Schedule", ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        type(root, R.id.input_meeting_name, "Science Quiz");
        // The id is typed with spaces, but the store is searched below for "8123456799", so the
        // spaces are gone by the time the form sends it.
        type(root, R.id.input_meeting_id, "812 345 6799");
        type(root, R.id.input_meeting_link, "https://zoom.example/j/8123456799");
        root.findViewById(R.id.join_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePickerDialog months count from zero, so 2 is March. The field then reads
        // 30/Mar/2020, and the store holds 2020-03-30T00:00:00.
        picker.updateDate(2020, 2, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30/Mar/2020", text(root, R.id.join_date));

        // The password is still empty, so Save must queue no request at all and only show the
        // toast.
        assertEquals(0, Screens.queued(form.getRequestQueue(), () -> root.findViewById(R.id.fab).performClick()));
        assertEquals("Give values to all the fields", ShadowToast.getTextOfLatestToast());

        type(root, R.id.input_meeting_password, "qz405");
        saveAndReopen(dashboard, root);
        waitForToast("Meeting Scheduled Successfully");
        Map<String, Object> stored = server.store.find("ZoomMeetings", "MEETING_ID", "8123456799");
        assertEquals("Science Quiz", stored.get("MEETING_TITLE"));
        // Year 5 and class 11 are the form's defaults, 2019-2020 and I A. I A is class 11 here and
        // I B is class 12, as the edit tests also show.
        assertEquals("5", stored.get("ACCADEMIC_ID"));
        assertEquals("11", stored.get("CLASS_ID"));
        assertEquals("qz405", stored.get("MEETING_PASSWORD"));
        assertEquals("2020-03-30T00:00:00", stored.get("MEETING_STATR_DATE"));
        assertEquals("1", stored.get("MEETING_STATUS"));
        // CREATED_BY follows the logged-in user set by open, so it is "2" for staff and "1" for
        // admin.
        assertEquals(Global.Admin_id, stored.get("CREATED_BY"));
        // The new meeting is listed after the three seeded I A meetings, so it is row 3.
        waitForTitles(dashboard, "English Rhymes", "Number Games", "English Story Time", "Science Quiz");
        assertEquals("Meeting ID : 8123456799", text(row(dashboard, 3), R.id.input2));
    }

    @Test
    public void staffSchedulesAMeeting() {
        schedule(STAFF);
    }

    @Test
    public void adminSchedulesAMeeting() {
        schedule(ADMIN);
    }

    @Test
    public void aMeetingIdAlreadyScheduledIsRefused() {
        Dashboard dashboard = open(STAFF);
        dashboard.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = form(dashboard).getView();
        type(root, R.id.input_meeting_name, "Rhymes again");
        // This id, once its spaces are removed, matches English Rhymes (8123456701), so the server
        // refuses it. The table keeps its four seeded rows and the form stays open.
        type(root, R.id.input_meeting_id, "812 345 6701");
        type(root, R.id.input_meeting_password, "x");
        type(root, R.id.input_meeting_link, "https://zoom.example/j/8123456701");
        root.findViewById(R.id.fab).performClick();
        waitForToast("Live Class Scheduling Failed");
        assertEquals(4, server.store.table("ZoomMeetings").size());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag(CreateZoomAdd.TAG).isAdded());
    }

    @Test
    public void staffEditsAMeetingOfAnotherClass() {
        Dashboard dashboard = open(STAFF);
        select(dashboard, R.id.selectclass, "I B");
        waitForTitles(dashboard, "Phonics Practice");
        // The meeting being edited belongs to I B while the form's class list loads I A by
        // default, so the wait below covers the preselection arriving after the list.
        row(dashboard, 0).findViewById(R.id.edit_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = form(dashboard).getView();
        waitFor("I B preselected", () -> selected(root, R.id.selectclass).equals("I B"));
        assertEquals("Update Zoom Schedule", ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("2019-2020", selected(root, R.id.academic));
        assertEquals("Phonics Practice", text(root, R.id.input_meeting_name));
        assertEquals("8123456704", text(root, R.id.input_meeting_id));
        assertEquals("pho404", text(root, R.id.input_meeting_password));
        assertEquals("https://zoom.example/j/8123456704", text(root, R.id.input_meeting_link));
        assertEquals("23/Mar/2020", text(root, R.id.join_date));
        assertEquals("Publish", selected(root, R.id.status));
        type(root, R.id.input_meeting_name, "Phonics and Sounds");
        saveAndReopen(dashboard, root);
        waitForToast("Meeting Scheduled Successfully");
        // The row is found by its key, 404. Since the table still has four rows afterwards, the
        // save updated that meeting rather than adding one.
        Map<String, Object> stored = server.store.find("ZoomMeetings", "Z_MEETING_ID", "404");
        assertEquals("Phonics and Sounds", stored.get("MEETING_TITLE"));
        assertEquals("12", stored.get("CLASS_ID"));
        assertEquals("1", stored.get("MEETING_STATUS"));
        assertEquals("2020-03-23T00:00:00", stored.get("MEETING_STATR_DATE"));
        assertEquals(4, server.store.table("ZoomMeetings").size());
        // The reopened list starts on I A again, so I B has to be picked once more to see the
        // renamed meeting.
        waitForTitles(dashboard, "English Rhymes", "Number Games", "English Story Time");
        select(dashboard, R.id.selectclass, "I B");
        waitForTitles(dashboard, "Phonics and Sounds");
    }

    @Test
    public void adminEditsAnUnpublishedMeeting() {
        Dashboard dashboard = open(ADMIN);
        // Row 1 is Number Games, the one unpublished seed. Its form must keep status 0 through the
        // save, as checked below.
        row(dashboard, 1).findViewById(R.id.edit_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = form(dashboard).getView();
        assertEquals("Number Games", text(root, R.id.input_meeting_name));
        assertEquals("Unpublish", selected(root, R.id.status));
        assertEquals("I A", selected(root, R.id.selectclass));
        type(root, R.id.input_meeting_name, "Number Games Live");
        saveAndReopen(dashboard, root);
        waitForToast("Meeting Scheduled Successfully");
        Map<String, Object> stored = server.store.find("ZoomMeetings", "Z_MEETING_ID", "402");
        assertEquals("Number Games Live", stored.get("MEETING_TITLE"));
        assertEquals("0", stored.get("MEETING_STATUS"));
        assertEquals("11", stored.get("CLASS_ID"));
        waitForTitles(dashboard, "English Rhymes", "Number Games Live", "English Story Time");
    }

    /** Publishes the unpublished Number Games, then unpublishes English Rhymes. */
    private void publishAndUnpublish(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        // An unpublished row shows only the publish button, and a published row only the unpublish
        // button. The waits below expect the two buttons to swap after each change.
        assertEquals(View.VISIBLE, row(dashboard, 1).findViewById(R.id.button_pstatus).getVisibility());
        assertEquals(View.GONE, row(dashboard, 1).findViewById(R.id.button_upstatus).getVisibility());
        row(dashboard, 1).findViewById(R.id.button_pstatus).performClick();
        confirm();
        waitForToast("Status Updated Successfully");
        assertEquals("1", server.store.find("ZoomMeetings", "Z_MEETING_ID", "402").get("MEETING_STATUS"));
        // Requiring three children makes sure the list was rebuilt before the row's buttons are
        // read.
        waitFor("Number Games to show Unpublish", () -> list(dashboard).getChildCount() == 3
                && row(dashboard, 1).findViewById(R.id.button_upstatus).getVisibility() == View.VISIBLE
                && row(dashboard, 1).findViewById(R.id.button_pstatus).getVisibility() == View.GONE);

        // The toast is reset so the next waitForToast cannot match the toast left over from
        // publishing.
        ShadowToast.reset();
        row(dashboard, 0).findViewById(R.id.button_upstatus).performClick();
        confirm();
        waitForToast("Status Updated Successfully");
        assertEquals("0", server.store.find("ZoomMeetings", "Z_MEETING_ID", "401").get("MEETING_STATUS"));
        waitFor("English Rhymes to show Publish", () -> list(dashboard).getChildCount() == 3
                && row(dashboard, 0).findViewById(R.id.button_pstatus).getVisibility() == View.VISIBLE
                && row(dashboard, 0).findViewById(R.id.button_upstatus).getVisibility() == View.GONE);
    }

    @Test
    public void staffPublishesAndUnpublishes() {
        publishAndUnpublish(STAFF);
    }

    @Test
    public void adminPublishesAndUnpublishes() {
        publishAndUnpublish(ADMIN);
    }

    private void delete(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        // Row 2 is English Story Time, meeting 403. Deleting it must also remove its ZoomJoins
        // rows.
        row(dashboard, 2).findViewById(R.id.delete_image).performClick();
        confirm();
        waitForToast("Deleted Successfully");
        assertNull(server.store.find("ZoomMeetings", "Z_MEETING_ID", "403"));
        assertNull(server.store.find("ZoomJoins", "Z_MEETING_ID", "403"));
        waitForTitles(dashboard, "English Rhymes", "Number Games");
    }

    @Test
    public void staffDeletesAMeeting() {
        delete(STAFF);
    }

    @Test
    public void adminDeletesAMeeting() {
        delete(ADMIN);
    }

    private void report(Class<? extends Dashboard> module) {
        Dashboard dashboard = open(module);
        row(dashboard, 0).findViewById(R.id.button_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportZoomDialog dialog = (ReportZoomDialog) dashboard.getSupportFragmentManager().findFragmentByTag(ReportZoomDialog.TAG);
        View root = dialog.getView();
        assertEquals("Schedule Class Report", ((Toolbar) root.findViewById(R.id.toolbar)).getTitle().toString());
        // Meeting 401 has two seeded joins. Both rows are awaited before any are read, because the
        // dialog loads them after it opens.
        waitFor("the joins", () -> Screens.list(root, R.id.recyclerview).getChildCount() == 2);
        RecyclerView joins = Screens.list(root, R.id.recyclerview);
        assertEquals("Student Name : Joel Thomas", text(joins.getChildAt(0), R.id.input1));
        assertEquals("Roll No : 1", text(joins.getChildAt(0), R.id.input2));
        assertEquals("Class : I A", text(joins.getChildAt(0), R.id.input3));
        // Join times are formatted like the list's start times, and the two joins appear in time
        // order: 09:58, then 10:25.
        assertEquals("Joined : 23 Mar 2020, 09:58 AM", text(joins.getChildAt(0), R.id.input4));
        assertEquals("Joined : 23 Mar 2020, 10:25 AM", text(joins.getChildAt(1), R.id.input4));
    }

    @Test
    public void staffSeesWhoJoinedAMeeting() {
        report(STAFF);
    }

    @Test
    public void adminSeesWhoJoinedAMeeting() {
        report(ADMIN);
    }
}
