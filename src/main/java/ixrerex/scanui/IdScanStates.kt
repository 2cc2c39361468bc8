/*
 * Each state extends ScanState. Its toBundle first takes the parent's bundle, then puts its own
 * name under STATE_KEY and its fields as Serializable values, so the parent's entries always come
 * first and the keys used here must match the ones restore reads.
 */
package ixrerex.scanui

import android.os.Bundle
import com.ixrerex.sdk.data.IxrerexTiltState
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanMode

/*
 * The scan states ScanState.restore and IDScanState.restore bring back; each saves itself under the
 * name and keys they read.
 */

internal data object ProcessingScanState : ScanState() {
    /**
     * With no fields, the bundle holds only the parent's entries and the PROCESSING_NAME tag, and
     * the data object keeps a single instance.
     */
    override fun toBundle(): Bundle = super.toBundle().apply { putString(STATE_KEY, PROCESSING_NAME) }
}

internal data class CredentialPartScanState(val credentialPart: IxrerexCredentialPart) : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply {
        putString(STATE_KEY, CREDENTIAL_PART_NAME)
        // The credential part is stored as a Serializable under "scanStateCredentialPart", the
        // same key that DocFinderScanState uses.
        putSerializable("scanStateCredentialPart", credentialPart)
    }
}

internal data class DocFinderScanState(
    val credentialPart: IxrerexCredentialPart,
    val scanMode: IxrerexScanMode
) : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply {
        putString(STATE_KEY, DOC_FINDER_NAME)
        putSerializable("scanStateCredentialPart", credentialPart)
        // The scan mode adds a second key, so this state stores two Serializable values besides
        // its name.
        putSerializable("scanStateScanMode", scanMode)
    }
}

internal data object CenteredState : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply { putString(STATE_KEY, CENTERED_NAME) }
}

internal data object CardOverlayState : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply { putString(STATE_KEY, CARD_OVERLAY_NAME) }
}

internal data object CapturedScanState : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply { putString(STATE_KEY, CAPTURED_SCAN_NAME) }
}

internal data class TiltScanState(val tiltState: IxrerexTiltState) : ScanState() {
    override fun toBundle(): Bundle = super.toBundle().apply {
        putString(STATE_KEY, TILT_SCAN_NAME)
        // Stores the tilt state as a Serializable under "scanStateTilt", beside the name.
        putSerializable("scanStateTilt", tiltState)
    }
}
