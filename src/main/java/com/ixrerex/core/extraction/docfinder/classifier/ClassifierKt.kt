/*
 * Declares the package-wide default model initialization timeout, 5000.
 */
package com.ixrerex.core.extraction.docfinder.classifier

internal const val DEFAULT_MODEL_INIT_TIMEOUT: Long = 5000L
