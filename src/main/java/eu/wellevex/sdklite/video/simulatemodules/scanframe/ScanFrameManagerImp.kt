/*
 * Answers a scan-frame request by getting a frame from the injected request manager, either plain
 * or with barcode scanning, and sending the outcome back over the WebSocket as a Message.Ack
 * control on /videoId.control. The request's fields feed the manager call: the phase goes through
 * PhaseMapper, the features through BarcodeFeatureMapper, and the roi becomes an Area. The work is
 * subscribed on the io scheduler, and each ack is sent from the subscriber callbacks. Every ack
 * echoes idRequest with the time management was called, and uses idControl as the control id.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe

import android.widget.ImageView

import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Control
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Data
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Error
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Request
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Response
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.ResultScanFrame
import eu.wellevex.sdklite.video.domain.frame.IScanFrameManager
import eu.wellevex.sdklite.video.domain.frame.IScanFrameRequestManager
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.network.WebSocketClient
import eu.wellevex.sdklite.video.service.mapper.PhaseMapper
import eu.wellevex.sdklite.video.simulatemodules.extension.transformReaderResult
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The only per-request state kept here is the subscription handle. Plain-frame subscriptions pile
 * up in one composite, and the field below holds only the latest barcode subscription.
 */
class ScanFrameManagerImp(
    private val scanFrameManager: IScanFrameRequestManager,
    private val webSocketClient: WebSocketClient,
    private val barcodeFeatureMapper: BarcodeFeatureMapper,
    private val phaseMapper: PhaseMapper
) : IScanFrameManager {

    /**
     * Holds every plain-frame subscription made by management. The barcode path does not add to
     * it.
     */
    private val disposable = CompositeDisposable()
    /**
     * Overwritten by each barcode request, so it refers only to the most recent one. Reading it
     * before any barcode request throws UninitializedPropertyAccessException.
     */
    private lateinit var disposableBarcode: Disposable

    /**
     * Picks the path by whether scan is present and returns right after subscribing. The ack is
     * sent later from the stream's callbacks.
     */
    override fun management(
        imageView: ImageView?,
        phase: Phase,
        scanFrameRequested: ScanFrameRequested,
        idRequest: Int,
        idControl: Int
    ) {
        val quality = scanFrameRequested.quality
        val witdh = scanFrameRequested.width
        // A missing roi passes null as the area to both manager calls. Otherwise its fields are
        // copied in order x, y, width, height.
        val area = if (scanFrameRequested.roi != null)
            Area(
                scanFrameRequested.roi.x,
                scanFrameRequested.roi.y,
                scanFrameRequested.roi.width,
                scanFrameRequested.roi.height
            )
        else
            null

        if (scanFrameRequested.scan != null) {
            // Taken before subscribing, so the ack's Request time marks when the request was
            // handled, not when the frame became available.
            val timestamp = System.currentTimeMillis()

            // enable holds scan.interval and timeout holds scan.attempts. enable is widened to
            // Long for the manager but passed unchanged to transformReaderResult.
            val enable = scanFrameRequested.scan.interval
            val timeout = scanFrameRequested.scan.attempts
            val features = scanFrameRequested.scan.features

            // A new SerialDisposable per request, so ending one request's scan does not touch
            // another. The isDisposed check at the top of onNext drops any value that arrives
            // after it is disposed.
            val barcodeScan = SerialDisposable()
            disposableBarcode = this.scanFrameManager.getScanFrameWithBarcodes(
                witdh,
                phaseMapper.map(phase),
                quality,
                barcodeFeatureMapper.map(features),
                enable.toLong(),
                timeout,
                area
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { readerResult ->
                        if (barcodeScan.isDisposed) return@subscribe
                        // Built from the requested features, the reader result, the quality and
                        // the interval value, rather than from the raw result alone.
                        val frameInfo =
                            transformReaderResult(features, readerResult, quality, enable)

                        val data = Data(
                            request = Request(idRequest, timestamp),
                            response = Response(
                                succeeded = true,
                                result = frameInfo
                            )
                        )

                        // Success and failure both reply with a Message.Ack control carrying the
                        // caller's idControl; succeeded tells the two apart.
                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = data,
                                name = "Message.Ack"
                            )
                        )

                        // Disposing from inside its own onNext ends the barcode scan after the
                        // first result, so only one ack is sent per request. The handle local to
                        // this request is disposed, so an emission before the subscription is
                        // attached still ends the scan once it is set.
                        if (!barcodeScan.isDisposed) {
                            barcodeScan.dispose()
                        }
                    },
                    {
                        // Any failure of the barcode stream is reported as Barcode.NotDetected
                        // with id 0, whatever the underlying cause, and the exception message
                        // goes into message.
                        val data = Data(
                            request = Request(idRequest, timestamp),
                            response = Response<ResultScanFrame>(
                                succeeded = false,
                                error = Error(
                                    id = 0,
                                    code = "Barcode.NotDetected",
                                    message = it.localizedMessage
                                )
                            )
                        )

                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = data,
                                name = "Message.Ack"
                            )
                        )
                    }
                )
            // Attached after subscribe returns. Calling set on a SerialDisposable that is already
            // disposed disposes the incoming subscription at once, so a scan whose first result
            // came before this line still stops here.
            barcodeScan.set(disposableBarcode)
        } else {
            val timestamp = System.currentTimeMillis()

            // This subscription is kept in the composite and is not disposed after its first
            // value. If the manager emits more than once, each value sends its own ack.
            disposable.add(
                scanFrameManager.getScanFrame(
                    witdh, phaseMapper.map(phase), quality, area
                )
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // The result wraps the emitted value together with the request's quality.
                        // The remaining three arguments are fixed at false, false and null on this
                        // path.
                        val data = Data(
                            request = Request(idRequest, timestamp),
                            response = Response(
                                succeeded = true,
                                result = ResultScanFrame(it, quality, false, false, null)
                            )
                        )
                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = data,
                                name = "Message.Ack"
                            )
                        )
                    }, {
                        // Failures here use the code Operation.ErrorReportDetail, unlike the scan
                        // path's Barcode.NotDetected. They still carry id 0 and the exception's
                        // localized message.
                        val data = Data(
                            request = Request(idRequest, timestamp),
                            response = Response<ResultScanFrame>(
                                succeeded = false,
                                error = Error(
                                    id = 0,
                                    code = "Operation.ErrorReportDetail",
                                    message = it.localizedMessage
                                )
                            )
                        )

                        // Sent with the same idControl and Message.Ack name as a success, so the
                        // receiver must read succeeded to tell the outcomes apart.
                        webSocketClient.send(
                            "/videoId.control",
                            Control(
                                id = idControl,
                                time = System.currentTimeMillis(),
                                data = data,
                                name = "Message.Ack"
                            )
                        )
                    })
            )
        }
    }
}
