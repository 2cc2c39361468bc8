/*
 * Accelerometer samples collected by ListBaseSensor, rounded to four decimal places and published
 * as x, y and z lists alongside each sample's millisecond offset.
 */
package com.ixrerex.core.sensors

import ixrerex.core.JsonEntry
import ixrerex.core.SensorDataMap
import kotlin.math.roundToInt

class Accelerometer(config: SensorConfig) : ListBaseSensor(SensorType.ACCELEROMETER, config)
{
    override fun roundDataValue(eventValue: Float): Float
    {
        // Scales by 10000, rounds to the nearest integer and scales back, so 0.123456 becomes
        // 1234.56, then 1235, then 0.1235.
        return ((eventValue * 10000f).roundToInt() / 10000f)
    }

    override fun createDataMap(
        timeDeltas: MutableList<Long>,
        sensorValues0: MutableList<Float>,
        sensorValues1: MutableList<Float>,
        sensorValues2: MutableList<Float>
    ): SensorDataMap
    {
        return SensorDataMap(
            type,
            JsonEntry("timestampOffsetMs", timeDeltas),
            JsonEntry("x", sensorValues0),
            JsonEntry("y", sensorValues1),
            JsonEntry("z", sensorValues2)
        )
    }
}
