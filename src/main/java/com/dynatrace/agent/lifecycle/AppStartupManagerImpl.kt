/*
 * Feeds every lifecycle instant into the startup tracking of AppStartupManager, timestamping it
 * and recording it as the matching instant. Nothing is recorded until canProcessPhase reports that
 * the app has been in the background. Each end instant also logs its phase, and the activity
 * resume end finishes the startup through onStartupEnd. After each instant, a list holding exactly
 * one instant marks the begin of a startup.
 */
package com.dynatrace.agent.lifecycle

import com.dynatrace.agent.OneAgentStartupEventDispatcher
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.lifecycle.model.AppStartupInstant
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType
import com.dynatrace.agent.lifecycle.model.VisibilityStatus
import com.dynatrace.agent.lifecycle.util.AppStartupLogger
import com.dynatrace.agent.useraction.UserActionController
import com.dynatrace.agent.view.NavigationTracker

internal class AppStartupManagerImpl(
    timeProvider: TimeProvider,
    appStartupLogger: AppStartupLogger,
    rumEventDispatcher: OneAgentStartupEventDispatcher,
    sessionInformationProvider: SessionInformationProvider,
    navigationTracker: NavigationTracker,
    visibilityStatusProvider: () -> VisibilityStatus,
    foregroundLaunchDetector: ForegroundLaunchDetector,
    userActionController: UserActionController,
    maxFirstStageDurationSeconds: Int,
) : AppStartupManager(
    timeProvider,
    appStartupLogger,
    rumEventDispatcher,
    sessionInformationProvider,
    navigationTracker,
    visibilityStatusProvider,
    foregroundLaunchDetector,
    userActionController,
    maxFirstStageDurationSeconds,
) {

    override fun onInstant(appStartupInstantType: AppStartupInstantType) {
        if (canProcessPhase()) {
            // Taken only after the processing check, one timestamp per instant.
            val time = timeProvider.millisSinceEpoch()

            when (appStartupInstantType) {
                AppStartupInstantType.APPLICATION_CREATE_START -> {
                    recordApplicationCreateStart(time)
                }

                AppStartupInstantType.APPLICATION_CREATE_END -> {
                    // recorded in recordActivityCreateStart
                }

                // For a cold startup the base helper also records the application create end at
                // this same time.
                AppStartupInstantType.ACTIVITY_CREATE_START -> {
                    // Normal code path of warm startup
                    recordActivityCreateStart(time)
                }

                AppStartupInstantType.ACTIVITY_CREATE_END -> {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_CREATE_END,
                            time,
                        ),
                    )
                    // Logs the phase from the previous instant to this end; logEndPhase returns
                    // early when a cancel left only this end instant.
                    logEndPhase()
                }

                AppStartupInstantType.ACTIVITY_START_START -> {
                    // Warm startup phase 2 or normal code path of hot startup
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_START_START,
                            time,
                        ),
                    )
                }

                AppStartupInstantType.ACTIVITY_START_END -> {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_START_END,
                            time,
                        ),
                    )
                    logEndPhase()
                }

                AppStartupInstantType.ACTIVITY_RESUME_START -> {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_RESUME_START,
                            time,
                        ),
                    )
                }

                AppStartupInstantType.ACTIVITY_RESUME_END -> {
                    // Final phase of the startup
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_RESUME_END,
                            time,
                        ),
                    )
                    logEndPhase()
                    // onStartupEnd clears the list, so the size check below sees zero and no new
                    // startup begins.
                    onStartupEnd()
                }
            }

            // Size one means either the very first instant or the one left after addInstant
            // cancelled a broken sequence; for example an activity start start arriving out of
            // order begins a hot startup.
            if (instants.size == 1) {
                onStartupBegin()
            }
        }
    }
}
