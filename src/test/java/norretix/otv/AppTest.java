package norretix.otv;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import norretix.otv.activity.PlaylistActivity;
import norretix.otv.model.ItemMenu;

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

    protected static final ApiServer server;

    static {
        try {
            server = ApiServer.start(0, "stubs");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("otv.api.url", server.getBaseUrl());
    }

    @Before
    public void resetServer() throws IOException {
        server.reset();
    }

    /**
     * Starts PlaylistActivity as the launcher does and waits for the home screen's requests.
     */
    protected static PlaylistActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), PlaylistActivity.class);
        return start(intent);
    }

    /**
     * Starts PlaylistActivity with the intent and waits for its menu and rows.
     */
    protected static PlaylistActivity start(Intent intent) throws Exception {
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.lv_Menu);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.content_layout);
        waitFor(() -> menu.getAdapter() != null && rows.getChildCount() > 0);
        return activity;
    }

    /**
     * Taps the drawer entry with the menu id.
     */
    protected static void clickMenu(PlaylistActivity activity, String id) {
        ListView menu = (ListView) activity.findViewById(R.id.lv_Menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((ItemMenu) menu.getItemAtPosition(i)).getId().equals(id)) {
                clickRow(menu, i);
                return;
            }
        }
        throw new AssertionError("No menu entry " + id);
    }

    /**
     * Taps the row of a list, as a user does.
     */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    protected static Fragment shown(PlaylistActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Stores the seeded user as a login does.
     */
    protected static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
                .putInt("UserId", 1).putString("DisplayName", "Somchai Jaidee").putString("Email", "somchai@example.com").commit();
    }

    /**
     * Waits until the server has answered count requests whose path starts with the prefix, then
     * runs the main looper for half a second so that their replies reach the app.
     */
    protected static void waitForReplies(String pathPrefix, int count) throws Exception {
        waitFor(() -> server.answered(pathPrefix) >= count);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
