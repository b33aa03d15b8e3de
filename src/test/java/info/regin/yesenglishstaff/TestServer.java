package info.regin.yesenglishstaff;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import info.regin.yesenglishstaff.login.Global;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import schoolapi.SchoolServer;

/**
 * Starts the school API replacement once for the run (screens keep URLs built from Global.url in
 * static fields, so its port stays), points Global's URLs at it and gives each test a fresh store.
 */
public final class TestServer {

    /**
     * Static, so one server serves the whole run.
     */
    private static SchoolServer server;

    private TestServer() {
    }

    public static SchoolServer start() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which port() then reports.
            server = new SchoolServer(0, "stubs/server/seed.json");
            String host = "http://127.0.0.1:" + server.port();
            Global.url = host + "/api/";
            Global.web_url = host + "/";
            Global.event_url = host;
            Global.image_url = host;
            Global.voice_url = host + "/";
        }
        // Each test starts from the seed data with the request count back at zero.
        server.store.reset();
        server.requests.set(0);
        server.release(null);
        return server;
    }

    /** Runs the main looper until the condition holds, as Volley answers there; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 30000 ms, polled every 20 ms, so about 1500 checks at most.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Volley posts its responses to the main looper, and Robolectric runs that paused
            // looper only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives the server thread time to answer between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one, and gives that intent. */
    public static Intent nextActivity(Activity from) {
        // Peeking leaves the intent queued, so getNextStartedActivity below takes that same one
        // and a later call sees the next.
        waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
