package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.ExamTopperGradeTest.grades;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.noData;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.table;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.login.Global;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolapi.SchoolServer;

/**
 * The progress cards of the three mark schemes in both modules, each form opened from its drawer
 * entry, on the seeded First Term marks of I B in 2021-2022 (Second Term has none).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressCardTest {

    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /** The cards of the Mark scheme, which both the KG-VIII and the IX-XII forms show. */
    private static final String[] MARK = {
            "1 Arjun Das Roll.No :  1: English: 45 / 50 A+ / Mathematics: 47 / 50 A+ = 92 / 100 92.00% A+",
            "2 Sneha Paul Roll.No :  2: English: 38 / 50 B+ / Mathematics: 41.5 / 50 A = 79.5 / 100 79.50% B+",
            "3 Nikhil Raj Roll.No :  3: English: 0 / 50 E / Mathematics: 30 / 50 B = 30 / 100 30.00% D+",
            "4 Meera Nair Roll.No :  4: English: 33 / 50 B / Mathematics: 22 / 50 C = 55 / 100 55.00% C+"};

    /** The forms: drawer entry, title, and the cards of the seeded marks by roll number. */
    private static final Object[][] FORMS = {
            {R.id.nav_progress_card_lp, "Progress Card (KG-VIII)", MARK},
            {R.id.nav_progress_card_hss, "Progress Card (IX-XII)", MARK},
            {R.id.nav_progress_card_cbse, "Progress Card CBSE", new String[]{
                    "1 Arjun Das Roll.No :  1: English: 40.5 / 50 A / Mathematics: 44 / 50 A = 84.5 / 100 84.50% A",
                    "2 Sneha Paul Roll.No :  2: English: 46 / 50 A+ / Mathematics: 48.5 / 50 A+ = 94.5 / 100 94.50% A+",
                    "3 Nikhil Raj Roll.No :  3: English: 25 / 50 C+ / Mathematics: 27.5 / 50 C+ = 52.5 / 100 52.50% C+",
                    "4 Meera Nair Roll.No :  4: English: 12 / 50 D / Mathematics: 0 / 50 E = 12 / 100 12.00% E"}},
            {R.id.nav_progress_card_ce, "Progress Card CE", new String[]{
                    "1 Arjun Das Roll.No :  1: English: 78 / 100 B+ / Mathematics: 89 / 100 A = 167 / 200 83.50% A",
                    "2 Sneha Paul Roll.No :  2: English: 65 / 100 B / Mathematics: 0 / 100 E = 65 / 200 32.50% D+",
                    "3 Nikhil Raj Roll.No :  3: English: 92 / 100 A+ / Mathematics: 94 / 100 A+ = 186 / 200 93.00% A+",
                    "4 Meera Nair Roll.No :  4: English: 40 / 100 C / Mathematics: 71 / 100 B+ = 111 / 200 55.50% C+"}}};

    /**
     * Each form: "View" before the lists have come leaves it in place; First Term of I B shows the
     * cards as the server computed them from the stored marks; Second Term, without marks, "No data".
     */
    private void cards(Class<? extends Dashboard> module, String adminId) throws Exception {
        for (Object[] form : FORMS) {
            TestServer.start();
            Dashboard dashboard = table(module, adminId, (int) form[0], (String) form[1], "View", "First Term", "I B");
            assertEquals(List.of((String[]) form[2]), grades(dashboard));
            assertEquals("", noData(dashboard));

            dashboard = table(module, adminId, (int) form[0], (String) form[1], "View", "Second Term", "I B");
            assertEquals(List.of(), grades(dashboard));
            assertEquals("No data", noData(dashboard));
        }
    }

    /** The CBSE cards shown when the device turns: they come back, of the same exam and class. */
    @Test
    public void cardsOutliveTurningTheDevice() throws Exception {
        TestServer.start();
        table(ADMIN, "1", R.id.nav_progress_card_cbse, "Progress Card CBSE", "View", "First Term", "I B");
        Dashboard dashboard = ExamTopperGradeTest.device.recreate().get();
        waitFor("the cards", () -> ExamTopperGradeTest.list(dashboard).getAdapter() != null);
        assertEquals("First Term - I B", dashboard.getSupportActionBar().getTitle());
        assertEquals(List.of((String[]) FORMS[2][2]), grades(dashboard));
    }

    @Test
    public void staffProgressCards() throws Exception {
        cards(Dashboard.class, "2");
    }

    @Test
    public void adminProgressCards() throws Exception {
        cards(ADMIN, "1");
    }

    /** The user leaves the CBSE form before its lists have come, and their request then times out: the app goes on. */
    @Test
    public void leavingTheFormBeforeItsListsTimeOut() throws Exception {
        SchoolServer server = TestServer.start();
        int timeout = Global.timeoutms;
        Global.timeoutms = 3000;
        server.hold("Mark/MarkEntryPageLoad");
        try {
            Dashboard dashboard = Screens.openFromDrawer(Dashboard.class, "2", R.id.nav_progress_card_cbse);
            Fragment form = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            AtomicBoolean finished = new AtomicBoolean();
            Screens.queue(form).addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    finished.set(true);
                }
            });
            NavigationView nav = dashboard.findViewById(R.id.nav_view);
            dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_staff_substitution));
            TestServer.waitFor("the lists' request to time out", finished::get);
            assertEquals("Staff Substitution", dashboard.getSupportActionBar().getTitle());
        } finally {
            Global.timeoutms = timeout;
            server.release(null);
        }
    }
}
