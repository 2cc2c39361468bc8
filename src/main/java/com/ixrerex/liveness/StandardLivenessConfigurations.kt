/*
 * Groups immutable tuning values for a liveness check, each set once through the constructor; the
 * class is open, so subclasses can supply or extend them.
 */
package com.ixrerex.liveness

open class StandardLivenessConfigurations(
    val normalizedNearFarCutOffPoint: Float,
    val requiredDistanceMovementRatio: Float,
    val initialPoseCheckFaceWidthRatioMin: Float,
    val initialPoseCheckFaceWidthRatioMax: Float,
    val targetFaceWidthRatioForProfilePicture: Float,
    val delayMillisecondsBetweenDistance: Int,
    val poseCheck: PoseCheckConfigurations
)
