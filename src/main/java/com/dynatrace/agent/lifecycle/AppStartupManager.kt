/*
 * Tracks one app startup as an ordered list of timestamped instants, classifies it as cold, warm
 * or hot by its first instant, and turns it into a single startup event. Subclasses feed instants
 * through onInstant using the protected helpers: addInstant extends the sequence or cancels it and
 * starts again, onStartupBegin runs for the first instant, and onStartupEnd dispatches the event
 * and clears the list. The instant list, the processing flag and the pending navigation are state
 * shared across these calls.
 */
package com.dynatrace.agent.lifecycle

import com.dynatrace.agent.OneAgentStartupEventDispatcher
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.events.enrichment.putAllAttributesOf
import com.dynatrace.agent.lifecycle.model.AppStartupInstant
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType
import com.dynatrace.agent.lifecycle.model.AppStartupType
import com.dynatrace.agent.lifecycle.model.VisibilityStatus
import com.dynatrace.agent.lifecycle.util.AppStartupLogger
import com.dynatrace.agent.useraction.SignificantEvent
import com.dynatrace.agent.useraction.UserActionController
import com.dynatrace.agent.view.NavigationEvent
import com.dynatrace.agent.view.NavigationTracker
import com.dynatrace.android.agent.util.Utility
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.json.JSONObject

@Suppress("LongParameterList")
internal abstract class AppStartupManager(
    protected val timeProvider: TimeProvider,
    protected val appStartupLogger: AppStartupLogger,
    protected val rumEventDispatcher: OneAgentStartupEventDispatcher,
    protected val sessionInformationProvider: SessionInformationProvider,
    protected val navigationTracker: NavigationTracker,
    protected val visibilityStatusProvider: () -> VisibilityStatus,
    protected val foregroundLaunchDetector: ForegroundLaunchDetector,
    private val userActionController: UserActionController,
    maxFirstStageDurationSeconds: Int,
) {

    /**
     * Set by canProcessPhase when the app is seen in the background and cleared at the start of
     * onStartupEnd, so each tracked startup needs a new background sighting first.
     */
    @Volatile protected var isProcessingStartup: Boolean = false

    /**
     * Limit in milliseconds for the gap between application create start and activity create
     * start; for example 10 seconds gives 10000.
     */
    private val maxFirstStageDuration = maxFirstStageDurationSeconds.toDuration(DurationUnit.SECONDS).inWholeMilliseconds

    /**
     * Instants of the running startup in arrival order; the first decides the startup type, and
     * its time is the zero point for every offset in the event.
     */
    protected val instants: MutableList<AppStartupInstant> = mutableListOf()

    /**
     * Started in onStartupBegin; closed and merged into the event by onStartupEnd, or dropped on
     * cancel or when the event cannot be tracked.
     */
    @Volatile internal var appStartNavigation: NavigationEvent? = null

    /**
     * Only a type whose ordinal is exactly one above the last instant's extends the list;
     * otherwise the old instants are dropped and the new instant starts a fresh sequence, which
     * can change the startup type.
     */
    protected fun addInstant(appStartupInstant: AppStartupInstant) {
        // an instant that doesn't directly follow the previous one cancels the running startup
        if (instants.isNotEmpty() &&
            instants.last().type.ordinal + 1 != appStartupInstant.type.ordinal
        ) {
            startupCancelled()
        }
        instants.add(appStartupInstant)
    }

    protected fun recordApplicationCreateStart(time: Long) {
        // Without a foreground launch nothing is added, so a later activity create start begins a
        // warm startup instead.
        if (foregroundLaunchDetector.isForegroundLaunch()) {
            addInstant(
                AppStartupInstant(
                    AppStartupInstantType.APPLICATION_CREATE_START,
                    time,
                ),
            )
        }
    }

    protected fun recordActivityCreateStart(time: Long) {
        // The application create phase is taken to end when the first activity create starts, at
        // the same timestamp.
        if (instants.isNotEmpty() &&
            instants.last().type == AppStartupInstantType.APPLICATION_CREATE_START
        ) {
            val diff = time - instants.last().time
            // Example with a 10000 ms limit: application create at 1000 and activity create at
            // 4000 give 3000 and keep the cold startup; at 12000 the gap of 11000 cancels it, and
            // the activity create start below begins a warm startup.
            if (diff <= maxFirstStageDuration) {
                addInstant(
                    AppStartupInstant(
                        AppStartupInstantType.APPLICATION_CREATE_END,
                        time,
                    ),
                )
                logEndPhase()
            } else {
                startupCancelled()
            }
        }
        addInstant(
            AppStartupInstant(
                AppStartupInstantType.ACTIVITY_CREATE_START,
                time,
            ),
        )
    }

    protected fun canProcessPhase(): Boolean {
        // Processing starts once the app has been seen in the background.
        if (visibilityStatusProvider() == VisibilityStatus.BACKGROUND) {
            isProcessingStartup = true
        }

        return isProcessingStartup
    }

    /**
     * Needs a non-empty list because getStartupType reads the first instant; both callers check
     * that first.
     */
    protected fun startupCancelled() {
        getStartupType()?.let {
            appStartupLogger.logApplicationStartupCancel(it)
        }
        instants.clear()
        appStartNavigation = null
    }

    protected fun logStartupBegin() {
        getStartupType()?.let {
            appStartupLogger.logApplicationStartupBegin(it, instants.first().time)
        }
    }

    /**
     * When a cancel left an end instant alone in the list, getStartupType returns null, so this
     * returns before reading index size minus 2.
     */
    protected fun logEndPhase() {
        val startupType = getStartupType() ?: return
        val prev = instants[instants.size - 2]
        val curr = instants.last()
        appStartupLogger.logPhase(startupType, prev, curr)
    }

    /**
     * Throws on an empty list because of first(); an end type as first instant gives null.
     */
    protected fun getStartupType(): AppStartupType? {
        return when (instants.first().type) {
            AppStartupInstantType.APPLICATION_CREATE_START -> AppStartupType.COLD
            AppStartupInstantType.ACTIVITY_CREATE_START -> AppStartupType.WARM
            AppStartupInstantType.ACTIVITY_START_START -> AppStartupType.HOT
            else -> null
        }
    }

    protected fun onStartupBegin() {
        val sessionMetrics = sessionInformationProvider.collectSessionInfo()
        // The user action begins only if events can be captured, the session is active and event
        // reporting is on, but the navigation and the begin log happen in every case.
        if (!sessionMetrics.isGrailEventsCanBeCaptured) {
            Utility.devLog("dtxUserAction", "app start user action cannot be tracked, isGrailEventsCanBeCaptured == false")
        } else if (!sessionMetrics.sessionActive) {
            Utility.devLog("dtxUserAction", "app start user action cannot be tracked, session is disabled")
        } else if (!sessionMetrics.eventReporting) {
            Utility.devLog("dtxUserAction", "app start user action cannot be tracked, data collection level is too low")
        } else {
            val startTime = instants.first().time
            val startupType = getStartupType()

            userActionController.onAppStartBegin(startTime, startupType?.value)
        }

        // Starts the navigation that is attached to the startup event in onStartupEnd
        appStartNavigation = navigationTracker.startNavigation(null, null, isManual = false)

        logStartupBegin()
    }

    protected fun onStartupEnd() {
        // Cleared first, so the next startup waits for another background sighting even when the
        // event is dropped below.
        isProcessingStartup = false
        val sessionMetrics = sessionInformationProvider.collectSessionInfo()
        if (!sessionMetrics.isGrailEventsCanBeCaptured) {
            Utility.devLog("dtxLifecycle", "startup event cannot be tracked, isGrailEventsCanBeCaptured == false")
            appStartNavigation = null
            instants.clear()
            return
        }
        if (!sessionMetrics.sessionActive) {
            Utility.devLog("dtxLifecycle", "startup event cannot be tracked, session is disabled")
            appStartNavigation = null
            instants.clear()
            return
        }
        getStartupType()?.let { startupType ->
            val startTime = instants.first().time
            val endTime = instants.last().time

            appStartupLogger.logApplicationStartup(startupType, startTime, endTime)

            val attrs = JSONObject()
            attrs.put("characteristics.has_app_start", true)
            attrs.put("app_start.type", startupType.value)
            // Each instant becomes an offset from the first: instants at 1000, 1200 and 1500 give
            // 0, 200 and 500, and end_time below is 500.
            instants.forEach {
                attrs.put("app_start.${it.type.value}", it.time - startTime)
            }
            attrs.put(
                "app_start.start_time",
                0 /* equals instants.first().time */,
            )
            attrs.put(
                "app_start.end_time",
                endTime - startTime,
            )

            attrs.put("characteristics.has_visibility_change", true)
            attrs.put("visibility.state", VisibilityStatus.FOREGROUND.keyValue)

            val eventAttrs = attrs.putAllAttributesOf(
                getAndResetFinishedNavigationEvent(),
                listOf("start_time", "duration"),
            )

            rumEventDispatcher.dispatchNativeEvent(
                eventAttrs,
                startTime,
                endTime - startTime,
                sessionMetrics,
            )
        }
        // Runs even when the type is null, so no instant carries over into the next startup.
        instants.clear()
    }

    /**
     * Returns an empty object when no navigation is pending; otherwise it reports a navigation to
     * the user action controller, closes the navigation and clears the field, so it is merged only
     * once.
     */
    private fun getAndResetFinishedNavigationEvent(): JSONObject {
        val navigationEvent = appStartNavigation ?: return JSONObject()
        userActionController.onSignificantEvent(SignificantEvent.Navigation)
        return (navigationEvent.close().toJson() ?: JSONObject()).also {
            this.appStartNavigation = null
        }
    }

    abstract fun onInstant(appStartupInstantType: AppStartupInstantType)
}
