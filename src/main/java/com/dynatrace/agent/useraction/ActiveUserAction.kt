/*
 * Tracks one user action from creation until it is written out as an event. Request and navigation
 * counts, the latest end time of significant events, an error summary and extra properties build
 * up on a mutable instance, and toJson turns that state into an EventContent. Instances come only
 * from the three companion factories, which fix the type, whether the action is API-reported, and
 * its optional name, interaction memory or app-start state. hasEventsInProgress stays true while
 * an app start or any registered request is still open.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.events.EventBuildingContext
import com.dynatrace.agent.events.EventContent
import com.dynatrace.agent.util.HexGenerator
import com.dynatrace.agent.view.ErrorSummaryAccumulator
import org.json.JSONObject

internal class ActiveUserAction private constructor(
    val instanceId: String,
    val startTime: Long,
    type: Type,
    val configSnapshot: UserActionConfigSnapshot,
    val customName: String? = null,
    val isApiReported: Boolean,
    val uiaMemory: UserInteractionMemory? = null,
    val cpInternalProperties: JSONObject? = null,
) {
    /**
     * Starts as given and changes only from SAME_VIEW to NAVIGATION, on the first
     * registerNavigation call; other types never change.
     */
    var type: Type = type
        private set
    var interruptedInstanceId: String? = null
        internal set
    var navigationCount: Int = 0
        private set
    val errorSummary = ErrorSummaryAccumulator()
    var completeAutomatically: Boolean = true
        internal set

    /** true, iff an app_start event is still being reported. */
    private var appStartInProgress = false
    /**
     * Requests registered but not yet completed; hasEventsInProgress stays true while this is
     * above zero.
     */
    var pendingRequestCount: Int = 0
        private set
    /**
     * Every request, whether still pending or already completed.
     */
    var requestCount: Int = 0
        private set

    var appStartType: String? = null
        private set

    private val eventBuildingContext = EventBuildingContext(name = "UserAction")

    /**
     * Starts at startTime, and recordSignificantEventEnd only moves it forward, so it is never
     * earlier than the start.
     */
    var lastEventEndTime = startTime
        private set

    internal val hasEventsInProgress: Boolean
        get() = appStartInProgress || pendingRequestCount > 0

    internal fun completeAppStart() {
        appStartInProgress = false
    }

    internal fun recordSignificantEventEnd(endTime: Long) {
        // maxOf keeps the value from going backwards: after end times 500 and then 300 it stays
        // 500.
        lastEventEndTime = maxOf(lastEventEndTime, endTime)
    }

    internal fun addEventProperty(key: String, value: Any?) {
        eventBuildingContext.putSafeProperty(key, value)
    }

    /**
     * Each registered request raises both counts, and completePendingRequest later lowers only the
     * pending one, so requestCount keeps the total.
     */
    internal fun registerPendingRequest() {
        requestCount++
        pendingRequestCount++
    }

    internal fun completePendingRequest() {
        // Keeps the pending count from going below zero when completions outnumber registrations.
        if (pendingRequestCount <= 0) return
        pendingRequestCount--
    }

    /**
     * Counts a request that is already finished without touching pendingRequestCount.
     */
    internal fun registerCompletedRequest() {
        requestCount++
    }

    internal fun registerNavigation() {
        navigationCount++
        if (type == Type.SAME_VIEW) type = Type.NAVIGATION
    }

    internal fun updateErrorSummary(json: JSONObject) {
        errorSummary.incorporateEvent(json)
    }

    internal fun toJson(
        completeReason: CompleteReason,
        endTime: Long,
        interruptedByInstanceId: String? = null,
    ): EventContent {
        // The agent properties form the base object, so the fixed keys put afterwards replace any
        // entries with the same name.
        val json = eventBuildingContext.buildAgentProperties(this.isApiReported)
        // duration is endTime minus startTime: a start of 1000 and an end of 1450 give 450;
        // nothing here keeps it non-negative.
        json
            .put("start_time", this.startTime)
            .put("duration", endTime - this.startTime)
            .put("characteristics.has_user_action", true)
            .put("user_action.instance_id", this.instanceId)
            .put("user_action.type", this.type.type)
            .put("user_action.complete_reason", completeReason.reason)
            .put("user_action.requests.count", this.requestCount)
            .put("user_action.requests.pending_request_count", this.pendingRequestCount)
            .put("user_action.navigation_count", this.navigationCount)
        this.customName?.let { json.put("user_action.custom_name", it) }
        this.appStartType?.let { json.put("app_start.type", it) }
        interruptedByInstanceId?.let { json.put("user_action.interrupted_by_instance_id", it) }
        this.interruptedInstanceId?.let { json.put("user_action.interrupted_instance_id", it) }
        errorSummary.writeTo(json)
        writeInteractionFieldsTo(json)
        // Internal properties are copied last, key by key, so they overwrite any earlier key with
        // the same name, including the user_action fields above.
        cpInternalProperties?.let { cp ->
            cp.keys()?.let { keys ->
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    json.put(key, cp[key])
                }
            }
        }

        // Custom properties gathered through addEventProperty travel separately from the JSON
        // payload.
        return EventContent(
            properties = eventBuildingContext.getCustomProperties(),
            json = json,
        )
    }

    /**
     * Puts the UIA interaction fields into the JSON payload when uiaMemory is present.
     */
    private fun writeInteractionFieldsTo(json: JSONObject) {
        uiaMemory?.run {
            interactionType?.let { json.put("interaction.type", it) }
            elementDetectedName?.let { json.put("ui_element.detected_name", it) }
            elementNameOrigin?.let { json.put("ui_element.name_origin", it) }
        }
    }

    /**
     * Each type string is the value toJson writes as user_action.type.
     */
    enum class Type(val type: String) {
        API("api"),
        APP_START("app_start"),
        NAVIGATION("navigation"),
        SAME_VIEW("same_view"),
    }

    enum class CompleteReason(val reason: String) {
        COMPLETED("completed"),
        COMPLETED_BY_API("completed_by_api"),
        TIMEOUT("timeout"),
        INTERRUPTED_BY_AUTOMATIC("interrupted_by_automatic"),
        INTERRUPTED_BY_API("interrupted_by_api"),
        BACKGROUND("background"),
    }

    companion object {
        private const val INSTANCE_ID_LENGTH = 8

        /**
         * When instanceId is null, a random one is generated; manual actions are always of type
         * API and marked API-reported.
         */
        fun createManual(
            instanceId: String?,
            startTime: Long,
            configSnapshot: UserActionConfigSnapshot,
            name: String,
            cpInternalProperties: JSONObject?,
        ): ActiveUserAction = ActiveUserAction(
            instanceId = instanceId ?: generateInstanceId(),
            startTime = startTime,
            type = Type.API,
            configSnapshot = configSnapshot,
            customName = name,
            isApiReported = true,
            cpInternalProperties = cpInternalProperties,
        )

        fun createAutoDetected(
            startTime: Long,
            type: Type,
            configSnapshot: UserActionConfigSnapshot,
            uiaMemory: UserInteractionMemory,
        ): ActiveUserAction = ActiveUserAction(
            instanceId = generateInstanceId(),
            startTime = startTime,
            type = type,
            configSnapshot = configSnapshot,
            customName = null,
            isApiReported = false,
            uiaMemory = uiaMemory,
        )

        fun createForAppStart(
            startTime: Long,
            configSnapshot: UserActionConfigSnapshot,
            appStartType: String? = null,
        ): ActiveUserAction = ActiveUserAction(
            instanceId = generateInstanceId(),
            startTime = startTime,
            type = Type.APP_START,
            configSnapshot = configSnapshot,
            customName = null,
            isApiReported = false,
        ).also {
            // Set after construction because these setters are private. The action then counts as
            // having events in progress until completeAppStart is called.
            it.appStartInProgress = true
            it.appStartType = appStartType
        }

        /**
         * Random hex string of INSTANCE_ID_LENGTH, that is eight, characters.
         */
        private fun generateInstanceId(): String = HexGenerator.generateRandomHex(INSTANCE_ID_LENGTH)
    }
}
