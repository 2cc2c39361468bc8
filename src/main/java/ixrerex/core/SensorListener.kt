/*
 * Adapter from Android sensor callbacks to one BaseSensor; accuracy changes are ignored.
 */
package ixrerex.core

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.ixrerex.core.sensors.BaseSensor

/**
 * Hands the events of a registered sensor to it: latest values, its own handling, then the
 * callback set on it.
 */
class SensorListener(private val sensor: BaseSensor) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // The values are copied because the platform may reuse a SensorEvent's array for later
        // events.
        sensor.latestData = event.values.copyOf()
        sensor.handleSensorEvent(event)
        sensor.eventCallback?.invoke(event)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
