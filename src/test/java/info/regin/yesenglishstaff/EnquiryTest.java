/*
 * Opens each module's parent-enquiry screen in a Robolectric Dashboard against the test server,
 * picks a class on its two spinners, and checks the listed enquiries, the detail dialog a row
 * opens and the reply it sends. Shared helpers set the login ids, put the screen in content_frame
 * as a tile does, and wait out every load the screen starts before a test acts. After a tap opens
 * a dialog, finished Volley requests on the screen's own RequestQueue are counted, so the dialog
 * is read only after its detail lookup has answered. Replies are checked both in the server's
 * store and in the reloaded list.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.login.Global;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** The parent enquiry screens of both modules: listing, replying, and the empty reply. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /**
     * Assigned before each test; the tests read its store for saved replies and its request
     * counter to prove nothing was sent.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // Robolectric's Spinner.setSelection calls the listener at once and again on layout, where
        // a device calls it once; the second call reloads the list while the first load's rows
        // are being bound (the adapter reads feedlist4, which the reload has emptied).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        // Cleared after each test so the setting made in startServer does not carry into other
        // test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Logs in as the user (the screens read the id when first loaded), opens the screen in a
     * Dashboard of its module as the dashboard tile does, and waits for its years and classes and
     * the enquiries of the first of each, which they ask for: so no late answer of theirs can land
     * in a list a test asks for.
     */
    private static <T extends Fragment> T open(Class<? extends Dashboard> dashboard, String adminId, Supplier<T> screen) {
        // Set before the Dashboard is built, since the screens read the id when first loaded;
        // replyAndCheck later expects Admin_id as the replier.
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        Dashboard activity = Robolectric.buildActivity(dashboard).setup().get();
        T fragment = screen.get();
        // The screen's loads start once this transaction runs, so the waits below cover all of
        // them.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Both spinners must have entries before the list's first load is awaited.
        waitFor("years and classes", () -> spinner(activity, R.id.selectclass1).getCount() > 0
                && spinner(activity, R.id.date2).getCount() > 0);
        // An adapter on the list means the first enquiries were answered; only then can a test
        // change a spinner without that answer landing afterwards.
        waitFor("the first enquiries", () -> list(activity).getAdapter() != null);
        return fragment;
    }

    private static Spinner spinner(Dashboard activity, int id) {
        return activity.findViewById(id);
    }

    /** Lays the list out and gives its row views. */
    private static RecyclerView list(Dashboard activity) {
        return Screens.list(activity, R.id.recyclerview_enquiry);
    }

    /** Taps the row, and waits until the screen has the enquiry's details it looks up then. */
    private static Dialog tap(Dashboard activity, RequestQueue queue, int row) {
        // Counts finished requests on the screen's queue from just before the tap, so exactly one
        // finish means the details lookup the tap sent has completed.
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        };
        queue.addRequestEventListener(listener);
        Screens.tap(list(activity), row);
        waitFor("the enquiry's details", () -> finished.get() == 1);
        // The listener is removed so it does not stay on the screen's queue for later taps.
        queue.removeRequestEventListener(listener);
        // The dialog the tap opened is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    /** Writes the reply in the open dialog, sends it, and checks what the server and the screen then show. */
    private void replyAndCheck(Dashboard activity, RequestQueue queue, Dialog dialog, String queryId, int statusId) {
        ((EditText) dialog.findViewById(R.id.input_des)).setText("Noted, we will look into it.");
        // Sends the typed reply; the "Send successfully" toast shows the server answered.
        dialog.findViewById(R.id.updatebutton).performClick();
        waitFor("the reply to be sent", () -> "Send successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = server.store.find("Enquiry", "QUERY_ID", queryId);
        assertEquals("Noted, we will look into it.", stored.get("QUERY_REPLY"));
        // The stored replier is the id set by open: "2" for staff, "1" for admin.
        assertEquals(Global.Admin_id, stored.get("QUERY_REPLYED_BY"));
        // The list reloads after a reply; statusId names the status view of the module's rows,
        // template2 for staff and template3 for admin.
        waitFor("the list to show the reply", () -> list(activity).getChildCount() > 0
                && text(list(activity).getChildAt(0), statusId).equals("Replied"));
        // Reopening the replied row shows linear2 with the reply and its date and hides linear1;
        // the reply text carries two spaces on each side of its colon.
        Dialog replied = tap(activity, queue, 0);
        assertEquals("Reply  :  Noted, we will look into it.", text(replied.getWindow().getDecorView(), R.id.get_reply));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, replied.findViewById(R.id.linear1).getVisibility());
        assertTrue(text(replied.getWindow().getDecorView(), R.id.get_replydate).startsWith("Replied : "));
    }

    @Test
    public void staffRepliesToAParentEnquiry() {
        info.regin.yesenglishstaff.enquiry.Enquiry screen =
                open(Dashboard.class, "2", info.regin.yesenglishstaff.enquiry.Enquiry::new);
        Dashboard activity = (Dashboard) screen.getActivity();
        // The staff screen has two entries in date2, where the admin's has three.
        assertEquals(2, spinner(activity, R.id.date2).getCount());
        // Index 1 gives I A in 2020-2021: two enquiries, 301 waiting on top and 302 already
        // replied below it.
        spinner(activity, R.id.selectclass1).setSelection(1);
        waitFor("the enquiries of I A in 2020-2021", () -> list(activity).getChildCount() == 2);
        View first = list(activity).getChildAt(0);
        assertEquals("Anu Mathew", text(first, R.id.template3));
        assertEquals("School bus timing", text(first, R.id.template4));
        assertEquals("02 Nov 2020, 09:15 AM", text(first, R.id.template1));
        assertEquals("Waiting for reply", text(first, R.id.template2));
        assertEquals("Replied", text(list(activity).getChildAt(1), R.id.template2));

        Dialog dialog = tap(activity, screen.getRequestQueue(), 0);
        assertEquals("Roll.No : 1", text(dialog.getWindow().getDecorView(), R.id.edit_rollno));
        // Row 0 is enquiry 301, whose stored reply is then checked.
        replyAndCheck(activity, screen.getRequestQueue(), dialog, "301", R.id.template2);
    }

    @Test
    public void adminRepliesToAParentEnquiry() {
        info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry screen = open(info.regin.yesenglishstaff.adminmodule.Dashboard.class,
                "1", info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry::new);
        Dashboard activity = (Dashboard) screen.getActivity();
        assertEquals(3, spinner(activity, R.id.date2).getCount());
        spinner(activity, R.id.selectclass1).setSelection(1);
        waitFor("the enquiries of I A in 2020-2021", () -> list(activity).getChildCount() == 2);
        // Changing date2 to index 1 moves the admin's list to I B, where one enquiry, 303, waits.
        spinner(activity, R.id.date2).setSelection(1);
        waitFor("the enquiries of I B in 2020-2021", () -> list(activity).getChildCount() == 1);
        View first = list(activity).getChildAt(0);
        assertEquals("Fathima K", text(first, R.id.template1));
        assertEquals("I B", text(first, R.id.template2));
        assertEquals("Leave on Monday", text(first, R.id.template5));
        assertEquals("Waiting for reply", text(first, R.id.template3));

        Dialog dialog = tap(activity, screen.getRequestQueue(), 0);
        replyAndCheck(activity, screen.getRequestQueue(), dialog, "303", R.id.template3);
    }

    /** Opens the first enquiry of I A in 2020-2021 and sends an empty reply. */
    private void emptyReplySendsNothing(Dashboard activity, RequestQueue queue) {
        spinner(activity, R.id.selectclass1).setSelection(1);
        waitFor("the enquiries", () -> list(activity).getChildCount() == 2);
        Dialog dialog = tap(activity, queue, 0);
        // The count is taken after the details have loaded, so any later request could only come
        // from the update button.
        int sent = server.requests.get();
        dialog.findViewById(R.id.updatebutton).performClick();
        // The empty reply is stopped on the device: a toast, the dialog stays open, no request
        // goes out and 301 keeps QUERY_STATUS "0".
        assertEquals("Enter your reply", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(sent, server.requests.get());
        assertEquals("0", server.store.find("Enquiry", "QUERY_ID", "301").get("QUERY_STATUS"));
    }

    @Test
    public void staffEmptyReplySendsNothing() {
        info.regin.yesenglishstaff.enquiry.Enquiry screen =
                open(Dashboard.class, "2", info.regin.yesenglishstaff.enquiry.Enquiry::new);
        emptyReplySendsNothing((Dashboard) screen.getActivity(), screen.getRequestQueue());
    }

    @Test
    public void adminEmptyReplySendsNothing() {
        info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry screen = open(info.regin.yesenglishstaff.adminmodule.Dashboard.class,
                "1", info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry::new);
        emptyReplySendsNothing((Dashboard) screen.getActivity(), screen.getRequestQueue());
    }

    /**
     * Opens the replied enquiry 302, then 301 while its details are still on their way, and sends
     * a reply: it must wait for 301's details, not go out with 302's id left from before.
     */
    private void replyWaitsForTheEnquirysDetails(Dashboard activity, RequestQueue queue) {
        spinner(activity, R.id.selectclass1).setSelection(1);
        waitFor("the enquiries", () -> list(activity).getChildCount() == 2);
        // Row 1 is 302, which already has a reply; opening and dismissing it leaves its details as
        // the last ones the screen loaded.
        tap(activity, queue, 1).dismiss();
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        };
        // Added before the hold so the held lookup's finish is counted once it is released.
        queue.addRequestEventListener(listener);
        Dialog dialog;
        // EnquiryGetById stays unanswered, so the dialog for 301 opens while its details are still
        // missing.
        server.hold("Attendance/EnquiryGetById");
        try {
            // tapLater taps without waiting, so the dialog is read and the update button pressed
            // before any details arrive.
            Screens.tapLater(list(activity), 0);
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.input_des)).setText("Noted.");
            dialog.findViewById(R.id.updatebutton).performClick();
            // The dialog still showing means no reply went out with 302's details left from
            // before.
            assertTrue(dialog.isShowing());
        } finally {
            // Released in finally so a failed assertion does not leave the lookup held.
            server.release(null);
        }
        waitFor("the enquiry's details", () -> finished.get() == 1);
        queue.removeRequestEventListener(listener);
        // With 301's details in, the same button now sends the reply.
        dialog.findViewById(R.id.updatebutton).performClick();
        waitFor("the reply to be sent", () -> "Send successfully".equals(ShadowToast.getTextOfLatestToast()));
        // 301 gets the new reply and 302 keeps its earlier one, so the reply went to the enquiry
        // that was tapped.
        assertEquals("Noted.", server.store.find("Enquiry", "QUERY_ID", "301").get("QUERY_REPLY"));
        assertEquals("Please collect it from the office.", server.store.find("Enquiry", "QUERY_ID", "302").get("QUERY_REPLY"));
    }

    @Test
    public void staffReplyWaitsForTheEnquirysDetails() {
        info.regin.yesenglishstaff.enquiry.Enquiry screen =
                open(Dashboard.class, "2", info.regin.yesenglishstaff.enquiry.Enquiry::new);
        replyWaitsForTheEnquirysDetails((Dashboard) screen.getActivity(), screen.getRequestQueue());
    }

    @Test
    public void adminReplyWaitsForTheEnquirysDetails() {
        info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry screen = open(info.regin.yesenglishstaff.adminmodule.Dashboard.class,
                "1", info.regin.yesenglishstaff.adminmodule.enquiry.Enquiry::new);
        replyWaitsForTheEnquirysDetails((Dashboard) screen.getActivity(), screen.getRequestQueue());
    }
}
