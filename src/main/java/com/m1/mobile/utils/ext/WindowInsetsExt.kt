/*
 * Pads a view by the system bar, display cutout and, optionally, keyboard insets on top of the
 * padding it had at setup. A window-insets listener recomputes the padding on every dispatch.
 * Insets are requested right away if the view is attached, or on its first attach.
 */
package com.m1.mobile.utils.ext

import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.displayCutout
import androidx.core.view.WindowInsetsCompat.Type.systemBars

import kotlin.math.max

/**
 * A bitmask joining the system bar and display cutout inset types, so one getInsets call returns
 * the larger extent of either on each side.
 */
val SYSTEM_BAR_INSET_TYPES = systemBars() or displayCutout()

private data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

private fun View.initialPadding() = InitialPadding(
    paddingLeft,
    paddingTop,
    paddingRight,
    paddingBottom,
)

fun View.applySystemBarsPadding(
    top: Boolean = true,
    bottom: Boolean = true,
    horizontal: Boolean = true,
    ime: Boolean = false,
) {
    // The padding is captured once, so repeated inset dispatches add to the original values
    // instead of piling up.
    val initialPadding = initialPadding()

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val systemBarInsets = insets.getInsets(SYSTEM_BAR_INSET_TYPES)
        val imeInsets =
            if (ime) insets.getInsets(WindowInsetsCompat.Type.ime()) else Insets.NONE

        val left = if (horizontal) systemBarInsets.left else 0
        val topInset = if (top) systemBarInsets.top else 0
        val right = if (horizontal) systemBarInsets.right else 0
        // The keyboard only matters when bottom is true. With a 48 px nav bar and a 300 px
        // keyboard the bottom inset is 300.
        val bottomInset = if (bottom) {
            max(systemBarInsets.bottom, imeInsets.bottom)
        } else {
            0
        }

        view.setPadding(
            initialPadding.left + left,
            initialPadding.top + topInset,
            initialPadding.right + right,
            initialPadding.bottom + bottomInset,
        )

        // The returned insets are shrunk by what was applied, so children see only the rest.
        insets.inset(left, topInset, right, bottomInset)
    }

    // Insets are only dispatched to attached views, which is why the request may have to wait for
    // attach.
    requestApplyInsetsWhenAttached()
}

fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
        return
    }

    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // The listener removes itself, so the request fires on the first attach only.
            v.removeOnAttachStateChangeListener(this)
            ViewCompat.requestApplyInsets(v)
        }

        override fun onViewDetachedFromWindow(v: View) = Unit
    })
}
