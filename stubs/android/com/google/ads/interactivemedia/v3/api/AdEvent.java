/*
 * Stand-in for the IMA SDK's AdEvent.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    /**
     * The SDK defines many more event types.
     */
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public interface AdEventListener {

        void onAdEvent(AdEvent event);
    }
}
