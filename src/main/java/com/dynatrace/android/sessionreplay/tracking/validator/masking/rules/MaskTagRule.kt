/*
 * Masks a view whose tag equals the sentinel string.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking.rules

import android.view.View
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * A view the app tagged with the masking sentinel is masked.
 */
internal class MaskTagRule : Validation<View> {
    /**
     * Uses equals on the tag, so a tag of another type, or null, never matches.
     */
    override fun validate(subject: View): Boolean = subject.tag == MASKING_SENTINEL

    private companion object {
        const val MASKING_SENTINEL = "data-dtrum-mask"
    }
}
