/*
 * Defines a processor state that asks the camera to apply the carried capture settings.
 */
package com.ixrerex.core.processor.challenge

import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.core.processor.ProcessorState

sealed interface CameraChallengeProcessorState : ProcessorState {
    data class ApplyCaptureSettings(val settings: CaptureSettings) : CameraChallengeProcessorState
}
