/*
 * Converts processor settings and client events into the objects the liveness flow uses. It picks
 * and fills a premium or standard liveness configuration, writes each numbered liveness frame and
 * the optional blob from a DA client event to files in the data directory, and wraps them as image
 * or file records. It also turns non-zero camera metadata and a light reading into string
 * key/value pairs. The object holds no state, so its methods can be called in any order.
 */
package ixrerex.liveness

import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.FileUtil
import com.ixrerex.core.MobileContext
import com.ixrerex.core.camera.CameraConnectionData
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.scan.FileData
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.sensors.LIGHT_SENSOR_DEFAULT_VALUE
import com.ixrerex.liveness.DaClient2
import com.ixrerex.liveness.PhotinusConfigurations
import com.ixrerex.liveness.PoseCheckConfigurations
import com.ixrerex.liveness.PremiumLivenessConfigurations
import com.ixrerex.liveness.StandardLivenessConfigurations
import com.ixrerex.liveness.image.LivenessImageData
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.Pair
import kotlin.collections.sortedWith
import kotlin.text.Regex
import kotlin.text.removePrefix

internal object LivenessHelper {
    /**
     * "standard" or "premium" is allowed
     */
    fun createLivenessConfigurations(config: LivenessProcessorConfig): StandardLivenessConfigurations {
        // Premium configuration is built only when the scan mode is premium and a nonce is
        // present. A premium scan without a nonce falls back to the standard one. Both branches
        // map the same settings, so a change to one mapping should be made in both.
        return if (config.scanMode == ScanMode.IXREREX_PREMIUM && config.nonce != null) {
                PremiumLivenessConfigurations(
                    normalizedNearFarCutOffPoint = config.livenessSettings.normalizedNearFarCutOffPoint.toFloat(),
                    requiredDistanceMovementRatio = config.livenessSettings.requiredDistanceMovementRatio.toFloat(),
                    initialFaceWidthRatioMin = config.livenessSettings.initialFaceWidthRatioMin.toFloat(),
                    initialFaceWidthRatioMax = config.livenessSettings.initialFaceWidthRatioMax.toFloat(),
                    initialFaceAngleTiltThreshold = -1f,
                    delayBetweenDistanceInMs = config.livenessSettings.delayBetweenDistanceInMs.toInt(),
                    poseCheckConfigurations = PoseCheckConfigurations(
                        minPitch = config.livenessSettings.minimumPitch,
                        maxPitch = config.livenessSettings.maximumPitch,
                        minYaw = config.livenessSettings.minimumYaw,
                        maxYaw = config.livenessSettings.maximumYaw,
                        centerProximityMax = config.livenessSettings.maxFaceCenterDifference.toFloat(),
                        requiredDistanceMovementRatioLandscape = config.livenessSettings.landscapeResolutionScaleForDistance.toFloat()
                    ),
                    photinusConfigurations = PhotinusConfigurations(
                        config.nonce,
                        // -1 if color lock enabled
                        if (config.livenessSettings.photinusPhaseLock) -1 else config.livenessSettings.hardwareLatency
                    )
                )
            } else StandardLivenessConfigurations(
                    normalizedNearFarCutOffPoint = config.livenessSettings.normalizedNearFarCutOffPoint.toFloat(),
                    requiredDistanceMovementRatio = config.livenessSettings.requiredDistanceMovementRatio.toFloat(),
                    initialFaceWidthRatioMin = config.livenessSettings.initialFaceWidthRatioMin.toFloat(),
                    initialFaceWidthRatioMax = config.livenessSettings.initialFaceWidthRatioMax.toFloat(),
                    initialFaceAngleTiltThreshold = -1f,
                    delayBetweenDistanceInMs = config.livenessSettings.delayBetweenDistanceInMs.toInt(),
                    poseCheckConfigurations = PoseCheckConfigurations(
                        minPitch = config.livenessSettings.minimumPitch,
                        maxPitch = config.livenessSettings.maximumPitch,
                        minYaw = config.livenessSettings.minimumYaw,
                        maxYaw = config.livenessSettings.maximumYaw,
                        centerProximityMax = config.livenessSettings.maxFaceCenterDifference.toFloat(),
                        requiredDistanceMovementRatioLandscape = config.livenessSettings.landscapeResolutionScaleForDistance.toFloat()
                    )
                )
    }

    fun extractImages(
        event: DaClient2.Event,
        context: MobileContext,
        cameraConnectionDetails: ConcurrentHashMap<Long, CameraConnectionData>?
    ): Array<ImageData> {
        val result: MutableList<ImageData> = mutableListOf()
        // This holds the attribute key of the best frame, and each frame's key is compared against
        // it to set isBestSelfie.
        val bestSelfie = event["best_image"] as? String
        // The regex keeps only keys that are exactly liveness_ followed by digits. Companion keys
        // such as liveness_3_type and liveness_blob are therefore excluded, and the comparator's
        // toInt only ever sees digit suffixes.
        event.attributes.filter { it.first.matches(Regex("^liveness_[0-9]+$")) }
            .sortedWith(LivenessFrameComparator()).forEach {
                val mimeType = event["${it.first}_type"] as? String
                // A frame without a string mime type, or whose payload is not a ByteBuffer, is
                // skipped without logging.
                mimeType ?: return@forEach
                val image = it.second as? ByteBuffer ?: return@forEach
                try {
                    Log.v("Adding ${it.first}")
                    val ts = event["${it.first}_timestamp"] as? String
                    // A missing timestamp falls back to the current time. A non-numeric one throws
                    // inside the try, and only that frame is dropped.
                    val tsMillis = ts?.toLong() ?: System.currentTimeMillis()
                    // Timestamp 1700 with key liveness_3 gives the asset name tmp_1700_3, because
                    // removing the prefix leaves "_3".
                    val assetName = "tmp_${tsMillis}${it.first.removePrefix("liveness")}"
                    val assetFile = File(Environment.getDataDirectory(context), assetName)
                    // The frame is written through FileUtil.saveToFile with the session key before
                    // its record is created, so a write failure adds no record.
                    FileUtil.saveToFile(image, assetFile, context.getSessionKey())
                    result.add(LivenessImageData().apply {
                        data = assetFile.absolutePath
                        this.mimeType = mimeType
                        // Any mime type other than webp or jpeg is still added, but with an empty
                        // file type.
                        fileType = when (mimeType) {
                            "image/webp" -> "WEBP"
                            "image/jpeg" -> "JPEG"
                            else -> ""
                        }
                        isBestSelfie = it.first == bestSelfie
                        timestamp = tsMillis
                        // The camera data lookup uses the frame's millisecond timestamp as the
                        // key, so it matches only an exactly equal key. A null map gives null.
                        cameraConnectionData = cameraConnectionDetails?.get(tsMillis)
                    })
                } catch (e: Exception) {
                    // A failure on one frame is logged and the loop continues with the next frame.
                    Log.printStackTrace(e)
                }
            }
        // The array keeps the frame-number order produced by the sort.
        return result.toTypedArray()
    }

    /**
     * Returns null when the event has no liveness_blob ByteBuffer. Otherwise it saves the blob as
     * tmp_<current millis> and describes it as a DAT octet-stream. Errors from the write are not
     * caught here.
     */
    fun extractBlob(event: DaClient2.Event, context: MobileContext): FileData? {
        val ts = System.currentTimeMillis()
        val blob = event["liveness_blob"] as? ByteBuffer
        return if (blob != null) {
            val assetFile = File(Environment.getDataDirectory(context), "tmp_$ts")
            FileUtil.saveToFile(blob, assetFile, context.getSessionKey())
            FileData().apply {
                data = assetFile.absolutePath
                mimeType = "application/octet-stream"
                fileType = "DAT"
                timestamp = ts
            }
        } else null
    }

    /**
     * Each field is added only when it differs from zero, so a missing value produces no pair
     * instead of a "0" entry.
     */
    fun buildCameraMetadata(
        exif: Frame.Metadata,
        lux: Float
    ): Array<Pair<String, String>> {
        val camInfo = mutableListOf<Pair<String, String>>()
        if (exif.iso != 0) camInfo.add(Pair("iso", exif.iso.toString()))
        // The shutter speed is divided by 1e9 before printing, so 33,333,333 becomes about 0.0333.
        if (exif.shutterSpeed != 0L) camInfo.add(
            Pair(
                "exposure_time",
                ((exif.shutterSpeed) / 1_000_000_000f).toString()
            )
        )
        if (exif.aperture != 0f) camInfo.add(Pair("f_number", exif.aperture.toString()))
        // The lux pair is added only when the reading differs from the first element of the light
        // sensor default.
        if (lux != LIGHT_SENSOR_DEFAULT_VALUE[0]) camInfo.add(Pair("lux", lux.toString()))
        return camInfo.toTypedArray()
    }
}
