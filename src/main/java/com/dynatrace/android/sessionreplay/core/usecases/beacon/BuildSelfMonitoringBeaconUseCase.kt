package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.model.SelfMonitoringBeaconWithDataList
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringSerializedData
import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.CannotSplitSelfMonitoringBeaconsException
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidTypeException
import com.dynatrace.protocols.mobile.sessionreplay.tags.TaggedBeaconBuilder

/**
 * Self-monitoring beacon builder that returns either a success or error result.
 * In case of successful building, a list of self-monitoring data is returned.
 * Implements the actual beacon building code using the Tagged Beacon API.
 * Catches and handles 'InvalidSerializationDataException'.
 *
 * @param tenantConfiguration Properties of the backend tenant stored in the on device storage.
 * @param appConfiguration Properties of the mobile app stored in the device storage.
 */
internal class BuildSelfMonitoringBeaconUseCase(
    private val tenantConfiguration: TenantConfiguration,
    private val appConfiguration: AppConfiguration
) : UseCase<BuildSelfMonitoringBeaconUseCase.Params, Result<List<SelfMonitoringBeaconWithDataList>, BeaconSerializationError.BeaconSerialization>> {

    /**
     * Each entry holds an already serialized JSON fragment, which is joined into one JSON array
     * before building.
     */
    data class Params(
        val data: List<SelfMonitoringSerializedData>
    ) : UseCase.Params()

    /**
     * Any failure, including an empty input list or all entries being discarded, produces an error
     * result rather than an empty success.
     */
    override fun start(params: BuildSelfMonitoringBeaconUseCase.Params): Result<List<SelfMonitoringBeaconWithDataList>, BeaconSerializationError.BeaconSerialization> {
        val beacons = buildBeacons(params.data)

        return if (beacons.isNotEmpty()) {
            Result.Success(beacons)
        } else {
            Result.Error(BeaconSerializationError.BeaconSerialization)
        }
    }

    /**
     * Builds a JSON array from the fragments, e.g. entries "a" and "b" become "[a,b]"; an empty
     * list yields "[]".
     */
    private fun concat(list: List<SelfMonitoringSerializedData>) = list.joinToString(
        separator = ",",
        prefix = "[",
        postfix = "]"
    ) { it.data }

    /**
     * Recursive: returns one pair per group of entries that fit into a beacon, and entries that
     * cannot be sent are dropped.
     */
    private fun buildBeacons(data: List<SelfMonitoringSerializedData>): List<SelfMonitoringBeaconWithDataList> {
        var beaconPairList = listOf<SelfMonitoringBeaconWithDataList>()

        if (data.isNotEmpty()) {
            try {
                // all beacons should be sent in one request, so we take the first beacon (should be the only one)
                // once a beacon is successfully built from multiple data entries, we can limit the list to a single entry
                // CannotSplitSelfMonitoringBeaconsException will be thrown until this happens by halving the list
                val beacons = TaggedBeaconBuilder()
                    .withType(BeaconDataType.SELF_MONITORING)
                    .withFullSessionMetrics(concat(data))
                    .withMaxBeaconSizeInB(tenantConfiguration.maxBeaconSizeInBytes)
                    .withForwardOnly(appConfiguration.isCrossPlatform)
                    .build()

                // Each pair keeps the exact entries that went into the beacon, so the caller can
                // tell which data was sent.
                beaconPairList =
                    listOf(SelfMonitoringBeaconWithDataList(beacons.first(), data))
            } catch (e: InvalidSerializationDataException) {
                // discard "bad" beacon
            } catch (e: CannotSplitSelfMonitoringBeaconsException) {
                // Cannot fit all metrics in a single beacon -> split the list of metrics in half and try to build beacons from each separately
                // If list is empty or holds a single item, then discard the metric since a beacon was not created
                if (data.size > 1) {
                    // Rounding up gives at most two chunks, e.g. 5 entries become sizes 3 and 2, 2
                    // entries become 1 and 1.
                    val splitList = data.chunked((data.size + 1) / 2)
                    // first() and last() are different chunks here because size > 1; each half is
                    // retried and may split again.
                    beaconPairList = buildBeacons(splitList.first()) + buildBeacons(splitList.last())
                }
            } catch (e: InvalidTypeException) {
                // discard "bad" beacon
            }
        }

        // Stays empty when the data is empty, malformed, or a single entry too large for one
        // beacon.
        return beaconPairList
    }
}
