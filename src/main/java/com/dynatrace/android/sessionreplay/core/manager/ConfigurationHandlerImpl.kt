/*
 * Turns RUM session events and server configuration into session-replay work. Most calls run a
 * block on contextExecutor, which supplies the context that each task is enqueued with on
 * taskManager. The shared state is trackingState.currentVisitId. startSession sets it,
 * updateVisitId replaces it, and isCurrentSession and updateCurrentSessionState read it, so state
 * updates are dropped until a session exists. Server flags go straight to the tracking layer, and
 * updateServerConfiguration also queues a task to save them. Session state and the sr parameter
 * come from calculators, which read a configuration built from the RUM session's privacy settings
 * and the replay configuration.
 */
package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.agent.conf.ReplayConfiguration
import com.dynatrace.android.agent.conf.ServerConfiguration
import com.dynatrace.android.agent.data.Session as RumSession
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.TrackingState
import com.dynatrace.android.sessionreplay.core.VisitIdHelper
import com.dynatrace.android.sessionreplay.core.configuration.ReplayServerConfig
import com.dynatrace.android.sessionreplay.core.executor.newSessionFlowTask
import com.dynatrace.android.sessionreplay.core.executor.resetEmergencyStopStatusTask
import com.dynatrace.android.sessionreplay.core.executor.saveServerConfigTask
import com.dynatrace.android.sessionreplay.core.executor.saveServerIdTask
import com.dynatrace.android.sessionreplay.core.executor.updateSessionStateTask
import com.dynatrace.android.sessionreplay.core.executor.updateVisitIdTask
import com.dynatrace.android.sessionreplay.core.executor.TaskManager
import com.dynatrace.android.sessionreplay.core.manager.model.DeviceResolution
import com.dynatrace.android.sessionreplay.core.manager.model.SessionStateConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveServerConfigurationUseCase
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveServerIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.UpdateSessionStateUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.UpdateSessionVisitIdUseCase
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class ConfigurationHandlerImpl(
    private val contextExecutor: ContextExecutor,
    private val trackingState: TrackingState,
    private val taskManager: TaskManager,
    private val deviceResolutionProvider: DeviceResolutionProvider,
    private val sessionStateConfigurationBuilder: SessionStateConfiguration.Builder,
    private val sessionStateCalculator: SessionStateCalculator,
    private val srParamCalculator: SrParamCalculator,
) : ConfigurationHandler {
    override fun startSession(visitorId: Long, sessionId: Int, sequenceNumber: Int?) {
        contextExecutor.execute {
            // The emergency-stop reset is enqueued before newSessionFlowTask, so it is queued
            // ahead of the new session's flow; keep this order.
            taskManager.enqueueTask(it, resetEmergencyStopStatusTask())
            // Besides building the session, createNewSession sets currentVisitId and clears
            // sessionImages, and this happens before the flow task is queued.
            val session = createNewSession(
                visitorId,
                sessionId,
                deviceResolutionProvider.getDeviceResolution(it),
                sequenceNumber,
            )
            taskManager.enqueueTask(it, newSessionFlowTask(session))
            TrackingManager.getTrackingApi().trackStartSession()
        }
    }

    override fun isCurrentSession(rumSession: RumSession): Boolean {
        // The visit id is rebuilt from the same three values that startSession and updateVisitId
        // use, so equal inputs give an equal id to compare against currentVisitId.
        val visitId = VisitIdHelper(
            rumSession.visitorId,
            rumSession.sessionId,
            rumSession.sequenceNumber,
        ).visitId
        return visitId == trackingState.currentVisitId
    }

    override fun updateCurrentSessionState(sessionState: SessionState) {
        contextExecutor.execute {
            // Inside run, `this` is the current visit id at execution time; when no session is
            // current, nothing is enqueued and the requested state is dropped.
            trackingState.currentVisitId?.run {
                taskManager.enqueueTask(
                    it,
                    updateSessionStateTask(UpdateSessionStateUseCase.Params(this, sessionState)),
                )
            }
        }
    }

    override fun calculateSessionState(sessionStateConfig: SessionStateConfiguration): SessionState {
        return sessionStateCalculator.calculate(sessionStateConfig)
    }

    private fun createNewSession(
        visitorId: Long,
        sessionId: Int,
        deviceResolution: DeviceResolution,
        sequenceNumber: Int?,
    ): Session {
        val helper = VisitIdHelper(visitorId, sessionId, sequenceNumber)

        // Every new session starts in RECORDING; its width and height come from the resolution
        // that startSession reads through the executor's context.
        return Session(
            visitId = helper.visitId,
            strVisitorId = helper.strVisitorId,
            deviceHeight = deviceResolution.height,
            deviceWidth = deviceResolution.width,
            sessionState = SessionState.RECORDING,
        ).also {
            // Once currentVisitId is set here, later state updates, visit id changes and crashes
            // target this session; sessionImages is cleared so images from the previous session
            // are not carried over.
            trackingState.currentVisitId = it.visitId
            trackingState.sessionImages.clear()
            DTLogger.info("Starting new session with visit id: ${it.visitId}")
        }
    }
    override fun updateVisitId(
        visitorId: Long,
        sessionId: Int,
        sequenceNumber: Int?,
    ) {
        val helper = VisitIdHelper(visitorId, sessionId, sequenceNumber)
        // The old id is read on the calling thread, before the executor runs; if no session is
        // current, no task is queued and the tracked id stays null.
        val currentVisitId = trackingState.currentVisitId
        val newVisitId = helper.visitId
        currentVisitId?.let {
            DTLogger.info("Update new session with visit id $newVisitId")
            contextExecutor.execute {
                taskManager.enqueueTask(
                    it,
                    updateVisitIdTask(
                        UpdateSessionVisitIdUseCase.Params(
                            oldVisitId = currentVisitId,
                            newVisitId = newVisitId,
                        ),
                    ),
                )
                // The tracked id switches only after the rename task has been enqueued, inside the
                // same executor block, so the task still carries the old id for lookup.
                trackingState.currentVisitId = newVisitId
            }
        }
    }

    override fun updateServerId(serverId: Int) {
        contextExecutor.execute {
            taskManager.enqueueTask(
                it,
                saveServerIdTask(SaveServerIdUseCase.Params(serverId)),
            )
        }
    }

    override fun updateTrackingLayerConfiguration(replayServerConfig: ReplayServerConfig) {
        // This only updates the tracking layer and saves nothing, unlike
        // updateServerConfiguration.
        setTrackingConfiguration(replayServerConfig)
    }

    override fun updateServerConfiguration(replayServerConfig: ReplayServerConfig) {
        // The flags reach the tracking layer at once, on the calling thread, while saving them is
        // deferred to a queued task.
        setTrackingConfiguration(replayServerConfig)
        contextExecutor.execute {
            taskManager.enqueueTask(
                it,
                saveServerConfigTask(
                    SaveServerConfigurationUseCase.Params(
                        serverId = replayServerConfig.serverId,
                        retentionPeriod = replayServerConfig.retentionTimeInMinutes,
                        maxBeaconSize = replayServerConfig.maxBeaconSizeKb,
                        dataProtocolVersion = replayServerConfig.dataProtocolVersion,
                        selfMonitoringEnabled = replayServerConfig.selfMonitoring.selfmonitoring,
                        pixelCopyEnabled = replayServerConfig.pixelCopyEnabled,
                        colorMaskingEnabled = replayServerConfig.colorMaskingEnabled,
                        composeEnabled = replayServerConfig.composeEnabled,
                    ),
                ),
            )
        }
    }

    private fun setTrackingConfiguration(replayServerConfig: ReplayServerConfig) {
        TrackingManager.getConfigurationApi()
            .setPixelCopyEnabled(replayServerConfig.pixelCopyEnabled)
        TrackingManager.getConfigurationApi()
            .setColorMaskingEnabled(replayServerConfig.colorMaskingEnabled)
        TrackingManager.getConfigurationApi().setComposeEnabled(replayServerConfig.composeEnabled)
    }

    override fun calculateSrParameter(
        notificationType: SrParamCalculator.NotificationType,
        serverConfiguration: ServerConfiguration,
        rumSession: RumSession,
        onFinish: (SessionStateConfiguration, String) -> Unit,
    ) {
        // This throws NullPointerException when the server configuration carries no replay
        // configuration.
        val replayConfiguration = serverConfiguration.replayConfiguration!!
        val sessionStateConfig = generateSessionStateConfig(rumSession, replayConfiguration)

        // The result is not returned; onFinish receives it synchronously, together with the
        // configuration it was computed from.
        onFinish(
            sessionStateConfig,
            srParamCalculator.calculate(notificationType, sessionStateConfig),
        )
    }

    private fun generateSessionStateConfig(
        rumSession: RumSession,
        replayConfig: ReplayConfiguration,
    ): SessionStateConfiguration {
        // The injected builder is reused on every call, and all seven inputs are set on it before
        // each build.
        return sessionStateConfigurationBuilder
            .withCrashReportingOptIn(rumSession.privacyRules.privacySettings.isCrashReportingOptedIn)
            .withCrashOptIn(rumSession.privacyRules.privacySettings.isCrashReplayOptedIn)
            .withScreenRecordOptIn(rumSession.privacyRules.privacySettings.isScreenRecordOptedIn)
            .withFullSessionConfigReceived(replayConfig.fullSessionConfigReceived)
            .withCapture(replayConfig.isCaptureOn)
            .withCrashEnabled(replayConfig.crashesEnabled)
            .withTrafficControlPercentage(replayConfig.trafficControlPercentage)
            .build()
    }
}
