/*
 * Maps each domain CameraSide to the CameraHelper Side of the same name. The when is exhaustive,
 * so a new CameraSide value stops compilation until it gets a branch.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.camera.CameraHelper.Side
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class HelperSideMapper : Mapper<CameraSide, Side>() {

	override fun map(model: CameraSide): Side = when (model) {
		CameraSide.BACK -> Side.BACK
		CameraSide.FRONT -> Side.FRONT
	}

	override fun inverseMap(model: Side): CameraSide {
		TODO("not implemented")
	}

}
