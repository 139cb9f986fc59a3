/*
 * Drives the video screen of PlaylistActivity against the stub server: opening a season, playing
 * parts with their ads, the WebView player, rating, favourites, comments, leaving early, sharing,
 * reporting, the timed special vote and landscape. Each test goes through open, which launches the
 * activity, shows the video fragment and waits for its seven detail rows and its comment adapter.
 * The helpers read the Robolectric shadow of the VideoView, end playback by calling its completion
 * listener, and read the server's state arrays by name. Some tests rewrite those arrays before
 * open so the server answers with the changed data.
 */
package norretix.otv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import norretix.otv.activity.PlaylistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {

    /**
     * Replaced on each open, as are video and the views found under it.
     */
    private PlaylistActivity activity;
    /**
     * The root view of the fragment that open shows.
     */
    private View video;

    /**
     * Opens the season at its first episode as a cover does, and waits for the detail rows.
     */
    private void open(String seasonId) throws Exception {
        // Relaunches on every call, so a second open in one test works on a new screen and new
        // views.
        activity = launch();
        PlaylistActivity.OpenVideoFragment(seasonId, "0", 1);
        video = shown(activity).getView();
        ViewGroup details = (ViewGroup) video.findViewById(R.id.detail_layout);
        // Seven detail rows and a comment adapter mean the season and episode replies have both
        // been applied.
        waitFor(() -> details.getChildCount() == 7 && ((ExpandableListView) video.findViewById(R.id.lv_new_Comment)).getExpandableListAdapter() != null);
    }

    private ShadowVideoView player() {
        return shadowOf((VideoView) video.findViewById(R.id.VideoPlayer));
    }

    private void complete() {
        // The listener gets no MediaPlayer. Idling afterwards runs posted work, such as the IMA
        // stub's resume of the content.
        player().getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup(PlaylistActivity activity) {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Live arrays from the server: tests read them to see what was sent, and write them to change
     * later replies.
     */
    private static JsonArray state(String name) {
        return server.getState().getAsJsonArray(name);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void seasonOpensAtItsFirstEpisodeWithItsRows() throws Exception {
        open("1001");
        // The rating text keeps its leading space.
        assertEquals("Mali moves into the flat next door.", ((TextView) video.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals(" คะแนนนิยม 3.5", ((TextView) video.findViewById(R.id.tv_rating)).getText().toString());
        ViewGroup details = (ViewGroup) video.findViewById(R.id.detail_layout);
        // Rows 3 to 5 of the seven are short clips with one cover, episodes with two and related
        // with one.
        String[] titles = {"คลิปสั้น", "ตอน", "ที่เกี่ยวข้อง"};
        int[] counts = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            View row = details.getChildAt(3 + i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(counts[i], ((RecyclerView) row.findViewById(R.id.lv_Cover)).getAdapter().getItemCount());
        }
        RecyclerView episodes = (RecyclerView) details.getChildAt(4).findViewById(R.id.lv_Cover);
        // The RecyclerView makes no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would give null.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 300);
        // Clicking the second episode cover shows a fragment for episode 5002.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("5002", shown(activity).getArguments().getString("episodeId"));
    }

    @Test
    public void playRunsEachAdThenItsContentAndRecordsTheView() throws Exception {
        logIn();
        open("1001");
        // Opening alone records part 12 in the history, before any play.
        assertEquals("12", state("history").get(0).getAsJsonObject().get("partId").getAsString());
        video.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each part's ad plays first. The whole sequence is ad-11, 5001-1, ad-13, 5001-2.
        assertTrue(player().getVideoPath().endsWith("ad-11.mp4"));
        complete();
        assertTrue(player().getVideoPath().endsWith("5001-1.mp4"));
        // After its ad the content part is started, not merely loaded.
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        complete();
        assertTrue(player().getVideoPath().endsWith("ad-13.mp4"));
        complete();
        assertTrue(player().getVideoPath().endsWith("5001-2.mp4"));
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        complete();
        // Completing the last part leaves its path in place and triggers the video_view point
        // post.
        assertTrue(player().getVideoPath().endsWith("5001-2.mp4"));
        waitFor(() -> state("points").size() == 1);
        assertEquals("video_view", state("points").get(0).getAsJsonObject().get("event").getAsString());
        // Once the last part has played, share sends that part.
        video.findViewById(R.id.ib_share).performClick();
        // Before any play, share sends share/12 (see shareSendsThePartsShareUrl).
        assertEquals(server.getBaseUrl() + "share/14", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void embedPartPlaysInTheWebView() throws Exception {
        open("1002");
        WebView web = (WebView) video.findViewById(R.id.WebViewPlayer);
        // Season 1002's part is embedded: the WebView gets an iframe whose src carries the
        // server's base URL.
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<iframe src=\"" + server.getBaseUrl() + "embed/32\""));
        video.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().getVideoPath().endsWith("ad-31.mp4"));
        complete();
        // Once the ad ends, the WebView takes over and the VideoView is hidden.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.VideoPlayer).getVisibility());

        // An embedded part after a native one also plays in the WebView once its ad is done.
        JsonObject last = state("episodes").get(0).getAsJsonObject().getAsJsonArray("parts").get(3).getAsJsonObject();
        // The fourth entry of the first episode's parts becomes an embedded part with an
        // HTML-escaped iframe.
        last.addProperty("mediaCode", "1002");
        last.addProperty("streamUrl", "&lt;iframe src=&quot;embed/14&quot;&gt;&lt;/iframe&gt;");
        open("1001");
        video.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // These two completions end ad-11 and 5001-1; then ad-13 plays ahead of the rewritten
        // part.
        complete();
        complete();
        assertTrue(player().getVideoPath().endsWith("ad-13.mp4"));
        complete();
        assertEquals(View.VISIBLE, video.findViewById(R.id.WebViewPlayer).getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.VideoPlayer).getVisibility());
    }

    @Test
    public void ratingNeedsLoginAndIsSentAndShown() throws Exception {
        open("1001");
        video.findViewById(R.id.BtnVote).performClick();
        // Without a login, voting only brings up the login alert.
        assertEquals(activity.getString(R.string.PleaseLogin), message());

        logIn();
        open("1001");
        video.findViewById(R.id.BtnVote).performClick();
        // btnVote4 in the popup sends a rating of 4.
        popup(activity).getContentView().findViewById(R.id.btnVote4).performClick();
        // The state already holds one rating, so the sent one is at index 1, and the shown score
        // moves from 3.5 to 4.
        waitFor(() -> state("ratings").size() == 2 && ((TextView) video.findViewById(R.id.tv_rating)).getText().toString().equals(" คะแนนนิยม 4"));
        JsonObject rating = state("ratings").get(1).getAsJsonObject();
        assertEquals("5001", rating.get("episodeId").getAsString());
        assertEquals(4, rating.get("point").getAsInt());
    }

    @Test
    public void favouriteStarAddsThenRemoves() throws Exception {
        logIn();
        open("1001");
        View star = video.findViewById(R.id.btn_fav);
        star.performClick();
        // The star's content description reads "Fav" once the server has accepted it.
        waitFor(() -> "Fav".contentEquals(star.getContentDescription()));
        assertEquals("1001", state("favorites").get(0).getAsJsonObject().get("contentSeasonId").getAsString());

        open("1001");
        View again = video.findViewById(R.id.btn_fav);
        // The new screen reads the favourite back from the server before the star is clicked
        // again.
        waitFor(() -> "Fav".contentEquals(again.getContentDescription()));
        again.performClick();
        waitFor(() -> "UnFav".contentEquals(again.getContentDescription()));
        assertEquals(0, state("favorites").size());
    }

    @Test
    public void commentIsPostedOnlyWhenLoggedIn() throws Exception {
        open("1001");
        ExpandableListView list = (ExpandableListView) video.findViewById(R.id.lv_new_Comment);
        // Child 0 of group 0 is the input row holding the text field and the post button.
        View input = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        ((EditText) input.findViewById(R.id.et_comment)).setText("Hello");
        input.findViewById(R.id.btn_comment).performClick();
        assertEquals(activity.getString(R.string.PleaseLogin), message());
        // Posting while logged out sends nothing; the state keeps its one comment.
        assertEquals(1, state("comments").size());

        logIn();
        open("1001");
        ExpandableListView comments = (ExpandableListView) video.findViewById(R.id.lv_new_Comment);
        ExpandableListAdapter adapter = comments.getExpandableListAdapter();
        // The input row plus the one stored comment.
        assertEquals(2, adapter.getChildrenCount(0));
        View edit = adapter.getChildView(0, 0, false, null, comments);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("Nice one");
        edit.findViewById(R.id.btn_comment).performClick();
        waitFor(() -> adapter.getChildrenCount(0) == 3);
        // The new comment comes right after the input row and carries the logged-in user's name.
        View newest = adapter.getChildView(0, 1, false, null, comments);
        assertEquals("Nice one", ((TextView) newest.findViewById(R.id.tv_Comment)).getText().toString());
        assertEquals("Somchai Jaidee", ((TextView) newest.findViewById(R.id.tv_DisplayName)).getText().toString());
    }

    /**
     * After a post, a refetch that finds no comment or fails keeps the list as it was.
     */
    @Test
    public void commentListStaysWhenTheRefetchBringsNoComment() throws Exception {
        logIn();
        open("1002");
        ExpandableListView list = (ExpandableListView) video.findViewById(R.id.lv_new_Comment);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View edit = adapter.getChildView(0, 0, false, null, list);
        edit.findViewById(R.id.btn_comment).performClick();
        // Comment/get has been answered once at open and once after this post, yet the list keeps
        // only the input row.
        waitForReplies("Comment/get", 2);
        assertEquals(1, adapter.getChildrenCount(0));

        server.fail("Comment/get");
        ((EditText) edit.findViewById(R.id.et_comment)).setText("Lovely song");
        edit.findViewById(R.id.btn_comment).performClick();
        waitForReplies("Comment/get", 3);
        // The post reached the server, but the failed refetch leaves the list unchanged.
        assertEquals(2, state("comments").size());
        assertEquals(1, adapter.getChildrenCount(0));
    }

    /**
     * Leaving before the season's or the episode's reply arrives leaves nothing to fill.
     */
    @Test
    public void leavingBeforeTheRepliesArriveIsSafe() throws Exception {
        activity = launch();
        // The server answers nothing while the test holds its lock, so the season comes after.
        synchronized (server) {
            PlaylistActivity.OpenVideoFragment("1001", "0", 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is left while the season reply is still held back by the lock.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The held season reply arrives only after the fragment is gone.
        waitForReplies("Episodelist", 1);

        synchronized (server) {
            PlaylistActivity.OpenVideoFragment("1001", "0", 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The season comes in with the looper standing still; the episode it asks for comes after.
        for (int i = 0; i < 500 && server.answered("Episodelist") < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        synchronized (server) {
            // Idling under the lock applies the season reply, which asks for the episode. The lock
            // keeps that reply back until after the back press.
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitForReplies("Episode/", 1);
        // Once the late episode reply has come, no fragment is shown.
        assertNull(shown(activity));
    }

    @Test
    public void shareSendsThePartsShareUrl() throws Exception {
        open("1001");
        video.findViewById(R.id.ib_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Before any play, share sends the part in the history, 12.
        assertEquals(server.getBaseUrl() + "share/12", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportSendsTheLogAndThanks() throws Exception {
        open("1001");
        video.findViewById(R.id.btn_report).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().startsWith("Content Reported!"));
        // Reporting posts log code 103, and the thank-you alert follows.
        assertEquals("103", state("logs").get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void specialVoteAppearsAfterItsDelayAndShowsTheTallies() throws Exception {
        logIn();
        // Left before its delay, the popup never comes.
        open("1001");
        video.findViewById(R.id.playButton).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // The latest popup may be another one, but it is not the vote's list.
        assertFalse(popup(activity).getContentView() instanceof ListView);

        open("1001");
        video.findViewById(R.id.playButton).performClick();
        // The vote's default delay falls between 4900 and 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(popup(activity).getContentView() instanceof ListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView choices = (ListView) popup(activity).getContentView();
        assertEquals(2, choices.getCount());
        // Clicking position 1 sends choiceId "2".
        choices.performItemClick(null, 1, choices.getItemIdAtPosition(1));
        waitFor(() -> !popup(activity).isShowing());
        assertEquals("2", state("votes").get(0).getAsJsonObject().get("choiceId").getAsString());
        // The tallies alert lists each choice with its count.
        assertEquals("Mali : 0\nChai : 0\n", message());
    }

    /**
     * Condition "1": the percentage of the part's minutes, with its seconds added whole; condition
     * "2": an H:MM:SS time.
     */
    @Test
    public void specialVoteDelayFollowsItsCondition() throws Exception {
        // For condition "2", 1:01:30 gives 3600000 + 60000 + 30000 = 3690000 ms. For condition
        // "1", 50 gives 330000 ms, five and a half minutes.
        String[][] cases = {{"1", "50", "330000"}, {"2", "1:01:30", "3690000"}};
        for (String[] condition : cases) {
            // The first vote of the first episode is rewritten before each open, so the server
            // serves the new condition.
            JsonObject vote = state("episodes").get(0).getAsJsonObject().getAsJsonArray("votes").get(0).getAsJsonObject();
            vote.addProperty("activeCond", condition[0]);
            vote.addProperty("valueCond", condition[1]);
            open("1001");
            video.findViewById(R.id.playButton).performClick();
            long delay = Long.parseLong(condition[2]);
            // The popup is checked 100 ms before the expected delay and 100 ms after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
            assertFalse(popup(activity).getContentView() instanceof ListView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(popup(activity).getContentView() instanceof ListView);
        }
    }

    @Test
    public void landscapeHidesTheDetails() throws Exception {
        open("1001");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is handed the landscape configuration directly, with no actual rotation.
        activity.onConfigurationChanged(landscape);
        assertEquals(View.GONE, video.findViewById(R.id.detail_layout).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
