/*
 * Reports screen orientation changes as rotation interactions. The first call after construction
 * only records that an orientation was seen, so the starting orientation is not counted. Each
 * later call builds a small JSON record and tracks it. The record is logged only when the server
 * configuration enables rotation interactions and is marked suppressed otherwise.
 */
package com.dynatrace.agent.userinteraction.handler

import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import com.dynatrace.agent.userinteraction.util.UserInteractionTracker
import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

internal class RotationUserInteractionHandler(
    private val userInteractionLogger: UserInteractionLogger,
    private val userInteractionTracker: UserInteractionTracker,
    private val serverConfigurationDataSource: ServerConfigurationDataSource,
) : UserInteractionHandler {
    /**
     * Stays false until the first onOrientationChanged call, and nothing in this class sets it
     * back.
     */
    private var hasSeenFirstOrientation = false

    fun onOrientationChanged() {
        if (!hasSeenFirstOrientation) {
            hasSeenFirstOrientation = true
            return
        }

        val isRotationUIEnabled =
            serverConfigurationDataSource.getServerConfiguration().isRotationUserInteractionEnabled
        val suppressed = !isRotationUIEnabled

        if (!isRotationUIEnabled) {
            Utility.devLog(
                "dtxUserInteraction",
                "Rotation User Interaction suppressed, userInteractions config disabled for rotation",
            )
        } else {
            userInteractionLogger.logScreenRotationUserInteraction()
        }

        // Unlike the gesture and touch paths, this track overload takes no duration or start
        // timestamp. A suppressed rotation is still tracked, with only its flag set.
        userInteractionTracker.track(
            JSONObject().apply {
                put("characteristics.has_user_interaction", true)
                put("interaction.type", "rotation")
            },
            suppressed,
        )
    }
}
