/*
 * Forwards every Compose hook to whichever ComposeApi is current, chosen by the compose-enabled
 * setting: InstrumentorComposeApiImpl when true, InstrumentorComposeApiDummy when false. The
 * choice is made first in the object's initializer from the current tracking configuration, and is
 * replaced each time the observable reports a new value. Each change builds a fresh instance, so
 * nothing held by the previous implementation carries over.
 */
package com.dynatrace.android.internal.api.compose

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.layout.LayoutInfo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.model.ViewHolder
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.compose.ValueChangeListener
import kotlin.jvm.JvmStatic

/**
 * Compose entry points called from instrumented application code.
 */
@Suppress("NOTHING_TO_INLINE", "UNUSED")
internal object InstrumentorComposeApi {
    /**
     * Assigned in init, which runs on first access to the object, so every hook below finds it
     * set.
     */
    private lateinit var composeApi: ComposeApi
    /**
     * Kept in a field so the one subscribed instance stays referenced for the object's lifetime.
     */
    private val composeEnabledListener = object : ValueChangeListener<Boolean> {
        override fun onValueChanged(newValue: Boolean) = setComposeApi(newValue)
    }

    init {
        with(TrackingManager.configurationApi) {
            // Subscribing comes before the initial assignment, and both run in the same
            // initializer block.
            composeEnabledObservable.subscribe(composeEnabledListener)
            setComposeApi(trackingConfiguration.isComposeEnabled)
        }
    }

    /**
     * Returns null while the no-op implementation is active.
     */
    val composeViewHolder: ViewHolder?
        get() = composeApi.composeViewHolder

    @JvmStatic
    fun onAttachedToWindow(androidComposeView: View, layoutInfo: LayoutInfo) =
        composeApi.onAttachedToWindow(androidComposeView, layoutInfo)

    @JvmStatic
    fun onDetachedFromWindow(androidComposeView: View) =
        composeApi.onDetachedFromWindow(androidComposeView)

    @JvmStatic
    fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) =
        composeApi.onAttach(layoutInfo, androidComposeView)

    @JvmStatic
    fun onDetach(layoutInfo: LayoutInfo) = composeApi.onDetach(layoutInfo)

    @JvmStatic
    fun onAddAndroidView(view: View, layoutInfo: LayoutInfo) =
        composeApi.onAddAndroidView(view, layoutInfo)

    @JvmStatic
    fun onNavControllerNavigate(navDestination: NavDestination) =
        composeApi.onNavControllerNavigate(navDestination)

    @JvmStatic
    fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry) =
        composeApi.onNavControllerPopBackStack(navBackStackEntry)

    @JvmStatic
    fun onRequestMeasure(layoutInfo: LayoutInfo, isLayoutScrollable: Boolean) =
        composeApi.onRequestMeasure(layoutInfo, isLayoutScrollable)

    @JvmStatic
    fun onComposePopupShow(popupView: View) =
        composeApi.onComposePopupShow(popupView)

    @JvmStatic
    fun onComposePopupDismiss(popupView: View) =
        composeApi.onComposePopupDismiss(popupView)

    @JvmStatic
    fun onComposePopupDispatchTouch(event: MotionEvent) =
        composeApi.onComposePopupDispatchTouch(event)

    private fun setComposeApi(composeEnabled: Boolean) {
        // A new instance is created on every call, even when the value matches the one already in
        // use.
        this.composeApi = if (composeEnabled) {
            InstrumentorComposeApiImpl()
        } else {
            InstrumentorComposeApiDummy()
        }
    }
}
