/*
 * Decodes barcodes from a picture or preview image, delivered as a Single. Each map entry pairs a
 * BarcodeType with an optional Area, and the result is a list, so one call can return several
 * DecoderResult values for one image.
 */
package eu.wellevex.sdklite.video.domain.barcode

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import io.reactivex.Single

interface IBarcodeDecoder {

    fun run(features: Map<BarcodeType, Area?>, image: PictureImage): Single<List<DecoderResult>>

    fun run(features: Map<BarcodeType, Area?>, image: PreviewImage): Single<List<DecoderResult>>
}
