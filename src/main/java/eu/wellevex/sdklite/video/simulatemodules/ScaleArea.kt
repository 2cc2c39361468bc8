/*
 * Multiplies an area's position and size by a scale, truncating toward zero. For Fase.FACE it
 * swaps x with y and width with height.
 */
package eu.wellevex.sdklite.video.simulatemodules

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.Fase

class ScaleArea {

    fun calculate(area: Area, scale: Float, fase: Fase): Area {
        val x = (area.x * scale).toInt()
        val y = (area.y * scale).toInt()
        val width = (area.width * scale).toInt()
        val height = (area.height * scale).toInt()

        return when (fase) {
            Fase.FACE -> Area(y, x, height, width)
            else -> Area(x, y, width, height)
        }
    }

}
