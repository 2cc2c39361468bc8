/*
 * JvmName makes Java see these functions on SensorFactoryInterfaceKt. getSensorFactory asks
 * ServiceLocator for a SensorFactoryInterface and supplies createDefaultSensorFactory, which
 * builds a DefaultSensorFactory.
 */
@file:JvmName("SensorFactoryInterfaceKt")

package com.ixrerex.core.sensors

import com.ixrerex.core.ServiceLocator

internal fun getSensorFactory() = ServiceLocator.getServiceImplementation(
    SensorFactoryInterface::class.java,
    ::createDefaultSensorFactory
)

/**
 * Default implementation of the sensor factory
 */
internal fun createDefaultSensorFactory(): SensorFactoryInterface = DefaultSensorFactory()
