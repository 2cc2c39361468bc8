/*
 * Routes callbacks from the Compose instrumentation to helpers that keep shared state about
 * compose views and masked layouts. Window attach and detach go to the view-holder wrapper and the
 * remeasure handler. Layout attach and detach go to the masking holder and the remeasure handler,
 * and added Android views go only to the masking holder. Navigation events reach the navigation
 * handler, which shares the same wrapper, while popup show, dismiss and touch events go straight
 * to the tracking API. Construction wires native masking into the global tracking configuration.
 */
package com.dynatrace.android.internal.api.compose

import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.layout.LayoutInfo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.handler.DisplayByNavigationHandler
import com.dynatrace.android.internal.api.compose.handler.DisplayByRemeasureHandler
import com.dynatrace.android.internal.api.compose.model.ComposeMaskingLayoutHolder
import com.dynatrace.android.internal.api.compose.model.ComposeViewHolderWrapper
import com.dynatrace.android.internal.api.compose.model.ViewHolder
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.SecuredViewValidator

/** Internal api of the compose instrumentation. */
class InstrumentorComposeApiImpl : ComposeApi {
    /**
     * Records masked layouts and embedded Android views; its provider is handed to the tracking
     * configuration in init.
     */
    private val composeMaskingLayoutHolder = ComposeMaskingLayoutHolder()
    private val composeViewHolderWrapper = ComposeViewHolderWrapper()
    /**
     * Both display handlers get the same wrapper, so each sees the compose view holder that the
     * attach and detach calls here keep current.
     */
    private val displayByNavigationHandler = DisplayByNavigationHandler(composeViewHolderWrapper)
    private val displayByRemeasureHandler = DisplayByRemeasureHandler(composeViewHolderWrapper)

    /**
     * Reads the wrapper's most recent holder on each access, so it follows later attach and detach
     * calls rather than returning a value captured earlier.
     */
    override val composeViewHolder: ViewHolder?
        get() = composeViewHolderWrapper.last

    init {
        with(TrackingManager.configurationApi) {
            val provider = composeMaskingLayoutHolder.maskingLayoutProvider
            // Native masking must be set up before the provider is published; until then masked
            // Android views add no areas, because the holder falls back to an empty list.
            provider.initNativeMasking(
                maskingValidator = MaskingValidator(
                    trackingConfiguration,
                    SecuredViewValidator()
                ),
                trackingConfiguration
            )
            composeMaskingAreasProvider = provider
        }
    }

    override fun onAttachedToWindow(androidComposeView: View, layoutInfo: LayoutInfo) {
        composeViewHolderWrapper.onAttachedToWindow(androidComposeView, layoutInfo)
        displayByRemeasureHandler.onAttachedToWindow(androidComposeView)
    }

    override fun onDetachedFromWindow(androidComposeView: View) {
        composeViewHolderWrapper.onDetachedFromWindow(androidComposeView.rootView)
        displayByRemeasureHandler.onDetachedFromWindow(androidComposeView.rootView)
    }

    override fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) {
        composeMaskingLayoutHolder.onAttach(layoutInfo, androidComposeView)
        displayByRemeasureHandler.onAttach(layoutInfo, androidComposeView)
    }

    override fun onDetach(layoutInfo: LayoutInfo) {
        composeMaskingLayoutHolder.onDetach(layoutInfo)
        displayByRemeasureHandler.onDetach(layoutInfo)
    }

    override fun onAddAndroidView(view: View, layoutInfo: LayoutInfo) {
        composeMaskingLayoutHolder.onAddView(view, layoutInfo)
    }

    override fun onNavControllerNavigate(navDestination: NavDestination) {
        displayByNavigationHandler.onNavControllerNavigate(navDestination)
    }

    override fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry) {
        displayByNavigationHandler.onNavControllerPopBackStack(navBackStackEntry)
    }

    override fun onRequestMeasure(layoutInfo: LayoutInfo, isLayoutScrollable: Boolean) {
        displayByRemeasureHandler.onRequestMeasure(layoutInfo, isLayoutScrollable)
    }

    override fun onComposePopupShow(contentView: View) {
        TrackingManager.trackingApi.trackSecondaryWindowViewShown(contentView)
    }

    override fun onComposePopupDismiss(contentView: View) {
        TrackingManager.trackingApi.trackSecondaryWindowViewDismissed(contentView)
    }

    override fun onComposePopupDispatchTouch(event: MotionEvent) {
        TrackingManager.trackingApi.trackSecondaryWindowTouch(event)
    }
}
