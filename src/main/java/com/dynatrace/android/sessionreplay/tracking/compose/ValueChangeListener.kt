/*
 * A single-method interface, so a Kotlin lambda can be passed wherever a listener is expected.
 */
package com.dynatrace.android.sessionreplay.tracking.compose

/**
 * Told each new value of an ObservableValue it subscribed to.
 */
fun interface ValueChangeListener<T> {
    fun onValueChanged(value: T)
}
