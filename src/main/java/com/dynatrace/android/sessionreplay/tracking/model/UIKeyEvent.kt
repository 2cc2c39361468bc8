/*
 * Wraps a platform KeyEvent; both getters read through to it on each access.
 */
package com.dynatrace.android.sessionreplay.tracking.model

import android.view.KeyEvent

internal class UIKeyEvent(val keyEvent: KeyEvent) {
    val keyCode: Int get() = keyEvent.keyCode

    val action: Int get() = keyEvent.action
}
