/*
 * Joins a view, its window and its masked areas into a tracked container. Its metadata is read
 * from the live view on every access.
 */
package com.dynatrace.android.sessionreplay.tracking.model

import android.view.View
import android.view.Window

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea

/**
 * Represents a tracked Android view.
 */
class UIView(
    view: View? = null,
    window: Window? = null,
    override val maskedAreas: List<MaskedArea> = emptyList()
) : UIContainer(view, window) {
    /**
     * Yields null once the weakly held view has been collected.
     */
    override val metadata: ViewMetadata?
        get() = containerView?.getMetadata()
}
