/*
 * Writes a one-line text summary of each screenshot and its masking to the testing log; nothing is
 * drawn.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer

/**
 * Debug aid: reports each screenshot with the masked areas applied to it on the testing log.
 */
internal object DebugOverlay {
    fun showDebugOverlay(container: UIContainer, bitmap: Bitmap?) {
        // A null bitmap prints as nullxnull, and the masked areas are listed by their rect.
        DTLogger.testing(
            "Screenshot ${bitmap?.width}x${bitmap?.height} of ${container.containerView}, " +
                "masked areas ${container.maskedAreas.map { it.rect }}"
        )
    }
}
