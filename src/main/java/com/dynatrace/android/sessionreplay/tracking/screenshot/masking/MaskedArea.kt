package com.dynatrace.android.sessionreplay.tracking.screenshot.masking

import android.graphics.Color
import android.graphics.Rect

/**
 * A part of the screen, in window coordinates, painted over with color in screenshots.
 */
data class MaskedArea(val rect: Rect, val color: Int = Color.BLACK)
