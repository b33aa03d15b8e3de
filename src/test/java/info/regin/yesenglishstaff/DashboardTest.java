/*
 * Robolectric tests that run against the local test server. One opens Staff Substitution from the
 * drawer of both the staff and the admin Dashboard and compares the URL each WebView loaded. The
 * other binds RecyclerviewAdpter to two built rows and reads the second row's views.
 */
package info.regin.yesenglishstaff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the server is up by the time each Dashboard is built.
        TestServer.start();
    }

    /** Picks the drawer item as a user would, and gives the page the WebView was given. */
    private static String openStaffSubstitution(Dashboard dashboard) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        MenuItem item = nav.getMenu().findItem(R.id.nav_staff_substitution);
        // The handler is called directly, and the main looper is then idled so anything it posted
        // runs before the title and the WebView are read.
        dashboard.onNavigationItemSelected(item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Staff Substitution", dashboard.getSupportActionBar().getTitle());
        WebView page = dashboard.findViewById(R.id.activity_staff);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void staffSubstitutionOpensFromEachDrawer() {
        Dashboard staff = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The staff Dashboard is checked against a fixed URL, and the admin one against
        // Global.web_url plus the same page name.
        assertEquals("http://app.schoolportal.example/AppStaffSubstitution.aspx", openStaffSubstitution(staff));
        Dashboard admin = Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.Dashboard.class).setup().get();
        assertEquals(Global.web_url + "AppStaffSubstitution.aspx", openStaffSubstitution(admin));
    }

    @Test
    public void recyclerviewAdpterShowsTheRowsItIsGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // The asserts below show UPDATES_TITLE, UPDATES_DESCRIPTION and UPDATES_DATE landing in
        // text_view1, text_view2 and text_view4.
        for (String title : new String[]{"Sports day", "PTA meeting"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("UPDATES_TITLE", title);
            row.put("UPDATES_DESCRIPTION", title + " details");
            row.put("UPDATES_DATE", "12-12-2026");
            rows.add(row);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerviewAdpter(rows, activity));
        activity.setContentView(list);
        // An explicit 480x800 measure and layout makes the RecyclerView create and bind its
        // children; without it, getChildCount() would return 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Both rows are expected to fit within the 800-pixel height, so child 1 is the second row,
        // PTA meeting.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("PTA meeting", ((TextView) second.findViewById(R.id.text_view1)).getText().toString());
        assertEquals("PTA meeting details", ((TextView) second.findViewById(R.id.text_view2)).getText().toString());
        assertEquals("12-12-2026", ((TextView) second.findViewById(R.id.text_view4)).getText().toString());
    }
}
