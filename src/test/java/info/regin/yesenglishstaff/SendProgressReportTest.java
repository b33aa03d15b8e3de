/*
 * Drives the staff and admin dashboards under Robolectric against a fresh local SchoolServer, and
 * checks that pressing send on a progress-report screen records one report per marked student in
 * the server's SentReports table. sendReports opens a screen from its drawer entry, waits for the
 * class choices, and sends a term with marks and then a term without. The test compares the
 * formatted store rows with the expected lines, and the rows must be unchanged after the failing
 * send. Two further tests hold a server endpoint so that its answer arrives after the screen was
 * replaced or the loading dialog was cancelled.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Sending progress reports to parents in both modules, each screen opened from its drawer entry:
 * the seeded marks of First Term, 2020-2021, I A (English: Anu Mathew's and Rahul Nair's ABS) in
 * the screen's scheme; Second Term has none.
 */
@RunWith(RobolectricTestRunner.class)
public class SendProgressReportTest {

    /**
     * Qualified class literal because the admin module has its own Dashboard, which would clash
     * with this package's Dashboard that the tests use unqualified.
     */
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Reassigned by every TestServer.start call, so reports() always reads the store of the server
     * started for the current screen.
     */
    private SchoolServer server;

    /** Picks 2020-2021, the exam and I A and presses send. */
    private static void send(Dashboard dashboard, String exam) {
        // The spinners are set in this order: year, exam, class.
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.exam_month, exam);
        select(dashboard, R.id.selectclass, "I A");
        // Runs the selection callbacks and any work they posted on the main looper before the send
        // button is clicked, so the click sees the chosen values.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.srp_send_mark).performClick();
    }

    /** Each recorded report as "scheme number name exam: subject marks, ...". */
    @SuppressWarnings("unchecked")
    private List<String> reports() {
        List<String> out = new ArrayList<>();
        // Iterates while holding the store's monitor, so the walk does not interleave with other
        // code that locks the same store.
        synchronized (server.store) {
            for (Map<String, Object> report : server.store.table("SentReports")) {
                List<String> marks = new ArrayList<>();
                // MARKS is stored as an untyped object, so this cast is unchecked, which the
                // method's SuppressWarnings covers.
                for (Map<String, Object> mark : (List<Map<String, Object>>) report.get("MARKS")) {
                    // A mark with no TOTAL_MARK adds an empty string, and a theory/internal pair
                    // is then appended, so a CE row with theory 55 and internal 17 becomes
                    // "English " + "" + "55+17".
                    String text = mark.get("SUBJECT_NAME") + " " + mark.getOrDefault("TOTAL_MARK", "");
                    if (mark.containsKey("TOTAL_MARK_THEORY")) {
                        text += mark.get("TOTAL_MARK_THEORY") + "+" + mark.get("TOTAL_MARK_INTERNAL");
                    }
                    marks.add(text);
                }
                // Gives lines in store order, shaped like "Mark <number> <name> First Term:
                // English 42", so scheme, recipient and marks are checked in one comparison.
                out.add(report.get("SCHEME") + " " + report.get("MOBILE_NUMBER") + " " + report.get("STUDENT_FNAME") + " "
                        + report.get("EXAM_NAME") + ": " + String.join(", ", marks));
            }
        }
        return out;
    }

    /**
     * Sends the First Term's reports: one per marked student, to their parent, with the marks;
     * then the Second Term's, which has no marks: it fails and records nothing.
     */
    private void sendReports(Class<? extends Dashboard> module, String adminId, int item, String title, String... expected) throws Exception {
        // Each call starts its own server, so reports from an earlier screen never show up here.
        server = TestServer.start();
        Dashboard dashboard = MarkRegisterTest.fromDrawer(module, adminId, item, title);
        Spinner classes = dashboard.findViewById(R.id.selectclass);
        // Selecting by text needs the class spinner to be filled, which happens only after the
        // screen's first load answers.
        waitFor("the choices", () -> classes.getCount() > 0);
        send(dashboard, "First Term");
        // The toast text keeps the leading space the screen puts in it, and the wait matches the
        // text exactly.
        waitFor("the reports to be sent", () -> " successfully sent marks to parents".equals(ShadowToast.getTextOfLatestToast()));
        // The comparison is ordered, so reports must be stored in the order the expected lines are
        // given.
        assertEquals(List.of(expected), reports());

        // Clears the recorded toasts, so the next wait only sees what the second send shows.
        ShadowToast.reset();
        send(dashboard, "Second Term");
        waitFor("the answer", () -> " Mark sending failed".equals(ShadowToast.getTextOfLatestToast()));
        // The same list as before proves the failed send of a term with no marks stored no report.
        assertEquals(List.of(expected), reports());
    }

    @Test
    public void staffSendsProgressReports() throws Exception {
        // Staff sign in with id "2" and admins with "1". The scheme prefix of each expected line
        // (Mark, MarkLnvn, MarkDon) tells which endpoint recorded the report.
        sendReports(Dashboard.class, "2", R.id.nav_send_progress_report, "Send Progress Report",
                "Mark 9847000101 Anu Mathew First Term: English 42", "Mark 9847000102 Rahul Nair First Term: English ABS");
    }

    @Test
    public void adminSendsCbseProgressReports() throws Exception {
        // CBSE marks are stored as a decimal total, for example 38.5, and absence is ABS.
        sendReports(ADMIN, "1", R.id.nav_send_progress_report_cbse, "Send Progress Report CBSE",
                "MarkLnvn 9847000101 Anu Mathew First Term: English 38.5", "MarkLnvn 9847000102 Rahul Nair First Term: English ABS");
    }

    @Test
    public void staffSendsCeProgressReports() throws Exception {
        // CE marks have no single total, so each line shows theory+internal, and an absent student
        // shows ABS+ABS.
        sendReports(Dashboard.class, "2", R.id.nav_send_progress_report_ce, "Send Progress Report CE",
                "MarkDon 9847000101 Anu Mathew First Term: English 55+17", "MarkDon 9847000102 Rahul Nair First Term: English ABS+ABS");
    }

    @Test
    public void adminSendsCeProgressReports() throws Exception {
        sendReports(ADMIN, "1", R.id.nav_send_progress_report_ce, "Send Progress Report CE",
                "MarkDon 9847000101 Anu Mathew First Term: English 55+17", "MarkDon 9847000102 Rahul Nair First Term: English ABS+ABS");
    }

    /**
     * The drawer entry is picked again before the screen's first load answers: the answer comes to
     * a screen that is gone, and the new screen shows the choices.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void answerAfterLeavingTheScreen() throws Exception {
        // Each row holds the dashboard class, admin id, drawer item and the title it must show, as
        // fromDrawer takes them.
        Object[][] screens = {
                {Dashboard.class, "2", R.id.nav_send_progress_report, "Send Progress Report"},
                {Dashboard.class, "2", R.id.nav_send_progress_report_ce, "Send Progress Report CE"},
                {ADMIN, "1", R.id.nav_send_progress_report_cbse, "Send Progress Report CBSE"},
                {ADMIN, "1", R.id.nav_send_progress_report_ce, "Send Progress Report CE"}};
        for (Object[] screen : screens) {
            server = TestServer.start();
            // Holds the page-load answer, so the first screen is still waiting when it is
            // replaced.
            server.hold("Mark/MarkEntryPageLoad");
            Dashboard dashboard = MarkRegisterTest.fromDrawer((Class<? extends Dashboard>) screen[0], (String) screen[1], (int) screen[2], (String) screen[3]);
            // Taken before the drawer is used again, because the fragment in content_frame changes
            // once the entry is selected.
            Fragment first = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            RequestQueue queue = Screens.queue(first);
            // Counts finished requests on the first screen's queue, so the test can tell when its
            // late answer has been handled.
            AtomicInteger finished = Screens.count(queue, RequestQueue.RequestEvent.REQUEST_FINISHED);
            // Selecting the same entry again replaces the first screen while its load is still
            // held.
            dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem((int) screen[2]));
            shadowOf(Looper.getMainLooper()).idle();
            // Lets the held answer go out only after the first screen has been replaced.
            server.release(null);
            // One finished request on the old queue shows that the answer reached the replaced
            // screen and was handled.
            waitFor(screen[3] + ": the first screen's answer", () -> finished.get() == 1);
            Spinner classes = dashboard.findViewById(R.id.selectclass);
            // The new screen must still fill its class spinner from its own load.
            waitFor("the choices", () -> classes.getCount() > 0);
        }
    }

    /** The loading dialog is closed with the back key before the reports are sent: the answer still shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void sendAnswerAfterTheDialogWasClosed() throws Exception {
        // Like the rows above, plus the scheme's send endpoint to hold, which differs per screen.
        Object[][] screens = {
                {Dashboard.class, "2", R.id.nav_send_progress_report, "Send Progress Report", "Mark/SendMarks"},
                {Dashboard.class, "2", R.id.nav_send_progress_report_ce, "Send Progress Report CE", "MarkDon/SendMarks"},
                {ADMIN, "1", R.id.nav_send_progress_report_cbse, "Send Progress Report CBSE", "MarkLnvn/SendMarks"},
                {ADMIN, "1", R.id.nav_send_progress_report_ce, "Send Progress Report CE", "MarkDon/SendMarks"}};
        for (Object[] screen : screens) {
            server = TestServer.start();
            Dashboard dashboard = MarkRegisterTest.fromDrawer((Class<? extends Dashboard>) screen[0], (String) screen[1], (int) screen[2], (String) screen[3]);
            Spinner classes = dashboard.findViewById(R.id.selectclass);
            waitFor("the choices", () -> classes.getCount() > 0);
            // Held only after the choices have loaded, so only the send request waits.
            server.hold((String) screen[4]);
            send(dashboard, "First Term");
            // Lets the progress dialog fragment be shown before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            ((androidx.fragment.app.DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("ProgressBarDialog")).getDialog().cancel();
            // Runs the cancel's callbacks before the held answer is released.
            shadowOf(Looper.getMainLooper()).idle();
            server.release(null);
            // The success toast must still appear after the loading dialog was cancelled.
            waitFor(screen[3] + ": the answer", () -> " successfully sent marks to parents".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
