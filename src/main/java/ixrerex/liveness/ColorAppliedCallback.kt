/*
 * Pairs a color value with a callback run once applied.
 */
package ixrerex.liveness

internal data class ColorAppliedCallback(val color: Int, val onApplied: () -> Unit) {
    override fun toString(): String = "PhotinusColor(color=$color, onApplied=$onApplied)"
}
