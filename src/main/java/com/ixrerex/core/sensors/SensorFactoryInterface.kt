/*
 * Builds the sensor of a given type with its configuration.
 */
package com.ixrerex.core.sensors

/**
 * Creates the sensor of a type.
 */
interface SensorFactoryInterface {
    fun getSensor(type: SensorType, config: SensorConfig): BaseSensor
}
