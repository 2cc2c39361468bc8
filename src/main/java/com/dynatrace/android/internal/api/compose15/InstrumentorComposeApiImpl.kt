/*
 * Routes each Compose callback to handler instances created once per object, so their state lasts
 * only as long as this instance. The scroll handler's scrollStatusProvider is shared with the
 * compound-button and table handlers. Attach and detach fan out to several handlers in a fixed
 * order. Measure requests are checked for a DTScrollModifier and passed on to the
 * InstrumentorComposeApi object in the compose package, together with that flag.
 */
package com.dynatrace.android.internal.api.compose15

import android.view.View
import androidx.annotation.RestrictTo
import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.dynatrace.android.internal.api.compose15.handler.CompoundButtonsHandler
import com.dynatrace.android.internal.api.compose15.handler.DrawerHandler
import com.dynatrace.android.internal.api.compose15.handler.InputTextHandler
import com.dynatrace.android.internal.api.compose15.handler.ScrollEventHandler
import com.dynatrace.android.internal.api.compose15.handler.TableReloadHandler
import com.dynatrace.android.internal.api.compose15.handler.material3.BottomSheetHandler
import com.dynatrace.android.internal.api.compose15.handler.material3.NavigationDrawerHandler
import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose15.model.DTScrollModifier

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class InstrumentorComposeApiImpl : ComposeApi {

    private val scrollEventHandler = ScrollEventHandler()
    /**
     * Reads the scroll handler's provider, so scrollEventHandler must be declared above; property
     * initializers run top to bottom.
     */
    private val compoundButtonsHandler =
        CompoundButtonsHandler(scrollEventHandler.scrollStatusProvider)
    private val inputTextHandler = InputTextHandler()
    private val tableReloadHandler =
        TableReloadHandler(scrollEventHandler.scrollStatusProvider)
    private val drawerHandler = DrawerHandler()
    private val navigationDrawerHandler = NavigationDrawerHandler()
    private val bottomSheetHandler = BottomSheetHandler()

    /**
     * Layout changes go to the scroll handler alone.
     */
    override fun onLayoutChange(layoutInfo: LayoutInfo) = scrollEventHandler
        .onLayoutChange(layoutInfo)

    /**
     * The scroll handler is not notified on attach, only on detach, where it runs after the input
     * handler and before the compound-button and table handlers.
     */
    override fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) = run {
        inputTextHandler.onAttach(layoutInfo)
        compoundButtonsHandler.onAttach(layoutInfo)
        tableReloadHandler.onAttach(layoutInfo)
        // Explicit Unit so the run block returns Unit whatever the last handler call returns.
        Unit
    }

    override fun onDetach(layoutInfo: LayoutInfo) = run {
        inputTextHandler.onDetach(layoutInfo)
        scrollEventHandler.onDetach(layoutInfo)
        compoundButtonsHandler.onDetach(layoutInfo)
        tableReloadHandler.onDetach(layoutInfo)
        Unit
    }

    override fun onPostScroll(available: Long) = scrollEventHandler.onPostScroll(available)

    override fun onPostFling() = scrollEventHandler.onPostFling()

    override fun onTextFieldValueChange(input: TextFieldValue, modifier: Modifier) = run {
        inputTextHandler.onTextFieldValueChange(input, modifier)
        Unit
    }

    override fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean
    ) {
        inputTextHandler.onTextFieldStateFocus(coordinates, annotatedString, focused)
    }

    override fun onCompoundValueChange(modifier: Modifier) =
        compoundButtonsHandler.onCompoundValueChange(modifier)

    override fun onCompoundIdUpdate(previousId: Long, newId: Long) =
        compoundButtonsHandler.onCompoundIdUpdate(previousId, newId)

    /**
     * Unlike attach, this run block returns whatever tableReloadHandler returns.
     */
    override fun onRecomposedTable(layoutInfo: LayoutInfo) = run {
        tableReloadHandler.onRecomposedTable(layoutInfo)
    }

    override fun onRequestMeasure(layoutInfo: LayoutInfo) = run {
        var isDTScroll = false
        // Detached nodes skip the modifier scan and are reported with isDTScroll false.
        if (layoutInfo.isAttached) {
            try {
                // Stops at the first DTScrollModifier found in the node's modifier list.
                for (modifierInfo: ModifierInfo in layoutInfo.modifierInfo) {
                    if (modifierInfo.modifier is DTScrollModifier) {
                        isDTScroll = true
                        break
                    }
                }
            } catch (e: Exception) {
                // ignored, treated as having no scroll modifier
            }
        }
        // For example, an attached node carrying a DTScrollModifier is passed on with true, while
        // a detached node is passed on with false.
        com.dynatrace.android.internal.api.compose.InstrumentorComposeApi.onRequestMeasure(layoutInfo, isDTScroll)
        Unit
    }

    override fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) = run {
        tableReloadHandler.dispatchOnPositionedCallbacks(layoutInfo)
    }

    override fun onSheetStateChange(sheetState: SheetState) =
        bottomSheetHandler.onSheetStateChange(sheetState)

    override fun onNavigationDrawerStateChange(drawerState: DrawerState) =
        navigationDrawerHandler.onNavigationDrawerStateChange(drawerState)

    override fun onDrawerStateChange(drawerState: ComposeDrawerState) =
        drawerHandler.onDrawerChange(drawerState)
}
