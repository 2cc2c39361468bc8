/*
 * Per-sensor settings: the time source, the capture delay in milliseconds and the default reading.
 */
package com.ixrerex.core.sensors

import com.ixrerex.core.models.TimeModel
import ixrerex.core.ZeroVector

data class SensorConfig(
    val timeModel: TimeModel,
    val captureDelay: Int = 3,
    val defaultValue: FloatArray = ZeroVector.zeros
)
{
    /**
     * A data class compares FloatArray fields by reference, so this override uses contentEquals to
     * let two configs with equal default values compare equal, and hashCode matches through
     * contentHashCode.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SensorConfig

        if (captureDelay != other.captureDelay) return false
        if (timeModel != other.timeModel) return false
        if (!defaultValue.contentEquals(other.defaultValue)) return false

        return true
    }

    override fun hashCode(): Int
    {
        var result = captureDelay
        result = 31 * result + timeModel.hashCode()
        result = 31 * result + defaultValue.contentHashCode()
        return result
    }
}
