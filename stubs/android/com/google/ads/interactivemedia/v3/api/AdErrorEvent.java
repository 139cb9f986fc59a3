/*
 * Stand-in for the IMA SDK's AdErrorEvent.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    private final String message;

    AdErrorEvent(String message) {
        this.message = message;
    }

    /**
     * The IMA SDK's AdErrorEvent has getError, not this.
     */
    public String getMessage() {
        return message;
    }

    public interface AdErrorListener {

        void onAdError(AdErrorEvent event);
    }
}
