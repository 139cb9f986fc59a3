package norretix.otv;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import norretix.otv.activity.PlaylistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void homeScreenIsFilledFromTheServer() throws Exception {
        final PlaylistActivity activity = launch();
        final ListView menu = (ListView) activity.findViewById(R.id.lv_Menu);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.flipper);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.getAdapter() != null && pager.getAdapter() != null;
            }
        });
        // Home, Favorite, History, Redeem Point, the server's two items and the version row.
        assertEquals(7, menu.getAdapter().getCount());
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.content_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("ละครมาแรง", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertFalse(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }
}
