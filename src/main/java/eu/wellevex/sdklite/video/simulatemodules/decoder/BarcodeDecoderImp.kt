/*
 * Runs ZXing barcode decoding on a camera preview frame or a captured picture, making one decode
 * attempt per requested barcode type and reporting the results as an RxJava Single. The injected
 * image mapper turns the image into a BinaryBitmap, which is optionally cropped to the type's
 * Area. The Reader chosen by readerMapper then decodes it, and the preview or picture result
 * mapper turns the ZXing Result into a DecoderResult. Results from a cropped decode are shifted
 * back into full-image coordinates. Both overloads follow the same flow and differ only in the
 * mappers they use.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.Reader

import eu.wellevex.sdklite.video.domain.barcode.IBarcodeDecoder
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.kotlin_utils.debugLog
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureResultMapper
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewResultMapper

import io.reactivex.Single

/**
 * The hints are passed unchanged to every Reader.decode call, and readerMapper supplies the Reader
 * for each requested BarcodeType.
 */
internal class BarcodeDecoderImp(
    private val hints: Map<DecodeHintType, Any>,
    private val readerMapper: Mapper<BarcodeType, Reader>,
    private val pictureResult: PictureResultMapper,
    private val previewResult: PreviewResultMapper,
    private val pictureImageMapper: Mapper<PictureImage, BinaryBitmap>,
    private val previewImageMapper: Mapper<PreviewImage, BinaryBitmap>
) : IBarcodeDecoder {

    /**
     * Entries are decoded in map iteration order, and a null Area means the whole frame is
     * searched. On success the Single emits one result per entry, and an empty features map emits
     * an empty list. The first exception from any entry discards the whole list, so partial
     * results are never emitted.
     */
    override fun run(features: Map<BarcodeType, Area?>, image: PreviewImage): Single<List<DecoderResult>> =
        Single.create {
            val t1 = System.currentTimeMillis()
            val listResults = arrayListOf<DecoderResult>()
            // Declared outside the try so that the final log can report the size of the last
            // bitmap built, or null if none was built.
            var bitmap: BinaryBitmap? = null
            try {
                for ((key, value) in features) {
                    // The full frame is mapped again for every entry, and the crop yields a bitmap
                    // of the Area's width and height.
                    bitmap = value?.let it@{
                        previewImageMapper.map(image)
                            .crop(
                                it.x, it.y, it.width, it.height
                            )
                    } ?: previewImageMapper.map(image)

                    // ZXing's decode reports a missing barcode by throwing a ReaderException such
                    // as NotFoundException, which also ends in the catch below.
                    val barcode = readerMapper.map(key).decode(
                        bitmap, hints
                    ) ?: throw IllegalArgumentException("Reader: ${key.type} not found in ZXING readers")
                    var decoderResults = previewResult.map(barcode to image)
                    // The result points are relative to the crop, so x and y are shifted by the
                    // crop origin.
                    if (value != null) {
                        // Example: a crop Area at x=100, y=50 and a result area at x=20, y=10
                        // inside the crop give x=120, y=60 in the frame, while width and height
                        // are kept.
                        decoderResults = DecoderResult(
                            decoderResults.barcodeType,
                            decoderResults.barcodeImage,
                            Area(
                                x = value.x + decoderResults.barcodeArea.x,
                                y = value.y + decoderResults.barcodeArea.y,
                                width = decoderResults.barcodeArea.width,
                                height = decoderResults.barcodeArea.height
                            ),
                            decoderResults.decode
                        )
                    }
                    listResults.add(decoderResults)
                }
                // Reached only when every entry decoded without throwing.
                it.onSuccess(listResults)
            } catch (e: Exception) {
                // A failed decode emits nothing
            }

            // This runs on both paths; after a failure the Single neither succeeds nor errors, so
            // the caller's timeout ends the wait while later frames get their attempts.
            debugLog("Decode time: ${System.currentTimeMillis() - t1}, Picture size: ${bitmap?.width}x${bitmap?.height}")
        }

    /**
     * This follows the same flow as the preview overload. The crop is applied to the output of
     * pictureImageMapper, so the Area refers to the picture after its rotation.
     */
    override fun run(features: Map<BarcodeType, Area?>, image: PictureImage): Single<List<DecoderResult>> =
        Single.create {
            val t1 = System.currentTimeMillis()
            val listResults = arrayListOf<DecoderResult>()
            var bitmap: BinaryBitmap? = null
            try {
                for ((key, value) in features) {
                    bitmap = value?.let { pictureImageMapper.map(image).crop(it.x, it.y, it.width, it.height) }
                        ?: pictureImageMapper.map(image)
                    val barcode = readerMapper.map(
                        key
                    ).decode(
                        bitmap, hints
                    ) ?: throw IllegalArgumentException("Reader: ${key.type} not found in ZXING readers")
                    var decoderResults = pictureResult.map(barcode to image)
                    // The picture result mapper has already clamped the area to the whole
                    // picture's width and height, and the crop offset is added afterwards.
                    if (value != null) {
                        decoderResults = DecoderResult(
                            decoderResults.barcodeType,
                            decoderResults.barcodeImage,
                            Area(
                                x = value.x + decoderResults.barcodeArea.x,
                                y = value.y + decoderResults.barcodeArea.y,
                                width = decoderResults.barcodeArea.width,
                                height = decoderResults.barcodeArea.height
                            ),
                            decoderResults.decode
                        )
                    }
                    listResults.add(decoderResults)
                }
                it.onSuccess(listResults)
            } catch (e: Exception) {
                // A failed decode emits nothing
            }

            // Logged after both success and failure, as in the preview overload.
            debugLog("Decode time: ${System.currentTimeMillis() - t1}, Picture size: ${bitmap?.width}x${bitmap?.height}")
        }
}
