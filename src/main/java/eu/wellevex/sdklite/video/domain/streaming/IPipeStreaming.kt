/*
 * Sends one StreamPackage and reports completion or failure through the returned Completable.
 */
package eu.wellevex.sdklite.video.domain.streaming

import eu.wellevex.sdklite.video.domain.model.StreamPackage

import io.reactivex.Completable

interface IPipeStreaming {

    fun send(streamPackage: StreamPackage): Completable
}
