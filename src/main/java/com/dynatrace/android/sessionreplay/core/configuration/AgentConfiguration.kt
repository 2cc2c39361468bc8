/*
 * Contract for the agent's app identifier, server URL and server number.
 */
package com.dynatrace.android.sessionreplay.core.configuration

internal interface AgentConfiguration {
    val appId: String?
    val serverUrl: String?
    val serverId: Int
}
