/*
 * Passes one extraction update to the owner's overlay and does nothing while the overlay is null.
 */
package ixrerex.liveness

import com.ixrerex.core.extraction.ExtractionUpdateInterface

internal class OverlayUpdateLambda(
    private val owner: LivenessFaceScanPart,
    private val update: ExtractionUpdateInterface
) {

    suspend fun run() {
        owner.overlay?.update(update)
    }
}
