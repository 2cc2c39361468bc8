/*
 * Waits ten seconds, then long-presses the fragment's help button, unless the scan view step is
 * active or a bottom sheet is already showing.
 */
package ixrerex.scanui

import com.ixrerex.defaultui.view.IDScanFragment
import com.ixrerex.sdk.enums.IxrerexScanStep
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal suspend fun delayedHelpButtonCoroutine(fragment: IDScanFragment) {
    delay(10.seconds)
    if (fragment.ixrerexViewModel.scanStep.value != IxrerexScanStep.SCAN_VIEW && fragment.bottomSheet == null) {
        fragment.helpButton?.performLongClick()
    }
}
