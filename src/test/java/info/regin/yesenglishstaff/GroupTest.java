/*
 * Drives the student group screens of both modules through a test server started fresh before each
 * test. Rows are compared as their three texts joined by " / ", and progress is awaited by polling
 * rows or counting toasts. Outcomes are checked in the server's store: membership rows are looked
 * up by group, student and year id, and the server's request counter proves when a tap sent
 * nothing. Some tests remove a group or membership straight from the store after the screen has
 * loaded, to check how the app reports failure.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.choose;
import static info.regin.yesenglishstaff.Screens.openFromDrawer;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** Student groups: adding students to a group in both modules, removing them in the staff module. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each one starts from the seeded store and its own request
        // count.
        server = TestServer.start();
    }

    /** Each row of the list as its three texts joined by " / ". */
    private static List<String> rows(Dashboard dashboard) {
        return Screens.rows(dashboard, R.id.recyclerview, R.id.input1, R.id.input2, R.id.input3);
    }

    private static void waitForRows(Dashboard dashboard, String... expected) {
        // The rows must equal the expected list exactly, in order; extra or missing rows keep the
        // wait going.
        waitFor("rows " + Arrays.toString(expected), () -> rows(dashboard).equals(Arrays.asList(expected)));
    }

    private static View row(Dashboard dashboard, int i) {
        return Screens.list(dashboard, R.id.recyclerview).getChildAt(i);
    }

    /** Taps the button and waits for that many new toasts, the last one saying the text. */
    private static void tapAndWaitForToasts(View button, int count, String text) {
        // Counting toasts, not only reading the last text, tells apart one request per ticked
        // student from a single request. Two ticked students must give two new toasts.
        int before = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(count + " toasts \"" + text + "\"", () -> ShadowToast.shownToastCount() == before + count
                && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<Map<String, Object>> memberships(String groupId, String studentId, String yearId) {
        // All three ids are compared as strings, the form the store keeps them in; an empty list
        // means no membership.
        return server.store.rows("GroupMembers", row -> groupId.equals(row.get("GROUP_ID"))
                && studentId.equals(row.get("STUDENT_ID")) && yearId.equals(row.get("ACCADEMIC_ID")));
    }

    /**
     * Opens the module's "Manage Student Group", lists I A of 2020-2021, taps Add with nothing
     * ticked, then ticks both students and adds them to the Science Club for 2020-2021, then adds
     * the first one again; then adds an I B student of 2021-2022.
     */
    private void addToGroup(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = openFromDrawer(module, adminId, R.id.nav_student_group);
        assertEquals("Manage Student Group", dashboard.getSupportActionBar().getTitle());
        // The screen first lists the default year's class, with one student, before any pick.
        waitForRows(dashboard, "Joel Thomas / I A / ADM1004");
        select(dashboard, R.id.selectacademic, "2020-2021");
        waitForRows(dashboard, "Anu Mathew / I A / ADM1001", "Rahul Nair / I A / ADM1002");

        // The request counter is read before the tap. With nothing ticked, the add must warn and
        // send nothing.
        int sent = server.requests.get();
        dashboard.findViewById(R.id.add_button).performClick();
        assertEquals("Please Choose atleast One Student ", ShadowToast.getTextOfLatestToast());
        // Idling lets any request the tap might have queued go out before the counter is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests.get());

        row(dashboard, 0).findViewById(R.id.checkbox).performClick();
        row(dashboard, 1).findViewById(R.id.checkbox).performClick();
        choose(dashboard, R.id.selectgroup, "Science Club");
        choose(dashboard, R.id.select_aca, "2020-2021");
        // The table size is taken before the add; it must grow by exactly one row per ticked
        // student.
        int members = server.store.table("GroupMembers").size();
        tapAndWaitForToasts(dashboard.findViewById(R.id.add_button), 2, "Student Added to group Successfully");
        assertEquals(members + 2, server.store.table("GroupMembers").size());
        // Group "3", student "101" and year "6" are the chosen group, the first student and the
        // picked year as this store keeps them. The membership also records the student's
        // admission number and class "11".
        Map<String, Object> anu = memberships("3", "101", "6").get(0);
        assertEquals("ADM1001", anu.get("ADMISSION_NUMBER"));
        assertEquals("11", anu.get("CLASS_ID"));
        assertEquals(1, memberships("3", "102", "6").size());

        // The second is unticked: only the first is sent again, and it stays one membership.
        row(dashboard, 1).findViewById(R.id.checkbox).performClick();
        // A repeated add still reports success with one request, yet the table size and the single
        // membership show that no duplicate row was written.
        sent = server.requests.get();
        tapAndWaitForToasts(dashboard.findViewById(R.id.add_button), 1, "Student Added to group Successfully");
        assertEquals(sent + 1, server.requests.get());
        assertEquals(members + 2, server.store.table("GroupMembers").size());
        assertEquals(1, memberships("3", "101", "6").size());

        // A class whose students are stored without all their details lists them too.
        select(dashboard, R.id.selectacademic, "2021-2022");
        select(dashboard, R.id.selectclass1, "I B");
        waitForRows(dashboard, "Arjun Das / I B / ADM1105", "Sneha Paul / I B / ADM1106",
                "Nikhil Raj / I B / ADM1107", "Meera Nair / I B / ADM1108");
        row(dashboard, 1).findViewById(R.id.checkbox).performClick();
        // The membership year follows the select_aca choice, so it is changed to the later year
        // before adding.
        choose(dashboard, R.id.select_aca, "2021-2022");
        tapAndWaitForToasts(dashboard.findViewById(R.id.add_button), 1, "Student Added to group Successfully");
        Map<String, Object> sneha = memberships("3", "106", "7").get(0);
        // The stored details are checked together: the admission number and class "12" must still
        // be filled in although the seed lacks some of the student's details.
        assertEquals(Arrays.asList("ADM1106", "12"), Arrays.asList(sneha.get("ADMISSION_NUMBER"), sneha.get("CLASS_ID")));
    }

    @Test
    public void staffAddsStudentsToAGroup() {
        addToGroup(STAFF, "2");
    }

    @Test
    public void adminAddsStudentsToAGroup() {
        addToGroup(ADMIN, "1");
    }

    /** A group removed after the screen loaded its list: the add is refused and said to have failed. */
    @Test
    public void addingToAGroupThatIsGoneFails() {
        Dashboard dashboard = openFromDrawer(STAFF, "2", R.id.nav_student_group);
        waitForRows(dashboard, "Joel Thomas / I A / ADM1004");
        row(dashboard, 0).findViewById(R.id.checkbox).performClick();
        choose(dashboard, R.id.selectgroup, "Music Club");
        // The group is removed from the store after the screen loaded its group list, so the
        // spinner still offers it when Add is pressed.
        server.store.table("Groups").remove(server.store.find("Groups", "GROUP_ID", "2"));
        tapAndWaitForToasts(dashboard.findViewById(R.id.add_button), 1, "Adding students failed");
        // Group "2", student "104", year "5" is the membership the refused add would have created.
        assertEquals(0, memberships("2", "104", "5").size());
    }

    /** The open dialog's button. */
    private static void answer(int button) {
        // The latest dialog must exist, so a tap that opened no confirmation fails here instead of
        // clicking nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        // Idling runs the work the button queued, such as a delete request, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staffRemovesAStudentFromAGroup() {
        Dashboard dashboard = openFromDrawer(STAFF, "2", R.id.nav_delete_student_group);
        assertEquals("Delete Student From Group", dashboard.getSupportActionBar().getTitle());
        waitForRows(dashboard, "Joel Thomas / Football Team / I A");
        select(dashboard, R.id.select_aca, "2020-2021");
        waitForRows(dashboard, "Anu Mathew / Football Team / I A", "Fathima K / Football Team / I B");

        row(dashboard, 0).findViewById(R.id.image_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must leave membership "1", the first row shown, in the store.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(server.store.find("GroupMembers", "GMEMBER_ID", "1"));

        row(dashboard, 0).findViewById(R.id.image_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sends the delete; the toast wait below covers its answer, and the list then
        // reloads without that row.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the deletion", () -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("GroupMembers", "GMEMBER_ID", "1"));
        waitForRows(dashboard, "Fathima K / Football Team / I B");
    }

    /** The progress spinner closed with back before the list came: the list still comes. */
    @Test
    public void staffListComesAfterItsSpinnerWasClosed() {
        Dashboard dashboard = openFromDrawer(STAFF, "2", R.id.nav_delete_student_group);
        waitForRows(dashboard, "Joel Thomas / Football Team / I A");
        // The list request is held at the server, so the progress dialog is still open when it is
        // cancelled.
        server.hold("Group/GroupStudentList");
        choose(dashboard, R.id.select_aca, "2020-2021");
        ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG)).getDialog().cancel();
        // Idling completes the cancellation before the held answer is let through.
        shadowOf(Looper.getMainLooper()).idle();
        server.release(null);
        // Even with the dialog gone, the held answer must still fill the list.
        waitForRows(dashboard, "Anu Mathew / Football Team / I A", "Fathima K / Football Team / I B");
    }

    /** A membership removed elsewhere after the list was shown: the delete is said to have failed. */
    @Test
    public void removingAMembershipThatIsGoneFails() {
        Dashboard dashboard = openFromDrawer(STAFF, "2", R.id.nav_delete_student_group);
        waitForRows(dashboard, "Joel Thomas / Football Team / I A");
        // Membership "4" is the one row shown, removed only from the store, so the app still
        // offers it for deletion.
        server.store.table("GroupMembers").remove(server.store.find("GroupMembers", "GMEMBER_ID", "4"));
        row(dashboard, 0).findViewById(R.id.image_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the failed deletion", () -> "Deletion Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete must keep the row on screen, not drop it as if it had been deleted.
        assertEquals(Arrays.asList("Joel Thomas / Football Team / I A"), rows(dashboard));
    }
}
