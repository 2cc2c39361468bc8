/*
 * Decides whether a Compose layout is a box, row or column by matching its toString text against
 * regular expressions for two formats of measure policy names. The first format is tried before
 * the second. A failing toString, an unknown name or an unknown orientation yields null.
 */
package com.dynatrace.agent.compose.userinteraction.utils

import androidx.compose.ui.layout.LayoutInfo
import java.util.Locale

private val MEASURE_POLICY_1_4_REGEX = "\\\$(\\w+)MeasurePolicy\\\$".toRegex()
private val ORIENTATION_1_4_REGEX = "orientation\\s*=\\s*(\\w+)".toRegex()

/**
 * Captures a word ending in MeasurePolicy that follows a non-word character or starts the text.
 */
private val MEASURE_POLICY_1_6_REGEX = "(?:\\W|^)(\\w*MeasurePolicy)\\b".toRegex()
private val ORIENTATION_1_6_REGEX = "orientation*=*(\\w+)".toRegex()

/**
 * Extracts the MeasurePolicyType from the LayoutInfo of a container.
 *
 * Returns null for layouts whose description contains `createMeasurePolicy`.
 */
internal fun LayoutInfo.getTypeFromMeasurePolicy(): MeasurePolicyType? {
    // If toString throws, the whole lookup returns null instead of propagating the exception.
    val layoutInfoString = runCatching { this.toString() }.getOrElse { return null }
    if (layoutInfoString.contains("createMeasurePolicy")) return null
    return layoutInfoString.getMeasurePolicy_1_4() ?: layoutInfoString.getMeasurePolicy_1_6()
}

private fun String.getMeasurePolicy_1_4(): MeasurePolicyType? {
    val measurePolicy = MEASURE_POLICY_1_4_REGEX.find(this)?.groupValues?.get(1) ?: return null
    if (measurePolicy.isBlank()) return null

    // A rowColumn policy is shared by rows and columns, so the orientation decides the type. For
    // example, `orientation = Horizontal` gives ROW.
    val measurePolicyType = if (measurePolicy == "rowColumn") {
        when (ORIENTATION_1_4_REGEX.find(this)?.groupValues?.get(1)) {
            "Horizontal" -> MeasurePolicyType.ROW
            "Vertical" -> MeasurePolicyType.COLUMN
            else -> null
        }
    } else {
        val adjustedMeasurePolicy = measurePolicy.replaceFirstChar { it.uppercase() }
        // Locale.ROOT keeps the uppercase mapping independent of the device language. For example,
        // `box` becomes `BOX`.
        when (adjustedMeasurePolicy.uppercase(Locale.ROOT)) {
            "BOX" -> MeasurePolicyType.BOX
            "ROW" -> MeasurePolicyType.ROW
            "COLUMN" -> MeasurePolicyType.COLUMN
            else -> null
        }
    }

    return measurePolicyType
}

private fun String.getMeasurePolicy_1_6(): MeasurePolicyType? {
    // For `RowMeasurePolicy`, the captured group is `RowMeasurePolicy`, and removing the suffix
    // leaves `Row`, which maps to ROW below.
    val measurePolicyType = MEASURE_POLICY_1_6_REGEX.find(this)?.groupValues?.get(1)?.removeSuffix("MeasurePolicy")

    // The comparison is case-sensitive, so only `RowColumn` triggers the orientation lookup. A
    // missing orientation returns null here rather than falling through.
    if (measurePolicyType == "RowColumn") {
        val orientation = ORIENTATION_1_6_REGEX.find(this)?.groupValues?.get(1) ?: return null

        return when (orientation) {
            "Horizontal" -> MeasurePolicyType.ROW
            "Vertical" -> MeasurePolicyType.COLUMN
            else -> null
        }
    }

    return when (measurePolicyType?.uppercase(Locale.ROOT)) {
        "BOX" -> MeasurePolicyType.BOX
        "ROW" -> MeasurePolicyType.ROW
        "COLUMN" -> MeasurePolicyType.COLUMN
        else -> null
    }
}
