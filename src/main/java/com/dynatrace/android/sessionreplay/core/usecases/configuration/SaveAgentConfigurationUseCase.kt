/*
 * Applies start-up agent settings. It switches DTLogger output on or off, then writes the app id,
 * beacon URL and cross-platform flag into the shared ConfigurationController, overwriting any
 * values that were set before.
 */
package com.dynatrace.android.sessionreplay.core.usecases.configuration

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.usecases.UseCase

internal class SaveAgentConfigurationUseCase(private val configController: ConfigurationController): UseCase<SaveAgentConfigurationUseCase.Params, Unit> {

   override fun start(params: Params) {
      DTLogger.enableLogs(params.enableLogs)
      configController.appId = params.appId
      configController.serverUrl = params.beaconUrl
      configController.crossPlatform = params.crossPlatform
   }

   data class Params(val appId: String, val beaconUrl: String, val enableLogs: Boolean, val crossPlatform: Boolean) : UseCase.Params()
}
