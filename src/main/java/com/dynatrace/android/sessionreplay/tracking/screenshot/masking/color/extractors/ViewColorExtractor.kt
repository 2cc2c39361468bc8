/*
 * ViewColorResolver calls extract only after matches has returned true for the same view.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.extractors

import android.view.View

/**
 * Reads the colour a view of a kind it matches shows, to paint its mask in; null when unknown.
 */
internal interface ViewColorExtractor {
    fun matches(view: View): Boolean

    fun extract(view: View): Int?
}
