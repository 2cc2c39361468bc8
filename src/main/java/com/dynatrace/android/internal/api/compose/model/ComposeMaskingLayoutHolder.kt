package com.dynatrace.android.internal.api.compose.model

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.positionInWindow
import com.dynatrace.agent.compose.userinteraction.utils.isMasked
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.configuration.ComposeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.helpers.OcclusionHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.NativeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator

/** This class is a wrapper for ComposeMaskingAreasProvider. It's used to keep track of the masked layouts */
internal class ComposeMaskingLayoutHolder {
    private var nativeMaskingAreasProvider: NativeMaskingAreasProvider? = null
    private val occlusionHandler: OcclusionHandler = OcclusionHandler.create()

    // This map holds all masked [LayoutInfo]s per compose view. On attach we add, on detach we remove.
    private val maskedLayouts: MutableMap<View, MutableSet<LayoutInfo>> = mutableMapOf()
    /**
     * Keyed by layout, so adding another view for the same layout replaces the previous one.
     */
    private val maskedViews: MutableMap<LayoutInfo, View> = mutableMapOf()

    val maskingLayoutProvider: ComposeMaskingAreasProvider = object : ComposeMaskingAreasProvider {
        /**
         * Iterate over all masked layouts and obtain their layout information.
         * If any Android view is contained in a layout, include that view in the masked areas as well.
         */
        override fun getMaskedAreas(): List<MaskedArea> {
            // Layouts no longer valid are skipped instead of removed; removal only happens on
            // detach.
            val layoutMaskedAreas = maskedLayouts.values.flatten()
                .filter { it.isValid() }
                .map { layoutInfo -> MaskedArea(layoutInfo.coordinates.toRect()) }

            // Layout areas come first, followed by areas of embedded Android views.
            return layoutMaskedAreas + updatedMaskedViewAreas()
        }

        override fun initNativeMasking(maskingValidator: MaskingValidator, configurationHolder: TrackingConfigurationHolder) {
            nativeMaskingAreasProvider = NativeMaskingAreasProvider(configurationHolder, maskingValidator, occlusionHandler)
        }
    }

    /**
    Update the occlusion handler with masked views, then obtain masked areas for those views
     */
    private fun updatedMaskedViewAreas(): List<MaskedArea> {
        val maskedAreas = ArrayList<MaskedArea>()
        maskedViews.entries.forEach {
            val view = it.value
            // Occlusion state is refreshed per view before its areas are computed, as the native
            // provider shares this occlusion handler.
            occlusionHandler.updateViews(view)
            // Before initNativeMasking runs, views contribute no areas.
            maskedAreas.addAll(nativeMaskingAreasProvider?.getMaskedAreas(view) ?: listOf())
        }
        return maskedAreas
    }

    /**
     * This should be called when layout is attached
     * If the layout is masked we add it to the list of masked layouts
     */
    fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) {
        if (layoutInfo.isMasked()) {
            // The same layout can sit in sets of several compose views, which is why detach
            // searches all sets.
            maskedLayouts.getOrPut(androidComposeView) { mutableSetOf() }.add(layoutInfo)
        }
    }

    /**
     * This should be called when layout is detached
     * The layout is removed from all entries from MaskedLayouts, it might have been attached to multiple composables
     */
    fun onDetach(layoutInfo: LayoutInfo) {
        // Empty sets are left in the map; only detaching the compose view from the window removes
        // its key.
        maskedLayouts.values.forEach { set -> set.remove(layoutInfo) }
        maskedViews.remove(layoutInfo)
    }

    /**
     * This should be called when a root android composable is detached from window
     * We remove all entries of it from MaskedLayouts
     */
    fun onDetachedFromWindow(androidComposeView: View) {
        maskedLayouts.remove(androidComposeView)
    }

    /**
     * This should be called when an android view is added, so its masked areas are included as well
     */
    fun onAddView(view: View, layoutInfo: LayoutInfo) {
        maskedViews[layoutInfo] = view
    }

    private fun LayoutCoordinates.toRect(): Rect {
        val selfPositionInWindow = this.positionInWindow()

        val parentPositionInWindow = this.parentCoordinates?.positionInWindow()

        // Clamps the left edge so it is never left of the parent, e.g. parent x 10, self x 4 gives
        // 10; width is not reduced, so the rect shifts right rather than shrinking.
        val left = parentPositionInWindow?.let { parent -> parent.x.coerceAtLeast(selfPositionInWindow.x).toInt() } ?: selfPositionInWindow.x.toInt()
        // Same clamp on the top edge using the parent's y.
        val top = parentPositionInWindow?.let { parent -> parent.y.coerceAtLeast(selfPositionInWindow.y).toInt() } ?: selfPositionInWindow.y.toInt()

        return Rect(
            left,
            top,
            left + this.size.width,
            top + this.size.height
        )
    }
}
