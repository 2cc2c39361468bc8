/*
 * Builds a ThresholdOverride from one JSON entry. The filter is uppercased to match resolve's
 * uppercased inputs, and absent head values stay null.
 */
package com.ixrerex.core.extraction.docfinder.models

import com.ixrerex.core.util.optFloatOrNull
import org.json.JSONObject
import java.util.Locale

internal fun parseOverride(entry: JSONObject): ThresholdOverride {
    val filter = entry.getString("filter").uppercase(Locale.ENGLISH)
    return ThresholdOverride(
        filter, entry.optFloatOrNull("country"), entry.optFloatOrNull("idtype"), entry.optFloatOrNull("classifier")
    )
}
