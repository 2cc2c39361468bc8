package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.commons.camera.EMPTY_SIZE
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.model.StaticModel

/**
 * Document alignment settings of automatic capture.
 *
 * @property rotationTolerance how far (radians) the document's top edge may lean and still count as
 * level; 5 degrees by default
 * @property minAllowedRatio the smallest share of the viewport the document's long side must fill
 * @property minDetectionSize the smallest absolute document size in preview pixels; empty turns the
 * check off
 */
@PersistWith("DocfinderSettingsModel")
data class DocfinderSettingsModel(
    val rotationTolerance: Float = Math.toRadians(5.0).toFloat(),
    val minAllowedRatio: Double = 0.5,
    val minDetectionSize: Size = EMPTY_SIZE
) : StaticModel
