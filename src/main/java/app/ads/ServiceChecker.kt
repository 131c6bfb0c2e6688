/*
 * Reports whether a service of the given class appears in the ActivityManager's list of running
 * services, matching by class name.
 */
package app.ads

import android.app.ActivityManager
import android.content.Context

class ServiceChecker private constructor() {
    companion object Helper {
        fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // MAX_VALUE leaves the list uncapped.
            val services: Iterator<ActivityManager.RunningServiceInfo> = manager.getRunningServices(
                Int
                    .MAX_VALUE
            ).iterator()
            while (services.hasNext()) {
                val runningServiceInfo: ActivityManager.RunningServiceInfo = services.next()
                // The first name match returns true; an empty list or no match gives false.
                if (serviceClass.name == runningServiceInfo.service.className) return true
            }
            return false
        }
    }
}
