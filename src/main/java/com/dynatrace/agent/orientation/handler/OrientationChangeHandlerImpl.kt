/*
 * Passes orientation changes to the metrics repository and the user interaction manager, and drops
 * any value equal to the last one seen.
 */
package com.dynatrace.agent.orientation.handler

import com.dynatrace.agent.metrics.MetricsRepository
import com.dynatrace.agent.userinteraction.OneAgentUserInteractionManager

internal class OrientationChangeHandlerImpl(
    private val metricsRepository: MetricsRepository,
    private val oneAgentUserInteractionManager: OneAgentUserInteractionManager,
) : OrientationChangeHandler {
    /**
     * Starting at -1 means the first reported orientation is passed on unless it is itself -1.
     */
    private var lastOrientation: Int = UNKNOWN_ORIENTATION

    override fun notifyChange(orientation: Int) {
        if (orientation == lastOrientation) return

        // The value is stored before either call is made.
        lastOrientation = orientation

        metricsRepository.updateOrientation(orientation)
        oneAgentUserInteractionManager.onOrientationChanged(orientation)
    }

    private companion object {
        const val UNKNOWN_ORIENTATION = -1
    }
}
