/*
 * Turns liveness detail states and scan states into prompt texts, on top of the shared handling in
 * ScanStateHandler, which each override calls first. Every error detail state listed picks its own
 * positioning prompt. Keep-still also cancels the animations in progress. Scan state changes show
 * a capture-success prompt for ignored states and the initial prompt for credential parts.
 */
package ixrerex.scanui

import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.scan.animationhandler.LivenessAnimationHandler

/**
 * This class controls the animations and prompts of the various Liveness scenarios.
 *
 */
internal class LivenessAnimationController :
    ScanStateHandler(LivenessAnimationHandler()) {

    override fun onError(detailState: DetailState) {
        super.onError(detailState)
        Log.v(TAG, "Positioning $lastDetailState -> $currentDetailState")
        when (detailState) {
            NoTargetDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_no_target)
            KeepCenteredDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_keep_centered)
            KeepStillDetailState -> {
                // Running animations are cancelled before the keep-still prompt, so that the
                // prompt appears without an animation still playing.
                animationHandler.cancelCurrentAnimations()
                showPromptText(R.string.ixrerex_liveness_prompt_keep_still)
            }

            KeepUprightDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_keep_upright)
            TiltUpDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_tilt_up)
            TiltDownDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_tilt_down)
            TiltLeftDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_tilt_left)
            TiltRightDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_tilt_right)
            MoveAwayDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_move_away)
            TooFarDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_too_far)
            SuccessAnotherScanDetailState -> showPromptText(R.string.ixrerex_liveness_prompt_success_another_scan)
            else -> Unit
        }
    }

    override fun onScanStateChanged(scanState: ScanState) {
        super.onScanStateChanged(scanState)
        when (scanState) {
            // Scan states and detail states not listed fall through to Unit, and no prompt is
            // shown for them here.
            IgnoredScanState -> showPromptText(R.string.ixrerex_id_scan_prompt_capture_success)
            is CredentialPartScanState -> showPromptText(R.string.ixrerex_identity_scan_prompt_initial)
            else -> Unit
        }
    }

    companion object {
        private const val TAG = "Animations"
    }
}
