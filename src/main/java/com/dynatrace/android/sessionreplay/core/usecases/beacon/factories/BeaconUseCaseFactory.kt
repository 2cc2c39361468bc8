/*
 * Creates beacon use cases on demand, giving the shared API service to the sending use case and
 * the tenant configuration to each building one. Every getter call returns a new instance.
 */
package com.dynatrace.android.sessionreplay.core.usecases.beacon.factories

import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.connection.DynatraceAPIService
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconFromSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconsFromByteArrayUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconsFromJSONUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.SendBeaconUseCase

internal class BeaconUseCaseFactory(
    private val apiService: DynatraceAPIService,
    private val tenantConfiguration: TenantConfiguration
) {
    /**
     * Only the send use case gets the API service; the build use cases get only the tenant
     * configuration.
     */
    fun getSendBeaconUseCase() = SendBeaconUseCase(apiService)

    fun getBuildBeaconsFromJSONUseCase() = BuildBeaconsFromJSONUseCase(tenantConfiguration)

    fun getBuildBeaconsFromByteArrayUseCase() = BuildBeaconsFromByteArrayUseCase(tenantConfiguration)

    fun getBuildBeaconFromSelfMonitoringDataUseCase() = BuildBeaconFromSelfMonitoringDataUseCase(tenantConfiguration)
}
