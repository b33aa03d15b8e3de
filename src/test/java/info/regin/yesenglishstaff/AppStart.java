/*
 * Logs each launcher in and dumps the screen it opens. launch() fills in the login form, clicks
 * login and asks TestServer for the Intent that click started. It then builds that screen with the
 * Intent, lets print() walk its content frame and lists the drawer's menu titles. The server has
 * to be started first, as start() does.
 */
package info.regin.yesenglishstaff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): the replacement server up, each launcher activity
 * launched under Robolectric, a seeded user logged in, and what the screen then shows printed.
 * Run by name only (mvn test -Dtest=AppStart); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("School API replacement: " + TestServer.start().port());
        launch(MainActivity.class, "biju", "biju123");
        launch(info.regin.yesenglishstaff.adminmodule.MainActivity.class, "admin", "admin123");
    }

    private static void launch(Class<? extends Activity> start, String user, String password) throws Exception {
        Activity login = Robolectric.buildActivity(start).setup().get();
        System.out.println("== " + start.getName() + ": logging in as " + user);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The class named by the Intent's component is loaded by name, so the screen that gets
        // built is whichever one the login chose.
        Intent next = TestServer.nextActivity(login);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building the screen with the Intent passes along any extras the login attached to it.
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Idling the main looper runs the work posted during setup, such as delivered responses,
        // before anything on the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getSimpleName() + ", title: " + shown.getTitle());
        print(shown.findViewById(R.id.content_frame), "  ");
        Menu menu = ((NavigationView) shown.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  drawer: " + menu.getItem(i).getTitle());
        }
    }

    private static void print(View view, String indent) {
        // EditTexts and Buttons are TextViews too, so their text is printed. Visibility is tested
        // only here, so the visible children of a hidden ViewGroup are still walked and printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
