package com.ixrerex.core.extraction.barcode.extraction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.applyPreviewFrameCropToHighResolutionFrame
import com.ixrerex.commons.utils.cropRotateScale
import com.ixrerex.commons.utils.nv21ToBitmap
import com.ixrerex.core.camera.CameraConnectionData
import com.ixrerex.core.enums.UploadResolution
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.barcode.model.Barcode
import com.ixrerex.core.extraction.barcode.model.BarcodeDataModel
import com.ixrerex.core.extraction.barcode.model.BarcodeFormat
import com.ixrerex.core.extraction.barcode.scanner.BarcodeScannerInterface
import com.ixrerex.core.extraction.result.ExtractionResult
import com.ixrerex.core.extraction.result.ImageExtractionResult
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.models.UploadSettingsModel
import com.ixrerex.core.persistence.DataManager
import com.ixrerex.core.scope.ScopeProviderInterface
import java.util.concurrent.ConcurrentHashMap

/**
 * Scanner callbacks arrive later, keyed by frame timestamp; the pending maps hold each frame's
 * bitmap, connection data and result until that id's callbacks run.
 */
class BarcodeClient(context: Context, scopeProvider: ScopeProviderInterface, val scanner: BarcodeScannerInterface, val dataModel: BarcodeDataModel) : ExtractionClient(context, scopeProvider)  {

    /**
     * Serialises bitmap creation and scanner.process against scanner.destroy, so a frame is never
     * handed to a torn-down scanner.
     */
    private val lock = Object()
    private val pendingBitmaps = ConcurrentHashMap<Long, Bitmap>()
    private val pendingConnectionData = ConcurrentHashMap<Long, CameraConnectionData>()
    private val pendingResults = ConcurrentHashMap<Long, Boolean>()

    init {
        centerCropExtractionArea = true
    }

    override fun configure(dataManager: DataManager, configurationModel: StaticModel) {
        super.configure(dataManager, configurationModel)

        // Reconfiguring tears down a scanner that is already set up before the new setup.
        if(scanner.isInitialized) {
            destroy()
        }

        if(configurationModel !is PhysicalIdScanPartModel) {
            Log.e("BarcodeClient", "Configuration model needs to be an instance of " +
                    "${PhysicalIdScanPartModel::class.simpleName}"
            )
            isConfigured = false
            return
        }

        // Listeners are registered before setup so no callback from the new setup is missed.
        scanner.setOnSuccessListener { id, barcodes -> handleSuccess(id, barcodes) }
        scanner.setOnErrorListener { id, exception -> handleError(id, exception) }
        scanner.setOnCompletionListener { id -> handleCompletion(id) }

        // A sub extraction also accepts QR codes; a standalone one looks only for PDF417.
        // isConfigured stays false if the base configure failed or setup returns false.
        isConfigured = isConfigured && scanner.setup(
            if (isSubExtraction) {
                listOf(BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE)
            } else {
                listOf(BarcodeFormat.PDF_417)
            }
        )
    }

    override fun destroy() {
        super.destroy()

        // Pending entries are dropped, so callbacks for frames fed before destroy find no bitmap
        // and do nothing on success.
        pendingBitmaps.clear()
        pendingConnectionData.clear()
        pendingResults.clear()

        synchronized(lock) {
            scanner.destroy()
        }
    }

    override fun init() {
        super.init()

        // Starts each extraction with an empty barcode list so earlier runs do not leak into the
        // published model.
        dataModel.barcodes.clear()
    }

    override fun capture(frame: Frame?) {

        Log.v("BarcodeClient", "4K frame received: $frame")

        // A null frame skips scanning but is still passed to the base class.
        frame?.run {
            synchronized(lock) {
                val bitmap = applyPreviewFrameCropToHighResolutionFrame(
                    this,
                    cameraSettings,
                    extractionArea
                )

                // cache bitmap as temporary storage place until scanner returns result
                pendingBitmaps[metadata.timestamp] = bitmap

                // cache data of the current session
                metadata.cameraConnectionData?.let { data ->
                    pendingConnectionData[metadata.timestamp] = data
                }

                // scan barcodes
                scanner.process(metadata.timestamp, bitmap)
            }
        }

        super.capture(frame)
    }

    /**
     * Frames are fed only while the scanner is set up.
     */
    override fun shouldFeed(): Boolean {
        return scanner.isInitialized
    }

    override fun process(frame: Frame, cameraSettings: CameraSettings, extractionArea: Rect) {

        val uploadResolution: UploadResolution? = dataManager?.get(UploadSettingsModel::class.java)?.uploadImageResolution

        // barcodes are not processed in a sub extraction if UHD uploads are configured
        if ((uploadResolution == UploadResolution.UHD) && isSubExtraction) {
            // fake a "no-result" to abort the extraction flow immediately
            setResult(false)
        } else {
            synchronized(lock) {
                val bitmap = cropRotateScale(
                    rawBitmap =  nv21ToBitmap(frame.byteArray, frame.metadata.size.width, frame.metadata.size.height),
                    frameMetadata = frame.metadata,
                    cameraSettings = cameraSettings,
                    extractionArea = extractionArea,
                    mirror = false,
                    recycle = false,
                    conditioning = null
                )

                // cache bitmap as temporary storage place until scanner returns result
                pendingBitmaps[frame.metadata.timestamp] = bitmap

                // cache data of the current session
                frame.metadata.cameraConnectionData?.let { data ->
                    pendingConnectionData[frame.metadata.timestamp] = data
                }

                // scan barcodes
                scanner.process(frame.metadata.timestamp, bitmap)
            }
        }
    }

    private fun handleSuccess(id: Long, barcodes: List<Barcode>) {

        // retrieve bitmap and connection data which has been used during feed
        val bitmap = pendingBitmaps.remove(id) ?: return
        val data = pendingConnectionData.remove(id)

        // set result to temporary map. will be set for such frames where we managed to identify and
        // save barcodes in the data model
        var result = false

        if (barcodes.isNotEmpty()) {
            try {
                barcodes.forEach { barcode ->
                    if(!dataModel.barcodes.contains(barcode)) {
                        dataModel.barcodes.add(barcode)
                    }
                }

                Log.d("BarcodeClient", "Barcodes found: ${dataModel.barcodes.size}")
            } catch (e: Exception) {
                Log.d("BarcodeClient", "Failed to handle barcodes: ${e.localizedMessage}")
                // On failure the frame counts as no result; completion will publish false.
                pendingResults[id] = result
                return
            }

            // if we have successfully identified something
            System.gc()

            // ONLY SE: Returns updates regarding images taken
            if (!isSubExtraction) {
                // A standalone extraction hands the bitmap on in the saveImage update, so it is
                // only recycled in the sub-extraction branch.
                val saveImageResult = ImageExtractionResult(
                    image = bitmap,
                    cameraConnectionData = data,
                    scanPart = configuredPart
                )
                publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.saveImage, saveImageResult))

                val shotTakenResult = ExtractionResult(configuredPart)
                publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.shotTaken, shotTakenResult))
            } else {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }

            // result looks promosing, so publish the filled model to let consumers know
            publishResult(dataModel)

            // if barcodes have been collected, this is a result for local extraction, not for remote
            result = !isSubExtraction
        }

        pendingResults[id] = result
    }

    private fun handleError(id: Long, exception: Exception) {

        Log.d("BarcodeClient", "Barcode scanner failed: ${exception.localizedMessage}")

        pendingConnectionData.remove(id)
        val bitmap = pendingBitmaps.remove(id)

        // Both branches publish no-result at once; only whether a bitmap is recycled differs.
        if (bitmap == null) {
            // error has been thrown for another frame. immediately publish "no-result"
            setResult(false)
        } else {
            // recycle
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }

            // immediately
            setResult(false)
        }
    }

    private fun handleCompletion(id: Long) {
        // set previously collected result. For example, we might have saved barcode data into
        // the data model which we need to publish to other handlers
        setResult(pendingResults.remove(id) ?: false)
    }
}
