/*
 * Linear acceleration sensor that uses BaseSensor unchanged, so its result carries only the type.
 */
package com.ixrerex.core.sensors

class LinearAccelerometer(config: SensorConfig) : BaseSensor(SensorType.LINEAR_ACCELEROMETER, config)
