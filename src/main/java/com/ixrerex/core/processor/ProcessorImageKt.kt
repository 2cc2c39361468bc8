/*
 * Converts a SupplementalImage into the FlashImage or TiltedImage variant by copying its shared
 * fields along with its flash or tilt settings.
 */
@file:JvmName("ProcessorImageKt")

package com.ixrerex.core.processor

import com.ixrerex.core.models.SupplementalImage
import com.ixrerex.core.models.TiltRange
import com.ixrerex.core.processor.ProcessorImage.FlashImage
import com.ixrerex.core.processor.ProcessorImage.TiltedImage

internal fun SupplementalImage.asFlashImage(): FlashImage =
    FlashImage(
        classifier = classifier,
        holdStillTime = holdStillTime,
        usabilityExpected = usabilityExpected,
        settings = flashSettings
    )

internal fun SupplementalImage.asTiltedImage(): TiltedImage =
    TiltedImage(
        classifier = classifier,
        flash = flash,
        tiltRange = tiltRange ?: TiltRange(0, 0),
        holdStillTime = holdStillTime,
        usabilityExpected = usabilityExpected
    )
