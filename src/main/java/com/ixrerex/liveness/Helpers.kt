/*
 * Converts sensor readings into DaClient2 events for sendSensorEvent.
 */
package com.ixrerex.liveness

import android.hardware.Sensor
import android.hardware.SensorEvent

/**
 * Linear acceleration, gyroscope and magnetic field each become an event named "accel", "gyro" or
 * "magnet" with x, y and z taken from values[0..2] as strings; the caller's timestamp is used, not
 * the sensor's own, and any other type returns null.
 */
fun SensorEvent.toDaClient2Event(timestamp: Long): DaClient2.Event? {
    return when (sensor.type) {
        Sensor.TYPE_LINEAR_ACCELERATION -> DaClient2.Event("accel", timestamp, arrayOf(
            "x" to values[0].toString(),
            "y" to values[1].toString(),
            "z" to values[2].toString()
        ))
        Sensor.TYPE_GYROSCOPE -> DaClient2.Event("gyro", timestamp, arrayOf(
            "x" to values[0].toString(),
            "y" to values[1].toString(),
            "z" to values[2].toString()
        ))
        Sensor.TYPE_MAGNETIC_FIELD -> DaClient2.Event("magnet", timestamp, arrayOf(
            "x" to values[0].toString(),
            "y" to values[1].toString(),
            "z" to values[2].toString()
        ))
        else -> null
    }
}
