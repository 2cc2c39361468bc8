/*
 * Receives Compose callbacks through static JVM entry points and forwards each one unchanged to
 * composeApi. That delegate is InstrumentorComposeApiImpl when the tracking configuration reports
 * Compose as enabled, and InstrumentorComposeApiDummy otherwise. Initialization subscribes to the
 * compose-enabled observable and then applies the current flag, so every later change replaces the
 * delegate. Every entry point reads the same field, so a replacement takes effect on the next
 * callback.
 */
package com.dynatrace.android.internal.api.compose15

import android.view.View
import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.ConfigurationApi
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.compose.ValueChangeListener

@Suppress("UNUSED")
object InstrumentorComposeApi {

    /**
     * Assigned in init before any entry point can run, since the object's initializer completes
     * before its members are reachable.
     */
    private lateinit var composeApi: ComposeApi

    private val composeEnabledListener = object : ValueChangeListener<Boolean> {
        override fun onValueChanged(newValue: Boolean) = setComposeApi(newValue)
    }

    init {
        val trackingConfigurationApi: ConfigurationApi = TrackingManager.getConfigurationApi()
        // Subscribes before reading the current flag, so a change made after this point still
        // reaches setComposeApi.
        trackingConfigurationApi.composeEnabledObservable.subscribe(composeEnabledListener)
        setComposeApi(trackingConfigurationApi.trackingConfiguration.isComposeEnabled())
    }

    private fun setComposeApi(composeEnabled: Boolean) {
        // Each call builds a new instance, so any state held by the previous Impl's handlers is
        // dropped whenever the listener fires, even if the value is unchanged.
        composeApi = if (composeEnabled) InstrumentorComposeApiImpl() else InstrumentorComposeApiDummy()
    }

    @JvmStatic
    fun onLayoutChange(layoutInfo: LayoutInfo) = composeApi.onLayoutChange(layoutInfo)

    @JvmStatic
    fun onAttach(layoutInfo: LayoutInfo, androidComposeView: View) =
        composeApi.onAttach(layoutInfo, androidComposeView)

    @JvmStatic
    fun onDetach(layoutInfo: LayoutInfo) {
        composeApi.onDetach(layoutInfo)
    }

    @JvmStatic
    fun onPostScroll(available: Long) = composeApi.onPostScroll(available)

    @JvmStatic
    fun onPostFling() = composeApi.onPostFling()

    @JvmStatic
    fun onTextFieldValueChange(input: TextFieldValue, modifier: Modifier) =
        composeApi.onTextFieldValueChange(input, modifier)

    @JvmStatic
    fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean
    ) {
        composeApi.onTextFieldStateFocus(coordinates, annotatedString, focused)
    }

    @JvmStatic
    fun onCompoundValueChange(
        modifier: Modifier,
    ) = composeApi.onCompoundValueChange(modifier)

    @JvmStatic
    fun onCompoundIdUpdate(previousId: Long, newId: Long) =
        composeApi.onCompoundIdUpdate(previousId, newId)

    @JvmStatic
    fun onRecomposedTable(layoutInfo: LayoutInfo) = composeApi.onRecomposedTable(layoutInfo)

    @JvmStatic
    fun onRequestMeasure(layoutInfo: LayoutInfo) = composeApi.onRequestMeasure(layoutInfo)

    @JvmStatic
    fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) =
        composeApi.dispatchOnPositionedCallbacks(layoutInfo)

    @JvmStatic
    fun onSheetStateChange(sheetState: SheetState) = composeApi.onSheetStateChange(sheetState)

    @JvmStatic
    fun onNavigationDrawerStateChange(drawerState: DrawerState) =
        composeApi.onNavigationDrawerStateChange(drawerState)

    /**
     * Internal and not JvmStatic, so only callers in this module use it, passing a drawer state
     * already converted to ComposeDrawerState.
     */
    internal fun onDrawerStateChange(drawerState: ComposeDrawerState) =
        composeApi.onDrawerStateChange(drawerState)
}
