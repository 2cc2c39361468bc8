/*
 * Reports one Compose text-input session to an InputObserver as start, keystroke and end events.
 * startInput must come first: it records the focus start time and a new random id. Later
 * addKeystroke and endInput calls reuse that id, so all events of a session share it. Keystroke
 * events, and end events for an attached layout, are sent from a screenshot callback along with
 * the captured image. Start events carry no screenshot.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import android.view.View
import android.view.Window
import androidx.compose.ui.layout.LayoutCoordinates
import com.dynatrace.android.sessionreplay.tracking.model.InputEndMetadata
import com.dynatrace.android.sessionreplay.tracking.model.InputStartMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeystrokeMetadata
import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.model.toViewMetadata
import com.dynatrace.android.sessionreplay.tracking.observer.InputObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import java.util.Date
import java.util.UUID

internal class InputTrackerImpl(
    private val inputObserver: InputObserver,
    private val screenshotHandler: ScreenshotHandler
) : InputTracker {

    /**
     * Shared session id, replaced only by startInput. Keystrokes or ends without a fresh start
     * keep the previous session's id.
     */
    private var id = ""
    /**
     * Milliseconds at which the current session started; endInput subtracts it to get
     * inputDuration.
     */
    private var focusStartTimestamp: Long = 0

    override fun startInput(text: String, coordinates: LayoutCoordinates?) {
        // Without coordinates no session begins, and neither the id nor the start time changes.
        if (coordinates == null) {
            return
        }

        this.focusStartTimestamp = System.currentTimeMillis()
        this.id = UUID.randomUUID().toString()

        // Built without a view or window, since only the metadata is needed and no screenshot is
        // taken.
        val metadata = UIComposeView(coordinates.toViewMetadata(id)).metadata

        // inputType is always an empty string, and inputName is the fixed name constant.
        val inputStartMetadata = InputStartMetadata(
            inputModificationId = metadata.viewId,
            inputName = name,
            inputValue = text,
            inputType = ""
        )

        inputObserver.onInputStart(
            Date(),
            metadata,
            false,
            inputStartMetadata
        )
    }

    override fun addKeystroke(text: String, coordinates: LayoutCoordinates, view: View, window: Window) {
        val uiComposeView = UIComposeView(coordinates.toViewMetadata(id), view, window)
        val metadata = uiComposeView.metadata

        val keystrokeMetadata = KeystrokeMetadata(
            id,
            text
        )

        screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
            inputObserver.onKeystroke(
                Date(),
                metadata,
                MaskedState.Unmasked,
                keystrokeMetadata,
                screenshot
            )
        }
    }

    override fun endInput(
        text: String,
        coordinates: LayoutCoordinates?,
        view: View,
        window: Window
    ) {
        // Built before branching so both paths report the same duration. For example, a start at
        // 1000 ms and an end at 4500 ms give 3500.
        val inputEndMetadata = InputEndMetadata(
            inputModificationId = id,
            inputName = name,
            inputType = "",
            inputDuration = System.currentTimeMillis() - focusStartTimestamp,
            inputValue = text
        )

        // Only an attached layout is turned into view metadata and captured. Otherwise the end is
        // still reported, with a zero-sized ViewMetadata carrying the session id and no
        // screenshot.
        if (coordinates?.isAttached == true) {
            val uiComposeView = UIComposeView(coordinates.toViewMetadata(id), view, window)
            val metadata = uiComposeView.metadata
            screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
                inputObserver.onInputEnd(
                    Date(),
                    metadata,
                    MaskedState.Unmasked,
                    inputEndMetadata,
                    screenshot
                )
            }
        } else {
            inputObserver.onInputEnd(
                Date(),
                ViewMetadata(id, 0, 0, 0, 0),
                MaskedState.Unmasked,
                inputEndMetadata,
                null
            )
        }
    }

    private companion object {
        const val name = "ComposeInputText"
    }
}
