/*
 * Drives the ID and document scan screen by turning scan events from the base ScanFragment into
 * states on the ResultCallback, by default an IdScanStateHandler. Hints such as too close or hold
 * straight go through onScanState, while phase changes (captured part, tilt, finish) go through
 * transitionTo after casting the callback to ScanStateHandler, so a callback of another type
 * throws there. The current document and credential part are read from savedState on every access.
 * A help-button tooltip is started when scanning starts or analysis and loading stop, and cleared
 * when they resume or processing begins, with tooltipJob tracking the pending launch.
 */
package com.ixrerex.defaultui.view

import androidx.appcompat.widget.TooltipCompat
import androidx.lifecycle.lifecycleScope
import com.ixrerex.core.util.deviceUtil
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.credentials.IxrerexDocumentCredential
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.data.IxrerexTiltState
import com.ixrerex.sdk.document.IxrerexDocument
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexFlashState
import com.ixrerex.sdk.enums.IxrerexScanUpdate
import ixrerex.scanui.CapturedScanState
import ixrerex.scanui.CenteredDetailState
import ixrerex.scanui.DocumentCredential
import ixrerex.scanui.FinishState
import ixrerex.scanui.HoldStillDetailState
import ixrerex.scanui.HoldStraightDetailState
import ixrerex.scanui.IdScanStateHandler
import ixrerex.scanui.MoveCloserDetailState
import ixrerex.scanui.PositionLostDetailState
import ixrerex.scanui.ResultCallback
import ixrerex.scanui.ScanStateHandler
import ixrerex.scanui.TiltDetailState
import ixrerex.scanui.TiltScanState
import ixrerex.scanui.TooCloseDetailState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Default UI scan screen for ID and document credentials
 */
internal class IDScanFragment(
    scanStateInterface: ResultCallback = IdScanStateHandler()
) : ScanFragment(scanStateInterface), DocumentCredential {

    /**
     * Null when no tooltip launch is pending; cancelToolTip relies on this to skip clearing the
     * tooltip text.
     */
    private var tooltipJob: Job? = null

    override fun getCloseButtonResource() =
        when (val ixrerexCredential = ixrerexViewModel.ixrerexCredential) {
            is IxrerexIDCredential, is IxrerexDocumentCredential -> {
                // Clear icon only when the current selection was skipped and the controller
                // pre-approved consent; a missing key, false or a null controller gives the back
                // icon.
                if ((ixrerexViewModel.savedState["currentSelectionSkipped"] as Boolean?) == true && ixrerexViewModel.controller?.isConsentPreApproved == true) {
                    R.drawable.ixrerex_ic_clear_white
                } else {
                    R.drawable.ixrerex_ic_back_white
                }
            }
            else -> R.drawable.ixrerex_ic_back_white
        }

    /**
     * Returns the current [IxrerexCredentialPart] from the saved state
     */
    override val credentialSubPart: IxrerexCredentialPart?
        get() = ixrerexViewModel.savedState["currentCredentialSubPart"] as IxrerexCredentialPart?

    /**
     * Returns the [IxrerexDocument] instance of the current document
     */
    override val document: IxrerexDocument?
        get() = ixrerexViewModel.savedState["currentDocument"] as IxrerexDocument?

    override fun handleImageTaken() {}

    override fun handleImageAnalysis(enable: Boolean) {
        super.handleImageAnalysis(enable)
        // While analysis runs the tooltip is removed; turning analysis off offers it again.
        if (enable) {
            cancelToolTip()
        } else {
            setupTooltip()
        }
    }

    override fun handleLoadingViewVisibility(isVisible: Boolean) {
        super.handleLoadingViewVisibility(isVisible)
        // A visible loading view hides the tooltip, and hiding the loading view starts it again.
        if (isVisible) {
            cancelToolTip()
        } else {
            setupTooltip()
        }
    }

    override fun handleNextPart() {
        super.handleNextPart()
        // The shutter is shown again for the next part before the handler moves to
        // CapturedScanState.
        showAndEnableShutterIfRequired()
        (scanStateInterface as ScanStateHandler).transitionTo(CapturedScanState)
    }

    override fun handleProcessing() {
        super.handleProcessing()
        cancelToolTip()
    }

    override fun handleScanUpdate(ixrerexScanUpdate: IxrerexScanUpdate, data: Any?) {
        super.handleScanUpdate(ixrerexScanUpdate, data)
        when (ixrerexScanUpdate) {
            IxrerexScanUpdate.TOO_CLOSE -> {
                scanStateInterface.onScanState(TooCloseDetailState)
            }
            IxrerexScanUpdate.HOLD_STRAIGHT -> {
                scanStateInterface.onScanState(HoldStraightDetailState)
            }
            IxrerexScanUpdate.MOVE_CLOSER -> {
                scanStateInterface.onScanState(MoveCloserDetailState)
            }
            IxrerexScanUpdate.HOLD_STILL -> {
                // A Long payload sets the TiltDetailState value; any other payload, including
                // null, falls back to 1500L.
                scanStateInterface.onScanState(TiltDetailState(data as? Long ?: 1500L))
            }
            IxrerexScanUpdate.TILT -> {
                (data as? IxrerexTiltState)?.apply {
                    (scanStateInterface as ScanStateHandler).transitionTo(TiltScanState(this))
                }
            }
            IxrerexScanUpdate.FLASH -> {
                // Only FLASH with ON produces TiltDetailState(0L); other flash states and null
                // data do nothing.
                if ((data as? IxrerexFlashState) == IxrerexFlashState.ON) {
                    scanStateInterface.onScanState(TiltDetailState(0L))
                }
            }
            IxrerexScanUpdate.CENTER_ID -> {
                scanStateInterface.onScanState(CenteredDetailState)
            }
            IxrerexScanUpdate.IMAGE_ANALYSIS -> {
                scanStateInterface.onScanState(HoldStillDetailState)
            }
            else -> {}
        }
    }

    override fun handleStarted() {
        super.handleStarted()
        showAndEnableShutterIfRequired()
        setupTooltip()
    }

    override fun onDestroyView() {
        // Observers are removed before super.onDestroyView, while viewLifecycleOwner still refers
        // to this view.
        ixrerexViewModel.scanLiveData.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun processingFinished(showConfirmation: Boolean) {
        super.processingFinished(showConfirmation)
        (scanStateInterface as ScanStateHandler).transitionTo(FinishState(showConfirmation))
    }

    override fun showBottomSheetHelp() {
        // The position-lost hint is sent before super opens the help sheet.
        scanStateInterface.onScanState(PositionLostDetailState)
        super.showBottomSheetHelp()
    }

    private fun setupTooltip() {
        // With TalkBack on, no tooltip is set or launched; a null context skips this check and
        // goes on.
        context?.let { if (deviceUtil.isTalkbackEnabled(it)) return }
        getHelpButton()?.let {
            TooltipCompat.setTooltipText(it, getString(R.string.ixrerex_id_scan_tooltip))
        }
        tooltipJob?.cancel()
        // The earlier job is cancelled first so at most one launch is pending; the view lifecycle
        // scope cancels it with the view, and the long click shows the tooltip text set above.
        tooltipJob = viewLifecycleOwner.lifecycleScope.launch {
            getHelpButton()?.performLongClick()
        }
    }

    private fun cancelToolTip() {
        // With no pending job this does nothing, so the tooltip text is only cleared after
        // setupTooltip has set it.
        tooltipJob?.let {
            it.cancel()
            tooltipJob = null
            getHelpButton()?.let { btn -> TooltipCompat.setTooltipText(btn, null) }
        }
    }

}
