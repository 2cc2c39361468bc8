/*
 * Maps each SensorType to its concrete sensor class and creates a fresh instance with the given
 * config on every call.
 */
package com.ixrerex.core.sensors

/**
 * Default implementation of the sensor factory
 */
internal class DefaultSensorFactory: SensorFactoryInterface
{
    override fun getSensor(type: SensorType, config: SensorConfig): BaseSensor
    {
        // The when has no else branch, so adding a SensorType value fails to compile until it is
        // mapped here.
        return when(type) {
            SensorType.LIGHT -> LightSensor(config)
            SensorType.LINEAR_ACCELEROMETER -> LinearAccelerometer(config)
            SensorType.ACCELEROMETER -> Accelerometer(config)
            SensorType.GYROSCOPE -> Gyroscope(config)
            SensorType.GRAVITY -> GravitySensor(config)
        }
    }
}
