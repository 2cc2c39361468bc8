/*
 * Maps each control Phase to the domain Fase of the same name. The exhaustive when means a new
 * Phase value fails to compile until it is handled.
 */
package eu.wellevex.sdklite.video.service.mapper

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class PhaseMapper : Mapper<Phase, Fase>() {

	override fun map(model: Phase): Fase =
		when(model) {
			Phase.FRONT ->  Fase.FRONT
			Phase.BACK -> Fase.BACK
			Phase.FACE -> Fase.FACE
		}




	override fun inverseMap(model: Fase): Phase {
		TODO("not implemented")
	}

}
