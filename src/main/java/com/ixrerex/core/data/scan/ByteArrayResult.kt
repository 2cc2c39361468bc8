/*
 * Scan result over byte data that gates its data and completion checks on the processing state.
 */
package com.ixrerex.core.data.scan

import com.ixrerex.core.models.automation.AutomationModel
import java.io.Serializable

data class ByteArrayResult(override val data: ByteArrayData) : ScanResult<ByteArrayData>, Serializable {

    override var automationModel: AutomationModel? = null
    override var state: DataState = DataState.TODO

    override fun getHasData() = (state == DataState.SKIPPED) || data.hasData || state.isAtLeast(DataState.SAVING)

    /**
     * Completion needs real bytes plus at least UPLOADED, unless the result was skipped, which
     * always counts as complete.
     */
    override fun isComplete() = (state == DataState.SKIPPED) || (data.hasData && state.isAtLeast(DataState.UPLOADED))

}
