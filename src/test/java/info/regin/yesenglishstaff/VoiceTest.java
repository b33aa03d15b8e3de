/*
 * Robolectric tests that drive the admin module's voice message screens against a test server
 * started afresh before each test, which also registers the seeded audio with the shadow media
 * player. Most tests open the list from the drawer, tap a row to get its player dialog, and use
 * that dialog's buttons to reach pickers, send prompts or delete. Each test then checks toasts,
 * request counts and the rows the server logged in its SmsDelivery table. Many helpers and
 * descriptors come from SmsTest and RegionalSmsTest, and some tests hold an endpoint's answer on
 * the server to test what the screen does while a request is pending.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.network;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.Screens.yes;
import static info.regin.yesenglishstaff.SmsTest.alertMessage;
import static info.regin.yesenglishstaff.SmsTest.delivered;
import static info.regin.yesenglishstaff.SmsTest.openFromDrawer;
import static info.regin.yesenglishstaff.SmsTest.send;
import static info.regin.yesenglishstaff.SmsTest.title;
import static info.regin.yesenglishstaff.SmsTest.waitForListed;
import static info.regin.yesenglishstaff.SmsTest.waitForRows;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.Create_Voice_DialogFragment;
import info.regin.yesenglishstaff.adminmodule.voicemessage.Message_delivery_voice;
import info.regin.yesenglishstaff.adminmodule.voicemessage.Message_template_voice;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import schoolapi.SchoolServer;

/**
 * The admin module's voice messages, opened from the drawer: the list and its player, the pickers
 * it opens to send a message to every audience, delete, create, and the voice delivery report.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Replaced before every test, so request counts and table sizes read from it start from the
     * seeded state in each test.
     */
    SchoolServer server;

    /** The seeded messages' audio, as the player is given it: 125 s each. */
    private static final String[] FILES = {"VoiceMail/annual_day.wav", "VoiceMail/fee_reminder.wav", "VoiceMail/sports_day.wav"};

    @Before
    public void startServer() throws Exception {
        // Started before the media info is registered; nothing here depends on that order beyond
        // both finishing before the test body runs.
        server = TestServer.start();
        for (String file : FILES) {
            // MediaInfo gives a duration of 125000 ms with no preparation delay, so the player
            // dialog reads 125 s: a seek bar max of 125000 and "2 : 5" as minutes and seconds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Global.voice_url + file), new ShadowMediaPlayer.MediaInfo(125000, 0));
        }
    }

    /**
     * Row texts as "title / status date", matched exactly by waitForRows, including the spacing
     * after "on" in the approved rows.
     */
    private static final String SPORTS_DAY = "Sports day / Yet to Approve 05-Dec-2020";
    private static final String ANNUAL_DAY = "Annual Day invitation / Approved on  01-Dec-2020";
    private static final String FEE_REMINDER = "Fee reminder / Approved on  20-Nov-2020";

    /** The list from its drawer entry, once it has come: newest first. */
    private static Message_template_voice openList() {
        // The drawer entry and expected toolbar title go to SmsTest's helper. Rows are compared in
        // order, so the newest message must come first.
        Message_template_voice screen = openFromDrawer(R.id.nav_voice_messages, "Voice Messages");
        waitForRows(screen, SPORTS_DAY, ANNUAL_DAY, FEE_REMINDER);
        return screen;
    }

    /** Taps the row and gives the player dialog it opens. */
    private static Dialog tapMessage(Fragment screen, int row) {
        // The tap is delivered through the list. The latest dialog is then the player only if the
        // tap opened one, so callers that expect nothing compare dialogs by identity.
        Screens.tapLater(Screens.list(screen, R.id.recyclerview_msglist), row);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row's button in its dialog and gives the picker it opens. */
    private static <T extends DialogFragment> T picker(Fragment screen, int row, int button, String tag) {
        // The button belongs to the player dialog. The looper is idled so the picker's fragment
        // transaction commits before it is looked up by tag.
        tapMessage(screen, row).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) screen.getParentFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /**
     * The delivery rows logged since the count given, as "to number class", sorted; each holds the
     * voice message's id and title, the endpoint and the admin.
     */
    private List<String> deliveredSince(int before, String voiceId, String action) {
        // Rows are read as a list in insertion order, so every row at or past the count taken
        // before a send was logged by that send.
        List<Map<String, Object>> rows = server.store.table("SmsDelivery");
        // The expected SMS_MESSAGE is the voice message's title, as stored, not any text typed in
        // a picker.
        Object title = server.store.find("VoiceMessages", "VOICE_MAIL_ID", voiceId).get("VOICE_MAIL_TITLE");
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(before, rows.size())) {
            assertEquals(voiceId, row.get("MESSAGE_ID"));
            assertEquals(title, row.get("SMS_MESSAGE"));
            assertEquals(action, row.get("SMS_ACTION_CALL"));
            assertEquals("1", row.get("SMS_SEND_COUNT"));
            assertEquals(Global.Admin_id, row.get("ADMIN_ID"));
            // trim drops the trailing space when the class name is empty; for example, a public
            // group member gives "Anil Kumar 9633000001" with nothing after the number.
            sent.add((row.get("SMS_SEND_TO") + " " + row.get("SMS_NUMBER") + " " + row.get("CLASS_NAME")).trim());
        }
        // A null comparator sorts by natural String order, so the order in which parallel sends
        // were logged does not matter.
        sent.sort(null);
        return sent;
    }

    /**
     * Gives a sorted copy and leaves the given list as it is, so shared expected lists such as
     * ticked.sent are not reordered.
     */
    private static List<String> sorted(List<String> list) {
        return list.stream().sorted().collect(Collectors.toList());
    }

    @Test
    public void listShowsApprovalAndOnlyApprovedOpen() {
        // Row 0 is the not yet approved Sports day message, and row 1 is the approved Annual Day
        // invitation.
        Message_template_voice screen = openList();
        RecyclerView list = Screens.list(screen, R.id.recyclerview_msglist);
        assertEquals("VoiceMail/sports_day.wav", text(list.getChildAt(0), R.id.template2));
        // The status text is red for a message awaiting approval and the colour parsed from
        // "#00a65a" for an approved one.
        assertEquals(Color.RED, ((TextView) list.getChildAt(0).findViewById(R.id.template3)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00a65a"), ((TextView) list.getChildAt(1).findViewById(R.id.template3)).getCurrentTextColor());

        // The dialog shown before the tap; if it is still the latest after tapping the unapproved
        // row, no player dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.tapLater(list, 0);
        assertEquals("Not Yet Approved", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void approvedMessagePlays() throws Exception {
        // The listener captures the MediaPlayer the dialog creates, so its data source and play
        // state can be checked after the tap.
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        Dialog dialog = tapMessage(openList(), 1);
        View view = dialog.getWindow().getDecorView();
        assertEquals("Annual Day invitation", text(view, R.id.get_title));
        assertEquals("01 Dec 2020, 10:15 AM", text(view, R.id.text_date2));
        // Position 0 s, then the 125 s duration split as 2 minutes and 5 seconds.
        assertEquals("0 : 0 | 2 : 5", text(view, R.id.song_duration));
        assertEquals(125000, ((SeekBar) view.findViewById(R.id.mSeekBar)).getMax());
        String url = Global.voice_url + "VoiceMail/annual_day.wav";
        assertEquals(DataSource.toDataSource(url), shadowOf(player.get()).getDataSource());

        ImageView play = view.findViewById(R.id.stop);
        // Play and pause share one view: each click toggles playback and swaps the icon resource,
        // which is checked after each tap.
        play.performClick();
        assertTrue(player.get().isPlaying());
        assertEquals(R.drawable.ic_pause_blue_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(player.get().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_blue_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Opens the ticked picker of the row's message and lists 2020-2021's rows, as SmsTest.open does. */
    private static DialogFragment open(Fragment screen, int row, SmsTest.Ticked ticked) {
        // The Ticked descriptor supplies the button, fragment tag, title, list id, row text id and
        // the rows expected before and after the pick.
        DialogFragment picker = picker(screen, row, ticked.button, ticked.tag);
        assertEquals(ticked.title, title(picker));
        View view = picker.getView();
        // The first year's rows must be in before a year is picked; otherwise its late answer
        // could replace the rows of the year chosen.
        waitForListed(picker, ticked.list, ticked.rowText, ticked.first);
        // finishing waits for the one request the pick starts to finish before the new rows are
        // checked.
        finishing(Screens.queue(picker), 1, () -> {
            // A descriptor with a single pick chooses a year; one with two picks chooses in the
            // selectclass1 spinner and then in date2.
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

    /**
     * The ticked picker of Annual Day invitation: Send with nothing ticked sends nothing; two ticked
     * are sent it, a row each; sent again, "Message already exist" and nothing more. Select all on
     * Fee reminder sends it to each row once.
     */
    private void tickedSends(int picker, String action) {
        // The index selects one audience's picker from SmsTest.TICKED. Row 1 is Annual Day
        // invitation (id 701) and row 2 is Fee reminder (id 702), the ids checked against the
        // logged rows.
        SmsTest.Ticked ticked = SmsTest.TICKED[picker];
        Message_template_voice screen = openList();
        DialogFragment dialog = open(screen, 1, ticked);
        int requests = server.requests.get();
        // With nothing ticked, the send is refused by a toast before any request, so the request
        // count stays the same.
        send(dialog);
        assertEquals("Please Choose atleast One Parent", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        int before = delivered(server);
        RecyclerView list = Screens.list(dialog.getView(), ticked.list);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // Screens.together is given the queue and 2 for the two ticked rows' requests. finishing
        // waits for those two to finish and returns how many did, which must be 2.
        assertEquals(2, finishing(Screens.queue(dialog), 2, Screens.together(Screens.queue(dialog), 2, () -> send(dialog))));
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        // Once both answers are in, the progress dialog fragment has been removed.
        assertNull(screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog"));
        assertEquals(sorted(ticked.sent.subList(0, 2)), deliveredSince(before, "701", action));
        before = delivered(server);
        // Sending the same two again still makes two requests, but the toast reports an existing
        // message and no delivery row is added.
        assertEquals(2, finishing(Screens.queue(dialog), 2, () -> send(dialog)));
        assertEquals("Message already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(before, delivered(server));
        SmsTest.close(dialog);

        DialogFragment all = open(screen, 2, ticked);
        all.getView().findViewById(R.id.checkall).performClick();
        // The list is laid out again, as the device does, with every row ticked.
        Screens.list(all.getView(), ticked.list);
        // Confirms the select-all prompt. The idle then lets the ticks and any follow-up layout
        // settle before the send.
        yes();
        shadowOf(Looper.getMainLooper()).idle();
        // One request per listed row, so the count finished must equal the number of rows the
        // picker shows for 2020-2021.
        assertEquals(ticked.rows.length, finishing(Screens.queue(all), ticked.rows.length, () -> send(all)));
        assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(sorted(ticked.sent), deliveredSince(before, "702", action));
    }

    /**
     * Each wrapper passes its picker's index in SmsTest.TICKED and the endpoint its delivery rows
     * must name in SMS_ACTION_CALL.
     */
    @Test
    public void sentToTickedParents() {
        tickedSends(0, "SendVoice/SendMessageToParents");
    }

    @Test
    public void sentToTickedStaff() {
        tickedSends(1, "StaffVoice/SendMessageToStaffs");
    }

    @Test
    public void sentToTickedConveyors() {
        tickedSends(2, "ConveyorVoice/SendMessageToConveyor");
    }

    @Test
    public void sentToTickedPta() {
        tickedSends(3, "PtaVoice/SendMessageToPta");
    }

    @Test
    public void sentToTickedGroupMembers() {
        tickedSends(4, "GroupVoice/SendMessageToGroup");
    }

    @Test
    public void sentToTickedPublicGroupMembers() {
        tickedSends(5, "PublicGroupVoice/SendMessageToPublicGroup");
    }

    /**
     * A picker of whole classes or groups: its button and tag, title, the rows of the first year
     * (2019-2020) and of 2020-2021, the row to tap, its prompt, the endpoint, the toast and what
     * the send logs.
     */
    private static final Object[][] WHOLE = {
            {R.id.class_division, "FullScreen_sendtoclassdivision", "Send to Class Division", Arrays.asList("I A"),
                    Arrays.asList("I A", "I B"), 1, "Send Message to all I B Students ?", "BulkMessageVoice/SendClassSectionWise",
                    "sent successfully to selected class", Arrays.asList("Kareem K 9847000103 I B")},
            {R.id.classwise, "FullScreen_sendtoclassdivision", "Send to ClassWise", Arrays.asList("I A"),
                    Arrays.asList("I A", "I B"), 0, "Send Message to all I A Students ?", "BulkMessageVoice/SendMessageClassWise",
                    "sent successfully to selected class", Arrays.asList("Mathew Joseph 9847000101 I A", "Suresh Nair 9847000102 I A")},
            {R.id.groupwise, "FullScreen_sendtoclasswise", "Send  to Group Wise", SmsTest.GROUPS, SmsTest.GROUPS, 0,
                    "Send Message to all Football Team parents ?", "GroupWiseVoice/MessageToGroupWise", "Message send successfully",
                    Arrays.asList("Kareem K 9847000103 I B", "Mathew Joseph 9847000101 I A")},
            {R.id.public_group_wise, "FullScreen_sendtoclasswise", "Send to Public Group Wise", SmsTest.PUBLIC_GROUPS,
                    SmsTest.PUBLIC_GROUPS, 0, "Send Message to all Alumni Committee ?", "PublicGroupVoice/MessageToPublicGroupWise",
                    "Message send successfully", Arrays.asList("Anil Kumar 9633000001", "Beena Thomas 9633000002", "Cyril Jacob 9633000003")}};

    /**
     * Each WHOLE entry gives button id, tag, title, the first year's rows, 2020-2021's rows, the
     * row to tap, prompt, endpoint, toast and logged recipients. For example, the class-wise entry
     * taps row 0, I A, prompts for all I A students and logs two parents.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void sentToWholeClassesAndGroups() {
        Message_template_voice screen = openList();
        for (Object[] whole : WHOLE) {
            DialogFragment picker = picker(screen, 1, (Integer) whole[0], (String) whole[1]);
            assertEquals(whole[2], title(picker));
            waitForListed(picker, R.id.recyclerview_classlist, R.id.classname, ((List<String>) whole[3]).toArray(new String[0]));
            // The year pick makes one request, which finishes before the rows are checked again.
            finishing(Screens.queue(picker), 1, () -> select(picker.getView(), R.id.year_lst, "2020-2021"));
            waitForListed(picker, R.id.recyclerview_classlist, R.id.classname, ((List<String>) whole[4]).toArray(new String[0]));
            int before = delivered(server);
            Screens.tapLater(Screens.list(picker.getView(), R.id.recyclerview_classlist), (Integer) whole[5]);
            assertEquals(whole[6], alertMessage());
            // Yes on the prompt must make exactly one request, however many recipients it logs.
            assertEquals(1, finishing(Screens.queue(picker), 1, Screens::yes));
            assertEquals(whole[8], ShadowToast.getTextOfLatestToast());
            assertEquals(whole[9], deliveredSince(before, "701", (String) whole[7]));
            // The progress dialog is gone before the picker closes, so the next entry does not
            // find the previous one by its tag.
            waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
            SmsTest.close(picker);
        }
    }

    /** The send-to-all buttons: their prompts, the Unicode endpoints the screen sends to and the recipients. */
    private static final Object[][] ALL = new Object[RegionalSmsTest.ALL.length][];

    static {
        // One prompt for each of RegionalSmsTest.ALL's rows, in the same order; that array must
        // have no more rows than there are prompts here.
        String[] prompts = {"Are you sure want send to all Parent ?", "Are you sure want send to all Staff ?",
                "Are you sure want send to all Conveyor ?", "Are you sure want send to all PTA ?"};
        for (int i = 0; i < ALL.length; i++) {
            // Each row is cloned, so putting the voice prompt at index 1 leaves RegionalSmsTest's
            // own rows unchanged. Index 0 (button), 2 (endpoint) and 3 (recipients) are kept.
            ALL[i] = RegionalSmsTest.ALL[i].clone();
            ALL[i][1] = prompts[i];
        }
    }

    @Test
    public void sentToAllOfAnAudience() {
        Message_template_voice screen = openList();
        for (Object[] audience : ALL) {
            // The player dialog is reopened for each audience and closed by its close image at the
            // end of the iteration.
            Dialog dialog = tapMessage(screen, 1);
            int before = delivered(server);
            dialog.findViewById((Integer) audience[0]).performClick();
            assertEquals(audience[1], alertMessage());
            // Yes must make exactly one request before the toast and logged rows are checked.
            assertEquals(1, finishing(Screens.queue(screen), 1, Screens::yes));
            assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(audience[3], deliveredSince(before, "701", (String) audience[2]));
            waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
            dialog.findViewById(R.id.image_close).performClick();
        }
    }

    /** Yes while offline offers "Check your Internet"; Continue once back online sends as Yes does, leaving no progress dialog. */
    @Test
    public void sentToAllOfAnAudienceOnContinue() {
        Message_template_voice screen = openList();
        for (Object[] audience : ALL) {
            Dialog dialog = tapMessage(screen, 1);
            // The prompt is opened while online; the network is cut only between the prompt and
            // Yes.
            dialog.findViewById((Integer) audience[0]).performClick();
            int before = delivered(server);
            network(NetworkInfo.State.DISCONNECTED);
            // Yes while disconnected makes no send; the idle lets the alert appear before it is
            // read.
            yes();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Check your Internet", shadowOf(alert).getTitle().toString());
            network(NetworkInfo.State.CONNECTED);
            // Back online, the alert's positive button (Continue) makes the one request that Yes
            // would have made.
            assertEquals(1, finishing(Screens.queue(screen), 1, () -> alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
            assertEquals("Message send successfully", ShadowToast.getTextOfLatestToast());
            assertEquals(audience[3], deliveredSince(before, "701", (String) audience[2]));
            waitFor("no progress dialog", () -> screen.getParentFragmentManager().findFragmentByTag("ProgressBarDialog") == null);
            dialog.findViewById(R.id.image_close).performClick();
        }
    }

    @Test
    public void deletedOnYes() {
        Message_template_voice screen = openList();
        // Deletes row 1, Annual Day invitation, whose id 701 is then looked up in the store.
        tapMessage(screen, 1).findViewById(R.id.image_delete).performClick();
        assertEquals("Are you sure want to delete ?", alertMessage());
        yes();
        waitForToast("Deleted successfully");
        assertNull(server.store.find("VoiceMessages", "VOICE_MAIL_ID", "701"));
        // The list reloads after the delete and shows the two remaining messages in their order.
        waitForRows(screen, SPORTS_DAY, FEE_REMINDER);
    }

    /** Answers the form's pick with an audio file written here. */
    private static byte[] pick(Activity activity, String name) throws Exception {
        // The form starts a content picker for audio; it must be the next activity started for a
        // result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Copies the seeded fee reminder audio and sets its last byte to 1. The returned array is
        // what the uploaded file is later compared against.
        byte[] audio = Files.readAllBytes(new File("stubs/server/files/VoiceMail/fee_reminder.wav").toPath());
        audio[audio.length - 1] = 1;
        Files.write(file.toPath(), audio);
        // Delivers RESULT_OK with a file Uri, as a picker app would. The idle lets the form handle
        // the result and show the file name.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return audio;
    }

    @Test
    public void createdAndWaitsForApproval() throws Exception {
        Message_template_voice screen = openList();
        screen.getView().findViewById(R.id.fab66).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Create_Voice_DialogFragment form = (Create_Voice_DialogFragment)
                screen.getParentFragmentManager().findFragmentByTag(Create_Voice_DialogFragment.TAG);
        View view = form.getView();
        ((EditText) view.findViewById(R.id.input_title)).setText("Parents meeting");
        int requests = server.requests.get();
        view.findViewById(R.id.savebutton).performClick();
        assertEquals("Enter title and choose a voice file", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.get());

        view.findViewById(R.id.choose_file).performClick();
        byte[] audio = pick(screen.getActivity(), "parents_meeting.wav");
        assertEquals("parents_meeting.wav", text(view, R.id.file_name));
        view.findViewById(R.id.savebutton).performClick();
        // After the save's toast the idle lets the form dismiss, so its tag no longer finds a
        // fragment.
        waitForToast("Saved Successfully");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getParentFragmentManager().findFragmentByTag(Create_Voice_DialogFragment.TAG));
        Map<String, Object> added = server.store.find("VoiceMessages", "VOICE_MAIL_TITLE", "Parents meeting");
        assertEquals("", added.get("TEMPLATE_ID"));
        assertEquals("1", added.get("VOICE_MAIL_CREATED_BY"));
        // The stored file name prefixes the new message's id, 704, to the picked file's name.
        assertEquals("VoiceMail/704_parents_meeting.wav", added.get("VOICE_MAIL_FILE"));
        assertArrayEquals(audio, server.store.file("VoiceMail/704_parents_meeting.wav"));

        screen.onRefresh();
        // The row shows the part of VOICE_MAIL_DATE before "T", formatted the same way the screen
        // formats it, so the expected text does not depend on the server's clock.
        String date = Global.parseDateToddMMyyyy(String.valueOf(added.get("VOICE_MAIL_DATE")).split("T")[0]);
        // The new message is not yet approved and is listed first, above the three seeded ones.
        waitForRows(screen, "Parents meeting / Yet to Approve " + date, SPORTS_DAY, ANNUAL_DAY, FEE_REMINDER);
    }

    @Test
    public void reportListsTheVoiceSends() {
        Message_template_voice templates = openList();
        // Sending Annual Day invitation to all staff logs one delivery row for each of three staff
        // members, which the report then lists.
        tapMessage(templates, 1).findViewById(R.id.allstaffs).performClick();
        finishing(Screens.queue(templates), 1, Screens::yes);

        Message_delivery_voice screen = openFromDrawer(R.id.nav_voice_delivery, "Voice Delivery Report");
        // Only the three voice rows: the seeded SMS delivery is not among them.
        waitFor("the report", () -> Screens.list(screen, R.id.recyclerview_deliveryt).getChildCount() == 3);
        RecyclerView list = Screens.list(screen, R.id.recyclerview_deliveryt);
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            sent.add(text(list.getChildAt(i), R.id.delivery1));
            // Every report row has the same message title and endpoint; only the recipient and
            // count text differ.
            assertEquals("Annual Day invitation", text(list.getChildAt(i), R.id.delivery3));
            assertEquals("AllStaffsUnicode/MessageToAllStaffs", text(list.getChildAt(i), R.id.delivery2));
        }
        // Report rows read "name -- count". They are sorted before comparing, so the report's
        // order is not tested.
        assertEquals(Arrays.asList("Biju Varghese -- 1", "Lekha Menon -- 1", "Maria George -- 1"), sorted(sent));

        String first = text(list.getChildAt(0), R.id.delivery1);
        Screens.tapLater(list, 0);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Annual Day invitation", text(details, R.id.get_title));
        // The details dialog shows the name part of the tapped row's text, everything before " --
        // ".
        assertEquals("Send To : " + first.substring(0, first.indexOf(" -- ")), text(details, R.id.get_sendto));
        assertEquals("Send Count : 1", text(details, R.id.get_count));
        details.findViewById(R.id.closebutton).performClick();

        // The report's button opens the create form too.
        screen.getView().findViewById(R.id.fab6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getParentFragmentManager().findFragmentByTag(Create_Voice_DialogFragment.TAG));
    }

    /** Select all on the group picker, its prompt dismissed with back, still sends to every row. */
    @Test
    public void selectAllPromptDismissedStillSendsToEveryGroupMember() {
        // Index 4 is the group picker, the same one sentToTickedGroupMembers uses with the
        // GroupVoice endpoint.
        SmsTest.Ticked ticked = SmsTest.TICKED[4];
        DialogFragment picker = open(openList(), 1, ticked);
        picker.getView().findViewById(R.id.checkall).performClick();
        // Cancelling stands for back on the select-all prompt. The send that follows must still
        // reach every listed row, one request each.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        int before = delivered(server);
        assertEquals(ticked.rows.length, finishing(Screens.queue(picker), ticked.rows.length, () -> send(picker)));
        assertEquals(sorted(ticked.sent), deliveredSince(before, "701", "GroupVoice/SendMessageToGroup"));
    }

    /** Where a row was, tapped while the pulled-down list is on its way: the old rows are gone, so nothing opens. */
    @Test
    public void aTapWhileTheListReloadsOpensNothing() {
        Message_template_voice screen = openList();
        // The tap point is the centre of row 1 as laid out before the reload and is reused after
        // it.
        View row = Screens.list(screen, R.id.recyclerview_msglist).getChildAt(1);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Holding the list endpoint keeps the reload pending, so the tap lands while the old rows
        // are gone and the new ones have not come.
        server.hold("Voice/VoiceGet");
        try {
            screen.onRefresh();
            // One second of looper time lets the refresh start and the list change before the
            // touch is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog before = ShadowDialog.getLatestDialog();
            RecyclerView list = Screens.list(screen, R.id.recyclerview_msglist);
            long now = SystemClock.uptimeMillis();
            // A down and then an up 50 ms later at the same point make a tap through the
            // RecyclerView's own touch handling.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            // Released in finally, so a failed assertion does not leave the server holding the
            // answer; the rows then come back as before.
            server.release(null);
        }
        waitForRows(screen, SPORTS_DAY, ANNUAL_DAY, FEE_REMINDER);
    }

    /** The progress dialog closed (back) while the pulled-down list is on its way: the list then comes. */
    @Test
    public void listComesAfterTheProgressDialogWasClosed() {
        Message_template_voice screen = openList();
        // While the held answer is pending, the progress dialog is shown and can be dismissed
        // before the list arrives.
        server.hold("Voice/VoiceGet");
        try {
            screen.onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag(ProgressBarDialog.TAG)).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.release(null);
        }
        waitForRows(screen, SPORTS_DAY, ANNUAL_DAY, FEE_REMINDER);
    }
}
