/*
 * Robolectric tests of browsing: drawer categories, home rows and their menu buttons, covers that
 * need a login, banners, favourites, history, the redeem popup, search, and back at the root
 * screen. Each test launches PlaylistActivity through AppTest and drives it with taps on views,
 * lists and dialogs. Data is seeded through the API client, and server.fail, drop and reset decide
 * how requests are answered. Checks read the fragment in the container, its arguments
 * (content_season_id), toasts, alerts, popups and the server's JSON state.
 */
package norretix.otv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norretix.otv.activity.PlaylistActivity;
import norretix.otv.api.OtvService;
import norretix.otv.fragment.BannerFragment;
import norretix.otv.fragment.CategoryFragment;
import norretix.otv.fragment.FavoriteFragment;
import norretix.otv.fragment.HistoryFragment;
import norretix.otv.fragment.SearchFragment;
import norretix.otv.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    /**
     * Both the home screen and a category screen put one child per content row in content_layout.
     */
    private static ViewGroup rows(View root) {
        return (ViewGroup) root.findViewById(R.id.content_layout);
    }

    /**
     * Reads the first tv_title found under the given view: a row's heading, or the screen title
     * when a whole screen view is passed.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Robolectric lays nothing out, so the cover list is measured and laid out at 1000 by 300 by
     * hand. Without this, findViewHolderForAdapterPosition would find no holder to tap.
     */
    private static void clickCover(View row, int position) {
        RecyclerView covers = (RecyclerView) row.findViewById(R.id.lv_Cover);
        covers.measure(0, 0);
        covers.layout(0, 0, 1000, 300);
        covers.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void drawerItemOpensItsCategory() throws Exception {
        PlaylistActivity activity = launch();
        clickMenu(activity, "11");
        // The category is loaded only when it has two rows and its banner pager has an adapter,
        // because the rows and the banners arrive separately.
        waitFor(() -> shown(activity) instanceof CategoryFragment && rows(shown(activity).getView()).getChildCount() == 2
                && ((ViewPager) shown(activity).getView().findViewById(R.id.flipper)).getAdapter() != null);
        View category = shown(activity).getView();
        // The screen title and the first row both carry the category name, and the second row is
        // the recommended row.
        assertEquals("ละคร", title(category));
        assertEquals("ละคร", title(rows(category).getChildAt(0)));
        assertEquals(2, ((RecyclerView) rows(category).getChildAt(0).findViewById(R.id.lv_Cover)).getAdapter().getItemCount());
        assertEquals("แนะนำสำหรับคุณ", title(rows(category).getChildAt(1)));
        assertEquals(1, ((ViewPager) category.findViewById(R.id.flipper)).getAdapter().getCount());

        // Back from settings over it, the category's view is made again with its one banner.
        activity.SettingAccount(null);
        // Idling commits the settings transaction, so back pops settings rather than the category.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // The pager is looked up again because the category's view was made anew and its adapter
        // is set later.
        ViewPager banners = (ViewPager) shown(activity).getView().findViewById(R.id.flipper);
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(1, banners.getAdapter().getCount());
    }

    /**
     * A category whose requests fail, or that is left before they are answered, leaves the app
     * standing.
     */
    @Test
    public void categoryOutlivesFailedAndLateReplies() throws Exception {
        PlaylistActivity activity = launch();
        // Both of the category's requests, Lists and bannerglobal, fail. Waiting for their replies
        // makes sure the failures reach the app before the title is checked.
        server.fail("Lists", "bannerglobal");
        clickMenu(activity, "11");
        waitForReplies("Lists", 1);
        // Replies are counted since the last reset, so two bannerglobal replies take in every such
        // request made since this test began.
        waitForReplies("bannerglobal", 2);
        // After the failed Lists reply the category still stands, with an empty title.
        assertEquals("", title(shown(activity).getView()));

        // With the failures cleared, the category's requests now succeed, but back leaves the
        // category before their replies arrive.
        server.reset();
        clickMenu(activity, "11");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        waitForReplies("Lists", 1);
        waitForReplies("bannerglobal", 1);
        // Once the late replies arrive the container stays empty, so they did not bring the popped
        // category back.
        assertNull(shown(activity));
    }

    @Test
    public void rowMenuButtonOpensCategoryAndRow101OpensHistory() throws Exception {
        logIn();
        PlaylistActivity activity = launch();
        // Logged in, home gets a third row that arrives after the first two, so the test waits for
        // it.
        waitFor(() -> rows(activity.getWindow().getDecorView()).getChildCount() == 3);
        // The second row's menu button opens that row's category, titled วาไรตี้.
        rows(activity.getWindow().getDecorView()).getChildAt(1).findViewById(R.id.btn_menu).performClick();
        waitFor(() -> shown(activity) instanceof CategoryFragment && title(shown(activity).getView()).equals("วาไรตี้"));
        // The third row's button opens HistoryFragment right away, with no request awaited.
        rows(activity.getWindow().getDecorView()).getChildAt(2).findViewById(R.id.btn_menu).performClick();
        assertTrue(shown(activity) instanceof HistoryFragment);
    }

    @Test
    public void coverNeedingLoginAlertsUntilLoggedIn() throws Exception {
        PlaylistActivity activity = launch();
        // Logged out, this cover raises the PleaseLogin alert and opens no fragment.
        clickCover(rows(activity.getWindow().getDecorView()).getChildAt(1), 0);
        assertEquals(activity.getString(R.string.PleaseLogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shown(activity));

        logIn();
        // A new launch is made after logIn, and there the same cover opens the video screen.
        PlaylistActivity loggedIn = launch();
        clickCover(rows(loggedIn.getWindow().getDecorView()).getChildAt(1), 0);
        assertTrue(shown(loggedIn) instanceof VideoFragment);
        // The video screen gets the cover's season as its content_season_id argument.
        assertEquals("1003", shown(loggedIn).getArguments().getString("content_season_id"));
    }

    @Test
    public void bannerOpensItsLinkOrItsVideo() throws Exception {
        PlaylistActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.flipper);
        waitFor(() -> pager.getAdapter() != null);
        // Banner 1 is a web banner: tapping it starts an ACTION_VIEW intent for its link.
        BannerFragment web = (BannerFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        web.getView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/promotion", intent.getDataString());

        ((BannerFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView().performClick();
        // Banner 0 opens a fragment for season 1001 instead of an external link.
        assertEquals("1001", shown(activity).getArguments().getString("content_season_id"));
    }

    @Test
    public void favouritesNeedLoginListOpenAndDelete() throws Exception {
        PlaylistActivity loggedOut = launch();
        // Logged out, the favourites entry shows a please-log-in toast and leaves the container
        // empty.
        clickMenu(loggedOut, "F");
        assertEquals("กรุณาเข้าสู่ระบบก่อน", ShadowToast.getTextOfLatestToast());
        assertNull(shown(loggedOut));

        logIn();
        // Two favourites are added for user 1 through the API before launch, 1002 first.
        OtvService.getInstance().service.AddFavorite("dev", "key", "1", "1", "1002").execute();
        OtvService.getInstance().service.AddFavorite("dev", "key", "1", "1", "1001").execute();
        PlaylistActivity activity = launch();
        clickMenu(activity, "F");
        ListView list = (ListView) shown(activity).getView().findViewById(R.id.lv_video);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(shown(activity) instanceof FavoriteFragment);
        assertEquals(2, list.getAdapter().getCount());

        // A long press asks for confirmation. Confirming removes 1002 at row 0, leaving only 1001
        // both in the list and in the server's favorites.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.getState().getAsJsonArray("favorites").size());
        assertEquals("1001", server.getState().getAsJsonArray("favorites").get(0).getAsJsonObject().get("contentSeasonId").getAsString());

        // The remaining row opens its video with season 1001.
        clickRow(list, 0);
        assertTrue(shown(activity) instanceof VideoFragment);
        assertEquals("1001", shown(activity).getArguments().getString("content_season_id"));

        // A list that fails leaves the screen empty.
        int lists = server.answered("Favorite/get");
        // The count is read before the failure is set, so waiting for lists + 1 catches the
        // failing reply itself.
        server.fail("Favorite/get");
        clickMenu(activity, "F");
        waitForReplies("Favorite/get", lists + 1);
        // The failed list leaves the new favourites screen without any adapter.
        assertNull(((ListView) shown(activity).getView().findViewById(R.id.lv_video)).getAdapter());
    }

    @Test
    public void historyListsOpensAndBackRefreshesTheHomeRow() throws Exception {
        PlaylistActivity loggedOut = launch();
        clickMenu(loggedOut, "H");
        // History, like favourites, needs a login and shows the same toast when logged out.
        assertEquals("กรุณาเข้าสู่ระบบก่อน", ShadowToast.getTextOfLatestToast());

        logIn();
        // One history entry is added for user 1 before launch.
        OtvService.getInstance().service.AddHistory("dev", "key", "1", "1", "12").execute();
        PlaylistActivity activity = launch();
        ViewGroup home = rows(activity.getWindow().getDecorView());
        waitFor(() -> home.getChildCount() == 3);
        // The old third row is kept so the test can tell when back builds a new one.
        View oldRow = home.getChildAt(2);
        clickMenu(activity, "H");
        ListView list = (ListView) shown(activity).getView().findViewById(R.id.lv_video);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ประวัติการรับชม", title(shown(activity).getView()));

        // A second entry is added while history is open, so the rebuilt home row must show two
        // covers.
        OtvService.getInstance().service.AddHistory("dev", "key", "1", "1", "32").execute();
        activity.onBackPressed();
        // Back rebuilds the third row as a new view instead of updating the old one, and home
        // still has three rows.
        waitFor(() -> home.getChildAt(2) != oldRow);
        assertEquals(3, home.getChildCount());
        assertEquals(2, ((RecyclerView) home.getChildAt(2).findViewById(R.id.lv_Cover)).getAdapter().getItemCount());

        clickMenu(activity, "H");
        ListView again = (ListView) shown(activity).getView().findViewById(R.id.lv_video);
        waitFor(() -> again.getAdapter() != null);
        clickRow(again, 0);
        // Row 0 of the reopened history list opens season 1002.
        assertEquals("1002", shown(activity).getArguments().getString("content_season_id"));
    }

    /**
     * With history failing or lost, home still gets its rows, the history screen stays empty, and
     * back neither leaves the progress up nor, once history answers, replaces a highlight row.
     */
    @Test
    public void historyFailuresLeaveTheHomeRowsStanding() throws Exception {
        logIn();
        server.fail("History/get");
        // With History/get failing, home still shows its two other rows.
        assertEquals(2, rows(launch().getWindow().getDecorView()).getChildCount());
        server.reset();
        // With History/get dropped, the request is never answered, yet home has its two rows right
        // after launch.
        server.drop("History/get");
        PlaylistActivity activity = launch();
        ViewGroup home = rows(activity.getWindow().getDecorView());
        assertEquals(2, home.getChildCount());

        server.reset();
        server.fail("History/get");
        clickMenu(activity, "H");
        waitForReplies("History/get", 1);
        // The failed history screen is left without any adapter.
        assertNull(((ListView) shown(activity).getView().findViewById(R.id.lv_video)).getAdapter());
        server.reset();
        server.drop("History/get");
        // Back while History/get is dropped must still close the progress dialog it showed.
        activity.onBackPressed();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        server.reset();
        clickMenu(activity, "H");
        waitForReplies("History/get", 1);
        // History answers this time, and back is pressed once that reply has been counted.
        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        // Home keeps two rows, and the second is still วาไรตี้ยอดนิยม, so a late history reply
        // does not replace a highlight row.
        assertEquals(2, home.getChildCount());
        assertEquals("วาไรตี้ยอดนิยม", title(home.getChildAt(1)));
    }

    @Test
    public void redeemShowsTheRedeemBanner() throws Exception {
        PlaylistActivity activity = launch();
        // The launch shows a banner popup by itself; it is closed before the redeem entry is
        // tapped.
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow overlay = shadowOf(activity.getApplication()).getLatestPopupWindow();
        overlay.getContentView().findViewById(R.id.btnClose).performClick();
        clickMenu(activity, "R");
        // Waiting for a different popup object shows that redeem makes a new popup instead of
        // reopening the closed one.
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != overlay);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void searchListsMatchesAndOpensOne() throws Exception {
        PlaylistActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_Search);
        View search = shown(activity).getView();
        assertTrue(shown(activity) instanceof SearchFragment);
        ListView list = (ListView) search.findViewById(R.id.lv_video);

        // Searching with an empty box makes no request, and the list keeps no adapter.
        search.findViewById(R.id.btn_search).performClick();
        assertNull(list.getAdapter());

        ((EditText) search.findViewById(R.id.et_search)).setText("love");
        // "love" matches two videos, and the second row opens season 1002.
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 1);
        assertEquals("1002", shown(activity).getArguments().getString("content_season_id"));
    }

    @Test
    public void backAtTheRootAsksThenGoesHome() throws Exception {
        PlaylistActivity activity = launch();
        // At the root screen, back asks the YouWantExit question instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.YouWantExit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm handler, which starts an intent with CATEGORY_HOME.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
