/*
 * Decides whether a view's pixels go into a screenshot: the view must be shown, not masked, and
 * keep some uncovered area.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.screenshot

import android.view.View
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.utils.isVisible
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * A view can be cut out of a screenshot when it is shown and some part of it is not covered by
 * other views, unless it is masked as a whole, which would leave nothing of it to see.
 */
internal class ScreenshotValidator(
    private val maskingValidator: Validation<View>,
    private val occlusionHandler: OcclusionHandler,
) : Validation<View> {
    /**
     * The cheap checks run first, so occlusion is computed only for views that pass them. isShown
     * also needs every ancestor to be visible. A view whose visible frames are all empty fails.
     */
    override fun validate(subject: View): Boolean =
        subject.isShown && subject.isVisible() && !maskingValidator.validate(subject) &&
            occlusionHandler.getVisibleFrames(subject).rectangles.any { !it.isEmpty }
}
