/*
 * Pairs a scan result with the classifier it belongs to.
 */
package com.ixrerex.core.processor

import com.ixrerex.core.data.scan.ScanResult
import com.ixrerex.core.model.StaticModel

data class ProcessorData<out T : ScanResult<*>>(val classifier: String, val data: T): StaticModel
