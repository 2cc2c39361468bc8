package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.model.ReasonBeaconData
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException
import com.dynatrace.protocols.mobile.sessionreplay.tags.TaggedBeaconBuilder

/**
 * Reason beacon builder that returns either a success or error result.
 * In case of successful building, a byte array containing the first TaggedBeacon is returned.
 * Implements the actual beacon building code using the Tagged Beacon API.
 * Catches and handles 'InvalidSerializationDataException'.
 *
 * @param appConfiguration Properties of the mobile app stored in the device storage.
 */
internal class BuildReasonBeaconUseCase(
    private val appConfiguration: AppConfiguration
) : UseCase<BuildReasonBeaconUseCase.Params, Result<ByteArray, BeaconSerializationError.BeaconSerialization>> {

    /**
     * Unlike the data and image builders, no maximum size is set here, and only the first built
     * beacon is used.
     */
    data class Params(val reasonBeaconData: ReasonBeaconData) : UseCase.Params()

    /**
     * first() throws NoSuchElementException on an empty build result, and that exception is not
     * caught here.
     */
    override fun start(params: BuildReasonBeaconUseCase.Params): Result<ByteArray, BeaconSerializationError.BeaconSerialization> = try {
        Result.Success(buildBeacons(params).first())
    } catch (e: InvalidSerializationDataException) {
        Result.Error(BeaconSerializationError.BeaconSerialization)
    }

    /**
     * The reason beacon is expected to fit into a single beacon, so any extra beacons would be
     * ignored.
     */
    @Throws(InvalidSerializationDataException::class)
    private fun buildBeacons(params: BuildReasonBeaconUseCase.Params) = params.reasonBeaconData.run {
        TaggedBeaconBuilder()
            .withVisitorId(visitorId)
            .withVisitId(visitId)
            .withType(BeaconDataType.REASON)
            .withReason(reason)
            .withEndTime(endTime)
            .withStartTime(startTime)
            .withForwardOnly(appConfiguration.isCrossPlatform)
            .build()
    }
}
