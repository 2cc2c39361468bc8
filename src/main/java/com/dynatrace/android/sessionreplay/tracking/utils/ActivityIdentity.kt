/*
 * Gives each activity instance a value key; Pair compares by value, so it fits maps and sets.
 */
package com.dynatrace.android.sessionreplay.tracking.utils

import android.app.Activity

/**
 * Tells activity instances apart: class name plus identity, so two instances of one activity
 * class count twice.
 */
internal object ActivityIdentity {
    fun activityInfoPair(activity: Activity): Pair<String, Int> =
        activity.javaClass.name to System.identityHashCode(activity)
}
