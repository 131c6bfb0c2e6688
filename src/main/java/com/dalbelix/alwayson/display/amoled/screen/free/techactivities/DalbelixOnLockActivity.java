package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

/**
 * The lock-screen activity: shown full screen over the keyguard when the screen goes off, or for a
 * preview, it hosts the always-on display (OverlayFragment).
 */
public class DalbelixOnLockActivity extends Activity {
    /**
     * Holds the most recently created instance.
     */
    private static DalbelixOnLockActivity instance;

    /**
     * The lock screen showing now, or null.
     */
    public static DalbelixOnLockActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer lock screen replaces the reference to any older one.
        instance = this;
        setContentView(R.layout.activity_on_lock);
        // On recreation the fragment manager restores OverlayFragment itself. Adding another would
        // stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.lock_container, OverlayFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Closes the lock screen through its display, which also clears the "shown" flag.
     */
    public void dismissLock() {
        ((OverlayFragment) getFragmentManager().findFragmentById(R.id.lock_container)).closeOverlay();
    }

    @Override
    protected void onDestroy() {
        // Clears only when this is still the current instance, so an older one being destroyed
        // late cannot clear a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
