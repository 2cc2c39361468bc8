/*
 * Camera data source that creates a DaClient2 when enabled, streams NV21 frames to it, and keeps
 * only camera_liveness_status responses by saving copies. daClient is guarded by clientLock across
 * setup, start, stop and frame sending. Setup runs asynchronously on the main scope, so until it
 * finishes every client call is skipped.
 */
package com.ixrerex.liveness

import android.content.Context
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.camera.CameraDataSettingsModel
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.scope.ScopeProviderInterface
import ixrerex.liveness.DaClientEvents
import kotlinx.coroutines.launch

class StandaloneCameraData : CameraData(), DaClient2.EventHandler {
	override val timestamp: Long
		get() = System.currentTimeMillis()

	override fun init(context: Context, cameraDataSettingsModel: CameraDataSettingsModel, scopeProvider: ScopeProviderInterface) {
		super.init(context, cameraDataSettingsModel, scopeProvider)

		if (cameraDataSettingsModel.enabled && Environment.loadDaClientLib(context)) {
			scopeProvider.mainScope.launch {
				synchronized(clientLock) {
					DaClient2(context).also {
						it.setEventHandler(this@StandaloneCameraData)
						it.setup(cameraDataSettingsModel.clientKey, cameraDataSettingsModel.serverUrl, cameraDataSettingsModel.clientToken, cameraDataSettingsModel.userAgent)
						daClient = it
					}
				}
			}
		}
	}

	override fun destroy() {
		// Clears the field before closing so that later sendFrame or start calls see null. The old
		// client is closed afterwards on the background scope.
		val daClientToClose = daClient
		daClient = null

		synchronized(clientLock) {
			scopeProvider?.backgroundScope?.launch {
				daClientToClose?.close()
			}
		}

		super.destroy()
	}

	override fun onResponse(eventView: DaClient2.EventView) {
		when(eventView.name) {
			"camera_liveness_status" -> saveEvent(eventView.copy())
		}
	}

	override fun onEventForForwarding(nativeEventPtr: Long) {
		//no forwarding needed
	}

	override fun start() {
		synchronized(clientLock) {
			daClient?.also {
				it.start()
				// start_session is sent only after the client itself has been started.
				DaClientEvents.sendEvent(it, "start_session", timestamp = timestamp)
			}

			super.start()
		}
	}

	override fun stop() {
		super.stop()

		synchronized(clientLock) {
			daClient?.stop()
		}
	}

	override fun sendFrame(frame: Frame) {
		synchronized(clientLock) {
			daClient?.sendFrameNV21(
				timestamp,
				frame.byteArray,
				frame.metadata.size.width,
				frame.metadata.size.height,
				frame.metadata.rotation
			)
		}
	}
}
