package ixrerex.scanui

import android.os.Bundle
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanMode
import ixrerex.scanui.CredentialPartScanState
import ixrerex.scanui.DocFinderScanState
import ixrerex.scanui.FinishState
import ixrerex.scanui.ProcessingScanState
import ixrerex.scanui.getValue

/**
 * Base class of the scan screen states. Its companion restores a state from a saved [Bundle].
 */
internal abstract class ScanState {

    open fun toBundle(): Bundle {
        val bundle = Bundle()
        // The simple class name is stored so the state type can be identified later.
        bundle.putString(STATE_KEY, javaClass.simpleName)
        return bundle
    }

    companion object {
        /**
         * This key stores the state name. The other values are stored under their own
         * "scanState..." keys.
         */
        const val STATE_KEY = "scanStateName"

        const val DOC_FINDER_NAME = "L0"
        const val PROCESSING_NAME = "K0"
        const val CREDENTIAL_PART_NAME = "H0"
        const val FINISH_NAME = "I0"
        const val CENTERED_NAME = "A"
        const val CARD_OVERLAY_NAME = "B"
        const val TILT_SCAN_NAME = "C"
        const val CAPTURED_SCAN_NAME = "z"

        /**
         * Returns the ScanState derived from the saved instance state recorded in the provided
         * [Bundle].
         *
         * @param savedInstanceState - a Bundle containing scan state information
         * @return the ScanState or null if no scan state is in the bundle
         */
        fun restore(savedInstanceState: Bundle?): ScanState? {
            val name = savedInstanceState?.getString(STATE_KEY)

            return when (name) {
                PROCESSING_NAME -> {
                    ProcessingScanState
                }

                CREDENTIAL_PART_NAME -> {
                    CredentialPartScanState(
                        credentialPart = savedInstanceState?.getValue("scanStateCredentialPart", IxrerexCredentialPart::class.java)
                            ?: IxrerexCredentialPart.FRONT
                    )
                }

                DOC_FINDER_NAME -> {
                    val credentialPart = savedInstanceState?.getValue("scanStateCredentialPart", IxrerexCredentialPart::class.java)
                    val scanMode = savedInstanceState?.getValue("scanStateScanMode", IxrerexScanMode::class.java)
                    // Both values are needed. If either one is missing, nothing is restored for
                    // this state.
                    if (credentialPart != null && scanMode != null) {
                        DocFinderScanState(
                            credentialPart = credentialPart,
                            scanMode = scanMode
                        )
                    } else {
                        null
                    }
                }

                FinishState::class.java.simpleName -> {
                    FinishState(
                        savedInstanceState?.getBoolean("scanStateShowSuccess") == true
                    )
                }

                else -> null
            }
        }
    }
}
