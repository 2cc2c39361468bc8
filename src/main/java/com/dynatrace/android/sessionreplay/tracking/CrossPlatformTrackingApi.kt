/*
 * Gives cross-platform hosts static entry points. Touch actions are forwarded to
 * ReactNativeTouchState only when ReplayEventTriggerGate reports React Native. The object also
 * toggles one shared UiChangeCaptureGate and hands capture-completion callbacks to
 * CaptureCompletionRelay.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.view.MotionEvent

import com.dynatrace.android.sessionreplay.tracking.coordinator.UiChangeCaptureGate
import com.dynatrace.android.sessionreplay.tracking.gate.CaptureCompletionRelay
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.trackers.ReactNativeTouchState

object CrossPlatformTrackingApi {

    /**
     * Because the object is a singleton, one gate exists for the whole process, and internal code
     * elsewhere in the module reads this same instance.
     */
    internal val uiChangeCaptureGate = UiChangeCaptureGate()

    fun notifyMotionEvent(motionEvent: MotionEvent) {
        // Motion events from other hosts are dropped here. Only actionMasked is passed on, so the
        // pointer-index bits are stripped.
        if (ReplayEventTriggerGate.isReactNative()) {
            ReactNativeTouchState.onMotionEvent(motionEvent.actionMasked)
        }
    }

    fun setUiChangeCaptureActive(active: Boolean) {
        uiChangeCaptureGate.setActive(active)
    }

    fun registerCaptureCompletionCallback(callback: (String, Long) -> Unit) {
        CaptureCompletionRelay.registerCallback(callback)
    }

    fun unregisterCaptureCompletionCallback(callback: (String, Long) -> Unit) {
        CaptureCompletionRelay.unregisterCallback(callback)
    }
}
