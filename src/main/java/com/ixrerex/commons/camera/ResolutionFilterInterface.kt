/*
 * Narrows a list of candidate sizes and exposes an optional target size and a strategy flag.
 */
package com.ixrerex.commons.camera

interface ResolutionFilterInterface {
    fun filter(sizes: List<Size>): List<Size>
    val hasTargetSize: Boolean
    val targetSize: Size?
    val useResolutionStrategy: Boolean
}
