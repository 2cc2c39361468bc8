/*
 * Pairs a preview filter and a capture filter, each defaulting to a DefaultResolutionFilter built
 * from the matching PreviewSizes entry; pass either one to override it.
 */
package com.ixrerex.commons.camera

import ixrerex.core.DefaultResolutionFilter
import ixrerex.core.PreviewSizes

data class ResolutionConfig(
    override val previewFilter: ResolutionFilterInterface = DefaultResolutionFilter(PreviewSizes.previewSize),
    override val captureFilter: ResolutionFilterInterface = DefaultResolutionFilter(PreviewSizes.captureSize)
) : ResolutionConfigInterface
