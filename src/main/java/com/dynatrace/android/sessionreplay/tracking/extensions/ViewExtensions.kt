/*
 * Helpers that turn a view into ViewMetadata, check for a resource id, and mask input text.
 */
package com.dynatrace.android.sessionreplay.tracking.extensions

import android.view.View

import com.dynatrace.android.sessionreplay.tracking.model.UIContainer
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.utils.getIdentityHashCode

/**
 * The view's size and its position in the window; the id is the view's identity, so two views
 * with the same resource id stay apart.
 */
internal fun View.getMetadata(): ViewMetadata {
    // getLocationInWindow fills x then y relative to the window. A view at 40,120 gives
    // ViewMetadata(id, width, height, 40, 120).
    val location = IntArray(2)
    getLocationInWindow(location)
    return ViewMetadata(getIdentityHashCode().toString(), width, height, location[0], location[1])
}

internal val View.metadata: ViewMetadata
    /**
     * The getter is renamed for the JVM because both it and getMetadata() would otherwise compile
     * to a static getMetadata(View).
     */
    @JvmName("metadataOf") get() = getMetadata()

/**
 * Null once the container's view is gone.
 */
internal fun UIContainer.getMetadata(): ViewMetadata? = metadata

/**
 * False for a view that has no id, because View.NO_ID is what such a view reports.
 */
internal fun View.hasValidId(): Boolean = id != View.NO_ID

/**
 * Hides the characters of an input value but keeps its length.
 */
internal fun mask(value: String): String = "*".repeat(value.length)
