/*
 * Contract for a corner classifier's lifecycle (active check, cancel, destroy) and for turning a
 * bitmap into recognitions.
 */
package com.ixrerex.core.extraction.docfinder.classifier

import android.graphics.Bitmap

internal interface CornerDetectionClassifierInterface {

    fun isActive(): Boolean

    fun destroy()

    fun recognizeImage(bitmap: Bitmap): List<Classifier.Recognition>

    fun cancel()
}
