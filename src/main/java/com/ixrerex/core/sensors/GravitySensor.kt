/*
 * Gravity sensor samples from ListBaseSensor, rounded to four decimals and published as x, y and z
 * lists with each sample's millisecond offset.
 */
package com.ixrerex.core.sensors

import ixrerex.core.JsonEntry
import ixrerex.core.SensorDataMap
import kotlin.math.roundToInt

class GravitySensor(config: SensorConfig) : ListBaseSensor(SensorType.GRAVITY, config)
{
    override fun roundDataValue(eventValue: Float): Float
    {
        // Four-decimal rounding: 0.543219 scales to 5432.19, rounds to 5432 and returns 0.5432.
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
