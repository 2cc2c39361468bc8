package com.ixrerex.core.processor.flash

import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.sdk.enums.IxrerexFlashState

/**
 * States of the flash capture.
 */
sealed interface FlashProcessorState : ProcessorState {
    /** Asks the camera to switch the torch. */
    data class Flash(val state: IxrerexFlashState) : FlashProcessorState
}
