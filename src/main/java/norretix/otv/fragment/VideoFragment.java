/*
 * Plays one part of an episode and shows its details, comments, related lists and user actions.
 * After the view is made, onActivityCreated finds the views, builds the player controller and
 * starts GetEpList, which fetches the season's episode list on a worker thread. Its onPostExecute
 * stores the list, picks the episode and calls GetEp, whose reply stores ResultEp and feeds the
 * controller, the WebView, the category rows, comments, history and share. The episode's part
 * items are read in pairs, so PartId points at a content part and PartId - 1 at the ad before it,
 * and the completion callback steps PartId by two. Rating, favorite, point and history calls are
 * made only when the stored UserId is non-zero, and the special vote popup is scheduled from the
 * play button once SetSpecial has run.
 */
package norretix.otv.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.adapter.CommentAdapter;
import norretix.otv.adapter.ContentVideoAdapter;
import norretix.otv.adapter.VoteAdapter;
import norretix.otv.api.OtvService;
import norretix.otv.application.MainApplication;
import norretix.otv.customviews.VideoPlayer;
import norretix.otv.customviews.VideoPlayerController;
import norretix.otv.customviews.VideoPlayerView;
import norretix.otv.model.ItemContent;
import norretix.otv.model.ItemEpisode;
import norretix.otv.model.ItemPartItem;
import norretix.otv.model.ItemResult;
import norretix.otv.model.ItemSubContent;
import norretix.otv.model.ItemVote;
import norretix.otv.model.ResultEpisode;
import norretix.otv.model.ResultEpisodeList;
import norretix.otv.model.ResultLogin;
import norretix.otv.model.ResultVideo;
import norretix.otv.utils.Helper;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment {

    /**
     * Keys under which newInstance stores the season id, episode id and part index in the
     * arguments Bundle that onCreate reads back.
     */
    private static final String IDContent = "content_season_id";
    private static final String IDEp = "episodeId";
    private static final String IDPart = "partId";
    private static final String AUTOPlay = "autoPlay";
    /**
     * This fragment's own WebView, assigned by SetVideoPlayer and destroyed in onDestroyView.
     */
    private WebView mWebViewPlayer;
    /**
     * Created in onCreateView and executed in onActivityCreated. An AsyncTask can run only once,
     * so each new view gets a new task. Being static, the field is shared by every instance and
     * holds the task of whichever fragment made its view last.
     */
    public static AsyncTask<Void, Void, ResultEpisodeList> TaskEp;
    /**
     * Read from the "Account" preferences in onCreate. It is 0 when no id is stored, and the
     * point, rating, favorite and history calls check for 0 before sending anything.
     */
    private int UserId;
    private String ContentSeasonId;
    /**
     * May arrive as "0", in which case onPostExecute replaces it with the first episode of the
     * fetched list before GetEp uses it.
     */
    private String EpisodeId;
    /**
     * Index into the episode's part items of the content part being played. The ad for it is read
     * at PartId - 1, and onCompleted advances it by two.
     */
    private int PartId;
    /**
     * These views are all assigned in SetVideoPlayer, which must run before anything reads them.
     */
    private VideoPlayerView mVideoPlayer;
    private VideoPlayerController mVideoPlayerController;
    private ViewGroup mAdUIContainer;
    private ImageButton mPlayButton;
    private ProgressBar mProcess;
    /**
     * List height saved when a comment group expands, and restored when a group collapses.
     */
    private int mainHeight;
    /**
     * Delay in milliseconds between pressing play and showing the special vote popup, computed by
     * SetSpecial.
     */
    private int total;
    /**
     * Set by SetSpecial when the episode's first vote belongs to the current part. The play button
     * then schedules the vote popup.
     */
    private boolean IsSp = false;
    /**
     * Holds the pending special vote popup, which onDestroyView removes.
     */
    private Handler handler;
    private LinearLayout detailContent;
    private TextView Tv_Rating;
    private CommentAdapter expCommentAdapter;
    private ExpandableListView expComment;
    /**
     * The ad container's height as declared by the layout, kept so portrait orientation can
     * restore it after landscape enlarged it.
     */
    private int HeightVideo;
    /**
     * Retrofit call for the episode list, made and executed synchronously inside GetEpList's
     * background work.
     */
    private Call<ResultEpisodeList> EpService;
    /**
     * Episode detail stored by GetEp's reply. It is null until that reply arrives, and the play,
     * vote and completion handlers read it afterwards.
     */
    private ResultEpisode ResultEp;
    private View rootView;
    /**
     * Inflater used for both popups and for the category rows added to detailContent.
     */
    private LayoutInflater vi;
    /**
     * The most recently opened popup, either the rating popup or the special vote popup. Its own
     * buttons or reply callbacks dismiss it, and onDestroyView dismisses it too.
     */
    private PopupWindow popupWindow;
    /**
     * Set in onPostExecute before GetEp is called, because GetListContent reads it when GetEp's
     * reply arrives.
     */
    private ResultEpisodeList ResultEpList;
    private ImageView Im_Cover;

    // newInstance constructor for creating fragment with arguments
    public static VideoFragment newInstance(String ContentSeasonId, String EpisodeId, Integer PartId) {
        // PartId must not be null, since putInt takes an int and unboxing a null Integer throws
        // NullPointerException.
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(IDContent, ContentSeasonId);
        args.putString(IDEp, EpisodeId);
        args.putInt(IDPart, PartId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "Account" preferences hold the signed-in user's id. UserId stays 0 when there are no
        // arguments or no id is stored.
        final SharedPreferences sp = getActivity().getSharedPreferences("Account", Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ContentSeasonId = getArguments().getString(IDContent);
            EpisodeId = getArguments().getString(IDEp);
            // getInt returns 0 when the key is missing.
            PartId = getArguments().getInt(IDPart);
            UserId = sp.getInt("UserId", 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {// Defines the xml file for the fragment

        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Lets the screen follow the device sensor while this view exists. onDestroyView locks it
        // back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        vi = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A fresh task per view, because an AsyncTask instance cannot be executed twice.
        TaskEp = new GetEpList();
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Get ContentSeason New
        TaskEp.execute();
        // Must come before the controller is built and the listeners are set, since both use the
        // views this call assigns.
        SetVideoPlayer();
        SetReportClip();
        SetFavorite();
        Helper.applyFont(getActivity().getBaseContext(), rootView);


        // Show a video player w/ associated metadata.
        mVideoPlayerController = new VideoPlayerController(getActivity(), mVideoPlayer, mAdUIContainer);
        // Play starts the controller, swaps the cover and button for the progress bar, and
        // optionally awards a point and schedules the special vote popup.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoPlayerController.play();
                Im_Cover.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                mProcess.setVisibility(View.VISIBLE);
                //AddPoint
                if (UserId != 0) {
                    // Both callbacks are empty, so the point award is fire-and-forget: neither
                    // success nor failure is reported to the user.
                    OtvService.getInstance().service.AddPoint(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), EpisodeId, "video_view", 1).enqueue(new Callback<ResultLogin>() {
                        @Override
                        public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                        }

                        @Override
                        public void onFailure(Call<ResultLogin> call, Throwable t) {

                        }
                    });
                }
                //Check SP
                if (IsSp) {
                    // The handler uses the main thread's looper because clicks arrive on that
                    // thread. The popup runnable fires total milliseconds after play is pressed,
                    // unless onDestroyView removes it first.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View popupView = vi.inflate(R.layout.votesp_popup, null);
                            popupWindow = new PopupWindow(
                                    popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                            ListView lvChoice = (ListView) popupView.findViewById(R.id.lv_Choice);
                            // The choices listed are those of the episode's first vote, as already
                            // checked in GetEp against the current part.
                            VoteAdapter adp = new VoteAdapter(getContext(), ResultEp.getVotes().get(0).getChoices());
                            lvChoice.setAdapter(adp);
                            lvChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    // For a ListView, id is the adapter's item id for the clicked
                                    // row, and that id is what AddVote sends as the chosen option.
                                    OtvService.getInstance().service.AddVote(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), String.valueOf(id)).enqueue(new Callback<ResultLogin>() {
                                        @Override
                                        public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                                            // The popup closes before the attachment check, so it
                                            // also closes when the fragment is gone.
                                            popupWindow.dismiss();
                                            if (!isAdded()) {
                                                return;
                                            }
                                            StringBuilder sbf = new StringBuilder();
                                            // The tally shown comes from ResultEp as loaded with
                                            // the episode, not from this reply. For example,
                                            // results A with 3 and B with 5 produce the lines "A :
                                            // 3" and "B : 5".
                                            for (ItemResult s : ResultEp.getVotes().get(0).getResult()) {
                                                sbf.append(s.getChoiceText()).append(" : ").append(s.getChoiceCount());
                                                sbf.append(System
                                                        .getProperty("line.separator"));
                                            }
                                            Helper.showAlert(getActivity(), "Vote", sbf.toString(), true, false, null, null);
                                        }

                                        @Override
                                        public void onFailure(Call<ResultLogin> call, Throwable t) {
                                            // On failure the popup just closes, and no message is
                                            // shown.
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            });
                            Helper.applyFont(getContext(), popupView);
                            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                            // Shown full size at the top-left of this fragment's view, with the
                            // input-method animation.
                            popupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    }, total);
                }
            }
        });
        // Only onCompleted does any work. It moves playback to the next content and ad pair once
        // content has finished.
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onCompleted() {
                // Perform queue processing to play the next video.
                if (!mVideoPlayerController.GetAdDisplay()) {//Check if ad Playing
                    // Parts alternate ad then content, so the next content item is two further on
                    // and its ad sits just before it. Example with four parts: PartId 1 plays ad 0
                    // then content 1; the next PartId 3 plays ad 2 then content 3; a next PartId
                    // of 5 is past size 4, so the sequence ends and PartId stays on the last part.
                    if (PartId + 2 >= ResultEp.getEpisodeDetail().getPartItems().size()) {
                        // PartId is not changed here, so share and history keep pointing at the
                        // last content part.
                        mVideoPlayerController.SetIsContentComplete(true);
                    } else {
                        PartId = PartId + 2;
                        // Parts whose media code is "1002" are loaded into the WebView as HTML,
                        // while any other code is handed to the controller as a stream URL.
                        if (ResultEp.getEpisodeDetail().getPartItems().get(PartId).getMediaCode().equals("1002")) {
                            // Html.fromHtml turns an entity-escaped value such as "&lt;iframe
                            // src=x&gt;" into the markup "<iframe src=x>". A value that is already
                            // markup loses its tags and becomes empty, so the raw value is used
                            // instead.
                            String UrlIFrame = Html.fromHtml(ResultEp.getEpisodeDetail().getPartItems().get(PartId).getStreamUrl()).toString();
                            if (UrlIFrame.equals("")) {
                                UrlIFrame = ResultEp.getEpisodeDetail().getPartItems().get(PartId).getStreamUrl();
                            }
                            // The WebView keeps the settings applied in GetEp when the first part
                            // was of this type.
                            mWebViewPlayer.loadData(UrlIFrame, "text/html", "UTF-8");
                            // With no content video, the WebView takes the player's place after
                            // the ad, as for a first part of this type.
                            mVideoPlayerController.setContentVideo(null);
                        } else {
                            mVideoPlayerController.setContentVideo(ResultEp.getEpisodeDetail().getPartItems().get(PartId).getStreamUrl());
                        }
                        // The ad URL is set after the content, from the part just before the new
                        // PartId, and playback then starts again.
                        mVideoPlayerController.setAdsUrl(ResultEp.getEpisodeDetail().getPartItems().get(PartId - 1).getStreamUrl());
                        mVideoPlayerController.play();
                        mProcess.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An ad finished rather than content, so PartId stays where it is.
                    mVideoPlayerController.SetIsContentComplete(false);
                }

            }

            @Override
            public void onError() {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public void onResume() {
        // The controller only exists once onActivityCreated has run, hence the null check.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Same null guard as onResume, for a pause before the controller has been built.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Puts the screen back to portrait, undoing onCreateView, and calls show on what
        // PlaylistActivity.getAb() returns.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlaylistActivity.getAb().show();
        // Destroys this fragment's WebView; no further calls may be made on it after this.
        mWebViewPlayer.destroy();
        // Removes the pending vote popup runnable so it cannot run against a destroyed view. The
        // field is null if play was never pressed while IsSp was set.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Closes whichever popup was opened last, so none stays on screen after the view is gone.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only while the view and the fields set by SetVideoPlayer exist.
        orientVideoDescriptionFragment(newConfig.orientation);
    }

    /**
     * In landscape the details are hidden and the player container takes the full display height.
     * In portrait both are restored. For a display reported as 1920 by 1080 in landscape, size.y
     * is 1080, so the container becomes 1080 pixels tall.
     */
    private void orientVideoDescriptionFragment(int orientation) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        ViewGroup.LayoutParams params = mAdUIContainer.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            detailContent.setVisibility(View.GONE);
            params.height = size.y;
        } else {
            detailContent.setVisibility(View.VISIBLE);
            params.height = HeightVideo;
        }
        // The params were changed in place, and setting them again makes the container lay itself
        // out with the new height.
        mAdUIContainer.setLayoutParams(params);
    }

    private void SetVideoPlayer() {
        // Find the views we'll need for later.
        mVideoPlayer = (VideoPlayerView) rootView.findViewById(R.id.VideoPlayer);
        mWebViewPlayer = (WebView) rootView.findViewById(R.id.WebViewPlayer);
        mAdUIContainer = (ViewGroup) rootView.findViewById(R.id.videoPlayerWithAdPlayback);

        mProcess = (ProgressBar) rootView.findViewById(R.id.progressBar);
        ViewGroup.LayoutParams params = mAdUIContainer.getLayoutParams();
        // The declared height may be a pixel size or a constant such as MATCH_PARENT. Either way,
        // it is the value portrait restores.
        HeightVideo = params.height;
        mPlayButton = (ImageButton) rootView.findViewById(R.id.playButton);
        detailContent = (LinearLayout) rootView.findViewById(R.id.detail_layout);
        Im_Cover = (ImageView) rootView.findViewById(R.id.iv_Cover);
    }

    /**
     * The report sends only the fixed codes shown, with no episode or user id, and thanks the user
     * once the server replies. A failure shows nothing.
     */
    private void SetReportClip() {
        TextView btnReport = (TextView) rootView.findViewById(R.id.btn_report);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtvService.getInstance().service.AddLog(
                        getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), "103", "Error").enqueue(new Callback<ResultLogin>() {
                    @Override
                    public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                        // Checked before getActivity and getString, which need the fragment to be
                        // attached.
                        if (!isAdded()) {
                            return;
                        }
                        Helper.showAlert(getActivity(), getString(R.string.Alert), "Content Reported!, Thank you for your help", true, false, null, null);
                    }

                    @Override
                    public void onFailure(Call<ResultLogin> call, Throwable t) {
                    }
                });
            }
        });
    }

    /**
     * Shows the season's rating from the episode list and opens a five-button popup. The pressed
     * button's text is both the rating sent and the new value shown. For example, pressing a
     * button labeled "4" sends "4" and then shows the rating label followed by "4".
     */
    private void SetRating(final ResultEpisodeList resultEpisodeList) {
        ImageButton btnVote = (ImageButton) rootView.findViewById(R.id.BtnVote);
        Tv_Rating = (TextView) rootView.findViewById(R.id.tv_rating);

        // The leading space and spacing are kept identical to the text set after a successful
        // vote.
        String rating = " " + getString(R.string.Rating) + " " + resultEpisodeList.getRating().toString();
        Tv_Rating.setText(rating);
        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Onclick event
                if (UserId != 0) {
                    View popupView = vi.inflate(R.layout.vote_popup, null);
                    popupWindow = new PopupWindow(
                            popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    Button btnVote1 = (Button) popupView.findViewById(R.id.btnVote1);
                    Button btnVote2 = (Button) popupView.findViewById(R.id.btnVote2);
                    Button btnVote3 = (Button) popupView.findViewById(R.id.btnVote3);
                    Button btnVote4 = (Button) popupView.findViewById(R.id.btnVote4);
                    Button btnVote5 = (Button) popupView.findViewById(R.id.btnVote5);
                    TextView btnCancel = (TextView) popupView.findViewById(R.id.btnCancel);

                    View.OnClickListener onClose = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    };

                    btnCancel.setOnClickListener(onClose);
                    View.OnClickListener onclick = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The popup closes first. The point award and the rating are then two
                            // independent calls whose replies may arrive in either order.
                            popupWindow.dismiss();
                            //AddPoint
                            OtvService.getInstance().service.AddPoint(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), resultEpisodeList.getEpisodeList().get(0).getEpisodeId(), "rate_content", 1).enqueue(new Callback<ResultLogin>() {
                                @Override
                                public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                                }

                                @Override
                                public void onFailure(Call<ResultLogin> call, Throwable t) {

                                }
                            });
                            OtvService.getInstance().service.AddRating(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), resultEpisodeList.getEpisodeList().get(0).getEpisodeId(), ((Button) v).getText().toString()).enqueue(new Callback<ResultLogin>() {
                                @Override
                                public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                                    // Checked before getActivity and getString, since the reply
                                    // can arrive after the fragment has left.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Helper.showAlert(getActivity(), "Voted:", ((Button) v).getText().toString(), true, false, null, null);
                                    String rating = " " + getString(R.string.Rating) + " " + ((Button) v).getText().toString();
                                    Tv_Rating.setText(rating);
                                }

                                @Override
                                public void onFailure(Call<ResultLogin> call, Throwable t) {

                                }
                            });
                        }
                    };

                    // All five buttons share one listener, which reads the rating from the
                    // button's own text.
                    btnVote1.setOnClickListener(onclick);
                    btnVote2.setOnClickListener(onclick);
                    btnVote3.setOnClickListener(onclick);
                    btnVote4.setOnClickListener(onclick);
                    btnVote5.setOnClickListener(onclick);

                    Helper.applyFont(getContext(), popupView);
                    popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                    // Anchored to the clicked view's root view, full size at the top-left.
                    popupWindow.showAtLocation(v.getRootView(), Gravity.NO_GRAVITY, 0, 0);
                } else {
                    Helper.showAlert(getActivity(), getString(R.string.Alert), getString(R.string.PleaseLogin), true, false, null, null);
                }
            }
        });
    }

    /**
     * Fetches the user's favorites to pick the starting icon, then toggles on click. The click
     * branch compares the content description with the literal "Fav". The description and icon
     * change only after the server confirms the add or delete.
     */
    private void SetFavorite() {
        final ImageButton Bt_Fav = (ImageButton) rootView.findViewById(R.id.btn_fav);
        if (UserId != 0) {
            OtvService.getInstance().service.GetFavorite(getString(R.string.app_id), String.valueOf(UserId)).enqueue(new Callback<ItemContent>() {
                @Override
                public void onResponse(Call<ItemContent> call, Response<ItemContent> response) {
                    // An error status has no body, and a fragment that was left has no strings.
                    if (response.body() == null || !isAdded()) {
                        return;
                    }
                    // Every favorite whose season id matches sets the filled star. With no match,
                    // the layout's default icon stays.
                    for (ItemSubContent item : response.body().getContents()) {
                        if (item.getContentSeasonId().equals(ContentSeasonId)) {
                            Bt_Fav.setContentDescription(getString(R.string.fav));
                            Bt_Fav.setImageResource(R.drawable.ic_star_white_24dp);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ItemContent> call, Throwable t) {
                }
            });
        }
        Bt_Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (UserId != 0) {
                    // The literal "Fav" and "UnFav" are the values the success callbacks below
                    // write.
                    if (v.getContentDescription().equals("Fav")) {
                        OtvService.getInstance().service.DeleteFav(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), ContentSeasonId).enqueue(new Callback<ResultLogin>() {
                            @Override
                            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                                if (!isAdded()) {
                                    return;
                                }
                                v.setContentDescription("UnFav");
                                ((ImageButton) v).setImageResource(R.drawable.ic_star_border_white_24dp);
                                Helper.showAlert(getActivity(), getString(R.string.Alert), "Remove Favorite Added!", true, false, null, null);
                            }

                            @Override
                            public void onFailure(Call<ResultLogin> call, Throwable t) {
                            }
                        });
                    } else {
                        OtvService.getInstance().service.AddFavorite(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), ContentSeasonId).enqueue(new Callback<ResultLogin>() {
                            @Override
                            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                                if (!isAdded()) {
                                    return;
                                }
                                v.setContentDescription("Fav");
                                ((ImageButton) v).setImageResource(R.drawable.ic_star_white_24dp);
                                Helper.showAlert(getActivity(), getString(R.string.Alert), "Add to Favourite List!", true, false, null, null);
                            }

                            @Override
                            public void onFailure(Call<ResultLogin> call, Throwable t) {
                            }
                        });
                    }

                } else {
                    Helper.showAlert(getActivity(), getString(R.string.Alert), getString(R.string.PleaseLogin), true, false, null, null);
                }
            }
        });
    }

    /**
     * On expand, the list's height grows by the measured height of every child of the opened
     * group, so all of them fit. On collapse, the height saved at expand is restored. For example,
     * a 300 pixel list whose group has children of 120 and 80 pixels grows to 500.
     */
    private void SetComment() {
        expComment = (ExpandableListView) rootView.findViewById(R.id.lv_new_Comment);
        expComment.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                mainHeight = expComment.getMeasuredHeight();

                int height = mainHeight;
                // Children are measured at exactly the list's width, with no height limit, so each
                // reports its natural height.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(expComment.getWidth(), View.MeasureSpec.EXACTLY);
                for (int j = 0; j < expCommentAdapter.getChildrenCount(groupPosition); j++) {
                    // Passing null as the recycled view makes the adapter build a fresh child used
                    // only for measuring.
                    View listItem = expCommentAdapter.getChildView(groupPosition, j, false, null, expComment);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    height += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = expComment.getLayoutParams();
                params.height = height;
            }
        });

        expComment.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                ViewGroup.LayoutParams params = expComment.getLayoutParams();
                params.height = mainHeight;
            }
        });
    }

    private void GetComment() {
        // Reached from GetEp's reply, which Retrofit delivers on the main thread after
        // onPostExecute has already run SetComment, so expComment is assigned by then.
        OtvService.getInstance().service.GetComment(getString(R.string.app_id), EpisodeId, 0).enqueue(new Callback<ResultVideo>() {
            @Override
            public void onResponse(Call<ResultVideo> call, Response<ResultVideo> response) {
                // If the fragment was left or the reply has no body, the previously built adapter,
                // possibly null, is set again.
                if (isAdded() && response.body() != null) {
                    expCommentAdapter = new CommentAdapter(getActivity().getBaseContext(), response.body(), EpisodeId, String.valueOf(UserId));
                }
                // If no adapter was ever built, null is set and the list shows nothing.
                expComment.setAdapter(expCommentAdapter);
            }

            @Override
            public void onFailure(Call<ResultVideo> call, Throwable t) {
            }
        });
    }

    /**
     * Records the content part at PartId as watched, and also writes its id to the verbose log.
     */
    private void AddHistory(ResultEpisode resultEpisode) {
        if (UserId != 0) {
            Log.v("OTV", resultEpisode.getEpisodeDetail().getPartItems().get(PartId).getId());
            OtvService.getInstance().service.AddHistory(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), resultEpisode.getEpisodeDetail().getPartItems().get(PartId).getId()).enqueue(new Callback<ResultLogin>() {
                @Override
                public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                }

                @Override
                public void onFailure(Call<ResultLogin> call, Throwable t) {
                }
            });
        }
    }

    private void GetEp() {
        // The progress indicator is hidden on both the reply and the failure paths.
        Helper.showProcess(getActivity());
        // EpisodeId here is the value onPostExecute may have just replaced.
        OtvService.getInstance().service.GetEpisode(
                getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), getString(R.string.version_id), EpisodeId).enqueue(new Callback<ResultEpisode>() {
            @Override
            public void onResponse(Call<ResultEpisode> call, Response<ResultEpisode> response) {
                Helper.HideProcess();
                // An error status has no body, so there is no episode to show.
                if (response.body() == null) {
                    return;
                }
                Log.d("OtvDebug", response.body().toString());
                // Stored before the check that the fragment is still shown, because SetSpecial,
                // GetListContent and the play and completion handlers read ResultEp.
                ResultEp = response.body();
                if (isAdded()) {
                    // GetComment needs expComment, which SetComment has assigned by the time this
                    // reply runs.
                    GetComment();
                    AddHistory(response.body());
                    SetShare(response.body());
                    final ExpandableTextView Tv_Detail = (ExpandableTextView) rootView.findViewById(R.id.expand_text_view);
                    // Only the ad is set here. The content is set below, or the WebView is used
                    // for "1002" parts.
                    mVideoPlayerController.setAdsUrl(response.body().getEpisodeDetail().getPartItems().get(PartId - 1).getStreamUrl());
                    Glide.with(getActivity().getBaseContext()).load(response.body().getEpisodeDetail().getPartItems().get(PartId).getCover()).into(Im_Cover);
                    Tv_Detail.setText(response.body().getEpisodeDetail().getDetail());
                    //show category
                    GetListContent(getString(R.string.Cut), 3);
                    GetListContent(getString(R.string.Episode), 4);
                    GetListContent(getString(R.string.Related), 5);
                    if (response.body().getEpisodeDetail().getPartItems().get(PartId).getMediaCode().equals("1002")) {
                        String UrlIFrame = Html.fromHtml(response.body().getEpisodeDetail().getPartItems().get(PartId).getStreamUrl()).toString();
                        if (UrlIFrame.equals("")) {
                            UrlIFrame = response.body().getEpisodeDetail().getPartItems().get(PartId).getStreamUrl();
                        }
                        // JavaScript, a wide viewport with overview mode, a 110 percent start
                        // scale and hidden scroll bars are set before loadData, so the first page
                        // load uses them.
                        mWebViewPlayer.setInitialScale(110);
                        mWebViewPlayer.getSettings().setLoadWithOverviewMode(true);
                        mWebViewPlayer.getSettings().setUseWideViewPort(true);
                        mWebViewPlayer.getSettings().setJavaScriptEnabled(true);
                        mWebViewPlayer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        mWebViewPlayer.setHorizontalScrollBarEnabled(false);
                        mWebViewPlayer.setVerticalScrollBarEnabled(false);
                        mWebViewPlayer.loadData(UrlIFrame, "text/html", "UTF-8");
                    } else {
                        // INVISIBLE hides the WebView but keeps its space in the layout.
                        mWebViewPlayer.setVisibility(View.INVISIBLE);
                        mVideoPlayerController.setContentVideo(response.body().getEpisodeDetail().getPartItems().get(PartId).getStreamUrl());
                    }
                    // The special vote applies only when the episode has votes and the first vote
                    // is tied to the content file of the current part.
                    if (response.body().getVotes().size() > 0) {
                        if (response.body().getEpisodeDetail().getPartItems().get(PartId).getId().equals(response.body().getVotes().get(0).getContentFileId())) {
                            SetSpecial();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultEpisode> call, Throwable t) {
                Helper.HideProcess();
            }
        });
    }

    /**
     * Converts the first vote's condition into a delay. Condition "1" treats the value as a
     * percentage applied to the part's minutes, then adds its seconds in full: duration "10:30"
     * with value "50" gives 50 × 600000 / 100 + 30000 = 330000 ms. Condition "2" reads an absolute
     * "hh:mm:ss" time, so "00:01:30" gives 90000 ms. Any other condition leaves total unchanged,
     * which is 0 on first use, so the popup shows right after play.
     */
    private void SetSpecial() {
        IsSp = true;
        String[] MinSec;
        switch (ResultEp.getVotes().get(0).getActiveCond()) {
            case "1":
                String[] DurationCode = ResultEp.getEpisodeDetail().getPartItems().get(PartId).getDuration().split(":");
                int Second = (Integer.valueOf(DurationCode[1])) * 1000;
                int Minute = (Integer.valueOf(DurationCode[0])) * 1000 * 60;
                total = ((Integer.valueOf(ResultEp.getVotes().get(0).getValueCond())) * Minute) / 100 + Second;
                break;
            case "2":
                MinSec = ResultEp.getVotes().get(0).getValueCond().split(":");
                total = (Integer.valueOf(MinSec[2])) * 1000 + (Integer.valueOf(MinSec[1])) * 1000 * 60
                        + (Integer.valueOf(MinSec[0])) * 1000 * 60 * 60;
                break;
        }
    }

    /**
     * Builds one titled horizontal row. Type 3 lists the season's cuts from ResultEp, type 4 its
     * episodes and type 5 related items from ResultEpList, and any other type leaves item null.
     * Tapping an entry asks PlaylistActivity to open another VideoFragment for it.
     */
    private void GetListContent(String Name, int typeVideo) {
        ItemEpisode item = null;
        switch (typeVideo) {
            case 3:
                item = ResultEp.GetCut(ContentSeasonId);
                break;
            case 4:
                item = ResultEpList.GetEpisode(ContentSeasonId);
                break;
            case 5:
                item = ResultEpList.GetRelated();
                break;
        }
        View view = vi.inflate(R.layout.item_category, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_Cover);
        ImageButton btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
        tv_title.setText(Name);
        // The row's menu button is hidden but still takes up its space.
        btn_menu.setVisibility(View.INVISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ContentVideoAdapter mAdapter = new ContentVideoAdapter(getContext()
                , item, new ContentVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemPartItem item, int position) {
                PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(), item.getEpisodeId(), item.getPartId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        detailContent.addView(view, typeVideo);
        // The font is applied to the whole of detailContent again, which covers the row just
        // added.
        Helper.applyFont(getContext(), detailContent);
    }

    /**
     * PartId is read when share is clicked, not when the listener is set, so after onCompleted
     * advances it, the share URL is that of the part playing now.
     */
    private void SetShare(final ResultEpisode body) {
        ImageButton ib_share = (ImageButton) rootView.findViewById(R.id.ib_share);
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet opens for every user, but only a signed-in user earns the share
                // point.
                if (UserId != 0) {
                    //AddPoint
                    OtvService.getInstance().service.AddPoint(getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(UserId), EpisodeId, "video_share", 1).enqueue(new Callback<ResultLogin>() {
                        @Override
                        public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                        }

                        @Override
                        public void onFailure(Call<ResultLogin> call, Throwable t) {

                        }
                    });
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, body.getEpisodeDetail().getPartItems().get(PartId).getShareUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the episode-list request synchronously on a background thread, then continues the
     * loading chain on the main thread.
     */
    private class GetEpList extends AsyncTask<Void, Void, ResultEpisodeList> {
        @Override
        protected ResultEpisodeList doInBackground(Void... params) {
            ResultEpisodeList mResponse = null;
            try {
                EpService = OtvService.getInstance().service
                        .GetEpisodeList(
                                getString(R.string.dev_id),
                                getString(R.string.secret_key),
                                getString(R.string.app_id),
                                getString(R.string.version_id), ContentSeasonId);
                // execute blocks this worker thread until the reply arrives. body() is null for an
                // error status, and the task then returns null.
                mResponse = EpService.execute().body();
            } catch (IOException | IllegalStateException ignored) {
                // A fragment closed before the task ran has no strings; the result stays null.
            }
            return mResponse;
        }

        @Override
        protected void onPostExecute(ResultEpisodeList resultEpisodeList) {
            super.onPostExecute(resultEpisodeList);
            // A fragment that was closed meanwhile has no activity to fill.
            if (resultEpisodeList != null && isAdded()) {
                // The screen view is reported under the season's English name before the episode
                // list is checked.
                Tracker t = ((MainApplication) getActivity().getApplication()).getTracker(
                        MainApplication.TrackerName.APP_TRACKER);
                t.setScreenName(resultEpisodeList.getNameEn());
                t.send(new HitBuilders.ScreenViewBuilder().build());
                // With an empty episode list, nothing further is loaded.
                if (resultEpisodeList.getEpisodeList().size() != 0) {
                    // "0" asks for the first episode of the season.
                    if (EpisodeId.equals("0")) {
                        EpisodeId = resultEpisodeList.getEpisodeList().get(0).getEpisodeId();
                    }
                    // Stored before GetEp, because GetListContent reads it when GetEp's reply
                    // arrives.
                    ResultEpList = resultEpisodeList;
                    GetEp();
                    // Rating and the comment list handlers are set up now, while GetEp's reply is
                    // still pending.
                    SetRating(resultEpisodeList);
                    SetComment();
                    Tracker tracker = ((MainApplication) getActivity().getApplication()).getTracker(
                            MainApplication.TrackerName.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Detail Videos")
                            .setAction("OTV")
                            .setLabel("ดูวีดีโอ:" + ResultEpList.getNameTh())
                            .setValue(1)
                            .build());
                    Helper.HideProcess();
                }
            }
        }
    }

}
