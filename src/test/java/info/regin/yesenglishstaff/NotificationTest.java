/*
 * Tests the Notification screen of the staff and admin dashboards under Robolectric against a
 * SchoolServer started before each test. A test logs in by setting the static Global ids, opens
 * MailViewPager in the content frame, finds its tabs among the child fragments, and drives the
 * notification list, the write form and the send-to dialogs. Asynchronous work is awaited either
 * by polling (waitFor, waitForToast) or by counting finished requests on a fragment's queue
 * (finishing), then checked on screen and in the store's Inbox and InboxSent tables. Because
 * Global is shared, login runs before each screen opens and any test changing Global.url restores
 * it.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.Screens.yes;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.mail.MailViewPager;
import info.regin.yesenglishstaff.mail.Mail_list;
import info.regin.yesenglishstaff.mail.Mail_send_details;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_NotificationDialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.NotificationSendTo_Class;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.mail_senttolist.NotificationSendTo_Parent_Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The Notification screen of both modules (its two tabs, opened as the dashboard tile opens it:
 * put in R.id.content_frame), the dialogs it opens, and the admin drawer's sent list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The admin dashboard class is a subtype of Dashboard, so both modules drive the same helpers.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Replaced before each test by startServer, so no test sees another's writes.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Logs in as the module's seeded user; one run logs in as both, and the lists ask with the id of the login. */
    private static String login(Class<? extends Dashboard> module) {
        // Staff maps to 2 and admin to 1; both Global ids are set so whichever one a screen reads
        // holds the current user.
        String id = module == STAFF ? "2" : "1";
        Global.Admin_id = id;
        Global.staff_id = id;
        return id;
    }

    /** The Notification screen as the tile opens it, once its notifications are listed. */
    private static MailViewPager open(Class<? extends Dashboard> module) {
        login(module);
        Dashboard dashboard = Screens.open(module, new MailViewPager());
        assertEquals("Notification", dashboard.getSupportActionBar().getTitle());
        MailViewPager screen = (MailViewPager) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Ready only once the list page exists with its view and shows at least one row; every
        // test relies on the seeded notifications being there.
        waitFor("the notifications", () -> page(screen, Mail_list.class) != null && rows(page(screen, Mail_list.class)).size() > 0);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MailViewPager screen, Class<T> type) {
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            // A fragment whose view is not yet created is skipped, so callers get null until the
            // tab is laid out and waitFor polls again.
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment page) {
        return Screens.list(page.getView(), R.id.recyclerview_msglist);
    }

    /** The notification list's rows, as title / content. */
    private static List<String> rows(Mail_list page) {
        // Each row becomes template1 / template3, e.g. "Holiday / No classes on Monday.".
        return Screens.rows(page.getView(), R.id.recyclerview_msglist, R.id.template1, R.id.template3);
    }

    private static void waitForRows(Mail_list page, String... expected) {
        // Passes only on an exact match, order included.
        waitFor("rows " + Arrays.toString(expected), () -> rows(page).equals(Arrays.asList(expected)));
    }

    /** Taps the notification and gives its dialog, once the notification's own copy has come. */
    private static Dialog tapNotification(Mail_list page, int row) {
        // The latest dialog is taken only after that one request has finished.
        finishing(page.getRequestQueue(), 1, () -> Screens.tapLater(list(page), row));
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends DialogFragment> T shown(MailViewPager screen, String tag) {
        // Idling first commits the pending show transaction; without it the tag lookup finds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) screen.getChildFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, naming the dialog that never showed.
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static void no() {
        // Presses No on the latest alert and idles so its dismissal has run before the caller
        // checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Map<String, Object>> sent(String by) {
        // Rows sent by the given id, in store order; callers compare sizes before and after to
        // count only the new ones.
        return server.store.rows("InboxSent", row -> by.equals(row.get("SENT_BY")));
    }

    // ------------------------------------------------------------------ write

    private void write(Class<? extends Dashboard> module, String... before) {
        MailViewPager screen = open(module);
        Mail_list page = page(screen, Mail_list.class);
        waitForRows(page, before);

        // fab66 opens the write form as a child dialog fragment of the screen.
        page.getView().findViewById(R.id.fab66).performClick();
        Create_NotificationDialog form = shown(screen, Create_NotificationDialog.TAG);
        ((EditText) form.getView().findViewById(R.id.input_des)).setText("No classes on Monday.");
        // Content without a title is refused before any request: the count stays the same.
        int requests = server.requests.get();
        form.getView().findViewById(R.id.savebutton).performClick();
        assertEquals("Enter title and content", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        ((EditText) form.getView().findViewById(R.id.input_title)).setText("Holiday");
        form.getView().findViewById(R.id.savebutton).performClick();
        waitForToast("Saved Successfully");
        // Found by title; its creator must be Global.Admin_id, which login set for staff as well.
        Map<String, Object> stored = server.store.find("Inbox", "VIRTUAL_MAIL_TITLE", "Holiday");
        assertEquals("No classes on Monday.", stored.get("VIRTUAL_MAIL_CONTENT"));
        assertEquals(Global.Admin_id, stored.get("VIRTUAL_MAIL_CREATED_BY"));
        shadowOf(Looper.getMainLooper()).idle();
        // A successful save closes the form.
        assertNull(screen.getChildFragmentManager().findFragmentByTag(Create_NotificationDialog.TAG));

        // onRefresh reloads the list, and the new notification must come first, ahead of the
        // earlier rows in their old order.
        page.onRefresh();
        List<String> after = new ArrayList<>(Arrays.asList(before));
        after.add(0, "Holiday / No classes on Monday.");
        waitForRows(page, after.toArray(new String[0]));
    }

    @Test
    public void staffWritesANotification() {
        write(STAFF, "Class test / English class test on Friday; revise lessons 3 and 4.",
                "Field trip / Bring the signed consent form by Monday.");
    }

    @Test
    public void adminWritesANotification() {
        write(ADMIN, "Annual day / The annual day is on 12 December at 4 pm.",
                "Fee reminder / Second term fees are due by 30 November.");
    }

    /** The progress dialog and then the form closed (back, back) while the notification is saved: the reply then comes, and the app goes on. */
    @Test
    public void formClosedWhileItsNotificationIsSaved() {
        MailViewPager screen = open(STAFF);
        page(screen, Mail_list.class).getView().findViewById(R.id.fab66).performClick();
        Create_NotificationDialog form = shown(screen, Create_NotificationDialog.TAG);
        ((EditText) form.getView().findViewById(R.id.input_title)).setText("Holiday");
        ((EditText) form.getView().findViewById(R.id.input_des)).setText("No classes on Monday.");
        // finishing waits for the one save request, which can finish only after the release below.
        finishing(form.getRequestQueue(), 1, () -> {
            // Holding InboxAdd keeps the save pending while the progress dialog and the form are
            // dismissed.
            server.hold("Inbox/InboxAdd");
            form.getView().findViewById(R.id.savebutton).performClick();
            ((DialogFragment) shown(screen, "ProgressBarDialog")).dismiss();
            form.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            // Released only once both are gone, so the reply arrives for a closed form.
            server.release(null);
        });
        // The save still reaches the store, though no form waits for its answer.
        assertEquals("No classes on Monday.", server.store.find("Inbox", "VIRTUAL_MAIL_TITLE", "Holiday").get("VIRTUAL_MAIL_CONTENT"));
    }

    /** The notifications pulled down while the server can't be reached: the list then shows none, so no tap can read a row that is gone. */
    @Test
    public void failedReloadLeavesNoStaleRow() {
        Mail_list page = page(open(STAFF), Mail_list.class);
        String url = Global.url;
        try {
            // An address on loopback port 1, so the reload's request fails to connect.
            Global.url = "http://127.0.0.1:1/api/";
            finishing(page.getRequestQueue(), 1, page::onRefresh);
        } finally {
            // Global.url is static, so it is restored even if the reload throws, keeping later
            // tests on the test server.
            Global.url = url;
        }
        // A failed reload leaves the list empty instead of keeping the rows shown before it.
        assertEquals(0, list(page).getChildCount());
    }

    // ------------------------------------------------------------------ edit, delete

    private void editAndDelete(Class<? extends Dashboard> module, String id, String title, String otherTitle, String otherRow) {
        MailViewPager screen = open(module);
        Mail_list page = page(screen, Mail_list.class);

        // Row 0 is the notification with the given id; its dialog offers edit and delete.
        Dialog dialog = tapNotification(page, 0);
        dialog.findViewById(R.id.image_edit).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.input_title).getVisibility());
        ((EditText) dialog.findViewById(R.id.input_title)).setText(otherTitle);
        // closebutton saves the edit once the following yes confirms it.
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        // Renaming to a title another notification already has is refused, and the stored title
        // stays as it was.
        waitForToast("This Mail Already Exist");
        assertEquals(title, server.store.find("Inbox", "VIRTUAL_MAIL_ID", id).get("VIRTUAL_MAIL_TITLE"));

        dialog = tapNotification(page, 0);
        dialog.findViewById(R.id.image_edit).performClick();
        ((EditText) dialog.findViewById(R.id.input_title)).setText("Postponed");
        ((EditText) dialog.findViewById(R.id.input_des)).setText("New date to follow.");
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        waitForToast("Updated Successfully");
        Map<String, Object> stored = server.store.find("Inbox", "VIRTUAL_MAIL_ID", id);
        assertEquals("Postponed", stored.get("VIRTUAL_MAIL_TITLE"));
        assertEquals("New date to follow.", stored.get("VIRTUAL_MAIL_CONTENT"));
        // The edited notification keeps its place at the top.
        waitForRows(page, "Postponed / New date to follow.", otherRow);

        dialog = tapNotification(page, 0);
        dialog.findViewById(R.id.image_delete).performClick();
        yes();
        waitForToast("Deleted successfully");
        assertNull(server.store.find("Inbox", "VIRTUAL_MAIL_ID", id));
        // Deleting leaves only the other notification.
        waitForRows(page, otherRow);
    }

    @Test
    public void staffEditsAndDeletesANotification() {
        editAndDelete(STAFF, "403", "Class test", "Field trip", "Field trip / Bring the signed consent form by Monday.");
    }

    @Test
    public void adminEditsAndDeletesANotification() {
        editAndDelete(ADMIN, "401", "Annual day", "Fee reminder", "Fee reminder / Second term fees are due by 30 November.");
    }

    // ------------------------------------------------------------------ send to parents

    private void sendToParents(Class<? extends Dashboard> module, String mailId) {
        MailViewPager screen = open(module);
        // Sent rows are keyed by SENT_BY equal to Global.Admin_id, which login set for both
        // modules.
        String by = Global.Admin_id;
        int before = sent(by).size();
        Dialog dialog = tapNotification(page(screen, Mail_list.class), 0);
        dialog.findViewById(R.id.sendtoparent).performClick();
        NotificationSendTo_Parent_Dialog send = shown(screen, NotificationSendTo_Parent_Dialog.TAG);
        // Opening the dialog records the tapped notification's id in Global.mail_id.
        assertEquals(mailId, Global.mail_id);
        View view = send.getView();
        // The years and classes come and the first of each is chosen, which asks for their
        // parents: once those are in, no earlier answer can land in the list of the class picked.
        waitFor("the first parents", () -> ((RecyclerView) view.findViewById(R.id.recyclerview_parent_mail)).getAdapter() != null);
        // After the first answers, the year and class whose two parents are checked are picked.
        select(view, R.id.selectclass1_mail, "2020-2021");
        select(view, R.id.date2_mail, "I A");
        RecyclerView parents = Screens.list(view, R.id.recyclerview_parent_mail);
        // The second row's name is checked too, so a list still holding another class's two
        // parents does not pass.
        waitFor("the parents of I A", () -> Screens.list(view, R.id.recyclerview_parent_mail).getChildCount() == 2
                && text(parents.getChildAt(1), R.id.parent1).equals("Rahul Nair"));
        assertEquals("Mathew Joseph", text(parents.getChildAt(0), R.id.parent2));
        assertEquals("9847000101", text(parents.getChildAt(0), R.id.parent3));
        // The progress dialog must be gone before the checkboxes and send are pressed.
        waitFor("no progress dialog over the list",
                () -> screen.getChildFragmentManager().findFragmentByTag("ProgressBarDialog") == null);

        int requests = server.requests.get();
        view.findViewById(R.id.mark_ab).performClick();
        // Send with nothing checked is refused with no request sent.
        assertEquals("Please Choose atleast One Parent", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        parents.getChildAt(0).findViewById(R.id.checkbox).performClick();
        parents.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // Two requests are counted as finished, matching the two rows stored for the two checked
        // parents.
        finishing(send.getRequestQueue(), 2, Screens.together(send.getRequestQueue(), 2, () -> view.findViewById(R.id.mark_ab).performClick()));
        assertEquals("Notification sent successfully", ShadowToast.getTextOfLatestToast());
        // The progress dialog is gone once both answers are in.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("ProgressBarDialog"));
        List<Map<String, Object>> rows = sent(by);
        assertEquals(before + 2, rows.size());
        List<Object> students = new ArrayList<>();
        // Only the rows added by this send are checked: the tapped notification and class id 11.
        for (Map<String, Object> row : rows.subList(before, before + 2)) {
            assertEquals(mailId, row.get("VIRTUAL_MAIL_ID"));
            assertEquals("11", row.get("CLASS_ID"));
            students.add(row.get("STUDENT_ID"));
        }
        // Sorted because the two rows may be stored in either order.
        students.sort(null);
        assertEquals(Arrays.asList("101", "102"), students);
    }

    @Test
    public void staffSendsANotificationToParents() {
        sendToParents(STAFF, "403");
    }

    @Test
    public void adminSendsANotificationToParents() {
        sendToParents(ADMIN, "401");
    }

    // ------------------------------------------------------------------ send to a class

    private void sendToClass(Class<? extends Dashboard> module, String mailId, String... classes) {
        MailViewPager screen = open(module);
        String by = Global.Admin_id;
        int before = sent(by).size();
        Dialog dialog = tapNotification(page(screen, Mail_list.class), 0);
        dialog.findViewById(R.id.sendtoclass).performClick();
        NotificationSendTo_Class send = shown(screen, NotificationSendTo_Class.TAG);
        View view = send.getView();
        // The first year is chosen as the years come, and its classes load; then 2020-2021.
        waitFor("the classes", () -> Screens.list(view, R.id.recyclerview_classlist).getChildCount() == classes.length);
        // Choosing 2020-2021 sends one request; the list is read after it finishes.
        finishing(send.getRequestQueue(), 1, () -> select(view, R.id.year_lst, "2020-2021"));
        RecyclerView list = Screens.list(view, R.id.recyclerview_classlist);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.classname));
        }
        assertEquals(Arrays.asList(classes), shown);

        int requests = server.requests.get();
        Screens.tapLater(list, 0);
        assertEquals("Send Notification to all I A Students ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No closes the prompt without a request.
        no();
        assertEquals(requests, server.requests.get());

        Screens.tapLater(list, 0);
        // Yes sends to every student of I A: two rows, stored with student ids 101 then 102.
        yes();
        waitForToast("sent successfully to selected class");
        List<Map<String, Object>> rows = sent(by);
        assertEquals(before + 2, rows.size());
        assertEquals("101", rows.get(before).get("STUDENT_ID"));
        assertEquals("102", rows.get(before + 1).get("STUDENT_ID"));
        assertEquals(mailId, rows.get(before).get("VIRTUAL_MAIL_ID"));
    }

    @Test
    public void staffSendsANotificationToAClass() {
        sendToClass(STAFF, "403", "I A", "I B");
    }

    @Test
    public void adminSendsANotificationToAClass() {
        sendToClass(ADMIN, "401", "I A", "I B", "II A");
    }

    // ------------------------------------------------------------------ sent list

    /** Checks the sent list's one row and the details its tap shows. */
    private static void checkSent(Fragment page, int listId, String title, String content, String className, String date, String student) {
        // Each sent list is expected to hold exactly one row.
        waitFor("the sent notification", () -> Screens.list(page.getView(), listId).getChildCount() == 1);
        RecyclerView list = Screens.list(page.getView(), listId);
        View row = list.getChildAt(0);
        assertEquals(title, text(row, R.id.delivery1));
        assertEquals(content, text(row, R.id.delivery2));
        assertEquals(className, text(row, R.id.delivery3));
        assertEquals(date, text(row, R.id.delivery4));
        Screens.tapLater(list, 0);
        // The details dialog's fields are looked up in its window's decor view.
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(title, text(details, R.id.get_title));
        assertEquals(content, text(details, R.id.get_desc));
        // The recipient shows with a "Name : " prefix, and the class name in the get_count field.
        assertEquals("Name : " + student, text(details, R.id.get_sendto));
        assertEquals(className, text(details, R.id.get_count));
        assertEquals(date, text(details, R.id.text_date2));
    }

    @Test
    public void staffSentList() {
        MailViewPager screen = open(STAFF);
        // The sent tab may be created after the list tab, so it is waited for.
        waitFor("the sent tab", () -> page(screen, Mail_send_details.class) != null);
        checkSent(page(screen, Mail_send_details.class), R.id.recyclerview_msglist, "Field trip",
                "Bring the signed consent form by Monday.", "I A", "17 Nov 2020, 12:00 PM", "Anu Mathew");
    }

    @Test
    public void adminSentList() {
        MailViewPager screen = open(ADMIN);
        waitFor("the sent tab", () -> page(screen, Mail_send_details.class) != null);
        checkSent(page(screen, Mail_send_details.class), R.id.recyclerview_msglist, "Fee reminder",
                "Second term fees are due by 30 November.", "I B", "18 Nov 2020, 09:40 AM", "Fathima K");

        Dashboard dashboard = (Dashboard) screen.getActivity();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // The admin drawer also lists sent notifications; its screen is the admin module's own
        // Mail_send_details, with a different list id but the same row.
        MenuItem item = nav.getMenu().findItem(R.id.nav_sent_notifications);
        assertEquals("Sent Notifications", item.getTitle().toString());
        dashboard.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = dashboard.getSupportFragmentManager();
        Fragment drawerScreen = fm.findFragmentById(R.id.content_frame);
        assertTrue(drawerScreen instanceof info.regin.yesenglishstaff.adminmodule.mail.Mail_send_details);
        checkSent(drawerScreen, R.id.recyclerview_deliveryt, "Fee reminder",
                "Second term fees are due by 30 November.", "I B", "18 Nov 2020, 09:40 AM", "Fathima K");
    }

    @Test
    public void sendPressedBeforeTheParentsCome() {
        MailViewPager screen = open(ADMIN);
        Dialog dialog = tapNotification(page(screen, Mail_list.class), 0);
        dialog.findViewById(R.id.sendtoparent).performClick();
        // Send pressed as the dialog opens, before its years, classes and parents have come.
        screen.getChildFragmentManager().executePendingTransactions();
        NotificationSendTo_Parent_Dialog send = (NotificationSendTo_Parent_Dialog)
                screen.getChildFragmentManager().findFragmentByTag(NotificationSendTo_Parent_Dialog.TAG);
        send.getView().findViewById(R.id.mark_ab).performClick();
        // With no parents listed, send gives the same refusal as with none checked.
        assertEquals("Please Choose atleast One Parent", ShadowToast.getTextOfLatestToast());
    }
}
