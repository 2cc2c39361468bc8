/*
 * Runs one liveness session and relays its progress to a callback. start() clears any earlier
 * session, stores the callback and config, resets the overlay and launches an init job on the main
 * scope. startProcessing then starts the sensors, loads the native library, and creates and starts
 * the DA client and the LivenessUX runner, each wired to its own event handler. The DA client, the
 * session and the state are guarded by separate lock objects. Every update passes through
 * dispatchUpdate, which times how long each guidance state lasted before forwarding the update to
 * the callback.
 */
package ixrerex.liveness

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.liveness.extraction.LivenessUpdateState
import com.ixrerex.core.models.TimeModel
import com.ixrerex.core.scope.ScopeProviderInterface
import com.ixrerex.core.sensors.SensorConfig
import com.ixrerex.core.sensors.SensorProxy
import com.ixrerex.core.sensors.SensorType
import com.ixrerex.core.sensors.sensorFactory
import com.ixrerex.liveness.DaClient2
import com.ixrerex.liveness.LivenessUX
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

class LivenessProcessor(val scopeProvider: ScopeProviderInterface) : LivenessUX.RunHandler {

    /**
     * This is set by startSensors and stopped by release.
     */
    var sensorProxy: SensorProxy? = null
    var processorConfig: LivenessProcessorConfig? = null
    /**
     * dispatchUpdate calls this callback, so any update sent before start assigns it would throw.
     * isActive checks whether it is initialized.
     */
    lateinit var processorCallback: LivenessProcessorCallback
    /**
     * buildStateUpdate reads this under stateLock.
     */
    var state = Distance.INITIAL
    val stateLock = Any()

    //DA Client handling
    var daClient: DaClient2? = null
    val daClientLock = Any()
    /**
     * One handler instance is attached to every DA client this processor creates.
     */
    val daEventHandler = DaEventHandler(DaEventSink(this), DaFailureSink(this))

    //Liveness Session handling
    var session: LivenessRunner? = null
    val sessionLock = Any()
    /**
     * This handler is attached to each LivenessUX created in startProcessing.
     */
    val uxEventHandler = DaClientEventHandler(EventForwarder(this), UxEventHandler(this))

    //Timing related
    val stateTracker = ExtractionStateTimer()
    /**
     * This map is cleared together with the state tracker on release.
     */
    val stateDurations = ConcurrentHashMap<String, Long>()

    /**
     * The processor counts as active only when the callback is set, a config is stored, an open DA
     * client exists and the session's UX is not closed. Each check is made under its own lock.
     */
    fun isActive(): Boolean = ::processorCallback.isInitialized && processorConfig != null &&
            synchronized(daClientLock) { daClient != null && !daClient!!.isClosed } &&
            synchronized(sessionLock) {
                session != null && !session!!.livenessUx.isClosed
            }

    /**
     * Teardown order is sensors, session, DA client, then config and timing data. start calls this
     * first, so a second start replaces everything from the first.
     */
    fun release() {
        sensorProxy?.stop()
        closeSession()
        closeDaClient()
        processorConfig = null
        stateTracker.reset()
        stateDurations.clear()
    }

    /**
     * The client is stopped, its handler detached and the client closed under daClientLock. The
     * field is then nulled, so isActive and sensor forwarding see no client.
     */
    fun closeDaClient() {
        synchronized(daClientLock) {
            daClient.let {
                it?.stop()
                it?.setEventHandler(null)
                it?.close()
            }
            daClient = null
        }
    }

    /**
     * The UX event handler is detached before the runner is closed. Nulling the field makes
     * isActive report false.
     */
    fun closeSession() {
        synchronized(sessionLock) {
            session.let {
                it?.livenessUx?.setEventHandler(null)
                it?.close()
            }
            session = null
        }
    }

    /**
     * On error, the error handler runs on the calling thread straight away and a stop job is then
     * launched on the main scope. On success, only the finish job is launched.
     */
    override fun onFinishRun(e: Exception?) {
        Log.logThreadInfoWithMessage("onFinishRun: Exception=${e?.message}", "DefaultDaClient")
        if (e != null) {
            //with error:
            processorCallback.ErrorHandler().invoke(e)
            scopeProvider.getMainScope().launch {
                StopLivenessJob(this@LivenessProcessor)
            }
        } else {
            scopeProvider.getMainScope().launch {
                FinishLivenessJob(this@LivenessProcessor)
            }
        }
    }

    /**
     * Starting point of the Liveness process!
     *
     * @param livenessProcessorCallback: receives updates and errors
     * @param livenessProcessorConfig: object holding parameters
     */
    fun start(livenessProcessorCallback: LivenessProcessorCallback, livenessProcessorConfig: LivenessProcessorConfig) {
        //Reset previous one, create a new one
        release()

        // These assignments must come before updateOverlay, because dispatchUpdate invokes
        // processorCallback.
        processorCallback = livenessProcessorCallback
        processorConfig = livenessProcessorConfig

        Log.i("DefaultDaClient", "Starting ${LivenessExtractionClient::class.simpleName}")

        updateOverlay(Distance.INITIAL)

        // Initialization continues asynchronously on the main scope, so start returns before any
        // client or session exists.
        scopeProvider.getMainScope().launch {
            InitLivenessRetryJob(livenessProcessorCallback, this@LivenessProcessor, livenessProcessorConfig)
        }
    }

    companion object {

        //initializing DA client & liveness session (LivenessUX) classes
        fun startProcessing(
            processor: LivenessProcessor,
            initialConfig: LivenessProcessorConfig,
            livenessProcessorCallback: LivenessProcessorCallback
        ) {
            // Only a decryption failure is caught here. Any other exception from these steps
            // propagates to the caller.
            try {
                //sensors
                processor.startSensors(initialConfig.context, initialConfig.timeModel)

                //native DA client library
                Environment.loadDaClientLib(initialConfig.context, true)

                //make sure the event view companion is initialized
                DaClient2.EventView.hashCode()
                synchronized(processor.daClientLock) {
                    // The mode string depends only on the scan mode, unlike
                    // createLivenessConfigurations, which also requires a nonce for premium.
                    // create may return null, in which case no handler is set and nothing is
                    // started.
                    processor.daClient = DaClient2.create(
                        DaClient2.Config(
                            if (initialConfig.scanMode == ScanMode.IXREREX_PREMIUM) "premium" else "standard",
                            initialConfig.assets,
                            initialConfig.livenessSettings.configOverride
                        )
                    ).also { client ->
                        client?.setEventHandler(processor.daEventHandler)
                        client?.start()
                    }

                    // The attachClient update is sent while the lock is still held. It carries the
                    // client, possibly null, paired with its handler.
                    processor.dispatchUpdate(
                        ExtractionUpdateInterface.build(
                            LivenessUpdateState.attachClient,
                            processor.daClient to processor.daEventHandler
                        )
                    )
                }

                //Liveness Session handling (UX lib)
                synchronized(processor.sessionLock) {
                    // The runner is started before it is stored, so isActive stays false until the
                    // session field is set.
                    val faceTracker = LivenessUX.create(LivenessHelper.createLivenessConfigurations(initialConfig))
                    val livenessSession = LivenessRunner(faceTracker)
                    faceTracker.setEventHandler(processor.uxEventHandler)
                    livenessSession.start(processor.scopeProvider, processor)
                    processor.session = livenessSession
                }
            } catch (e: CDNModelException.DecryptionFailed) { //decryption exception thrown
                // On decryption failure, the client and session are closed and the error is
                // reported. Sensors started earlier in the try are not stopped here.
                Analytics.add(MobileEvents.misc("livenessAssetsDecryptionFailed"))
                processor.closeDaClient()
                processor.closeSession()
                livenessProcessorCallback.ErrorHandler().invoke(e)
            }
        }

        /**
         * Reads daClient without the lock. Once the client is closed and nulled, sensor events are
         * simply dropped. Events are stamped with uptime milliseconds.
         */
        private fun onSensorEvent(processor: LivenessProcessor, event: SensorEvent) {
            processor.daClient.let {
                it?.sendSensorEvent(SystemClock.uptimeMillis(), event)
            }
        }

        /**
         * Confirmation reaches the UX only when photinus phase lock is enabled. Without it, color
         * changes are never confirmed from here.
         */
        private fun confirmColorChange(processor: LivenessProcessor) {
            processor.processorConfig.let { conf ->
                if (conf?.livenessSettings != null && conf.livenessSettings.photinusPhaseLock)
                    synchronized(processor.sessionLock) {
                        processor.session?.livenessUx?.confirmColorChange()
                    }
            }
        }
    }

    /**
     * The accelerometer and gyroscope use the fastest rate only when the high-sampling-rate
     * permission is granted, and the normal rate otherwise. Light is always sampled at the normal
     * rate.
     */
    fun startSensors(context: Context, timeModel: TimeModel) {
        val hardLatency = if (ContextCompat.checkSelfPermission(
                context,
                "android.permission.HIGH_SAMPLING_RATE_SENSORS"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            SensorManager.SENSOR_DELAY_FASTEST
        } else {
            SensorManager.SENSOR_DELAY_NORMAL
        }

        val proxy = SensorProxy {
            val config = SensorConfig(timeModel, hardLatency)
            add(sensorFactory.getSensor(SensorType.LINEAR_ACCELEROMETER, config))
            add(sensorFactory.getSensor(SensorType.GYROSCOPE, config))
            add(sensorFactory.getSensor(SensorType.LIGHT, SensorConfig(timeModel, SensorManager.SENSOR_DELAY_NORMAL)))
        }
        // Only accelerometer and gyroscope events are forwarded to the DA client. The light sensor
        // is registered but has no callback here.
        proxy.setCallback(listOf(SensorType.LINEAR_ACCELEROMETER, SensorType.GYROSCOPE)) { event ->
            onSensorEvent(this, event)
        }
        proxy.start(context)
        sensorProxy = proxy
    }

    fun handleColorUpdate(colorString: String) {
        // The input is "r,g,b" with components multiplied by 255, so "1,0.5,0" gives
        // rgb(255,127,0). Fewer than three parts, or any -1 component, yields transparent. A
        // non-numeric part, or a fourth comma that merges into the third part, throws
        // NumberFormatException.
        val rgb = colorString.split(",", limit = 3).map { it.toFloat() }.toMutableList()
        val converted = when {
            rgb.size != 3 || rgb.contains(-1F) -> android.graphics.Color.TRANSPARENT
            else -> android.graphics.Color.rgb(
                (rgb[0] * 255).toInt(),
                (rgb[1] * 255).toInt(),
                (rgb[2] * 255).toInt()
            )
        }
        // The color is formatted as eight hex digits including alpha, so rgb(255,127,0) prints
        // #FFFF7F00 and transparent prints #00000000.
        val hexColor = String.format("#%08X", converted)
        Log.d("Converted color $colorString -> $hexColor")
        // When the consumer reports that the color was applied, this callback routes the
        // confirmation through confirmColorChange.
        val api = ColorAppliedCallback(converted) { confirmColorChange(this) }
        dispatchUpdate(
            ExtractionUpdateInterface.build(
                LivenessUpdateState.updateColor,
                api
            )
        )
    }

    /**
     * The state and the tracker metadata are read together under stateLock, so the shotTaken
     * update reflects a single state.
     */
    fun buildStateUpdate(): ExtractionUpdateInterface =
        synchronized(stateLock) {
            val timeStamps = stateTracker.buildMetaInfo(state)
            ExtractionUpdateInterface.build(
                ExtractionUpdateState.shotTaken,
                null,
                timeStamps
            )
        }

    fun updateOverlay(
        distance: Distance
    ) {
        // INITIAL maps to 0.7125, NEAR to 0.8 and FAR to 0.625, and the value is sent as the
        // resetOverlay payload.
        val overlay: Float? =
            when (distance) {
                Distance.INITIAL -> 570F / 800F
                Distance.NEAR -> 0.8F
                Distance.FAR -> 500F / 800F
            }
        dispatchUpdate(
            ExtractionUpdateInterface.build(
                ExtractionUpdateState.resetOverlay,
                overlay
            )
        )
    }

    //Update schemes & dispatch forward
    fun dispatchUpdate(
        eui: ExtractionUpdateInterface
    ) {
        // Only the listed guidance states affect timing, and every other update passes straight
        // through. For example, noFace at 1000 followed by centerFace at 1600 adds 600 to noFace's
        // total, and centerFace becomes current. Repeating the same state adds the elapsed time
        // and restarts its clock.
        synchronized(stateTracker) {
            eui.state.let {
                when (it) {
                    LivenessUpdateState.moveFaceIntoFrame -> "noFace"
                    LivenessUpdateState.centerFace -> "centerFace"
                    LivenessUpdateState.faceTooClose -> "faceTooClose"
                    LivenessUpdateState.moveFaceCloser -> "moveFaceCloser"
                    LivenessUpdateState.levelEyesAndDevice -> "levelEyesAndDevice"
                    LivenessUpdateState.faceTiltUp -> "tiltFaceUp"
                    LivenessUpdateState.faceTiltDown -> "tiltFaceDown"
                    LivenessUpdateState.faceTiltLeft -> "tiltFaceLeft"
                    LivenessUpdateState.faceTiltRight -> "tiltFaceRight"
                    ExtractionUpdateState.holdStill -> "holdStill"
                    else -> null
                }
            }?.run {
                val ts = System.currentTimeMillis()
                stateTracker.currentState?.let { cs ->
                    val prev = stateTracker.durations.getOrDefault(cs, 0L)
                    stateTracker.lastTimestamp?.let { lts ->
                        stateTracker.durations[cs] = prev + (ts - lts)
                    }
                }
                stateTracker.lastTimestamp = ts
                stateTracker.currentState = this
            }
        }
        // The callback is invoked outside the stateTracker lock, for every update whether or not
        // it was timed.
        processorCallback.UpdateCallback().invoke(eui)
    }
}
