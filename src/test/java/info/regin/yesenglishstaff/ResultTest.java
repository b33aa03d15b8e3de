package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.openFromDrawer;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/** Annual results, in both modules: entering them for a class, changing them, and publishing them. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Each row of the result list as "roll / name / class / year / checked choice" (choice "-" when none). */
    private static List<String> rows(Dashboard dashboard) {
        RecyclerView list = Screens.list(dashboard, R.id.recyclerview_update);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int checked = ((RadioGroup) row.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();
            rows.add(text(row, R.id.update_res3) + " / " + text(row, R.id.update_res1) + " / " + text(row, R.id.update_res4)
                    + " / " + text(row, R.id.update_res2) + " / " + (checked == -1 ? "-" : text(row, checked)));
        }
        return rows;
    }

    private static void waitForRows(Dashboard dashboard, String... expected) {
        waitFor("rows " + Arrays.toString(expected), () -> rows(dashboard).equals(Arrays.asList(expected)));
    }

    /** Chooses the result of the row, as a tap on its radio button does. */
    private static void choose(Dashboard dashboard, int row, int button) {
        Screens.list(dashboard, R.id.recyclerview_update).getChildAt(row).findViewById(button).performClick();
    }

    /** Taps the button, waits for that many new toasts, and checks each text was shown. */
    private static void tapAndWaitForToasts(View button, int count, String... texts) {
        int before = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(count + " toasts", () -> ShadowToast.shownToastCount() == before + count);
        for (String text : texts) {
            assertTrue("toast " + text, ShadowToast.showedToast(text));
        }
    }

    private Map<String, Object> result(String studentId) {
        return server.store.find("AnnualResults", "STUDENT_ID", studentId);
    }

    /** Opens "Update Result" and lists the class of the year (the first year's first class shows first). */
    private static Dashboard openUpdate(Class<? extends Dashboard> module, String adminId, String className) {
        Dashboard dashboard = openFromDrawer(module, adminId, R.id.nav_update_result);
        assertEquals("Update Result", dashboard.getSupportActionBar().getTitle());
        waitForRows(dashboard, "1 / Joel Thomas / I A / 2019-2020 / -");
        Screens.choose(dashboard, R.id.year6, "2020-2021");
        if (!className.equals("I A")) {
            // A choice left unsaved in I A, which the other class's list drops.
            waitFor("I A of 2020-2021", () -> rows(dashboard).size() == 2);
            choose(dashboard, 0, R.id.rb_pass);
            Screens.choose(dashboard, R.id.class7, className);
        }
        return dashboard;
    }

    /**
     * A class without results: a choice for one student only is refused; Pass then Failed for the
     * first and Absent for the second stores each once, as last chosen.
     */
    private void enterResults(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = openUpdate(module, adminId, "I A");
        waitForRows(dashboard, "1 / Anu Mathew / I A / 2020-2021 / -", "2 / Rahul Nair / I A / 2020-2021 / -");
        View save = dashboard.findViewById(R.id.updatemark);
        assertEquals(View.VISIBLE, save.getVisibility());

        choose(dashboard, 0, R.id.rb_pass);
        int sent = server.requests.get();
        save.performClick();
        assertEquals("Update All the Students", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests.get());
        assertNull(result("101"));

        choose(dashboard, 0, R.id.rb_fail);
        choose(dashboard, 1, R.id.rb_absent);
        tapAndWaitForToasts(save, 2, "1 Sent successfully", "2 Sent successfully");
        assertEquals(sent + 2, server.requests.get());
        assertEquals(Arrays.asList("0", "Failed", "11", "6", "1"), Arrays.asList(result("101").get("RESULT_STATUS"),
                result("101").get("RESULT_STATUS_NAME"), result("101").get("CLASS_ID"), result("101").get("ACCADEMIC_ID"),
                result("101").get("STUDENT_ROLL_NUMBER")));
        assertEquals(Arrays.asList("3", "Absent"), Arrays.asList(result("102").get("RESULT_STATUS"), result("102").get("RESULT_STATUS_NAME")));
        assertEquals(3, server.store.table("AnnualResults").size());
    }

    @Test
    public void staffEntersTheResultsOfAClass() {
        enterResults(STAFF, "2");
    }

    @Test
    public void adminEntersTheResultsOfAClass() {
        enterResults(ADMIN, "1");
    }

    /**
     * The seeded class, after an unsaved choice in I A: its stored choice shows; a change replaces
     * it, and only it is sent; saving again unchanged sends nothing.
     */
    private void changeAResult(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = openUpdate(module, adminId, "I B");
        waitForRows(dashboard, "1 / Fathima K / I B / 2020-2021 / Absent");
        View save = dashboard.findViewById(R.id.updatemark);

        int sent = server.requests.get();
        choose(dashboard, 0, R.id.rb_pass);
        tapAndWaitForToasts(save, 1, "1 Sent successfully");
        assertEquals(sent + 1, server.requests.get());
        assertEquals(1, server.store.table("AnnualResults").size());
        assertNull(result("101"));
        assertEquals(Arrays.asList("1", "Pass"), Arrays.asList(result("103").get("RESULT_STATUS"), result("103").get("RESULT_STATUS_NAME")));

        save.performClick();
        assertEquals("Select atleast one student", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 1, server.requests.get());
    }

    @Test
    public void staffChangesAStoredResult() {
        changeAResult(STAFF, "2");
    }

    @Test
    public void adminChangesAStoredResult() {
        changeAResult(ADMIN, "1");
    }

    /**
     * Publishes I B of 2020-2021, then picks 2019-2020, which has no class with results, and taps
     * send again: gives the toast that then shows.
     */
    private String publish(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = openFromDrawer(module, adminId, R.id.nav_publish_result);
        assertEquals("Publish Result", dashboard.getSupportActionBar().getTitle());
        Spinner classes = dashboard.findViewById(R.id.class_publish);
        // The years come and the first is chosen, which asks for its classes: once they are in,
        // no earlier answer can overwrite the classes of the year picked.
        waitFor("the first year's classes", () -> classes.getCount() > 0 && !classes.isLayoutRequested());
        Screens.choose(dashboard, R.id.academic3, "2020-2021");
        waitFor("the classes of 2020-2021", () -> classes.getCount() == 1 && "I B".equals(classes.getItemAtPosition(0))
                && !classes.isLayoutRequested());
        View send = dashboard.findViewById(R.id.sendresult);
        tapAndWaitForToasts(send, 1, "Result send successfully");
        List<Map<String, Object>> published = server.store.table("PublishedResults");
        assertEquals(1, published.size());
        assertEquals(Arrays.asList("103", "9846000103", "3", "Absent"), Arrays.asList(published.get(0).get("STUDENT_ID"),
                published.get(0).get("MOBILE_NUMBER"), published.get(0).get("RESULT_STATUS"), published.get(0).get("RESULT_STATUS_NAME")));

        Screens.choose(dashboard, R.id.academic3, "2019-2020");
        waitFor("no class in 2019-2020", () -> classes.getCount() == 1 && "".equals(classes.getItemAtPosition(0))
                && !classes.isLayoutRequested());
        int before = ShadowToast.shownToastCount();
        send.performClick();
        waitFor("a toast", () -> ShadowToast.shownToastCount() == before + 1);
        assertEquals(1, published.size());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void staffPublishesTheResultsOfAClass() {
        assertEquals("Class and Academic year manditory", publish(STAFF, "2"));
    }

    @Test
    public void adminPublishesTheResultsOfAClass() {
        assertEquals("Class and Academic year manditory", publish(ADMIN, "1"));
    }

    /**
     * Publish Result: I B of 2020-2021 picked, then 2021-2022, and send tapped before that year's
     * classes have come: nothing is sent with the class of the year before.
     */
    @Test
    public void staffSendsBeforeTheYearsClassesCome() {
        Dashboard dashboard = openFromDrawer(STAFF, "2", R.id.nav_publish_result);
        Spinner classes = dashboard.findViewById(R.id.class_publish);
        waitFor("the first year's classes", () -> classes.getCount() > 0 && !classes.isLayoutRequested());
        Screens.choose(dashboard, R.id.academic3, "2020-2021");
        waitFor("the classes of 2020-2021", () -> "I B".equals(classes.getItemAtPosition(0)) && !classes.isLayoutRequested());
        server.hold("AnnualResult/GetClass");
        try {
            Screens.choose(dashboard, R.id.academic3, "2021-2022");
            dashboard.findViewById(R.id.sendresult).performClick();
            assertEquals("Class and Academic year manditory", ShadowToast.getTextOfLatestToast());
        } finally {
            server.release(null);
        }
    }

    /** Publish Result in both modules: the progress dialog closed (back) while the send is answered; the answer then shows. */
    @Test
    public void sendAnsweredAfterTheProgressDialogWasClosed() {
        for (Class<? extends Dashboard> module : List.of(STAFF, ADMIN)) {
            Dashboard dashboard = openFromDrawer(module, module == STAFF ? "2" : "1", R.id.nav_publish_result);
            Spinner classes = dashboard.findViewById(R.id.class_publish);
            waitFor("the first year's classes", () -> classes.getCount() > 0 && !classes.isLayoutRequested());
            Screens.choose(dashboard, R.id.academic3, "2020-2021");
            waitFor("the classes of 2020-2021", () -> "I B".equals(classes.getItemAtPosition(0)) && !classes.isLayoutRequested());
            ShadowToast.reset();
            server.hold("AnnualResult/SendResult");
            try {
                dashboard.findViewById(R.id.sendresult).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG)).dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                server.release(null);
            }
            Screens.waitForToast("Result send successfully");
        }
    }

    /** Update Result left for another screen before a saved result is answered: the answer comes, the app goes on. */
    @Test
    public void staffLeavesUpdateBeforeTheSaveIsAnswered() {
        Dashboard dashboard = openUpdate(STAFF, "2", "I B");
        waitForRows(dashboard, "1 / Fathima K / I B / 2020-2021 / Absent");
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        choose(dashboard, 0, R.id.rb_pass);
        server.hold("AnnualResult/AnnualResultUpdate");
        try {
            Screens.finishing(queue, 1, () -> {
                dashboard.findViewById(R.id.updatemark).performClick();
                NavigationView nav = dashboard.findViewById(R.id.nav_view);
                dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_publish_result));
                shadowOf(Looper.getMainLooper()).idle();
                server.release(null);
            });
        } finally {
            server.release(null);
        }
        assertEquals("Publish Result", dashboard.getSupportActionBar().getTitle());
        assertEquals("Pass", result("103").get("RESULT_STATUS_NAME"));
    }

    /**
     * The year and then the class picked before the first list has come: only the list of the
     * class picked last shows, each student once.
     */
    private void pickYearAndClassAtOnce(Class<? extends Dashboard> module, String adminId) {
        Dashboard dashboard = openFromDrawer(module, adminId, R.id.nav_update_result);
        waitForRows(dashboard, "1 / Joel Thomas / I A / 2019-2020 / -");
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        Screens.finishing(queue, 2, () -> {
            server.hold("AnnualResult/GetResult");
            Screens.choose(dashboard, R.id.year6, "2020-2021");
            Screens.choose(dashboard, R.id.class7, "I B");
            server.release("AnnualResult/GetResult");
        });
        assertEquals(Arrays.asList("1 / Fathima K / I B / 2020-2021 / Absent"), rows(dashboard));
    }

    @Test
    public void staffPicksTheYearAndClassAtOnce() {
        pickYearAndClassAtOnce(STAFF, "2");
    }

    @Test
    public void adminPicksTheYearAndClassAtOnce() {
        pickYearAndClassAtOnce(ADMIN, "1");
    }
}
