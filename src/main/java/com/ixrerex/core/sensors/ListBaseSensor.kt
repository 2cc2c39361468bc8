/*
 * Buffers throttled three-value readings in memory and turns them into per-axis lists on demand.
 * handleSensorEvent keeps an event only when enough time has passed since the last kept one,
 * storing that gap with the raw values. result rounds each value through the subclass and hands
 * the four lists to createDataMap. Sampling, reading and resetting all share this object's lock.
 */
package com.ixrerex.core.sensors

import android.content.Context
import android.hardware.SensorEvent
import android.os.SystemClock
import ixrerex.core.SensorData
import ixrerex.core.SensorDataMap
import ixrerex.core.SensorDataSource

abstract class ListBaseSensor(type: SensorType, config: SensorConfig) : BaseSensor(type, config)
{
    private val samples = ArrayList<SensorData>()
    private var lastSampleTime = 0L
    /**
     * Minimum gap in milliseconds between kept samples; the default captureDelay of 3 gives 2.7.
     */
    private val sampleIntervalThreshold = (config.captureDelay * 0.9)

    abstract fun roundDataValue(eventValue: Float): Float
    abstract fun createDataMap(
        timeDeltas: MutableList<Long>,
        sensorValues0: MutableList<Float>,
        sensorValues1: MutableList<Float>,
        sensorValues2: MutableList<Float>
    ): SensorDataMap

    @get:Synchronized
    override val result: SensorDataSource
        get()
        {
            val timeDeltas = mutableListOf<Long>()
            val sensorValues0 = mutableListOf<Float>()
            val sensorValues1 = mutableListOf<Float>()
            val sensorValues2 = mutableListOf<Float>()
            samples.forEach { data ->
                timeDeltas.add(data.timeDelta)
                sensorValues0.add(roundDataValue(data.sensorValue0))
                sensorValues1.add(roundDataValue(data.sensorValue1))
                sensorValues2.add(roundDataValue(data.sensorValue2))
            }

            return createDataMap(timeDeltas, sensorValues0, sensorValues1, sensorValues2)
        }

    @Synchronized
    override fun handleSensorEvent(event: SensorEvent?)
    {
        // With a threshold of 2.7, events arriving 1 and 2 ms after the last kept sample are
        // dropped, and one at 3 ms is stored with timeDelta 3, so each delta is relative to the
        // previous kept sample. A null event is stored as zeros.
        val sampleTime = SystemClock.elapsedRealtime()
        if (lastSampleTime == 0L) lastSampleTime = sampleTime
        val timeDelta = sampleTime - lastSampleTime
        if (timeDelta >= sampleIntervalThreshold) {
            val sensorValue0 = event?.values?.get(0) ?: 0f
            val sensorValue1 = event?.values?.get(1) ?: 0f
            val sensorValue2 = event?.values?.get(2) ?: 0f
            val data = SensorData(
                timeDelta,
                sensorValue0,
                sensorValue1,
                sensorValue2
            )
            samples.add(data)
            lastSampleTime = sampleTime
        }
    }

    @Synchronized
    override fun resetAllData()
    {
        super.resetAllData()
        samples.clear()
        lastSampleTime = SystemClock.elapsedRealtime()
    }

    override fun start(context: Context)
    {
        // Set before registering so that the first event's delta is measured from the start call.
        lastSampleTime = SystemClock.elapsedRealtime()
        super.start(context)
    }
}
