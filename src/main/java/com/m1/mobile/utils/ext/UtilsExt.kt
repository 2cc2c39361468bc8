/*
 * Fills three TextViews from a UsageObject's used value, assigned value and unit, and optionally
 * sets a circular progress indicator from their ratio. Values are formatted by isDataUnit, and
 * unit names are shortened through replaceMinutes and replaceEventSessions.
 */
package com.m1.mobile.utils.ext

import android.graphics.Color
import android.widget.TextView

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.m1.mobile.data.model.package_.UsageObject

import java.util.Locale

fun UsageObject.initUsage(
    tvUsed: TextView,
    tvAssigned: TextView,
    tvUnit: TextView,
) {
    // For "$" the currency sign goes into tvUsed and the used amount into tvUnit, so tvAssigned
    // reads like "of $20 used".
    when (unit) {
        "$" -> {
            tvUsed.text = unit
            tvAssigned.text = "of $unit" + assignedValue.isDataUnit(unit) + " used"
            tvUnit.text = usedValue.isDataUnit(unit)
        }
        else -> {
            tvUsed.text = usedValue.isDataUnit(unit)
            tvAssigned.text = "of " + assignedValue.isDataUnit(unit) + " used"
            tvUnit.text = unit.replaceMinutes().replaceEventSessions()
        }
    }
}

fun UsageObject.initUsageWithCircular(
    tvUsed: TextView,
    tvAssigned: TextView,
    tvUnit: TextView,
    circularProgress: CircularProgressIndicator,
) {
    when (unit) {
        "$" -> {
            tvUsed.text = unit
            tvAssigned.text = "of $unit" + assignedValue.isDataUnit(unit) + " used"
            tvUnit.text = usedValue.isDataUnit(unit)
        }
        else -> {
            tvUsed.text = usedValue.isDataUnit(unit)
            tvAssigned.text = "of " + assignedValue.isDataUnit(unit) + " used"
            tvUnit.text = unit.replaceMinutes().replaceEventSessions()
        }
    }

    // Unlimited usage sets no progress; only the unit text is shrunk.
    if (usedValue == "Unlimited" || assignedValue == "Unlimited" || usedValue == "∞" || assignedValue == "∞") {
        tvUnit.decreaseTextSize()
        return
    }
    if (usedValue == null || assignedValue == null) return
    // Example: used "0.2" of assigned "100" gives 0.2%, which is drawn as 0.5 of 100.
    val percentageUsed = (usedValue!!.toDouble() / assignedValue!!.toDouble()) * 100
    // Very small non-zero usage is shown as a minimal visible arc
    if (percentageUsed < 0.5 && percentageUsed > 0) circularProgress.setProgress(0.5, 100.0)
    else circularProgress.setProgress(usedValue!!.toDouble(), assignedValue!!.toDouble())
    circularProgress.setProgressColor(Color.parseColor("#FF9E10"))
}

fun String?.isDataUnit(unit: String?): String? {
    if (this == "∞") return "Unlimited"
    if (this == "" || this == "Unlimited") return this
    return when (unit?.lowercase(Locale.ROOT)) {
        "gb" -> this.roundDoubleFromString()
        else -> {
            // Compares value*10 with its truncated integer*10 as strings: "5.0" gives "50.0" both
            // times and returns "5", while "5.5" gives "55.0" against "50.0" and stays "5.5".
            val firstPart = ((this?.toDouble() ?: 0.0) * 10).toString()
            val secondPart = (((this?.toDouble()?.toInt()) ?: 0) * 10).toDouble().toString()
            if (firstPart == secondPart) this?.toDouble()?.toInt()?.toString() else this
        }
    }
}

/**
 * basePlan must parse as an Int or toInt throws; a null receiver gives false, never null.
 */
fun Int?.isBasePlan(basePlan: String): Boolean? {
    val basePlanId = basePlan.toInt()
    return this != null && this == basePlanId
}
