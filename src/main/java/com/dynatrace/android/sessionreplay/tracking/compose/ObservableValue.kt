/*
 * Holds one value and tells subscribed listeners when an assignment changes it. Only the listener
 * list is guarded by its own lock; notification runs on the assigning thread over a snapshot of
 * that list, and a listener that throws is logged while the rest still run.
 */
package com.dynatrace.android.sessionreplay.tracking.compose

import com.dynatrace.android.logging.DTLogger

class ObservableValue<T>(initialValue: T) {
    private var _value: T = initialValue

    private val listeners = mutableListOf<ValueChangeListener<T>>()

    var value: T
        get() = _value
        set(newValue) {
            // Compared with equals, so assigning an equal value notifies nobody.
            if(_value != newValue) {
                _value = newValue
                notifyListeners(newValue)
            }
        }

    fun subscribe(listener: ValueChangeListener<T>) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun unsubscribe(listener: ValueChangeListener<T>) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun notifyListeners(newValue: T) {
        // Copy under the lock so listeners can (un)subscribe while being notified
        val listeners = synchronized(listeners) { this.listeners.toList() }
        listeners.forEach { listener ->
            try {
                listener.onValueChanged(newValue)
            } catch (exception: Exception) {
                DTLogger.tracking("Problem trying to notify value change to listener: $listener, error $exception")
            }
        }
    }
}
