/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads). Like the SDK it reads the
 * application id from the manifest's meta-data and refuses to start without it; it then reports
 * initialisation complete. It serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String APPLICATION_ID = "com.google.android.gms.ads.APPLICATION_ID";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        String appId;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString(APPLICATION_ID);
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        if (appId == null) {
            throw new IllegalStateException("Missing meta-data " + APPLICATION_ID + " in the manifest");
        }
        // The listener runs before initialize returns, unlike the SDK, which reports completion
        // later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
