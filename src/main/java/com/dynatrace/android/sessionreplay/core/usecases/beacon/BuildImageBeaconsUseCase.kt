package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException
import com.dynatrace.protocols.mobile.sessionreplay.tags.TaggedBeaconBuilder

/**
 * Image beacon builder that returns either a success or error result.
 * In case of successful building, a list of byte arrays containing TaggedBeacon objects is returned.
 * Implements the actual beacon building code using the Tagged Beacon API.
 * Catches and handles 'InvalidSerializationDataException'.
 *
 * @param tenantConfiguration Properties of the backend tenant stored in the on device storage.
 * @param appConfiguration Properties of the mobile app stored in the device storage.
 */
internal class BuildImageBeaconsUseCase(
    private val tenantConfiguration: TenantConfiguration,
    private val appConfiguration: AppConfiguration
) : UseCase<BuildImageBeaconsUseCase.Params, Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization>> {

    /**
     * Not a data class, because generated equality on a ByteArray would compare references rather
     * than image contents.
     */
    class Params(
        val visitorId: String,
        val visitId: String,
        val image: ByteArray,
        val screenshotId: String,
        val time: Long
    ) : UseCase.Params() {

        /**
         * The image bytes are compared by content, so two Params holding equal copies of the same
         * screenshot are equal.
         */
        override fun equals(other: Any?) = when (other) {
            is Params -> other.visitId == this.visitId &&
                    other.visitorId == this.visitorId &&
                    other.image.contentEquals(this.image) &&
                    other.screenshotId == this.screenshotId &&
                    other.time == this.time
            else -> false
        }

        /**
         * Uses the same fields as equals, with contentHashCode for the image, so equal Params
         * always hash alike.
         */
        override fun hashCode(): Int {
            // Standard 31-multiplier combination; overflow just wraps and does not affect
            // correctness.
            var result = visitorId.hashCode()
            result = 31 * result + visitId.hashCode()
            result = 31 * result + image.contentHashCode()
            result = 31 * result + screenshotId.hashCode()
            result = 31 * result + time.hashCode()
            return result
        }
    }

    /**
     * Only InvalidSerializationDataException is mapped to an error result; other exceptions reach
     * the caller.
     */
    override fun start(params: BuildImageBeaconsUseCase.Params): Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization> {
        return try {
            Result.Success(buildBeacons(params))
        } catch (e: InvalidSerializationDataException) {
            Result.Error(BeaconSerializationError.BeaconSerialization)
        }
    }

    /**
     * A screenshot is a single moment, so the same time is used for both start and end.
     */
    @Throws(InvalidSerializationDataException::class)
    private fun buildBeacons(params: BuildImageBeaconsUseCase.Params) = params.run {
        // An image larger than the tenant's maximum beacon size may be split into several beacons.
        TaggedBeaconBuilder()
            .withVisitorId(visitorId)
            .withVisitId(visitId)
            .withType(BeaconDataType.IMAGE)
            .withImageId(screenshotId)
            .withImage(image)
            .withEndTime(time)
            .withStartTime(time)
            .withMaxBeaconSizeInB(tenantConfiguration.maxBeaconSizeInBytes)
            .withForwardOnly(appConfiguration.isCrossPlatform)
            .build()
    }
}
