/*
 * View helpers that tell Compose views apart, check a view's own visibility and walk up to the
 * window's top content view.
 */
package com.dynatrace.android.sessionreplay.tracking.utils

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import java.util.LinkedList
import java.util.Queue

@Suppress("ktlint:standard:filename")
internal fun View.getIdentityHashCode(): Int = System.identityHashCode(this)

fun View.isComposeView(): Boolean =
    try {
        this is ComposeView
    } catch (ex: Throwable) {
        // if ComposeView not on the classpath an exception will be thrown
        false
    }

/**
 * Breadth-first walk over this view and all its descendants. It collects each view whose simple
 * class name is exactly ComposeView, so subclasses with other names are not collected.
 */
fun View.findComposeViews(): List<View> {
    val composeViews = mutableListOf<View>()

    val queue: Queue<View> = LinkedList()
    queue.add(this)
    while (!queue.isEmpty()) {
        val view = queue.remove()
        if (view.javaClass.simpleName == "ComposeView") {
            composeViews.add(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                queue.add(view.getChildAt(i))
            }
        }
    }
    return composeViews
}

/**
 * Only this view's own flags are checked, not its ancestors'. An alpha of 0 counts as invisible.
 */
fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE && this.alpha > 0f
}

/**
 * Climbs parents recursively and returns the view whose parent is a DecorView, or the topmost View
 * if none is found. For example, starting under a DecorView, the result is its direct child, not
 * the DecorView itself.
 */
fun View.findDecorView(): View {
    val parent = this.parent as? View
    return if (parent != null && parent.javaClass.simpleName != "DecorView") {
        parent.findDecorView()
    } else {
        this
    }
}
