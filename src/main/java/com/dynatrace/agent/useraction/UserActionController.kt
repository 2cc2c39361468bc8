package com.dynatrace.agent.useraction

import com.dynatrace.agent.OneAgentEventDispatcher
import com.dynatrace.agent.api.UserAction
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.metrics.SessionInformationMetrics
import com.dynatrace.agent.storage.preference.ServerConfigurationChangeListener
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.storage.preference.ServerConfigurationV4
import com.dynatrace.android.agent.util.Utility
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Central controller for the UserAction (UA) layer.
 *
 * Thin coordinator. This class owns:
 *   - the system lock and uaEnable gating,
 *   - dispatching the lifecycle events (API/UIA/SIG/APS/BG) to the lifecycle,
 *   - the public actor API.
 *
 * The business logic lives in [UserActionLifecycle].
 */
internal open class UserActionController(
    private val eventDispatcher: OneAgentEventDispatcher,
    private val timeProvider: TimeProvider,
    private val serverConfigDataSource: ServerConfigurationDataSource,
    private val sessionInfoProvider: SessionInformationProvider,
    private val coroutineScope: CoroutineScope,
) : RumEventInterceptor,
    ServerConfigurationChangeListener {

    // Lock object

    private val uaLock = ReentrantLock()

    /**
     * Shares uaLock with this controller, so timer callbacks and event handlers never touch the
     * lifecycle concurrently.
     */
    private val timerScheduler: UserActionTimer =
        UserActionTimer(coroutineScope, uaLock)

    /**
     * Tracks the most-recently-seen uaEnable flag so a true→false transition can be detected.
     */
    private var lastUaEnable: Boolean = serverConfigDataSource.serverConfiguration.uaEnable

    /**
     * Whether UserInteractionEvents should drive automatic UA detection; defaults to `true`.
     */
    @Volatile
    var automaticDetectionEnabled: Boolean = true
        /**
         * Only code within the module may set the flag directly; outside callers go through
         * setAutomaticDetectionEnabled.
         */
        internal set

    /**
     * Completed UAs with custom properties go through the restricted dispatch path; all others are
     * dispatched plainly.
     */
    private val lifecycle = UserActionLifecycle(
        timerScheduler = timerScheduler,
        timeProvider = timeProvider,
        serverConfigDataSource = serverConfigDataSource,
        onCompletionResult = { eventContent ->
            val sessionInfoMetrics = sessionInfoProvider.collectSessionInfo()

            if (eventContent.customProperties.length() > 0) {
                // Custom properties are reported with --pdd and agent properties without it.
                eventDispatcher.dispatchEventWithRestrictions(
                    pdd = eventContent.customProperties,       // report with --pdd
                    ldd = eventContent.agentProperties,       // report without --pdd
                    metrics = sessionInfoMetrics,
                )
            } else {
                eventDispatcher.dispatchEvent(
                    eventContent.agentProperties,
                    sessionInfoMetrics,
                )
            }
        },
    )

    /**
     * Read fresh on every call, so gating follows the current server configuration rather than
     * lastUaEnable.
     */
    open fun getUaEnable(): Boolean = serverConfigDataSource.serverConfiguration.uaEnable

    /**
     * Enables or pauses automatic UA detection from native user interactions.
     */
    fun setAutomaticDetectionEnabled(enabled: Boolean) {
        Utility.devLog("dtxUserAction", "setAutomaticDetectionEnabled: $enabled")
        automaticDetectionEnabled = enabled
    }

    // server config change listener

    override fun onServerConfigurationChanged(configuration: ServerConfigurationV4) {
        // Reading and updating lastUaEnable under the lock keeps two concurrent config changes
        // from both missing the true→false transition.
        uaLock.withLock {
            val previous = lastUaEnable
            lastUaEnable = configuration.uaEnable
            // Only a true→false change discards in-flight UAs; false→true and unchanged values do
            // nothing.
            if (previous && !configuration.uaEnable) {
                Utility.devLog("dtxUserAction", "uaEnable changed to false: discarding in-flight UAs")
                lifecycle.handleUaDisabled()
            }
        }
    }

    // lifecycle-event ingress (the five lifecycle events)

    /**
     * Lifecycle event 1/5: a native UserInteractionEvent just ended.
     *
     * Dispatches the UIA directly when no UA can be created from it, otherwise hands a copy of it
     * over to the lifecycle.
     *
     * @param userInteractionEvent serialised UIA
     * @param uaStartTime          timestamp the UIA started
     * @param isSuppressedUia      whether the UA layer should drop the UIA
     */
    fun onUserInteractionEnd(
        userInteractionEvent: JSONObject,
        uaStartTime: Long,
        isSuppressedUia: Boolean = false,
    ) {
        // Collected once and reused for every dispatch path below.
        val sessionInfoMetrics = sessionInfoProvider.collectSessionInfo()
        // With event reporting off, the UIA is neither dispatched nor passed to the lifecycle.
        if (!sessionInfoMetrics.eventReporting) {
            Utility.devLog("dtxUserAction", "onUserInteractionEnd skipped: DataCollectionLevel is OFF")
            return
        }
        if (!getUaEnable()) {
            Utility.devLog("dtxUserAction", "onUserInteractionEnd: uaEnable=false, UA creation skipped")
            // With UA disabled, the UIA still reaches the dispatcher unless it is suppressed.
            dispatchUserInteractionConditionally(userInteractionEvent, sessionInfoMetrics, isSuppressedUia)
            return
        }
        if (!automaticDetectionEnabled) {
            Utility.devLog("dtxUserAction", "onUserInteractionEnd: automaticDetectionEnabled=false, UA creation skipped")
            // No UA is created, but the UIA is still stamped with whatever UA is already active
            // before dispatch.
            uaLock.withLock { lifecycle.stampWithActiveUa(userInteractionEvent) }
            dispatchUserInteractionConditionally(userInteractionEvent, sessionInfoMetrics, isSuppressedUia)
            return
        }

        // optString yields an empty string for a missing key, so an absent responder and an empty
        // name are treated the same.
        if (userInteractionEvent.optString("ui_element.responder.detected_name").isEmpty()) {
            Utility.devLog("dtxUserAction", "onUserInteractionEnd: UIA has no responder, UA creation skipped")
            dispatchUserInteractionConditionally(userInteractionEvent, sessionInfoMetrics, isSuppressedUia)
            return
        }

        Utility.devLog(
            "dtxUserAction",
            "onUserInteractionEnd: UIA (${userInteractionEvent.optString("interaction.type")}) " +
                "accepted; uaStartTime=$uaStartTime, isSuppressedUia=$isSuppressedUia",
        )

        // The lifecycle works on its own copy of the UIA.
        val taggedUia = JSONObject(userInteractionEvent.toString())
        // The lifecycle takes over dispatch here, so the UIA is not dispatched directly on this
        // path.
        uaLock.withLock { lifecycle.handleUiaArrival(taggedUia, uaStartTime, isSuppressedUia) }
    }

    /**
     * Dispatches the UIA unchanged, unless it is suppressed.
     */
    private fun dispatchUserInteractionConditionally(
        userInteractionEvent: JSONObject,
        sessionInfoMetrics: SessionInformationMetrics,
        isSuppressedUia: Boolean,
    ) {
        // A suppressed UIA can only reach the dispatcher through the lifecycle.
        if (isSuppressedUia) {
            // Suppressed UIAs are never dispatched on their own.
            Utility.devLog("dtxUserAction", "dropped suppressed UIA")
            return
        }

        Utility.devLog("dtxUserAction", "dispatching UIA as-is")

        // dispatch without --pdd
        eventDispatcher.dispatchEvent(
            userInteractionEvent,
            sessionInfoMetrics,
        )
    }

    /**
     * Lifecycle event 2/5: a UA-relevant significant event (navigation or web request) occurred.
     */
    fun onSignificantEvent(significantEvent: SignificantEvent) {
        // Unlike a UIA, a significant event is not gated on event reporting or
        // automaticDetectionEnabled.
        if (!getUaEnable()) {
            Utility.devLog("dtxUserAction", "ignoring significant $significantEvent event: uaEnable=false")
            return
        }
        uaLock.withLock { lifecycle.handleSignificantEvent(significantEvent) }
    }

    /**
     * Public API: creates a user action.
     */
    fun onApiCreate(
        name: String,
        completeAutomatically: Boolean,
        instanceId: String? = null,
        cpProperties: JSONObject? = null,
    ): UserAction {
        // The start time is taken before the lock, so waiting for the lock does not delay it.
        val now = timeProvider.millisSinceEpoch()
        Utility.devLog(
            "dtxUserAction",
            "API-created UA requested: name='$name', instanceId=$instanceId " +
                "startTime=$now, completeAutomatically=$completeAutomatically",
        )
        // The UA is created and wrapped under one lock hold, so no event can complete it in
        // between.
        val action = uaLock.withLock {
            val ua = lifecycle.handleManualCreation(name, now, completeAutomatically, instanceId, cpProperties)
            liveUserAction(
                uaInstanceID = ua.instanceId,
                name = name,
                autoComplete = completeAutomatically,
                uaActionApiHandler = this,
            )
        }
        return action
    }

    /**
     * [UserAction.complete] → `onApiComplete`.
     */
    fun onApiComplete(instanceId: String) {
        Utility.devLog("dtxUserAction", "onApiComplete: instanceId=$instanceId")
        // Completion is matched by instance ID; the lifecycle decides what happens for an unknown
        // ID.
        uaLock.withLock { lifecycle.handleApiComplete(instanceId) }
    }

    /**
     * [UserAction.setCompleteAutomatically] → `onApiSetCompleteAutomatically`.
     *
     * The flag toggle and [onApplied] both run while [uaLock] is held.
     */
    fun onApiSetCompleteAutomatically(instanceId: String, enabled: Boolean, onApplied: Runnable) {
        Utility.devLog("dtxUserAction", "onApiSetCompleteAutomatically: instanceId=$instanceId, enabled=$enabled")
        // onApplied runs under the same lock, so no lifecycle event can interleave between the
        // toggle and the callback.
        uaLock.withLock {
            lifecycle.handleApiSetCompleteAutomatically(instanceId, enabled)
            onApplied.run()
        }
    }

    /**
     * [UserAction.addEventProperty] → `onApiAddEventProperty`.
     */
    fun onApiAddEventProperty(instanceId: String, key: String, value: Any?) {
        Utility.devLog("dtxUserAction", "onApiAddEventProperty: instanceId=$instanceId, key=$key")
        uaLock.withLock { lifecycle.handleApiAddEventProperty(instanceId, key, value) }
    }

    /**
     * Lifecycle event 4/5: a beginAppStart activity has just started.
     */
    fun onAppStartBegin(startTime: Long, appStartType: String? = null) {
        // App-start UAs are automatically detected, so both flags must permit them.
        if (!getUaEnable()) {
            Utility.devLog("dtxUserAction", "onAppStartBegin: uaEnable=false, skipping")
            return
        }
        if (!automaticDetectionEnabled) {
            Utility.devLog("dtxUserAction", "onAppStartBegin: automaticDetectionEnabled=false, skipping")
            return
        }
        uaLock.withLock { lifecycle.handleAppStartCreation(startTime, appStartType) }
    }

    /**
     * Lifecycle event 5/5: the app moved to the background.
     */
    fun onBackground() {
        if (!getUaEnable()) {
            Utility.devLog("dtxUserAction", "onBackground: uaEnable=false, ignoring")
            return
        }
        // Runs only when UA is enabled; otherwise any in-flight UA was already discarded on the
        // true→false transition.
        uaLock.withLock { lifecycle.handleBackground() }
    }

    /**
     * Adds an event payload to the active UA's memory for correlation.
     */
    override fun incorporateEvent(json: JSONObject) {
        // Not gated on uaEnable; the lifecycle decides whether there is an active UA to
        // incorporate into.
        uaLock.withLock { lifecycle.incorporateEvent(json) }
    }

    /**
     * Forwards an incoming user interaction to [onUserInteractionEnd].
     */
    override fun onIncomingUserInteraction(
        uiaJson: JSONObject,
        startTime: Long,
        isSuppressedUia: Boolean,
    ) {
        // Goes through the full gating of onUserInteractionEnd rather than straight to the
        // lifecycle.
        onUserInteractionEnd(
            userInteractionEvent = uiaJson,
            uaStartTime = startTime,
            isSuppressedUia = isSuppressedUia,
        )
    }
}
