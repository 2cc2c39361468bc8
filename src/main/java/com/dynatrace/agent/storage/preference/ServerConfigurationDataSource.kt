package com.dynatrace.agent.storage.preference

interface ServerConfigurationDataSource {

    /**
     * Replaces the stored configuration with the given one.
     */
    suspend fun setServerConfiguration(configurationV4: ServerConfigurationV4)

    suspend fun resetServerConfiguration()

    /**
     * Returns the server configuration.
     *
     * @return server configuration v4.
     */
    fun getServerConfiguration(): ServerConfigurationV4

    /**
     * The listener receives each new configuration.
     */
    fun addConfigurationChangeListener(listener: ServerConfigurationChangeListener)

    /**
     * Preloads the server configuration.
     */
    suspend fun preloadServerConfiguration()
}
