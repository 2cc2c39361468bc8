/*
 * Runs a queue of image processors one at a time, always working on the head of the queue.
 * initProcessorWithConfig fills the queue from the factory and keeps the configs it could not
 * serve. selectNextProcessor reports the classifiers of those configs and of each head processor
 * whose requirements fail. doProcess then feeds frames to the head and passes its state to the
 * caller's callback. finishCurrentProcessor advances the queue, and processingDone becomes true
 * once the queue is empty.
 */
package com.ixrerex.core.processor

import android.graphics.Bitmap
import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.log.Log
import com.ixrerex.core.processor.queue.ProcessorQueueInterface

class ImageProcessorHandler constructor(
    private val processors: ProcessorQueueInterface,
    private val processorFactory: ImageProcessorFactoryInterface
) : ImageProcessorHandlerInterface {

    /**
     * Holds configs for which the factory returned no processor; selectNextProcessor drains this
     * list and reports their classifiers through skipClassifier.
     */
    private val skippedConfigs = ArrayList<ImageProcessorConfig<*>>()

    /**
     * if doProcess throws an exception the next processing attempt will continue with the same
     * processor and skip processing
     */
    private var resumePending: Boolean = false

    override suspend fun doProcess(
        bitmap: Bitmap,
        cameraSettings: CameraSettings,
        extractionArea: Rect,
        metadata: Frame.Metadata,
        parameterInterface: ProcessorParameterInterface,
        handleState: suspend (state: ProcessorState, processor: ImageProcessorInterface, processingDone: Boolean) -> Unit
    ) {
        // Stays false on the resume path, so handleState can tell a freshly computed state from a
        // re-sent one.
        var processingDone = false
        val currentProcessor = processors.peekFirst()
        val state: ProcessorState? =
            if (currentProcessor != null) {
                // After handleState failed, no new frame is processed; the head's stored state is
                // delivered again with processingDone false.
                if (resumePending) {
                    resumePending = false
                    currentProcessor.getState()
                } else {
                    currentProcessor.process(
                        bitmap,
                        cameraSettings,
                        extractionArea,
                        metadata,
                        parameterInterface
                    )
                        .also {
                            Log.v(TAG, "Processing state $it")
                            processingDone = true
                        }
                }
            } else {
                null
            }
        if (state != null && currentProcessor != null) {
            try {
                handleState(state, currentProcessor, processingDone)
            } catch (e: Exception) {
                // Set before rethrowing, so the next call retries delivery for the same processor
                // instead of losing its state.
                resumePending = true
                throw e
            }
        }
    }

    override suspend fun finishCurrentProcessor(): Boolean {
        // True when advancing leaves no processor at the head.
        return processors.moveToNext() == null
    }

    override val currentProcessor: ImageProcessorInterface?
        get() = processors.peekFirst()

    override val processingDone: Boolean
        get() = processors.isEmpty()

    override fun initProcessorWithConfig(processorConfig: ImageProcessorConfig<*>) {
        processorFactory.createImageProcessor(processorConfig).takeIf { it != null }?.run {
            processors.add(this)
            Log.d(TAG, "${javaClass.simpleName} registered for processing")
        }
            ?: kotlin.run {
                // The factory returned null, so the config is kept and its classifiers can be
                // reported as skipped later.
                skippedConfigs.add(processorConfig)
                Log.d(
                    TAG,
                    "No processor found in factory for ${processorConfig.javaClass.simpleName}"
                )
            }
    }

    override fun reset() {
        processors.clear()
        skippedConfigs.clear()
    }

    override fun resetCurrentProcessor() {
        currentProcessor?.reset()
    }

    override suspend fun selectNextProcessor(
        cameraSettings: CameraSettings,
        skipClassifier: (classifier: String) -> Unit
    ): Boolean {
        skippedConfigs.forEach { skippedConfig ->
            when (skippedConfig) {
                is MultiImageProcessorConfig<*> -> skippedConfig.images.forEach {
                    skipClassifier(
                        it.classifier
                    )
                }
                is SingleImageProcessorConfig<*> -> skipClassifier(skippedConfig.image.classifier)
            }
        }
        skippedConfigs.clear()
        var processor = processors.peekFirst()
        // Heads that fail checkRequirements are passed over in order; with heads A (fails) then B
        // (passes), A's classifiers are reported and B stays at the head.
        while (processor != null && !processor.checkRequirements(cameraSettings)) {
            Log.w(
                TAG,
                "Capabilities missing for ${processor::class.simpleName}, skipping..."
            )
            when (processor) {
                is MultiImageProcessorInterface -> processor.images.forEach {
                    skipClassifier(
                        it.classifier
                    )
                }
                else -> skipClassifier(processor.image.classifier)
            }
            processor = processors.moveToNext()
        }
        // False means no remaining processor can run with these camera settings.
        return processor != null
    }

    companion object {
        private const val TAG = "ImageProcessorHandler"
    }
}
