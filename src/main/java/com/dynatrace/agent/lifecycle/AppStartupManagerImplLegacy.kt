/*
 * Tracks startup instants like AppStartupManagerImpl, but reacts only to application create start
 * and the activity create, start and resume start events. The end instants it needs are filled in:
 * the activity create end is recorded when the activity start begins, and the activity start end
 * when the resume begins, which also finishes the startup. The resume phase is therefore never
 * part of the recorded sequence. As in the other manager, nothing is recorded before the app has
 * been seen in the background.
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

internal class AppStartupManagerImplLegacy(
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
            val time = timeProvider.millisSinceEpoch()

            when (appStartupInstantType) {
                AppStartupInstantType.APPLICATION_CREATE_START -> {
                    recordApplicationCreateStart(time)
                }

                AppStartupInstantType.APPLICATION_CREATE_END -> {
                    // Not tracked by the legacy manager
                }

                AppStartupInstantType.ACTIVITY_CREATE_START -> {
                    // Normal code path of warm startup
                    recordActivityCreateStart(time)
                }

                AppStartupInstantType.ACTIVITY_CREATE_END -> {
                    // Not tracked by the legacy manager
                }

                AppStartupInstantType.ACTIVITY_START_START -> {
                    // Only a create start directly before gets the create end; for a hot startup
                    // the list is empty or holds another instant, and addInstant below decides
                    // whether to continue or cancel.
                    if (instants.isNotEmpty() &&
                        instants.last().type == AppStartupInstantType.ACTIVITY_CREATE_START
                    ) {
                        // ACTIVITY_CREATE_END is ignored here, so the create phase ends when
                        // the start phase begins
                        addInstant(
                            AppStartupInstant(
                                AppStartupInstantType.ACTIVITY_CREATE_END,
                                time,
                            ),
                        )
                        logEndPhase()
                    }
                    // Warm startup phase 2 or normal code path of hot startup
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_START_START,
                            time,
                        ),
                    )
                }

                AppStartupInstantType.ACTIVITY_START_END -> {
                    // Not tracked by the legacy manager
                }

                AppStartupInstantType.ACTIVITY_RESUME_START -> {
                    // Example: create start at 1000 and start start at 1300 give a create end at
                    // 1300; a resume start at 1450 adds a start end at 1450 and dispatches a warm
                    // startup lasting 450 ms. Without a start start just before, the resume start
                    // adds nothing.
                    if (instants.isNotEmpty() &&
                        instants.last().type == AppStartupInstantType.ACTIVITY_START_START
                    ) {
                        // ACTIVITY_START_END is ignored here, so the start phase ends and the
                        // startup finishes when the resume phase begins
                        addInstant(
                            AppStartupInstant(
                                AppStartupInstantType.ACTIVITY_START_END,
                                time,
                            ),
                        )
                        logEndPhase()
                        onStartupEnd()
                        // onStartupEnd has cleared the list, so the begin check below is skipped.
                        return
                    }
                }
                AppStartupInstantType.ACTIVITY_RESUME_END -> {
                    // Not tracked by the legacy manager
                }
            }

            // A single instant marks a new startup: the first start event, or the one left after
            // addInstant cancelled a broken sequence.
            if (instants.size == 1) {
                onStartupBegin()
            }
        }
    }
}
