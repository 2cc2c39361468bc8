/*
 * Reports whether this process runs at foreground importance, read from ActivityManager's memory
 * state for the process; any exception counts as a foreground launch.
 */
package com.dynatrace.agent.lifecycle

import android.app.ActivityManager

internal class ForegroundLaunchDetectorImpl : ForegroundLaunchDetector {
    override fun isForegroundLaunch(): Boolean =
        try {
            val info = ActivityManager.RunningAppProcessInfo()
            // getMyMemoryState fills the passed info object in place, so importance is read
            // afterwards.
            ActivityManager.getMyMemoryState(info)
            info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } catch (_: Exception) {
            true
        }
}
