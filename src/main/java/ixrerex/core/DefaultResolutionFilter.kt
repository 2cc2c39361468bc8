/*
 * Pass-through size filter that also notes whether the exact target size was offered.
 */
package ixrerex.core

import com.ixrerex.commons.camera.ResolutionFilterInterface
import com.ixrerex.commons.camera.Size

/**
 * Keeps every size and lets the camera's resolution strategy pick the one closest to [targetSize].
 */
class DefaultResolutionFilter(override val targetSize: Size) : ResolutionFilterInterface {

    override var hasTargetSize = false
        private set

    override val useResolutionStrategy: Boolean
        get() = true

    /**
     * The list is returned unchanged; once hasTargetSize is true, it stays true on later calls.
     */
    override fun filter(sizes: List<Size>): List<Size> = sizes.also {
        if (targetSize in it) hasTargetSize = true
    }
}
