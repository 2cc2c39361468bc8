/*
 * Builds the JSON fields common to every recorded event: the numeric value of its start time, an
 * optional screenshot id and a wire name for its type. The result has the shape that
 * RichEventSerializer takes as baseJson.
 */
package com.dynatrace.android.sessionreplay.core.usecases.serialization

import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.EventType
import org.json.JSONObject

internal class BaseEventSerializer {
    operator fun invoke(event: Event): JSONObject {
        val json = JSONObject()
        json.put("startTime", event.startTime.time)
        // When screenshotId is null the key is left out entirely, so receivers must treat a
        // missing key as "no screenshot".
        if (event.screenshotId != null) {
            json.put("screenshotId", event.screenshotId)
        }
        json.put("type", mapToSerializedEventType(event.type))
        return json
    }

    /**
     * The when has no else branch, so adding an EventType constant breaks compilation until it is
     * given a wire name here.
     */
    private fun mapToSerializedEventType(type: EventType): String {
        return when (type) {
            EventType.CUSTOM -> "custom"
            EventType.GESTURE -> "gesture"
            EventType.INPUT_START -> "inputStart"
            EventType.INPUT_END -> "inputEnd"
            // Several wire names differ from the constant names, for example INPUT_KEYSTROKE
            // becomes inputChange, TABLE_RELOAD becomes loadTable and COMPOUND_BUTTON becomes
            // switchView. Renaming a constant therefore leaves the output unchanged, but editing a
            // string here changes what the receiver sees.
            EventType.INPUT_KEYSTROKE -> "inputChange"
            EventType.LIFECYCLE -> "lifecycle"
            EventType.DISPLAY_VIEW -> "displayView"
            EventType.RESOLUTION -> "resolution"
            EventType.SCROLL -> "scroll"
            EventType.TABLE_RELOAD -> "loadTable"
            EventType.TOUCH -> "touch"
            EventType.WEBVIEW_LOAD -> "webLoadFinished"
            EventType.START_SESSION -> "startSession"
            EventType.NAVIGATION -> "navigation"
            EventType.FRAGMENT -> "fragment"
            EventType.ALERTVIEW -> "alertView"
            EventType.KEYBOARD_SHOWN -> "keyboardShown"
            EventType.KEYBOARD_HIDDEN -> "keyboardHidden"
            EventType.COMPOUND_BUTTON -> "switchView"
            EventType.NAVIGATION_DRAWER -> "navigationDrawer"
            EventType.GENERIC -> "generic"
        }
    }
}
