/*
 * Turns the flash on or off, each reported as a Completable.
 */
package eu.wellevex.sdklite.video.domain

import io.reactivex.Completable

internal interface IFlash {

    fun on(): Completable

    fun off(): Completable
}
