/*
 * Implements ComposeApi by forwarding each instrumentation callback to a dedicated handler, so
 * this class keeps no state of its own beyond the handler instances. The compound button and table
 * reload handlers share the scroll handler's status provider, which lets scrolling observed
 * through layout changes, scroll and fling callbacks reach them. Attach and detach fan out to
 * several handlers at once. Measure requests are classified as table or not here before being
 * passed to the InstrumentorComposeApi in the compose package.
 */
package com.dynatrace.android.internal.api.compose17

import android.view.View

import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString

import com.dynatrace.android.internal.api.compose17.handler.CompoundButtonsHandler
import com.dynatrace.android.internal.api.compose17.handler.DrawerHandler
import com.dynatrace.android.internal.api.compose17.handler.InputTextHandler
import com.dynatrace.android.internal.api.compose17.handler.ScrollEventHandler
import com.dynatrace.android.internal.api.compose17.handler.TableReloadHandler
import com.dynatrace.android.internal.api.compose17.handler.material3.BottomSheetHandler
import com.dynatrace.android.internal.api.compose17.handler.material3.NavigationDrawerHandler
import com.dynatrace.android.internal.api.compose17.handler.material3.NavigationDrawerHandlerV4
import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose17.model.DTScrollModifier

/**
 * Dispatches the Compose instrumentation callbacks to the individual handlers.
 */
internal class InstrumentorComposeApiImpl : ComposeApi {

    /**
     * Declared first because property initializers run in order, and the compound button and table
     * reload handlers read its scroll status provider during construction.
     */
    private val scrollEventHandler = ScrollEventHandler()
    private val compoundButtonsHandler = CompoundButtonsHandler(scrollEventHandler.getScrollStatusProvider())
    private val inputTextHandler = InputTextHandler()
    private val tableReloadHandler = TableReloadHandler(scrollEventHandler.getScrollStatusProvider())
    private val drawerHandler = DrawerHandler()
    private val navigationDrawerHandler = NavigationDrawerHandler()
    private val navigationDrawerHandlerV4 = NavigationDrawerHandlerV4()
    private val bottomSheetHandler = BottomSheetHandler()


    /**
     * Only the scroll handler consumes layout changes.
     */
    override fun onLayoutChange(layoutInfo: LayoutInfo) {
        scrollEventHandler.onLayoutChange(layoutInfo)
    }

    /**
     * The scroll handler receives no attach call; it only sees nodes through layout changes,
     * scroll callbacks and detach.
     */
    override fun onAttach(
        layoutInfo: LayoutInfo,
        androidComposeView: View
    ) {
        inputTextHandler.onAttach(layoutInfo)
        compoundButtonsHandler.onAttach(layoutInfo)
        tableReloadHandler.onAttach(layoutInfo)
    }

    /**
     * Unlike attach, detach also reaches the scroll handler.
     */
    override fun onDetach(layoutInfo: LayoutInfo) {
        inputTextHandler.onDetach(layoutInfo)
        scrollEventHandler.onDetach(layoutInfo)
        compoundButtonsHandler.onDetach(layoutInfo)
        tableReloadHandler.onDetach(layoutInfo)
    }

    override fun onPostScroll(available: Long) {
        scrollEventHandler.onPostScroll(available)
    }

    override fun onPostFling() {
        scrollEventHandler.onPostFling()
    }

    override fun onTextFieldValueChange(input: String, modifier: Modifier) {
        inputTextHandler.onTextFieldValueChange(input, modifier)
    }

    override fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean,
    ) {
        inputTextHandler.onTextFieldStateFocus(coordinates, annotatedString, focused)
    }

    /**
     * This overload receives the modifier first but passes the char sequence first, matching the
     * other parameter order the text handler accepts.
     */
    override fun onTextFieldStateFocus(modifier: Modifier, charSequence: CharSequence?, focused: Boolean) {
        inputTextHandler.onTextFieldStateFocus(charSequence, modifier, focused)
    }

    override fun onCompoundValueChange(modifier: Modifier) {
        compoundButtonsHandler.onCompoundValueChange(modifier)
    }

    override fun onCompoundIdUpdate(previousId: Long, newId: Long) {
        compoundButtonsHandler.onCompoundIdUpdate(previousId, newId)
    }

    override fun onRecomposedTable(layoutInfo: LayoutInfo) {
        tableReloadHandler.onRecomposedTable(layoutInfo)
    }

    /**
     * A node counts as a table when its modifier chain contains a DTScrollModifier; if reading the
     * modifier info throws, isTable stays false and the request is still forwarded.
     */
    override fun onRequestMeasure(layoutInfo: LayoutInfo) {
        var isTable = false
        try {
            if (layoutInfo.isAttached) {
                // isAttached can change in between, hence the exception is caught
                isTable = layoutInfo.modifierInfo.firstOrNull { it.modifier is DTScrollModifier } != null
            }
        } catch (e: Exception) {
        }

        // Forwarded in every case, including detached nodes and failed lookups, which are reported
        // with isTable false.
        com.dynatrace.android.internal.api.compose.InstrumentorComposeApi.onRequestMeasure(layoutInfo, isTable)
    }

    override fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) {
        tableReloadHandler.dispatchOnPositionedCallbacks(layoutInfo)
    }

    override fun onNodePositioned(layoutInfo: LayoutInfo, childrenNodeIds: List<Int>) {
        tableReloadHandler.onNodePositioned(layoutInfo, childrenNodeIds)
    }

    /**
     * Material3 sheet changes go to the bottom sheet handler as the raw SheetState, not as a
     * ComposeDrawerState.
     */
    override fun onSheetStateChange(sheetState: SheetState) {
        bottomSheetHandler.onSheetStateChange(sheetState)
    }

    override fun onNavigationDrawerStateChange(drawerState: DrawerState) {
        navigationDrawerHandler.onDrawerStateChange(drawerState)
    }

    /**
     * The V4 callback uses its own handler instance, so its state is kept apart from that of the
     * other navigation drawer handler.
     */
    override fun onNavigationDrawerStateChangeV4(drawerState: DrawerState) {
        navigationDrawerHandlerV4.onDrawerStateChange(drawerState)
    }

    /**
     * States that arrive already converted to ComposeDrawerState go to the generic drawer handler
     * instead of the Material3 ones.
     */
    override fun onDrawerStateChange(drawerState: ComposeDrawerState) {
        drawerHandler.onDrawerChange(drawerState)
    }
}
