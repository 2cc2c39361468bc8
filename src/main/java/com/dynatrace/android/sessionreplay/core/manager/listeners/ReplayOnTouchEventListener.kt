/*
 * Receives each window touch event and passes it to the tracking API and then to the
 * cross-platform tracking API.
 */
package com.dynatrace.android.sessionreplay.core.manager.listeners

import android.view.MotionEvent
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.window.OnTouchEventListener

internal class ReplayOnTouchEventListener : OnTouchEventListener {
    override fun onTouchEvent(motionEvent: MotionEvent) {
        TrackingManager.trackingApi.trackWindowEvent(motionEvent)
        TrackingManager.crossPlatformTrackingApi.notifyMotionEvent(motionEvent)
    }
}
