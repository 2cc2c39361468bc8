/*
 * Creates serialization use cases with no arguments and no shared state, a new instance on each
 * call. SelfMonitoringUseCaseFactory draws its event and full-session serializers from here.
 */
package com.dynatrace.android.sessionreplay.core.usecases.serialization.factories

import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeFullSessionSelfMonitoringUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeLogUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeSessionUseCase

class SerializationUseCaseFactory {

    fun serializeSessionUseCase() = SerializeSessionUseCase()
    fun serializeEventUseCase() = SerializeEventUseCase()

    fun serializeLogUseCase() = SerializeLogUseCase()

    fun serializeFullSessionSelfMonitoringUseCase() = SerializeFullSessionSelfMonitoringUseCase()
}
