/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): events of a shown full-screen ad,
 * under the names the callers override: b() dismissed, e() shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
