/*
 * Declares one entry point that takes an optional ImageView, a Phase, a ScanFrameRequested event
 * and two integer ids, and returns nothing.
 */
package eu.wellevex.sdklite.video.domain.frame

import android.widget.ImageView

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested

internal interface IScanFrameManager {
    fun management(
        imageView: ImageView?,
        phase: Phase,
        scanFrameRequested: ScanFrameRequested,
        idRequest: Int,
        idControl: Int
    )
}
