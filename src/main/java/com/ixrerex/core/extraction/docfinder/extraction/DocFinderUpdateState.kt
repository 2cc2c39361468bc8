/*
 * Adds two DocFinder-specific update ids, each taking the next value from the shared
 * ExtractionUpdateState counter.
 */
package com.ixrerex.core.extraction.docfinder.extraction

import com.ixrerex.core.extraction.ExtractionUpdateState

object DocFinderUpdateState : ExtractionUpdateState() {
    val validCorners = id.getAndIncrement()
    val invalidCorners = id.getAndIncrement()
}
