/*
 * Keeps one snapshot of agent configuration and pushes it, as a map keyed by ConfigChange ids, to
 * a capped set of subscribers. Callers change settings by passing a ConfigurationTransform to
 * notify, which edits a Builder seeded from the last snapshot; only a result that differs from
 * that snapshot replaces it and is sent to every subscriber. A new subscriber is sent the current
 * snapshot as soon as it registers. Every read or write of the subscriber set and the snapshot
 * happens inside one lock, so register, unregister, notify and getConfigChanges never interleave.
 */
package com.dynatrace.android.agent.conf

import com.dynatrace.android.agent.util.Utility

/**
 * Publishes configuration information to other components inside the Agent.
 */
class ConfigurationPublisher @JvmOverloads constructor(
    private val maxSubscribers: Int = 10,
    private val subscribers: MutableSet<ConfigurationSubscriber> = mutableSetOf()
) {

    /**
     * Guards both subscribers and lastSentUpdate; subscriber callbacks and transforms run while it
     * is held.
     */
    private val lock = Any()

    /**
     * Starts from the Builder defaults, so a subscriber registered before any notify receives
     * those, e.g. agent_status true and data_collection_level 0.
     */
    private var lastSentUpdate: ConfigurationUpdate = ConfigurationUpdate.Builder().build()

    /**
     * Each id becomes a key in the maps produced by toMap, so ids must stay unique: mapOf keeps
     * only the last value for a repeated key.
     */
    enum class ConfigChange(val id: String) {
        IS_3RDGEN_ENABLED("3rd_gen_enabled"),
        TRACESTATE_KEY_PREFIX("tracestate_key_prefix"),
        INSTANCE_ID("instance_id"),
        SESSION_ID("session_id"),
        APPLICATION_ID("application_id"),
        DATA_COLLECTION_LEVEL("data_collection_level"),
        CRASH_REPORTING("crash_reporting"),
        TRAFFIC_CONTROL("traffic_control"),
        AGENT_STATUS("agent_status"),
        TRACE_CONTEXT_ENABLED("trace_context_enabled"),
        SESSION_REPLAY_ENABLED("session_replay_enabled"),
        SESSION_REPLAY_CAPTURE_MODE("session_replay_capture_mode"),
        REPLAY_METRICS_ENABLED("replay_metrics_enabled"),
        RUM_3G_IDS_ENABLED("3rd_gen_ids_enabled"),
        RUM_3G_USER_ID("user_id"),
        RUM_3G_SESSION_ID("user_session_id"),
        RUM_3G_SESSION_SEQUENCE("sequence_number"),
    }

    /**
     * The data-class equality over all seventeen fields is what notify uses to decide whether
     * anything changed.
     */
    data class ConfigurationUpdate(
        @get:JvmName("get3rdGenEnabled")
        val is3rdGenEnabled: Boolean,
        val tracestateKeyPrefix: String,
        val instanceId: String,
        val sessionId: String,
        val applicationId: String,
        val dataCollectionLevel: Int,
        val crashReporting: Boolean,
        val trafficControl: Boolean,
        val agentStatus: Boolean,
        val traceContextEnabled: Boolean,
        val sessionReplayEnabled: Boolean,
        val sessionReplayCaptureMode: String,
        val replayMetricsEnabled: Boolean,
        val rum3gIDsEnabled: Boolean,
        val rum3gUserId: String,
        val rum3gSessionId: String,
        val rum3gSessionSequence: String
    ) {
        /**
         * These defaults define the initial snapshot. toBuilder and build pass values by position,
         * so this parameter order must match the ConfigurationUpdate constructor order.
         */
        class Builder @JvmOverloads constructor(
            private var is3rdGenEnabled: Boolean = false,
            private var tracestateKeyPrefix: String = "",
            private var instanceId: String = "",
            private var sessionId: String = "",
            private var applicationId: String = "",
            private var dataCollectionLevel: Int = 0,
            private var crashReporting: Boolean = false,
            private var trafficControl: Boolean = false,
            private var agentStatus: Boolean = true,
            private var traceContextEnabled: Boolean = true,
            private var sessionReplayEnabled: Boolean = false,
            private var sessionReplayCaptureMode: String = "",
            private var replayMetricsEnabled: Boolean = true,
            private var rum3gIDsEnabled: Boolean = false,
            private var rum3gUserId: String = "",
            private var rum3gSessionId: String = "",
            private var rum3gSessionSequence: String = "",
        ) {
            /**
             * Every setter returns the same Builder through apply, so calls can be chained.
             */
            fun set3rdGenEnabled(value: Boolean): Builder = apply { is3rdGenEnabled = value }
            fun setTracestateKeyPrefix(value: String) = apply { tracestateKeyPrefix = value }
            fun setInstanceId(value: String) = apply { instanceId = value }
            fun setSessionId(value: String) = apply { sessionId = value }
            fun setApplicationId(value: String) = apply { applicationId = value }
            fun setDataCollectionLevel(value: Int) = apply { dataCollectionLevel = value }
            fun setCrashReporting(value: Boolean) = apply { crashReporting = value }
            fun setTrafficControl(value: Boolean) = apply { trafficControl = value }
            fun setAgentStatus(value: Boolean) = apply { agentStatus = value }
            fun setTraceContextEnabled(value: Boolean) = apply { traceContextEnabled = value }
            fun setSessionReplayEnabled(value: Boolean) = apply { sessionReplayEnabled = value }
            fun setSessionReplayCaptureMode(value: String) = apply { sessionReplayCaptureMode = value }
            fun setReplayMetricsEnabled(value: Boolean) = apply { replayMetricsEnabled = value }
            fun setRum3gIDsEnabled(value: Boolean) = apply { rum3gIDsEnabled = value }
            fun setRum3gUserId(value: String) = apply { rum3gUserId = value }
            fun setRum3gSessionId(value: String) = apply { rum3gSessionId = value }
            fun setRum3gSessionSequence(value: String) = apply { rum3gSessionSequence = value }

            /**
             * Arguments are positional; swapping two fields of the same type, such as two Strings,
             * would compile but mislabel the values.
             */
            fun build(): ConfigurationUpdate {
                return ConfigurationUpdate(
                    is3rdGenEnabled,
                    tracestateKeyPrefix,
                    instanceId,
                    sessionId,
                    applicationId,
                    dataCollectionLevel,
                    crashReporting,
                    trafficControl,
                    agentStatus,
                    traceContextEnabled,
                    sessionReplayEnabled,
                    sessionReplayCaptureMode,
                    replayMetricsEnabled,
                    rum3gIDsEnabled,
                    rum3gUserId,
                    rum3gSessionId,
                    rum3gSessionSequence
                )
            }
        }

        /**
         * A new map is built on every call. Values keep their types (Int for the data collection
         * level, Boolean or String for the rest), so subscribers must cast by key.
         */
        fun toMap(): Map<String, Any> {
            return mapOf(
                ConfigChange.IS_3RDGEN_ENABLED.id to is3rdGenEnabled,
                ConfigChange.TRACESTATE_KEY_PREFIX.id to tracestateKeyPrefix,
                ConfigChange.INSTANCE_ID.id to instanceId,
                ConfigChange.SESSION_ID.id to sessionId,
                ConfigChange.APPLICATION_ID.id to applicationId,
                ConfigChange.DATA_COLLECTION_LEVEL.id to dataCollectionLevel,
                ConfigChange.CRASH_REPORTING.id to crashReporting,
                ConfigChange.TRAFFIC_CONTROL.id to trafficControl,
                ConfigChange.AGENT_STATUS.id to agentStatus,
                ConfigChange.TRACE_CONTEXT_ENABLED.id to traceContextEnabled,
                ConfigChange.SESSION_REPLAY_ENABLED.id to sessionReplayEnabled,
                ConfigChange.SESSION_REPLAY_CAPTURE_MODE.id to sessionReplayCaptureMode,
                ConfigChange.REPLAY_METRICS_ENABLED.id to replayMetricsEnabled,
                ConfigChange.RUM_3G_IDS_ENABLED.id to rum3gIDsEnabled,
                ConfigChange.RUM_3G_USER_ID.id to rum3gUserId,
                ConfigChange.RUM_3G_SESSION_ID.id to rum3gSessionId,
                ConfigChange.RUM_3G_SESSION_SEQUENCE.id to rum3gSessionSequence
            )
        }

        /**
         * Copies every field, so a transform only has to set what it changes; untouched fields
         * keep their last published values.
         */
        fun toBuilder() = Builder(
            is3rdGenEnabled,
            tracestateKeyPrefix,
            instanceId,
            sessionId,
            applicationId,
            dataCollectionLevel,
            crashReporting,
            trafficControl,
            agentStatus,
            traceContextEnabled,
            sessionReplayEnabled,
            sessionReplayCaptureMode,
            replayMetricsEnabled,
            rum3gIDsEnabled,
            rum3gUserId,
            rum3gSessionId,
            rum3gSessionSequence
        )
    }

    /**
     * Receives a Builder seeded from the current snapshot and returns the Builder that notify then
     * builds.
     */
    interface ConfigurationTransform {
        fun transform(update: ConfigurationUpdate.Builder): ConfigurationUpdate.Builder
    }

    fun register(subscriber: ConfigurationSubscriber) {
        synchronized(lock) {
            // The cap is checked before the set add. If a subscriber that is already a member
            // registers again below the cap, the size is unchanged but it is sent the snapshot
            // again. At the cap, the subscriber is dropped even if it is already a member.
            if (subscribers.size < maxSubscribers) {
                subscribers.add(subscriber)
                // Send latest configuration to the subscriber.
                subscriber.notify(lastSentUpdate.toMap())
            } else {
                // The caller gets no exception or return value; the only trace of the rejection is
                // this log line.
                Utility.devLog(
                    "dtxStartStop",
                    "There are already $maxSubscribers subscribers registered," + "cannot add another one: Dropping this subscriber."
                )
            }
        }
    }

    fun unregister(subscriber: ConfigurationSubscriber) {
        synchronized(lock) {
            // Removing a subscriber that was never registered is a no-op.
            subscribers.remove(subscriber)
        }
    }

    fun notify(configurationTransform: ConfigurationTransform) {
        synchronized(lock) {
            // The transform runs under the lock. A transform or subscriber that blocks on another
            // thread waiting for this publisher would stall every other caller.
            val update = configurationTransform.transform(lastSentUpdate.toBuilder()).build()
            // only notify if update is different
            if (update != lastSentUpdate) {
                // The snapshot is replaced before the callbacks run, so a subscriber that reads
                // getConfigChanges on the same thread already sees the new values.
                lastSentUpdate = update
                // One map instance is built and handed to all subscribers.
                val updatedConfigurationMap = update.toMap()
                subscribers.forEach { it.notify(updatedConfigurationMap) }
            }
        }
    }

    fun getConfigChanges(): Map<String, Any> {
        synchronized(lock) {
            // Reading under the lock means callers never see a snapshot in the middle of being
            // swapped by notify.
            return lastSentUpdate.toMap()
        }
    }
}
