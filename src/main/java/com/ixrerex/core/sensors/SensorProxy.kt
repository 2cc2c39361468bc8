/*
 * Groups the sensors of a session behind one lock, forwards reset, start and stop to each sensor
 * in list order, and packages their results into a SensorDataResult. The constructor lambda fills
 * the list once. Event callbacks from the selected sensors all pass through the proxy's single
 * stored callback.
 */
package com.ixrerex.core.sensors

import android.content.Context
import android.hardware.SensorEvent
import com.ixrerex.sdk.credentials.IxrerexCredential
import ixrerex.core.SensorDataResult

class SensorProxy(collectSensors: (MutableList<SensorInterface>) -> Unit)
{
    private val sensors = arrayListOf<SensorInterface>().apply(collectSensors)
    private var callback: ((SensorEvent) -> Unit)? = null

    @Synchronized
    fun firstOrNull(type: SensorType): SensorInterface?
    {
        // Returns the first sensor of the given type, so any later duplicates are never reached.
        return sensors.firstOrNull { it.type == type }
    }

    @Synchronized
    fun reset()
    {
        if (sensors.isEmpty()) {
            return
        } else {
            sensors.forEach {
                it.resetAllData()
            }
        }
    }

    @Synchronized
    fun start(context: Context)
    {
        if (sensors.isEmpty()) {
            return
        } else {
            sensors.forEach {
                it.start(context)
            }
        }
    }

    @Synchronized
    fun stop()
    {
        if (sensors.isEmpty()) {
            return
        } else {
            sensors.forEach {
                it.stop()
            }
        }
    }

    @Synchronized
    fun setCallback(sensorTypes: List<SensorType>, callback: (SensorEvent) -> Unit)
    {
        if (sensors.isEmpty()) {
            return
        } else {
            // Sensors forward each event to whatever callback the proxy holds when it arrives, so
            // a later call also replaces the target for sensors wired earlier, even if their types
            // are absent from the new list.
            this.callback = callback

            sensors.forEach {
                if (sensorTypes.contains(it.type)) {
                    it.setEventCallback { sensorEvent ->
                        dispatchEvent(this, sensorEvent)
                    }
                }
            }
        }
    }

    @Synchronized
    fun collectResult(
        activeCredential: IxrerexCredential,
        sensorSamplingTime: Int
    ): SensorDataResult?
    {
        return if (sensors.isEmpty()) null else {
            // timestamp is the first sensor's initialTimestamp, which BaseSensor sets in
            // resetAllData; the data lists follow sensor order.
            SensorDataResult(
                timestamp = sensors.firstOrNull()?.initialTimestamp ?: 0L,
                credentialId = activeCredential.data.credentialId,
                sensorSampleIntervalMs = sensorSamplingTime,
                sensorDataList = sensors.map { it.result }
            )
        }
    }

    companion object
    {
        private fun dispatchEvent(sensorProxy: SensorProxy, sensorEvent: SensorEvent)
        {
            sensorProxy.callback?.invoke(sensorEvent)
        }
    }
}
