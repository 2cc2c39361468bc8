/*
 * Requests scan frames at a given width, Fase and quality, optionally limited to an Area.
 * getScanFrame yields one String as a Single. getScanFrameWithBarcodes instead emits ReaderResult
 * values over an Observable and also takes the barcode features to look for, an interval and a
 * number of attempts.
 */
package eu.wellevex.sdklite.video.domain.frame

import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.Fase

import io.reactivex.Observable
import io.reactivex.Single

interface IScanFrameRequestManager {

    fun getScanFrame(width: Int, fase: Fase, quality: Int, area: Area?): Single<String>

    /**
     * Each ReaderResult carries attemptsToDecoder, so every emission can report its attempt count.
     */
    fun getScanFrameWithBarcodes(
        width: Int,
        fase: Fase,
        quality: Int,
        features: Map<BarcodeType, Area?>,
        interval: Long,
        attempts: Int,
        area: Area?
    ): Observable<ReaderResult>
}
