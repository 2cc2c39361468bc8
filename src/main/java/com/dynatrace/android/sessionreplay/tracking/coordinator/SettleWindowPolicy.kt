package com.dynatrace.android.sessionreplay.tracking.coordinator

import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.trackers.SettleTimeWindow

/**
 * Settle-window tuning per event type.
 *
 * To tune: change the constants here.
 */
internal object SettleWindowPolicy {

    /** Default for any trigger not explicitly listed. */
    private val DEFAULT = SettleTimeWindow(
        64,
        100,
        500,
    )

    /**
     * Keys are the triggers' string keys, so a trigger whose key is missing here gets DEFAULT. The
     * first argument is 64 in every entry. Discrete actions use 0 as the second value.
     */
    private val byName: Map<String, SettleTimeWindow> = mapOf(
        // Keyboard and rotation changes.
        ReplayEventTrigger.KEYBOARD_SHOW.key to SettleTimeWindow(64, 250, 1000),
        ReplayEventTrigger.KEYBOARD_HIDE.key to SettleTimeWindow(64, 250, 1000),
        ReplayEventTrigger.DEVICE_ROTATION.key to SettleTimeWindow(64, 100, 1000),

        // Discrete user actions.
        ReplayEventTrigger.INPUT_FIELD_EDITING.key to SettleTimeWindow(64, 0, 250),
        ReplayEventTrigger.COMPOUND_BUTTON_CHANGE.key to SettleTimeWindow(64, 0, 250),

        // Web view loading and scrolling.
        ReplayEventTrigger.WEB_VIEW_LOAD.key to SettleTimeWindow(64, 100, 500),
        ReplayEventTrigger.SCROLL.key to SettleTimeWindow(64, 0, 250),
    )

    /** Returns the settle window configured for [name], or [DEFAULT] if unknown. */
    fun windowFor(name: String): SettleTimeWindow =
        byName[name] ?: DEFAULT
}
