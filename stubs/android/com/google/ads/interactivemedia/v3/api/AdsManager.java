/*
 * Stand-in for the IMA SDK's AdsManager, for one linear ad whose media is the requested URL. start
 * asks the app to pause its content, then loads and plays the ad through the app's VideoAdPlayer.
 * When the player reports the ad ended or failed, it asks the app to resume its content; like the
 * SDK, it does so on a later turn of the main looper, not inside the player's callback.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> listeners = new ArrayList<>();
    private final String adUrl;
    private final VideoAdPlayer player;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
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
        public void onError() {
            finish();
        }

        @Override
        public void onEnded() {
            finish();
        }
    };

    AdsManager(String adUrl, VideoAdPlayer player) {
        this.adUrl = adUrl;
        this.player = player;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    public void init() {
        player.addCallback(playerCallback);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player.loadAd(adUrl);
        player.playAd();
    }

    public void pause() {
        player.pauseAd();
    }

    public void resume() {
        player.resumeAd();
    }

    public void destroy() {
        player.removeCallback(playerCallback);
    }

    private void finish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                player.removeCallback(playerCallback);
                fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
                fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
            }
        });
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(listeners)) {
            listener.onAdEvent(event);
        }
    }
}
