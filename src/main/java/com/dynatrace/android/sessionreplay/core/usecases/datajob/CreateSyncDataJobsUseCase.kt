/*
 * Turns a stored session into saved sync data jobs through a fixed chain: load the session by
 * visit id, serialize it with metadata, build beacons from the serialized JSON, then save one job
 * per beacon. A missing session, a session with no events, a serialization error or a beacon build
 * error each end the run without saving anything, and start returns Unit, so the caller is not
 * told which one happened.
 */
package com.dynatrace.android.sessionreplay.core.usecases.datajob

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconsFromJSONUseCase
import com.dynatrace.android.sessionreplay.core.usecases.json.CreateSerializedDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.json.SerializedData
import com.dynatrace.android.sessionreplay.core.usecases.session.GetSessionUseCase
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.DataJob
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import java.util.Date

/**
 * Fetches the [Session] by visit id, serializes it into beacons and stores one [DataJob] per beacon.
 */
internal class CreateSyncDataJobsUseCase(
    private val getSessionUseCase: GetSessionUseCase,
    private val saveDataJobUseCase: SaveDataJobUseCase,
    private val buildBeaconsFromJSONUseCase: BuildBeaconsFromJSONUseCase,
    private val createSerializedDataUseCase: CreateSerializedDataUseCase
) : UseCase<CreateSyncDataJobsUseCase.Params, Unit> {

    override fun start(params: Params) {
        val result: Result<Session, DataError> = getSessionUseCase.start(GetSessionUseCase.GetSessionParams(params.visitId))

        if (result is Result.Success) {
            val session = result.data
            // A session with no events produces no jobs, and serialization is skipped.
            if (session.events.isNotEmpty()) {
                val (beaconsData, serializedData) = serializeSession(session, params.metadata)
                // serializedData is null exactly when serialization failed; its sessionInfo
                // supplies the time bounds for each job, so no beacon is stored without it.
                if (serializedData != null) {
                    beaconsData.forEach { storeSyncDataJobs(it, session, serializedData.sessionInfo) }
                }
            }
        }
    }

    /**
     * Returns the beacons together with the SerializedData they came from, or an empty list and
     * null when serialization fails, so start can tell the two cases apart.
     */
    private fun serializeSession(session: Session, metadata: Map<String, Any?>): Pair<List<ByteArray>, SerializedData?> {
        val result: Result<SerializedData, Unit> =
            createSerializedDataUseCase.start(CreateSerializedDataUseCase.Params(session, metadata))
        return if (result is Result.Success) {
            val serializedData = result.data
            Pair(buildBeaconsFromJson(session, serializedData), serializedData)
        } else {
            Pair(emptyList(), null)
        }
    }

    private fun buildBeaconsFromJson(session: Session, serializedData: SerializedData): List<ByteArray> {
        val result: Result<List<ByteArray>, BeaconSerializationError.BeaconSerialization> =
            buildBeaconsFromJSONUseCase.start(
                BuildBeaconsFromJSONUseCase.Params(
                    session,
                    serializedData.data,
                    serializedData.sessionInfo,
                    serializedData.serializedVersion
                )
            )
        // A beacon build error becomes an empty list, so start saves no jobs even though
        // serializedData is non-null.
        return when (result) {
            is Result.Error -> emptyList()
            is Result.Success -> result.data
        }
    }

    private fun storeSyncDataJobs(
        beacon: ByteArray,
        session: Session,
        sessionTimeInfo: SessionTimeInfo
    ) {
        // Each beacon becomes its own DataJob carrying the visit id and the session's start and
        // end times as Dates, so all jobs from one session share the same times.
        saveDataJobUseCase.start(
            SaveDataJobUseCase.SaveDataJobParams(
            DataJob(
                1,
                Date(sessionTimeInfo.startTime),
                Date(sessionTimeInfo.endTime),
                beacon,
                session.visitId
            )
        ))
    }

    data class Params(val visitId: String, val metadata: Map<String, Any?>) : UseCase.Params()
}
