/*
 * Robolectric tests that drive the mark-register screens of the staff and admin Dashboard against
 * a local TestServer. Each check logs in through the Global ids, opens a register from the drawer
 * on a freshly started server, and runs search to list class I A's two students. It then keys
 * marks on the per-student keypad dialog and checks three things: the rows in server.store, the
 * latest toast or alert, and the list's row views. Before each refused submission the server's
 * request counter is read, so an unchanged count proves nothing was sent.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.dialogText;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import info.regin.yesenglishstaff.login.Global;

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
 * The mark registers of both modules, each opened from its drawer entry: entering marks on the
 * keypad, editing and deleting a stored sheet, fractional marks and the CE register's two marks.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkRegisterTest {

    /**
     * Each test pairs STAFF with login id "2" and ADMIN with "1"; open(Object[]) derives the id
     * from the class alone.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /** The general registers: drawer entry and title. They differ by title and MarkAdd only. */
    private static final Object[][] GENERAL = {
            {R.id.nav_mark_registers, "Mark Register(IX-XII)"},
            {R.id.nav_mark_registerhs, "Mark Register(V-VIII)"},
            {R.id.nav_mark_registersup, "Mark Register(KG-IV)"}};

    /**
     * Replaced on every open, so mark() and the request counter always read the server of the
     * screen under test.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Gives each test a running server even before open replaces it with a fresh one.
        server = TestServer.start();
    }

    /**
     * Opens the drawer entry on a fresh store, and waits for the choices and the subjects of the
     * class the screen picks first.
     */
    private Dashboard open(Class<? extends Dashboard> module, String adminId, int item, String title) throws Exception {
        // Restarting here gives every loop iteration the seeded store. Without it, the 35 stored
        // through the first general register would show on the second one, and enterMarks' check
        // for an empty mark would fail.
        server = TestServer.start();
        Dashboard dashboard = fromDrawer(module, adminId, item, title);
        Spinner subjects = dashboard.findViewById(R.id.select_subject);
        // A non-empty subject spinner is taken as the sign that the screen's opening loads have
        // come back.
        waitFor("the choices and the first class's subjects", () -> subjects.getCount() > 0);
        return dashboard;
    }

    /**
     * Logs in as the user and opens the drawer entry in a Dashboard of the module, checking the
     * title the screen sets. The toasts of a screen opened before in the same test are dropped.
     */
    static Dashboard fromDrawer(Class<? extends Dashboard> module, String adminId, int item, String title) {
        // Without the reset, a "Marks send successfully" toast left by the previous register would
        // satisfy the next waitFor at once.
        ShadowToast.reset();
        // Both ids get the same value; enterMarks asserts that MARKED_BY equals it for either
        // module.
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        return Screens.drawer(module, item, title);
    }

    /** Picks year 2020-2021, class I A, the exam and the subject, searches and waits for I A's two students. */
    private static RecyclerView search(Dashboard dashboard, String exam, String subject) {
        // The year and class are picked before the exam and subject, the order a user follows on
        // the screen.
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectclass, "I A");
        select(dashboard, R.id.exam_month, exam);
        select(dashboard, R.id.select_subject, subject);
        // The spinner tells its listener of the pick on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet button starts the search; the list is then polled until both of I A's students
        // are bound.
        dashboard.findViewById(R.id.mg_msheet).performClick();
        waitFor("the class's students", () -> list(dashboard).getChildCount() == 2);
        // Once the list is shown, rela1 must be hidden and the exam title must echo the picked
        // exam.
        assertEquals(View.GONE, dashboard.findViewById(R.id.rela1).getVisibility());
        assertEquals(exam, text(dashboard.findViewById(android.R.id.content), R.id.examtitle));
        return list(dashboard);
    }

    private static RecyclerView list(Dashboard dashboard) {
        // The checks fetch the list afresh after each store or delete instead of reusing an
        // earlier reference.
        return Screens.list(dashboard, R.id.rcycler_update);
    }

    /** Presses the keypad's keys for the text: digits, "." and A (ABS). */
    private static void key(Dialog dialog, String keys) {
        // Indexed by digit value, so c - '0' maps '0'..'9' to 0..9; for example "35" presses
        // three, then five.
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (char c : keys.toCharArray()) {
            // Any character other than a digit, '.' or 'A' falls through to the array lookup and
            // throws an out-of-range index.
            int id = c == '.' ? R.id.dot : c == 'A' ? R.id.abs : digits[c - '0'];
            dialog.findViewById(id).performClick();
        }
    }

    /** The stored mark row of the scheme's sheet of 2020-2021, I A, the exam and subject for the student, or null. */
    private Map<String, Object> mark(String scheme, String exam, String subject, String student) {
        // Locks the store for the scan, because waitFor lambdas call this while the server may
        // still be handling a request.
        synchronized (server.store) {
            for (Map<String, Object> row : server.store.table("Marks")) {
                // ACCADEMIC_ID "6" and CLASS_ID "11" are the ids this store gives the year and
                // class that search picks; exam, subject and student ids come from the caller.
                if (row.get("SCHEME").equals(scheme) && row.get("ACCADEMIC_ID").equals("6") && row.get("CLASS_ID").equals("11")
                        && row.get("EXAM_ID").equals(exam) && row.get("SUBJECT_ID").equals(subject) && row.get("STUDENT_ID").equals(student)) {
                    return row;
                }
            }
        }
        // No matching row, which the tests use to show that a refused mark was never stored or a
        // deleted one is gone.
        return null;
    }

    /**
     * Enters a mark for the first student of an unmarked sheet (First Term, Mathematics): it is
     * stored, the row shows it and its green mark, and the next student's keypad opens, where a
     * mark above the out-of mark is refused and sends nothing.
     */
    private void enterMarks(Class<? extends Dashboard> module, String adminId) throws Exception {
        // The three general registers share scheme "Mark", so the same row checks apply to each of
        // them.
        for (Object[] screen : GENERAL) {
            Dashboard dashboard = open(module, adminId, (int) screen[0], (String) screen[1]);
            RecyclerView list = search(dashboard, "First Term", "Mathematics");
            assertEquals("Anu Mathew", text(list.getChildAt(0), R.id.update3));
            assertEquals("I A", text(list.getChildAt(0), R.id.update1));
            assertEquals("", text(list.getChildAt(0), R.id.update2));
            assertEquals("", text(dashboard.findViewById(android.R.id.content), R.id.editpass));
            // Pass and out-of marks are typed on the screen before the keypad opens; they are
            // stored with the mark as PASS_MARK 18 and OUTOFF_MARK 50.
            type(dashboard, R.id.editpass, "18");
            type(dashboard, R.id.outofmark, "50");

            // Opens the keypad for the first row, Anu Mathew, student "101".
            Dialog first = Screens.open(list, 0);
            assertEquals("Anu Mathew", dialogText(first, R.id.nameinput));
            assertEquals("Roll.No : 1", dialogText(first, R.id.rollinput));
            key(first, "35");
            first.findViewById(R.id.ok_but).performClick();
            // The success toast marks the end of the round trip, so the store is read only after
            // it appears.
            waitFor(screen[1] + ": the mark to be stored", () -> "Marks send successfully".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, Object> stored = mark("Mark", "1", "2", "101");
            assertEquals("35", stored.get("TOTAL_MARK"));
            assertEquals("18", stored.get("PASS_MARK"));
            assertEquals("50", stored.get("OUTOFF_MARK"));
            assertEquals(adminId, stored.get("MARKED_BY"));
            assertEquals("35", text(list(dashboard).getChildAt(0), R.id.update2));
            // Only the marked row turns green; the second row stays unmarked.
            assertEquals(View.VISIBLE, list(dashboard).getChildAt(0).findViewById(R.id.lineargreen).getVisibility());
            assertEquals(View.GONE, list(dashboard).getChildAt(1).findViewById(R.id.lineargreen).getVisibility());

            // After a store, the keypad for the next student opens by itself; assertNotSame proves
            // it is a new dialog and not the first one.
            Dialog next = ShadowDialog.getLatestDialog();
            assertNotSame(first, next);
            assertTrue(next.isShowing());
            assertEquals("Rahul Nair", dialogText(next, R.id.nameinput));
            // Request count before the refused OK; if it is the same afterwards, no request went
            // out.
            int sent = server.requests.get();
            // 60 is above the out-of mark of 50, so the screen must refuse it.
            key(next, "60");
            next.findViewById(R.id.ok_but).performClick();
            // Runs the toast posted on the main looper before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("You given above out of mark", ShadowToast.getTextOfLatestToast());
            // The dialog stays open so the mark can be corrected.
            assertTrue(next.isShowing());
            assertEquals(sent, server.requests.get());
            assertNull(mark("Mark", "1", "2", "102"));
        }
    }

    @Test
    public void staffEntersMarks() throws Exception {
        enterMarks(STAFF, "2");
    }

    @Test
    public void adminEntersMarks() throws Exception {
        enterMarks(ADMIN, "1");
    }

    /** The message of the latest alert, once one newer than the given one shows. */
    private static String alert(AlertDialog before) {
        // Takes the newest alert; assertNotSame against the given one rules out reading a stale
        // alert, such as the delete confirmation.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, alert);
        assertTrue(alert.isShowing());
        return shadowOf(alert).getMessage().toString();
    }

    /**
     * Opens the seeded sheet (First Term, English: 42 and ABS, pass 18 of 50), deletes the first
     * student's mark, then presses OK on the next student's keypad with the pass field emptied,
     * and again with it filled in.
     */
    private void editAndDelete(Class<? extends Dashboard> module, String adminId) throws Exception {
        // The seeded English sheet (subject "1") has 42 for student 101 and ABS for 102, with pass
        // 18 of 50.
        for (Object[] screen : GENERAL) {
            Dashboard dashboard = open(module, adminId, (int) screen[0], (String) screen[1]);
            RecyclerView list = search(dashboard, "First Term", "English");
            View content = dashboard.findViewById(android.R.id.content);
            assertEquals("18", text(content, R.id.editpass));
            assertEquals("50", text(content, R.id.outofmark));
            assertEquals("42", text(list.getChildAt(0), R.id.update2));
            assertEquals("ABS", text(list.getChildAt(1), R.id.update2));

            Dialog dialog = Screens.open(list, 0);
            assertEquals("42", dialogText(dialog, R.id.edit));
            // Delete asks for confirmation first; only the positive button removes the row.
            dialog.findViewById(R.id.im_delete).performClick();
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(screen[1] + ": the mark to be deleted", () -> "Mark successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(mark("Mark", "1", "1", "101"));
            // Only the first student's row is removed; the second keeps its ABS.
            assertEquals("ABS", mark("Mark", "1", "1", "102").get("TOTAL_MARK"));
            assertEquals("", text(list(dashboard).getChildAt(0), R.id.update2));

            // After the delete, the keypad moves on to Rahul Nair and shows his stored ABS.
            Dialog next = ShadowDialog.getLatestDialog();
            assertEquals("Rahul Nair", dialogText(next, R.id.nameinput));
            assertEquals("ABS", dialogText(next, R.id.edit));
            // With the pass field empty, OK must show an alert and send nothing.
            type(dashboard, R.id.editpass, "");
            int sent = server.requests.get();
            // The later stored value "4" shows that the key replaces the ABS instead of being
            // appended to it.
            key(next, "4");
            next.findViewById(R.id.ok_but).performClick();
            assertEquals("Check Passmark and Out of mark fields !!", alert(confirm));
            // Lets any posted work run before the request count is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sent, server.requests.get());
            assertEquals("ABS", mark("Mark", "1", "1", "102").get("TOTAL_MARK"));

            // With the pass mark back, the edited mark replaces the stored one.
            type(dashboard, R.id.editpass, "18");
            // Same keyed 4, now with the pass mark in place.
            next.findViewById(R.id.ok_but).performClick();
            waitFor(screen[1] + ": the edited mark to be stored", () -> "4".equals(mark("Mark", "1", "1", "102").get("TOTAL_MARK")));
            // Exactly one English "Mark" row is left: 101's was deleted and 102's was updated in
            // place, not added again.
            assertEquals(1, server.store.rows("Marks", row -> row.get("SUBJECT_ID").equals("1") && row.get("SCHEME").equals("Mark")).size());
            waitFor("the row to show it", () -> text(list(dashboard).getChildAt(1), R.id.update2).equals("4"));
        }
    }

    @Test
    public void staffEditsAndDeletesMarks() throws Exception {
        editAndDelete(STAFF, "2");
    }

    @Test
    public void adminEditsAndDeletesMarks() throws Exception {
        editAndDelete(ADMIN, "1");
    }

    /** Mark Register CBSE, First Term, Mathematics: 12.5 keyed with the dot is stored as typed; 50.5 of 50 is refused. */
    private void fractionalMarks(Class<? extends Dashboard> module, String adminId) throws Exception {
        // Only the CBSE register accepts the dot key for fractional marks.
        Dashboard dashboard = open(module, adminId, R.id.nav_mark_register_fraction, "Mark Register CBSE");
        RecyclerView list = search(dashboard, "First Term", "Mathematics");
        type(dashboard, R.id.editpass, "20");
        type(dashboard, R.id.outofmark, "50");
        Dialog first = Screens.open(list, 0);
        key(first, "12.5");
        assertEquals("12.5", dialogText(first, R.id.edit));
        first.findViewById(R.id.ok_but).performClick();
        waitFor("the mark to be stored", () -> "Marks send successfully".equals(ShadowToast.getTextOfLatestToast()));
        // This register stores under scheme "MarkLnvn", and 259 confirms that nothing went to
        // "Mark".
        assertEquals("12.5", mark("MarkLnvn", "1", "2", "101").get("TOTAL_MARK"));
        assertNull(mark("Mark", "1", "2", "101"));
        assertEquals("12.5", text(list(dashboard).getChildAt(0), R.id.update2));

        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Nair", dialogText(next, R.id.nameinput));
        int sent = server.requests.get();
        // 50.5 exceeds 50 by only half a mark, so the refusal shows that the comparison keeps the
        // fraction.
        key(next, "50.5");
        next.findViewById(R.id.ok_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You given above out of mark", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());
        assertNull(mark("MarkLnvn", "1", "2", "102"));
    }

    @Test
    public void staffEntersFractionalMarks() throws Exception {
        fractionalMarks(STAFF, "2");
    }

    @Test
    public void adminEntersFractionalMarks() throws Exception {
        fractionalMarks(ADMIN, "1");
    }

    /**
     * Mark Register CE, First Term, Mathematics: theory and internal marks keyed into the field
     * last tapped are both stored; an internal mark above its out-of mark is refused.
     */
    @Test
    public void staffEntersTheoryAndInternalMarks() throws Exception {
        // CE is tested for staff only; REGISTERS also has no admin CE entry.
        Dashboard dashboard = open(STAFF, "2", R.id.nav_mark_register_ce, "Mark Register CE");
        RecyclerView list = search(dashboard, "First Term", "Mathematics");
        type(dashboard, R.id.editpass, "28");
        type(dashboard, R.id.outofmark, "80");
        // The internal mark has its own pass and out-of fields: 8 of 20, next to theory's 28 of
        // 80.
        type(dashboard, R.id.passmark_int1, "8");
        type(dashboard, R.id.outofmark_int1, "20");
        Dialog first = Screens.open(list, 0);
        // Tapping a field chooses where the keypad writes, so 64 goes to edit (theory) and 18 to
        // edit2 (internal).
        first.findViewById(R.id.edit).performClick();
        key(first, "64");
        first.findViewById(R.id.edit2).performClick();
        key(first, "18");
        assertEquals("64", dialogText(first, R.id.edit));
        assertEquals("18", dialogText(first, R.id.edit2));
        first.findViewById(R.id.ok_but).performClick();
        waitFor("the marks to be stored", () -> "Marks send successfully".equals(ShadowToast.getTextOfLatestToast()));
        // CE marks go to scheme "MarkDon", which has separate theory and internal columns.
        Map<String, Object> stored = mark("MarkDon", "1", "2", "101");
        assertEquals("64", stored.get("TOTAL_MARK_THEORY"));
        assertEquals("18", stored.get("TOTAL_MARK_INTERNAL"));
        assertEquals("80", stored.get("OUTOFF_MARK_THEORY"));
        assertEquals("20", stored.get("OUTOFF_MARK_INTERNAL"));
        View row = list(dashboard).getChildAt(0);
        // In CE rows, update3 and update4 hold the theory and internal marks rather than the name
        // and class.
        assertEquals("64", text(row, R.id.update3));
        assertEquals("18", text(row, R.id.update4));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lineargreen).getVisibility());

        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Nair", dialogText(next, R.id.nameinput));
        int sent = server.requests.get();
        next.findViewById(R.id.edit).performClick();
        // Theory 50 is within 80 and internal 25 is over 20, so the refusal comes from the
        // internal check alone.
        key(next, "50");
        next.findViewById(R.id.edit2).performClick();
        key(next, "25");
        next.findViewById(R.id.ok_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You given above out of mark or out of mark(Internal)", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());
        assertNull(mark("MarkDon", "1", "2", "102"));
    }

    /** Every register of both modules: module, drawer entry and title. */
    private static final Object[][] REGISTERS = {
            {STAFF, R.id.nav_mark_registers, "Mark Register(IX-XII)"},
            {STAFF, R.id.nav_mark_registerhs, "Mark Register(V-VIII)"},
            {STAFF, R.id.nav_mark_registersup, "Mark Register(KG-IV)"},
            {STAFF, R.id.nav_mark_register_fraction, "Mark Register CBSE"},
            {STAFF, R.id.nav_mark_register_ce, "Mark Register CE"},
            {ADMIN, R.id.nav_mark_registers, "Mark Register(IX-XII)"},
            {ADMIN, R.id.nav_mark_registerhs, "Mark Register(V-VIII)"},
            {ADMIN, R.id.nav_mark_registersup, "Mark Register(KG-IV)"},
            {ADMIN, R.id.nav_mark_register_fraction, "Mark Register CBSE"}};

    @SuppressWarnings("unchecked")
    private Dashboard open(Object[] register) throws Exception {
        // Unchecked because the array holds plain Objects; staff logs in as "2" and admin as "1".
        return open((Class<? extends Dashboard>) register[0], register[0] == STAFF ? "2" : "1", (int) register[1], (String) register[2]);
    }

    /** On a device with Wi-Fi and no mobile network (a tablet), each register opens and lists the class. */
    @Test
    public void registersWorkWithoutAMobileNetwork() throws Exception {
        // Makes the device report Wi-Fi and no mobile network for every register that follows.
        Screens.wifiOnly();
        for (Object[] register : REGISTERS) {
            // search asserts both students are listed, so each register must load over Wi-Fi
            // alone.
            search(open(register), "First Term", "English");
        }
    }

    /** A class picked while the server can't be reached: the loading dialog goes once the request fails. */
    @Test
    public void failedSubjectLoadClosesTheLoadingDialog() throws Exception {
        // Saved so the finally block can restore it even when an assertion fails, keeping later
        // tests off the unreachable address.
        String url = Global.url;
        try {
            for (Object[] register : REGISTERS) {
                Dashboard dashboard = open(register);
                // Cleared after open so that only the failure toast can satisfy the wait below.
                ShadowToast.reset();
                // Points requests at a loopback address the test expects to refuse connections.
                Global.url = "http://127.0.0.1:1/api/";
                // Picking another class starts a subject load, which shows the loading dialog.
                select(dashboard, R.id.selectclass, "I B");
                waitFor(register[2] + ": the failure", () -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
                // Restored before the next register's open, which needs the working server.
                Global.url = url;
                // Runs the dismissal posted on the main looper before the fragment lookup.
                shadowOf(Looper.getMainLooper()).idle();
                // The loading dialog is a fragment tagged "ProgressBarDialog"; it must be gone
                // once the request fails.
                assertNull(register[2] + ": the loading dialog", dashboard.getSupportFragmentManager().findFragmentByTag("ProgressBarDialog"));
            }
        } finally {
            Global.url = url;
        }
    }
}
