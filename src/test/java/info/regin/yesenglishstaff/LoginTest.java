/*
 * Drives three login screens under Robolectric against a SchoolServer started before every test:
 * the staff MainActivity, the admin module's MainActivity and Forget_pass. Each test types into
 * the username and password fields through enter, clicks login, then checks three things: which
 * activity was started next, the toast shown, and what EventDB and the static Global ids hold. The
 * stored-login tests insert an Event row before building any activity. They expect the form to be
 * skipped and no request to reach the server, which they prove by reading server.requests.
 * Forget_pass is reached both from the staff screen's forgot link and built on its own.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import info.regin.yesenglishstaff.adminmodule.Forget_pass;
import info.regin.yesenglishstaff.login.Event;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Server of the current test; its requests counter lets a test prove that a refused or skipped
     * login sent nothing at all.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Started before each test, so every test sees the same seeded users and a request count
        // of zero.
        server = TestServer.start();
    }

    /**
     * Works for both login activities because both lay out the same username, password and login
     * view ids.
     */
    private static void enter(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void staffLoginOpensStaffDashboardAndStoresTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(activity, "biju", "biju123");
        // The dashboard can only follow the server's answer, so this goes through the TestServer
        // helper rather than reading the next started intent directly.
        Intent next = nextActivity(activity);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // The staff login is kept as the first row of EventDB's login list, with admin_id "2" for
        // biju, and Global.Admin_id gets the same value.
        HashMap<String, String> stored = new EventDB(activity).getLoginList().get(0);
        assertEquals("2", stored.get("admin_id"));
        assertEquals("2", Global.Admin_id);
    }

    @Test
    public void staffWrongPasswordStaysOnTheForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(activity, "biju", "wrong");
        // The refusal comes from the server, so it is awaited; the empty-field message in the next
        // test is read at once because it is raised locally.
        waitForToast("Username and password does not match");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login still leaves a login row, with admin_id "0", and this test pins that.
        assertEquals("0", new EventDB(activity).getLoginList().get(0).get("admin_id"));
    }

    @Test
    public void emptyFieldsSendNothing() {
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(staff, "biju", "");
        // Staff screen with an empty password: the message is already the latest toast right after
        // the click, with no waiting.
        assertEquals("Enter the Username and Password", ShadowToast.getTextOfLatestToast());
        info.regin.yesenglishstaff.adminmodule.MainActivity admin =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        // Admin screen with an empty username gets the same local refusal.
        enter(admin, "", "admin123");
        assertEquals("Enter the Username and Password", ShadowToast.getTextOfLatestToast());
        // Zero requests across both screens shows that the field check runs before anything is
        // sent.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void adminLoginOpensAdminDashboard() {
        info.regin.yesenglishstaff.adminmodule.MainActivity activity =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        enter(activity, "admin", "admin123");
        Intent next = nextActivity(activity);
        assertEquals(info.regin.yesenglishstaff.adminmodule.Dashboard.class.getName(), next.getComponent().getClassName());
        // The admin login stores admin_id "1", against "2" for the staff user biju.
        assertEquals("1", new EventDB(activity).getLoginList().get(0).get("admin_id"));
    }

    @Test
    public void adminModuleRefusesStaffRoleAndWrongPassword() {
        info.regin.yesenglishstaff.adminmodule.MainActivity activity =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        // lekha's credentials are correct but her role is not admin, so she gets the role message
        // and not the mismatch message; the same activity instance is then reused for the wrong
        // password.
        enter(activity, "lekha", "lekha123");
        waitForToast("Your are not an Admin");
        enter(activity, "admin", "nope");
        waitForToast("Username and password does not match");
        // Neither refusal started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedLoginSkipsTheForm() {
        // All three ids are "3" and admin_role is not "1". The staff screen accepts this row, but
        // the admin screen does not.
        Event event = new Event();
        event.admin_id = "3";
        event.staff_id = "3";
        event.admin_role = "3";
        // Inserted through the application context because no activity exists yet; the activities
        // built afterwards find this row when they are created.
        new EventDB(org.robolectric.RuntimeEnvironment.getApplication()).insert(event);
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Dashboard.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());
        // The stored row, not a login, is the source of Global.staff_id here.
        assertEquals("3", Global.staff_id);
        info.regin.yesenglishstaff.adminmodule.MainActivity admin =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        // The admin screen stays on its form for a stored admin_role of "3".
        assertNull(shadowOf(admin).getNextStartedActivity());
        // Neither screen contacted the server, so both decisions came from the stored row alone.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void storedAdminLoginOpensAdminDashboard() {
        Event event = new Event();
        event.admin_id = "1";
        event.staff_id = "1";
        // admin_role "1" is the stored value that lets the admin screen skip its form.
        event.admin_role = "1";
        new EventDB(org.robolectric.RuntimeEnvironment.getApplication()).insert(event);
        info.regin.yesenglishstaff.adminmodule.MainActivity admin =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        assertEquals(info.regin.yesenglishstaff.adminmodule.Dashboard.class.getName(),
                shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", Global.Admin_id);
        assertEquals(0, server.requests.get());
    }

    @Test
    public void staffForgotPasswordOpensForgetPass() {
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        staff.findViewById(R.id.forgot).performClick();
        Intent next = shadowOf(staff).getNextStartedActivity();
        assertEquals(Forget_pass.class.getName(), next.getComponent().getClassName());
        // Built from the intent the staff screen started, so any extras the link put in reach
        // Forget_pass as they would on a device.
        Forget_pass activity = Robolectric.buildActivity(Forget_pass.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.input_username)).setText("9895000002");
        // "9895000002" is biju's mobile in the seeded staff data.
        activity.findViewById(R.id.button).performClick();
        // A known number is answered by starting another activity that carries the number as the
        // "phonenumber" extra.
        assertEquals("9895000002", nextActivity(activity).getStringExtra("phonenumber"));
        assertEquals("Username and Password sent to your mobile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownNumbers() {
        // Built with no intent, to show the screen works without anything from the staff screen.
        Forget_pass activity = Robolectric.buildActivity(Forget_pass.class).setup().get();
        EditText mobile = activity.findViewById(R.id.input_username);
        mobile.setText("9895000002");
        activity.findViewById(R.id.button).performClick();
        Intent back = nextActivity(activity);
        assertEquals("9895000002", back.getStringExtra("phonenumber"));
        assertEquals("Username and Password sent to your mobile", ShadowToast.getTextOfLatestToast());

        // The same screen is reused for an unregistered number. An activity is still started, but
        // it carries no "phonenumber" extra and comes with a different toast.
        mobile.setText("9000000000");
        activity.findViewById(R.id.button).performClick();
        back = nextActivity(activity);
        assertNull(back.getStringExtra("phonenumber"));
        assertEquals("This Mobile number is not registered in this school", ShadowToast.getTextOfLatestToast());
    }

    /** A Wi-Fi-only device (no mobile network at all): the admin login goes through. */
    @Test
    public void adminLoginOnAWifiOnlyDevice() {
        // Set before the activity is built, so the screen sees a device with Wi-Fi only from the
        // moment it is created.
        Screens.wifiOnly();
        info.regin.yesenglishstaff.adminmodule.MainActivity activity =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        enter(activity, "admin", "admin123");
        Intent next = nextActivity(activity);
        assertEquals(info.regin.yesenglishstaff.adminmodule.Dashboard.class.getName(), next.getComponent().getClassName());
    }
}
