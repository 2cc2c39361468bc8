/*
 * Serializable sensor payload built from named value lists and written out as one JSON object.
 */
package ixrerex.core

import com.ixrerex.core.sensors.SensorType
import org.json.JSONObject
import java.io.Serializable

/**
 * One named list of values of a sensor's samples.
 */
class JsonEntry(
    @JvmField val name: String,
    @JvmField val values: List<Any>
) : Serializable

/**
 * The samples of a sensor as named lists, such as the time offsets and the x, y and z values.
 */
class SensorDataMap(private val sensorType: SensorType, vararg entries: JsonEntry) : SensorDataSource, Serializable {
    /**
     * toList copies the vararg array, so changing that array later does not alter the entries.
     */
    private val entries = entries.toList()

    override fun toJson(): JSONObject = JSONObject().apply {
        entries.forEach { JsonPutHelper.putEntry(this, it) }
    }

    override fun getType(): SensorType = sensorType
}
