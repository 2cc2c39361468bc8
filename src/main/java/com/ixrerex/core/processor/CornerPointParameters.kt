/*
 * Processor parameters holding the corner points that CornerPointImageProcessorInterface reads.
 */
package com.ixrerex.core.processor

import com.ixrerex.core.data.document.CornerPoints

data class CornerPointParameters(
    val corners: CornerPoints
) : ProcessorParameterInterface
