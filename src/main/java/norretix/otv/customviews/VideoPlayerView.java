/*
 * Extends the platform VideoView with a paused flag that decides how play is announced: a play
 * right after pause reports onResume, any other play reports onPlay. stopPlayback clears the flag,
 * so the next play counts as a fresh start. Completion and error from the media player go to each
 * listener over a copy of the list. The playback controls are turned on and off by attaching or
 * detaching the one MediaController made in init.
 */
package norretix.otv.customviews;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoView that implements VideoPlayer and reports play, pause, resume, errors and completion
 * to every added PlayerCallback.
 */
public class VideoPlayerView extends VideoView implements VideoPlayer {

    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<PlayerCallback>(1);
    private MediaController mMediaController;
    /**
     * Set by pause and cleared by play and stopPlayback; it lets play choose between onResume and
     * onPlay.
     */
    private boolean mIsPaused;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMediaController = new MediaController(getContext());
        mMediaController.setAnchorView(this);

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A callback may start the next video, so the list is copied first.
                for (PlayerCallback callback : new ArrayList<PlayerCallback>(mVideoPlayerCallbacks)) {
                    callback.onCompleted();
                }
            }
        });

        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Copied like the completion loop, so a callback may add or remove listeners
                // during the loop.
                for (PlayerCallback callback : new ArrayList<PlayerCallback>(mVideoPlayerCallbacks)) {
                    callback.onError();
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    @Override
    public void play() {
        // Playback starts before any listener hears of it.
        start();
        // This loop runs over the live list, so callbacks here must not add or remove listeners.
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            if (mIsPaused) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
        // Cleared only after the loop, so every listener in one call sees the same paused value.
        mIsPaused = false;
    }

    @Override
    public void pause() {
        super.pause();
        mIsPaused = true;
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mIsPaused = false;
    }

    @Override
    public void enablePlaybackControls() {
        setMediaController(mMediaController);
    }

    @Override
    public void disablePlaybackControls() {
        // With no controller set, the view shows no playback controls.
        setMediaController(null);
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.add(callback);
    }

    @Override
    public void removePlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.remove(callback);
    }
}
