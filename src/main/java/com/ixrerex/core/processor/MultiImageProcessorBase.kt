/*
 * Base for processors that step through several configured images, tracking the current one by
 * index. moveToNextImage clears per-image timing before advancing, and reset returns to the first
 * image.
 */
package com.ixrerex.core.processor

abstract class MultiImageProcessorBase<C : MultiImageProcessorConfig<T>, T : ProcessorImage>(
    config: C
) : AbstractImageProcessor<C>(config), MultiImageProcessorInterface {

    private val imageList: List<T> = config.images
    private var currentIndex: Int = 0

    val currentImage: T
        get() = if (currentIndex < images.size) images[currentIndex] else images.last()

    override val image: T
        get() = currentImage

    override val images: List<T>
        get() = imageList

    val nextImage: T?
        get() = if (currentIndex + 1 < images.size) images[currentIndex + 1] else null

    val nextImages: List<T>
        get() = images.drop(currentIndex)

    fun moveToNextImage() {
        resetStart()
        resetHoldStillTimestamp()
        resetCoolDownTimestamp()
        currentIndex++
        imageStarted = true
    }

    override fun reset() {
        super.reset()
        currentIndex = 0
    }
}
