/*
 * Forwards Android activity lifecycle callbacks to the startup, visibility, orientation and
 * current-view collaborators. The pre and post callbacks, which the platform delivers from API 29,
 * bracket each create, start and resume step with a start and an end instant for startup timing.
 * The plain callbacks drive view tracking and visibility, with each activity keyed by its id hash.
 */
package com.dynatrace.agent.lifecycle.callback

import android.app.Activity
import android.os.Bundle
import com.dynatrace.agent.lifecycle.AppStartupManager
import com.dynatrace.agent.lifecycle.VisibilityManager
import com.dynatrace.agent.lifecycle.toIdHash
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType
import com.dynatrace.agent.orientation.handler.OrientationChangeHandler

internal class ActivityLifecycleListener(
    private val appStartupManager: AppStartupManager,
    private val visibilityManager: VisibilityManager,
    private val orientationChangeHandler: OrientationChangeHandler,
    private val currentViewTracker: CurrentViewTracker,
) : BaseActivityLifecycleCallbacks() {

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Marks the start of the create step; onActivityPostCreated closes it with the matching
        // END instant.
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_CREATE_START)
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_CREATE_END)
    }

    override fun onActivityPreStarted(activity: Activity) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_START_START)
    }

    override fun onActivityPostStarted(activity: Activity) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_START_END)
    }

    override fun onActivityStarted(activity: Activity) {
        // Visibility keys the activity by toIdHash here and in pause and stop, so the same
        // activity must give the same key across these calls for them to be paired.
        visibilityManager.onActivityStarted(activity.toIdHash())
    }

    override fun onActivityPreResumed(activity: Activity) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_RESUME_START)
    }

    override fun onActivityPostResumed(activity: Activity) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_RESUME_END)
    }

    override fun onActivityResumed(activity: Activity) {
        // A view starts on every resume and is stopped on the next pause, so the tracked view
        // follows the activity in the foreground.
        currentViewTracker.startViewOnActivity(activity)
        // The current orientation is passed on each resume, whether or not it changed since the
        // last one.
        orientationChangeHandler.notifyChange(activity.resources.configuration.orientation)
    }

    override fun onActivityPaused(activity: Activity) {
        // Pairs with startViewOnActivity in onActivityResumed.
        currentViewTracker.stopView()
        visibilityManager.onActivityPaused(activity.toIdHash())
    }

    override fun onActivityStopped(activity: Activity) {
        // isChangingConfigurations is true when the stop is part of a recreation such as a
        // rotation, which lets the visibility manager tell such a stop from a real one.
        visibilityManager.onActivityStopped(
            activity.toIdHash(),
            activity.isChangingConfigurations,
        )
    }
}
