/*
 * Turns a Session and its metadata into SerializedData. A session chunk is built first, then a
 * screenshot job is saved for each screenshot in it. The chunk's serialized JSON, its start and
 * end times and a format version are returned. The tenant configuration supplies only the version,
 * and failures to save a screenshot job are logged without stopping serialization.
 */
package com.dynatrace.android.sessionreplay.core.usecases.json

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.SessionTimeInfo
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.SaveScreenshotJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.CreateSessionChunkUseCase
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScreenshotJob
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionChunk
import kotlin.math.min

internal class CreateSerializedDataUseCase(
    private val createSessionChunkUseCase: CreateSessionChunkUseCase,
    private val saveScreenshotJobUseCase: SaveScreenshotJobUseCase,
    private val tenantConfiguration: TenantConfiguration,
) :
    UseCase<CreateSerializedDataUseCase.Params, Result<SerializedData, Unit>> {

    /**
     * The result is Result.Success on every path that returns; screenshot-job errors are only
     * logged.
     */
    override fun start(params: Params): Result<SerializedData, Unit> {
        return Result.Success(createSerializedData(params.session, params.metadata))
    }

    private fun createSerializedData(
        session: Session,
        metadata: Map<String, Any>,
    ): SerializedData {
        // Expects the chunk use case to return Result.Success and reads its data through the cast.
        val sessionChunk =
            (createSessionChunkUseCase.start(CreateSessionChunkUseCase.Params(session, metadata)) as Result.Success).data
        val serialVersion = whichSerialVersionShouldUse()
        // Saves one job per screenshot, keyed by visit id, visitor id, md5 and timestamp. An empty
        // screenshot list saves none.
        sessionChunk.screenshots.forEach { createScreenshotJob(session.visitId, session.visitorId, it) }
        return SerializedData(sessionChunk.serializedData, SessionTimeInfo(sessionChunk.startTime, sessionChunk.endTime), serialVersion)
    }

    /**
     * Returns version of serial format to use: the tenant's data protocol version, capped at 1.
     */
    private fun whichSerialVersionShouldUse(): Int {
        // For example, protocol version 2 gives 1 and version 0 gives 0; values below 1 pass
        // through unchanged.
        return min(1, tenantConfiguration.dataProtocolVersion)
    }

    private fun createScreenshotJob(
        visitId: String,
        visitorId: String,
        screenshot: SessionChunk.ScreenshotInfo,
    ) {
        val params =
            SaveScreenshotJobUseCase.SaveScreenshotJobParams(
                ScreenshotJob(visitId, visitorId, screenshot.md5, screenshot.timestamp)
            )
        val result = saveScreenshotJobUseCase.start(params)

        // Only Error results are logged, and the forEach in createSerializedData carries on with
        // the next screenshot.
        if (result is Result.Error) {
            val err = result.error
            DTLogger.error("Error saving screenshot job for screenshot $screenshot.md5: $err")
        }
    }

    data class Params(val session: Session, val metadata: Map<String, Any>) : UseCase.Params()
}
