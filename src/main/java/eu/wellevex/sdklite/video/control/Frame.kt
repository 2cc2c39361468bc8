package eu.wellevex.sdklite.video.control

import eu.wellevex.sdklite.video.contract.control.FrameType

/**
 * One encoded video frame waiting in the streaming queue; the consumer may retag its type.
 */
class Frame(
    val index: Int,
    val data: ByteArray,
    val width: Int,
    val height: Int,
    var frameType: FrameType
)
