package norretix.otv.customviews;

/**
 * Defines a simple public interface for playing video.
 * Implement this if you'd like to create your own video player, or you can simply
 * use {@link VideoPlayerView}.
 */
public interface VideoPlayer{
    public void setVideoPath(String path);
    public void seekTo(int position);
    public void pause();
    public void play();
    /**
     * VideoPlayerWithAdPlayback reports no progress while this returns zero or less.
     */
    public int getDuration();
    public int getCurrentPosition();
    public void removePlayerCallback(PlayerCallback callback);
    public void addPlayerCallback(PlayerCallback callback);
    public void stopPlayback();
    public void enablePlaybackControls();
    public void disablePlaybackControls();

    /**
     * Interface for obtaining callbacks of various video content states.
     */
    public interface PlayerCallback {
        public void onPlay();
        public void onPause();
        public void onResume();
        public void onError();
        public void onEnd();
        /**
         * VideoPlayerWithAdPlayback uses this event to end an ad or to signal that content has
         * completed.
         */
        public void onCompleted();
    }
}
