/*
 * Small helpers around Android accessibility: a null-tolerant touch-exploration check, focus
 * events, heading flags, spoken announcements, and accessibility focus deferred through the view's
 * message queue.
 */
package ixrerex.scanui

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf

/**
 * Returns false when the receiver is null or the service is not an AccessibilityManager.
 */
internal fun Context?.isTouchExplorationActive(): Boolean {
    val manager =
        (this?.getSystemService(Context.ACCESSIBILITY_SERVICE))
            as? AccessibilityManager

    return manager?.isTouchExplorationEnabled ?: false
}

private fun View.requestAccessibilityFocus() {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, bundleOf())
}

internal fun sendFocusedEvent(view: View) {
    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

internal fun setHeading(view: AppCompatTextView) {
    view.isAccessibilityHeading = true
}

internal fun announceSearchText(view: SearchView, text: String) {
    view.announceForAccessibility(text)
}

/**
 * Posting runs the focus request later on the UI thread, after work already queued there.
 */
internal fun postAccessibilityFocus(view: View) {
    view.post {
        view.requestAccessibilityFocus()
    }
}
