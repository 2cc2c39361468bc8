/*
 * Reports the screen's current rotation in degrees and its size.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.Size

interface IScreen {

    fun getRotationDegrees(): Int

    val size: Size
}
