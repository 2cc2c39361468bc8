package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.Size

/**
 * Screen orientation in degrees and screen size.
 */
internal interface IScreen {

    val rotationDegrees: Int

    val size: Size
}
