/*
 * Recognizes Material buttons by class name, walking up the superclass chain, so the Material
 * library is not needed at compile time. extract prefers the default color of the background tint
 * and falls back to the plain Button extractor when there is no tint.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.extractors

import android.view.View
import android.widget.Button

/**
 * Extraction of colors when MaterialButton is used
 */
internal object MaterialButtonColorExtractor : ViewColorExtractor {
    private const val MATERIAL_BUTTON_FQCN = "com.google.android.material.button.MaterialButton"

    override fun matches(view: View): Boolean =
        view is Button && isMaterialButton(view)

    override fun extract(view: View): Int? = view.backgroundTintList?.defaultColor
        ?: ButtonBackgroundColorExtractor.extract(view)

    private fun isMaterialButton(view: View): Boolean {
        var c: Class<*>? = view.javaClass
        // The walk stops at View and climbs through superclasses, so app subclasses of the
        // Material button match too; a plain Button reaches View and returns false.
        while (c != null && c != View::class.java) {
            if (c.name == MATERIAL_BUTTON_FQCN) return true
            c = c.superclass
        }
        return false
    }
}
