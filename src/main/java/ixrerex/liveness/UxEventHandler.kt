/*
 * Translates DaClient2 event attributes into calls on a LivenessProcessor, matching each attribute
 * by key: overlay hints, exposure and white-balance locks, display messages, colour values and
 * step names become overlay updates, dispatched extraction states or a new distance state.
 * Attributes are handled in list order, so one event can trigger several dispatches. Unknown keys
 * and unknown display messages are only logged at debug level and change nothing.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.liveness.extraction.LivenessUpdateState
import com.ixrerex.liveness.DaClient2

class UxEventHandler(private val receiver: LivenessProcessor) : (DaClient2.Event) -> Unit {
    override fun invoke(event: DaClient2.Event) {
        for(attribute in event.attributes) {
            // Processing stops at the first attribute whose value is not a string
            val value = attribute.second as? String ?: break
            // For ui_command and camera_command, values other than the two named ones fall through
            // both ifs and are dropped without any log, unlike unknown display messages.
            when (attribute.first) {
                "ui_command" -> if (value == "hint_move_away") {
                    receiver.updateOverlay(Distance.FAR)
                } else if (value == "hint_move_closer") {
                    receiver.updateOverlay(Distance.NEAR)
                }
                "camera_command" -> if (value == "lock_exposure_and_white_balance") {
                    // Lock and unlock share the lockExposureAndWhiteBalance state and differ only
                    // in the boolean payload, true here and false below.
                    receiver.dispatchUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.lockExposureAndWhiteBalance, true))
                } else if (value == "unlock_exposure_and_white_balance") {
                    receiver.dispatchUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.lockExposureAndWhiteBalance, false))
                }
                "display_message" -> when (value) {
                    "start" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.moveFaceIntoFrame, null))
                    "face_hold_still" -> {
                        // The payload is the configured minimum time per distance, and becomes
                        // null when processorConfig or livenessSettings is null, so receivers must
                        // accept a null value.
                        receiver.dispatchUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.holdStill, receiver.processorConfig?.livenessSettings?.minTimePerDistanceInMs))
                        // A debug frame dump through the callback's client runs right after the
                        // hold-still update is dispatched.
                        DumpDebugFrameFunction(receiver.livenessProcessorCallback.client)()
                    }
                    "more_captures_needed" -> {
                        // Order matters here: the state update built by the processor goes out
                        // before the nextPosition hint, so listeners see the updated state first.
                        receiver.dispatchUpdate(receiver.buildStateUpdate())
                        receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.nextPosition, null))
                    }
                    "face_stop_movement", "face_keep_center" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.centerFace, null))
                    "face_keep_center_severe" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.moveFaceIntoFrame, null))
                    "face_none_detected" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.moveFaceIntoFrame, null))
                    "face_move_closer" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.moveFaceCloser, null))
                    "face_move_away" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.faceTooClose, null))
                    "face_not_upright" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.levelEyesAndDevice, null))
                    "face_tilt_left" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.faceTiltLeft, null))
                    "face_tilt_right" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.faceTiltRight, null))
                    "face_tilt_up" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.faceTiltUp, null))
                    "face_tilt_down" -> receiver.dispatchUpdate(ExtractionUpdateInterface.build(LivenessUpdateState.faceTiltDown, null))
                    else -> Log.d("DefaultDaClient", "unhandled display command: $value")
                }
                "photinus_color" -> receiver.handleColorUpdate(value)
                "step_name" -> synchronized(receiver.stateLock) {
                    Log.v("DefaultDaClient", "Distance captured: $value")
                    // Holding stateLock makes this write exclusive with any other code that
                    // synchronizes on the same lock; the step name is mapped to a Distance by
                    // Distance.fromStepName.
                    receiver.state = Distance.fromStepName(value)
                }
                else -> Log.d("DefaultDaClient", "Unhandled attribute: ${attribute.first} with value: $value")
            }
        }
    }
}
