package ixrerex.core

import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.sdk.enums.IxrerexCredentialPart

/**
 * Returns the proper partName for the model
 */
fun ScanPartModel.toPartName(): String {
    // NFC parts share the FACE name, and any part not listed falls back to FRONTSIDE.
    return when (credentialPart) {
        IxrerexCredentialPart.FACE -> {
            when (mode) {
                // Premium and liveness face scans both map to IXREREX_LIVENESS.
                ScanMode.IXREREX_PREMIUM,
                ScanMode.IXREREX_LIVENESS -> "IXREREX_LIVENESS"
                else -> "FACE"
            }
        }
        IxrerexCredentialPart.BACK -> "BACKSIDE"
        IxrerexCredentialPart.NFC -> "FACE"
        IxrerexCredentialPart.DOCUMENT -> "DOCUMENT"
        else -> "FRONTSIDE"
    }
}
