package ixrerex.core

/**
 * This number rounded half up to [scale] decimals (DoubleRounding.roundToScale).
 */
fun Number.round(scale: Int): Double = DoubleRounding.roundToScale(toDouble(), scale)
