/*
 * Holds the currently tracked UIView, read through getCurrentView; null when none.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import com.dynatrace.android.sessionreplay.tracking.model.UIView

internal class UIState {
    internal var currentView: UIView? = null

    fun getCurrentView(): UIView? = currentView
}
