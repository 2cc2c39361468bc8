/*
 * Sensors the SDK reads, each holding the android.hardware.Sensor type constant used to look up
 * the hardware.
 */
package com.ixrerex.core.sensors

import android.hardware.Sensor

/**
 * The device sensors the SDK reads, with the Android sensor type of each.
 */
enum class SensorType(val androidSensorType: Int) {
    ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
    GRAVITY(Sensor.TYPE_GRAVITY),
    GYROSCOPE(Sensor.TYPE_GYROSCOPE),
    LIGHT(Sensor.TYPE_LIGHT),
    LINEAR_ACCELEROMETER(Sensor.TYPE_LINEAR_ACCELERATION)
}
