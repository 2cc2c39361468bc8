package com.dynatrace.agent.lifecycle

import com.dynatrace.agent.RumEventDispatcher
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.metrics.SessionInformationMetrics
import com.dynatrace.android.agent.conf.ConfigurationPublisher
import com.dynatrace.android.agent.conf.ConfigurationSubscriber
import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

/**
 * Dispatches a "new user detected" RUM event when a configuration is received for a
 * first-time user while the session is an active Grail session with event reporting.
 *
 * Registration is gated on the persisted `isNewUser` flag: if the user has already
 * been seen it is a no-op and no subscriber is registered. Once the event is dispatched
 * [NewUserChecker.markSent] is called, so the event is never emitted again, even across
 * restarts.
 */
internal class NewUserReporter(
    private val newUserChecker: NewUserChecker,
    private val eventDispatcher: RumEventDispatcher,
    private val sessionInformationProvider: SessionInformationProvider,
    private val configurationPublisher: ConfigurationPublisher,
    private val timeProvider: TimeProvider,
) : ConfigurationSubscriber {
    init {
        start()
    }

    private fun start() {
        if (!newUserChecker.isNewUser()) {
            Utility.devLog(TAG, "new user reporter not started: existing user")
            return
        }
        configurationPublisher.register(this)
        Utility.devLog(TAG, "new user reporter registered for configuration changes")
    }

    fun stop() {
        configurationPublisher.unregister(this)
    }

    /**
     * The flag is rechecked on every notification because a previous notification may already have
     * sent the event while still registered.
     */
    override fun notify(configuration: Map<String, Any?>) {
        if (!newUserChecker.isNewUser()) return
        val sessionInfo = sessionInformationProvider.collectSessionInfo()
        // Without an active Grail session with event reporting the event is skipped but the flag
        // stays true, so a later configuration can retry.
        if (!sessionInfo.isActiveGrailSession || !sessionInfo.eventReporting) return
        sendNewUserEvent(sessionInfo)
    }

    private fun sendNewUserEvent(sessionInfo: SessionInformationMetrics) {
        val eventData =
            JSONObject().apply {
                put("characteristics.is_new_user", true)
            }
        // Zero delta because the timestamp is taken at dispatch time.
        eventDispatcher.dispatchEvent(
            eventData = eventData,
            timestamp = timeProvider.millisSinceEpoch(),
            timestampDelta = 0,
            sessionInfo = sessionInfo,
        )
        // Marked only after dispatchEvent returns; if dispatch throws, the flag stays set and the
        // event may be sent again.
        newUserChecker.markSent()
        Utility.devLog(TAG, "new user event dispatched")
    }

    companion object {
        private const val TAG = "dtxLifecycle"
    }
}
