/*
 * Sensor source without samples: toJson always returns a new empty object, so only getType carries
 * information.
 */
package ixrerex.core

import com.ixrerex.core.sensors.SensorType
import org.json.JSONObject
import java.io.Serializable

/**
 * The data of a sensor that keeps no samples: only its type.
 */
data class SensorTypeData(private val sensorType: SensorType) : SensorDataSource, Serializable {
    override fun toJson(): JSONObject = JSONObject()

    override fun getType(): SensorType = sensorType
}
