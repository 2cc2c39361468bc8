/*
 * Drives CameraData from an external DaEventHandler: the callback is wired at construction, only
 * "camera_liveness_status" events are stored, and destroy unwires it. An init call with settings
 * that are disabled destroys the object at once.
 */
package com.ixrerex.liveness

import android.content.Context
import com.ixrerex.core.camera.CameraDataSettingsModel
import com.ixrerex.core.scope.ScopeProviderInterface
import ixrerex.liveness.DaEventHandler

class DelegateCameraData(daClient: DaClient2, private val eventHandler: DaEventHandler) : CameraData() {

    init {
        this.daClient = daClient
        // Installed at construction, before init runs, so status events can be stored from the
        // start.
        eventHandler.callback = { handleEvent(it) }
    }

    private fun handleEvent(event: DaClient2.Event) {
        if (event.name == "camera_liveness_status") {
            saveEvent(event)
        }
    }

    override fun destroy() {
        // Cleared first, so no callback reaches this object after its references are dropped.
        eventHandler.callback = null
        super.destroy()
    }

    override fun init(context: Context, cameraDataSettingsModel: CameraDataSettingsModel, scopeProvider: ScopeProviderInterface) {
        super.init(context, cameraDataSettingsModel, scopeProvider)
        if (!cameraDataSettingsModel.enabled) {
            destroy()
        }
    }
}
