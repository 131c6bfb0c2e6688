/*
 * Shows a cached app open ad each time the app process returns to the foreground, and keeps that
 * cache filled. The constructor registers for activity callbacks and the process lifecycle.
 * Started and resumed activities become the one the ad shows on, and destroyed ones clear it. On
 * process start, showAdIfAvailable shows a fresh ad or else starts a load. Dismissal drops the ad
 * and posts a closed AppOpenAdEvent on EventBus.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.openAppAd

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dalbelix.alwayson.display.amoled.screen.free.R
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ApplicationTech

import java.util.Date

import org.greenrobot.eventbus.EventBus

class AppOpenManager : Application.ActivityLifecycleCallbacks,
    LifecycleObserver {
    private val tag = "AppOpenManager"
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    private var showingAd = false
    private var loadTime: Long = 0
    private var application: ApplicationTech? = null

    /**
     * Follows the application's activities and its process lifecycle, so an ad can show each time
     * the app comes to the foreground.
     */
    constructor(application: ApplicationTech) {
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Builds a default ad request.
     */
    private fun createAdRequest(): AdRequest? {
        return AdRequest.Builder().build()
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: an ad loaded 3.5 hours ago gives 12,600,000 ms, which is under 4 × 3,600,000 =
        // 14,400,000, so it still counts as fresh.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * Shortcut for checking if an app open ad is available.
     *
     * @return Boolean flag indicating whether an app open ad is available.
     */
    val isAdAvailable: Boolean
        get() {
            Log.d(tag, if (appOpenAd == null) "appOpenAd NULLLLLL" else "appOpenAd NOTTTT NULLLLLL")
            // A stale ad stays referenced but counts as absent, so the next loadAd replaces it.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
        }

    fun loadAd() {
        if (isAdAvailable) {
            return
        }
        // onAdLoaded stores the ad and stamps loadTime; a failed load leaves the old state as it
        // was.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AppOpenManager.appOpenAd = ad
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
        }
        val request: AdRequest? = createAdRequest()
        if (request != null) {
            // Loads through the application context, so no activity needs to be current; with a
            // null application nothing loads.
            application?.applicationContext?.let {
                AppOpenAd.load(
                    it,
                    application!!.getString(R.string.admob_app_open),
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback as AppOpenAd.AppOpenAdLoadCallback
                )
            }
        }
    }

    fun showAdIfAvailable(): Boolean {
        // adsEnabled lives in the companion, so it is shared by every instance.
        if (!showingAd && isAdAvailable && adsEnabled) {
            val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to NULL so that you can load subsequent ads.
                    this@AppOpenManager.appOpenAd = null
                    showingAd = false
                    // Within this class, the next ad is loaded only by a later showAdIfAvailable
                    // call that finds none cached.
                    val adEvent = AppOpenAdEvent()
                    adEvent.setAdClosed(true)
                    EventBus.getDefault().post(adEvent)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                override fun onAdShowedFullScreenContent() {
                    showingAd = true
                }
            }
            appOpenAd?.setFullScreenContentCallback(fullScreenContentCallback)
            // With no tracked activity nothing is shown, and since this branch was taken, no load
            // starts either.
            if (currentActivity != null) {
                appOpenAd?.show(currentActivity!!)
                return true
            }
        } else if (adsEnabled) {
            Log.d(tag, "Can not show ad.")
            loadAd()
        }
        return false
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Clears on any activity's destruction, even one that is not current, so a show can be skipped
     * until a start or resume sets it again.
     */
    override fun onActivityDestroyed(activity: Activity) {
        Log.d("AppOpenManager", "application on destroy")
        currentActivity = null
    }

    companion object {
        private var adsEnabled = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAdIfAvailable()
    }
}
