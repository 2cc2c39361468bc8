/*
 * Wraps one Android hardware sensor. start looks up the device's default sensor for the type and
 * registers a SensorListener built around this object, and stop unregisters it and drops the
 * references. Subclasses receive readings through handleSensorEvent, which does nothing here, so a
 * plain subclass reports only its type through result. resetAllData marks the start of a new
 * session using the configured time model.
 */
package com.ixrerex.core.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.ixrerex.commons.log.Log
import ixrerex.core.SensorDataSource
import ixrerex.core.SensorListener
import ixrerex.core.SensorTypeData

abstract class BaseSensor(override val type: SensorType, val config: SensorConfig) :
    SensorInterface
{
    // Accessors are synchronized on this instance, which is the same lock that ListBaseSensor's
    // synchronized methods use.
    override var latestData: FloatArray = config.defaultValue
        @Synchronized get
        @Synchronized set

    override var initialTimestamp = 0L

    protected var sensorManager: SensorManager? = null
    protected var sensor: Sensor? = null

    private var eventListener: SensorListener? = null

    override val result: SensorDataSource
        get() = SensorTypeData(type)

    override fun resetAllData()
    {
        initialTimestamp = config.timeModel.getCurrentTime()
        latestData = floatArrayOf(0f, 0f, 0f)
    }

    open fun handleSensorEvent(event: SensorEvent?) {}

    // Read by the sensor listener for every received event
    internal var eventCallback: ((SensorEvent) -> Unit)? = null
    override fun setEventCallback(callback: (SensorEvent) -> Unit)
    {
        eventCallback = callback
    }

    /*
     * Collection control
     */
    override fun start(context: Context)
    {
        // stop if previous sensing session was not stopped properly
        stop()

        // start sensor
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Uses the device's default sensor for the mapped Android type; if the device has none,
        // the manager is cleared and no listener is registered.
        sensor = sensorManager?.getDefaultSensor(type.androidSensorType)
        if (sensor == null)
        {
            sensorManager = null
            Log.d(TAG, "Sensor not available on this device")
        } else {
            eventListener = SensorListener(this)
            sensor?.let {
                // captureDelay is multiplied by 1000 because both the sampling period and the
                // maximum report latency are in microseconds, so the default of 3 gives 3000.
                sensorManager?.registerListener(
                    eventListener,
                    it,
                    (config.captureDelay * 1000),
                    (config.captureDelay * 1000)
                )
            }

            Log.d(TAG, "Sensor ${sensor?.name} started")
        }
    }

    override fun stop()
    {
        val name = sensor?.name
        sensorManager?.unregisterListener(eventListener)
        sensorManager = null
        eventListener = null
        sensor = null

        Log.d(TAG, "Sensor $name stopped")
    }

    companion object
    {
        private val TAG = BaseSensor::class.java.simpleName
    }
}
