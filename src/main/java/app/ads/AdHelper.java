/*
 * Holds at most one loaded interstitial ad in a static slot shared by every caller, fills the slot
 * through loadAd and uses it up through three show methods. loadAd requests an ad only when the
 * stored subscription flag is false, and it writes the asynchronous result, or null on failure,
 * into the slot. When the slot holds an ad, each show method shows it and leaves the follow-up
 * step (opening a screen or finishing the activity) to the dismissal callback. That callback also
 * clears the slot and calls loadAd again. With an empty slot the follow-up step runs at once.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.TechEdgeLightActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.Customization;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixCustomizeClocks;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechAnalogClockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechDigitalClocksActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechEmojiClockActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdHelper {

    /**
     * Single instance through which callers reach the methods. Each method reads or writes the
     * outer static currentAd, so an ad loaded from one activity can be shown from another.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The ready ad, or null when none is ready. A successful load sets it, and it is cleared on
     * load failure and when an ad is shown, fails to show or is dismissed.
     */
    private static InterstitialAd currentAd = null;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes an unused marker argument and only delegates to the private constructor. The
         * Companion field initializer above uses it.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final InterstitialAd getAd() {
            return currentAd;
        }

        public final void setAd(InterstitialAd ad) {
            currentAd = ad;
        }

        /**
         * Starts an asynchronous load and returns at once, so getAd still returns the old value
         * right after this call. The slot changes later, from the load callback.
         */
        public final void loadAd(final Activity context) {
            // The subscription is stored by the billing screens as billingPref/isOneSubscribed.
            SharedPreferences billingPrefs = context.getSharedPreferences("billingPref", 0);
            // A missing flag reads as false, so ads load until the flag is stored as true. When it
            // is true, nothing is requested and the slot keeps whatever it held.
            if (!billingPrefs.getBoolean("isOneSubscribed", false)) {

                // The ad unit id comes from a string resource, and each load builds a new default
                // AdRequest.
                InterstitialAd.load(
                        context,
                        context.getResources().getString(R.string.bidding_interstitial),
                        new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("InterAdTesting", loadAdError.getMessage());
                                // Clearing on failure makes every show method take its no-ad
                                // branch.
                                setAd(null);
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setAd(interstitialAd);
                                Log.d("InterAdTesting", "onAdLoaded Inter");
                            }
                        }
                );
            }
        }

        /**
         * Shows the ready ad, if any, before acting on target. Targets 1, 2, 3, 5, 6 and 7 each
         * start one fixed activity, 4 finishes the calling activity, and any other value does
         * neither. Example: target 4 with an empty slot starts a load and finishes the activity at
         * once; with an ad ready, the activity finishes only after the user closes the ad.
         */
        public final void showAdThenOpen(final Activity activity, final int target) {
            if (getAd() != null) {
                InterstitialAd ad = getAd();
                if (ad != null) {
                    ad.show(activity);
                }
                InterstitialAd ad2 = getAd();
                if (ad2 != null) {
                    // Navigation lives in this callback, so while an ad is ready nothing is opened
                    // until that ad is dismissed.
                    ad2.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // An interstitial is shown once, so the spent ad is cleared and loadAd
                            // lets the load callback fill the slot with a new one.
                            setAd(null);
                            loadAd(activity);
                            // Same target mapping as the no-ad branch below.
                            switch (target) {
                                case 1:
                                    activity.startActivity(new Intent(activity, TechDigitalClocksActivity.class));
                                    break;
                                case 2:
                                    activity.startActivity(new Intent(activity, TechEmojiClockActivity.class));
                                    break;
                                case 3:
                                    activity.startActivity(new Intent(activity, DalbelixCustomizeClocks.class));
                                    break;
                                case 4:
                                    activity.finish();
                                    break;
                                case 5:
                                    activity.startActivity(new Intent(activity, TechAnalogClockActivity.class));
                                    break;
                                case 6:
                                    activity.startActivity(new Intent(activity, TechEdgeLightActivity.class));
                                    break;
                                case 7:
                                    activity.startActivity(new Intent(activity, Customization.class));
                                    break;
                            }

                            Log.d("InterAdTesting", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("InterAdTesting", "The ad failed to show.");
                            // Only clears the slot, so a later show call goes straight to its
                            // no-ad branch.
                            setAd(null);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The slot is cleared as soon as the ad appears. A second show call
                            // made while the ad is on screen therefore finds an empty slot and
                            // runs its follow-up step at once.
                            setAd(null);
                            Log.d("InterAdTesting", "The ad was shown.");
                        }
                    });
                }
            } else {
                // With no ad ready, a load starts for the next call and the target is handled
                // immediately rather than waiting for that load.
                loadAd(activity);
                switch (target) {
                    case 1:
                        activity.startActivity(new Intent(activity, TechDigitalClocksActivity.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, TechEmojiClockActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, DalbelixCustomizeClocks.class));
                        break;
                    case 4:
                        activity.finish();
                        break;
                    case 5:
                        activity.startActivity(new Intent(activity, TechAnalogClockActivity.class));
                        break;
                    case 6:
                        activity.startActivity(new Intent(activity, TechEdgeLightActivity.class));
                        break;
                    case 7:
                        activity.startActivity(new Intent(activity, Customization.class));
                        break;
                }
            }
        }

        /**
         * Finishes the given activity after the ready ad is dismissed, or at once when the slot is
         * empty.
         */
        public final void showAdAndCloseActivity(final Activity context) {
            if (getAd() != null) {
                InterstitialAd ad = getAd();
                if (ad != null) {
                    ad.show(context);
                }
                InterstitialAd ad2 = getAd();
                if (ad2 != null) {
                    ad2.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            setAd(null);
                            loadAd(context);
                            context.finish();

                            Log.d("InterAdTesting", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("InterAdTesting", "The ad failed to show.");
                            setAd(null);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            setAd(null);
                            Log.d("InterAdTesting", "The ad was shown.");
                        }
                    });
                }
            } else {
                // Unlike showAdThenOpen, this branch starts no load, so the slot stays empty until
                // some other call to loadAd.
                context.finish();
            }
        }

        /**
         * Runs the same steps as showAdAndCloseActivity: show the ready ad and finish on
         * dismissal, or finish at once when the slot is empty.
         */
        public final void showAdAndFinish(final Activity context) {
            if (getAd() != null) {
                InterstitialAd ad = getAd();
                if (ad != null) {
                    ad.show(context);
                }
                InterstitialAd ad2 = getAd();
                if (ad2 != null) {
                    ad2.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            setAd(null);
                            loadAd(context);
                            context.finish();

                            Log.d("InterAdTesting", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("InterAdTesting", "The ad failed to show.");
                            setAd(null);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            setAd(null);
                            Log.d("InterAdTesting", "The ad was shown.");
                        }
                    });
                }
            } else {
                context.finish();
            }
        }

    }
}
