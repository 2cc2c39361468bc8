/*
 * Converts an Event into ContentValues whose keys are database column names, ready for an SQLite
 * insert or update. Every event writes the same base columns, and view geometry and masking
 * columns are added only when the event carries UI metadata. A type check then adds the columns
 * specific to each known event subclass. Several subclasses write into the same columns, so which
 * columns hold meaningful data for a row depends on its type column. Enum values are stored by
 * name and booleans as 1 or 0.
 */
package com.dynatrace.android.sessionreplay.data.mappers

import android.content.ContentValues

import com.dynatrace.android.sessionreplay.model.AlertViewEvent
import com.dynatrace.android.sessionreplay.model.CompoundButtonEvent
import com.dynatrace.android.sessionreplay.model.CustomEvent
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.FragmentEvent
import com.dynatrace.android.sessionreplay.model.GenericEvent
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

class FromEventMapper : Mapper<Event, ContentValues> {

    override fun map(source: Event): ContentValues {
        // These five columns are filled for every event regardless of subclass; type is the enum
        // name, which lets a reader tell how to interpret the subtype-specific columns.
        val values = ContentValues().apply {
            put("_id", source.id)
            put("type", source.type.name)
            put("start_time", source.startTime.time)
            put("screenshot_id", source.screenshotId)
            put("screenshot_size", source.screenshotSize)
        }
        // With no UI metadata the view columns are not added at all, so on insert they take
        // whatever default the table defines.
        source.uiMetadata?.let {
            values.put("view_height", it.height)
            values.put("view_width", it.width)
            values.put("view_position_x", it.positionX)
            values.put("view_position_y", it.positionY)
            // Stored as 1 or 0 rather than a boolean, matching readers elsewhere that compare the
            // integer against 1.
            values.put("view_is_masked", if (it.isMasked) 1 else 0)
            values.put("view_mask_color", it.maskColor)
        }
        // This when is a statement, so it need not be exhaustive: an event type not listed here is
        // stored with only the common and view columns.
        when (source) {
            is CustomEvent -> {
                values.put("name", source.name)
            }

            is InputStartEvent -> {
                values.put("input_field", source.field)
                values.put("name", source.name)
                values.put("input_value", source.value)
                values.put("input_modification", source.modificationId)
            }

            is InputEndEvent -> {
                values.put("input_field", source.field)
                values.put("name", source.name)
                values.put("input_value", source.value)
                values.put("duration", source.duration)
                values.put("input_modification", source.modificationId)
            }

            is InputKeystrokeEvent -> {
                // Keystrokes have no dedicated column; the keystroke value shares input_value with
                // the input start and end events.
                values.put("input_value", source.keystrokeValue)
                values.put("input_modification", source.modificationId)
            }

            is LifecycleEvent -> {
                // event_subtype holds an enum constant's name for lifecycle, navigation, alert,
                // compound button and drawer events, so renaming a constant changes what is stored
                // and what existing rows match.
                values.put("event_subtype", source.action.name)
            }

            is NavigationEvent -> {
                values.put("event_subtype", source.navType.name)
            }

            is ResolutionEvent -> {
                values.put("orientation", source.orientation)
                values.put("height", source.height)
                values.put("width", source.width)
            }

            is ScrollEvent -> {
                // Scroll and touch events share the x and y columns; the type column tells them
                // apart.
                values.put("x", source.x)
                values.put("y", source.y)
            }

            is TouchEvent -> {
                values.put("x", source.x)
                values.put("y", source.y)
                values.put("duration", source.duration)
                values.put("system_time", source.systemTime)
                // A rage tap is stored as 1 and a normal tap as 0.
                values.put("rage_tap", if (source.isRageTap) 1 else 0)
            }

            is WebViewLoadEvent -> {
                values.put("url", source.url)
            }

            is FragmentEvent -> {
                // The fragment name goes into the shared name column, also used by custom, generic
                // and input events.
                values.put("name", source.fragmentName)
            }

            is GenericEvent -> {
                values.put("name", source.name)
            }

            is AlertViewEvent -> {
                values.put("event_subtype", source.action.name)
            }
            is KeyboardShownEvent -> {
                // The keyboard position object is flattened into four separate columns, one per
                // coordinate and size.
                values.put("keyboard_position_x", source.keyboardPosition.x)
                values.put("keyboard_position_y", source.keyboardPosition.y)
                values.put("keyboard_width", source.keyboardPosition.width)
                values.put("keyboard_height", source.keyboardPosition.height)
            }
            is CompoundButtonEvent -> {
                values.put("event_subtype", source.action.name)
            }
            is NavigationDrawerEvent -> {
                values.put("event_subtype", source.action.name)
            }
        }

        return values
    }

}
