/*
 * Loads one interstitial from the splash ad unit id and hands the result, or null on failure, to
 * setSplashAd, which passes it on to ignoreAd. Unlike AdHelper.loadAd, no subscription flag is
 * checked before the request is made.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SplashAds {

    /**
     * Single instance used to call loadSplashAd and setSplashAd.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }



        /**
         * Returns before the load finishes. The callbacks run later with either the error or the
         * loaded ad.
         */
        public final void loadSplashAd(final Activity context) {
            InterstitialAd.load(
                    context,
                    context.getResources().getString(R.string.splash_interstitial),
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("InterAdTesting", loadAdError.getMessage());
                            Companion.setSplashAd(null);
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            Companion.setSplashAd(interstitialAd);
                            Log.d("InterAdTesting", "onAdLoaded");
                        }
                    }
            );
        }

        /**
         * Delegates to the outer class's static ignoreAd with the same argument, null included.
         */
        public final void setSplashAd(InterstitialAd ad) {
            ignoreAd(ad);
        }
    }

    public static final void ignoreAd(InterstitialAd ad) {
        // The splash ad is not kept.
    }


}
