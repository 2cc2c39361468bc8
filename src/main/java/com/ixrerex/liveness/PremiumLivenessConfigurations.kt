/*
 * Passes every standard parameter unchanged to StandardLivenessConfigurations and adds
 * nearPhotinus. Because it is the more specific type, a value statically typed as premium resolves
 * to the premium create overload.
 */
package com.ixrerex.liveness

internal class PremiumLivenessConfigurations(
	normalizedNearFarCutOffPoint: Float,
	requiredDistanceMovementRatio: Float,
	initialPoseCheckFaceWidthRatioMin: Float, initialPoseCheckFaceWidthRatioMax: Float,
	targetFaceWidthRatioForProfilePicture: Float,
	delayMillisecondsBetweenDistance: Int,
	poseCheck: PoseCheckConfigurations,
	val nearPhotinus: PhotinusConfigurations
): StandardLivenessConfigurations(normalizedNearFarCutOffPoint, requiredDistanceMovementRatio, initialPoseCheckFaceWidthRatioMin, initialPoseCheckFaceWidthRatioMax, targetFaceWidthRatioForProfilePicture, delayMillisecondsBetweenDistance, poseCheck)
