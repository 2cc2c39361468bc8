/*
 * Streams captured audio to the server. Each chunk from the audio source is wrapped as an AUDIO
 * StreamPackage and handed to the pipe, and its byte count is emitted once the send completes.
 * Calling stop only stops the audio source.
 */
package eu.wellevex.sdklite.video.simulatemodules.streaming

import eu.wellevex.sdklite.video.domain.audio.IAudioSource
import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.StreamPackageType
import eu.wellevex.sdklite.video.domain.streaming.IAudioStreaming
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming

import io.reactivex.Observable

import java.io.IOException

/**
 * {@inheritDoc}
 */
class AudioStreamingImp constructor(private val audioSource: IAudioSource,
                                    private val pipeStreaming: IPipeStreaming) : IAudioStreaming {

    /**
     * {@inheritDoc}
     */
    @Throws(IOException::class)
    override fun start(): Observable<Int> {
        return audioSource.listen()
            // Send data to the server.
            .concatMap { data ->
                pipeStreaming.send(StreamPackage(data, StreamPackageType.AUDIO))
                    .toSingle { data.size }
                    .toObservable()
            }
    }

    /**
     * {@inheritDoc}
     */
    override fun stop() {
        audioSource.stop()
    }
}
