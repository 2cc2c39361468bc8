/*
 * Scales a highlight's polygon by fixed factors into a flat float array of line segments, four
 * floats (x1, y1, x2, y2) per segment, closing back to the first point, and keeps the title.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLight
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.service.model.HighLightModelView

internal class HighLightsMapper(private val scaleX: Float, private val scaleY: Float) : Mapper<HighLight, HighLightModelView>() {

	override fun map(model: HighLight): HighLightModelView {
		val result = mutableListOf<Float>()
		model.coordinates.forEachIndexed { i, coordinate ->
			result.add(coordinate.x * scaleX)
			result.add(coordinate.y * scaleY)
			// Each point after the first is added twice so that it ends one segment and starts the
			// next. For example, points A, B, C give A B B C C A, which is 12 floats.
			if (i > 0) {
				result.add(coordinate.x * scaleX)
				result.add(coordinate.y * scaleY)
			}
			// Closes the outline. A single point yields one zero-length segment, and no points
			// yields an empty array.
			if (i == model.coordinates.size - 1) {
				result.add(model.coordinates[0].x * scaleX)
				result.add(model.coordinates[0].y * scaleY)
			}
		}
		return HighLightModelView(
			model.title,
			result.toFloatArray()
		)
	}

	override fun inverseMap(model: HighLightModelView): HighLight {
		TODO("not implemented")
	}


}
