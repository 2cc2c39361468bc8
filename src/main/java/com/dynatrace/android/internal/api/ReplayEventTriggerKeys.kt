/*
 * Compile-time string constants, one per kind of replay event trigger, covering navigation,
 * fragments, scrolling, dialogs, keyboard, web views, rotation, input and app foreground or
 * background. Being const, they are inlined where used, so changing a value changes what every
 * caller sends.
 */
package com.dynatrace.android.internal.api

/*
 * Keys identifying the kinds of Replay event triggers.
 */
internal object ReplayEventTriggerKeys {

    const val NAVIGATION = "navigation"
    const val DISPLAY_FRAGMENT = "displayFragment"
    const val VIEW_DISPLAY = "viewDisplay"
    const val TABLE_RELOAD = "tableReload"
    const val SCROLL = "scroll"
    const val KEYBOARD_SHOW = "keyboardShow"
    const val KEYBOARD_HIDE = "keyboardHide"
    const val ALERT_OR_DIALOG = "alertOrDialog"
    const val WEB_VIEW_LOAD = "webViewLoad"
    const val NAVIGATION_DRAWER = "navigationDrawer"
    const val DEVICE_ROTATION = "deviceRotation"
    const val COMPOUND_BUTTON_CHANGE = "compoundButtonChange"
    const val INPUT_FIELD_EDITING = "inputFieldEditing"
    const val APP_FOREGROUND = "appForeground"
    const val APP_BACKGROUND = "appBackground"
}
