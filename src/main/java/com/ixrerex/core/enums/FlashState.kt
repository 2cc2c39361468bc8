package com.ixrerex.core.enums

import android.hardware.camera2.CameraMetadata

enum class FlashState {
    UNAVAILABLE,
    CHARGING,
    READY,
    FIRED,
    PARTIAL;

    companion object {
        /**
         * Maps a camera2 flash-state constant to this enum; any other value, including
         * FLASH_STATE_UNAVAILABLE, gives UNAVAILABLE.
         */
        fun fromCaptureRequest(flashState: Int) = when (flashState) {
            CameraMetadata.FLASH_STATE_CHARGING -> CHARGING
            CameraMetadata.FLASH_STATE_READY -> READY
            CameraMetadata.FLASH_STATE_FIRED -> FIRED
            CameraMetadata.FLASH_STATE_PARTIAL -> PARTIAL
            else -> UNAVAILABLE
        }
    }

}
