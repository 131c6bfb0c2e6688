/*
 * Part of the Google Mobile Ads stand-in: every load fails with "no fill", reported on the main
 * thread after the call returns, as the SDK reports its results.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {
    }

    public static void report(final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public interface LoadCallback {
        void onAdFailedToLoad(LoadAdError loadAdError);
    }
}
