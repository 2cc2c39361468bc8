/*
 * Contract for sequencing image processors: configs are registered, selectNextProcessor finds a
 * runnable head, doProcess runs frames through it, and finishCurrentProcessor moves on until
 * processingDone.
 */
package com.ixrerex.core.processor

import android.graphics.Bitmap
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame

interface ImageProcessorHandlerInterface {

    val currentProcessor: ImageProcessorInterface?
    val processingDone: Boolean

    suspend fun doProcess(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface,
        handleState: suspend (state: ProcessorState, processor: ImageProcessorInterface, processingDone: Boolean) -> Unit
    )

    suspend fun finishCurrentProcessor(): Boolean

    fun initProcessorWithConfig(processorConfig: ImageProcessorConfig<*>)

    fun reset()

    fun resetCurrentProcessor()

    /**
     * Returns whether a processor remains; skipClassifier receives the classifier of each skipped
     * image.
     */
    suspend fun selectNextProcessor(
        cameraSettings: CameraSettings,
        skipClassifier: (classifier: String) -> Unit
    ): Boolean
}
