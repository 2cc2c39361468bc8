package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.SessionChunk
import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException
import com.dynatrace.protocols.mobile.sessionreplay.tags.TaggedBeaconBuilder

/**
 * Data beacon builder that returns either a success or error result.
 * In case of successful building, a list of byte arrays containing TaggedBeacon objects is returned.
 * Implements the actual beacon building code using the Tagged Beacon API.
 * Catches and handles 'InvalidSerializationDataException'.
 *
 * @param tenantConfiguration Properties of the backend tenant stored in the on device storage.
 * @param appConfiguration Properties of the mobile app stored in the device storage.
 */
internal class BuildDataBeaconsUseCase(
    private val tenantConfiguration: TenantConfiguration,
    private val appConfiguration: AppConfiguration
) : UseCase<BuildDataBeaconsUseCase.Params, Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization>> {

    /**
     * Wraps a single session chunk; as a data class, equality and hashing follow that chunk's own
     * equality.
     */
    data class Params(val sessionChunk: SessionChunk) : UseCase.Params()

    /**
     * Only InvalidSerializationDataException becomes an error result; any other exception from the
     * builder propagates to the caller.
     */
    override fun start(params: BuildDataBeaconsUseCase.Params): Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization> {
        return try {
            Result.Success(buildBeacons(params))
        } catch (e: InvalidSerializationDataException) {
            Result.Error(BeaconSerializationError.BeaconSerialization)
        }
    }

    /**
     * The builder returns a list, so one chunk may be sent as several beacons when the JSON
     * exceeds the tenant's maximum beacon size.
     */
    @Throws(InvalidSerializationDataException::class)
    private fun buildBeacons(params: BuildDataBeaconsUseCase.Params) = params.sessionChunk.run {
        // The tenant limit is passed here, so the number of returned byte arrays depends on the
        // configuration, not just the data.
        TaggedBeaconBuilder()
            .withVisitorId(visitorId)
            .withVisitId(visitId)
            .withType(BeaconDataType.JSON)
            .withJson(serializedData.toString())
            .withEndTime(endTime)
            .withStartTime(startTime)
            .withMaxBeaconSizeInB(tenantConfiguration.maxBeaconSizeInBytes)
            .withForwardOnly(appConfiguration.isCrossPlatform)
            .withDataVersion(dataVersion.toShort())
            .build()
    }
}
