/*
 * A scan part's result: its data, its progress state and the nullable server decision.
 */
package com.ixrerex.core.data.scan

import com.ixrerex.core.models.automation.AutomationModel

/**
 * One result of a scan part: its data, how far it has got and the server's decision on it.
 */
interface ScanResult<T : DataInterface<*>> {
    val data: T
    var automationModel: AutomationModel?
    var state: DataState

    fun getHasData(): Boolean

    fun isComplete(): Boolean
}
