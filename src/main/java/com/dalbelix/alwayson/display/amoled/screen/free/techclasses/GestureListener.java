package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.prefs.BlockerPrefs;

/**
 * Gestures on the lock screen. Each closes it when its switch in the clock settings is on: single
 * tap ("login"), double tap ("duhuralarm") and fling ("duhurtime").
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Activity activity;
    private final BlockerPrefs prefs;

    public GestureListener(Activity activity) {
        this.activity = activity;
        // The switches are read at each gesture, so changes take effect without a new listener.
        this.prefs = new BlockerPrefs(activity);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Taking the down event lets the detector see the taps and flings that follow.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Fires only once a double tap is ruled out, so a double tap never also closes through
        // this.
        return closeIf(prefs.isSingleTapClose());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return closeIf(prefs.isDoubleTapClose());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any fling counts, in any direction and at any speed.
        return closeIf(prefs.isSwipeClose());
    }

    private boolean closeIf(boolean switchOn) {
        if (switchOn) {
            activity.finish();
        }
        // When the switch is off, the gesture is reported as not handled.
        return switchOn;
    }
}
