/*
 * Contract implemented by BaseSensor and driven by SensorProxy: start and stop control collection,
 * resetAllData begins a session, result returns the gathered data, and setEventCallback attaches a
 * per-event hook.
 */
package com.ixrerex.core.sensors

import android.content.Context
import android.hardware.SensorEvent
import com.ixrerex.core.Injected
import ixrerex.core.SensorDataSource

@Injected
interface SensorInterface
{
    val type: SensorType

    /*
     * Init timestamp handling
     */
    val initialTimestamp: Long

    /*
     * Data handling
     */
    val latestData: FloatArray
    val result: SensorDataSource
    fun resetAllData()

    /*
     * Collection control
     */
    fun start(context: Context)
    fun stop()

    /*
     * Event handling
     */
    fun setEventCallback(callback: (SensorEvent) -> Unit)
}
