/*
 * Lists the states a processor can report, from metering requests and hold-still or cool-down
 * waits to taking a picture and finishing with a result.
 */
package com.ixrerex.core.processor

import com.ixrerex.commons.camera.ImageMetadata
import com.ixrerex.commons.camera.MeteringConfig
import com.ixrerex.commons.camera.Size

interface ProcessorState {
    data class RequestMetering internal constructor(val meteringConfig: MeteringConfig) :
        ProcessorState

    data object Skip : ProcessorState

    data object Ready : ProcessorState

    data object Processing : ProcessorState

    data class HoldStill internal constructor(val time: Long) : ProcessorState

    data class CoolDown internal constructor(val time: Long) : ProcessorState

    data class TakePicture internal constructor(
        val batchId: String? = null,
        val imageMetadata: ImageMetadata? = null,
        val outputSize: Size? = null,
    ) : ProcessorState

    /**
     * Unlike the other data classes here, Finished has a public constructor, so code outside this
     * module can create it.
     */
    data class Finished(
        val batchId: String? = null,
        val result: Any? = null,
    ) : ProcessorState
}
