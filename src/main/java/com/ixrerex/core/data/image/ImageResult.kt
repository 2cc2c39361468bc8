/*
 * Wraps captured image data as a scan result whose data and completion checks depend on the entry
 * selected by the active entry index and on the state.
 */
package com.ixrerex.core.data.image

import com.ixrerex.commons.camera.ImageData
import com.ixrerex.core.data.scan.DataState
import com.ixrerex.core.data.scan.ScanResult
import com.ixrerex.core.models.automation.AutomationModel
import java.io.Serializable

data class ImageResult(override val data: ImageData = ImageData()) : ScanResult<ImageData>, Serializable {

    override var automationModel: AutomationModel? = null
    override var state: DataState = DataState.TODO

    /**
     * A skipped result counts as having data; otherwise the active entry must hold data, or the
     * state must have reached SAVING.
     */
    override fun getHasData() = (state == DataState.SKIPPED) || data.entryFor(data.activeEntry).hasData || state.isAtLeast(DataState.SAVING)

    override fun isComplete() = (state == DataState.SKIPPED) || (data.entryFor(data.activeEntry).hasData && state.isAtLeast(DataState.UPLOADED))

}
