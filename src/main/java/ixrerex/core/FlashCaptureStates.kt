package ixrerex.core

import com.ixrerex.core.processor.ProcessorState

/** The flash capture waits for the frame colour to change after the torch was switched. */
data object ColorSpikeState : ProcessorState

/** The flash capture waits for the exposure to settle after the colour changed. */
data object LuxStabilizationState : ProcessorState
