package com.ixrerex.core.processor

/**
 * Base class for [AbstractImageProcessor] handling just one [ProcessorImage].
 *
 * See also [SingleImageProcessorConfig]
 *
 * @param C Type inheriting from the [SingleImageProcessorConfig] class
 * @param T Type inheriting from the [ProcessorImage] class
 */
abstract class SingleImageProcessorBase<C: SingleImageProcessorConfig<T>, T : ProcessorImage>(config: C) :
    AbstractImageProcessor<C>(config) {

    /** The one image the processor is focusing on */
    override val image: T = config.image
}
