package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** What the screen tests do as a user would: open a screen, pick, lay a list out, read, tap. */
public final class Screens {

    private Screens() {
    }

    /** A Dashboard of the module, started as the login starts it, showing the screen as a tile or drawer entry does. */
    public static Dashboard open(Class<? extends Dashboard> module, Fragment screen) {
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
                if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i, false);
                    return true;
                }
            }
            return false;
        });
    }

    public static void select(android.app.Activity activity, int spinnerId, String item) {
        select(activity.getWindow().getDecorView(), spinnerId, item);
    }

    /** Lays the list out on a tall screen, so that each of its rows has a view, and gives it. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    public static RecyclerView list(android.app.Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Touches the middle of the list's row, as the screens' RecyclerItemClickListeners expect. */
    public static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
