/*
 * Extension helpers that read an activity's content root and its display rotation, plus a
 * reflective lookup of the currently resumed activity through the framework's internal activity
 * thread. The lookup returns null whenever any reflective step throws.
 */
package com.dynatrace.android.sessionreplay.tracking.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup

/**
 * The content frame is cast to ViewGroup, so a missing or non-ViewGroup view throws here.
 */
internal fun Activity.getRootView(): ViewGroup =
    findViewById<View>(android.R.id.content) as ViewGroup

@Suppress("DEPRECATION")
internal fun Activity.getScreenRotation(): Int {
    // Up to Android 10, rotation comes from the window manager's default display. Later releases
    // use the activity's own display and fall back to 0 when none is attached.
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        this.windowManager.defaultDisplay.rotation
    } else {
        display?.rotation ?: 0
    }
}

internal fun getRunningActivityByReflection(): Activity? {
    try {
        @SuppressLint("PrivateApi")
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
        val activitiesField = activityThreadClass.getDeclaredField("mActivities")
        activitiesField.isAccessible = true

        @Suppress("UNCHECKED_CAST")
        val activities = activitiesField.get(activityThread) as Map<Any, Any>
        // Returns the activity of the first record whose paused flag is false, in the map's
        // iteration order. If every record is paused, the loop ends and null is returned.
        for (activityRecord in activities.values) {
            val activityRecordClass = activityRecord::class.java
            val pausedField = activityRecordClass.getDeclaredField("paused")
            pausedField.isAccessible = true
            if (!pausedField.getBoolean(activityRecord)) {
                val activityField = activityRecordClass.getDeclaredField("activity")
                activityField.isAccessible = true
                return activityField.get(activityRecord) as Activity
            }
        }
    } catch (e: Exception) {
        // Get current activity failed. Ignore
    }
    return null
}
