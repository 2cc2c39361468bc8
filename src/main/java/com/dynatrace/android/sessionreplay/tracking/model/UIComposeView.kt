package com.dynatrace.android.sessionreplay.tracking.model

import android.view.View
import android.view.Window

import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea

/**
 * A tracked piece of Compose content: its metadata is measured by the caller, the view is the
 * hosting Android view.
 */
class UIComposeView(
    override val metadata: ViewMetadata,
    view: View? = null,
    window: Window? = null,
    override val maskedAreas: List<MaskedArea> = emptyList()
) : UIContainer(view, window)
