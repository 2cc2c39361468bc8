/*
 * Turns scan parts into multipart upload pieces. Each piece's headers and content go to the
 * callback as soon as they are built, while JSON descriptions of the pieces build up in
 * requestObjects and multipartParts. addScanPart picks a path by model type. File-backed physical
 * ID data goes through addPhysicalIdPart, which chooses a resolution, builds metadata and, for
 * main images, adds a JSON document part. File contents are read with the session key in
 * addFilePart. addInstallationIds separately adds an installation ID to request entries that are
 * not debug entries.
 */
package ixrerex.core

import android.content.Context
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.ImageDataInterface
import com.ixrerex.commons.camera.MultiResolutionData
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.FileUtil
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.scan.ByteArrayData
import com.ixrerex.core.data.scan.DataInterface
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.core.enums.UploadResolution
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.core.models.LivenessScanPartModel
import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.models.UploadSettingsModel
import com.ixrerex.core.persistence.DataManager
import com.ixrerex.core.util.getDeviceUtil
import com.ixrerex.core.util.forEach
import com.ixrerex.core.util.getOrPut
import com.ixrerex.core.util.putIfNotNullOrBlank
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class DefaultUploadProcessor internal constructor(
    private val dataManager: DataManager,
    private val dataAccessEncryption: SessionKeyProvider
) : UploadProcessor {
    /**
     * Every call made here passes -1 as progress. While this is null, parts are still built and
     * recorded in the JSON arrays but their content is dropped.
     */
    var callback: UploadCallback? = null
    private val requestObjects = JSONArray()
    /**
     * Holds entries for byte-array and document parts. Its current length numbers the next "dataN"
     * name, so after two entries the next name is "data2".
     */
    private val multipartParts = JSONArray()
    private val metaInfo = MetaInfo()
    /**
     * Overwritten by each addPhysicalIdPart call, so it reflects only the last physical ID file
     * part handled.
     */
    var isUhd = false

    override fun addScanPart(scanPartId: String, scanPartModel: ScanPartModel) {
        if (scanPartModel is PhysicalIdScanPartModel) {
            // Only an exact "_GZIP" suffix is removed. The stripped id is the uploadType for
            // byte-array parts, while the full id is used for lookups and the main-image check.
            val modelScanPartId = scanPartId.removeSuffix("_GZIP")
            val mimeType: String
            val data: DataInterface?
            val isMainImage = scanPartId in listOf(
                "FRONTSIDE",
                "BACKSIDE",
                "FACE"
            )
            if (isMainImage) {
                data = scanPartModel.fileData
            } else {
                // A missing classifier result leaves data null, and the method returns without
                // adding anything.
                val scanResult = scanPartModel.scanResultForClassifier(scanPartId)
                data = scanResult?.data
            }
            if (data != null) {
                // File-backed data takes the resolution and metadata path and returns. Only data
                // that is not file-backed continues below.
                if (data is FileDataInterface) {
                    addPhysicalIdPart(scanPartId, scanPartModel, data, isMainImage)
                    return
                } else {
                    mimeType = data.mimeType
                }
            } else {
                return
            }
            // A gzip MIME type adds the suffix, so the part numbered 2 becomes "data2_gzip".
            val last = if (mimeType == "application/x-gzip-compressed") "_gzip" else ""

            // Upload ByteArrayFileData
            val multipartName = "data${multipartParts.length()}$last"
            // Data that is neither file-backed nor ByteArrayData reaches this point and is neither
            // sent nor recorded.
            if (data is ByteArrayData) {
                val content = data.data
                val headers = MultipartHeaders.create(multipartName, content.size, data.mimeType)
                // The name is computed before the entry is appended, so the sent header and the
                // recorded multipartName always match.
                notifyCallback(headers, content, -1)
                multipartParts.put(JSONObject().also {
                    it.put("multipartName", multipartName)
                    it.put("uploadType", modelScanPartId)
                })
            }

        } else if (scanPartModel is DigitalIdScanPartModel) {
            val data = scanPartModel.fileData
            val addFiles: (JSONObject, FileDataInterface) -> Unit = { metaData, fileData ->
                if (fileData is ImageDataInterface) {
                    addImageMetaInfo(fileData)
                }
                addFilePart(metaData, fileData)
            }
            // Only FILE mode with data present uploads anything. first() throws if parts is empty.
            if (data.hasData && scanPartModel.mode == ScanMode.FILE) {
                addFiles(
                    JSONObject()
                        .put("uploadType", scanPartId)
                        .put("multipartName", data.fileName)
                        .put("type", scanPartModel.documentType.title)
                        .put("country", scanPartModel.country.isoCode)
                        .put("fileType", scanPartModel.parts.first().options.fileType)
                        .put("docType", scanPartModel.parts.first().options.idType)
                        .put("usabilityExpected", scanPartModel.usability),
                    data
                )
            }
        } else if (scanPartModel is LivenessScanPartModel) {
            // Ixrerex liveness modes send frame sequences; other modes send a single FHD scan part.
            if (scanPartModel.mode in listOf(ScanMode.IXREREX_LIVENESS, ScanMode.IXREREX_PREMIUM)) {
                scanPartModel.livenessData?.also {
                    // addFilePart is passed as the sink for each piece of liveness data.
                    putLivenessFrames(it, scanPartId, scanPartModel.usability, ::addFilePart)
                }
            } else {
                putScanPart(scanPartModel, scanPartId, UploadResolution.FHD, ::addFilePart)
            }
        }
    }

    private fun addPhysicalIdPart(
        scanPartId: String,
        scanPartModel: PhysicalIdScanPartModel,
        dataInterface: FileDataInterface,
        isMainImage: Boolean
    ) {
        val uploadResolution = dataManager.get(UploadSettingsModel::class.java).uploadImageResolution
        // Picks the highest resolution present, checked in the order UHD, FHD, DEBUG. Data with a
        // single resolution, or with none present, counts as FHD.
        val fileResolution = if (dataInterface is MultiResolutionData) {
            when {
                dataInterface.dataFor(UploadResolution.UHD).hasData -> UploadResolution.UHD
                dataInterface.dataFor(UploadResolution.FHD).hasData -> UploadResolution.FHD
                dataInterface.dataFor(UploadResolution.DEBUG).hasData -> UploadResolution.DEBUG
                else -> UploadResolution.FHD
            }
        } else {
            UploadResolution.FHD
        }
        // Both branches yield FHD. With settings FHD and a UHD file the result is FHD, with
        // settings UHD and only FHD data it is FHD, and DEBUG data or a matching resolution is
        // kept as is.
        val resolution = if (uploadResolution != fileResolution && fileResolution != UploadResolution.DEBUG) {
            // select lower (sane) resolution if desired not available
            when (fileResolution) {
                UploadResolution.UHD -> UploadResolution.FHD
                else -> UploadResolution.FHD
            }
        } else {
            fileResolution
        }
        isUhd = resolution == UploadResolution.UHD
        val addFiles: (JSONObject, FileDataInterface) -> Unit = { metaData, fileData ->
            if (fileData is ImageDataInterface) {
                addImageMetaInfo(fileData)
            }
            addFilePart(metaData, fileData)
        }
        if (dataInterface is MultiResolutionData) {
            // Called before hasData, fileName and fileType are read below.
            dataInterface.setResolution(resolution)
        }
        if (dataInterface.hasData) {
            val metaData = JSONObject()
                .put("multipartName", dataInterface.fileName)
                .put("fileType", dataInterface.fileType)
                .put("uploadType", scanPartId)
                .put("country",
                    scanPartModel.documentData?.issuingCountry?.takeIf { it.isNotEmpty() } ?:
                    scanPartModel.selectionModel.country.isoCode
                )
                .put("idType", scanPartModel.selectionModel.physicalDocumentType.idType.name)
                .put("resolution", resolution.toString())

            if (isMainImage) {
                metaData.put("usabilityExpected", scanPartModel.usability)
            } else {
                // For non-main images the flag is true only when the classifier image expects
                // usability and the model's usability is also true. A missing classifier image
                // gives false.
                val expectingUsability = scanPartModel.imageForClassifier(scanPartId)?.usabilityExpected ?: false
                metaData.put("usabilityExpected", expectingUsability && scanPartModel.usability)
            }

            if (dataInterface is ImageDataInterface) {
                // Add camera position for everything but flash image and camera challenge.
                if (scanPartId != "FRONT_WITH_FLASH" && !scanPartId.startsWith("FRONT_CAMERA_CHALLENGE")) {
                    // captureMode is written only when a camera position exists, and any position
                    // other than FRONT becomes "back".
                    dataInterface.cameraPosition?.also { metaData.put(
                        "captureMode",
                        if (it == ImageData.CameraPosition.FRONT) "front" else "back"
                    )}
                }
                // file metadata
                dataInterface.metadata?.also { metaData.put("fileMetaData", it.asJson()) }
                // camera statistics
                dataInterface.cameraDataModel?.also {
                    metaData.put("cls", it.frame.getJson())
                    metaData.put("clsm", it.session.getJson())
                }

                dataInterface.cameraConnectionData?.also { putCameraConnectionData(it, metaData) }
            }

            // sensor data
            scanPartModel.sensorData?.also { putSensorData(it, metaData) }

            // The metadata is finished before this call because addFilePart appends the object to
            // requestObjects as it stands.
            addFiles(metaData, dataInterface)
        }
        // The document part is added for a main image even when the file had no data.
        if (isMainImage) { // Documentdata only on mainimage
            val documentJson = JSONObject()
            scanPartModel.documentData?.fillRequest(documentJson, scanPartModel)
            // fillRequest runs first, so these puts replace any idType or documentVariant it
            // wrote.
            documentJson.put("idType", scanPartModel.selectionModel.physicalDocumentType.idType.name)
                .put("documentVariant", scanPartModel.selectionModel.variant.variant.name)
                .putIfNotNullOrBlank("issuingCountry", scanPartModel.documentData?.issuingCountry?.takeIf { it.isNotEmpty() } ?:
                    scanPartModel.selectionModel.country.isoCode)
            val documentContent = documentJson.toString()
            // Document parts never get the gzip suffix.
            val multipartName = "data${multipartParts.length()}"
            // The length counts the UTF-8 bytes of the content.
            val headers = MultipartHeaders.create(multipartName, documentContent.toByteArray(Charsets.UTF_8).size, "application/json; charset=UTF-8")
            notifyCallback(headers, documentContent, -1)
            multipartParts.put(JSONObject()
                .put("multipartName", multipartName)
                .put("uploadType", scanPartId))
        }
    }

    /**
     * Both resolution values come from the upload settings, not from the resolution picked for
     * each file, so "actualResolution" can be UHD while FHD was uploaded.
     */
    private fun addImageMetaInfo(dataInterface: ImageDataInterface) {
        // camera position of the image
        metaInfo.put("camera", dataInterface.cameraPosition?.name?.lowercase())

        // keep track of which resolution got uploaded
        metaInfo.put("actualResolution", dataManager.get(UploadSettingsModel::class.java).uploadImageResolution.toString())
        metaInfo.put("requestedResolution", dataManager.get(UploadSettingsModel::class.java).requestedImageResolution.toString())
    }

    private fun addFilePart(metaData: JSONObject, fileData: FileDataInterface) {
        // The metadata is appended before the read, so if the read fails the entry stays in
        // requestObjects while the exception propagates.
        requestObjects.put(metaData)
        // read the stored file content and pass it to the callback
        try {
            val metaData = fileData.data
            // The name metaData is reused for the stored data reference, which is read with the
            // current session key.
            val content = FileUtil.readFile(metaData, dataAccessEncryption.sessionKey)
            val headers = MultipartHeaders.create(fileData.fileName, content.size, fileData.mimeType)
            notifyCallback(headers, content, -1)
        } catch (e: Exception) {
            Log.e("DefaultUploadProcessor", "Error adding file data", e)
            // Rethrown so that the calling addScanPart fails instead of silently skipping the
            // part.
            throw e
        }
    }

    override fun addInstallationIds(authorizationRequest: JSONArray) {
        // An empty request returns early, so no installation ID is fetched.
        if (authorizationRequest.length() == 0) {
            return
        }

        // add the installation ID to every non-debug entry
        val installationId = getDeviceUtil().installationId(dataAccessEncryption as Context)
        authorizationRequest.forEach {
            // optString gives an empty string for a missing "resolution", so entries without one
            // also get the installation ID.
            if (it.optString("resolution") != UploadResolution.DEBUG.toString()) {
                it.getOrPut("riskSignals", ::JSONObject).put("installationId", installationId)
            }
        }
    }

    /**
     * This is the single delivery point for all parts, and with no callback set it does nothing.
     */
    private fun notifyCallback(headers: Array<String>, content: Serializable, progress: Int) {
        callback?.invoke(headers, content, progress)
    }
}
