package norretix.otv.customviews;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * Plays one ad and then its content through the ad SDK: play requests the ad at the ads URL, the
 * SDK pauses the content for it and resumes the content when it ends or fails. Without an ads URL,
 * play starts the content at once.
 */
public class VideoPlayerController {

    private final VideoPlayerView mVideoPlayer;
    private final VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private final ImaSdkFactory mSdkFactory;
    private final AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private String mAdsUrl;
    private boolean mIsAdDisplayed;
    private boolean mIsStarted;

    public VideoPlayerController(Activity activity, VideoPlayerView videoPlayer, ViewGroup adUiContainer) {
        mVideoPlayer = videoPlayer;
        mVideoPlayerWithAdPlayback = new VideoPlayerWithAdPlayback(videoPlayer, adUiContainer);
        mVideoPlayerWithAdPlayback.init();

        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(activity);
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                Log.w("OTV", "Ad error: " + event.getMessage());
                resumeContent();
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                mAdsManager = event.getAdsManager();
                mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        switch (adEvent.getType()) {
                            case LOADED:
                                mAdsManager.start();
                                break;
                            case CONTENT_PAUSE_REQUESTED:
                                mIsAdDisplayed = true;
                                mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
                                break;
                            case CONTENT_RESUME_REQUESTED:
                                resumeContent();
                                break;
                            case ALL_ADS_COMPLETED:
                                mAdsManager.destroy();
                                mAdsManager = null;
                                break;
                        }
                    }
                });
                mAdsManager.init();
            }
        });
    }

    private void resumeContent() {
        mIsAdDisplayed = false;
        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
    }

    public void play() {
        mIsStarted = true;
        if (mAdsUrl == null || mAdsUrl.isEmpty()) {
            resumeContent();
            return;
        }
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(mAdsUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        mAdsLoader.requestAds(request);
    }

    public void pause() {
        if (mIsAdDisplayed && mAdsManager != null) {
            mAdsManager.pause();
        } else {
            mVideoPlayerWithAdPlayback.savePosition();
            mVideoPlayer.pause();
        }
    }

    /**
     * Goes on with what pause stopped; before the first play there is nothing to go on with.
     */
    public void resume() {
        if (!mIsStarted) {
            return;
        }
        if (mIsAdDisplayed && mAdsManager != null) {
            mAdsManager.resume();
        } else {
            mVideoPlayerWithAdPlayback.restorePosition();
            mVideoPlayer.play();
        }
    }

    /**
     * True from the moment the SDK pauses the content for an ad until it asks to resume it.
     */
    public boolean GetAdDisplay() {
        return mIsAdDisplayed;
    }

    public void SetIsContentComplete(boolean isContentComplete) {
        mVideoPlayerWithAdPlayback.SetIsContentComplete(isContentComplete);
    }

    public void setAdsUrl(String adsUrl) {
        mAdsUrl = adsUrl;
    }

    /**
     * A new content video starts from its beginning: the player is stopped first, so the position
     * saved before its ad is not the end of the video before it.
     */
    public void setContentVideo(String contentVideoUrl) {
        mVideoPlayer.stopPlayback();
        mVideoPlayerWithAdPlayback.setContentVideoPath(contentVideoUrl);
    }
}
