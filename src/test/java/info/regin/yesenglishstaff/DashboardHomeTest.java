/*
 * Drives each module's Dashboard in Robolectric against the test server and checks the home it
 * shows first. The helpers set the login ids on Global before building the activity, then wait for
 * the home's answer before asserting on its figures, inbox cards and event banners. Expected
 * figures are counted straight from the server's store, so they follow its data rather than fixed
 * numbers. Each helper serves both modules, taking the module's Dashboard class and its user id
 * ("2" for staff, "1" for admin). Some tests first change the store, the network state,
 * Global.timeoutms or hold an endpoint; the timeout test restores what it changed.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.network;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import info.regin.yesenglishstaff.login.Event;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The dashboard home (DashBoardFrg) each module's Dashboard shows at start: its figures, inbox
 * cards and event banner, the tiles and buttons that open the screens, Track, the logout of an
 * inactive login and the offline start.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardHomeTest {

    /**
     * The admin module's Dashboard is a subclass of this Dashboard, so both classes go through the
     * same helpers as Class<? extends Dashboard>.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Tile ids in the order tilesOpenTheirScreens takes its expected screens: tiles[i] is what
     * tapping TILES[i] must open, so both need eight entries in the same order.
     */
    private static final int[] TILES = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5,
            R.id.image6, R.id.image7, R.id.image8};

    /** What the six buttons open, in their order: Inbox, Notification, Calendar, Gallery, Study Material, Track. */
    private static final List<Class<?>> BUTTONS = Arrays.asList(
            info.regin.yesenglishstaff.attendance.InboxList_Staff.class,
            info.regin.yesenglishstaff.mail.MailViewPager.class,
            info.regin.yesenglishstaff.calendar.ActSchool_Calendar.class,
            info.regin.yesenglishstaff.album.GalleryView.class,
            info.regin.yesenglishstaff.study_materail.Study_materail.class,
            info.regin.yesenglishstaff.map.Track_Vehicle.class);

    /**
     * Assigned before each test; the tests read its store for expected figures and its request
     * counter to prove nothing was sent.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Logs the user in as the login does (the home reads the id when made) and starts the module's Dashboard. */
    private static Dashboard start(Class<? extends Dashboard> module, String adminId) {
        // Both ids get the same value so either module finds the user; they must be set before
        // buildActivity, since the home reads them while it is created.
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        // setup() takes the activity through create, start and resume, so the home is on screen
        // but its answer may still be pending.
        return Robolectric.buildActivity(module).setup().get();
    }

    /** Waits until the home's request is answered: its progress dialog gone, the figures in. */
    private static void waitForHome(Dashboard dashboard) {
        // Text in text2 shows the answer has been bound, and no ProgressBarDialog.TAG fragment
        // shows the dialog is gone; checking only one could let a test go on while the other is
        // still pending.
        waitFor("the home's figures", () -> text(dashboard.getWindow().getDecorView(), R.id.text2).length() > 0
                && dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG) == null);
    }

    private static Dashboard home(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = start(module, adminId);
        waitForHome(dashboard);
        return dashboard;
    }

    private static Fragment screen(Dashboard dashboard) {
        // Runs the main looper's pending tasks so the fragment transaction a tap scheduled is
        // committed before content_frame is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Stores attendance of the class as taken today, as the full-present marking sends it. */
    private static void markFullPresentToday(String classId, String accademicId) throws Exception {
        // Month and day have no leading zeros and the time is fixed at midnight; the encoder turns
        // the space into '+' and the colons into %3A so the value stays one query parameter.
        String date = new SimpleDateFormat("yyyy-M-d").format(new Date()) + " 00:00:00";
        URL url = new URL(Global.url + "Attendance/MarkFullPresent?ClassId=" + classId + "&AccademicId=" + accademicId
                + "&AbsentDate=" + URLEncoder.encode(date, "UTF-8"));
        // The exact body is checked so a rejected marking fails here, not later as a wrong class
        // figure on the home.
        try (InputStream in = url.openStream()) {
            assertEquals("{\"RESULT\":\"1\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private String count(String table) {
        // Counts every row of the table, for the figures the home shows unfiltered.
        return String.valueOf(server.store.table(table).size());
    }

    private String count(String table, String column, String value) {
        // Counts rows whose column equals value; calling value.equals copes with rows where the
        // column is missing or null.
        return String.valueOf(server.store.rows(table, row -> value.equals(row.get(column))).size());
    }

    /**
     * With attendance taken today for I A, the home shows the store's figures, a card per message
     * of the user and a banner page per active event, its image fetched from EventFile/.
     */
    private Dashboard homeShowsTheFigures(Class<? extends Dashboard> module, String adminId, String... cards) throws Exception {
        // Class 11 in year 6 gets today's attendance first, so the class figure reads one marked
        // class rather than zero.
        markFullPresentToday("11", "6");
        Dashboard dashboard = home(module, adminId);
        View root = dashboard.getWindow().getDecorView();
        assertEquals("Dashboard", dashboard.getSupportActionBar().getTitle());
        // Classes with attendance taken today over all classes: with one class marked and, say, 12
        // rows in ClassList, the text is "1/12".
        assertEquals("1/" + count("ClassList"), text(root, R.id.text1));
        assertEquals(count("Students"), text(root, R.id.text2));
        assertEquals(count("Staff"), text(root, R.id.text4));
        // Only leave notes with LEAVE_STATUS "0" and enquiries with QUERY_STATUS "0" are counted,
        // while students, staff, PTA and conveyors count every row.
        assertEquals(count("LeaveNotes", "LEAVE_STATUS", "0"), text(root, R.id.text5));
        assertEquals(count("Pta"), text(root, R.id.text6));
        assertEquals(count("Enquiry", "QUERY_STATUS", "0"), text(root, R.id.text7));
        assertEquals(count("Conveyors"), text(root, R.id.text8));

        ViewPager inbox = dashboard.findViewById(R.id.pager1);
        assertEquals(cards.length, inbox.getAdapter().getCount());
        // The cards are compared as a set, so the order the pager shows them in does not matter.
        waitFor("the inbox cards", () -> new HashSet<>(Screens.rowsOf(inbox, R.id.text1, R.id.text2, R.id.text3)).equals(new HashSet<>(Arrays.asList(cards))));

        ViewPager events = dashboard.findViewById(R.id.mPager_event);
        // Only events with EVENT_STATUS "1" get a banner page; the admin test puts event 2 away
        // first, so its expected count is one lower.
        int active = server.store.rows("Events", row -> "1".equals(row.get("EVENT_STATUS"))).size();
        assertEquals(active, events.getAdapter().getCount());
        waitFor("a banner page per event with its image", () -> {
            // Pages can exist before their images arrive, so the wait needs every active page
            // present and each page's ImageView to hold a drawable.
            if (events.getChildCount() != active) {
                return false;
            }
            for (int i = 0; i < active; i++) {
                if (((ImageView) events.getChildAt(i).findViewById(R.id.imageView)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return dashboard;
    }

    @Test
    public void staffHomeShowsTheFiguresInboxAndEvents() throws Exception {
        Dashboard dashboard = homeShowsTheFigures(STAFF, "2",
                "Staff meeting / All class teachers meet in the library on Friday at 3 pm. / 19 Nov 2020, 10:00 AM",
                "Exam duty / The first term exam duty chart is on the notice board. / 10 Nov 2020, 09:30 AM");
        // The staff user has an unread message, so badge_on shows "1" in text3 and badge_off stays
        // hidden.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.badge_on).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.badge_off).getVisibility());
        assertEquals("1", text(dashboard.getWindow().getDecorView(), R.id.text3));
    }

    /** All the admin's messages read and one event put away: the plain zero, and one banner page. */
    @Test
    public void adminHomeShowsTheFiguresInboxAndEvents() throws Exception {
        // Marking the admin's unread message read leaves nothing unread, which switches the home
        // from badge_on to badge_off with "0" in text3_forzero.
        server.store.find("StaffInbox", "VIRTUAL_MAIL_SENT_STAFF_ID", "503").put("VIRTUAL_MAIL_READ_STATUS", "1");
        server.store.find("Events", "EVENT_ID", "2").put("EVENT_STATUS", "0");
        Dashboard dashboard = homeShowsTheFigures(ADMIN, "1",
                "Board meeting / The management board meets on Monday at 11 am. / 20 Nov 2020, 02:15 PM",
                "Fee collection / The second term fee collection closes on 30 November. / 02 Nov 2020, 08:00 AM");
        assertEquals(View.GONE, dashboard.findViewById(R.id.badge_on).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.badge_off).getVisibility());
        assertEquals("0", text(dashboard.getWindow().getDecorView(), R.id.text3_forzero));
    }

    /** Each of the eight tiles, the six buttons and an inbox card, tapped on a home, puts its screen in R.id.content_frame. */
    private static void tilesOpenTheirScreens(Class<? extends Dashboard> module, String adminId, Class<?>... tiles) {
        for (int i = 0; i < TILES.length; i++) {
            // A new home for each tap, since the opened screen replaces the home in content_frame
            // and the next tile must be tapped on a home.
            Dashboard dashboard = home(module, adminId);
            dashboard.findViewById(TILES[i]).performClick();
            assertEquals(tiles[i], screen(dashboard).getClass());
        }
        for (int i = 0; i < BUTTONS.size(); i++) {
            Dashboard dashboard = home(module, adminId);
            // Button i is row i of buttonrecyclerview, so BUTTONS must keep the rows' order.
            Screens.tap(Screens.list(dashboard, R.id.buttonrecyclerview), i);
            assertEquals(BUTTONS.get(i), screen(dashboard).getClass());
        }
        Dashboard dashboard = home(module, adminId);
        ViewPager inbox = dashboard.findViewById(R.id.pager1);
        // Cards are added after the answer is bound, so a first card is awaited before it is
        // tapped.
        waitFor("an inbox card", () -> inbox.getChildCount() > 0);
        inbox.getChildAt(0).performClick();
        // A card opens the inbox list, the same screen as the Inbox button.
        assertEquals(info.regin.yesenglishstaff.attendance.InboxList_Staff.class, screen(dashboard).getClass());
    }

    @Test
    public void staffTilesButtonsAndCardsOpenTheirScreens() {
        tilesOpenTheirScreens(STAFF, "2",
                info.regin.yesenglishstaff.reports.Absentees_list.class,
                info.regin.yesenglishstaff.more_info.Student_MoreInfo.class,
                info.regin.yesenglishstaff.attendance.InboxList_Staff.class,
                info.regin.yesenglishstaff.more_info.Staff_MoreInfo.class,
                info.regin.yesenglishstaff.attendance.Leave_note.class,
                info.regin.yesenglishstaff.more_info.PTA_MoreInfo.class,
                info.regin.yesenglishstaff.enquiry.Enquiry.class,
                info.regin.yesenglishstaff.more_info.Conveyor_MoreInfo.class);
    }

    @Test
    public void adminTilesButtonsAndCardsOpenTheirScreens() {
        tilesOpenTheirScreens(ADMIN, "1",
                info.regin.yesenglishstaff.adminmodule.reports.Absentees_list.class,
                info.regin.yesenglishstaff.adminmodule.more_info.Student_MoreInfo.class,
                info.regin.yesenglishstaff.attendance.InboxList_Staff.class,
                info.regin.yesenglishstaff.adminmodule.more_info.Staff_MoreInfo.class,
                info.regin.yesenglishstaff.attendance.Leave_note.class,
                info.regin.yesenglishstaff.adminmodule.more_info.PTA_MoreInfo.class,
                info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry.class,
                info.regin.yesenglishstaff.adminmodule.more_info.Conveyor_MoreInfo.class);
    }

    /** The Track button lists the school's conveyors with their vehicles, by year. */
    private static void trackListsTheVehicles(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = home(module, adminId);
        // Row 5 is Track, the last entry of BUTTONS.
        Screens.tap(Screens.list(dashboard, R.id.buttonrecyclerview), 5);
        assertEquals("Track Vehicle", dashboard.getSupportActionBar().getTitle());
        // Before a year is chosen the list holds one conveyor; choosing 2020-2021 replaces it with
        // two, so the rows follow the chosen year.
        MoreInfoTest.waitForRows(dashboard, "Joby Antony / KL-07-EF-9012 / 9744000003");
        Screens.select(dashboard, R.id.spinner_year, "2020-2021");
        MoreInfoTest.waitForRows(dashboard, "Sajan Kurian / KL-07-AB-1234 / 9744000001",
                "Ramesh Pillai / KL-07-CD-5678 / 9744000002");
    }

    @Test
    public void staffTrackListsTheVehicles() {
        trackListsTheVehicles(STAFF, "2");
    }

    @Test
    public void adminTrackListsTheVehicles() {
        trackListsTheVehicles(ADMIN, "1");
    }

    /** An inactive login (ADMIN_STATUS "0"): its stored login is deleted, the login screen starts, the Dashboard ends. */
    private static void inactiveLoginIsLoggedOut(Class<? extends Dashboard> module) {
        // A stored login for user 4 is written first so the logout has a record to change; user 4
        // is the inactive login in the server's data.
        Event login = new Event();
        login.admin_id = "4";
        login.staff_id = "4";
        login.admin_role = "1";
        new EventDB(RuntimeEnvironment.getApplication()).insert(login);
        Dashboard dashboard = start(module, "4");
        // nextActivity gives the intent the Dashboard started; it must name MainActivity, and the
        // Dashboard must be finishing so Back cannot return to it.
        Intent next = nextActivity(dashboard);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The first stored login no longer holds "4": its admin_id is now "0".
        assertEquals("0", new EventDB(dashboard).getLoginList().get(0).get("admin_id"));
    }

    @Test
    public void staffInactiveLoginIsLoggedOut() {
        inactiveLoginIsLoggedOut(STAFF);
    }

    @Test
    public void adminInactiveLoginIsLoggedOut() {
        inactiveLoginIsLoggedOut(ADMIN);
    }

    /** Offline, the home asks to check the connection and sends nothing; Continue asks again until connected, then loads. */
    private void offlineStartLoadsOnContinue(Class<? extends Dashboard> module, String adminId) {
        // The network goes down before the activity is built, so the check made at start already
        // sees no connection.
        network(NetworkInfo.State.DISCONNECTED);
        Dashboard dashboard = start(module, adminId);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle().toString());
        // Continue while still offline: once the looper runs, a new dialog, not the same one shown
        // again, asks once more.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != alert);
        assertEquals("Check your Internet", shadowOf(again).getTitle().toString());
        // No request reached the server and text2 is still empty, so the offline start sent
        // nothing and showed no figures.
        assertEquals(0, server.requests.get());
        assertEquals("", text(dashboard.getWindow().getDecorView(), R.id.text2));
        // Once connected, Continue on the second dialog sends the home's request and the figures
        // load.
        network(NetworkInfo.State.CONNECTED);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForHome(dashboard);
        assertEquals(count("Students"), text(dashboard.getWindow().getDecorView(), R.id.text2));
    }

    @Test
    public void staffOfflineStartLoadsOnContinue() {
        offlineStartLoadsOnContinue(STAFF, "2");
    }

    @Test
    public void adminOfflineStartLoadsOnContinue() {
        offlineStartLoadsOnContinue(ADMIN, "1");
    }

    /** A Wi-Fi-only device (no mobile network at all): each module's home loads its figures. */
    @Test
    public void homesLoadOnAWifiOnlyDevice() {
        // Sets up a device with no mobile network; each home must still load rather than treat
        // that as offline.
        Screens.wifiOnly();
        Dashboard staff = home(STAFF, "2");
        assertEquals(count("Students"), text(staff.getWindow().getDecorView(), R.id.text2));
        Dashboard admin = home(ADMIN, "1");
        assertEquals(count("Students"), text(admin.getWindow().getDecorView(), R.id.text2));
    }

    /** The home's request times out: its progress dialog goes and the user is told, in each module. */
    @Test
    public void homeRequestTimingOutClosesTheProgressDialog() {
        // The global timeout is saved and cut to half a second so the held request gives up
        // quickly; the finally block restores it and releases the endpoint so later code sees the
        // usual timeout and nothing stays held.
        int timeout = Global.timeoutms;
        Global.timeoutms = 500;
        // DashboardGet is held unanswered, so each home's request can only end by timing out.
        server.hold("StaffDashboard/DashboardGet");
        try {
            for (Class<? extends Dashboard> module : Arrays.asList(STAFF, ADMIN)) {
                Dashboard dashboard = start(module, module == STAFF ? "2" : "1");
                Screens.waitForToast("Something went wrong try after sometime.");
                assertEquals(null, dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG));
                // Clears the staff module's toast so the admin's wait cannot pass on it.
                ShadowToast.reset();
            }
        } finally {
            Global.timeoutms = timeout;
            server.release(null);
        }
    }
}
