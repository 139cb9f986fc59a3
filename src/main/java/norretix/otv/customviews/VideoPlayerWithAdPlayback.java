package norretix.otv.customviews;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import norretix.otv.R;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * One VideoPlayer plays both the ads and the content, and mIsAdDisplayed decides whether player
 * events go to the ad SDK callbacks.
 */
public class VideoPlayerWithAdPlayback {
	private boolean mIsContentComplete;

	// Whether an ad is currently being played.
    private boolean mIsAdDisplayed;
    
    // Container with references to video player and ad UI ViewGroup.
    private ViewGroup mAdUiContainer;

    // WebView shown when there is no content URL.
    private final WebView mWebViewPlayer;
    
    // VideoAdPlayer interface implementation for the SDK to send ad play/pause type events.
    private VideoAdPlayer mVideoAdPlayer;
    
    // ContentProgressProvider interface implementation for the SDK to check content progress.
	private ContentProgressProvider mContentProgressProvider;

    // The saved content position to restore after ad playback.
    private int mSavedVideoPosition;
    
    // The URL for content of primary video.
	private String mContentVideoUrl;
	
	private OnContentCompleteListener mOnContentCompleteListener;
	private VideoPlayer mVideoPlayer;
	
	/** Interface to provide a mechanism for notifying a listener of content completion. */
    public interface OnContentCompleteListener {
       public void onContentComplete();
    }
	
	/** List of callbacks. Provided so that the SDK can track ad events. */
	private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks;

	public VideoPlayerWithAdPlayback(VideoPlayer videoPlayer, ViewGroup adUiContainer) {
		super();
		this.mAdCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
		this.mVideoPlayer = videoPlayer;
		this.mAdUiContainer = adUiContainer;
		// The container must hold a view with id WebViewPlayer, or resumeContentAfterAdPlayback
		// fails when no content URL is set.
		this.mWebViewPlayer = (WebView) this.mAdUiContainer.findViewById(R.id.WebViewPlayer);
	}
	
    /**
     * This must run before getVideoAdPlayer or getContentProgressProvider, which return null until
     * then. Each call adds another PlayerCallback, so calling it twice forwards every event twice.
     */
    public void init() {
        mIsAdDisplayed = false;
        mSavedVideoPosition = 0;
        mIsContentComplete = false;

        mVideoAdPlayer = new VideoAdPlayer() {
                @Override
                public void playAd() {
                    mIsAdDisplayed = true;
                    mVideoPlayer.play();
                }
                @Override
                public void loadAd(String url) {
                    // The flag is set before the path is loaded, so player events raised while
                    // loading go to the ad callbacks.
                    mIsAdDisplayed = true;
                    mVideoPlayer.setVideoPath(url);
                }
                @Override
                public void stopAd() {
                    mVideoPlayer.stopPlayback();
                }
                @Override
                public void pauseAd() {
                	mVideoPlayer.pause();
                }
                @Override
                public void resumeAd() {
                    playAd();
                }
                @Override
                public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                    mAdCallbacks.add(videoAdPlayerCallback);
                }
                @Override
                public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                    mAdCallbacks.remove(videoAdPlayerCallback);
                }
                @Override
                public VideoProgressUpdate getAdProgress() {
                    // Ad progress is reported only while an ad is flagged and its duration is
                    // known.
                    if (!mIsAdDisplayed|| mVideoPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(),
                            mVideoPlayer.getDuration());
                }
            };

        // Set up a ContentProgressProvider for the SDK to check content progress to trigger ad
        // breaks
        mContentProgressProvider = new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    // Content progress is hidden while an ad plays, so ad playback time is never
                    // reported as content time.
                    if (mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(),
                            mVideoPlayer.getDuration());
                }
            };

        // Set listeners and callbacks to pass state updates between the ads loader/UI renderer
        // and the video player with ad playback capabilities.
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                // Player events go to the ad callbacks only while an ad is flagged, and during
                // content they are dropped here.
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onPlay();
                    }
                }
            }
            @Override
            public void onPause() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onPause();
                    }
                }
            }
            @Override
            public void onResume() {
            	if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onResume();
                    }
            	}
            }
            
            @Override
            public void onError() {
            	if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onError();
                    }
            	}
            }
            
            @Override
            public void onEnd(){
            	if (mIsAdDisplayed) {
                    
            	}
            	
            }
            
            @Override
            public void onCompleted() {
                // At the end of an ad the SDK gets onEnded; otherwise the content has finished.
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onEnded();
                    }
                } else {
                    // The content itself has finished playing.
                	if (mOnContentCompleteListener != null) {
                        mOnContentCompleteListener.onContentComplete();
                    }
                    // The flag is set after the listener runs, so a SetIsContentComplete call made
                    // inside the listener is overwritten with true.
                    mIsContentComplete = true;
                }
            }
        });
    }
    
    public void setOnContentCompleteListener (OnContentCompleteListener listener) {
    	mOnContentCompleteListener = listener;
    }
    
    public void setContentVideoPath(String contentVideoUrl) {
    	mContentVideoUrl = contentVideoUrl;
    }

    public void savePosition() {
        mSavedVideoPosition = mVideoPlayer.getCurrentPosition();
    }

    public void restorePosition() {
        mVideoPlayer.seekTo(mSavedVideoPosition);
    }
	
	public ViewGroup getAdUiContainer() {
		return this.mAdUiContainer;
	}
	
	public VideoAdPlayer getVideoAdPlayer() {
		return this.mVideoAdPlayer;
	}

	public boolean getIsAdDisplayed() {
		return this.mIsAdDisplayed;
	}
	
	public ContentProgressProvider getContentProgressProvider() {
		return this.mContentProgressProvider;
	}
	
	// Saves the content position and stops playback so an ad can play.
    public void pauseContentForAdPlayback() {
        // The position is saved before playback stops so the content can resume from it after the
        // ad.
        savePosition();
        mVideoPlayer.stopPlayback();
    }

    // When the ad playback is done, play the content.
    public void resumeContentAfterAdPlayback() {
    	// When there is no content URL, the WebView is shown in place of the player and the method
    	// returns with mIsAdDisplayed unchanged.
    	if (mContentVideoUrl == null || mContentVideoUrl.isEmpty()) {
    		Log.w("ImaExample", "No content URL specified.");
    		
    		mWebViewPlayer.setVisibility(View.VISIBLE);
    		
    		// The player must be a VideoPlayerView here, or this cast throws ClassCastException.
    		VideoPlayerView videoPlayerView = (VideoPlayerView) mVideoPlayer;
    		videoPlayerView.setVisibility(View.INVISIBLE);
    		
    		return;
    	}
    	// The flag is cleared before loading content so that content events are not forwarded as
    	// ad events.
    	mIsAdDisplayed = false;
    	mVideoPlayer.setVideoPath(mContentVideoUrl);
        // The seek comes after setVideoPath; the saved position is 0 if nothing was saved since
        // init.
        restorePosition();
        // If the content already finished before this ad, it is reloaded at its saved position but
        // not played.
        if (!mIsContentComplete) {
            mVideoPlayer.play();
            mVideoPlayer.enablePlaybackControls();
        } else {
            mVideoPlayer.stopPlayback();
        }
    }
    
    /**
     * Set Content Complete status
     */
    public void SetIsContentComplete (boolean b) {
    	mIsContentComplete = b;
    }
}
