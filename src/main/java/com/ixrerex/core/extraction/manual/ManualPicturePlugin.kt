/*
 * Hooks manual picture capture into the plugin system: the controller's context and scope provider
 * go into a ManualPictureClient, and the overlay is a JVisionOverlay.
 */
package com.ixrerex.core.extraction.manual

import com.ixrerex.core.Controller
import com.ixrerex.core.MobileContext
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.overlay.JVisionOverlay
import com.ixrerex.core.overlay.Overlay
import com.ixrerex.core.plugins.ExtractionPlugin

/**
 * Plugin for manual picture
 */
class ManualPicturePlugin : ExtractionPlugin {

    override val version: String = "4.18.0 (1)"

    override fun getExtractionClient(controller: Controller): ExtractionClient {
        return ManualPictureClient(controller.context, controller.scopeProvider)
    }

    override fun getOverlay(mobileContext: MobileContext): Overlay {
        return JVisionOverlay(mobileContext).apply {
            // Center crop is set on the overlay inside apply, which returns that same configured
            // instance.
            useCenterCrop = true
        }
    }
}
