/*
 * Records startup timing and drives visibility, view and orientation tracking using only the plain
 * activity callbacks, without the pre and post pairs. Without post callbacks it records only START
 * instants for create, start and resume, and never an END instant. Visibility, view tracking and
 * orientation are forwarded to the same collaborators, in the same way as
 * ActivityLifecycleListener.
 */
package com.dynatrace.agent.lifecycle.callback

import android.app.Activity
import android.os.Bundle
import com.dynatrace.agent.lifecycle.AppStartupManager
import com.dynatrace.agent.lifecycle.VisibilityManager
import com.dynatrace.agent.lifecycle.toIdHash
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType
import com.dynatrace.agent.orientation.handler.OrientationChangeHandler

internal class ActivityLifecycleListenerLegacy(
    private val appStartupManager: AppStartupManager,
    private val visibilityManager: VisibilityManager,
    private val orientationChangeHandler: OrientationChangeHandler,
    private val currentViewTracker: CurrentViewTracker,
) : BaseActivityLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only a START instant is recorded, because no post callback exists here to supply a
        // matching END.
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_CREATE_START)
    }

    override fun onActivityStarted(activity: Activity) {
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_START_START)
        visibilityManager.onActivityStarted(activity.toIdHash())
    }

    override fun onActivityResumed(activity: Activity) {
        currentViewTracker.startViewOnActivity(activity)
        orientationChangeHandler.notifyChange(activity.resources.configuration.orientation)
        // The resume instant is recorded after view tracking and orientation, unlike the
        // pre-callback variant, where it comes from a separate callback.
        appStartupManager.onInstant(AppStartupInstantType.ACTIVITY_RESUME_START)
    }

    override fun onActivityPaused(activity: Activity) {
        currentViewTracker.stopView()
        visibilityManager.onActivityPaused(activity.toIdHash())
    }

    override fun onActivityStopped(activity: Activity) {
        visibilityManager.onActivityStopped(
            activity.toIdHash(),
            activity.isChangingConfigurations,
        )
    }
}
