/*
 * Each test skips the login screen by setting the Global ids, opens Manage Staff or Manage PTA
 * from the admin Dashboard's drawer, and waits until the RecyclerView shows the server's seeded
 * rows. Add and edit go through their own activities, built from the intent the list started.
 * After each action the test checks the screen (toasts, rows, whether the activity finishes) and
 * also the server's "Staff" and "Pta" tables. refresh reloads the list on the dashboard, so a new
 * member can be seen in the list's last row. The last two tests hold the list request on the
 * server while two letters are typed, so that two filter requests overlap.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.pickDate;
import static info.regin.yesenglishstaff.Screens.refresh;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.adminmodule.manage_pta.Add_PTA;
import info.regin.yesenglishstaff.adminmodule.manage_pta.Update_PTA;
import info.regin.yesenglishstaff.adminmodule.manage_staff.Add_Staff;
import info.regin.yesenglishstaff.adminmodule.manage_staff.Update_Staff;
import info.regin.yesenglishstaff.login.Global;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** The admin module's staff and PTA management: list, add, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ManageStaffTest {

    /**
     * Fresh server per test, so the seeded three staff and three PTA members and a zero request
     * count hold at the start of every test.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // The screens are opened without logging in, so the logged-in admin and staff ids are set
        // directly to those of admin 1.
        Global.Admin_id = "1";
        Global.staff_id = "1";
    }

    private static Dashboard openFromDrawer(int itemId) {
        // The drawer screen lives in the admin module's Dashboard, opened for admin id "1".
        return Screens.openFromDrawer(info.regin.yesenglishstaff.adminmodule.Dashboard.class, "1", itemId);
    }

    /** Each row the list shows, as its texts joined by " / ". */
    private static List<String> rows(Dashboard dashboard) {
        // The label texts are part of each row, so an expected row must spell "Staff Code : " and
        // the other labels exactly.
        return Screens.rows(dashboard, R.id.recyclerview, R.id.input1, R.id.input2, R.id.input3, R.id.input4);
    }

    private static void waitForRows(Dashboard dashboard, String... expected) {
        // The comparison is List.equals, so the wait only ends on the exact rows in the exact
        // order; an extra, missing or duplicated row keeps it waiting.
        waitFor("rows " + Arrays.toString(expected), () -> rows(dashboard).equals(Arrays.asList(expected)));
    }

    /** Taps the edit or delete icon of the list's row. */
    private static void tapIcon(Dashboard dashboard, int row, int icon) {
        // The row is the child position among the laid-out rows, so 2 means the third visible row.
        Screens.list(dashboard, R.id.recyclerview).getChildAt(row).findViewById(icon).performClick();
        // Runs the main looper so the dialog or activity start posted by the click exists before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        // Add and update activities carry their own Toolbar, whose title is read here instead of
        // the support action bar used for the dashboard.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Seeded staff in the order the list shows them; the tests refer to single rows by index.
     */
    private static final String[] STAFF_ROWS = {
            "Maria George / Staff Code : ST001 / Mobile Number : 9895000001 / Email : maria.george@example.com",
            "Biju Varghese / Staff Code : ST002 / Mobile Number : 9895000002 / Email : biju.varghese@example.com",
            "Lekha Menon / Staff Code : ST003 / Mobile Number : 9895000003 / Email : lekha.menon@example.com"};

    @Test
    public void staffListFiltersByNamePart() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_staff);
        assertEquals("Manage Staff", dashboard.getSupportActionBar().getTitle());
        waitForRows(dashboard, STAFF_ROWS);
        // "bij" matches only "Biju Varghese", which shows that the filter takes part of a name and
        // ignores case.
        type(dashboard, R.id.input_staff_name, "bij");
        waitForRows(dashboard, STAFF_ROWS[1]);
    }

    @Test
    public void addStaff() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_staff);
        waitForRows(dashboard, STAFF_ROWS);
        dashboard.findViewById(R.id.fab).performClick();
        // The floating button starts Add_Staff.
        Intent intent = nextActivity(dashboard);
        assertEquals(Add_Staff.class.getName(), intent.getComponent().getClassName());

        Add_Staff add = Robolectric.buildActivity(Add_Staff.class, intent).setup().get();
        assertEquals("Add Staff", title(add));
        type(add, R.id.et_staff_code, "ST004");
        type(add, R.id.et_staff_name, "Sreeja Nair");
        ((Spinner) add.findViewById(R.id.et_gender)).setSelection(1, false);
        // The month is zero-based here, so 5 is June: the form shows "01-Jun-2021" and the server
        // stores "2021-06-01".
        pickDate(add, R.id.et_joindate, 2021, 5, 1);
        assertEquals("01-Jun-2021", text(add.getWindow().getDecorView(), R.id.et_joindate));
        type(add, R.id.et_jobrole, "Teacher");
        type(add, R.id.et_phoneno, "9895000004");
        type(add, R.id.et_email, "sreeja.nair@example.com");
        add.findViewById(R.id.btn_save).performClick();
        waitForToast("Staff Added Successfully");
        // A successful save closes the add screen.
        assertTrue(add.isFinishing());

        Map<String, Object> stored = server.store.find("Staff", "STAFF_CODE", "ST004");
        // "4" is the next id after the three seeded staff.
        assertEquals("4", stored.get("STAFF_ID"));
        assertEquals("Sreeja Nair", stored.get("STAFF_FNAME"));
        // The spinner position is what gets stored: position 1 is stored as "1", and in the edit
        // test a stored "0" shows as "Male".
        assertEquals("1", stored.get("STAFF_GENDER"));
        assertEquals("2021-06-01", stored.get("STAFF_JOINDATE"));
        assertEquals("Teacher", stored.get("STAFF_JOB_ROLE"));
        // STAFF_STATUS is "1" even though the form has no status field.
        assertEquals("1", stored.get("STAFF_STATUS"));

        // The dashboard list does not change on its own after an add; refresh reloads it and the
        // new member appears last.
        refresh(dashboard);
        waitForRows(dashboard, STAFF_ROWS[0], STAFF_ROWS[1], STAFF_ROWS[2],
                "Sreeja Nair / Staff Code : ST004 / Mobile Number : 9895000004 / Email : sreeja.nair@example.com");
    }

    @Test
    public void addStaffRefusesAnEmptyNameAndAUsedCode() {
        // Built with no intent, since the add form needs nothing from the list.
        Add_Staff add = Robolectric.buildActivity(Add_Staff.class).setup().get();
        type(add, R.id.et_staff_code, "ST002");
        type(add, R.id.et_phoneno, "9895000004");
        add.findViewById(R.id.btn_save).performClick();
        // Name still empty: refused locally, and the zero count shows nothing was sent.
        assertEquals("fill all the data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.get());

        type(add, R.id.et_staff_name, "Sreeja Nair");
        add.findViewById(R.id.btn_save).performClick();
        // With a name the form is sent, and ST002, which is biju's code, is refused by the server.
        waitForToast("Staff Code Already Exist");
        assertFalse(add.isFinishing());
        // The screen stays open and the table still holds only the three seeded rows.
        assertEquals(3, server.store.table("Staff").size());
    }

    @Test
    public void editStaffStoresANewMobile() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_staff);
        waitForRows(dashboard, STAFF_ROWS);
        // Row 1 is biju, whose stored row has STAFF_ID "2".
        tapIcon(dashboard, 1, R.id.edit_image);
        Intent intent = nextActivity(dashboard);
        assertEquals(Update_Staff.class.getName(), intent.getComponent().getClassName());

        Update_Staff update = Robolectric.buildActivity(Update_Staff.class, intent).setup().get();
        View form = update.getWindow().getDecorView();
        assertEquals("Update Staff", title(update));
        assertEquals("ST002", text(form, R.id.et_staff_code));
        assertEquals("Biju Varghese", text(form, R.id.et_staff_name));
        assertEquals("Male", ((Spinner) update.findViewById(R.id.et_gender)).getSelectedItem());
        // The form shows the stored "2012-06-04" as "04-Jun-2012", the same conversion as on add,
        // only reversed.
        assertEquals("04-Jun-2012", text(form, R.id.et_joindate));
        assertEquals("English teacher", text(form, R.id.et_jobdescription));
        type(update, R.id.et_phoneno, "9895000022");
        update.findViewById(R.id.btn_save).performClick();
        waitForToast("Updated Successfully");
        assertTrue(update.isFinishing());

        // Only the mobile was typed; the rest of the assertions show that the other columns,
        // including USER_NAME "biju", were sent back unchanged.
        Map<String, Object> stored = server.store.find("Staff", "STAFF_ID", "2");
        assertEquals("9895000022", stored.get("STAFF_PHONE_NUMBER"));
        assertEquals("ST002", stored.get("STAFF_CODE"));
        assertEquals("0", stored.get("STAFF_GENDER"));
        assertEquals("2012-06-04", stored.get("STAFF_JOINDATE"));
        assertEquals("1", stored.get("STAFF_STATUS"));
        assertEquals("biju", stored.get("USER_NAME"));
    }

    @Test
    public void deleteStaffOnYesOnly() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_staff);
        waitForRows(dashboard, STAFF_ROWS);
        // Row 2 is lekha, STAFF_ID "3".
        tapIcon(dashboard, 2, R.id.delete_image);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // No first, and the row must still be stored.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.store.find("Staff", "STAFF_ID", "3"));

        // The same index again, since answering No left the list as it was.
        tapIcon(dashboard, 2, R.id.delete_image);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted Successfully");
        assertNull(server.store.find("Staff", "STAFF_ID", "3"));
        // After the delete, only the first two seeded rows remain, in their order.
        waitForRows(dashboard, STAFF_ROWS[0], STAFF_ROWS[1]);
    }

    /**
     * Seeded PTA members in list order; the edit and delete tests show Mathew Joseph as
     * PTA_MEMBER_ID 1 and Kareem K as 2.
     */
    private static final String[] PTA_ROWS = {
            "Mathew Joseph / President / Mobile Number : 9847000101 / Email : mathew.joseph@example.com",
            "Kareem K / Secretary / Mobile Number : 9847000103 / Email : kareem.k@example.com",
            "Thomas P / President / Mobile Number : 9847000104 / Email : thomas.p@example.com"};

    @Test
    public void ptaListShowsRolesAndFiltersByNamePart() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_pta);
        assertEquals("Manage PTA", dashboard.getSupportActionBar().getTitle());
        waitForRows(dashboard, PTA_ROWS);
        // "kar" finds only "Kareem K", again by a lowercase part of the name.
        type(dashboard, R.id.input_staff_name, "kar");
        waitForRows(dashboard, PTA_ROWS[1]);
    }

    @Test
    public void addPta() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_pta);
        waitForRows(dashboard, PTA_ROWS);
        dashboard.findViewById(R.id.fab).performClick();
        Intent intent = nextActivity(dashboard);
        assertEquals(Add_PTA.class.getName(), intent.getComponent().getClassName());

        Add_PTA add = Robolectric.buildActivity(Add_PTA.class, intent).setup().get();
        type(add, R.id.et_name, "Suresh Nair");
        Spinner role = add.findViewById(R.id.et_role);
        // The stored role is the spinner position plus one: position 4, "Cashier", is stored as
        // "5", and Kareem's stored "3" shows as "Secretary" in the edit test.
        assertEquals("Cashier", role.getItemAtPosition(4));
        role.setSelection(4, false);
        type(add, R.id.et_phoneno, "9847000102");
        type(add, R.id.et_email, "suresh.nair@example.com");
        type(add, R.id.et_address, "Nair House, Kochi");
        add.findViewById(R.id.btn_save).performClick();
        waitForToast("PTA Member Added Successfully");
        assertTrue(add.isFinishing());

        Map<String, Object> stored = server.store.find("Pta", "PTA_MEMBER_MOBILE", "9847000102");
        // "4" follows the three seeded members.
        assertEquals("4", stored.get("PTA_MEMBER_ID"));
        assertEquals("5", stored.get("PTA_MEMBER_ROLE"));
        assertEquals("Nair House, Kochi", stored.get("PTA_MEMBER_ADDRESS"));
        assertEquals("1", stored.get("PTA_MEMBER_STATUS"));
        // of the latest academic year
        assertEquals("7", stored.get("ACCADEMIC_ID"));

        refresh(dashboard);
        waitForRows(dashboard, PTA_ROWS[0], PTA_ROWS[1], PTA_ROWS[2],
                "Suresh Nair / Cashier / Mobile Number : 9847000102 / Email : suresh.nair@example.com");
    }

    @Test
    public void addPtaRefusesAnEmptyNameAndAUsedMobile() {
        Add_PTA add = Robolectric.buildActivity(Add_PTA.class).setup().get();
        // "9847000103" is Kareem K's mobile, so once a name is given the server refuses it as
        // already used.
        type(add, R.id.et_phoneno, "9847000103");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("fill all the data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests.get());

        type(add, R.id.et_name, "Suresh Nair");
        add.findViewById(R.id.btn_save).performClick();
        waitForToast("Mobile Number Already Exist");
        assertFalse(add.isFinishing());
        // The refused add leaves the three seeded rows.
        assertEquals(3, server.store.table("Pta").size());
    }

    @Test
    public void editPtaStoresANewMobile() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_pta);
        waitForRows(dashboard, PTA_ROWS);
        tapIcon(dashboard, 1, R.id.edit_image);
        Intent intent = nextActivity(dashboard);
        assertEquals(Update_PTA.class.getName(), intent.getComponent().getClassName());

        Update_PTA update = Robolectric.buildActivity(Update_PTA.class, intent).setup().get();
        View form = update.getWindow().getDecorView();
        assertEquals("Kareem K", text(form, R.id.et_name));
        assertEquals("Secretary", ((Spinner) update.findViewById(R.id.et_role)).getSelectedItem());
        assertEquals("Karim Manzil, Kochi", text(form, R.id.et_address));
        type(update, R.id.et_phoneno, "9847000113");
        update.findViewById(R.id.btn_save).performClick();
        waitForToast("Updated Successfully");
        assertTrue(update.isFinishing());

        Map<String, Object> stored = server.store.find("Pta", "PTA_MEMBER_ID", "2");
        assertEquals("9847000113", stored.get("PTA_MEMBER_MOBILE"));
        assertEquals("3", stored.get("PTA_MEMBER_ROLE"));
        assertEquals("Kareem K", stored.get("PTA_MEMBER_NAME"));
        // ACCADEMIC_ID stays "6" on edit, while a new member gets "7".
        assertEquals("6", stored.get("ACCADEMIC_ID"));
    }

    @Test
    public void deletePtaOnYesOnly() {
        Dashboard dashboard = openFromDrawer(R.id.nav_manage_pta);
        waitForRows(dashboard, PTA_ROWS);
        // Row 0 is Mathew Joseph, PTA_MEMBER_ID "1".
        tapIcon(dashboard, 0, R.id.delete_image);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server.store.find("Pta", "PTA_MEMBER_ID", "1"));

        tapIcon(dashboard, 0, R.id.delete_image);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted Successfully");
        assertNull(server.store.find("Pta", "PTA_MEMBER_ID", "1"));
        // The two remaining members keep their order.
        waitForRows(dashboard, PTA_ROWS[1], PTA_ROWS[2]);
    }

    /** Two letters typed before the first list has come: each member the filter finds shows once. */
    private void typeTwoLettersAtOnce(int itemId, String action, String[] all, String letters, String expected) {
        Dashboard dashboard = openFromDrawer(itemId);
        waitForRows(dashboard, all);
        // The list screen is the fragment in content_frame, and its own RequestQueue is the one
        // watched.
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // The count of 2 matches the two filter requests started by the two keystrokes.
        Screens.finishing(queue, 2, () -> {
            // Held before typing, so neither answer can come back before both requests have gone
            // out; released only after the second letter.
            server.hold(action);
            type(dashboard, R.id.input_staff_name, letters.substring(0, 1));
            type(dashboard, R.id.input_staff_name, letters);
            server.release(action);
        });
        // Read once the requests have finished, with no further waiting, so a row the two
        // overlapping answers added twice would be seen.
        assertEquals(Arrays.asList(expected), rows(dashboard));
    }

    @Test
    public void staffListTypedQuicklyShowsEachMemberOnce() {
        // "bi" narrows to biju alone, and "Staff/StaffList" is the server action the list calls.
        typeTwoLettersAtOnce(R.id.nav_manage_staff, "Staff/StaffList", STAFF_ROWS, "bi", STAFF_ROWS[1]);
    }

    @Test
    public void ptaListTypedQuicklyShowsEachMemberOnce() {
        // "ka" narrows to Kareem K alone, through "Pta/PtaList".
        typeTwoLettersAtOnce(R.id.nav_manage_pta, "Pta/PtaList", PTA_ROWS, "ka", PTA_ROWS[1]);
    }
}
