/*
 * Light sensor that uses BaseSensor unchanged, so its result carries only the type.
 */
package com.ixrerex.core.sensors

class LightSensor(config: SensorConfig) : BaseSensor(SensorType.LIGHT, config)
