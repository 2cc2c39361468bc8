/*
 * Callback set for screen-level events, each given its time, the view's size and position, and a
 * nullable screenshot.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import android.graphics.Bitmap

import com.dynatrace.android.sessionreplay.tracking.model.FragmentMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeyboardMetadata
import com.dynatrace.android.sessionreplay.tracking.model.ResolutionMetadata
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata

import java.util.Date

/**
 * What is shown on screen: screens, fragments, dialogs, the keyboard, drawers and rotations, each
 * with the masking verdict for the view and an optional screenshot.
 */
interface ScreenObserver {
    fun onDisplay(time: Date, viewMetadata: ViewMetadata, isMasked: Boolean, bitmap: Bitmap?)

    /**
     * FragmentTracker calls this from the screenshot callback, after the fragment's view has
     * settled, with the fragment's name.
     */
    fun onFragmentShown(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        fragmentMetadata: FragmentMetadata,
        bitmap: Bitmap?
    )

    /**
     * Shown and hidden dialogs use separate calls with the same arguments.
     */
    fun onDialogShown(time: Date, uiElementMetadata: ViewMetadata, uiElementMasking: Boolean, screenshot: Bitmap?)

    fun onDialogHidden(time: Date, uiElementMetadata: ViewMetadata, uiElementMasking: Boolean, screenshot: Bitmap?)

    /**
     * Carries the new orientation as ResolutionMetadata.
     */
    fun onResolutionChange(
        time: Date,
        uiElementMetadata: ViewMetadata,
        uiElementMasking: Boolean,
        resolutionMetadata: ResolutionMetadata,
        screenshot: Bitmap?
    )

    /**
     * Opening and closing the keyboard share this call; KeyboardMetadata.opened tells them apart.
     */
    fun onKeyboardChange(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        keyboardMetadata: KeyboardMetadata,
        bitmap: Bitmap?
    )

    /**
     * Drawer opened and closed are separate calls with the same arguments.
     */
    fun onNavigationDrawerOpened(time: Date, viewMetadata: ViewMetadata, isMasked: Boolean, bitmap: Bitmap?)

    fun onNavigationDrawerClosed(time: Date, viewMetadata: ViewMetadata, isMasked: Boolean, bitmap: Bitmap?)
}
