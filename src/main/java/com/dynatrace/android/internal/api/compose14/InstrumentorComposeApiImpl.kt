/*
 * Routes Compose layout, scroll, text input, compound button, table, bottom sheet and drawer
 * callbacks to a set of handler objects, one handler per kind of event. Most overrides forward
 * their arguments unchanged to one handler, but attach and detach fan out to several handlers. The
 * scroll handler's status provider is passed to the compound-button and table handlers at
 * construction, which links those handlers to scroll tracking. onRequestMeasure handles the event
 * itself: it checks the layout for a DTScrollModifier and passes that result to
 * InstrumentorComposeApi.
 */
package com.dynatrace.android.internal.api.compose14

import android.view.View

import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.util.getModifierOrNull
import com.dynatrace.android.internal.api.compose14.handler.CompoundButtonsHandler
import com.dynatrace.android.internal.api.compose14.handler.DrawerHandler
import com.dynatrace.android.internal.api.compose14.handler.InputTextHandler
import com.dynatrace.android.internal.api.compose14.handler.ScrollEventHandler
import com.dynatrace.android.internal.api.compose14.handler.TableReloadHandler
import com.dynatrace.android.internal.api.compose14.handler.material3.BottomSheetHandler
import com.dynatrace.android.internal.api.compose14.handler.material3.NavigationDrawerHandler
import com.dynatrace.android.internal.api.compose14.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose14.model.DTScrollModifier

class InstrumentorComposeApiImpl : ComposeApi {
    private val scrollEventHandler = ScrollEventHandler()
    /**
     * Kotlin runs property initializers in declaration order, so scrollEventHandler must be
     * declared above this line and the table handler's line. Otherwise it would still be null when
     * getScrollStatusProvider is called.
     */
    private val compoundButtonsHandler = CompoundButtonsHandler(scrollEventHandler.getScrollStatusProvider())
    private val inputTextHandler = InputTextHandler()
    private val tableReloadHandler = TableReloadHandler(scrollEventHandler.getScrollStatusProvider())
    private val drawerHandler = DrawerHandler()
    private val navigationDrawerHandler = NavigationDrawerHandler()
    private val bottomSheetHandler = BottomSheetHandler()

    override fun onLayoutChange(layoutInfo: LayoutInfo) {
        scrollEventHandler.onLayoutChange(layoutInfo)
    }

    /**
     * Attach goes to the input, compound-button and table handlers only. The scroll handler is
     * told about layout changes and detaches, but not about attaches.
     */
    override fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) {
        inputTextHandler.onAttach(layoutInfo)
        compoundButtonsHandler.onAttach(layoutInfo)
        tableReloadHandler.onAttach(layoutInfo)
    }

    /**
     * Detach reaches the scroll handler as well as the three handlers that received the attach.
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

    override fun onTextFieldValueChange(input: TextFieldValue, modifier: Modifier) {
        inputTextHandler.onTextFieldValueChange(input, modifier)
    }

    override fun onTextFieldStateFocus(coordinates: LayoutCoordinates?, annotatedString: AnnotatedString?, focused: Boolean) {
        inputTextHandler.onTextFieldStateFocus(coordinates, annotatedString, focused)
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

    override fun onRequestMeasure(layoutInfo: LayoutInfo) {
        // getModifierOrNull returns null for a detached layout and also when reading modifierInfo
        // throws. In both cases the layout is reported as not scrollable.
        val isScrollable = layoutInfo.getModifierOrNull<DTScrollModifier>() != null
        InstrumentorComposeApi.onRequestMeasure(layoutInfo, isScrollable)
    }

    override fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) {
        tableReloadHandler.dispatchOnPositionedCallbacks(layoutInfo)
    }

    override fun onSheetStateChange(sheetState: SheetState) {
        bottomSheetHandler.onSheetStateChange(sheetState)
    }

    override fun onNavigationDrawerStateChange(drawerState: DrawerState) {
        navigationDrawerHandler.onNavigationDrawerStateChange(drawerState)
    }

    /**
     * Modal and bottom drawers share one DrawerHandler through separate entry points. Material3
     * navigation drawers go to NavigationDrawerHandler instead.
     */
    override fun onModalDrawerStateChange(drawerState: ComposeDrawerState) {
        drawerHandler.onModalDrawerChange(drawerState)
    }

    override fun onBottomDrawerStateChange(drawerState: ComposeDrawerState) {
        drawerHandler.onBottomDrawerChange(drawerState)
    }
}
