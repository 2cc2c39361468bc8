/*
 * Turns camera output into scan frames for a barcode reader, either as a repeating stream of
 * decoded pictures or as one Base64-encoded frame. getScanFrameWithBarcodes takes a picture on
 * each timer tick and decodes barcodes in areas scaled to picture coordinates. It then shrinks the
 * picture, maps the barcode areas back to the requested width, optionally crops a region and emits
 * a ReaderResult tagged with the tick number. getScanFrame reuses the latest stored preview image
 * when the requested width fits the preview, and otherwise takes a picture; both paths scale,
 * optionally crop and encode. The preview image field is shared state written by the listener
 * callback, so the preview path needs at least one preview delivered first.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe

import android.util.Base64
import android.widget.ImageView

import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.IExtractArea
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.IScaleScanFrame
import eu.wellevex.sdklite.video.domain.barcode.IBarcodeDecoder
import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.frame.IScanFrameRequestManager
import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.simulatemodules.ScaleArea
import eu.wellevex.sdklite.video.simulatemodules.ScanFrameSize

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

/**
 * timeUnit applies both to the polling interval and to the decoder timeout; when adHoc is false, a
 * change of fase between getScanFrame calls registers the preview callback again.
 */
class ScanFrameRequestManagerImp(
        private val camera: ICamera,
        private val previewImageListener: IPreviewImageListener,
        private val videoOutputSize: Size,
        private val scaleScanFrame: IScaleScanFrame,
        private val extractRoi: IExtractArea,
        private val decoder: IBarcodeDecoder,
        private val timeUnit: TimeUnit,
        private val adHoc: Boolean,
        private val imageView: ImageView
) : IScanFrameRequestManager {

    /**
     * Holds the most recent preview frame. Reading it before any preview has arrived throws,
     * because it is lateinit.
     */
    private lateinit var previewImage: PreviewImage
    private val scanFrameSize = ScanFrameSize(camera)
    private val scaleArea = ScaleArea()
    /**
     * Records the fase of the last preview-path request, starting at BACK, so that a change of
     * fase can be detected.
     */
    private var previewFase = Fase.BACK

    /**
     * Registered at construction so that preview frames are stored before any request is made.
     */
    init {
        previewImageListener.onPreview {
            previewImage = it
        }
    }

    /**
     * interval emits 0, 1, 2 and so on forever, and flatMap lets slow attempts overlap, so results
     * may arrive out of tick order. Feature areas are scaled by picture width over requested
     * width: a 1920 picture with width 480 gives a scale of 4.
     */
    override fun getScanFrameWithBarcodes(width: Int, fase: Fase, quality: Int, features: Map<BarcodeType, Area?>, interval: Long, attempts: Int, area: Area?): Observable<ReaderResult> =
            Observable.interval(interval, timeUnit).flatMap { attempt ->
                camera.takePicture().toObservable()
                        .flatMap { image ->
                            val areasScaled = features.mapValues { (_, value) ->
                                value?.let { scaleArea.calculate(scale = (image.width / width.toFloat()), area = it, fase = fase) }
                            }
                            // The timeout is interval times attempts, for example 200 ms times 5
                            // gives 1000 ms. A timeout error ends the whole stream, not just that
                            // attempt.
                            decoder.run(image = image, features = areasScaled)
                                    .timeout(interval * attempts, timeUnit).toObservable()
                                    .zipWith(Observable.just(image), BiFunction<List<DecoderResult>, PictureImage, Pair<List<DecoderResult>, PictureImage>> { decoderResult, scanFrame -> Pair(decoderResult, scanFrame) })
                        }
                        .flatMap { (decoderResult, scanPicture) ->
                            scaleScanFrame.run(picture = scanPicture, targetWidth = scanFrameSize.calculate(width = width, fase = fase), quality = quality)
                                    .toObservable()
                                    .zipWith(Observable.just(decoderResult)
                                            .map {
                                                // Barcode areas are moved from picture coordinates to the requested width
                                                val newList = arrayListOf<DecoderResult>()
                                                it.forEach {
                                                    // Uses the inverse of the earlier scale, requested
                                                    // width over the full picture width, so 480 / 1920
                                                    // gives 0.25 for the 1920 picture.
                                                    newList.add(DecoderResult(it.barcodeType, it.barcodeImage, scaleArea.calculate(it.barcodeArea, scale = (width / scanPicture.width.toFloat()), fase = fase), it.decode))
                                                }
                                                newList
                                            }, BiFunction<PictureImage, List<DecoderResult>, Pair<PictureImage, List<DecoderResult>>> { scanPictureScaled, results -> Pair(scanPictureScaled, results) })
                        }
                        .flatMap { (scanPictureScaled, results) ->
                            val roiFrame = area?.let {
                                // The crop area is taken to be in video output coordinates: with
                                // width 480 and a 1280 output, it is scaled by 0.375.
                                extractRoi.run(picture = scanPictureScaled, area = scaleArea.calculate(it, fase = fase, scale = width / videoOutputSize.width.toFloat()))
                                        .toObservable()
                            } ?: Observable.just(scanPictureScaled)
                            // Both sides emit once, so zipWith yields exactly one pair.
                            roiFrame.zipWith(Observable.just(results), BiFunction<PictureImage, List<DecoderResult>, Pair<PictureImage, List<DecoderResult>>> { frame, result -> Pair(frame, result) })
                        }
                        .map { (roiFrame, barcodeResult) ->
                            ReaderResult(roiFrame.data, barcodeResult, attempt.toInt())
                        }
            }

    /**
     * The preview path is chosen only when the requested width does not exceed the preview width,
     * for example 480 against a 640 preview.
     */
    override fun getScanFrame(width: Int, fase: Fase, quality: Int, area: Area?): Single<String> =
            // Preview frames are used when they are wide enough, otherwise a picture is taken
            if (width <= camera.previewSize.width) {
                if (!adHoc) {
                    // The callback is registered again only when the fase changed and adHoc is
                    // false, but previewFase is updated in every case.
                    if (previewFase != fase) {
                        previewImageListener.onPreview {
                            previewImage = it
                        }
                    }
                }
                previewFase = fase
                // previewImage is read when the Single is subscribed, not when it is built, so a
                // newer preview delivered in between is used.
                Single.create<PreviewImage> {
                    it.onSuccess(previewImage)
                }
                        .flatMap {
                            scaleScanFrame.run(picture = it, targetWidth = scanFrameSize.calculate(width = width, fase = fase), quality = quality)
                        }.flatMap {
                            area?.let { area -> extractRoi.run(it, scaleArea.calculate(area, scale = (width / videoOutputSize.width.toFloat()), fase = fase)) }
                                    ?: Single.just(it)
                        }
                        .map {
                            Base64.encodeToString(it.data, Base64.DEFAULT)
                        }
            } else {
                // A fresh picture is taken when the preview is too narrow for the requested width.
                camera.takePicture()
                        .flatMap {
                            scaleScanFrame.run(picture = it, targetWidth = scanFrameSize.calculate(width = width, fase = fase), quality = quality)
                        }.flatMap {
                            area?.let { area -> extractRoi.run(it, scaleArea.calculate(area, scale = (width / videoOutputSize.width.toFloat()), fase = fase)) }
                                    ?: Single.just(it)
                        }
                        .map {
                            Base64.encodeToString(it.data, Base64.DEFAULT)
                        }
            }
}
