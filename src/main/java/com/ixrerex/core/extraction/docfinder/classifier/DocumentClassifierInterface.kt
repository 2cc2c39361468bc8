/*
 * Contract for classifying a bitmap across all model heads, plus cancel and destroy.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import android.graphics.Bitmap

internal interface DocumentClassifierInterface {
    fun recognizeMultiHeadOutput(bitmap: Bitmap): DocumentClassifierResult
    fun destroy()
    fun cancel()
}
