/*
 * No-op ComposeApi used while Compose tracking is disabled: every hook returns at once without
 * touching its arguments, and composeViewHolder is always null. Because InstrumentorComposeApi
 * swaps this in instead of clearing its delegate, instrumented code can keep calling every Compose
 * hook whatever the setting, with no null checks and no effect.
 */
package com.dynatrace.android.internal.api.compose

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.layout.LayoutInfo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.model.ViewHolder

internal class InstrumentorComposeApiDummy : ComposeApi {
    /**
     * Fixed at null, so reading the holder through InstrumentorComposeApi yields null while
     * tracking is off.
     */
    override val composeViewHolder: ViewHolder? = null

    override fun onAttachedToWindow(androidComposeView: View, layoutInfo: LayoutInfo) {
        // no op
    }

    override fun onDetachedFromWindow(androidComposeView: View) {
        // no op
    }

    override fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) {
        // no op
    }

    override fun onDetach(layoutInfo: LayoutInfo) {
        // no op
    }

    override fun onAddAndroidView(view: View, layoutInfo: LayoutInfo) {
        // no op
    }

    override fun onNavControllerNavigate(navDestination: NavDestination) {
        // no op
    }

    override fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry) {
        // no op
    }

    override fun onRequestMeasure(layoutInfo: LayoutInfo, isLayoutScrollable: Boolean) {
        // no op
    }

    override fun onComposePopupShow(contentView: View) {
        // no op
    }

    override fun onComposePopupDismiss(contentView: View) {
        // no op
    }

    override fun onComposePopupDispatchTouch(event: MotionEvent) {
        // no op
    }
}
