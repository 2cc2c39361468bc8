/*
 * Decides whether a session-replay event trigger is denied, allowed or forwarded, using one fixed
 * table per hybrid framework flavor and allowing any trigger that a table does not list.
 */
package com.dynatrace.android.sessionreplay.tracking.gate

internal class ReplayEventTriggerPolicyProviderImpl : ReplayEventTriggerPolicyProvider {

    /**
     * Every entry here is DENY, so for Flutter a trigger outside this list (for example
     * KEYBOARD_SHOW) resolves to ALLOW through the fallback in decision.
     */
    private val flutterDefaults = mapOf(
        ReplayEventTrigger.APP_FOREGROUND to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.APP_BACKGROUND to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.VIEW_DISPLAY to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.TABLE_RELOAD to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.DISPLAY_DIALOG to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.SCROLL to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.DISPLAY_FRAGMENT to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.NAVIGATION to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.NAVIGATION_DRAWER to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.DEVICE_ROTATION to ReplayEventTriggerDecision.DENY,
    )

    /**
     * Unlike the Flutter table, this one mixes all three outcomes: DISPLAY_DIALOG is allowed here
     * but denied for Flutter, and SCROLL yields EVENT_FORWARD.
     */
    private val reactNativeDefaults = mapOf(
        ReplayEventTrigger.VIEW_DISPLAY to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.TABLE_RELOAD to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.DISPLAY_FRAGMENT to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.NAVIGATION to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.NAVIGATION_DRAWER to ReplayEventTriggerDecision.DENY,
        ReplayEventTrigger.DISPLAY_DIALOG to ReplayEventTriggerDecision.ALLOW,
        ReplayEventTrigger.APP_BACKGROUND to ReplayEventTriggerDecision.ALLOW,
        ReplayEventTrigger.INPUT_FIELD_EDITING to ReplayEventTriggerDecision.ALLOW,
        ReplayEventTrigger.APP_FOREGROUND to ReplayEventTriggerDecision.EVENT_FORWARD,
        ReplayEventTrigger.KEYBOARD_SHOW to ReplayEventTriggerDecision.EVENT_FORWARD,
        ReplayEventTrigger.KEYBOARD_HIDE to ReplayEventTriggerDecision.EVENT_FORWARD,
        ReplayEventTrigger.DEVICE_ROTATION to ReplayEventTriggerDecision.ALLOW,
        ReplayEventTrigger.COMPOUND_BUTTON_CHANGE to ReplayEventTriggerDecision.EVENT_FORWARD,
        ReplayEventTrigger.WEB_VIEW_LOAD to ReplayEventTriggerDecision.EVENT_FORWARD,
        ReplayEventTrigger.SCROLL to ReplayEventTriggerDecision.EVENT_FORWARD,
    )

    /**
     * A stateless lookup: both tables are read-only after construction, so the same trigger and
     * flavor always give the same decision.
     */
    override fun decision(trigger: ReplayEventTrigger, flavor: ReplayEventTriggerFlavor): ReplayEventTriggerDecision {
        // Flavors other than FLUTTER and REACT_NATIVE skip both tables and always get ALLOW.
        return when (flavor) {
            ReplayEventTriggerFlavor.FLUTTER -> flutterDefaults[trigger] ?: ReplayEventTriggerDecision.ALLOW
            // A trigger missing from the table, such as VIEW_TAP if it existed, falls back to
            // ALLOW.
            ReplayEventTriggerFlavor.REACT_NATIVE -> reactNativeDefaults[trigger] ?: ReplayEventTriggerDecision.ALLOW
            else -> ReplayEventTriggerDecision.ALLOW
        }
    }
}
