/*
 * Hands out serialization and beacon-building use cases that share one ConfigurationController.
 * Every property is a getter, so each read builds new objects, including fresh serializers for
 * serializeEventUseCase; nothing is cached. The beacon builders receive the same controller cast
 * to TenantConfiguration and/or AppConfiguration. The controller must implement those interfaces
 * for the casts to succeed.
 */
package com.dynatrace.android.sessionreplay.core.injection

import com.dynatrace.android.sessionreplay.core.configuration.AppConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildDataBeaconsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildImageBeaconsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildReasonBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildSelfMonitoringBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.BaseEventSerializer
import com.dynatrace.android.sessionreplay.core.usecases.serialization.RichEventSerializer
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeDeviceInfoUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeLogUseCase

class SerializationUseCaseFactory(
    private val configurationController:ConfigurationController,
) {
    /**
     * Each read builds a new SerializeEventUseCase with a new base serializer and a new rich
     * serializer from the private getters below.
     */
    val serializeEventUseCase: SerializeEventUseCase
        get() = SerializeEventUseCase(baseEventSerializer, richEventSerializer)

    val serializeLogUseCase: SerializeLogUseCase
        get() = SerializeLogUseCase()

    val serializeDeviceInfoUseCase: SerializeDeviceInfoUseCase
        get() = SerializeDeviceInfoUseCase()

    private val baseEventSerializer: BaseEventSerializer
        get() = BaseEventSerializer()

    private val richEventSerializer: RichEventSerializer
        get() = RichEventSerializer()

    /**
     * The same controller instance is passed twice, once for each interface view.
     */
    val buildDataBeaconsUseCase: BuildDataBeaconsUseCase
        get() = BuildDataBeaconsUseCase(configurationController as TenantConfiguration, configurationController as AppConfiguration)

    val buildImageBeaconsUseCase: BuildImageBeaconsUseCase
        get() = BuildImageBeaconsUseCase(configurationController as TenantConfiguration, configurationController as AppConfiguration)

    val buildSelfMonitoringBeaconUseCase: BuildSelfMonitoringBeaconUseCase
        get() = BuildSelfMonitoringBeaconUseCase(configurationController as TenantConfiguration, configurationController as AppConfiguration)

    /**
     * The reason beacon needs only the app-level view of the controller.
     */
    val buildReasonBeaconUseCase: BuildReasonBeaconUseCase
        get() = BuildReasonBeaconUseCase(configurationController as AppConfiguration)
}
