package com.ixrerex.sdk.data

import java.io.Serializable

/**
 * How far the document is tilted now and how far it must be tilted, in degrees.
 */
data class IxrerexTiltState(
    val currentAngle: Int,
    val targetAngle: Int
) : Serializable
