package com.dynatrace.agent.storage.preference

/**
 * Single-method interface, so a lambda can be passed as the listener.
 */
fun interface ServerConfigurationChangeListener {

    /**
     * @param configuration The new server configuration.
     */
    fun onServerConfigurationChanged(configuration: ServerConfigurationV4)
}
