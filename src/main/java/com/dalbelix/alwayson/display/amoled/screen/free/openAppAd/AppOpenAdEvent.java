package com.dalbelix.alwayson.display.amoled.screen.free.openAppAd;

/**
 * Posted on EventBus by AppOpenManager when the app-open ad it showed is closed.
 */
public class AppOpenAdEvent {
    /**
     * This class gives no getter for the flag. Subscribers react to the event's arrival.
     */
    private boolean adClosed;

    public void setAdClosed(boolean adClosed) {
        this.adClosed = adClosed;
    }
}
