/*
 * Emits audio as ByteArray chunks through an Observable; listen may throw IOException, and stop is
 * declared separately.
 */
package eu.wellevex.sdklite.video.domain.audio

import io.reactivex.Observable

import java.io.IOException

interface IAudioSource {

    @Throws(IOException::class)
    fun listen(): Observable<ByteArray>

    fun stop()
}
