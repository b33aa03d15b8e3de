/*
 * Static helpers that the screen tests share, used to act on Robolectric Dashboards as a user
 * would and to wait on their network traffic. Most actions end by idling the main looper, so that
 * posted listeners and fragment transactions run before the test reads views. Reads go through
 * list, which lays a RecyclerView out at a fixed tall size so every row gets a child view. The
 * request helpers attach a RequestEventListener to a screen's Volley queue and run an action. They
 * then poll through TestServer.waitFor, or sleep, until the counted events match, and detach the
 * listener.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.login.Global;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests do as a user would: open a screen, pick, lay a list out, read, tap. */
public final class Screens {

    /**
     * Only static helpers; no instances.
     */
    private Screens() {
    }

    /** A Dashboard of the module, started as the login starts it, showing the screen as a tile or drawer entry does. */
    public static Dashboard open(Class<? extends Dashboard> module, Fragment screen) {
        // setup takes the activity through create, start and resume; the replace is committed,
        // then applied by idling.
        Dashboard dashboard = Robolectric.buildActivity(module).setup().get();
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /**
     * Picks the spinner's item with that text, once the spinner holds it. Robolectric's
     * setSelection(int) calls the listener itself before the layout calls it again, so the
     * two-argument form is used: the listener then runs once, as on a device.
     */
    public static void select(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        waitFor(item + " in the spinner", () -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                // String.valueOf compares items by their text, so adapter items that are not
                // Strings match too.
                if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i, false);
                    // Stops at the first match, so with duplicate texts the earliest item is
                    // picked.
                    return true;
                }
            }
            // The item may not be there yet, because spinners fill from a network answer, so
            // waitFor polls again.
            return false;
        });
    }

    public static void select(android.app.Activity activity, int spinnerId, String item) {
        select(activity.getWindow().getDecorView(), spinnerId, item);
    }

    /** Lays the list out on a tall screen, so that each of its rows has a view, and gives it. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // An exact 480 by 4000 size; a shorter height could leave later rows without views, and
        // getChildCount would miss them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    public static RecyclerView list(android.app.Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is not under the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Touches the middle of the list's row, as the screens' RecyclerItemClickListeners expect. */
    public static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The child's left and top are in the list's coordinates, so the centre point is one the
        // list's own touch handling can hit.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point 50 ms apart make a single tap; the idle runs the
        // click handlers it posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row a while after any earlier tap, which the lists' tap detectors would take for a double tap. */
    public static void tapLater(RecyclerView list, int row) {
        // Advances the clock one second, past the window in which the detector would join this tap
        // with the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list, row);
    }

    /** The module's Dashboard, logged in as the user, showing the drawer item's screen. */
    public static Dashboard openFromDrawer(Class<? extends Dashboard> module, String adminId, int itemId) {
        // Both ids take the same value, so the screens see one user whichever field they read.
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        Dashboard dashboard = Robolectric.buildActivity(module).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        MenuItem item = nav.getMenu().findItem(itemId);
        // Calls the drawer's handler directly rather than opening the drawer and tapping.
        dashboard.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** The module's Dashboard (of the user already logged in, Admin_id) with the drawer item picked, showing its title. */
    public static Dashboard drawer(Class<? extends Dashboard> module, int itemId, String title) {
        // Reuses the current Admin_id, so the user must be set before the call.
        Dashboard dashboard = openFromDrawer(module, Global.Admin_id, itemId);
        assertEquals(title, dashboard.getSupportActionBar().getTitle());
        return dashboard;
    }

    /** Picks the item in the spinner and lets its listener run (the layout calls it). */
    public static void choose(View root, int spinnerId, String item) {
        select(root, spinnerId, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void choose(android.app.Activity activity, int spinnerId, String item) {
        choose(activity.getWindow().getDecorView(), spinnerId, item);
    }

    public static String selected(View root, int spinnerId) {
        // Gives "null" when nothing is selected.
        return String.valueOf(((Spinner) root.findViewById(spinnerId)).getSelectedItem());
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the date (month from 0) in the date picker the field opens. */
    public static void pickDate(View root, int id, int year, int month, int day) {
        root.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Unlike ReportsTest.pick, the month is passed through as it stands, counted from 0.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pickDate(android.app.Activity activity, int id, int year, int month, int day) {
        pickDate(activity.getWindow().getDecorView(), id, year, month, day);
    }

    /** Pulls the Dashboard's screen down, as a user refreshes it. */
    public static void refresh(Dashboard dashboard) {
        ((SwipeRefreshLayout.OnRefreshListener) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).onRefresh();
    }

    public static RecyclerView list(Fragment screen, int id) {
        // getView is null until the screen has created its view, so the screen must be showing.
        return list(screen.getView(), id);
    }

    /** Each row of the list, as its texts joined by " / ". */
    public static List<String> rows(View root, int listId, int... textIds) {
        return rowsOf(list(root, listId), textIds);
    }

    /** Each child of the group (a list's rows, a pager's pages), as its texts joined by " / ". */
    public static List<String> rowsOf(ViewGroup list, int... textIds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : textIds) {
                // Texts are read in the order of textIds; a child without one of those ids makes
                // text throw.
                texts.add(text(list.getChildAt(i), id));
            }
            rows.add(String.join(" / ", texts));
        }
        return rows;
    }

    public static List<String> rows(android.app.Activity activity, int listId, int... textIds) {
        return rows(activity.getWindow().getDecorView(), listId, textIds);
    }

    /** Taps the list's row and gives the dialog it opens. */
    public static Dialog open(RecyclerView list, int row) {
        // The latest dialog is compared before and after the tap, so a dialog left over from
        // earlier is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(list, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    public static String dialogText(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Taps the latest alert's positive button. */
    public static void yes() {
        // Unlike confirm, this does not idle, so anything the button posts has not run yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps the latest alert's positive button and lets what it starts run. */
    public static void confirm() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts, so a toast followed by another one is missed.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen's own request queue (a private method of the screen). */
    public static RequestQueue queue(Fragment screen) {
        try {
            // getDeclaredMethod finds only methods declared on the screen's own class, not
            // inherited ones; setAccessible lets a private one be called.
            Method method = screen.getClass().getDeclaredMethod("getRequestQueue");
            method.setAccessible(true);
            return (RequestQueue) method.invoke(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or failing method fails the test.
            throw new AssertionError(e);
        }
    }

    /** The dialog's own request queue (a public method of the dialog). */
    public static RequestQueue queue(DialogFragment picker) {
        try {
            // getMethod finds public methods only, inherited ones included.
            return (RequestQueue) picker.getClass().getMethod("getRequestQueue").invoke(picker);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Does the action and waits until the queue has finished at least that many requests, and all
     * it queued; gives how many it queued.
     */
    public static int finishing(RequestQueue queue, int requests, Runnable action) {
        AtomicInteger queued = new AtomicInteger();
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        };
        queue.addRequestEventListener(listener);
        action.run();
        // Both conditions are needed: finished must reach the count, and must also equal queued,
        // so requests queued by the answers are waited for as well. For example, with requests 2
        // and a third request queued by an answer, the wait lasts until all three have finished.
        waitFor(requests + " requests", () -> finished.get() >= requests && finished.get() == queued.get());
        // Detached after the wait, so later requests are not counted.
        queue.removeRequestEventListener(listener);
        return queued.get();
    }

    /**
     * The action, then a wait (the main looper left alone) until that many answers of the queue
     * have come: so that the screen handles them all at once, as answers close together on a device.
     */
    public static Runnable together(RequestQueue queue, int answers, Runnable action) {
        // Returns a Runnable, so the whole step can be handed to finishing or settled as their
        // action.
        return () -> {
            AtomicInteger answered = new AtomicInteger();
            RequestQueue.RequestEventListener listener = (request, event) -> {
                // The network part is done, but delivery to the screen is still queued on the main
                // looper.
                if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                    answered.incrementAndGet();
                }
            };
            queue.addRequestEventListener(listener);
            action.run();
            long end = System.currentTimeMillis() + 30000;
            // Sleeps without idling the main looper, so each delivered answer waits there and the
            // screen handles them all in one later idle; the loop gives up after 30 s.
            while (answered.get() < answers) {
                assertTrue("timed out waiting for " + answers + " answers", System.currentTimeMillis() < end);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            queue.removeRequestEventListener(listener);
        };
    }

    /** Counts the queue's events of that kind from now on. */
    public static AtomicInteger count(RequestQueue queue, int kind) {
        AtomicInteger count = new AtomicInteger();
        // The listener is never removed, so it counts for as long as the queue lives; kind is
        // compared against RequestEvent's int constants.
        queue.addRequestEventListener((request, event) -> {
            if (event == kind) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    /** Does the action, lets what it starts run, and gives how many requests the queue took meanwhile. */
    public static int queued(RequestQueue queue, Runnable action) {
        AtomicInteger count = new AtomicInteger();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                count.incrementAndGet();
            }
        };
        queue.addRequestEventListener(listener);
        action.run();
        // Requests the answers queue after this idle are not counted, because the listener is
        // removed straight away.
        shadowOf(Looper.getMainLooper()).idle();
        queue.removeRequestEventListener(listener);
        return count.get();
    }

    /**
     * Does the action (a pick) and waits until every request it queued, and every request their
     * answers queued in turn, has finished: so that an answer of an older chain can't arrive later
     * and replace what the pick loaded.
     */
    public static void settled(RequestQueue queue, Runnable action) {
        // A concurrent set, because the queue's events can arrive on threads other than the
        // test's.
        Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        };
        queue.addRequestEventListener(listener);
        action.run();
        // Idling first lets the action's posted work queue its requests, so that pending is not
        // found empty before they are added.
        shadowOf(Looper.getMainLooper()).idle();
        // Requests queued by answers are added to the set as they are queued, so the wait covers
        // whole chains.
        waitFor("the requests to finish", pending::isEmpty);
        queue.removeRequestEventListener(listener);
    }

    /** Puts the mobile and Wi-Fi networks in the state given. */
    public static void network(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any state other than CONNECTED is given the DISCONNECTED detailed state.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both the mobile and the Wi-Fi type get the same state, each marked as available.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
        }
    }

    /** A device with Wi-Fi, connected, and no mobile network at all (a tablet). */
    public static void wifiOnly() {
        network(NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing mobile info after network set both leaves Wi-Fi connected and no mobile network
        // at all.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }
}
