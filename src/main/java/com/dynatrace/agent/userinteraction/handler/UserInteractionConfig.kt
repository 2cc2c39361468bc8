/*
 * Exposes the instrumentation flavor and whether touch capture applies to it.
 */
package com.dynatrace.agent.userinteraction.handler

import com.dynatrace.agent.common.InstrumentationFlavor

internal interface UserInteractionConfig {
    val instrumentationFlavor: InstrumentationFlavor

    fun isTouchEnabled(): Boolean
}
