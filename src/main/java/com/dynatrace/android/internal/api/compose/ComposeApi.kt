/*
 * Contract for the Compose hooks: window attach and detach of the host view, layout node attach
 * and detach, embedded Android views, navigation and back-stack pops, measure requests with a
 * scrollable flag, and Compose popup show, dismiss and touch. InstrumentorComposeApi delegates
 * each call to one implementation of it.
 */
package com.dynatrace.android.internal.api.compose

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.layout.LayoutInfo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.model.ViewHolder

internal interface ComposeApi {
    /**
     * Nullable, since an implementation may have no holder; the no-op implementation always
     * returns null.
     */
    val composeViewHolder: ViewHolder?

    fun onAttachedToWindow(androidComposeView: View, layoutInfo: LayoutInfo)
    fun onDetachedFromWindow(androidComposeView: View)
    fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View)
    fun onDetach(layoutInfo: LayoutInfo)
    fun onAddAndroidView(view: View, layoutInfo: LayoutInfo)
    fun onNavControllerNavigate(navDestination: NavDestination)
    fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry)
    fun onRequestMeasure(layoutInfo: LayoutInfo, isLayoutScrollable: Boolean)
    fun onComposePopupShow(contentView: View)
    fun onComposePopupDismiss(contentView: View)
    fun onComposePopupDispatchTouch(event: MotionEvent)
}
