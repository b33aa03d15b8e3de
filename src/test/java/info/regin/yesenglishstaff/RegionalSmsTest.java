/*
 * Drives the admin module's regional-language SMS templates through Robolectric against a test
 * server that is restarted before every test; the tests read its store, request counter and
 * delivery log to see what the app did. Each test opens the template list from the drawer and
 * waits for the two seeded rows, then either edits the list or sends a template through one of its
 * pickers. The send checks reuse the SmsTest helpers and row tables, copied with the Unicode
 * endpoint put in place of the plain one, and checked against RegionalMessages. Further cases
 * cover sending resumed with Continue after going offline, select all, a Wi-Fi-only device and a
 * late list answer that must be dropped.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.network;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.Screens.yes;
import static info.regin.yesenglishstaff.SmsTest.delivered;
import static info.regin.yesenglishstaff.SmsTest.deliveredSince;
import static info.regin.yesenglishstaff.SmsTest.openFromDrawer;
import static info.regin.yesenglishstaff.SmsTest.tapTemplate;
import static info.regin.yesenglishstaff.SmsTest.waitForRows;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.Create_RegionalMessageDialog;
import info.regin.yesenglishstaff.adminmodule.regionalsms.Message_template_regional;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The admin module's regional-language SMS templates, opened from the drawer, and the pickers they
 * open: as the SMS templates, with templates of their own list, sent through the Unicode endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionalSmsTest {

    /**
     * Assigned anew before every test, so no test sees another's stored rows or counts.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /**
     * Rows read "title / content"; the test below shows HOLIDAY is stored as MESSAGE_ID 601 and
     * MEETING as 602.
     */
    private static final String HOLIDAY = "അവധി / നാളെ സ്കൂളിന് അവധിയാണ്.";
    private static final String MEETING = "പി.ടി.എ യോഗം / ശനിയാഴ്ച രാവിലെ 10 മണിക്ക് സ്കൂൾ ഹാളിൽ പി.ടി.എ യോഗം.";

    private static Message_template_regional openTemplates() {
        // Waiting for both rows in this order means a caller's template index is fixed: 0 is
        // HOLIDAY (601) and 1 is MEETING (602).
        Message_template_regional screen = openFromDrawer(R.id.nav_regional_sms_templates, "Regional SMS templates");
        waitForRows(screen, HOLIDAY, MEETING);
        return screen;
    }

    @Test
    public void templatesAddedEditedDeletedOnTheRegionalList() {
        // Counted before anything is added so the last assertion can prove regional templates
        // never go into the plain Messages table.
        int smsTemplates = server.store.table("Messages").size();
        Message_template_regional screen = openTemplates();
        screen.getView().findViewById(R.id.fab66).performClick();
        // The dialog fragment is only committed once the main looper runs, so it can't be found by
        // tag before this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Create_RegionalMessageDialog form = (Create_RegionalMessageDialog)
                screen.getParentFragmentManager().findFragmentByTag(Create_RegionalMessageDialog.TAG);
        assertEquals("Create Message", ((Toolbar) form.getView().findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) form.getView().findViewById(R.id.input_des)).setText("വെള്ളിയാഴ്ച കായികദിനം.");
        // With no title, save must only toast; an unchanged request count proves no request was
        // sent.
        int requests = server.requests.get();
        form.getView().findViewById(R.id.savebutton).performClick();
        assertEquals("Enter title and content", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());
        ((EditText) form.getView().findViewById(R.id.input_title)).setText("കായികദിനം");
        form.getView().findViewById(R.id.savebutton).performClick();
        waitForToast("Saved Successfully");
        Map<String, Object> added = server.store.find("RegionalMessages", "MESSAGE_TITLE", "കായികദിനം");
        assertEquals("വെള്ളിയാഴ്ച കായികദിനം.", added.get("MESSAGE_CONTENT"));
        // The creator is stored as "1", the id the drawer helper opens the admin module with.
        assertEquals("1", added.get("MESSAGE_CREATED_BY"));
        // The added row lists first, so the seeded rows move to indexes 1 and 2.
        screen.onRefresh();
        waitForRows(screen, "കായികദിനം / വെള്ളിയാഴ്ച കായികദിനം.", HOLIDAY, MEETING);

        // Index 1 is now HOLIDAY, id 601, which the edit below must change.
        Dialog dialog = tapTemplate(screen, 1);
        assertEquals("അവധി", text(dialog.getWindow().getDecorView(), R.id.get_title));
        dialog.findViewById(R.id.image_edit).performClick();
        assertEquals("അവധി", ((EditText) dialog.findViewById(R.id.input_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_des)).setText("നാളെയും മറ്റന്നാളും സ്കൂളിന് അവധിയാണ്.");
        // In edit mode this button submits the change once yes() confirms, and the server row is
        // then checked by id.
        dialog.findViewById(R.id.closebutton).performClick();
        yes();
        waitForToast("Updated Successfully");
        assertEquals("നാളെയും മറ്റന്നാളും സ്കൂളിന് അവധിയാണ്.", server.store.find("RegionalMessages", "MESSAGE_ID", "601").get("MESSAGE_CONTENT"));
        // After the update the list order is the edited row, the added row, then MEETING, as the
        // server now returns it.
        waitForRows(screen, "അവധി / നാളെയും മറ്റന്നാളും സ്കൂളിന് അവധിയാണ്.", "കായികദിനം / വെള്ളിയാഴ്ച കായികദിനം.", MEETING);

        // Index 2 is now MEETING, id 602, so the delete must remove exactly that row.
        dialog = tapTemplate(screen, 2);
        dialog.findViewById(R.id.image_delete).performClick();
        yes();
        waitForToast("Deleted successfully");
        assertNull(server.store.find("RegionalMessages", "MESSAGE_ID", "602"));
        waitForRows(screen, "അവധി / നാളെയും മറ്റന്നാളും സ്കൂളിന് അവധിയാണ്.", "കായികദിനം / വെള്ളിയാഴ്ച കായികദിനം.");
        assertEquals(smsTemplates, server.store.table("Messages").size());
    }

    /** The SMS send-to-all buttons' rows, through the Unicode endpoints. */
    static final Object[][] ALL = new Object[SmsTest.ALL.length][];

    static {
        // Ordered to match SmsTest.ALL row by row (parents, staff, conveyors, PTA); ALL must have
        // no more than these four rows.
        String[] actions = {"AllParentsUnicode/MessageToAllParents", "AllStaffsUnicode/MessageToAllStaffs",
                "ConveyorUnicode/MessageToAllConveyors", "PtaUnicode/MessageToAllPta"};
        for (int i = 0; i < ALL.length; i++) {
            // Cloning keeps SmsTest.ALL unchanged for the plain SMS tests; only element 2, the
            // endpoint, is replaced.
            ALL[i] = SmsTest.ALL[i].clone();
            ALL[i][2] = actions[i];
        }
    }

    @Test
    public void sentToAllOfAnAudience() {
        // Template index 1, MEETING, is the one sent, so deliveries are checked against id 602.
        SmsTest.sentToAll(server, openTemplates(), 1, "RegionalMessages", "602", ALL);
    }

    /** The SMS ticked pickers, posting to the Unicode endpoints. */
    static SmsTest.Ticked unicode(SmsTest.Ticked sms, String action) {
        // A copy of the plain picker with everything but the action kept, including the expected
        // recipients.
        return new SmsTest.Ticked(sms.button, sms.tag, sms.title, action, sms.list, sms.rowText, sms.first, sms.picks, sms.rows,
                sms.sent.toArray(new String[0]));
    }

    private void tickedPickerSends(int picker, String action) {
        // Both seeded ids are passed because the shared check sends from both templates.
        SmsTest.tickedPickerSends(server, openTemplates(), "RegionalMessages", "601", "602", unicode(SmsTest.TICKED[picker], action));
    }

    @Test
    public void sentToTickedParents() {
        tickedPickerSends(0, "SendUnicode/SendMessageToParents");
    }

    @Test
    public void sentToTickedStaff() {
        tickedPickerSends(1, "StaffUnicode/SendMessageToStaffs");
    }

    @Test
    public void sentToTickedConveyors() {
        tickedPickerSends(2, "ConveyorUnicode/SendMessageToConveyor");
    }

    @Test
    public void sentToTickedPta() {
        tickedPickerSends(3, "PtaUnicode/SendMessageToPta");
    }

    @Test
    public void sentToTickedGroupMembers() {
        tickedPickerSends(4, "GroupUnicode/SendMessageToGroup");
    }

    @Test
    public void sentToTickedPublicGroupMembers() {
        tickedPickerSends(5, "PublicGroupUnicode/SendMessageToPublicGroup");
    }

    @Test
    public void sentToWholeClassesAndGroups() {
        String[] actions = {"BulkMessageUnicode/SendClassSectionWise", "BulkMessageUnicode/SendMessageClassWise",
                "GroupWiseUnicode/MessageToGroupWise", "PublicGroupUnicode/MessageToPublicGroupWise"};
        Message_template_regional screen = openTemplates();
        for (int i = 0; i < actions.length; i++) {
            // A clone again, so the plain SMS table keeps its own endpoint at element 7; every row
            // is sent from HOLIDAY, id 601.
            Object[] whole = SmsTest.WHOLE[i].clone();
            whole[7] = actions[i];
            SmsTest.wholeSent(server, screen, 0, "RegionalMessages", "601", whole);
        }
    }

    /**
     * Yes while offline offers "Check your Internet"; Continue once back online sends, as Yes does
     * online: what it logs, through the Unicode endpoint, and no progress dialog left.
     */
    private void sentOnContinue(Fragment screen, RequestQueue queue, String messageId, String action, Object sent) {
        // The delivery count taken first lets deliveredSince return only what this send added.
        int before = delivered(server);
        // Going offline before Yes makes the app show the "Check your Internet" alert rather than
        // send.
        network(NetworkInfo.State.DISCONNECTED);
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle().toString());
        // Connection is back before Continue; finishing must see exactly one request complete, the
        // send itself.
        network(NetworkInfo.State.CONNECTED);
        assertEquals(1, finishing(queue, 1, () -> alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertEquals(sent, deliveredSince(server, before, "RegionalMessages", messageId, action));
        // The progress dialog must be gone after the send, not left over from the offline attempt.
        waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
    }

    @Test
    public void sentToAllOfAnAudienceOnContinue() {
        Message_template_regional screen = openTemplates();
        for (Object[] audience : ALL) {
            // Index 1 is MEETING, so each audience is checked against id 602; audience holds the
            // button id, endpoint and expected deliveries.
            Dialog dialog = tapTemplate(screen, 1);
            dialog.findViewById((Integer) audience[0]).performClick();
            sentOnContinue(screen, Screens.queue(screen), "602", (String) audience[2], audience[3]);
            assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
            // Closing the dialog lets the next audience open the template afresh.
            dialog.findViewById(R.id.image_close).performClick();
        }
    }

    @Test
    public void sentToWholeGroupsOnContinue() {
        String[] actions = {"GroupWiseUnicode/MessageToGroupWise", "PublicGroupUnicode/MessageToPublicGroupWise"};
        Message_template_regional screen = openTemplates();
        for (int i = 0; i < actions.length; i++) {
            // WHOLE rows 2 and 3 are the group and public group pickers, matched to actions by i;
            // not cloned because the row isn't changed here.
            Object[] whole = SmsTest.WHOLE[2 + i];
            DialogFragment picker = SmsTest.openWhole(screen, 0, whole);
            Screens.tapLater(Screens.list(picker.getView(), R.id.recyclerview_classlist), (Integer) whole[5]);
            // The Unicode action is passed apart from the row, whose element 9 holds the expected
            // deliveries.
            sentOnContinue(screen, Screens.queue(picker), "601", actions[i], whole[9]);
            assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
            SmsTest.close(picker);
        }
    }

    /**
     * A conveyor ticked singly and then through select all is sent the message once; unticking
     * another row after select all leaves the rest ticked.
     */
    @Test
    public void conveyorTickedTwiceSentOnceAndOneUntickedKeepsTheRest() {
        SmsTest.Ticked ticked = unicode(SmsTest.TICKED[2], "ConveyorUnicode/SendMessageToConveyor");
        DialogFragment picker = SmsTest.open(openTemplates(), 0, ticked);
        // The first conveyor is ticked on its own before select all ticks it a second time.
        Screens.list(picker.getView(), ticked.list).getChildAt(0).findViewById(R.id.checkbox).performClick();
        picker.getView().findViewById(R.id.checkall).performClick();
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = Screens.list(picker.getView(), ticked.list);
        // Unticking row 1 after select all must leave the other ticks in place.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        int before = delivered(server);
        // One request, and the delivery log shows the first conveyor just once.
        assertEquals(1, finishing(Screens.queue(picker), 1, () -> SmsTest.send(picker)));
        assertEquals(Arrays.asList("Sajan Kurian 9744000001"),
                deliveredSince(server, before, "RegionalMessages", "601", ticked.action));
    }

    /** Select all closed with back, not its "close": every parent, group and public group member ticked is sent the message. */
    @Test
    public void selectAllClosedWithBackSendsEveryTickedRow() {
        Message_template_regional screen = openTemplates();
        // picker, its endpoint, and the template row sent with its id (the parents and the group share a parent)
        String[][] pickers = {{"0", "SendUnicode/SendMessageToParents", "0", "601"}, {"4", "GroupUnicode/SendMessageToGroup", "1", "602"},
                {"5", "PublicGroupUnicode/SendMessageToPublicGroup", "0", "601"}};
        for (String[] kind : pickers) {
            SmsTest.Ticked ticked = unicode(SmsTest.TICKED[Integer.parseInt(kind[0])], kind[1]);
            DialogFragment picker = SmsTest.open(screen, Integer.parseInt(kind[2]), ticked);
            picker.getView().findViewById(R.id.checkall).performClick();
            Screens.list(picker.getView(), ticked.list);
            // Cancelling the select-all alert stands in for back, rather than answering it with
            // yes.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            int before = delivered(server);
            // One request is expected per listed row, all of them ticked by select all.
            assertEquals(ticked.rows.length, finishing(Screens.queue(picker), ticked.rows.length, () -> SmsTest.send(picker)));
            // The expected recipients are sorted before they are compared with the delivery log.
            assertEquals(ticked.sent.stream().sorted().collect(java.util.stream.Collectors.toList()),
                    deliveredSince(server, before, "RegionalMessages", kind[3], ticked.action));
            SmsTest.close(picker);
        }
    }

    /** On a device without a mobile radio (a Wi-Fi-only tablet) the staff picker opens and sends. */
    @Test
    public void staffPickerSendsWithoutAMobileNetwork() {
        Message_template_regional screen = openTemplates();
        // Made Wi-Fi-only after the template list has loaded, so the picker alone runs without a
        // mobile network.
        Screens.wifiOnly();
        SmsTest.Ticked ticked = unicode(SmsTest.TICKED[1], "StaffUnicode/SendMessageToStaffs");
        DialogFragment picker = SmsTest.open(screen, 0, ticked);
        Screens.list(picker.getView(), ticked.list).getChildAt(0).findViewById(R.id.checkbox).performClick();
        int before = delivered(server);
        // Ticking only the first staff row gives exactly one request and one delivery.
        assertEquals(1, finishing(Screens.queue(picker), 1, () -> SmsTest.send(picker)));
        assertEquals(Arrays.asList("Maria George 9895000001"),
                deliveredSince(server, before, "RegionalMessages", "601", ticked.action));
    }

    /**
     * The year picked back before the conveyors of the year left have come: their late answer is
     * dropped, so select all sends to the picked year's conveyor alone.
     */
    @Test
    public void conveyorsOfAYearLeftBeforeTheyCameAreNotSent() {
        SmsTest.Ticked ticked = unicode(SmsTest.TICKED[2], "ConveyorUnicode/SendMessageToConveyor");
        // Opened without ticking anything; waitForListed then waits for the first conveyor of the
        // starting year.
        DialogFragment picker = SmsTest.picker(openTemplates(), 0, ticked.button, ticked.tag);
        SmsTest.waitForListed(picker, ticked.list, ticked.rowText, ticked.first);
        RequestQueue queue = Screens.queue(picker);
        // With the conveyor list held, both year changes stay pending; the release answers both,
        // and finishing waits for the two requests.
        finishing(queue, 2, () -> {
            server.hold("Conveyor/ConveyorsListGet");
            // Picking another year and then back means the first answer belongs to a year no
            // longer shown and must not fill the list.
            Screens.choose(picker.getView(), R.id.year_lst, "2020-2021");
            Screens.choose(picker.getView(), R.id.year_lst, "2019-2020");
            server.release(null);
        });
        picker.getView().findViewById(R.id.checkall).performClick();
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        int before = delivered(server);
        // Select all then sends one request, to the single conveyor of the year picked last.
        assertEquals(1, finishing(queue, 1, () -> SmsTest.send(picker)));
        assertEquals(Arrays.asList("Joby Antony 9744000003"),
                deliveredSince(server, before, "RegionalMessages", "601", ticked.action));
    }
}
