/*
 * Works out one color for a Button from its background drawable, for use in screenshot masking.
 * extract casts the view and passes its background to getDrawableColor. That function picks a case
 * by drawable type and calls itself again for state lists. It hands layer lists to
 * getLayerDrawableColor, which calls back into getDrawableColor for one layer. Gradient, vector
 * and bitmap backgrounds give null, while unknown types and a null background fall back to the
 * text color.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.extractors

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.Button

internal object ButtonBackgroundColorExtractor : ViewColorExtractor {
    override fun matches(view: View) = view is Button

    override fun extract(view: View): Int? {
        // The cast is unchecked, so extract may only be called on a view for which matches
        // returned true; any other view throws ClassCastException.
        val button = view as Button
        return getDrawableColor(button.background, button)
    }

    private fun getDrawableColor(
        drawable: Drawable?,
        button: Button,
    ): Int? =
        when (drawable) {
            is GradientDrawable, is VectorDrawable, is BitmapDrawable -> {
                // No background color available.
                null
            }
            is ColorDrawable -> drawable.color
            is StateListDrawable -> getDrawableColor(drawable.current, button)
            is LayerDrawable -> getLayerDrawableColor(drawable, button)
            // Otherwise fall back to the button's text color.
            else -> button.currentTextColor
        }

    private fun getLayerDrawableColor(
        drawable: LayerDrawable,
        button: Button,
    ): Int? {
        // Layers are scanned from index 0, and only the first visible layer decides the result,
        // even when it gives null. For example, layers [hidden color, visible gradient, visible
        // color] return null from the gradient and never reach the third layer.
        for (layer in 0 until drawable.numberOfLayers) {
            val layerDrawable = drawable.getDrawable(layer)
            if (!layerDrawable.isVisible) {
                continue
            }
            return getDrawableColor(layerDrawable, button)
        }
        // No visible layer color available.
        return button.currentTextColor
    }
}
