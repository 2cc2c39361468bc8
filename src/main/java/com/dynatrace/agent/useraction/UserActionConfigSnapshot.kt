/*
 * Captures the user-action maximum duration and activity-end delay from a server configuration, so
 * later work keeps the values read at capture time.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.storage.preference.ServerConfigurationV4

/**
 * Snapshot of the UA-relevant server configuration values.
 */
internal data class UserActionConfigSnapshot(val maxDurationMs: Long, val activityEndDelayMs: Long) {

    companion object {
        /**
         * Copies both values unchanged, with no range check, so zero or negative settings pass
         * straight through.
         */
        fun from(config: ServerConfigurationV4): UserActionConfigSnapshot =
            UserActionConfigSnapshot(
                maxDurationMs = config.uaMaxDurationMs,
                activityEndDelayMs = config.uaActivityEndDelayMs,
            )
    }
}
