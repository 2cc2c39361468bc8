/*
 * Turns the current row of a database Cursor into a typed session-replay Event. map reads the
 * "type" column, picks the matching factory, and each factory reads the shared columns (_id,
 * start_time, screenshot_id, screenshot_size) through small helpers plus the columns only its
 * event type uses. After the event is built, map attaches optional view geometry taken from four
 * view_* columns. The cursor must already sit on a row and contain every column the chosen factory
 * asks for, since getColumnIndexOrThrow throws IllegalArgumentException for a missing one. Nothing
 * here moves or closes the cursor, so iterating and closing stay with the caller.
 */
package com.dynatrace.android.sessionreplay.data.mappers

import android.database.Cursor

import com.dynatrace.android.sessionreplay.model.AlertViewAction
import com.dynatrace.android.sessionreplay.model.AlertViewEvent
import com.dynatrace.android.sessionreplay.model.CompoundButtonAction
import com.dynatrace.android.sessionreplay.model.CompoundButtonEvent
import com.dynatrace.android.sessionreplay.model.CustomEvent
import com.dynatrace.android.sessionreplay.model.DisplayViewEvent
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.EventType
import com.dynatrace.android.sessionreplay.model.FragmentEvent
import com.dynatrace.android.sessionreplay.model.GenericEvent
import com.dynatrace.android.sessionreplay.model.GestureEvent
import com.dynatrace.android.sessionreplay.model.InputEndEvent
import com.dynatrace.android.sessionreplay.model.InputKeystrokeEvent
import com.dynatrace.android.sessionreplay.model.InputStartEvent
import com.dynatrace.android.sessionreplay.model.KeyboardHiddenEvent
import com.dynatrace.android.sessionreplay.model.KeyboardPosition
import com.dynatrace.android.sessionreplay.model.KeyboardShownEvent
import com.dynatrace.android.sessionreplay.model.LifecycleAction
import com.dynatrace.android.sessionreplay.model.LifecycleEvent
import com.dynatrace.android.sessionreplay.model.NavigationDrawerAction
import com.dynatrace.android.sessionreplay.model.NavigationDrawerEvent
import com.dynatrace.android.sessionreplay.model.NavigationEvent
import com.dynatrace.android.sessionreplay.model.NavigationType
import com.dynatrace.android.sessionreplay.model.ResolutionEvent
import com.dynatrace.android.sessionreplay.model.ScrollEvent
import com.dynatrace.android.sessionreplay.model.TableReloadEvent
import com.dynatrace.android.sessionreplay.model.TouchEvent
import com.dynatrace.android.sessionreplay.model.UIMetadata
import com.dynatrace.android.sessionreplay.model.WebViewLoadEvent

import java.util.Date

/**
 * EventMapper is responsible to create Event instances from database Cursors
 */
class EventMapper : Mapper<Cursor, Event> {

    /**
     * Dispatches on the stored type and then sets view geometry on whatever event came back.
     * Because the when is used as an expression over an enum it must be exhaustive, so adding an
     * EventType constant will not compile until a branch is added here.
     */
    override fun map(source: Cursor): Event {
        val event = when (getEventType(source)) {
            EventType.CUSTOM -> createCustomEvent(source)
            EventType.GESTURE -> createGestureEvent(source)
            EventType.INPUT_START -> createInputStartEvent(source)
            EventType.INPUT_END -> createInputEndEvent(source)
            EventType.INPUT_KEYSTROKE -> createInputKeystrokeEvent(source)
            EventType.LIFECYCLE -> createLifecycleEvent(source)
            EventType.DISPLAY_VIEW -> createDisplayViewEvent(source)
            EventType.RESOLUTION -> createResolutionEvent(source)
            EventType.SCROLL -> createScrollEvent(source)
            EventType.TOUCH -> createTouchEvent(source)
            EventType.WEBVIEW_LOAD -> createWebViewLoadEvent(source)
            EventType.TABLE_RELOAD -> createTableReloadEvent(source)
            EventType.GENERIC_START_SESSION -> createGenericEvent(source)
            EventType.NAVIGATION -> createNavigationEvent(source)
            EventType.FRAGMENT -> createFragmentDisplayEvent(source)
            EventType.ALERTVIEW -> createDialogDisplayEvent(source)
            EventType.KEYBOARD_SHOWN -> createKeyboardShownEvent(source)
            EventType.KEYBOARD_HIDDEN -> createKeyboardHiddenEvent(source)
            EventType.COMPOUND_BUTTON -> createCompoundButtonEvent(source)
            EventType.NAVIGATION_DRAWER -> createNavigationDrawerEvent(source)
        }.apply {
            // Set after construction rather than passed in, so every factory stays geometry-free;
            // the value is null whenever any of the four view columns is NULL.
            this.uIMetadata = getViewMetadata(source)
        }
        return event
    }

    /**
     * The id is read as text, so callers get a String even when the column stores a number.
     */
    private fun getEventId(cursor: Cursor): String =
        cursor.getString(cursor.getColumnIndexOrThrow("_id"))

    /**
     * The column holds epoch milliseconds, which is what the Date(Long) constructor expects; a
     * stored 1500 becomes a Date 1.5 seconds after the epoch.
     */
    private fun getStartTime(cursor: Cursor) =
        Date(cursor.getLong(cursor.getColumnIndexOrThrow("start_time")))

    /**
     * The inferred return type is a platform String, so a NULL screenshot_id reaches the event
     * constructor unchecked.
     */
    private fun getScreenshotId(cursor: Cursor) = cursor.getString(cursor.getColumnIndexOrThrow("screenshot_id"))
    private fun getScreenshotSize(cursor: Cursor) = cursor.getLong(cursor.getColumnIndexOrThrow("screenshot_size"))
    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException unless the stored text is
     * exactly a constant name; a NULL type column fails here too, before any factory runs.
     */
    private fun getEventType(cursor: Cursor) =
        EventType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type")))

    /**
     * Declared as non-null String, so a NULL input_modification makes Kotlin's return check throw
     * a NullPointerException instead of passing null on.
     */
    private fun getInputModification(cursor: Cursor): String {
        return cursor.getString(cursor.getColumnIndexOrThrow("input_modification"))
    }

    /**
     * Same non-null contract as getInputModification: a NULL name throws rather than yielding
     * null.
     */
    private fun getName(cursor: Cursor): String {
        return cursor.getString(cursor.getColumnIndexOrThrow("name"))
    }

    /**
     * Geometry is all-or-nothing: with view_height 100, view_width 200, view_position_x NULL and
     * view_position_y 5 the result is null, and the non-null values are discarded.
     */
    private fun getViewMetadata(cursor: Cursor): UIMetadata? {
        // All four indexes are looked up before any NULL test, so a cursor lacking any view_*
        // column throws for every event type, even ones that never use geometry.
        val heightColumn = cursor.getColumnIndexOrThrow("view_height")
        val widthColumn = cursor.getColumnIndexOrThrow("view_width")
        val posXColumn = cursor.getColumnIndexOrThrow("view_position_x")
        val posYColumn = cursor.getColumnIndexOrThrow("view_position_y")
        return if (cursor.isNull(heightColumn) ||
            cursor.isNull(widthColumn) ||
            cursor.isNull(posXColumn) ||
            cursor.isNull(posYColumn)
        ) {
            null
        } else {
            val height = cursor.getInt(heightColumn)
            val width = cursor.getInt(widthColumn)
            val posX = cursor.getInt(posXColumn)
            val posY = cursor.getInt(posYColumn)
            // Argument order is height, width, x, y, matching the order the columns are read
            // above.
            UIMetadata(height, width, posX, posY)
        }
    }

    /**
     * Only GENERIC_START_SESSION rows come here, and the type is read again from the cursor to be
     * stored on the event itself.
     */
    private fun createGenericEvent(cursor: Cursor) =
        GenericEvent(
            getEventType(cursor),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * The custom event carries its name from the "name" column, so a NULL name throws via getName.
     */
    private fun createCustomEvent(cursor: Cursor) =
        CustomEvent(
            getName(cursor),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    private fun createGestureEvent(cursor: Cursor) =
        GestureEvent(
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * input_field and input_value are read with plain getString and are not null-checked here,
     * unlike name and input_modification, which go through the non-null helpers.
     */
    private fun createInputStartEvent(cursor: Cursor) =
        InputStartEvent(
            cursor.getString(cursor.getColumnIndexOrThrow("input_field")),
            cursor.getString(cursor.getColumnIndexOrThrow("input_value")),
            getName(cursor),
            getInputModification(cursor),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * Same columns as the start event plus "duration" read as a Long, placed third in the
     * constructor call.
     */
    private fun createInputEndEvent(cursor: Cursor) =
        InputEndEvent(
            cursor.getString(cursor.getColumnIndexOrThrow("input_field")),
            cursor.getString(cursor.getColumnIndexOrThrow("input_value")),
            cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
            getName(cursor),
            getInputModification(cursor),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * A keystroke carries only the current input_value and modification, with no field or name.
     */
    private fun createInputKeystrokeEvent(cursor: Cursor) =
        InputKeystrokeEvent(
            cursor.getString(cursor.getColumnIndexOrThrow("input_value")),
            getInputModification(cursor),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * event_subtype is a shared column whose text is parsed by a different enum per event type;
     * here it must name a LifecycleAction constant or valueOf throws.
     */
    private fun createLifecycleEvent(cursor: Cursor) =
        LifecycleEvent(
            LifecycleAction.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("event_subtype"))),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    private fun createDisplayViewEvent(cursor: Cursor) =
        DisplayViewEvent(
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * orientation, height and width come from their own columns, separate from the view_* geometry
     * that map attaches afterwards.
     */
    private fun createResolutionEvent(cursor: Cursor) =
        ResolutionEvent(
            cursor.getInt(cursor.getColumnIndexOrThrow("orientation")),
            cursor.getInt(cursor.getColumnIndexOrThrow("height")),
            cursor.getInt(cursor.getColumnIndexOrThrow("width")),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * Scroll and touch rows share the same "x" and "y" columns.
     */
    private fun createScrollEvent(cursor: Cursor) =
        ScrollEvent(
            cursor.getInt(cursor.getColumnIndexOrThrow("x")),
            cursor.getInt(cursor.getColumnIndexOrThrow("y")),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * Reads its type-specific columns into locals first, then builds the event and sets the
     * rage-tap flag afterwards because the constructor takes no such argument.
     */
    private fun createTouchEvent(cursor: Cursor): TouchEvent {
        val x = cursor.getInt(cursor.getColumnIndexOrThrow("x"))
        val y = cursor.getInt(cursor.getColumnIndexOrThrow("y"))
        val duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"))
        val systemTime = cursor.getLong(cursor.getColumnIndexOrThrow("system_time"))
        val rageTap = cursor.getInt(cursor.getColumnIndexOrThrow("rage_tap"))
        // Constructor order is duration, x, y, systemTime, which differs from the order the
        // columns are read.
        val event = TouchEvent(duration, x, y, systemTime, getEventId(cursor), getStartTime(cursor), getScreenshotId(cursor), getScreenshotSize(cursor))
        // Only a stored 1 counts as a rage tap; 0, 2 or any other value gives false.
        event.rageTap = rageTap == 1
        return event
    }

    /**
     * The loaded URL comes straight from the "url" column without a null check.
     */
    private fun createWebViewLoadEvent(cursor: Cursor) =
        WebViewLoadEvent(
            cursor.getString(cursor.getColumnIndexOrThrow("url")),
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    private fun createTableReloadEvent(cursor: Cursor) =
        TableReloadEvent(
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )

    /**
     * The name is read before the shared fields and passed as a named argument after the four
     * positional ones.
     */
    private fun createFragmentDisplayEvent(cursor: Cursor): FragmentEvent {
        val name = getName(cursor)
        return FragmentEvent(
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
            name = name,
        )
    }

    /**
     * event_subtype here must name an AlertViewAction constant.
     */
    private fun createDialogDisplayEvent(cursor: Cursor): AlertViewEvent {
        val eventType =
            AlertViewAction.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("event_subtype")))
        return AlertViewEvent(
            eventType,
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }

    /**
     * KeyboardPosition takes x, y, width, height in that order, read from four keyboard_* columns.
     */
    private fun createKeyboardShownEvent(cursor: Cursor): KeyboardShownEvent {
        val keyboardPosition =
            KeyboardPosition(
                cursor.getInt(cursor.getColumnIndexOrThrow("keyboard_position_x")),
                cursor.getInt(cursor.getColumnIndexOrThrow("keyboard_position_y")),
                cursor.getInt(cursor.getColumnIndexOrThrow("keyboard_width")),
                cursor.getInt(cursor.getColumnIndexOrThrow("keyboard_height")))

        return KeyboardShownEvent(
            keyboardPosition,
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }

    /**
     * A hidden keyboard carries only the shared fields; no keyboard_* columns are read.
     */
    private fun createKeyboardHiddenEvent(cursor: Cursor): KeyboardHiddenEvent {
        return KeyboardHiddenEvent(
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }

    /**
     * For navigation rows event_subtype is parsed as a NavigationType.
     */
    private fun createNavigationEvent(cursor: Cursor): NavigationEvent {
        val navigationType =
            NavigationType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("event_subtype")))
        return NavigationEvent(
            navigationType,
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }

    /**
     * Declared to return Event rather than CompoundButtonEvent; map handles both the same since it
     * only needs an Event.
     */
    private fun createCompoundButtonEvent(cursor: Cursor): Event {
        val action =
            CompoundButtonAction.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("event_subtype")))
        return CompoundButtonEvent(
            action,
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }

    /**
     * For drawer rows event_subtype must name a NavigationDrawerAction constant.
     */
    private fun createNavigationDrawerEvent(cursor: Cursor): NavigationDrawerEvent {
        val action =
            NavigationDrawerAction.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("event_subtype")))
        return NavigationDrawerEvent(
            action,
            getEventId(cursor),
            getStartTime(cursor),
            getScreenshotId(cursor),
            getScreenshotSize(cursor),
        )
    }
}
