/*
 * Tracks a face scan part together with its liveness data and an optional lookup result, and
 * decides when the part counts as complete.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.scan.DataState
import com.ixrerex.core.extraction.liveness.extraction.LivenessDataModel
import com.ixrerex.sdk.enums.IxrerexCredentialPart

@PersistWith("FaceScanPartModel")
open class FaceScanPartModel(mode: ScanMode) : ScanPartModel(IxrerexCredentialPart.FACE, mode) {

    var livenessData: LivenessDataModel? = null
    var lookupResult: ReusableIdLookupResult? = null

    var shouldUseLookupResult = false

    /**
     * Resets the liveness data but keeps lookupResult and shouldUseLookupResult.
     */
    override fun clear() {
        super.clear()
        livenessData = null
    }

    /**
     * In FACE_MANUAL mode the base part must be complete and the liveness data must be UPLOADED or
     * SKIPPED, so null liveness data fails the check.
     */
    val uploadAndUsabilityComplete: Boolean
        get() = when (mode) {
            ScanMode.FACE_MANUAL -> super.isComplete() && (
                livenessData?.state == DataState.UPLOADED || livenessData?.state == DataState.SKIPPED
            )
            else -> super.isComplete()
        }

    /**
     * A lookup result is required only when shouldUseLookupResult is true.
     */
    override fun isComplete() =
        uploadAndUsabilityComplete && (shouldUseLookupResult.not() || lookupResult != null)
}
