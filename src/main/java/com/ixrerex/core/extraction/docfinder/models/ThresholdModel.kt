/*
 * Stores confidence thresholds for the country, id-type and classifier heads, each as a
 * HeadDefaults, plus an ordered list of ThresholdOverride rules. It can be filled from two JSON
 * shapes: fromModel reads only three global values from an "sdk" object, while fromString reads
 * per-head defaults and overrides. Both methods clear all state first, so each load replaces the
 * previous one. resolve uppercases the inputs, takes each head's default, and lets the first
 * matching override replace any of the three values it sets. The DocFinder client loads this model
 * from its data manager, or uses an empty instance, when it creates the document classifier.
 */
package com.ixrerex.core.extraction.docfinder.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.commons.log.Log
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.map
import com.ixrerex.core.util.optFloat
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale

@PersistWith("ThresholdModel")
class ThresholdModel: StaticModel, Serializable {
    private var countryDefaults: HeadDefaults = HeadDefaults.empty()
    private var idTypeDefaults: HeadDefaults = HeadDefaults.empty()
    private var classifierDefaults: HeadDefaults = HeadDefaults.empty()
    private var overrides: MutableList<ThresholdOverride> = mutableListOf()

    fun clear() {
        countryDefaults = HeadDefaults.empty()
        idTypeDefaults = HeadDefaults.empty()
        classifierDefaults = HeadDefaults.empty()
        overrides.clear()
    }
    /**
     * A missing "sdk" object gives an empty JSON object, and no per-value maps or overrides are
     * set. Invalid JSON at the root throws JSONException.
     */
    @Throws(JSONException::class)
    fun fromModel(thresholdsJsonString: String) {
        clear()
        val rootJson = JSONObject(thresholdsJsonString)
        val json: JSONObject = rootJson.optJSONObject("sdk") ?: JSONObject()
        countryDefaults = HeadDefaults(json.optFloat("country_op_threshold"), emptyMap())
        idTypeDefaults = HeadDefaults(json.optFloat("idtype_op_threshold"), emptyMap())
        classifierDefaults = HeadDefaults(json.optFloat("classifier_op_threshold"), emptyMap())
    }

    /**
     * Any missing key or malformed section makes the whole load fail: the model is cleared again
     * and the error is logged, not thrown.
     */
    fun fromString(data: String) {
        try {
            clear()
            val json = JSONObject(data)
            val defaults = json.getJSONObject("defaults")
            countryDefaults = HeadDefaults.fromJson(defaults.getJSONObject("country"))
            idTypeDefaults = HeadDefaults.fromJson(defaults.getJSONObject("idtype"))
            classifierDefaults = HeadDefaults.fromJson(defaults.getJSONObject("classifier"))
            val overridesJson = json.getJSONArray("overrides")
            overrides = overridesJson.map(::parseOverride).toMutableList()
        } catch (e: Exception) {
            clear()
            Log.e(TAG, "Error parsing threshold config", e)
        }
    }

    /**
     * True as soon as any one head is empty, not only when all three are.
     */
    fun isEmpty(): Boolean {
        return countryDefaults.isEmpty || idTypeDefaults.isEmpty || classifierDefaults.isEmpty
    }

    /**
     * Example: resolve("de", "id", "front") looks up DE, ID and FRONT in each head's defaults. If
     * the first matching override is "DE;*;FRONT" with only classifier = 0.9, the country and
     * id-type defaults stay and the classifier threshold becomes 0.9.
     */
    fun resolve(country: String, idType: String, classifier: String): ResolvedThresholds {
        var country = country.uppercase(Locale.ENGLISH)
        var idType = idType.uppercase(Locale.ENGLISH)
        var classifier = classifier.uppercase(Locale.ENGLISH)
        var countryThreshold = countryDefaults.resolve(country)
        var idTypeThreshold = idTypeDefaults.resolve(idType)
        var classifierThreshold = classifierDefaults.resolve(classifier)

        // Only the first matching override applies, so list order decides precedence. Its null
        // fields keep the default value.
        val override = overrides.firstOrNull { it.matches(country, idType, classifier) }
        if (override != null) {
            countryThreshold = override.country ?: countryThreshold
            idTypeThreshold = override.idType ?: idTypeThreshold
            classifierThreshold = override.classifier ?: classifierThreshold
        }

        return ResolvedThresholds(countryThreshold, idTypeThreshold, classifierThreshold)
    }
}

private const val TAG = "ThresholdModel"
