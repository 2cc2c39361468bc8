/*
 * Holds three independent boolean flags, each false unless set explicitly.
 */
package com.ixrerex.commons.camera

data class MeteringMode(
    val af: Boolean = false,
    val ae: Boolean = false,
    val awb: Boolean = false
)
