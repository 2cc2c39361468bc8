/*
 * Implements ComposeApi with every callback returning Unit and doing nothing, so Compose events
 * are discarded while the Compose flag is off. InstrumentorComposeApi installs it in place of the
 * real implementation. It holds no state, so swapping it in or out loses nothing.
 */
package com.dynatrace.android.internal.api.compose15

import android.view.View
import androidx.annotation.RestrictTo
import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class InstrumentorComposeApiDummy : ComposeApi {

    override fun onLayoutChange(layoutInfo: LayoutInfo) = Unit

    override fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) = Unit

    override fun onDetach(layoutInfo: LayoutInfo) = Unit

    override fun onPostScroll(available: Long) = Unit

    override fun onPostFling() = Unit

    override fun onTextFieldValueChange(input: TextFieldValue, modifier: Modifier) = Unit

    override fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean
    ) = Unit

    override fun onCompoundValueChange(modifier: Modifier) = Unit

    override fun onCompoundIdUpdate(previousId: Long, newId: Long) = Unit

    override fun onRecomposedTable(layoutInfo: LayoutInfo) = Unit

    override fun onRequestMeasure(layoutInfo: LayoutInfo) = Unit

    override fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) = Unit

    override fun onSheetStateChange(sheetState: SheetState) = Unit

    override fun onNavigationDrawerStateChange(drawerState: DrawerState) = Unit

    /**
     * Also covers the internal drawer path, which takes an already converted ComposeDrawerState
     * instead of a library type.
     */
    override fun onDrawerStateChange(drawerState: ComposeDrawerState) = Unit
}
