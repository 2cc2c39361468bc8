/*
 * Builds per-file JSON metadata for a multipart upload and hands each object, with its file data,
 * to a caller-supplied postJsonPart callback. Liveness frames and scan parts each get file name,
 * type and upload type, plus optional capture mode, camera statistics, camera connection data and
 * sensor data. The last two are nested under a shared "riskSignals" object. For liveness data the
 * callback runs once per frame in frame order, with the blob posted last.
 */
package ixrerex.core

import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.ImageDataInterface
import com.ixrerex.commons.camera.ResolutionAwareFileData
import com.ixrerex.core.camera.CameraConnectionData
import com.ixrerex.core.camera.CameraStatistics
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.core.enums.UploadResolution
import com.ixrerex.core.extraction.liveness.extraction.LivenessDataModel
import com.ixrerex.core.models.DocumentScanPartModel
import com.ixrerex.core.models.FaceScanPartModel
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.util.getOrPut
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object UploadJsonBuilder {

    fun putLivenessFrames(
        livenessData: LivenessDataModel,
        uploadType: String,
        usabilityExpected: Boolean,
        postJsonPart: (JSONObject, FileDataInterface) -> Unit
    ) {
        // Each frame gets a one-based suffix, e.g. uploadType "LIVE" gives "LIVE_1", "LIVE_2". A
        // null frame list posts no frames.
        livenessData.frames?.forEachIndexed { i, frame ->
            val json = newEmptyJsonObject()
                .put("multipartName", frame.fileName)
                .put("fileType", frame.fileType)
                .put("uploadType", "${uploadType}_${i + 1}")
                .put("usabilityExpected", usabilityExpected)

            frame.cameraPosition?.let { position ->
                json.put(
                    "captureMode",
                    if (position == ImageData.CameraPosition.FRONT) "front" else "back"
                )
            }

            // The zero-based index is written into the frame's own metadata object, so the part
            // with upload type X_1 carries order 0.
            frame.uploadMetadata?.let { metadata ->
                metadata.put("order", i)
                json.put("fileMetaData", metadata)
            }

            frame.cameraDataModel?.let { cdm ->
                json.put("cls", cameraStatisticsToJson(cdm.frame))
                json.put("clsm", cameraStatisticsToJson(cdm.session))
            }

            frame.cameraConnectionData?.let { cd ->
                putCameraConnectionData(cd, json)
            }

            postJsonPart.invoke(json, frame)
        }

        // The blob, if present, is posted after all frames with usability not expected.
        livenessData.blob?.let { postData ->
            val json = newEmptyJsonObject()
                .put("multipartName", postData.fileName)
                .put("fileType", postData.fileType)
                .put("uploadType", "${uploadType}_BLOB")
                .put("usabilityExpected", false)
            postJsonPart(json, postData)
        }
    }

    fun putScanPart(
        scanPartModel: ScanPartModel,
        type: String,
        uploadResolution: UploadResolution,
        postJsonPart: (JSONObject, FileDataInterface) -> Unit
    ) {
        val fileDataToUpload = scanPartModel.fileData
        // The upload resolution is applied before the hasData check and before the file name and
        // type are read.
        if (fileDataToUpload is ResolutionAwareFileData) {
            fileDataToUpload.applyUploadResolution(uploadResolution)
        }

        // Parts without data are skipped, and the callback is not called for them.
        if (!scanPartModel.fileData.hasData) {
            return
        }

        val json = newEmptyJsonObject()
            .put("multipartName", scanPartModel.fileData.fileName)
            .put("fileType", scanPartModel.fileData.fileType)
            .put("uploadType", type)

        // Document parts add country and document code, face parts add usability, and other parts
        // add neither.
        if (scanPartModel is DocumentScanPartModel) {
            json.put("country", scanPartModel.country)
            json.put("docType", scanPartModel.document.code)
        } else if (scanPartModel is FaceScanPartModel) {
            json.put("usabilityExpected", scanPartModel.usability)
        }

        (scanPartModel.fileData as? com.ixrerex.commons.camera.ImageDataInterface)?.apply {
            this.cameraPosition?.let { position ->
                json.put("captureMode", if (position == ImageData.CameraPosition.FRONT) "front" else "back")
            }
            this.cameraDataModel?.let { cdm ->
                json.put("cls", cameraStatisticsToJson(cdm.frame))
                json.put("clsm", cameraStatisticsToJson(cdm.session))
            }
            this.cameraConnectionData?.let { cd ->
                putCameraConnectionData(cd, json)
            }
        }
        scanPartModel.sensorData?.let { sd ->
            putSensorData(sd, json)
        }
        postJsonPart(json, scanPartModel.fileData)
    }

    fun putCameraConnectionData(cd: CameraConnectionData, json: JSONObject) {
        // do not upload camera stack trace if resolution is DEBUG
        if (json.optString("resolution") == UploadResolution.DEBUG.toString())
            return

        // getOrPut supplies a new riskSignals object when none is present, so camera and sensor
        // data can share one object.
        val riskSignals: JSONObject = json.getOrPut("riskSignals") { JSONObject() }
        riskSignals.put("cameraStackTrace", JSONArray(cd.data))
    }

    fun putSensorData(
        sensorDataResults: SensorDataResult,
        json: JSONObject
    ) {
        if (json.optString("resolution") == UploadResolution.DEBUG.toString())
            return

        val riskSignals: JSONObject = json.getOrPut("riskSignals") { newEmptyJsonObject() }
        val sensorDataJson = JSONObject()
        // initialTimestamp is taken as epoch milliseconds and rendered in UTC as ISO-8601 with
        // milliseconds and a literal Z. A new formatter is built on each call.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        sensorDataJson.put(
            "startTime",
            sdf.format(Date(sensorDataResults.initialTimestamp))
        )
        sensorDataJson.put("credentialId", sensorDataResults.credentialId)
        // The sampling time is sent as a string, not a number.
        sensorDataJson.put("samplingIntervalMs", sensorDataResults.samplingTime.toString())
        sensorDataResults.data.forEach {
            // Each source is keyed by its lowercased upload name, so two sources with the same
            // name leave only the last.
            sensorDataJson.put(it.type.uploadName.lowercase(Locale.getDefault()), it.toJson())
        }

        riskSignals.put("sensorData", sensorDataJson)

    }

    fun newEmptyJsonObject() = JSONObject()

    /**
     * Short keys: t is the timestamp, l the optional label and y the sequence flag. When sequence
     * is true, t is replaced by start_time, and p and q add count and duration.
     */
    fun cameraStatisticsToJson(cdm: CameraStatistics): JSONObject {
        val json = newEmptyJsonObject()
        json.put("t", cdm.timestamp)
        if (cdm.label != null) json.put("l", cdm.label)
        json.put("y", cdm.sequence)
        if (cdm.sequence) {
            json.put("t", cdm.start_time)
            json.put("p", cdm.count)
            json.put("q", cdm.duration)
        }
        return json
    }
}
