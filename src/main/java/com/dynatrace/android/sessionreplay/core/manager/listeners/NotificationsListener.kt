/*
 * Reacts to agent notifications by starting, recording, updating and stopping session replay
 * through LifecycleHandler and ConfigurationHandler. On agent start, the lifecycle is started only
 * when the user opted in. On a new session, the sr parameter is requested, recording begins, and
 * the visit is either updated or restarted depending on whether the visitor and session ids match
 * the previous ones. On a status change, sr and the session state are recomputed, then recording
 * is kept or force-stopped. The two lambdas default to the shared screenshot metrics accumulator.
 */
package com.dynatrace.android.sessionreplay.core.manager.listeners

import android.app.Application
import com.dynatrace.android.agent.AgentStateListener
import com.dynatrace.android.agent.conf.Configuration
import com.dynatrace.android.agent.conf.PrivacyRules
import com.dynatrace.android.agent.conf.ServerConfiguration
import com.dynatrace.android.agent.data.Session
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationWrapper
import com.dynatrace.android.sessionreplay.core.configuration.ReplayServerConfig
import com.dynatrace.android.sessionreplay.core.injection.AgentInjection
import com.dynatrace.android.sessionreplay.core.manager.ConfigurationHandler
import com.dynatrace.android.sessionreplay.core.manager.LifecycleHandler
import com.dynatrace.android.sessionreplay.core.manager.SrParamCalculator
import com.dynatrace.android.sessionreplay.core.manager.model.SessionStateConfiguration
import com.dynatrace.android.sessionreplay.model.SessionState

internal class NotificationsListener(
    private val lifecycleHandler: LifecycleHandler,
    private val configHandler: ConfigurationHandler,
    private val emitMetrics: () -> Unit = {
        AgentInjection.get().screenshotMetricsAccumulator.reset()
    },
    private val updateRecordingAlgorithm: (String) -> Unit = { algorithm ->
        AgentInjection.get().screenshotMetricsAccumulator.setRecordingAlgorithm(algorithm)
    }
) : AgentStateListener {
    // Snapshot of the last session passed to onNewSessionStarted. It is null before the first one
    // and after a forced stop.
    private var currentSession: CurrentSession? = null

    override fun onAgentStarted(
        application: Application,
        configuration: Configuration,
        serverConfiguration: ServerConfiguration,
        privacyRules: PrivacyRules
    ) {
        DTLogger.info("Notification -> Agent started")
        if (configuration.userOptIn) {
            val replayConfiguration = serverConfiguration.getReplayConfiguration()

            lifecycleHandler.start(
                application,
                ConfigurationWrapper(configuration, replayConfiguration)
            )

            // The tracking layer config and recording algorithm are applied only after the
            // lifecycle has been started.
            val serverConfig = ReplayServerConfig.fromServerConfiguration(serverConfiguration)
            configHandler.updateTrackingLayerConfiguration(serverConfig)
            updateRecordingAlgorithm(serverConfig.crossPlatformPreviewRecordingAlgorithm)
        }
    }

    override fun onNewSessionStarted(
        serverConfiguration: ServerConfiguration,
        rumSession: Session,
        serverId: Int,
        srParameterListener: AgentStateListener.SrParameterListener
    ) {
        DTLogger.info("Notification -> New session started")
        // Requested before the start check below, so asking for sr does not depend on whether this
        // session is recorded.
        configHandler.calculateSrParameter(
            SrParamCalculator.NotificationType.NEW_SESSION,
            serverConfiguration,
            rumSession
        ) { _: SessionStateConfiguration, sr: String ->
            srParameterListener.onSrParameterReady(rumSession, sr)
        }

        // Previous values are read before currentSession is overwritten, because the same-session
        // test below needs them.
        val sequenceNumber = rumSession.sequenceNumber
        val prevVisitorId = currentSession?.visitorId
        val prevSessionId = currentSession?.sessionId
        val prevSequenceNumber = currentSession?.sequenceNumber
        val crashReplayOptIn = rumSession.privacyRules.privacySettings.isCrashReplayOptedIn
        val screenRecordOptIn = rumSession.privacyRules.privacySettings.isScreenRecordOptedIn

        // Stored even when the start check fails, so a later new-session notification is compared
        // against these ids.
        currentSession = CurrentSession(
            rumSession.visitorId,
            rumSession.sessionId,
            sequenceNumber,
            serverId,
            crashReplayOptIn
        )

        // Needs a started lifecycle. A known screen recording opt-in decides; otherwise crash
        // replay opt-in decides. For example, screenRecordOptIn null with crashReplayOptIn true
        // allows the start.
        if (!canStartSession(lifecycleHandler, crashReplayOptIn, screenRecordOptIn)) {
            DTLogger.info("Session can´t be created! crashReplayOptin = $crashReplayOptIn, screenRecordOptin = $screenRecordOptIn")
            // This is a non-forced stop, unlike the forced stop when a status change ends replay.
            lifecycleHandler.stop(forceStop = false)
            return
        }

        DTLogger.info(
            "New session started: visitorId=${rumSession.visitorId}, sessionId=${rumSession.sessionId}," +
                " sequenceNumber=${rumSession.sequenceNumber}, serverId=$serverId"
        )

        lifecycleHandler.record()

        // The is checks make a null previous snapshot count as a different session.
        val isSameSession = prevVisitorId is Long &&
            prevVisitorId == rumSession.visitorId &&
            prevSessionId is Int &&
            prevSessionId == rumSession.sessionId
        if (isSameSession) {
            // A null previous sequence number always counts as changed, so the visit id is
            // updated.
            val hasSequenceNumberChanged =
                prevSequenceNumber !is Int || prevSequenceNumber != sequenceNumber
            if (hasSequenceNumberChanged) {
                configHandler.updateVisitId(rumSession.visitorId, rumSession.sessionId, sequenceNumber)
            }
        } else {
            // emit the metrics of the previous session, if there was one
            if (prevVisitorId != null) emitMetrics()
            // A new visitor or session id starts a whole new session in the configuration handler
            // instead of only updating the visit.
            configHandler.startSession(rumSession.visitorId, rumSession.sessionId, sequenceNumber)
        }

        // Applied on both the same-session and new-session paths.
        configHandler.updateServerId(serverId)

        // Paired with the decrement in onSessionStatusChanged, and reached only after recording
        // has begun.
        DynatraceTestIdlingResource.increment("New session notification for visitorId=${rumSession.visitorId}, sessionId=${rumSession.sessionId}")
    }

    override fun onServerConfigurationChanged(serverConfiguration: ServerConfiguration) {
        // Configuration changes are ignored while the lifecycle handler is not started.
        if (!lifecycleHandler.isStarted()) {
            return
        }

        DTLogger.info("New configuration received: $serverConfiguration")
        saveServerConfiguration(serverConfiguration)
    }

    override fun onServerIdForceChanged(serverId: Int) {
        if (!lifecycleHandler.isStarted()) {
            return
        }

        DTLogger.info("Server id changed: $serverId")
        configHandler.updateServerId(serverId)
    }

    override fun onSessionStatusChanged(
        rumSession: Session,
        serverConfiguration: ServerConfiguration,
        srParameterListener: AgentStateListener.SrParameterListener
    ) {
        DTLogger.info("Notification -> Session status changed")

        configHandler.calculateSrParameter(
            SrParamCalculator.NotificationType.STATUS_CHANGED,
            serverConfiguration,
            rumSession
        ) { sessionStateConfig: SessionStateConfiguration, sr: String ->
            srParameterListener.onSrParameterReady(rumSession, sr)
            // The agent gets sr for any session, but state changes apply only to the session the
            // configuration handler tracks.
            if (!configHandler.isCurrentSession(rumSession)) return@calculateSrParameter

            saveServerConfiguration(serverConfiguration)

            val newState = configHandler.calculateSessionState(sessionStateConfig)
            // handle session end by changing status
            if (canSessionBeRecorded(serverConfiguration, rumSession, newState)) {
                DTLogger.info("Notification -> Session can be recorded sr=$sr")
                configHandler.updateCurrentSessionState(newState)
            } else {
                DTLogger.info("Session has to be stopped! rumActive=${rumSession.isActive}, recording=${lifecycleHandler.isRecording()}, newState=$newState")
                // stop session
                currentSession = null
                lifecycleHandler.stop(forceStop = true)
            }
        }

        DynatraceTestIdlingResource.decrement("Session status changed for visitorId=${rumSession.visitorId}, sessionId=${rumSession.sessionId}")
    }

    // All four must hold. Capture off, an inactive RUM session, a handler not recording, or a
    // computed RECORDING state each end replay.
    private fun canSessionBeRecorded(
        serverConfiguration: ServerConfiguration,
        rumSession: Session,
        state: SessionState
    ): Boolean =
        serverConfiguration.isCaptureOn() &&
            rumSession.isActive &&
            lifecycleHandler.isRecording() &&
            state != SessionState.RECORDING

    // Shared by configuration changes and status changes. It also refreshes the recording
    // algorithm passed to updateRecordingAlgorithm.
    private fun saveServerConfiguration(serverConfiguration: ServerConfiguration) {
        val serverConfig = ReplayServerConfig.fromServerConfiguration(serverConfiguration)
        configHandler.updateServerConfiguration(serverConfig)
        updateRecordingAlgorithm(serverConfig.crossPlatformPreviewRecordingAlgorithm)
    }

    private fun canStartSession(
        lifecycleHandler: LifecycleHandler,
        crashReplayOptIn: Boolean,
        screenRecordOptIn: Boolean?
    ) = lifecycleHandler.isStarted() && (screenRecordOptIn ?: crashReplayOptIn)

    private data class CurrentSession(
        val visitorId: Long,
        val sessionId: Int,
        val sequenceNumber: Int?,
        val serverId: Int,
        val crashReplayOptIn: Boolean
    )
}
