package com.dynatrace.android.sessionreplay.core.usecases.session

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.utils.TimeHelper
import com.dynatrace.android.sessionreplay.model.Session

/**
 * Returns null when the session has no last event timestamp, so callers must treat null as "not
 * known to be expired".
 */
internal class CheckSessionExpiredUseCase(
    private val timeHelper: TimeHelper,
    private val appConfig: AppConfiguration,
) : UseCase<Session, Boolean> {
    override fun start(session: Session): Boolean? {
        return isExpired(session)
    }

    //the session is expired if:
    //    - it is a completed session that has been around for longer than the short retention time
    //  or
    //    - it is a partial session that has been around for longer than the long retention time
    private fun isExpired(session: Session): Boolean? {
        return session.lastEventTimestamp?.let {
            (!session.isPartiallySent && isBeyond(
                it,
                appConfig.shortRetentionTime
            )) || (
                    session.isPartiallySent && isBeyond(
                        it,
                        appConfig.longRetentionTime
                    )
                    )
        }
    }

    /**
     * True once the current time passes from + diff. For example, a last event at 1000 with a
     * retention of 500 counts as expired after 1500.
     */
    private fun isBeyond(from: Long, diff: Long): Boolean {
        return timeHelper.isPast(from + diff)
    }
}
