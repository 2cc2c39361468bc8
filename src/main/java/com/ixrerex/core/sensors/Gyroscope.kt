/*
 * Gyroscope samples from ListBaseSensor, rounded to three decimals and published with the event's
 * first, second and third values labelled beta, gamma and alpha.
 */
package com.ixrerex.core.sensors

import ixrerex.core.JsonEntry
import ixrerex.core.SensorDataMap
import kotlin.math.roundToInt

class Gyroscope(config: SensorConfig) : ListBaseSensor(SensorType.GYROSCOPE, config)
{
    override fun roundDataValue(eventValue: Float): Float
    {
        // Three-decimal rounding: 1.23456 scales to 1234.56, rounds to 1235 and returns 1.235.
        return ((eventValue * 1000f).roundToInt() / 1000f)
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
            JsonEntry("beta", sensorValues0),
            JsonEntry("gamma", sensorValues1),
            JsonEntry("alpha", sensorValues2)
        )
    }
}
