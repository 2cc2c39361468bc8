package com.dynatrace.android.sessionreplay.core.usecases.session

import com.dynatrace.android.sessionreplay.core.usecases.UseCaseNoResult
import com.dynatrace.android.sessionreplay.core.usecases.sync.SendReasonBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.syncjob.CheckSessionEmptyUseCase
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.protocols.mobile.sessionreplay.ReasonTag

internal class RemoveInvalidSessionsUseCase(
    private val getAllSessionsUseCase: GetAllSessionsUseCase,
    private val cleanSessionUseCase: CleanSessionUseCase,
    private val checkSessionExpiredUseCase: CheckSessionExpiredUseCase,
    private val checkSessionEmptyUseCase: CheckSessionEmptyUseCase,
    private val sendReasonBeaconUseCase: SendReasonBeaconUseCase,
) : UseCaseNoResult<String> {
    /**
     * Sessions from before the current one are examined in the order the repository returns them.
     * Nothing at or after the current visit id is ever touched.
     */
    override fun start(currentSessionVisitId: String) {
        for (session in getAllSessionsUseCase.start()) {
            // break as soon as we find the current session assuming that the previous sessions have already been cleaned up
            if(session.visitId == currentSessionVisitId) {
                break
            }
            val expired = checkSessionExpiredUseCase.start(session)
            val invalidInCrashOrTrim = isNonCurrentSessionStateInvalid(session)
            // Only expired == true sends the retention beacon, so a null result counts as not
            // expired.
            if (expired == true) {
                sendReasonBeaconUseCase.start(SendReasonBeaconUseCase.Params(session.visitId, ReasonTag.REASON_RETENTION_TIME))
            }
            // A session that is both expired and invalid is cleaned once, after the beacon has
            // been sent.
            if (expired == true || invalidInCrashOrTrim) {
                cleanSessionUseCase.start(session.visitId)
            }
        }
    }

    // A session record is invalid if it is still considered to be recording,
    // if a crash or trim crash occurred without the session being marked as crashed,
    // or if it contains no events.
    private fun isNonCurrentSessionStateInvalid(session: Session): Boolean {
        // The session was flagged with a crash or trim crash in its last lifecycle but was never
        // marked as having crashed.
        val abnormalConditionOccurredInThePreviousLifecycle = (session.isCrash || session.isTrimCrash) && !session.didCrash
        val noEventsRecorded = checkSessionEmptyUseCase.start(session.visitId)
        // All three checks are evaluated up front, so the empty check runs even when an earlier
        // one is already true.
        return session.isRecording || abnormalConditionOccurredInThePreviousLifecycle ||
                noEventsRecorded
    }
}
