/*
 * Sends each StreamPackage as a binary STOMP SEND frame with the body produced by the injected
 * mapper. The frame carries the fixed content-type and destination headers, a running index and
 * the lastStream flag.
 */
package eu.wellevex.sdklite.video.simulatemodules.streaming

import android.util.Log

import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming
import eu.wellevex.stomp.StompClient
import eu.wellevex.stomp.dto.StompHeader
import eu.wellevex.stomp.dto.StompMessage

import io.reactivex.Completable

/**
 * {@inheritDoc}
 */
class PipeStreamingImp constructor(private val stompClient: StompClient,
                                   private val headerContentType: StompHeader,
                                   private val headerDestination: StompHeader,
                                   private val streamPackageMapper: Mapper<StreamPackage, ByteArray>,
                                   private val debugLog: Boolean) : IPipeStreaming {

    private val tag: String = javaClass.simpleName

    /**
     * Post-incremented on each send, so the first frame carries index -1, the second 0, and so on.
     */
    private var index: Int = -1

    /**
     * {@inheritDoc}
     */
    @Synchronized override fun send(streamPackage: StreamPackage): Completable {
        return stompClient.sendBinary(StompMessage("SEND",
                listOf(headerContentType, headerDestination, StompHeader("index", "${index++}"),
                    StompHeader("lastStream", "${streamPackage.lastStream}")),
                streamPackageMapper.map(streamPackage)))
            .doOnComplete { if (debugLog) { Log.d(tag, "$index -> $streamPackage") } }
    }

}
