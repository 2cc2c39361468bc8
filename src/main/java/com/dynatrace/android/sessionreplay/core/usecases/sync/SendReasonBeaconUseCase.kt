/*
 * Sends a reason beacon for a visit by looking up the session, choosing an event timestamp,
 * building the beacon bytes and sending them. Control runs from start to onGetSession, then
 * buildReasonBeacon, then sendReasonBeacon, and each stage stops at the first failure. Lookup and
 * build failures are only logged, while send failures go to sessionErrorHandler. The timestamp
 * comes from session.lastEventTimestamp when set, otherwise from the start time of the last event
 * returned for the visit. When neither exists, nothing is sent.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.manager.SessionErrorHandler
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.UseCaseNoResult
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildReasonBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.SendBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.model.ReasonBeaconData
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.GetSessionUseCase
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.protocols.mobile.sessionreplay.ReasonTag

internal class SendReasonBeaconUseCase(
    private val getSessionUseCase: GetSessionUseCase,
    private val getAllEventsByVisitIdUseCase: GetAllEventsByVisitIdUseCase,
    private val buildReasonBeaconUseCase: BuildReasonBeaconUseCase,
    private val sendBeaconUseCase: SendBeaconUseCase,
    private val sessionErrorHandler: SessionErrorHandler
) : UseCaseNoResult<SendReasonBeaconUseCase.Params> {

    override fun start(params: Params) {
        when (val session = getSessionUseCase.start(params.visitId)) {
            is Result.Success -> {
                onGetSession(session.data, params.reason)
            }
            is Result.Error -> {
                DTLogger.error("Error getting session ${params.visitId}: ${session.error}")
            }
        }
    }

    private fun onGetSession(session: Session, reason: ReasonTag) {
        // A stored timestamp takes priority, and the return skips the event lookup entirely.
        session.lastEventTimestamp?.let { eventTimestamp ->
            buildReasonBeacon(session, eventTimestamp, reason)
            return
        }

        // Takes whichever event the use case returns last; an empty list gives null.
        val lastEvent = getAllEventsByVisitIdUseCase.start(session.visitId).lastOrNull()

        if (lastEvent != null) {
            buildReasonBeacon(session, lastEvent.startTime.time, reason)
        } else {
            DTLogger.error("No event timestamp found for session ${session.visitId}")
        }
    }

    private fun buildReasonBeacon(session: Session, eventTimestamp: Long, reason: ReasonTag) {
        // build reason beacon data
        val reasonBeaconData = getReasonBeaconData(session, eventTimestamp, reason)

        when (val reasonBeacon = buildReasonBeaconUseCase.start(BuildReasonBeaconUseCase.Params(reasonBeaconData))) {
            is Result.Success -> {
                sendReasonBeacon(reasonBeacon.data, session.visitId)
            }
            is Result.Error -> {
                val error = reasonBeacon.error as BeaconSerializationError.BeaconSerialization
                DTLogger.error("Error building reason beacon for session ${session.visitId}: $error")
            }
        }
    }

    private fun sendReasonBeacon(reasonBeacon: ByteArray, visitId: String) {
        val sendBeaconParams = SendBeaconUseCase.Params(visitId, reasonBeacon)
        when (val sendResult = sendBeaconUseCase.start(sendBeaconParams)) {
            is Result.Error -> {
                // Of all the failures in this class, only a send failure reaches the session error
                // handler.
                sessionErrorHandler.handleBeaconError("Sending reason beacon from session with visitId $visitId", sendResult.error)
            }
            is Result.Success -> {
                // nothing to do on success
            }
        }
    }

    private fun getReasonBeaconData(session: Session, eventTimestamp: Long, reason: ReasonTag): ReasonBeaconData {
        // The single event timestamp fills both timestamp positions of the beacon data.
        return ReasonBeaconData(
            session.visitorId, session.visitId, eventTimestamp,
            eventTimestamp, reason
        )
    }

    /**
     * Names the visit whose session is looked up and the reason tag written into the beacon.
     */
    data class Params(val visitId: String, val reason: ReasonTag) : UseCase.Params()
}
