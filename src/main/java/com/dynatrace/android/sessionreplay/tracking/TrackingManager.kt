/*
 * Public entry point of the tracking layer. Its API properties start as placeholder
 * implementations and are replaced with the injected ones during `init`, which runs once per
 * process because of the `initialized` flag. Before `init`, `subscribe` and `unsubscribe` only log
 * an error.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.app.Application

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerFlavor
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver

object TrackingManager {

  @get:JvmName("getTrackingApi")
  var trackingApi: TrackingApi = UninitializedTrackingApiImpl()
    private set

  @get:JvmName("getInterceptionApi")
  var interceptionApi: InterceptionApi = UninitializedInterceptionApiImpl()
    private set

  @get:JvmName("getCrossPlatformTrackingApi")
  val crossPlatformTrackingApi: CrossPlatformTrackingApi = CrossPlatformTrackingApi

  @get:JvmName("getConfigurationApi")
  var configurationApi: ConfigurationApi = ConfigurationApi()
    private set

  /**
   * Set only at the end of `init`, after the watchers have started.
   */
  private var initialized = false

  fun init(application: Application, triggerFlavor: ReplayEventTriggerFlavor) {
    if (initialized) {
      return
    }

    // Must come before `TrackingInjection.init`, because `buildInstance` asks
    // `ReplayEventTriggerGate.isReactNative()` when deciding whether to create the React Native
    // capturer.
    ReplayEventTriggerGate.flavorProvider = { triggerFlavor }

    TrackingInjection.init(configurationApi.trackingConfiguration)
    trackingApi = TrackingInjection.get().trackingApi
    interceptionApi = TrackingInjection.get().interceptionApi
    // Watching starts only after both API properties point at the real implementations.
    TrackingInjection.get().applicationWatchers.startWatch(application)
    initialized = true
  }

  fun subscribe(observer: TrackingObserver) {
    if (!initialized) {
      DTLogger.error("TrackingManager not initialized.")
      return
    }
    TrackingInjection.setTrackingEnabled(observer)
    DTLogger.info("Tracking layer connected")
  }

  fun unsubscribe() {
    if (!initialized) {
      DTLogger.error("TrackingManager not initialized.")
      return
    }
    TrackingInjection.setTrackingDisabled()
    DTLogger.info("Tracking layer disconnected")
  }
}
