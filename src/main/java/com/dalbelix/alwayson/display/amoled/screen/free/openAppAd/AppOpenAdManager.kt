package com.dalbelix.alwayson.display.amoled.screen.free.openAppAd

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dalbelix.alwayson.display.amoled.screen.free.R
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixFirstActivity

import java.util.Date

/**
 * All state lives in the companion, so one ad, one load time and one showing flag are shared
 * process-wide.
 */
class AppOpenAdManager {
    companion object AdController {
        fun loadAd(activity: Activity) {
            // Do not load ad if there is an unused ad.
            if (isAdAvailable) {
                return
            }

            // Handles the result of the load request.
            loadCallback = AdLoadListener()

            val request = createAdRequest()

            request?.let {
                Log.i("openAd", "onAdLoaded: AD Available = Inside ")
                AppOpenAd.load(
                    activity,
                    activity.getString(R.string.admob_app_open),
                    it,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback as AppOpenAd.AppOpenAdLoadCallback
                )
            }
        }

        private fun createAdRequest(): AdRequest? {
            // Create an ad request.
            return AdRequest.Builder().build()
        }

        private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
            val dateDifference = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            return dateDifference < numMilliSecondsPerHour * numHours
        }

        val isAdAvailable: Boolean
            get() {
                Log.i("openAd", if (appOpenAd == null) "onAdLoaded: AD Available = Null " else "onAdLoaded: AD Available = Not Null")
                // This uses the same four-hour rule: anything older than 14,400,000 ms counts as
                // unavailable.
                return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
            }

        fun showAdIfAvailable(activity: Activity): Boolean {
            // Unlike the other manager, this returns false without starting a load. The caller
            // must call loadAd.
            if (showingAd || !isAdAvailable) {
                return false
            }

            Log.i("openAd", "onAdLoaded: AD Available = Show Inside ")
            // The callback keeps the activity so it can be replaced once the ad is done.
            val showCallback = ShowAdCallback(activity)

            appOpenAd?.setFullScreenContentCallback(showCallback)
            appOpenAd?.show(activity)
            return true
        }

        internal class ShowAdCallback(private val activity: Activity) : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                showingAd = false
                // The activity that showed the ad is finished after starting
                // DalbelixFirstActivity, so it is not left in the back stack.
                val intent = Intent(activity, DalbelixFirstActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            }

            override fun onAdShowedFullScreenContent() {
                // Called when an app open ad is presented on full-screen content.
                // Sets the flag to prevent other ads from displaying.
                showingAd = true
            }
        }

        internal class AdLoadListener : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // Called when an app open ad has successfully loaded.
                Log.i("openAd", "onAdLoaded: AD Available = Loaded")
                appOpenAd = ad
                // This starts the four-hour freshness window checked by isAdAvailable.
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Called when an app open ad has failed to load.
                Log.i("openAd", "onAdLoaded: AD Available = Failed")
            }
        }

        private var appOpenAd: AppOpenAd? = null
        private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
        private var showingAd = false
        private var loadTime: Long = 0
    }
}
