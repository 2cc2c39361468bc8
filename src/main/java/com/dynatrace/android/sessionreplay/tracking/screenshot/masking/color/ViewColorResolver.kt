/*
 * Picks a colour for a view's mask from the view's own drawing, and offers two helpers to
 * normalise and print colours.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color

import android.graphics.Color
import android.view.View

import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.extractors.ButtonBackgroundColorExtractor
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.extractors.MaterialButtonColorExtractor

/**
 * The colour a view shows, read from the view itself where an extractor knows its kind; the more
 * specific extractor comes first.
 */
internal object ViewColorResolver {
    private val extractors = listOf(MaterialButtonColorExtractor, ButtonBackgroundColorExtractor)

    /**
     * Only the first matching extractor runs; if it returns null, no later one is tried.
     */
    fun resolve(view: View): Int? = extractors.firstOrNull { it.matches(view) }?.extract(view)
}

/**
 * Sets full alpha: 0x80FF0000 becomes 0xFFFF0000.
 */
internal fun Int.removeAlpha(): Int = this or Color.BLACK

/**
 * Six hex digits, e.g. "FF0000" for red; alpha is dropped.
 */
internal fun Int.toRgbHex(): String = String.format("%06X", this and 0xFFFFFF)
