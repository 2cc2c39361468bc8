/*
 * Adds type-specific fields to a JSON object that already holds an event's common fields. invoke
 * picks one helper from the event's runtime class. Each helper changes the given object in place
 * through apply and returns that same object, so the caller's baseJson is modified rather than
 * copied. An event whose class matches no branch gets baseJson back untouched.
 */
package com.dynatrace.android.sessionreplay.core.usecases.serialization

import com.dynatrace.android.sessionreplay.model.AlertViewEvent
import com.dynatrace.android.sessionreplay.model.CompoundButtonEvent
import com.dynatrace.android.sessionreplay.model.CustomEvent
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.FragmentEvent
import com.dynatrace.android.sessionreplay.model.GenericEvent
import com.dynatrace.android.sessionreplay.model.GestureEvent
import com.dynatrace.android.sessionreplay.model.InputEndEvent
import com.dynatrace.android.sessionreplay.model.InputKeystrokeEvent
import com.dynatrace.android.sessionreplay.model.InputStartEvent
import com.dynatrace.android.sessionreplay.model.KeyboardShownEvent
import com.dynatrace.android.sessionreplay.model.LifecycleEvent
import com.dynatrace.android.sessionreplay.model.NavigationDrawerEvent
import com.dynatrace.android.sessionreplay.model.NavigationEvent
import com.dynatrace.android.sessionreplay.model.ResolutionEvent
import com.dynatrace.android.sessionreplay.model.ScrollEvent
import com.dynatrace.android.sessionreplay.model.TouchEvent
import com.dynatrace.android.sessionreplay.model.WebViewLoadEvent
import org.json.JSONArray
import org.json.JSONObject

internal class RichEventSerializer {
    operator fun invoke(event: Event, baseJson: JSONObject): JSONObject {
        // The first matching is-branch wins. Lifecycle, alert view, compound button and navigation
        // drawer events all write only an integer "action". All three input events write a "value"
        // string, and keystroke events use keystrokeValue for it.
        return when (event) {
            is TouchEvent -> baseJson.plusTouchEvent(event)
            is GestureEvent -> baseJson.plusGestureEvent(event)
            is ResolutionEvent -> baseJson.plusResolutionEvent(event)
            is CustomEvent -> baseJson.plusCustomEvent(event)
            is WebViewLoadEvent -> baseJson.plusWebViewLoadEvent(event)
            is ScrollEvent -> baseJson.plusScrollEvent(event)
            is LifecycleEvent -> baseJson.plusActionEvent(event.action.value)
            is InputStartEvent -> baseJson.plusInputEvent(event.value)
            is InputEndEvent -> baseJson.plusInputEvent(event.value)
            is InputKeystrokeEvent -> baseJson.plusInputEvent(event.keystrokeValue)
            is NavigationEvent -> baseJson.plusNavigationEvent(event)
            is FragmentEvent -> baseJson.plusFragmentEvent(event)
            is GenericEvent -> baseJson.plusGenericEvent(event)
            is AlertViewEvent -> baseJson.plusActionEvent(event.action.value)
            is KeyboardShownEvent -> baseJson.plusKeyboardShownEvent(event)
            is CompoundButtonEvent -> baseJson.plusActionEvent(event.action.value)
            is NavigationDrawerEvent -> baseJson.plusActionEvent(event.action.value)
            else -> baseJson
        }
    }

    /**
     * x, y and duration are always written. belongsToRageTap is written only when it is true, so a
     * normal tap omits the key instead of carrying false.
     */
    private fun JSONObject.plusTouchEvent(event: TouchEvent) = apply {
        put("duration", event.duration)
        put("x", event.x)
        put("y", event.y)
        if (event.isRageTap) {
            put("belongsToRageTap", event.isRageTap)
        }
    }

    /**
     * Each checkpoint becomes a positional array [x, y, elapsedTime] in list order. For example,
     * two checkpoints give [[10,20,0],[15,25,40]].
     */
    private fun JSONObject.plusGestureEvent(event: GestureEvent) = apply {
        put(
            "checkpoints",
            JSONArray(event.checkpoints.map { JSONArray(listOf(it.x, it.y, it.elapsedTime)) }),
        )
    }

    private fun JSONObject.plusResolutionEvent(event: ResolutionEvent) = apply {
        put("orientation", event.orientation)
        put("height", event.height)
        put("width", event.width)
    }

    /**
     * Custom, fragment and generic events all use the key "name", so a receiver tells them apart
     * only by the base "type" field.
     */
    private fun JSONObject.plusCustomEvent(event: CustomEvent) = apply {
        put("name", event.name)
    }

    /**
     * The URL is stored under "loadedUrl", not "url".
     */
    private fun JSONObject.plusWebViewLoadEvent(event: WebViewLoadEvent) = apply {
        put("loadedUrl", event.url)
    }

    /**
     * Scroll events reuse the touch keys x and y but carry no duration.
     */
    private fun JSONObject.plusScrollEvent(event: ScrollEvent) = apply {
        put("x", event.x)
        put("y", event.y)
    }

    private fun JSONObject.plusInputEvent(value: String) = apply {
        put("value", value)
    }

    private fun JSONObject.plusNavigationEvent(event: NavigationEvent) = apply {
        put("navType", event.navType.value)
    }

    private fun JSONObject.plusFragmentEvent(event: FragmentEvent) = apply {
        put("name", event.fragmentName)
    }

    private fun JSONObject.plusGenericEvent(event: GenericEvent) = apply {
        put("name", event.name)
    }

    /**
     * keyboardFrame is a positional array [x, y, width, height]. Reordering the puts changes what
     * each slot means to the receiver.
     */
    private fun JSONObject.plusKeyboardShownEvent(event: KeyboardShownEvent) = apply {
        put("keyboardFrame", JSONArray().apply {
            put(event.keyboardPosition.x)
            put(event.keyboardPosition.y)
            put(event.keyboardPosition.width)
            put(event.keyboardPosition.height)
        })
    }

    /**
     * Writes the action's integer value, not its name.
     */
    private fun JSONObject.plusActionEvent(actionValue: Int) = apply {
        put("action", actionValue)
    }
}
