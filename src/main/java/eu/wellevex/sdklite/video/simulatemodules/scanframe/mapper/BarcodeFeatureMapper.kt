/*
 * Converts the requested feature map into a map from barcode type to optional Area, copying each
 * roi's x, y, width and height.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class BarcodeFeatureMapper : Mapper<Map<String, ScanFrameRequested.Feature>, Map<BarcodeType, Area?>>() {

    override fun map(model: Map<String, ScanFrameRequested.Feature>) : Map<BarcodeType, Area?> {
        val map = mutableMapOf<BarcodeType, Area?>()
        // Map keys are ignored. If two features resolve to the same BarcodeType, the later entry
        // overwrites the earlier one, and a null roi stores null.
        model.entries.forEach { map[BarcodeType.valueFor(it.value.type)] = it.value.roi?.run { Area(x, y, width, height) } }


        return map
    }

    override fun inverseMap(model: Map<BarcodeType, Area?>): Map<String, ScanFrameRequested.Feature> {
        TODO("not implemented")
    }
}
