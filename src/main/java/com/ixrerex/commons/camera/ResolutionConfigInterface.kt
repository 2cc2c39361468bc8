/*
 * Contract exposing the resolution filters for the capture and preview streams.
 */
package com.ixrerex.commons.camera

interface ResolutionConfigInterface {
    val captureFilter: ResolutionFilterInterface
    val previewFilter: ResolutionFilterInterface
}
