/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump).
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only two of the real interface's methods; real UMP ConsentInformation also has
 * getConsentStatus, isConsentFormAvailable and reset.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
