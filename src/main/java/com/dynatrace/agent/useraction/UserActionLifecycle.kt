/*
 * Tracks user actions as a state machine that takes in UI interaction arrivals, significant events
 * (web requests, navigation), API calls and later events, and dispatches results through
 * onDispatch. A UIA first becomes the pending UA. A significant event promotes it to the single
 * active UA; if the validation delay fires first, the UIA is dispatched on its own. The active UA
 * ends only through retireActiveUA, which queues it on retiredUas and dispatches its base event.
 * Incoming events are then matched to the active UA, a retired UA or a graveyard tombstone to
 * update counts. When a UA's own base event comes back, it is finalized and released.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.common.specification.OneAgentSpecification
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.events.EventContent
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.useraction.ActiveUserAction.CompleteReason
import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

/** State machine managing the lifecycle of user interactions (UIA) and user actions (UA): pending, active, retired and graveyard. */
internal class UserActionLifecycle(
    private val timerScheduler: UserActionTimer,
    private val timeProvider: TimeProvider,
    private val serverConfigDataSource: ServerConfigurationDataSource,
    private val retiredUas: ArrayDeque<RetiredUserAction> = ArrayDeque(),
    private val graveyard: UserActionGraveyard = UserActionGraveyard(),
    private val onDispatch: (EventContent) -> Unit,
) {
    /**
     * Set only by handleUiaArrival; cleared when the pending UA is promoted or by
     * dispatchPendingUia.
     */
    private var pendingUa: PendingUserAction? = null
    /**
     * Every path that puts a new UA here first retires the previous one (or handleUaDisabled
     * discards it), so at most one UA is active; retireActiveUA sets it back to null.
     */
    private var activeUa: ActiveUserAction? = null

    // --- UIA ARRIVAL ---

    /** Stamps the UIA with the instance id of the active UA, if there is one. */
    fun stampWithActiveUa(uiaJson: JSONObject) {
        // Without an active UA the UIA stays unstamped, and findUaForUserInteractionEvent then
        // returns null for it because optString yields an empty id.
        val current = activeUa ?: return
        Utility.devLog(
            "dtxUserAction",
            "stampWithActiveUa: stamping UIA with active UA (instanceId=${current.instanceId})"
        )
        uiaJson.put("user_action.instance_id", current.instanceId)
    }

    /**
     * Replaces any pending UA with one built from this UIA; uaStartTime becomes the UA's start if
     * it is promoted, and isSuppressedUia marks a UIA that must never be dispatched itself.
     */
    fun handleUiaArrival(uiaJson: JSONObject, uaStartTime: Long, isSuppressedUia: Boolean = false) {
        val previous = pendingUa
        // Stamping happens before the UIA is stored, so a later promotion overwrites this id with
        // the newly minted one.
        stampWithActiveUa(uiaJson)

        if (previous != null) {
            Utility.devLog(
                "dtxUserAction",
                "UIA arrived: replacing pending UA (startTime=${previous.startTime}), " +
                    "previous UIA is ${if (previous.isSuppressedUia) "dropped" else "dispatched standalone"}"
            )
            // The replaced UIA never got a UA of its own: a non-suppressed one goes out standalone
            // with an empty JSONObject as first argument, and a suppressed one is dropped.
            if (!previous.isSuppressedUia) {
                onDispatch(EventContent(JSONObject(), previous.userInteractionEvent))
            }
        } else {
            Utility.devLog("dtxUserAction", "UIA arrived: creating new pending UA (startTime=$uaStartTime)")
        }

        // The delay is read from the live configuration, while the pending UA keeps its own
        // snapshot for the timers it needs once active.
        val validationDelayMs = serverConfigDataSource.serverConfiguration.uaActivityValidationDelayMs
        pendingUa = PendingUserAction(
            startTime = uaStartTime,
            userInteractionEvent = uiaJson,
            configSnapshot = UserActionConfigSnapshot.from(serverConfigDataSource.serverConfiguration),
            isSuppressedUia = isSuppressedUia
        )
        // The callback does not capture which pending UA it belongs to; it acts on whatever
        // pendingUa holds when it fires, and does nothing if a promotion already cleared it.
        timerScheduler.scheduleValidationDelay(validationDelayMs) {
            Utility.devLog(
                "dtxUserAction",
                "validation delay fired for pending UA (startTime=${pendingUa?.startTime}): no significant event"
            )
            dispatchPendingUia()
        }
    }

    // --- SIGNIFICANT EVENT INCORPORATION ---

    fun handleSignificantEvent(significantEvent: SignificantEvent) {
        // A pending UA takes priority; the early return keeps the event from also being applied to
        // the UA that promotion just made active, which would count it twice.
        pendingUa?.let { promotePendingUA(it, significantEvent); return }

        val current = activeUa ?: run {
            Utility.devLog(
                "dtxUserAction",
                "ignoring significant $significantEvent event: no pending UA and no active UA"
            )
            return
        }
        applySignificantEvent(current, significantEvent)
        Utility.devLog(
            "dtxUserAction",
            "significant $significantEvent event applied to active UA (instanceId=${current.instanceId})"
        )
    }

    // --- BACKGROUND ---

    fun handleBackground() {
        Utility.devLog(
            "dtxUserAction",
            "background: active=${activeUa?.instanceId}, hasPending=${pendingUa != null}"
        )
        // BACKGROUND retirement uses the current time as end, so its duration is now minus start;
        // the pending UIA is then dispatched standalone instead of promoted.
        activeUa?.let { retireActiveUA(CompleteReason.BACKGROUND, timeProvider.millisSinceEpoch()) }
        dispatchPendingUia()
        // Runs after both pending and active are cleared; callbacks that still fire find null or
        // stale state and return early.
        timerScheduler.cancelAll()
    }

    // --- UA-DISABLED ---

    fun handleUaDisabled() {
        // Unlike handleBackground, the active UA is dropped without retireActiveUA, so no base
        // event is dispatched and it never enters the retired queue.
        timerScheduler.cancelAll()
        // The lambda runs only when a pending UA existed, because dispatchPendingUia returns
        // before calling onUiaCleared otherwise.
        dispatchPendingUia {
            Utility.devLog(
                "dtxUserAction",
                "uaEnable=false: discarded pending UA, dispatched UIA standalone"
            )
        }

        activeUa?.let {
            activeUa = null
            Utility.devLog(
                "dtxUserAction",
                "uaEnable=false: active UA (instanceId=${it.instanceId}) discarded"
            )
        }
    }

    // --- APP-START CREATION ---

    /** Creates a `type: app_start` UA synchronously, interrupting any active UA. */
    fun handleAppStartCreation(startTime: Long, appStartType: String? = null) {
        // The previous UA ends exactly at the app start time, and unlike promotion no
        // interruptedByInstanceId link is recorded on either UA.
        activeUa?.let {
            Utility.devLog(
                "dtxUserAction",
                "handleAppStartCreation: interrupting active UA (instanceId=${it.instanceId}, " +
                    "type=${it.type}) — unexpected: out-of-order startup lifecycle"
            )
            timerScheduler.cancelAll()
            retireActiveUA(CompleteReason.INTERRUPTED_BY_AUTOMATIC, endTime = startTime)
        }
        // pendingUa is left untouched, so a later significant event would still promote it and
        // interrupt this app_start UA.
        val snapshot = UserActionConfigSnapshot.from(serverConfigDataSource.serverConfiguration)
        activeUa = ActiveUserAction.createForAppStart(startTime, snapshot, appStartType)
        Utility.devLog(
            "dtxUserAction",
            "handleAppStartCreation: app_start UA activated (instanceId=${activeUa?.instanceId})"
        )
        // No end delay is armed here; for this UA it is armed by restartEndDelayTimerIfNeeded once
        // an app start event arrives and nothing is in progress.
        scheduleMaxDurationTimer()
    }

    // --- MANUAL CREATION ---

    /** Creates a manual UA directly via the API. */
    fun handleManualCreation(
        name: String,
        startTime: Long,
        completeAutomatically: Boolean,
        instanceId: String?,
        cpProperties: JSONObject?
    ): ActiveUserAction {
        // The pending UIA is dispatched before the manual UA exists, so it is not stamped with the
        // manual id; the validation delay is cancelled only when a UIA was pending.
        dispatchPendingUia {
            Utility.devLog("dtxUserAction", "manual UA creation: pending UIA cleared")
            timerScheduler.cancelValidationDelay()
        }

        val manual = ActiveUserAction.createManual(
            instanceId = instanceId,
            startTime = startTime,
            configSnapshot = UserActionConfigSnapshot.from(serverConfigDataSource.serverConfiguration),
            name = name,
            customProperties = cpProperties
        ).apply { this.completeAutomatically = completeAutomatically }

        // Retires the previous UA with end equal to the manual start and links both UAs through
        // their interrupted ids.
        interruptActiveUaForApiCreation(manual, endTime = startTime)
        // Must follow the interruption, since retireActiveUA reads and clears activeUa; assigning
        // first would retire the new manual UA instead.
        activeUa = manual
        Utility.devLog("dtxUserAction", "manual UA '$name' (instanceId=${manual.instanceId}) activated")
        scheduleMaxDurationTimer()
        // Otherwise the UA ends via handleApiComplete, max duration, or an end delay armed later
        // by an event or by handleApiSetCompleteAutomatically.
        if (manual.completeAutomatically && !manual.hasEventsInProgress) {
            scheduleActivityEndDelay()
        }
        return manual
    }

    /** Immediately retires a user action. Non-matching IDs are dropped. */
    fun handleApiComplete(instanceId: String) {
        // Only the active UA can be completed; with no active UA the call does nothing.
        val active = activeUa ?: return
        if (active.instanceId != instanceId) {
            Utility.devLog(
                "dtxUserAction",
                "handleApiComplete: stale or mismatched instanceId=$instanceId, dropping"
            )
            return
        }
        Utility.devLog(
            "dtxUserAction",
            "handleApiComplete: retiring UA (instanceId=${active.instanceId}) with COMPLETED_BY_API"
        )
        timerScheduler.cancelAll()
        // For COMPLETED_BY_API, calculateDuration later reports this end minus the UA start.
        retireActiveUA(CompleteReason.COMPLETED_BY_API, endTime = timeProvider.millisSinceEpoch())
    }

    /** Toggles auto-completion on an in-progress UA. Non-matching IDs are dropped. */
    fun handleApiSetCompleteAutomatically(instanceId: String, enabled: Boolean) {
        val active = activeUa ?: return
        if (active.instanceId != instanceId) {
            Utility.devLog(
                "dtxUserAction",
                "handleApiSetCompleteAutomatically: stale or mismatched instanceId=$instanceId, dropping"
            )
            return
        }
        Utility.devLog(
            "dtxUserAction",
            "handleApiSetCompleteAutomatically: instanceId=$instanceId, enabled=$enabled"
        )
        active.completeAutomatically = enabled
        // Disabling cancels only the end delay, leaving max duration and the API as the ways the
        // UA can end.
        if (!enabled) {
            timerScheduler.cancelEndDelay()
            return
        }
        // With events still in progress the end delay is armed later by
        // restartEndDelayTimerIfNeeded, after the last blocking event is incorporated.
        if (!active.hasEventsInProgress) scheduleActivityEndDelay()
    }

    /** Attaches a API-tracked property to an in-progress UA. Non-matching IDs are dropped. */
    fun handleApiAddEventProperty(instanceId: String, key: String, value: Any?) {
        val active = activeUa ?: return
        if (active.instanceId != instanceId) {
            Utility.devLog(
                "dtxUserAction",
                "handleApiAddEventProperty: stale or mismatched instanceId=$instanceId, dropping"
            )
            return
        }
        Utility.devLog(
            "dtxUserAction",
            "handleApiAddEventProperty: instanceId=$instanceId, key=$key"
        )
        active.addEventProperty(key, value)
    }

    // --- INCORPORATE EVENTS ---

    /**
     * Bookkeeps the event on the matched UA and stamps `user_action.instance_id`.
     *
     * Or, if the event is a UA base event of its own retired UA, fills in the final UA fields.
     */
    fun incorporateEvent(json: JSONObject) {
        // Unmatched events are left unchanged and carry no instance id.
        val match = findUserActionForEvent(json) ?: run {
            Utility.devLog(
                "dtxUserAction",
                "incorporateEvent: event start_time=${json.optLong("start_time")} matched no UA"
            )
            return
        }
        // Every match is stamped, graveyard ones included; any id already on the event is
        // overwritten, which for SelfRetired writes back the same id.
        json.put("user_action.instance_id", match.instanceId)
        Utility.devLog(
            "dtxUserAction",
            "incorporateEvent: event start_time=${json.optLong("start_time")} " +
                "attributed to ${match::class.simpleName} UA with instanceId=${match.instanceId}"
        )

        // Only an Active match can restart the end delay. A Retired match updates counts that
        // finalizeUaBaseEvent later writes into the base event. A Graveyard match is only stamped.
        when (match) {
            is UserActionMatch.Active -> {
                applyEventCountsTo(match.userAction, json)
                restartEndDelayTimerIfNeeded(match.userAction, json)
            }
            is UserActionMatch.Retired -> applyEventCountsTo(match.retired.userAction, json)
            is UserActionMatch.SelfRetired -> finalizeUaBaseEvent(json, match.retired)
            is UserActionMatch.Graveyard -> Unit
        }
    }

    /**
     * Returns the same object held in the field, so changes made through it reach the lifecycle
     * state.
     */
    internal fun getPendingUaSnapshot(): PendingUserAction? = pendingUa

    internal fun getActiveUaSnapshot(): ActiveUserAction? = activeUa

    // --- PRIVATE TIMER SCHEDULING ---

    private fun scheduleMaxDurationTimer() {
        // Uses the snapshot taken when the UA was created, so later configuration changes do not
        // alter its limit; with no snapshot no timer is scheduled.
        activeUa?.configSnapshot?.let { snapshot ->
            val maxDuration = snapshot.maxDurationMs
            timerScheduler.scheduleMaxDuration(maxDuration) {
                // Unlike the end delay, there is no identity check, so the callback retires
                // whichever UA is active when it fires.
                if (activeUa == null) return@scheduleMaxDuration
                Utility.devLog(
                    "dtxUserAction",
                    "max duration fired: retiring UA (instanceId=${activeUa?.instanceId})"
                )
                // The endTime passed here does not set the reported duration; calculateDuration
                // reports maxDurationMs for TIMEOUT.
                retireActiveUA(CompleteReason.TIMEOUT, endTime = timeProvider.millisSinceEpoch())
            }
        }
    }

    /** [eventEndTime] is epoch milliseconds of when the event completed; the delay is shortened by the latency since then. */
    private fun scheduleActivityEndDelay(eventEndTime: Long? = null) {
        activeUa?.configSnapshot?.let { snapshot ->
            val configuredDelay = snapshot.activityEndDelayMs
            // Example: configured 500 ms, event ended 120 ms ago, so the delay is 380 ms; if it
            // ended 700 ms ago the result is coerced to 0 and fires at once; a future eventEndTime
            // gives latency 0 and the full delay.
            val pipelineLatency = eventEndTime
                ?.let { (timeProvider.millisSinceEpoch() - it).coerceAtLeast(0L) }
                ?: 0L
            val delayMs = (configuredDelay - pipelineLatency).coerceAtLeast(0L)
            Utility.devLog(
                "dtxUserAction",
                "scheduling end delay: ${delayMs}ms " +
                    "(configured=${configuredDelay}ms, pipelineLatency=${pipelineLatency}ms)"
            )
            // Captures the UA this timer is for, so the callback can tell whether the UA has since
            // changed.
            val scheduled = activeUa
            timerScheduler.scheduleEndDelay(delayMs) {
                val current = activeUa
                // Reference identity, not id equality, decides whether the UA that armed the timer
                // is still the active one.
                if (current != null && current === scheduled) {
                    Utility.devLog(
                        "dtxUserAction",
                        "end delay fired: retiring UA (instanceId=${current.instanceId})"
                    )
                    retireActiveUA(CompleteReason.COMPLETED, endTime = timeProvider.millisSinceEpoch())
                    // Cancels the retired UA's max duration timer so it cannot later retire a UA
                    // that becomes active after it.
                    timerScheduler.cancelMaxDuration()
                } else {
                    Utility.devLog(
                        "dtxUserAction",
                        "end delay fired for stale UA (instanceId=${scheduled?.instanceId}); " +
                            "active is now ${current?.instanceId}, ignoring"
                    )
                }
            }
        }
    }

    // --- PRIVATE LIFECYCLE HELPERS ---

    private fun promotePendingUA(pending: PendingUserAction, incomingSignificantEvent: SignificantEvent) {
        // A navigation makes the UA NAVIGATION; a web request makes it SAME_VIEW.
        val minted = pending.promoteToActiveUserAction(
            type = if (incomingSignificantEvent is SignificantEvent.Navigation) {
                ActiveUserAction.Type.NAVIGATION
            } else {
                ActiveUserAction.Type.SAME_VIEW
            }
        )
        // In-progress UA: interrupted, not completed.
        activeUa?.let { previous ->
            Utility.devLog(
                "dtxUserAction",
                "significant $incomingSignificantEvent event is promoting pending UA " +
                    "(uaStartTime=${minted.startTime}) to active, " +
                    "minting new instanceId=${minted.instanceId}, " +
                    "interrupting already active UA (instanceId=${previous.instanceId})"
            )
            // Links both UAs: the new one records whom it interrupted, and the old one, ending
            // exactly at the new start, records who interrupted it.
            minted.setInterruptedInstanceId(previous.instanceId)
            timerScheduler.cancelAll()
            retireActiveUA(
                CompleteReason.INTERRUPTED_BY_AUTOMATIC,
                endTime = minted.startTime,
                interruptedByInstanceId = minted.instanceId
            )
        } ?: run {
            Utility.devLog(
                "dtxUserAction",
                "significant $incomingSignificantEvent event is promoting pending UA " +
                    "(uaStartTime=${minted.startTime}) to active, " +
                    "minting new instanceId=${minted.instanceId}"
            )
            timerScheduler.cancelValidationDelay()
        }

        // Replaces any id stampWithActiveUa put on the UIA at arrival, so the dispatched UIA
        // points to the UA it started.
        pending.userInteractionEvent.put("user_action.instance_id", minted.instanceId)
        if (!pending.isSuppressedUia) {
            onDispatch(EventContent(JSONObject(), pending.userInteractionEvent))
        }
        // The triggering event is registered on the new UA itself, because handleSignificantEvent
        // returns without applying it elsewhere.
        when (incomingSignificantEvent) {
            is SignificantEvent.WebRequest -> minted.registerPendingRequest()
            SignificantEvent.Navigation -> minted.registerNavigation()
        }
        // Assigned only after retireActiveUA, which reads and clears activeUa; assigning first
        // would retire the minted UA.
        activeUa = minted
        pendingUa = null
        scheduleMaxDurationTimer()
        // The end delay starts now only if nothing the triggering event registered is still in
        // progress.
        if (!minted.hasEventsInProgress && minted.completeAutomatically) scheduleActivityEndDelay()
    }

    private fun applySignificantEvent(userAction: ActiveUserAction, significantEvent: SignificantEvent) {
        when (significantEvent) {
            is SignificantEvent.WebRequest -> {
                // A new request stops the end-delay countdown; restartEndDelayTimerIfNeeded arms
                // it again once its request event arrives and nothing else is in progress.
                timerScheduler.cancelEndDelay()
                userAction.registerPendingRequest()
            }
            SignificantEvent.Navigation -> {
                userAction.registerNavigation()
                // Navigation does not cancel a running end delay; it only arms one when nothing is
                // left in progress.
                if (!userAction.hasEventsInProgress && userAction.completeAutomatically) scheduleActivityEndDelay()
            }
        }
    }

    private fun interruptActiveUaForApiCreation(newActive: ActiveUserAction, endTime: Long) {
        // With no active UA the new one gets no interrupted id and nothing is retired.
        val previous = activeUa ?: return
        newActive.setInterruptedInstanceId(previous.instanceId)
        timerScheduler.cancelAll()
        Utility.devLog(
            "dtxUserAction",
            "manual UA creation: interrupting active UA (instanceId=${previous.instanceId}) " +
                "with new manual UA (instanceId=${newActive.instanceId})"
        )
        retireActiveUA(
            CompleteReason.INTERRUPTED_BY_API,
            endTime = endTime,
            interruptedByInstanceId = newActive.instanceId
        )
    }

    /** Dispatches the pending UIA standalone if one exists. */
    private fun dispatchPendingUia(onUiaCleared: () -> Unit = {}) {
        // onUiaCleared runs only when a UIA was pending, suppressed or not, and after pendingUa is
        // already null.
        val pending = pendingUa ?: return
        // Suppressed UIAs are never dispatched.
        if (!pending.isSuppressedUia) {
            Utility.devLog(
                "dtxUserAction",
                "dispatching pending UIA standalone " +
                    "(startTime=${pending.startTime})"
            )
            onDispatch(EventContent(JSONObject(), pending.userInteractionEvent))
        }
        pendingUa = null
        onUiaCleared()
    }

    /** Finalizes [activeUa] with timestamp [endTime], prunes stale retired UAs, enqueues on [retiredUas] and dispatches its base event. */
    private fun retireActiveUA(completeReason: CompleteReason, endTime: Long, interruptedByInstanceId: String? = null) {
        val finishing = activeUa ?: return
        // Cleared first, so an early return in a timer callback or a nested handler call sees no
        // active UA while retirement proceeds.
        activeUa = null
        Utility.devLog(
            "dtxUserAction",
            "retiring active UA (instanceId=${finishing.instanceId}): reason=$completeReason"
        )

        // Example: with endTime T and retention R, queued UAs that started before T − R are
        // released from the head; the loop stops at the first entry that is not stale, so entries
        // later in the queue are not checked.
        val cutoff = endTime - OneAgentSpecification.RetentionSpecifications.EVENT_RETENTION_TIME.inWholeMilliseconds
        var pruned = 0
        while (retiredUas.isNotEmpty() && retiredUas.first().startTime < cutoff) {
            // releaseRetired removes the entry from the queue, which is what moves first() forward
            // and ends the loop.
            releaseRetired(retiredUas.first())
            pruned++
        }
        if (pruned > 0) {
            Utility.devLog("dtxUserAction", "pruned $pruned stale retired UA(s)")
        }

        val retired = RetiredUserAction(
            userAction = finishing,
            endTime = endTime,
            completeReason = completeReason,
            interruptedByInstanceId = interruptedByInstanceId
        )
        // Queued before the base event is dispatched, so if dispatch feeds it straight back into
        // incorporateEvent the SelfRetired match finds it.
        retiredUas.addLast(retired)
        // The base event carries reason and end; duration and counts are added when it returns
        // through finalizeUaBaseEvent.
        val baseEvent = finishing.toJson(completeReason, endTime, interruptedByInstanceId)
        onDispatch(baseEvent)
    }

    private fun applyEventCountsTo(userAction: ActiveUserAction, json: JSONObject) {
        userAction.updateErrorSummary(json)

        // optBoolean yields false for missing keys, so an event without these flags counts as none
        // of them.
        val hasRequest = json.optBoolean("characteristics.has_request")
        val hasNavigation = json.optBoolean("characteristics.has_navigation")
        val hasAppStart = json.optBoolean("characteristics.has_app_start")

        if (hasRequest) {
            // API-reported requests were never registered as pending, so they are counted as
            // completed directly; others close a pending request opened by registerPendingRequest.
            if (json.optBoolean("characteristics.is_api_reported")) {
                userAction.registerCompletedRequest()
            } else {
                userAction.completePendingRequest()
            }
        }

        if (hasAppStart) userAction.completeAppStart()

        // Events with none of these flags do not move the UA's last significant event time.
        if (!hasRequest && !hasNavigation && !hasAppStart) return

        // Example: start_time 1000 and duration 250 give an end of 1250.
        userAction.recordSignificantEventEnd(json.eventEndTime())
    }

    private fun finalizeUaBaseEvent(json: JSONObject, retired: RetiredUserAction) {
        val duration = calculateDuration(retired)
        val ua = retired.userAction
        Utility.devLog(
            "dtxUserAction",
            "UA (instanceId=${retired.instanceId}) finalized: reason=${retired.completeReason}, " +
                "duration=${duration}ms, requests=${ua.requestCount}, pendingWRs=${ua.pendingRequestCount}"
        )
        json.put("duration", duration)
        json.put("user_action.requests.count", ua.requestCount)
        json.put("user_action.requests.pending_request_count", ua.pendingRequestCount)
        json.put("user_action.navigation_count", ua.navigationCount)
        ua.errorSummary.writeTo(json)
        // Released after the fields are written; a UA with work still in progress goes to the
        // graveyard so late request events can still be stamped.
        releaseRetired(retired)
    }

    /** Removes the entry from the retired queue; if it still has events in progress, buries it in the graveyard. */
    private fun releaseRetired(entry: RetiredUserAction) {
        retiredUas.remove(entry)
        // A UA with nothing in progress is dropped entirely, and later events can no longer match
        // it by time or id.
        if (entry.userAction.hasEventsInProgress) {
            graveyard.bury(
                GraveyardEntry(
                    instanceId = entry.instanceId,
                    startTime = entry.startTime,
                    endTime = entry.endTime
                )
            )
            Utility.devLog(
                "dtxUserAction",
                "retired UA (instanceId=${entry.instanceId}) released to graveyard " +
                    "(pendingWRs > 0)"
            )
        } else {
            Utility.devLog(
                "dtxUserAction",
                "retired UA (instanceId=${entry.instanceId}) released to oblivion (UA is done)"
            )
        }
    }

    /**
     * The first matching flag wins, so an event with has_user_action and has_request is matched
     * only as a UA base event.
     */
    internal fun findUserActionForEvent(json: JSONObject): UserActionMatch? =
        when {
            json.optBoolean("characteristics.has_user_action") -> findUaForUserActionEvent(json)
            json.optBoolean("characteristics.has_request") -> findUaForRequestEvent(json)
            json.optBoolean("characteristics.has_app_start") -> findUaForAppStartEvent(json)

            // Interaction events need a non-empty detected name; otherwise they fall through to
            // findUaForOtherEvent.
            json.optBoolean("characteristics.has_user_interaction") &&
                json.optString("ui_element.responder.detected_name").isNotEmpty() ->
                findUaForUserInteractionEvent(json)

            else -> findUaForOtherEvent()
        }

    private fun calculateDuration(retired: RetiredUserAction): Long =
        when (retired.completeReason) {
            CompleteReason.COMPLETED -> {
                // Example: start 1000, last event end 1400, retirement 1900 gives 400; if
                // lastEventEndTime equals the start, the retirement time is used, giving 900.
                val lastEvent = retired.userAction.lastEventEndTime.takeIf { it != retired.userAction.startTime }
                (lastEvent ?: retired.endTime) - retired.userAction.startTime
            }
            // Throws if the UA has no config snapshot.
            CompleteReason.TIMEOUT -> retired.userAction.configSnapshot!!.maxDurationMs
            CompleteReason.COMPLETED_BY_API,
            CompleteReason.INTERRUPTED_BY_AUTOMATIC,
            CompleteReason.INTERRUPTED_BY_API,
            CompleteReason.BACKGROUND -> retired.endTime - retired.userAction.startTime
        }

    private fun findUaForUserActionEvent(json: JSONObject): UserActionMatch.SelfRetired? {
        // Without an instance id a base event cannot be matched.
        val eventInstanceId = json.optString("user_action.instance_id")
        if (eventInstanceId.isEmpty()) return null
        val uaEventStartTime = json.optLong("start_time")
        // Example: queue A(start 100), B(200), C(300); C's base event at start 300 releases A and
        // B and then matches C. An unknown id starting at 150 releases only A and returns null.
        if (retiredUas.isNotEmpty() && retiredUas.first().instanceId != eventInstanceId) {
            Utility.devLog(
                "dtxUserAction",
                "match ua to event: head-mismatch - UA event (instanceId=$eventInstanceId), retired head " +
                    "(instanceId=${retiredUas.first().instanceId}); draining"
            )
            var drained = 0
            while (retiredUas.isNotEmpty() &&
                retiredUas.first().instanceId != eventInstanceId &&
                retiredUas.first().startTime < uaEventStartTime
            ) {
                releaseRetired(retiredUas.first())
                drained++
            }
            if (retiredUas.isEmpty() || retiredUas.first().instanceId != eventInstanceId) {
                Utility.devLog(
                    "dtxUserAction",
                    "match ua to event: UA event (instanceId=$eventInstanceId) not found in retired " +
                        "queue after draining $drained UAs"
                )
            }
        } else if (retiredUas.isEmpty()) {
            Utility.devLog(
                "dtxUserAction",
                "match ua to event: UA event (instanceId=$eventInstanceId) arrived but retired queue is empty"
            )
        }
        val head = retiredUas.firstOrNull() ?: return null
        // Only the queue head can match, so base events are expected back in retirement order.
        return if (head.instanceId == eventInstanceId) UserActionMatch.SelfRetired(head) else null
    }

    // not pruning the graveyard
    private fun findUaForRequestEvent(json: JSONObject): UserActionMatch? {
        val eventStartTime = json.optLong("start_time")

        // Only events starting strictly after the active UA's start belong to it.
        activeUa?.let {
            // Example: active UA started 5000; a request starting at 5000 is not attributed to it
            // and is tried against retired windows, where 5000 falls inside a window ending at
            // 5000.
            if (eventStartTime > it.startTime) return UserActionMatch.Active(it)
        }

        // Takes the first window in queue order that contains the start, even if windows overlap.
        retiredUas.firstOrNull { isWithinWindow(eventStartTime, it.startTime, it.endTime) }
            ?.let { return UserActionMatch.Retired(it) }

        graveyard.tombstones()
            .firstOrNull { isWithinWindow(eventStartTime, it.startTime, it.endTime) }
            ?.let { return UserActionMatch.Graveyard(it) }

        return null
    }

    private fun findUaForUserInteractionEvent(json: JSONObject): UserActionMatch? {
        val eventInstanceId = json.optString("user_action.instance_id")
        if (eventInstanceId.isEmpty()) return null
        // Matching is by the id stamped at arrival, not by time.
        activeUa?.let { if (it.instanceId == eventInstanceId) return UserActionMatch.Active(it) }

        retiredUas.firstOrNull { it.instanceId == eventInstanceId }
            ?.let { return UserActionMatch.Retired(it) }

        graveyard.tombstones()
            .firstOrNull { it.instanceId == eventInstanceId }
            ?.let { return UserActionMatch.Graveyard(it) }

        return null
    }

    // Match by `type: app_start` and exact start_time; graveyard entries by start_time only.
    private fun findUaForAppStartEvent(json: JSONObject): UserActionMatch? {
        val eventStartTime = json.optLong("start_time")
        activeUa?.let {
            if (it.type == ActiveUserAction.Type.APP_START && it.startTime == eventStartTime) {
                return UserActionMatch.Active(it)
            }
        }
        retiredUas.firstOrNull {
            it.userAction.type == ActiveUserAction.Type.APP_START && it.startTime == eventStartTime
        }?.let { return UserActionMatch.Retired(it) }
        // Tombstones hold only id, start and end, so the app start type cannot be checked.
        graveyard.tombstones().firstOrNull { it.startTime == eventStartTime }?.let { return UserActionMatch.Graveyard(it) }
        return null
    }

    private fun findUaForOtherEvent(): UserActionMatch? =
        // Oldest retired UA first, otherwise the active UA.
        retiredUas.firstOrNull()?.let { UserActionMatch.Retired(it) }
            ?: activeUa?.let { UserActionMatch.Active(it) }

    private fun restartEndDelayTimerIfNeeded(userAction: ActiveUserAction, json: JSONObject) {
        // Only UAs that complete automatically restart the end delay, and only after request or
        // app start events.
        if (!userAction.completeAutomatically) return
        if (!json.optBoolean("characteristics.has_request") &&
            !json.optBoolean("characteristics.has_app_start")
        ) return

        if (!userAction.hasEventsInProgress) {
            Utility.devLog(
                "dtxUserAction",
                "restartEndDelayTimerIfNeeded: active UA (instanceId=${userAction.instanceId}) " +
                    "has no more blocking events, scheduling end delay"
            )
            // Passing the event end lets the delay be shortened by the time the event took to
            // arrive.
            scheduleActivityEndDelay(eventEndTime = json.eventEndTime())
        }
    }

    /**
     * Missing keys read as 0, so an event without duration ends at its start.
     */
    private fun JSONObject.eventEndTime(): Long = optLong("start_time") + optLong("duration")

    /**
     * Both ends are inclusive.
     */
    private fun isWithinWindow(value: Long, start: Long, end: Long) = value in start..end
}
