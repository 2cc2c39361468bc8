/*
 * Alignment verdicts as singletons. Because the interface is sealed, a when over them is
 * exhaustive, and data objects print their own name in logs.
 */
package com.ixrerex.core.processor.alignment

import com.ixrerex.core.processor.ProcessorState

/**
 * Where the document stands in the frame, as alignment judges it.
 */
sealed interface AlignmentProcessorState : ProcessorState {
    data object Valid : AlignmentProcessorState
    data object Invalid : AlignmentProcessorState
    data object CenterId : AlignmentProcessorState
    data object MoveCloser : AlignmentProcessorState
    data object TooClose : AlignmentProcessorState
    data object HoldStraight : AlignmentProcessorState
}
