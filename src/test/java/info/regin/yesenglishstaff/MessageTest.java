/*
 * Drives the staff Dashboard under Robolectric against a local test server. Each test opens the
 * message templates or the delivery report through the navigation drawer, then acts on it as a
 * user would. Before any action that must not reach the network, the test reads the server's
 * request counter. Afterwards it checks the stored Messages and SmsDelivery rows against what the
 * screens showed. Answers that arrive later are awaited by polling with waitFor, or by running the
 * action through finishing with a request queue and a count, and the main looper is idled so
 * posted fragment transactions and dialogs take effect before lookups.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.list;
import static info.regin.yesenglishstaff.Screens.network;
import static info.regin.yesenglishstaff.Screens.queue;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.Screens.yes;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.message.Message_delivery_details;
import info.regin.yesenglishstaff.message.Message_templates;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.MessageSendToClass_Dialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.MessageSendToParent_Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
 * The staff module's message templates and delivery report, each opened from its drawer entry,
 * and the dialogs the templates open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Replaced by startServer before every test, so the request counter and store each test reads
     * belong to a server started for that test alone.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The staff Dashboard, logged in as biju, showing the drawer entry's screen. */
    private static <T extends Fragment> T openFromDrawer(int itemId, String title) {
        // Both ids are set to "2" before the activity is built: delivered() filters on ADMIN_ID
        // "2", and a saved template is expected to carry MESSAGE_CREATED_BY "2".
        Global.Admin_id = "2";
        Global.staff_id = "2";
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        MenuItem item = nav.getMenu().findItem(itemId);
        // Checking the title first makes a wrong menu id fail here instead of opening some other
        // screen.
        assertEquals(title, item.getTitle().toString());
        dashboard.onNavigationItemSelected(item);
        // Fragment transactions commit on the main looper, so without this idle findFragmentById
        // could still return the fragment shown before the selection.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T screen = (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return screen;
    }

    private static Message_templates openTemplates() {
        Message_templates screen = openFromDrawer(R.id.nav_message_templates, "Message Templates");
        // Every templates test starts from this fully loaded list, in which row 0 is the Homework
        // template, the one later tests expect as message 503.
        waitForRows(screen, "Homework / Please check the homework diary today.", "Absent / Your ward was absent today.");
        return screen;
    }

    private static List<String> rows(Message_templates screen) {
        // A row is read from its template1 and template3 views, so expected rows are written as
        // "title / content".
        return Screens.rows(screen.getView(), R.id.recyclerview_msglist, R.id.template1, R.id.template3);
    }

    private static void waitForRows(Message_templates screen, String... expected) {
        // The whole list is compared, so extra, missing or reordered rows all keep the wait going
        // until waitFor gives up.
        waitFor("rows " + Arrays.toString(expected), () -> rows(screen).equals(Arrays.asList(expected)));
    }

    /** Taps the template and gives its dialog, once the template's own copy has come. */
    private static Dialog tapTemplate(Message_templates screen, int row) {
        // The tap runs inside finishing with the screen's queue and a count of 1, so the latest
        // dialog is read only after that call has returned.
        finishing(queue(screen), 1, () -> Screens.tapLater(list(screen, R.id.recyclerview_msglist), row));
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends DialogFragment> T shown(Fragment screen, String tag) {
        // Idling first lets the show transaction commit; the tag doubles as the failure message,
        // naming the dialog that did not appear.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) screen.getParentFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private List<Map<String, Object>> delivered() {
        // Counts only this admin's deliveries, so tests compare sizes taken before and after an
        // action.
        return server.store.rows("SmsDelivery", row -> "2".equals(row.get("ADMIN_ID")));
    }

    @Test
    public void templatesListedAndWritten() {
        Message_templates screen = openTemplates();
        screen.getView().findViewById(R.id.fab66).performClick();
        Create_MessageDialog form = shown(screen, Create_MessageDialog.TAG);
        assertEquals("Create Message", ((Toolbar) form.getView().findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) form.getView().findViewById(R.id.input_des)).setText("Sports day on Friday.");
        // With only the content filled, the save must end in the toast alone; the unchanged
        // counter proves no request was made.
        int requests = server.requests.get();
        form.getView().findViewById(R.id.savebutton).performClick();
        assertEquals("Enter title and content", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        ((EditText) form.getView().findViewById(R.id.input_title)).setText("Sports day");
        form.getView().findViewById(R.id.savebutton).performClick();
        waitForToast("Saved Successfully");
        Map<String, Object> stored = server.store.find("Messages", "MESSAGE_TITLE", "Sports day");
        assertEquals("Sports day on Friday.", stored.get("MESSAGE_CONTENT"));
        assertEquals("2", stored.get("MESSAGE_CREATED_BY"));
        // The dialog's removal after saving needs the looper idled before its tag lookup can
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getParentFragmentManager().findFragmentByTag(Create_MessageDialog.TAG));

        // After the refresh the new template is listed first, above the two seeded ones.
        screen.onRefresh();
        waitForRows(screen, "Sports day / Sports day on Friday.", "Homework / Please check the homework diary today.",
                "Absent / Your ward was absent today.");
    }

    @Test
    public void templateEditedAndDeleted() {
        Message_templates screen = openTemplates();
        // The first edit renames row 0 to the title of the other template; the expected toast and
        // the unchanged title of message 503 show the rename was refused.
        Dialog dialog = tapTemplate(screen, 0);
        dialog.findViewById(R.id.image_edit).performClick();
        ((EditText) dialog.findViewById(R.id.input_title)).setText("Absent");
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        waitForToast("This message Already Exist");
        assertEquals("Homework", server.store.find("Messages", "MESSAGE_ID", "503").get("MESSAGE_TITLE"));

        // Each step taps the row again and works on the newest dialog that tap opened.
        dialog = tapTemplate(screen, 0);
        dialog.findViewById(R.id.image_edit).performClick();
        ((EditText) dialog.findViewById(R.id.input_title)).setText("Homework diary");
        ((EditText) dialog.findViewById(R.id.input_des)).setText("Sign the homework diary daily.");
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        waitForToast("Updated Successfully");
        Map<String, Object> stored = server.store.find("Messages", "MESSAGE_ID", "503");
        assertEquals("Homework diary", stored.get("MESSAGE_TITLE"));
        assertEquals("Sign the homework diary daily.", stored.get("MESSAGE_CONTENT"));
        // The list shows the edited row without an explicit refresh.
        waitForRows(screen, "Homework diary / Sign the homework diary daily.", "Absent / Your ward was absent today.");

        dialog = tapTemplate(screen, 0);
        dialog.findViewById(R.id.image_delete).performClick();
        yes();
        waitForToast("Deleted successfully");
        // Once deleted, find returns null for 503 and only the Absent template is left listed.
        assertNull(server.store.find("Messages", "MESSAGE_ID", "503"));
        waitForRows(screen, "Absent / Your ward was absent today.");
    }

    /** Opens the first template's send-to-parents picker and lists the parents of I A in 2020-2021. */
    private MessageSendToParent_Dialog parentsOfIA(Message_templates screen) {
        Dialog dialog = tapTemplate(screen, 0);
        dialog.findViewById(R.id.sendtoparent).performClick();
        MessageSendToParent_Dialog send = shown(screen, MessageSendToParent_Dialog.TAG);
        // The tapped template's id must already sit in Global.message_id before any parent is
        // picked.
        assertEquals("503", Global.message_id);
        View view = send.getView();
        // The years and classes come and the first of each is chosen, which asks for their
        // parents: once those are in, no earlier answer can land in the list of the class picked.
        waitFor("the first parents", () -> ((RecyclerView) view.findViewById(R.id.recyclerview_parent)).getAdapter() != null);
        select(view, R.id.selectclass1, "2020-2021");
        select(view, R.id.date2, "I A");
        // Both the count and the second row's name are checked, because a count of 2 alone could
        // also match another class's list.
        waitFor("the parents of I A", () -> Screens.list(view, R.id.recyclerview_parent).getChildCount() == 2
                && text(Screens.list(view, R.id.recyclerview_parent).getChildAt(1), R.id.parent1).equals("Rahul Nair"));
        // Waiting for the progress dialog to go keeps later taps from landing on the list while it
        // is still covered.
        waitFor("no progress dialog over the list",
                () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
        return send;
    }

    private void tickBoth(MessageSendToParent_Dialog send) {
        RecyclerView parents = Screens.list(send.getView(), R.id.recyclerview_parent);
        parents.getChildAt(0).findViewById(R.id.checkbox).performClick();
        parents.getChildAt(1).findViewById(R.id.checkbox).performClick();
    }

    private void checkDelivered(int before) {
        List<Map<String, Object>> rows = delivered();
        // Exactly two new rows, one per ticked parent, all after the count taken before the picker
        // opened.
        assertEquals(before + 2, rows.size());
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(before, before + 2)) {
            assertEquals("503", row.get("MESSAGE_ID"));
            assertEquals("1", row.get("SMS_SEND_COUNT"));
            sent.add(row.get("SMS_SEND_TO") + " " + row.get("SMS_NUMBER") + " " + row.get("CLASS_NAME"));
        }
        // A null comparator sorts in natural String order, so the check does not depend on which
        // of the two sends was stored first.
        sent.sort(null);
        assertEquals(Arrays.asList("Mathew Joseph 9847000101 I A", "Suresh Nair 9847000102 I A"), sent);
    }

    @Test
    public void templateSentToParents() {
        Message_templates screen = openTemplates();
        int before = delivered().size();
        MessageSendToParent_Dialog send = parentsOfIA(screen);
        View view = send.getView();
        int requests = server.requests.get();
        // With nothing ticked the click only toasts; the counter proves nothing was sent.
        view.findViewById(R.id.mark_ab).performClick();
        assertEquals("Please Choose atleast One Parent", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        tickBoth(send);
        // The click is wrapped by Screens.together and finishing, both given the dialog's request
        // queue and the count 2, which matches the two parents ticked.
        finishing(send.getRequestQueue(), 2, Screens.together(send.getRequestQueue(), 2, () -> view.findViewById(R.id.mark_ab).performClick()));
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be gone once the sends are done.
        assertNull(screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog"));
        checkDelivered(before);

        // Sending the same message to the same parents again ends in the already-exist toast and
        // adds no delivery row.
        finishing(send.getRequestQueue(), 2, () -> view.findViewById(R.id.mark_ab).performClick());
        assertEquals("Message already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, delivered().size());
    }

    @Test
    public void sendingToParentsOfflineSendsOnContinue() {
        Message_templates screen = openTemplates();
        int before = delivered().size();
        MessageSendToParent_Dialog send = parentsOfIA(screen);
        tickBoth(send);
        // Disconnected before the click, the dialog raises the internet alert instead of sending,
        // as the unchanged counter shows.
        network(NetworkInfo.State.DISCONNECTED);
        int requests = server.requests.get();
        send.getView().findViewById(R.id.mark_ab).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle().toString());
        assertEquals(requests, server.requests.get());
        // Reconnecting before pressing the positive button lets the continued send reach the
        // server, giving the same two rows as the online case.
        network(NetworkInfo.State.CONNECTED);
        finishing(send.getRequestQueue(), 2, () -> alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        checkDelivered(before);
    }

    @Test
    public void templateSentToAClass() {
        Message_templates screen = openTemplates();
        int before = delivered().size();
        Dialog dialog = tapTemplate(screen, 0);
        dialog.findViewById(R.id.sendtoclass).performClick();
        MessageSendToClass_Dialog send = shown(screen, MessageSendToClass_Dialog.TAG);
        View view = send.getView();
        assertEquals("Message To Class", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle().toString());
        // The class list is awaited at exactly two rows before the row views are read.
        waitFor("the classes", () -> Screens.list(view, R.id.recyclerview_classlist).getChildCount() == 2);
        RecyclerView classes = Screens.list(view, R.id.recyclerview_classlist);
        assertEquals("I A", text(classes.getChildAt(0), R.id.classname));
        assertEquals("I B", text(classes.getChildAt(1), R.id.classname));

        // 2019-2020, the first year: I B had no students, so nothing goes.
        Screens.tapLater(classes, 1);
        finishing(send.getRequestQueue(), 1, Screens::yes);
        assertEquals("sending failed to class", ShadowToast.getTextOfLatestToast());
        // The failed send to the empty class leaves no delivery row.
        assertEquals(before, delivered().size());

        // The year change runs through finishing with count 1, so the later year's classes are
        // loaded before row 0 is tapped.
        finishing(send.getRequestQueue(), 1, () -> select(view, R.id.year_lst, "2020-2021"));
        int requests = server.requests.get();
        Screens.tapLater(Screens.list(view, R.id.recyclerview_classlist), 0);
        assertEquals("Send Message to all I A Students ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling the confirmation must send nothing; the idle lets any posted work run before
        // the counter is compared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requests.get());

        Screens.tapLater(Screens.list(view, R.id.recyclerview_classlist), 0);
        finishing(send.getRequestQueue(), 1, Screens::yes);
        assertEquals("sent successfully to selected class", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> rows = delivered();
        // A class send stores one row for the whole class, naming the class in SMS_SEND_TO and
        // counting two in SMS_SEND_COUNT, and it carries the template's content as SMS_MESSAGE.
        assertEquals(before + 1, rows.size());
        Map<String, Object> row = rows.get(before);
        assertEquals("I A", row.get("SMS_SEND_TO"));
        assertEquals("2", row.get("SMS_SEND_COUNT"));
        assertEquals("503", row.get("MESSAGE_ID"));
        assertEquals("Please check the homework diary today.", row.get("SMS_MESSAGE"));
    }

    @Test
    public void deliveryReport() {
        Message_delivery_details screen = openFromDrawer(R.id.nav_message_delivery, "Message Delivery Report");
        waitFor("the report", () -> list(screen, R.id.recyclerview_deliveryt).getChildCount() == 1);
        RecyclerView list = list(screen, R.id.recyclerview_deliveryt);
        View row = list.getChildAt(0);
        // The first text shows the recipient and the send count joined by " -- ".
        assertEquals("Suresh Nair -- 1", text(row, R.id.delivery1));
        assertEquals("Your ward was absent today.", text(row, R.id.delivery3));
        assertEquals("I A", text(row, R.id.delivery4));
        assertEquals("15 Nov 2020, 09:15 AM", text(row, R.id.delivery5));
        Screens.tapLater(list, 0);
        // The detail views are read from the latest dialog's window decor view.
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Your ward was absent today.", text(details, R.id.get_title));
        assertEquals("I A", text(details, R.id.get_desc));
        assertEquals("Send To : Suresh Nair", text(details, R.id.get_sendto));
        assertEquals("Send Count : 1", text(details, R.id.get_count));
        assertEquals("15 Nov 2020, 09:15 AM", text(details, R.id.text_date2));
    }

    /** The report pulled down twice and its row tapped before the answers come: the row opens, and the report is listed once. */
    @Test
    public void deliveryReportPulledTwiceAndTappedMeanwhile() {
        Message_delivery_details screen = openFromDrawer(R.id.nav_message_delivery, "Message Delivery Report");
        waitFor("the report", () -> list(screen, R.id.recyclerview_deliveryt).getChildCount() == 1);
        // Both refreshes are held until release, so the tap in between must open details from the
        // row already shown. The count 2 given to finishing covers both refresh requests. The
        // single row afterwards shows the two answers did not stack their rows.
        finishing(queue(screen), 2, () -> {
            server.hold("Message/MessageDeliveryReportGet");
            screen.onRefresh();
            screen.onRefresh();
            Screens.tapLater(list(screen, R.id.recyclerview_deliveryt), 0);
            assertEquals("Send To : Suresh Nair", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.get_sendto));
            server.release(null);
        });
        assertEquals(1, list(screen, R.id.recyclerview_deliveryt).getChildCount());
    }

    /** The progress dialog closed (back) while the templates reload: their list then comes. */
    @Test
    public void templatesComeAfterTheProgressDialogWasClosed() {
        Message_templates screen = openTemplates();
        finishing(queue(screen), 1, () -> {
            // With MessageGet held, the reload is still pending when the progress dialog is
            // dismissed; the rows must still arrive after the release.
            server.hold("Message/MessageGet");
            screen.onRefresh();
            ((DialogFragment) shown(screen, "ProgressBarDialog")).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            server.release(null);
        });
        waitForRows(screen, "Homework / Please check the homework diary today.", "Absent / Your ward was absent today.");
    }
}
