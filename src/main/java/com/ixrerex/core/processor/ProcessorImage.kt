/*
 * Describes the kinds of image a processor can be asked to capture. They form a closed,
 * serializable set of four variants. Each variant carries a classifier, a hold-still time and a
 * usability flag, and most add their own capture settings.
 */
package com.ixrerex.core.processor

import com.ixrerex.commons.camera.CaptureSettings
import com.ixrerex.core.models.FlashSettings
import com.ixrerex.core.models.TiltRange
import java.io.Serializable

sealed interface ProcessorImage: Serializable {
    val classifier: String
    val holdStillTime: Long
    val usabilityExpected: Boolean

    data class BaseImage(
        override val classifier: String,
        override val holdStillTime: Long = DEFAULT_HOLD_STILL_TIME,
        override val usabilityExpected: Boolean = false
    ) : ProcessorImage

    data class TiltedImage(
        override val classifier: String,
        val flash: Boolean,
        val tiltRange: TiltRange,
        override val holdStillTime: Long,
        override val usabilityExpected: Boolean = false
    ) : ProcessorImage

    data class FlashImage(
        override val classifier: String,
        override val holdStillTime: Long = 0L,
        override val usabilityExpected: Boolean = false,
        val settings: FlashSettings
    ) : ProcessorImage

    data class ChallengeImage(
        override val classifier: String,
        val settings: CaptureSettings,
        val setupThreshold: Float = 0F,
        val coolDownThreshold: Float = 0F,
        override val holdStillTime: Long = 0,
        override val usabilityExpected: Boolean = false
    ) : ProcessorImage

    companion object {
        /**
         * Only BaseImage uses this as its default hold-still time. FlashImage and ChallengeImage
         * default to zero, and TiltedImage must always be given a value.
         */
        const val DEFAULT_HOLD_STILL_TIME = 1500L
    }
}
