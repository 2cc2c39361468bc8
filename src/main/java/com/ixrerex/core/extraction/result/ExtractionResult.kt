/*
 * Results an extraction produces for each side of a credential. The base carries side, classifier
 * and batch. The data subclass adds the captured data and optional metadata and passes the other
 * three up. A provider builds a result from side, classifier and batch, or returns null.
 */
package com.ixrerex.core.extraction.result

import com.ixrerex.analytics.MetaInfo
import com.ixrerex.core.data.scan.DataInterface

/**
 * What an extraction delivers for one side of a credential: the classifier of the image it belongs
 * to and the batch it was taken in.
 */
open class ExtractionResult(
    val side: String,
    val classifier: String? = null,
    val batchId: String? = null
)

/**
 * An extraction result that carries data, such as the compressed frames of a flash capture.
 */
class DataExtractionResult(
    side: String,
    classifier: String?,
    batchId: String?,
    val data: DataInterface<*>,
    val metaInfo: MetaInfo? = null
) : ExtractionResult(side, classifier, batchId)

/**
 * A processor result that can turn itself into an extraction result.
 */
interface ExtractionResultProvider {
    fun getExtractionResult(side: String, classifier: String, batchId: String?): ExtractionResult?
}
