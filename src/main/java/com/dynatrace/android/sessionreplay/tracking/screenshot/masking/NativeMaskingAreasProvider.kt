/*
 * Walks a view tree depth first and collects the screen rectangles of each view that the masking
 * validator accepts, each paired with a fill color. A matched view ends the descent, so its
 * children are never checked on their own. Visible frames come from the occlusion handler. The
 * color is sampled by a bitmap analyzer only when color masking is enabled and a bitmap was
 * passed; otherwise it is black.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.BitmapColorAnalyzer
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.ReactNativeBitmapColorAnalyzer
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

internal class NativeMaskingAreasProvider(
    private val configHolder: TrackingConfigurationHolder,
    maskingValidator: Validation<in View>,
    private val occlusionHandler: OcclusionHandler
) {

    /**
     * Narrowed to Validation<View> so that validate can be called with any View from the tree.
     */
    private val maskingValidator = maskingValidator as Validation<View>

    fun getMaskedAreas(view: View, bitmap: Bitmap? = null): List<MaskedArea> {
        val areas = mutableListOf<MaskedArea>()

        if (isMasked(view)) {
            // A masked view that is not VISIBLE adds nothing and also hides its whole subtree,
            // because recursion happens only in the else branch.
            if (view.visibility == View.VISIBLE) {
                occlusionHandler.getVisibleFrames(view).rectangles.forEach { rect ->
                    areas.add(MaskedArea(rect, resolveColor(bitmap, view, rect)))
                }
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                areas.addAll(getMaskedAreas(view.getChildAt(i), bitmap))
            }
        }

        return areas
    }

    private fun resolveColor(bitmap: Bitmap?, view: View, rect: Rect): Int {
        // Without a bitmap there is nothing to sample, so black is returned even when color
        // masking is on.
        if (!configHolder.isColorMaskingEnabled || bitmap == null) return Color.BLACK

        return if (ReplayEventTriggerGate.isReactNative()) {
            ReactNativeBitmapColorAnalyzer.dominantColor(bitmap, view, rect)
        } else {
            BitmapColorAnalyzer.dominantColor(bitmap, view, rect)
        }
    }

    private fun isMasked(view: View) = maskingValidator.validate(view)
}
