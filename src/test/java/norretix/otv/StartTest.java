/*
 * Launches the playlist activity against the stub server and checks two things: the home screen it
 * builds from the server's replies, and the overlay ad shown at launch. Both tests use launch,
 * waitFor and shown from AppTest and read the overlay through the Robolectric shadow of the
 * application.
 */
package norretix.otv;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norretix.otv.activity.PlaylistActivity;
import norretix.otv.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void homeScreenIsFilledFromTheServer() throws Exception {
        final PlaylistActivity activity = launch();
        final ListView menu = (ListView) activity.findViewById(R.id.lv_Menu);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.flipper);
        // The counts below are read only after the pager has an adapter.
        waitFor(() -> pager.getAdapter() != null);
        // Home, Favorite, History, Redeem Point, the server's two items and the version row.
        assertEquals(7, menu.getAdapter().getCount());
        // Two pager pages, and two rows in the content layout below.
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.content_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("ละครมาแรง", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The GoogleAnalytics stub writes tracker hits to the log, so an Analytics entry shows a
        // hit was made.
        assertFalse(ShadowLog.getLogsForTag("Analytics").isEmpty());
        // Search shows; the second item, kept for ProfileFragment, puts no empty entry in the overflow.
        Menu options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(2, options.size());
        assertTrue(options.getItem(0).isVisible());
        assertFalse(options.getItem(1).isVisible());

        // Just over three seconds of looper time moves the two-page pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void overlayAdShowsOncePerLaunch() throws Exception {
        PlaylistActivity activity = launch();
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow overlay = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(overlay.isShowing());
        // Clicking the ad image opens season 1002 in a VideoFragment and closes the overlay.
        overlay.getContentView().findViewById(R.id.imageAds).performClick();
        Fragment shown = shown(activity);
        assertTrue(shown instanceof VideoFragment);
        assertEquals("1002", shown.getArguments().getString("content_season_id"));
        assertFalse(overlay.isShowing());

        // A second launch in the same run shows no new popup, so the latest popup is still the
        // first overlay.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(overlay, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
