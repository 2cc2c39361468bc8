/*
 * Turns a session's serialized JSON into a list of tagged beacon byte arrays, or into an error
 * result when serialization fails. start delegates to buildBeacons, which passes a
 * TaggedBeaconBuilder the visitor and visit ids, the JSON text, the time bounds, the tenant's
 * maximum beacon size and the data version.
 */
package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.SessionTimeInfo
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException
import com.dynatrace.protocols.mobile.sessionreplay.tags.TaggedBeaconBuilder
import org.json.JSONObject

internal class BuildBeaconsFromJSONUseCase(
    private val tenantConfiguration: TenantConfiguration
) : UseCase<BuildBeaconsFromJSONUseCase.Params, Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization>> {

    override fun start(params: Params): Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization> {
        // Only InvalidSerializationDataException is turned into BeaconSerialization; any other
        // exception from the builder reaches the caller.
        try {
            return Result.Success(buildBeacons(params))
        } catch (e: InvalidSerializationDataException) {
            return Result.Error(BeaconSerializationError.BeaconSerialization)
        }
    }

    private fun buildBeacons(params: Params): List<ByteArray> {
        val session = params.session
        val sessionTimeInfo = params.sessionTimeInfo
        return TaggedBeaconBuilder()
            .withVisitorId(session.visitorId)
            .withVisitId(session.visitId)
            .withType(BeaconDataType.JSON)
            .withJson(params.json.toString())
            .withEndTime(sessionTimeInfo.endTime)
            .withStartTime(sessionTimeInfo.startTime)
            .withMaxBeaconSizeInB(tenantConfiguration.maxBeaconSizeInBytes)
            .withDataVersion(params.dataVersion.toShort())
            .build()
    }

    /**
     * Inputs for one build: json is sent as its toString() text, and dataVersion is narrowed to
     * Short.
     */
    class Params(
        val session: Session,
        val json: JSONObject,
        val sessionTimeInfo: SessionTimeInfo,
        val dataVersion: Int
    ) : UseCase.Params()
}
