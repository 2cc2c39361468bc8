/*
 * Callback set for the three phases of a text input, each with the view's size and position.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import android.graphics.Bitmap

import com.dynatrace.android.sessionreplay.tracking.model.InputEndMetadata
import com.dynatrace.android.sessionreplay.tracking.model.InputStartMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeystrokeMetadata
import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata

import java.util.Date

/**
 * Text input: a start, the keystrokes, then an end, linked by one input modification id.
 */
interface InputObserver {
    /**
     * The start takes only a yes/no mask flag and no screenshot.
     */
    fun onInputStart(
        date: Date,
        touchMetadata: ViewMetadata,
        hasAppliedMask: Boolean,
        metadata: InputStartMetadata
    )

    /**
     * End and keystroke both take the full MaskedState and a nullable screenshot.
     */
    fun onInputEnd(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        inputEndMetadata: InputEndMetadata,
        bitmap: Bitmap?
    )

    fun onKeystroke(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        keystrokeMetadata: KeystrokeMetadata,
        bitmap: Bitmap?
    )
}
