package com.dynatrace.android.sessionreplay.tracking.gate

/**
 * Typed identifiers for the tracker call-sites that drive [ReplayEventTriggerGate].
 *
 * To wire up a new capture point in existing capture conditions:
 *  1. Add an entry to this enum.
 *  2. At the call-site, call [ReplayEventTriggerGate.evaluate] instead of taking
 *     the screenshot directly. Gate it by the returned value.
 */
enum class ReplayEventTrigger(val key: String) {

    /**
     * Application states.
     */
    APP_FOREGROUND("appForeground"),
    /**
     * Each key is a string used as the SettleWindowPolicy lookup, the forwarded trigger name and
     * the gate log value; renaming a key changes all three.
     */
    APP_BACKGROUND("appBackground"),

    /**
     * UI changes.
     * New Activity, Fragments, View or Compose preview
     */
    VIEW_DISPLAY("viewDisplay"),

    /** User started typing in an input field. */
    INPUT_FIELD_EDITING("inputFieldEditing"),

    /** Soft keyboard became (or is already) visible. */
    KEYBOARD_SHOW("keyboardShow"),

    /**
     * Soft keyboard became hidden.
     */
    KEYBOARD_HIDE("keyboardHide"),

    /** Device-orientation change. */
    DEVICE_ROTATION("deviceRotation"),

    /** Any list/recycler view whose adapter's data was reloaded. */
    TABLE_RELOAD("tableReload"),

    /** Show or Hide any Alert or Dialog */
    DISPLAY_DIALOG("alertOrDialog"),

    /** Scroll event. */
    SCROLL("scroll"),


    /**
     * Fragment displayed.
     */
    DISPLAY_FRAGMENT("displayFragment"),


    /**
     * Compound button checked state changed.
     */
    COMPOUND_BUTTON_CHANGE("compoundButtonChange"),

    /** Web view page loaded. */
    WEB_VIEW_LOAD("webViewLoad"),

    /**
     * Navigation event.
     */
    NAVIGATION("navigation"),

    /** Navigation drawer toggle */
    NAVIGATION_DRAWER("navigationDrawer"),
}
