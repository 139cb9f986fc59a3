/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which is not served here: the
 * player the app implements, which the stand-in's AdsManager drives to play an ad.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    /**
     * What the player reports to the SDK while an ad plays.
     */
    interface VideoAdPlayerCallback {

        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onEnded();
    }
}
