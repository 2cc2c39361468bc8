/*
 * Enables touch capture only for the PLAIN and JETPACK_COMPOSE flavors, and every other flavor
 * gives false. As a data class, its equality follows the flavor.
 */
package com.dynatrace.agent.userinteraction.handler

import com.dynatrace.agent.common.InstrumentationFlavor

internal data class UserInteractionConfigImpl(
    override val instrumentationFlavor: InstrumentationFlavor,
) : UserInteractionConfig {
    override fun isTouchEnabled(): Boolean =
        instrumentationFlavor == InstrumentationFlavor.PLAIN ||
            instrumentationFlavor == InstrumentationFlavor.JETPACK_COMPOSE
}
