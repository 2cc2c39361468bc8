/*
 * Extends the face scan part with liveness flags and mirrors the part's data state into its
 * liveness data.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.scan.DataState

@PersistWith("LivenessScanPartModel")
open class LivenessScanPartModel(mode: ScanMode, val isFallbackEnabled: Boolean) : FaceScanPartModel(mode) {

    var isLivenessEnabled = true

    override var dataState = DataState.TODO
        set(value) {
            field = value
            // Outside FACE_MANUAL the liveness data follows the part's state. In manual mode it
            // keeps its own state, which uploadAndUsabilityComplete checks.
            if (mode != ScanMode.FACE_MANUAL) {
                livenessData?.state = value
            }
        }
}
