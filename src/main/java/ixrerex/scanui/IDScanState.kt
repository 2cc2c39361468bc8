package ixrerex.scanui

import android.os.Bundle
import com.ixrerex.sdk.data.IxrerexTiltState
import ixrerex.scanui.CardOverlayState
import ixrerex.scanui.CapturedScanState
import ixrerex.scanui.CenteredState
import ixrerex.scanui.TiltScanState
import ixrerex.scanui.getValue

internal class IDScanState {

    companion object {
        /**
         * Returns the [ScanState] derived from the saved instance state recorded in the provided
         * [Bundle].
         *
         * @param savedInstanceState - a Bundle containing scan state information
         * @return the ScanState or null if no scan state is in the bundle
         */
        fun restore(savedInstanceState: Bundle?): ScanState? {
            // States known to the base class are handled there first. This branch only covers the
            // names that belong to ID scanning.
            ScanState.restore(savedInstanceState)?.let {
                // Restored by the base class, nothing more to do.
                return it
            }

            val name = savedInstanceState?.getString(ScanState.STATE_KEY)

            return when (name) {
                ScanState.CENTERED_NAME -> {
                    CenteredState
                }

                ScanState.CARD_OVERLAY_NAME -> {
                    CardOverlayState
                }

                ScanState.CAPTURED_SCAN_NAME -> {
                    CapturedScanState
                }

                ScanState.TILT_SCAN_NAME -> {
                    // A tilt state is rebuilt only when its IxrerexTiltState value can be read back.
                    // If it is missing, restore returns null.
                    savedInstanceState?.getValue("scanStateTilt", IxrerexTiltState::class.java)?.let {
                        TiltScanState(it)
                    }
                }

                else -> null
            }
        }
    }
}
