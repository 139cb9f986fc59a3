package norretix.otv;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import norretix.otv.activity.PlaylistActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import otvstub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub API server, started once and reset to its seed
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    @Before
    public void resetServer() throws IOException {
        if (server == null) {
            server = ApiServer.start(0, "stubs");
            System.setProperty("otv.api.url", server.getBaseUrl());
        } else {
            server.reset();
        }
    }

    /**
     * Starts PlaylistActivity as the launcher does and waits for the home screen's requests.
     */
    protected static PlaylistActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), PlaylistActivity.class);
        final PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.content_layout) != null
                        && ((android.view.ViewGroup) activity.findViewById(R.id.content_layout)).getChildCount() > 0;
            }
        });
        return activity;
    }

    /**
     * Stores the seeded user as a login does.
     */
    protected static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
                .putInt("UserId", 1).putString("DisplayName", "Somchai Jaidee").putString("Email", "somchai@example.com").commit();
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests go on in the
     * background; fails after ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
