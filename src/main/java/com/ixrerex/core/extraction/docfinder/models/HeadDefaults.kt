/*
 * Holds one classifier head's thresholds: a global fallback value plus optional per-value
 * overrides, parsed from a JSON object whose keys other than "global" become uppercase map keys.
 * ThresholdModel keeps one of these for each head and resolves uppercased inputs against it.
 */
package com.ixrerex.core.extraction.docfinder.models

import com.ixrerex.core.util.optFloat
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.LinkedHashMap
import java.util.Locale

data class HeadDefaults(val global: Float, val map: Map<String, Float>): Serializable {
    /**
     * Counts as empty only when the global value is exactly 0 and there are no per-value entries.
     */
    val isEmpty: Boolean
        get() = global == 0.0f && map.isEmpty()

    /**
     * Exact, case-sensitive lookup, so callers must pass uppercase values to match parsed keys. A
     * missing key yields the global value.
     */
    fun resolve(value: String): Float = map.getOrDefault(value, global)

    companion object {
        fun empty(): HeadDefaults {
            return HeadDefaults(0.0f, emptyMap())
        }

        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): HeadDefaults {
            val global: Float = json.optFloat("global", 0.0f)
            val perType = LinkedHashMap<String, Float>()
            for (key in json.keys()) {
                if (key == "global") {
                    continue
                }
                // Keys are uppercased with the English locale so lookups do not depend on the
                // device locale. A missing value defaults to 0.
                perType.put(key.uppercase(Locale.ENGLISH), json.optFloat(key, 0.0f))
            }
            return HeadDefaults(global, perType)
        }
    }
}
