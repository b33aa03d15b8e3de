/*
 * Opens each more-info fragment in both the staff and the admin Dashboard through Screens.open,
 * then checks the rows the shared rv_moreinfo list shows as spinner choices change. One helper per
 * screen runs the same checks for both modules, so each pair of tests differs only in the activity
 * class and the fragment instance passed. Rows are compared as texts joined by " / ", and each
 * wait polls until the whole list matches.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.finishing;
import static info.regin.yesenglishstaff.Screens.open;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The more-info lists of both modules, each opened as the dashboard tiles open it: put in
 * R.id.content_frame of its module's Dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

    private static final Class<Dashboard> STAFF = Dashboard.class;
    /**
     * ADMIN is passed where the helpers take Class<? extends Dashboard>, which compiles only
     * because the admin Dashboard subclasses the staff one.
     */
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Replaced before each test, so every test reads a freshly started server.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Each row the list shows, as its non-empty texts joined by " / ". */
    static List<String> rows(Dashboard dashboard) {
        RecyclerView list = Screens.list(dashboard, R.id.rv_moreinfo);
        List<String> rows = new ArrayList<>();
        // Only children currently attached to the RecyclerView are read, that is, the rows it has
        // laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : new int[]{R.id.input1, R.id.input2, R.id.input3, R.id.input4}) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Missing views and empty texts are both skipped, so a row with two non-empty
                // texts reads as "name / number" with no empty parts.
                if (text != null && text.getText().length() > 0) {
                    texts.add(text.getText().toString());
                }
            }
            rows.add(String.join(" / ", texts));
        }
        return rows;
    }

    static void waitForRows(Dashboard dashboard, String... expected) {
        waitFor("rows " + Arrays.toString(expected), () -> rows(dashboard).equals(Arrays.asList(expected)));
    }

    private static void studentInfo(Class<? extends Dashboard> module, Fragment screen) {
        Dashboard dashboard = open(module, screen);
        // The fragment sets the action bar title, so the check shows the screen was put in place.
        assertEquals("Student Info", dashboard.getSupportActionBar().getTitle());
        // The years and classes come and the first of each is chosen, which asks for their
        // students: once those are in, no earlier answer can land in the list of the pick.
        waitFor("the first students", () -> ((RecyclerView) dashboard.findViewById(R.id.rv_moreinfo)).getAdapter() != null);
        select(dashboard, R.id.spinner_year, "2020-2021");
        select(dashboard, R.id.spinner_class, "I A");
        waitForRows(dashboard, "Anu Mathew / Mathew Joseph / 9847000101", "Rahul Nair / Suresh Nair / 9847000102");
        // Changing the class within the same year must replace the rows, not add to them.
        select(dashboard, R.id.spinner_class, "I B");
        waitForRows(dashboard, "Fathima K / Kareem K / 9847000103");
        // Switching year while I B stays selected gives an empty list; waitForRows with no
        // arguments waits for no rows at all.
        select(dashboard, R.id.spinner_year, "2019-2020");
        waitForRows(dashboard);
        select(dashboard, R.id.spinner_class, "I A");
        waitForRows(dashboard, "Joel Thomas / Thomas P / 9847000104");
        select(dashboard, R.id.spinner_class, "II A");
        waitForRows(dashboard);
        // Empty classes show an empty list without any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffModuleStudentInfo() {
        studentInfo(STAFF, new info.regin.yesenglishstaff.more_info.Student_MoreInfo());
    }

    @Test
    public void adminModuleStudentInfo() {
        studentInfo(ADMIN, new info.regin.yesenglishstaff.adminmodule.more_info.Student_MoreInfo());
    }

    private static void staffInfo(Class<? extends Dashboard> module, Fragment screen) {
        Dashboard dashboard = open(module, screen);
        assertEquals("Staff Info", dashboard.getSupportActionBar().getTitle());
        waitForRows(dashboard, "Maria George / 9895000001", "Biju Varghese / 9895000002", "Lekha Menon / 9895000003");
        RecyclerView list = dashboard.findViewById(R.id.rv_moreinfo);
        // Tapping the second row's image1 must start a dial intent carrying that row's number as a
        // tel: URI.
        list.getChildAt(1).findViewById(R.id.image1).performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9895000002", dial.getDataString());
    }

    @Test
    public void staffModuleStaffInfo() {
        staffInfo(STAFF, new info.regin.yesenglishstaff.more_info.Staff_MoreInfo());
    }

    @Test
    public void adminModuleStaffInfo() {
        staffInfo(ADMIN, new info.regin.yesenglishstaff.adminmodule.more_info.Staff_MoreInfo());
    }

    private static void ptaInfo(Class<? extends Dashboard> module, Fragment screen) {
        Dashboard dashboard = open(module, screen);
        assertEquals("PTA Info", dashboard.getSupportActionBar().getTitle());
        // The default year lists one PTA member; picking the later year replaces it with two.
        waitForRows(dashboard, "Thomas P / 9847000104 / thomas.p@example.com");
        select(dashboard, R.id.spinner_year, "2020-2021");
        waitForRows(dashboard, "Mathew Joseph / 9847000101 / mathew.joseph@example.com",
                "Kareem K / 9847000103 / kareem.k@example.com");
    }

    @Test
    public void staffModulePtaInfo() {
        ptaInfo(STAFF, new info.regin.yesenglishstaff.more_info.PTA_MoreInfo());
    }

    @Test
    public void adminModulePtaInfo() {
        ptaInfo(ADMIN, new info.regin.yesenglishstaff.adminmodule.more_info.PTA_MoreInfo());
    }

    private static void conveyorInfo(Class<? extends Dashboard> module, Fragment screen) {
        Dashboard dashboard = open(module, screen);
        assertEquals("Conveyor Info", dashboard.getSupportActionBar().getTitle());
        // The conveyors follow the same year rule: one row by default, two for the later year.
        waitForRows(dashboard, "Joby Antony / KL-07-EF-9012 / 9744000003");
        select(dashboard, R.id.spinner_year, "2020-2021");
        waitForRows(dashboard, "Sajan Kurian / KL-07-AB-1234 / 9744000001", "Ramesh Pillai / KL-07-CD-5678 / 9744000002");
    }

    @Test
    public void staffModuleConveyorInfo() {
        conveyorInfo(STAFF, new info.regin.yesenglishstaff.more_info.Conveyor_MoreInfo());
    }

    @Test
    public void adminModuleConveyorInfo() {
        conveyorInfo(ADMIN, new info.regin.yesenglishstaff.adminmodule.more_info.Conveyor_MoreInfo());
    }

    /** 2020-2021 picked, then 2019-2020 again before 2020-2021's conveyors have come: only 2019-2020's are listed. */
    @Test
    public void conveyorsOfAYearLeftBeforeTheyCameAreNotListed() {
        Dashboard dashboard = open(STAFF, new info.regin.yesenglishstaff.more_info.Conveyor_MoreInfo());
        waitForRows(dashboard, "Joby Antony / KL-07-EF-9012 / 9744000003");
        Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The hold keeps both year requests unanswered while the later year and then the earlier
        // one are chosen. The count 2 given to finishing covers both answers after the release.
        // The check then shows the answer for the year left behind never reaches the list.
        finishing(Screens.queue(screen), 2, () -> {
            server.hold("Conveyor/ConveyorsListGet");
            Screens.choose(dashboard, R.id.spinner_year, "2020-2021");
            Screens.choose(dashboard, R.id.spinner_year, "2019-2020");
            server.release(null);
        });
        assertEquals(Arrays.asList("Joby Antony / KL-07-EF-9012 / 9744000003"), rows(dashboard));
    }
}
