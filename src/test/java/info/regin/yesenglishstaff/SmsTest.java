/*
 * Exercises the admin module's SMS template list, its create/edit/delete dialog, and the pickers a
 * template opens to send to staff, parents, conveyors, PTA, classes and groups, all against a
 * local SchoolServer started before every test. Helpers open a screen from the drawer, tap a
 * template row, open a picker by button and fragment tag, and wait on the fragment's request queue
 * for a given number of finished requests. Each send is checked by reading the SmsDelivery rows
 * added after a recorded count, then asserting their template, endpoint, count and admin id and
 * comparing the sorted recipients. The table-driven helpers and constants (ALL, TICKED, WHOLE) are
 * static so other tests can reuse them with their own server, table and template ids.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.list;
import static info.regin.yesenglishstaff.Screens.queue;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.tapLater;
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
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.adminmodule.message.Message_delivery_details;
import info.regin.yesenglishstaff.adminmodule.message.Message_templates;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;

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
 * The admin module's SMS templates and delivery report, each opened from its drawer entry, and
 * the pickers the templates open to send to every audience.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /**
     * Set anew before every test, so each test starts with the server's seeded data.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The admin Dashboard, logged in as admin, showing the drawer entry's screen. */
    static <T extends Fragment> T openFromDrawer(int itemId, String title) {
        // Both ids are set before the dashboard is built. Admin_id is also what deliveredSince
        // expects in each logged row's ADMIN_ID.
        Global.Admin_id = "1";
        Global.staff_id = "1";
        info.regin.yesenglishstaff.adminmodule.Dashboard dashboard =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.Dashboard.class).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        MenuItem item = nav.getMenu().findItem(itemId);
        // Guards against a menu item id that maps to a different entry than the test means.
        assertEquals(title, item.getTitle().toString());
        dashboard.onNavigationItemSelected(item);
        // Commits the fragment transaction started by the selection, so content_frame holds the
        // new screen.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T screen = (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return screen;
    }

    /**
     * The two seeded templates as a row reads: title and content joined by " / ". The PTA template
     * comes first in the seeded list.
     */
    private static final String PTA_MEETING = "PTA meeting / PTA meeting on Saturday at 10 am in the school hall.";
    private static final String HOLIDAY = "Holiday / School remains closed tomorrow.";

    private static Message_templates openTemplates() {
        Message_templates screen = openFromDrawer(R.id.nav_sms_templates, "SMS Templates");
        waitForRows(screen, PTA_MEETING, HOLIDAY);
        return screen;
    }

    /**
     * Each row's text is built from its template1 and template3 views.
     */
    static List<String> rows(Fragment screen) {
        return Screens.rows(screen.getView(), R.id.recyclerview_msglist, R.id.template1, R.id.template3);
    }

    static void waitForRows(Fragment screen, String... expected) {
        // Polls until the list matches exactly, in order, so an extra or reordered row keeps it
        // waiting.
        waitFor("rows " + Arrays.toString(expected), () -> rows(screen).equals(Arrays.asList(expected)));
    }

    /** Taps the template and gives its dialog, once the template's own copy has come. */
    static Dialog tapTemplate(Fragment screen, int row) {
        // Taps the row and waits for the one request the tap starts to finish, so the dialog holds
        // the fetched template before it is returned.
        finishing(queue(screen), 1, () -> tapLater(list(screen, R.id.recyclerview_msglist), row));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the template's button and gives the picker it opens, with the template's id in Global.message_id. */
    static <T extends DialogFragment> T picker(Fragment screen, int row, int button, String tag) {
        // The dialog's button opens a full-screen picker fragment. Idling commits its transaction
        // so it can be found by tag.
        tapTemplate(screen, row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) screen.getParentFragmentManager().findFragmentByTag(tag);
        // Uses the tag as the failure message, so a missing picker names which one.
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Closes the picker by its toolbar's close button. */
    static void close(DialogFragment picker) {
        // The manager is kept before the close, because the picker is no longer attached to it
        // once dismissed.
        androidx.fragment.app.FragmentManager manager = picker.getParentFragmentManager();
        Toolbar toolbar = picker.getView().findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is how the toolbar's navigation
        // (close) button appears in its view tree.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the close the picker's tag must no longer resolve.
        assertNull(manager.findFragmentByTag(picker.getTag()));
    }

    static String title(DialogFragment picker) {
        return ((Toolbar) picker.getView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts of the list's rows, in the view of the given id, once the list has loaded. */
    static List<String> listed(View root, int listId, int textId) {
        // Reads only rows currently laid out (getChildCount), so rows scrolled off screen are not
        // included.
        RecyclerView list = Screens.list(root, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    static void waitForListed(DialogFragment picker, int listId, int textId, String... expected) {
        // Polls because the picker's rows arrive from the server after it opens.
        waitFor(Arrays.toString(expected), () -> listed(picker.getView(), listId, textId).equals(Arrays.asList(expected)));
    }

    /**
     * The delivery rows logged since the count given, as "to number class", sorted; each holds the
     * template (of the table) and the endpoint given.
     */
    static List<String> deliveredSince(SchoolServer server, int before, String table, String messageId, String action) {
        // Rows are read in insertion order, so the sublist from "before" holds just this send:
        // with before 5 and 8 rows, rows 5 to 7 are checked.
        List<Map<String, Object>> rows = server.store.table("SmsDelivery");
        // The template's current text is looked up in the given table, so every logged row must
        // carry exactly that text.
        Object text = server.store.find(table, "MESSAGE_ID", messageId).get("MESSAGE_CONTENT");
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(before, rows.size())) {
            assertEquals(messageId, row.get("MESSAGE_ID"));
            assertEquals(text, row.get("SMS_MESSAGE"));
            assertEquals(action, row.get("SMS_ACTION_CALL"));
            assertEquals("1", row.get("SMS_SEND_COUNT"));
            assertEquals(Global.Admin_id, row.get("ADMIN_ID"));
            // The trim drops the trailing space when the class name is empty, so a staff row reads
            // as name and number only.
            sent.add((row.get("SMS_SEND_TO") + " " + row.get("SMS_NUMBER") + " " + row.get("CLASS_NAME")).trim());
        }
        // Sorted because several requests may log their rows in any order.
        sent.sort(null);
        return sent;
    }

    List<String> deliveredSince(int before, String messageId, String action) {
        return deliveredSince(server, before, "Messages", messageId, action);
    }

    static int delivered(SchoolServer server) {
        return server.store.table("SmsDelivery").size();
    }

    int delivered() {
        return delivered(server);
    }

    @Test
    public void templatesAddedEditedDeleted() {
        Message_templates screen = openTemplates();
        screen.getView().findViewById(R.id.fab66).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Create_MessageDialog form = (Create_MessageDialog) screen.getParentFragmentManager().findFragmentByTag(Create_MessageDialog.TAG);
        assertEquals("Create Message", ((Toolbar) form.getView().findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) form.getView().findViewById(R.id.input_des)).setText("Sports day on Friday.");
        // Records the request count so the rejected save can be shown to have sent nothing.
        int requests = server.requests.get();
        form.getView().findViewById(R.id.savebutton).performClick();
        // With only the content filled, the form refuses to save and shows this toast instead.
        assertEquals("Enter title and content", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());
        ((EditText) form.getView().findViewById(R.id.input_title)).setText("Sports day");
        form.getView().findViewById(R.id.savebutton).performClick();
        waitForToast("Saved Successfully");
        Map<String, Object> added = server.store.find("Messages", "MESSAGE_TITLE", "Sports day");
        assertEquals("Sports day on Friday.", added.get("MESSAGE_CONTENT"));
        // The creator is the admin id "1" set by openFromDrawer.
        assertEquals("1", added.get("MESSAGE_CREATED_BY"));
        // The list is not reloaded after the save by itself, so a refresh is forced and the new
        // template shows first.
        screen.onRefresh();
        waitForRows(screen, "Sports day / Sports day on Friday.", PTA_MEETING, HOLIDAY);

        // After the refresh the rows are Sports day, PTA meeting, Holiday, so row 2 is the Holiday
        // template.
        Dialog dialog = tapTemplate(screen, 2);
        assertEquals("Holiday", text(dialog.getWindow().getDecorView(), R.id.get_title));
        dialog.findViewById(R.id.image_edit).performClick();
        assertEquals("Holiday", ((EditText) dialog.findViewById(R.id.input_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_title)).setText("Rain holiday");
        ((EditText) dialog.findViewById(R.id.input_des)).setText("School remains closed tomorrow for heavy rain.");
        // The edit is sent only after the confirmation is answered with Yes.
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        waitForToast("Updated Successfully");
        // The Holiday template's id is 502, which is why the edited row is looked up by that id.
        Map<String, Object> edited = server.store.find("Messages", "MESSAGE_ID", "502");
        assertEquals("Rain holiday", edited.get("MESSAGE_TITLE"));
        assertEquals("School remains closed tomorrow for heavy rain.", edited.get("MESSAGE_CONTENT"));
        // The edited template moves to the top, so row 2 is now the PTA meeting template, id 501.
        waitForRows(screen, "Rain holiday / School remains closed tomorrow for heavy rain.", "Sports day / Sports day on Friday.",
                PTA_MEETING);

        dialog = tapTemplate(screen, 2);
        // The PTA meeting template is deleted, after its confirmation, which is why id 501 must be
        // gone.
        dialog.findViewById(R.id.image_delete).performClick();
        yes();
        waitForToast("Deleted successfully");
        assertNull(server.store.find("Messages", "MESSAGE_ID", "501"));
        waitForRows(screen, "Rain holiday / School remains closed tomorrow for heavy rain.", "Sports day / Sports day on Friday.");
    }

    /** Each send-to-all button: its prompt, and the recipients it logs (name, number and class) on Yes. */
    static final Object[][] ALL = {
            {R.id.allparents, "Are you sure want send to all parents ?", "AllParents/MessageToAllParents", Arrays.asList(
                    "Gopal Nair 9847000108 I B", "Kareem K 9847000103 I B", "Mathew Joseph 9847000101 I A", "Mohan Das 9847000105 I B",
                    "Paul Varghese 9847000106 I B", "Raj Kumar 9847000107 I B", "Suresh Nair 9847000102 I A", "Thomas P 9847000104 I A")},
            {R.id.allstaffs, "Are you sure want send to all Staff ?", "AllStaffs/MessageToAllStaffs", Arrays.asList(
                    "Biju Varghese 9895000002", "Lekha Menon 9895000003", "Maria George 9895000001")},
            {R.id.allconveyors, "Are you sure want send to all Conveyor ?", "Conveyor/MessageToAllConveyors", Arrays.asList(
                    "Joby Antony 9744000003", "Ramesh Pillai 9744000002", "Sajan Kurian 9744000001")},
            {R.id.allpta, "Are you sure want send to all PTA ?", "Pta/MessageToAllPta", Arrays.asList(
                    "Kareem K 9847000103", "Mathew Joseph 9847000101", "Thomas P 9847000104")}};

    /**
     * Taps each send-to-all button of the template's row: No sends nothing; Yes logs a row per
     * recipient, with the template's text.
     */
    static void sentToAll(SchoolServer server, Fragment screen, int row, String table, String messageId, Object[][] all) {
        // Each audience reopens the template, because the dialog is closed at the end of every
        // pass.
        for (Object[] audience : all) {
            Dialog dialog = tapTemplate(screen, row);
            int before = delivered(server);
            int requests = server.requests.get();
            dialog.findViewById((Integer) audience[0]).performClick();
            assertEquals(audience[1], alertMessage());
            // Pressing No must dismiss the prompt without sending any request.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(requests, server.requests.get());

            dialog.findViewById((Integer) audience[0]).performClick();
            // Yes starts exactly one request for the whole audience, and the wait returns how many
            // requests finished.
            assertEquals(1, finishing(queue(screen), 1, Screens::yes));
            assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(audience[3], deliveredSince(server, before, table, messageId, (String) audience[2]));
            // Waits for the progress dialog to close, so the next pass does not start while it is
            // still showing.
            waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
            dialog.findViewById(R.id.image_close).performClick();
        }
    }

    @Test
    public void sentToAllOfAnAudience() {
        // Row 1 of the seeded list is the Holiday template, id 502.
        sentToAll(server, openTemplates(), 1, "Messages", "502", ALL);
    }

    /**
     * A picker of ticked rows: its button and tag, title, list and row text, the rows it first
     * shows (of the first year, 2019-2020), what to pick then, the rows picked and what a send to
     * them logs.
     */
    static class Ticked {
        final int button;
        final String tag, title, action;
        final int list, rowText;
        /**
         * first is the rows shown before any pick, picks the one or two spinner values chosen
         * next, and rows the rows shown afterwards. sent lists what ticking those rows logs, in
         * row order.
         */
        final String[] first, picks, rows;
        final List<String> sent;

        Ticked(int button, String tag, String title, String action, int list, int rowText, String[] first, String[] picks,
               String[] rows, String... sent) {
            this.button = button;
            this.tag = tag;
            this.title = title;
            this.action = action;
            this.list = list;
            this.rowText = rowText;
            this.first = first;
            this.picks = picks;
            this.rows = rows;
            // Kept in row order: the ticked-pair check takes its first two entries, and both
            // checks sort before comparing.
            this.sent = Arrays.asList(sent);
        }
    }

    /**
     * A single pick, which open sets on the year spinner alone.
     */
    static final String[] YEAR = {"2020-2021"};
    static final List<String> GROUPS = Arrays.asList("Football Team", "Music Club", "Science Club");
    static final List<String> PUBLIC_GROUPS = Arrays.asList("Alumni Committee", "Local Sponsors");

    /**
     * Staff, conveyor and PTA pickers pick only the year, while the parent, group and public-group
     * pickers also pick a class or group. Their row and sent entries line up, so ticking row 0
     * logs sent[0].
     */
    static final Ticked[] TICKED = {
            new Ticked(R.id.parents, "FullScreen_sendtoparent", "Send to Parent", "Send/SendMessageToParents",
                    R.id.recyclerview_parent, R.id.parent1, new String[]{"Joel Thomas"}, new String[]{"2020-2021", "I A"},
                    new String[]{"Anu Mathew", "Rahul Nair"}, "Mathew Joseph 9847000101 I A", "Suresh Nair 9847000102 I A"),
            new Ticked(R.id.staff, "FullScreen_sendtoclasswise", "Send to Staff", "Staff/SendMessageToStaffs",
                    R.id.recyclerview, R.id.parent2, new String[]{"Maria George", "Biju Varghese", "Lekha Menon"}, YEAR,
                    new String[]{"Maria George", "Biju Varghese", "Lekha Menon"},
                    "Maria George 9895000001", "Biju Varghese 9895000002", "Lekha Menon 9895000003"),
            new Ticked(R.id.conveyors, "FullScreen_sendtoclasswise", "Send to Conveyor", "Conveyor/SendMessageToConveyor",
                    R.id.recyclerview, R.id.parent1, new String[]{"Joby Antony"}, YEAR,
                    new String[]{"Sajan Kurian", "Ramesh Pillai"}, "Sajan Kurian 9744000001", "Ramesh Pillai 9744000002"),
            new Ticked(R.id.pta_btn, "FullScreen_sendtoclasswise", "Send  to PTA", "Pta/SendMessageToPta",
                    R.id.recyclerview, R.id.parent1, new String[]{"Thomas P"}, YEAR,
                    new String[]{"Mathew Joseph", "Kareem K"}, "Mathew Joseph 9847000101", "Kareem K 9847000103"),
            new Ticked(R.id.groups, "FullScreen_sendtoclasswise", "Send  to Group", "Group/SendMessageToGroup",
                    R.id.recyclerview_parent, R.id.parent1, new String[]{"Joel Thomas"}, new String[]{"2020-2021", "Football Team"},
                    new String[]{"Anu Mathew", "Fathima K"}, "Mathew Joseph 9847000101 I A", "Kareem K 9847000103 I B"),
            new Ticked(R.id.public_group, "FullScreen_sendtoclasswise", "Send to Public Group", "PublicGroup/SendMessageToPublicGroup",
                    R.id.recyclerview_parent, R.id.parent1, new String[]{"Anil Kumar"}, new String[]{"2020-2021", "Alumni Committee"},
                    new String[]{"Anil Kumar", "Beena Thomas", "Cyril Jacob"},
                    "Anil Kumar 9633000001", "Beena Thomas 9633000002", "Cyril Jacob 9633000003")};

    /**
     * Opens the picker of the template's row: it shows the first year's rows, as its spinners
     * first stand; then picks the year (and the second choice) and waits for the rows.
     */
    static DialogFragment open(Fragment screen, int row, Ticked ticked) {
        DialogFragment picker = picker(screen, row, ticked.button, ticked.tag);
        assertEquals(ticked.title, title(picker));
        View view = picker.getView();
        // The picker first lists rows for its spinners' starting values, before anything is
        // picked.
        waitForListed(picker, ticked.list, ticked.rowText, ticked.first);
        // Whatever is picked, the selections together start one request that must finish before
        // the rows are compared.
        finishing(queue(picker), 1, () -> {
            // One pick goes to the year spinner. Two picks set year and then class or group, on
            // differently named spinners.
            if (ticked.picks.length == 1) {
                select(view, R.id.year_lst, ticked.picks[0]);
            } else {
                select(view, R.id.selectclass1, ticked.picks[0]);
                select(view, R.id.date2, ticked.picks[1]);
            }
        });
        waitForListed(picker, ticked.list, ticked.rowText, ticked.rows);
        return picker;
    }

    static void send(DialogFragment picker) {
        // The picker's send button, which also carries the Select all confirmation path.
        picker.getView().findViewById(R.id.mark_ab).performClick();
    }

    /**
     * The picker of the templates' rows: Send with nothing ticked stores nothing; two ticked rows
     * are sent the first row's template, one request each; select all sends the second row's
     * template to each row once.
     */
    static void tickedPickerSends(SchoolServer server, Fragment screen, String table, String firstId, String secondId, Ticked ticked) {
        // Row 0 is the template with id 501, as the callers pass it as firstId.
        DialogFragment picker = open(screen, 0, ticked);
        int requests = server.requests.get();
        send(picker);
        // Sending with nothing ticked only shows this toast, and the request count proves nothing
        // was sent.
        assertEquals("Please Choose atleast One Parent", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        int before = delivered(server);
        RecyclerView list = Screens.list(picker.getView(), ticked.list);
        // The first two rows are ticked, so two recipients are expected.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // One request per ticked row: two rows give two finished requests.
        assertEquals(2, finishing(queue(picker), 2, Screens.together(queue(picker), 2, () -> send(picker))));
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog"));
        // The first two sent entries match the two ticked rows. They are sorted because the two
        // requests may log in either order.
        assertEquals(ticked.sent.subList(0, 2).stream().sorted().collect(java.util.stream.Collectors.toList()),
                deliveredSince(server, before, table, firstId, ticked.action));
        // Closed so the next picker of the same tag can be opened and found.
        close(picker);

        before = delivered(server);
        // Row 1 is the template with id 502 (secondId), so the two sends are told apart by
        // template.
        DialogFragment all = open(screen, 1, ticked);
        all.getView().findViewById(R.id.checkall).performClick();
        // The list is laid out again, as the device does, with every row ticked.
        Screens.list(all.getView(), ticked.list);
        // Answers the prompt shown by Select all.
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        // Select all sends one request per listed row: three rows give three requests.
        assertEquals(ticked.rows.length, finishing(queue(all), ticked.rows.length, () -> send(all)));
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ticked.sent.stream().sorted().collect(java.util.stream.Collectors.toList()),
                deliveredSince(server, before, table, secondId, ticked.action));
        close(all);
    }

    void tickedPickerSends(Ticked ticked) {
        // Templates 501 and 502 are rows 0 and 1 of the seeded list.
        tickedPickerSends(server, openTemplates(), "Messages", "501", "502", ticked);
    }

    @Test
    public void sentToTickedParents() {
        tickedPickerSends(TICKED[0]);
    }

    @Test
    public void sentToTickedStaff() {
        tickedPickerSends(TICKED[1]);
    }

    @Test
    public void sentToTickedConveyors() {
        tickedPickerSends(TICKED[2]);
    }

    @Test
    public void sentToTickedPta() {
        tickedPickerSends(TICKED[3]);
    }

    @Test
    public void sentToTickedGroupMembers() {
        tickedPickerSends(TICKED[4]);
    }

    @Test
    public void sentToTickedPublicGroupMembers() {
        tickedPickerSends(TICKED[5]);
    }

    /**
     * A picker of whole groups: its button and tag, title, the rows of the first year (2019-2020)
     * and of 2020-2021, the row to tap, its prompt and what the send logs.
     */
    static final Object[][] WHOLE = {
            {R.id.classwise, "FullScreen_sendtoclasswise", "Send to ClassWise", Arrays.asList("I"), Arrays.asList("I"), 0,
                    "Send Message to all I Students ?", "BulkMessage/SendClassSectionWise", "sent successfully to selected class",
                    Arrays.asList("Kareem K 9847000103 I B", "Mathew Joseph 9847000101 I A", "Suresh Nair 9847000102 I A")},
            {R.id.class_division, "FullScreen_sendtoclassdivision", "Send to Class Division", Arrays.asList("I A"),
                    Arrays.asList("I A", "I B"), 1,
                    "Send Message to all I B Students ?", "BulkMessage/SendMessageClassWise", "sent successfully to selected class",
                    Arrays.asList("Kareem K 9847000103 I B")},
            {R.id.groupwise, "FullScreen_sendtoclasswise", "Send  to Group Wise", GROUPS, GROUPS, 0,
                    "Send Message to all Football Team parents ?", "GroupWise/MessageToGroupWise", "Message send successfully",
                    Arrays.asList("Kareem K 9847000103 I B", "Mathew Joseph 9847000101 I A")},
            {R.id.public_group_wise, "FullScreen_sendtoclasswise", "Send to Public Group Wise", PUBLIC_GROUPS, PUBLIC_GROUPS, 0,
                    "Send Message to all Alumni Committee ?", "PublicGroupWise/MessageToPublicGroupWise", "Message send successfully",
                    Arrays.asList("Anil Kumar 9633000001", "Beena Thomas 9633000002", "Cyril Jacob 9633000003")}};

    /** Opens the picker of whole groups of the template's row and lists those of 2020-2021. */
    @SuppressWarnings("unchecked")
    static DialogFragment openWhole(Fragment screen, int row, Object[] whole) {
        DialogFragment picker = picker(screen, row, (Integer) whole[0], (String) whole[1]);
        assertEquals(whole[2], title(picker));
        // The lists are turned into arrays because waitForListed takes the expected texts as
        // varargs.
        waitForListed(picker, R.id.recyclerview_classlist, R.id.classname, ((List<String>) whole[3]).toArray(new String[0]));
        // Changing the year starts one request, which must finish before the later year's rows are
        // compared.
        finishing(queue(picker), 1, () -> select(picker.getView(), R.id.year_lst, "2020-2021"));
        waitForListed(picker, R.id.recyclerview_classlist, R.id.classname, ((List<String>) whole[4]).toArray(new String[0]));
        return picker;
    }

    /**
     * Opens the picker of whole groups of the template's row, taps the row of 2020-2021 and Yes:
     * a row logged per member, and no progress dialog left.
     */
    static void wholeSent(SchoolServer server, Fragment screen, int row, String table, String messageId, Object[] whole) {
        DialogFragment picker = openWhole(screen, row, whole);
        int before = delivered(server);
        // Tapping a row only prompts, and nothing is sent until Yes.
        tapLater(Screens.list(picker.getView(), R.id.recyclerview_classlist), (Integer) whole[5]);
        assertEquals(whole[6], alertMessage());
        // Yes starts one request for the whole class or group.
        assertEquals(1, finishing(queue(picker), 1, Screens::yes));
        assertEquals(whole[8], ShadowToast.getTextOfLatestToast());
        assertEquals(whole[9], deliveredSince(server, before, table, messageId, (String) whole[7]));
        // The picker is closed only after the progress dialog has gone.
        waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
        close(picker);
    }

    @Test
    public void sentToWholeClassesAndGroups() {
        Message_templates screen = openTemplates();
        for (Object[] whole : WHOLE) {
            // Every whole-group picker sends template 501 from the same templates screen.
            // wholeSent closes each picker before the next one opens.
            wholeSent(server, screen, 0, "Messages", "501", whole);
        }
    }

    @Test
    public void sendsToNobodyStoreNothing() {
        Message_templates screen = openTemplates();
        // The group picker opens with the first year's groups, before any year is picked.
        DialogFragment picker = picker(screen, 0, R.id.groupwise, "FullScreen_sendtoclasswise");
        // The groups of the first year, 2019-2020.
        waitForListed(picker, R.id.recyclerview_classlist, R.id.classname, GROUPS.toArray(new String[0]));
        int before = delivered();
        // No member of the Music Club in 2019-2020: the send fails and logs nothing.
        tapLater(Screens.list(picker.getView(), R.id.recyclerview_classlist), 1);
        // The send still makes exactly one request, answered with the failure toast.
        assertEquals(1, finishing(queue(picker), 1, Screens::yes));
        assertEquals("Message already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(before, delivered());
    }

    @Test
    public void deliveryReport() {
        Message_templates templates = openTemplates();
        Dialog dialog = tapTemplate(templates, 0);
        // Sends the row 0 template, the PTA meeting, to all staff, adding three delivery rows to
        // the seeded one.
        dialog.findViewById(R.id.allstaffs).performClick();
        finishing(queue(templates), 1, Screens::yes);

        Message_delivery_details screen = openFromDrawer(R.id.nav_sms_delivery, "SMS Delivery Report");
        // Three new rows plus one seeded row make four.
        waitFor("the report", () -> list(screen, R.id.recyclerview_deliveryt).getChildCount() == 4);
        RecyclerView list = list(screen, R.id.recyclerview_deliveryt);
        List<String> sent = new ArrayList<>();
        // The new rows come first in the report. They are sorted because their order among
        // themselves is not fixed.
        for (int i = 0; i < 3; i++) {
            sent.add(text(list.getChildAt(i), R.id.delivery1));
            assertEquals("PTA meeting on Saturday at 10 am in the school hall.", text(list.getChildAt(i), R.id.delivery3));
        }
        sent.sort(null);
        assertEquals(Arrays.asList("Biju Varghese -- 1", "Lekha Menon -- 1", "Maria George -- 1"), sent);
        // The seeded row is the last of the four.
        View seeded = list.getChildAt(3);
        assertEquals("I B -- 1", text(seeded, R.id.delivery1));
        assertEquals("School remains closed tomorrow.", text(seeded, R.id.delivery3));
        assertEquals("I B", text(seeded, R.id.delivery4));
        assertEquals("16 Nov 2020, 05:05 PM", text(seeded, R.id.delivery5));

        // Each new row reads "<name> -- 1". The details dialog shows the name, taken as the text
        // before " -- ".
        String first = text(list.getChildAt(0), R.id.delivery1);
        tapLater(list, 0);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("PTA meeting on Saturday at 10 am in the school hall.", text(details, R.id.get_title));
        // The details show no description.
        assertEquals("", text(details, R.id.get_desc));
        assertEquals("Send To : " + first.substring(0, first.indexOf(" -- ")), text(details, R.id.get_sendto));
        assertEquals("Send Count : 1", text(details, R.id.get_count));
    }

    @Test
    public void groupMemberTickedBeforeSelectAllIsSentOnce() {
        Ticked ticked = TICKED[4];
        DialogFragment picker = open(openTemplates(), 0, ticked);
        int before = delivered();
        // The first row is ticked before Select all, so the check shows it is not counted twice.
        Screens.list(picker.getView(), ticked.list).getChildAt(0).findViewById(R.id.checkbox).performClick();
        picker.getView().findViewById(R.id.checkall).performClick();
        Screens.list(picker.getView(), ticked.list);
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one request per listed row: three rows give three requests, so the ticked member
        // is sent once.
        assertEquals(ticked.rows.length, finishing(queue(picker), ticked.rows.length, () -> send(picker)));
        assertEquals(ticked.sent.stream().sorted().collect(java.util.stream.Collectors.toList()),
                deliveredSince(before, "501", ticked.action));
    }

    /** Another admin logged in later in the same run: the list holds that admin's own templates. */
    @Test
    public void templatesOfTheAdminLoggedInLater() {
        // Opening as admin "1" first shows that the later admin's list is not left over from the
        // earlier load.
        openTemplates();
        // Builds a second admin dashboard with id "2" through Screens.openFromDrawer, in the same
        // test.
        Message_templates other = (Message_templates) Screens.openFromDrawer(info.regin.yesenglishstaff.adminmodule.Dashboard.class,
                "2", R.id.nav_sms_templates).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only admin 2's own templates are listed.
        waitForRows(other, "Homework / Please check the homework diary today.", "Absent / Your ward was absent today.");
    }
}
