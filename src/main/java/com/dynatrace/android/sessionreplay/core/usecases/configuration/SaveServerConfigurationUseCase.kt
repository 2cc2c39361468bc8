/*
 * Copies server-provided settings into the shared ConfigurationController and converts units on
 * the way: retention from minutes to milliseconds and the beacon size limit from kilobytes to
 * bytes. The other six values are stored exactly as received. Each call writes all eight
 * properties, replacing whatever an earlier call set.
 */
package com.dynatrace.android.sessionreplay.core.usecases.configuration

import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.utils.kilobytesToBytes
import com.dynatrace.android.sessionreplay.core.utils.minutesToMillis
import com.dynatrace.android.sessionreplay.model.asMillis

internal class SaveServerConfigurationUseCase(
    private val configurationController: ConfigurationController,
): UseCase<SaveServerConfigurationUseCase.Params, Unit> {

    override fun start(params: Params) {
        configurationController.serverId = params.serverId
        configurationController.longRetentionTime = retentionTimeToMillis(params.retentionTimeInMinutes)
        configurationController.maxBeaconSizeInBytes = params.maxBeaconSizeKb.kilobytesToBytes()
        configurationController.dataProtocolVersion = params.dataProtocolVersion
        configurationController.selfMonitoring = params.selfMonitoring
        configurationController.pixelCopyEnabled = params.pixelCopyEnabled
        configurationController.colorMaskingEnabled = params.colorMaskingEnabled
        configurationController.composeEnabled = params.composeEnabled
    }

    /**
     * A positive count goes through minutesToMillis. Zero or a negative count, for example 0 or
     * -5, means unlimited retention and maps to Long.MAX_VALUE.
     */
    private fun retentionTimeToMillis(retentionTimeInMinutes: Int) =
        (if (retentionTimeInMinutes > 0) retentionTimeInMinutes.minutesToMillis() else Long.MAX_VALUE).asMillis() // inf

    /**
     * As a data class, Params compares all eight fields for equality. selfMonitoring is an Int
     * here, not a Boolean flag.
     */
    data class Params(
        val serverId: Int,
        val retentionTimeInMinutes: Int,
        val maxBeaconSizeKb: Int,
        val dataProtocolVersion: Int,
        val selfMonitoring: Int,
        val pixelCopyEnabled: Boolean,
        val colorMaskingEnabled: Boolean,
        val composeEnabled: Boolean,
    ) : UseCase.Params()
}
