/*
 * Creates the four configuration-saving use cases, each bound to the same ConfigurationController,
 * so writes through any of them reach one shared controller. Each call returns a new use case
 * instance.
 */
package com.dynatrace.android.sessionreplay.core.usecases.configuration.factories

import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveAgentConfigurationUseCase
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveServerConfigurationUseCase
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveServerIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.configuration.SaveTransmissionModeUseCase

internal class ConfigurationUseCaseFactory(private val configurationController: ConfigurationController) {
    fun saveAgentConfigurationUseCase() = SaveAgentConfigurationUseCase(configurationController)

    fun saveServerIdUseCase() = SaveServerIdUseCase(configurationController)

    fun saveServerConfigurationUseCase() = SaveServerConfigurationUseCase(configurationController)

    fun saveTransmissionModeUseCase() = SaveTransmissionModeUseCase(configurationController)
}
