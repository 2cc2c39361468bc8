/*
 * Holds the margins and finder settings used to judge where a detected document sits in the
 * preview.
 */
package com.ixrerex.core.processor.alignment

import com.ixrerex.core.models.DocfinderSettingsModel

data class AlignmentConfig(
    val horizontalMargin: Float = 0f,
    val verticalMargin: Float = 0f,
    val docfinderSettingsModel: DocfinderSettingsModel = DocfinderSettingsModel()
)
