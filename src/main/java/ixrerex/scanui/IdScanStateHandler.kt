/*
 * Drives the on-screen guidance for scanning an identity card as the scan moves through its
 * states. onScanStateChanged and onError are the two entry points: the first reacts to coarse
 * ScanState changes, and the second reacts to positioning DetailStates. Each one plays animations
 * through the shared animationHandler and updates the hint and prompt views. isTransitionAllowed
 * decides which transitions transitionTo may carry out, based on currentScanState. onResult and
 * onDetach reset currentScanState to a fallback and then replay the state that was active, so that
 * replay has to pass that same check. The helpers in the companion object take the handler
 * explicitly so that they can be called from a lifecycle object as well as from inside it.
 */
package ixrerex.scanui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.scan.animationhandler.IDAnimationHandler
import com.ixrerex.defaultui.view.scan.animationhandler.animations.FlipCardAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideCardOverlayAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideHoldStillAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideIDProcessingAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideProcessingAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideScanIndicatorAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.HideTiltCardAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.ShowCardOverlayAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.ShowHoldStillAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.ShowScanIndicatorAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.animations.ShowTiltCardAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo
import com.ixrerex.sdk.document.IxrerexDocumentVariant
import com.ixrerex.sdk.document.IxrerexPhysicalDocument
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanMode

internal class IdScanStateHandler : ScanStateHandler(IDAnimationHandler()) {

    override fun onResult(bundle: Bundle?) {
        // Both states are read from nested bundles under fixed keys, so whatever saves them must
        // use the same "currentScanState" and "lastScanState" names.
        currentScanState = IDScanState.restore(bundle?.getBundle("currentScanState"))
        lastScanState = IDScanState.restore(bundle?.getBundle("lastScanState"))
        // Replays the restored state straight away, so that the views match it after restoration.
        onDetach()
    }

    /**
     * Assigns a fallback to currentScanState first and then transitions to the state that was
     * current, so isTransitionAllowed judges the replayed state against that fallback. For a
     * TiltScanState, current becomes CardOverlayState, which permits the tilt again. For a
     * DocFinderScanState, current becomes null, which permits the finder. Any other state falls
     * back to lastScanState.
     */
    override fun onDetach() {
        currentScanState?.let {
            currentScanState = when (it) {
                is DocFinderScanState -> null
                is TiltScanState -> CardOverlayState
                else -> lastScanState
            }
            transitionTo(it)
        }
    }

    /**
     * Returns whether scanState may follow currentScanState. A CredentialPartScanState is always
     * accepted, IgnoredScanState never is, and FinishState is accepted only from
     * ProcessingScanState. A TiltScanState may repeat so that angle updates arrive one after
     * another.
     */
    override fun isTransitionAllowed(scanState: ScanState): Boolean = when (scanState) {
        IgnoredScanState -> false
        is DocFinderScanState -> currentScanState == null
        // Permits the overlay after the finder or after a credential part has been chosen, which
        // covers the FRONT branch in onScanStateChanged.
        CardOverlayState -> currentScanState.let { it is DocFinderScanState || it is CredentialPartScanState }
        is TiltScanState -> currentScanState == CardOverlayState || currentScanState is TiltScanState
        CapturedScanState -> currentScanState == CardOverlayState || currentScanState is TiltScanState
        CenteredState -> currentScanState == CapturedScanState || currentScanState is CredentialPartScanState
        ProcessingScanState -> currentScanState == CardOverlayState || currentScanState == CenteredState || currentScanState is TiltScanState
        is CredentialPartScanState -> true
        is FinishState -> currentScanState is ProcessingScanState
    }

    /**
     * This fun defines animation/view handling for each [ScanState].
     */
    @Synchronized
    override fun onScanStateChanged(scanState: ScanState) {
        // Calls the base handler before any branch, so that the state fields read below have
        // already been set by it.
        super.onScanStateChanged(scanState)
        when (scanState) {
            is DocFinderScanState -> {
                currentDetailState = null
                animationHandler.cancelCurrentAnimations()
                // The first call uses the default 0, so the hint falls back to the prompt for the
                // current credential sub part. In DOCFINDER mode the second call then overrides
                // that text with the finder prompt of the state.
                showPrompt()
                if (scanState.scanMode == IxrerexScanMode.DOCFINDER) {
                    showPrompt(promptResId = scanState.promptResId)
                } else {
                    showScanUiElementsIfRequired()
                    // Outside finder mode the flow moves on to the card overlay at once, which
                    // isTransitionAllowed permits from a DocFinderScanState.
                    transitionTo(CardOverlayState)
                }
                return
            }
            CardOverlayState -> {
                animationHandler.playAnimation(HideCardOverlayAnimation::class.java, HideCardOverlayCallback(this))
                showPrompt()
                return
            }
            CenteredState -> {
                animationHandler.playAnimation(
                    HideCardOverlayAnimation::class.java,
                    HideCardOverlayCallback(this)
                )
                showPrompt()
                // The elvis check only succeeds when getScanPromptResId yields null, and in that
                // case the prompt view is hidden with a zero duration.
                if (getScanPromptResId()?.let { showPromptText(it) } == null) {
                    promptView?.fadeAndScaleTo(View.INVISIBLE, duration = 0L)
                }
                return
            }
            is TiltScanState -> {
                val tiltState = scanState.tiltState
                // Only the first tilt state starts the tilt card animation. Later tilt updates
                // reuse that animation and only change its target angle, its border and the
                // prompt.
                if (lastScanState !is TiltScanState) {
                    startTiltCardAnimation(tiltState.targetAngle.toFloat())
                } else {
                    hideProcessingAnimation(this)
                    hideHoldStillAnimation(this)
                    showPhotoSideTiltPrompt()
                    animationHandler.getAnimation(ShowTiltCardAnimation::class.java)?.let {
                        it.setTargetAngle(tiltState.targetAngle.toFloat())
                        it.showTiltedCardUnalignedBorder()
                    }
                    showPromptText(
                        if (tiltState.currentAngle in 0..tiltState.targetAngle) {
                            R.string.ixrerex_id_scan_prompt_tilt_more
                        } else {
                            R.string.ixrerex_id_scan_prompt_tilt_less
                        }
                    )
                }
                return
            }
            ProcessingScanState -> {
                // Turns extraction off while processing runs. The HoldStillDetailState branch in
                // onError turns it back on.
                setExtractionEnabled(false)
                showAlignedTiltBorder()
                showPromptText(R.string.ixrerex_id_scan_prompt_processing)
                return
            }
            CapturedScanState -> {
                // Clears the detail state so that showScanUiElementsIfRequired does not treat an
                // old TiltDetailState as still active.
                currentDetailState = null
                showPromptText(R.string.ixrerex_id_scan_prompt_captured)
                showAlignedTiltBorder()
                animationHandler.playAnimation(FlipCardAnimation::class.java, FlipCardCallback(this))
                return
            }
            is CredentialPartScanState -> {
                // Cancels first so that animations left over from the previous side cannot finish
                // after the overlay and tilt card are hidden. The hold-still animation is
                // dismissed immediately for the same reason.
                animationHandler.cancelCurrentAnimations()
                animationHandler.playAnimation(
                    HideCardOverlayAnimation::class.java,
                    HideCardOverlayCallback(this)
                )
                animationHandler.playAnimation(HideTiltCardAnimation::class.java, ScanPlayLifecycle(this))
                hideHoldStillAnimation(this, immediate = true)
                showPrompt()
                if (getScanPromptResId()?.let { showPromptText(it) } == null) {
                    promptView?.fadeAndScaleTo(View.INVISIBLE, duration = 0L)
                }
                // The front side goes back to the card overlay. Every other part goes to
                // CenteredState, and isTransitionAllowed accepts both from a
                // CredentialPartScanState.
                if (scanState.part == IxrerexCredentialPart.FRONT) {
                    transitionTo(CardOverlayState)
                } else {
                    transitionTo(CenteredState)
                }
                return
            }
            is FinishState -> {
                // The trailing lambda configures the animation before it plays, passing on whether
                // success should be shown.
                animationHandler.playAnimation(HideIDProcessingAnimation::class.java, CaptureSuccessLifecycle(this)) {
                    it.setShowSuccess(scanState.showSuccess)
                }
            }
            IgnoredScanState -> Unit
        }
    }

    /**
     * This fun defines animation/view handling for each [DetailState] (Positioning) the [DocumentCredential]
     * needs to handle to successfully scan a document.
     */
    @Synchronized
    override fun onError(detailState: DetailState) {
        // Runs the base handling first, so the log below shows the detail states after the base
        // class has processed this one.
        super.onError(detailState)
        // Any positioning feedback other than centering leaves the finder and switches to the card
        // overlay.
        if (currentScanState is DocFinderScanState && detailState != CenteredDetailState)
            transitionTo(CardOverlayState)

        Log.v("Animations", "Positioning $lastDetailState -> $currentDetailState")
        when (detailState) {
            CenteredDetailState -> {
                hideProcessingAnimation(this)
                hideHoldStillAnimation(this)
                // While the finder is still active, the centering text is not shown.
                if (currentScanState !is DocFinderScanState)
                    showPromptText(R.string.ixrerex_id_scan_prompt_center_id)
                showPhotoSideTiltPrompt()
            }
            is TiltDetailState -> {
                animationHandler.playAnimation(HideScanIndicatorAnimation::class.java)
                // Starts the hold-still animation with the tilt angle from the detail state as its
                // argument.
                startHoldStillAnimation(detailState.angle)
                showPhotoSideTiltPrompt()
                showPromptText(R.string.ixrerex_id_scan_prompt_hold_still)
                showAlignedTiltBorder()
            }
            HoldStraightDetailState -> {
                hideProcessingAnimation(this)
                hideHoldStillAnimation(this)
                showPhotoSideTiltPrompt()
                showPromptText(R.string.ixrerex_id_scan_prompt_hold_straight)
            }
            MoveCloserDetailState -> {
                hideProcessingAnimation(this)
                hideHoldStillAnimation(this)
                showPhotoSideTiltPrompt()
                showPromptText(R.string.ixrerex_id_scan_prompt_move_closer)
            }
            TooCloseDetailState -> {
                hideProcessingAnimation(this)
                hideHoldStillAnimation(this)
                showPhotoSideTiltPrompt()
                showPromptText(R.string.ixrerex_id_scan_prompt_too_close)
            }
            HoldStillDetailState -> {
                hideHoldStillAnimation(this)
                // Re-enables the extraction that ProcessingScanState turned off. The hint switches
                // to the analyzing text while the prompt keeps the hold-still text.
                setExtractionEnabled(true)
                showPromptText(R.string.ixrerex_id_scan_prompt_hold_still)
                showPrompt(promptResId = R.string.ixrerex_id_scan_prompt_analyzing)
            }
            PositionLostDetailState -> {
                hideProcessingAnimation(this)
                hideHoldStillAnimation(this)
            }
            else -> Unit
        }
    }

    /**
     * Sets the card hint message. For document sub parts and manual paper scans the hint is styled as a chip.
     * A [promptResId] of 0 falls back to the hint of the current credential sub part.
     */
    fun showPrompt(@StringRes promptResId: Int = 0) {
        with(getIdScanFragment()) {
            // Kotlin binds && before ||, so the chip style applies either to the DOCUMENT sub
            // part, or to a PAPER physical document that is scanned in MANUAL mode. Here `this` is
            // the fragment, which may be null, and every access to it is null-safe.
            if (this?.credentialSubPart == IxrerexCredentialPart.DOCUMENT
                || (this?.document as? IxrerexPhysicalDocument)?.variant == IxrerexDocumentVariant.PAPER
                && getIdScanFragment()?.scanPart?.scanMode == IxrerexScanMode.MANUAL
            ) {
                hintView?.apply {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        bottomToTop = ConstraintSet.UNSET
                    }
                    // obtainStyledAttributes needs the attribute array sorted in ascending order.
                    // Because of that, each lookup below finds its index with indexOf instead of
                    // relying on the order of the declaration.
                    val attrs = intArrayOf(
                        android.R.attr.textAppearance,
                        android.R.attr.textAlignment,
                        android.R.attr.textColor,
                        android.R.attr.background,
                        android.R.attr.paddingStart,
                        android.R.attr.paddingEnd,
                        android.R.attr.paddingTop,
                        android.R.attr.paddingBottom,
                    ).apply { sort() }
                    // Resolves the bubble foreground colour from the theme to use as the default
                    // text colour. If the attribute is not resolved, data stays 0.
                    val outValue = TypedValue().apply {
                        context?.theme?.resolveAttribute(R.attr.ixrerex_scanview_bubble_foreground, this, true)
                    }
                    val textColorDefault: Int = outValue.data
                    val ta = context.theme.obtainStyledAttributes(R.style.Ixrerex_Chip_Rounded, attrs)
                    // Each read falls back to a default value: H4 text appearance, centred
                    // alignment, the bubble colour, the rounded chip background and zero padding.
                    // Any exception is only logged, so the hint keeps whatever styling was applied
                    // before it.
                    try {
                        setTextAppearance(
                            ta.getResourceId(attrs.indexOf(android.R.attr.textAppearance), R.style.Ixrerex_TextAppearance_H4)
                        )
                        textAlignment = ta.getInt(attrs.indexOf(android.R.attr.textAlignment), View.TEXT_ALIGNMENT_CENTER)
                        setTextColor(ta.getColor(attrs.indexOf(android.R.attr.textColor), textColorDefault))
                        setBackgroundResource(
                            ta.getResourceId(
                                attrs.indexOf(android.R.attr.background),
                                R.drawable.ixrerex_rounded_chip
                            )
                        )
                        setPadding(
                            ta.getDimensionPixelSize(attrs.indexOf(android.R.attr.paddingStart), 0),
                            ta.getDimensionPixelSize(attrs.indexOf(android.R.attr.paddingTop), 0),
                            ta.getDimensionPixelSize(attrs.indexOf(android.R.attr.paddingEnd), 0),
                            ta.getDimensionPixelSize(attrs.indexOf(android.R.attr.paddingBottom), 0),
                        )
                    } catch (e: Exception) {
                        Log.printStackTrace(e)
                    }
                    // Recycled after the try block, so the TypedArray is released whether or not
                    // styling succeeded.
                    ta.recycle()
                }
            }
        }
        // A promptResId of 0 falls back to the sub-part prompt. When that also gives 0, the text
        // is cleared and the background is removed, so no empty chip stays on screen.
        val resId = promptResId.takeIf { it != 0 } ?: getPromptResId(getIdScanFragment()?.credentialSubPart)
        if (resId != 0) {
            hintView?.text = context?.getString(resId)
        } else {
            hintView?.text = ""
            hintView?.background = null
        }
    }

    @StringRes
    fun getPromptResId(subPart: IxrerexCredentialPart?) =
        getIdScanFragment()?.scanPart?.scanMode.let { scanMode ->
            when (subPart) {
                IxrerexCredentialPart.FRONT -> {
                    if (scanMode == IxrerexScanMode.MANUAL)
                        R.string.ixrerex_id_scan_guide_photo_side_manually
                    else
                        R.string.ixrerex_id_scan_guide_photo_side
                }
                IxrerexCredentialPart.BACK -> {
                    if (scanMode == IxrerexScanMode.MANUAL)
                        R.string.ixrerex_id_scan_guide_back_side_manually
                    else
                        R.string.ixrerex_id_scan_guide_back_side
                }
                IxrerexCredentialPart.DOCUMENT -> R.string.ixrerex_id_scan_manual
                else -> 0
            }
        }

    /**
     * The trailing lambda hands the duration to the animation before it plays.
     */
    fun startHoldStillAnimation(holdStillTime: Long) = animationHandler.playAnimation(
        ShowHoldStillAnimation::class.java,
    ) {
        it.setHoldStillTime(holdStillTime)
    }

    /**
     * Attaches a CredentialPartLifecycle for the given part and sets the same part on the overlay
     * animation.
     */
    fun showCardOverlay(credentialPart: IxrerexCredentialPart) = animationHandler.playAnimation(
        ShowCardOverlayAnimation::class.java,
        CredentialPartLifecycle(credentialPart, this@IdScanStateHandler),
    ) {
        it.setCredentialPart(credentialPart)
    }

    override fun showScanUiElementsIfRequired() {
        Log.v("ScanStateHandler", "showScanUiElementsIfRequired")
        // Skips this while a tilt or capture is in progress, so the indicator cannot cover those
        // animations.
        if (currentDetailState is TiltDetailState
            || currentScanState is DocFinderScanState
            || currentScanState is TiltScanState
            || currentScanState is CapturedScanState
        ) return
        // A null scan mode is not in the list, so it leads to the hide branch.
        if (getIdScanFragment()?.scanPart?.scanMode in listOf(IxrerexScanMode.DOCFINDER, IxrerexScanMode.BARCODE)) {
            animationHandler.playAnimation(ShowScanIndicatorAnimation::class.java)
        } else {
            animationHandler.playAnimation(HideIDProcessingAnimation::class.java)
        }
    }

    /**
     * PromptTiltLifecycle receives this handler as the callback for the tilt card animation.
     */
    fun startTiltCardAnimation(targetAngle: Float) = animationHandler.playAnimation(
        ShowTiltCardAnimation::class.java,
        PromptTiltLifecycle(this@IdScanStateHandler),
    ) {
        it.setTargetAngle(targetAngle)
    }

    /**
     * Returns null when the fragment is not a DocumentCredential, which is why every caller uses
     * null-safe calls.
     */
    fun getIdScanFragment() = scanFragment as? DocumentCredential

    fun showPhotoSideTiltPrompt() {
        // Has no effect outside TiltScanState, so the positioning branches in onError can call it
        // whatever the state is.
        if (currentScanState is TiltScanState) {
            hintView?.apply {
                setText(R.string.ixrerex_id_scan_guide_photo_side_tilt)
                fadeAndScaleTo(View.VISIBLE, 50L)
            }
        }
    }

    fun showAlignedTiltBorder() {
        // Also checks lastScanState, because ProcessingScanState and CapturedScanState follow a
        // tilt and still need the aligned border.
        if (currentScanState is TiltScanState || lastScanState is TiltScanState) {
            animationHandler.getAnimation(ShowTiltCardAnimation::class.java)?.showTiltedCardAlignedBorder()
        }
    }

    companion object {
        /**
         * Hides the processing animation and attaches a DigitalIdentityLifecycle bound to the
         * given handler.
         */
        fun hideProcessingAnimation(binder: IdScanStateHandler) = binder.animationHandler.playAnimation(
            HideProcessingAnimation::class.java,
            DigitalIdentityLifecycle(binder),
        )

        /**
         * By default the hold-still animation is hidden with success and not immediately. The
         * CredentialPartScanState branch passes immediate = true when it switches sides.
         */
        fun hideHoldStillAnimation(binder: IdScanStateHandler, withSuccess: Boolean = true, immediate: Boolean = false) =
            binder.animationHandler.playAnimation(
                HideHoldStillAnimation::class.java,
                ScanCompletionLifecycle(withSuccess, binder, immediate),
            )
    }
}
