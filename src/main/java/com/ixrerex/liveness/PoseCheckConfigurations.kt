/*
 * Immutable bundle of pitch, yaw, centering and distance-scale limits for the pose check.
 */
package com.ixrerex.liveness

class PoseCheckConfigurations(
	val pseudoPitchMin: Float, val pseudoPitchMax: Float,
	val pseudoYawMin: Float, val pseudoYawMax: Float,
	val normalizedOffCenterThreshold: Float,
	val landscapeResolutionScaleForDistance: Float
)
