/*
 * Extension helpers that fill an ImageProcessorHandlerInterface from a list of configs or from a
 * scan part model.
 */
@file:JvmName("ImageProcessorHandlerInterfaceKt")

package com.ixrerex.core.processor

import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.processor.base.BaseProcessorConfig

fun ImageProcessorHandlerInterface.initFromProcessorConfigs(processorConfigs: List<ImageProcessorConfig<*>>) {
    // Configs are registered one by one in list order.
    processorConfigs.forEach {
        initProcessorWithConfig(it)
    }
}

fun ImageProcessorHandlerInterface.initProcessorsFromScanPartModel(scanPartModel: PhysicalIdScanPartModel) {
    // reset comes first, so repeated calls do not stack processors or skipped configs left over
    // from earlier scan parts.
    reset()

    // the base processor config for the scan part is added first, before the additional processors
    initProcessorWithConfig(
        BaseProcessorConfig(
            image = ProcessorImage.BaseImage(
                classifier = scanPartModel.credentialPart.name
            )
        )
    )
    initFromProcessorConfigs(scanPartModel.processorConfigs)
}
