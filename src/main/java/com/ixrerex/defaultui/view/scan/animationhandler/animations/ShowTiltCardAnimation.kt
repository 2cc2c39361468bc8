/*
 * Plays a tilt hint for an ID card. A card image fades in, rotates around X to the outline
 * overlay's tilt, grows to the overlay's width and fades out, and then the tilted outline is
 * shown. prepare turns off extraction and buttons, applies targetAngle to the overlay and builds
 * the animator chain. end turns extraction and buttons back on and shows the outline again. start
 * resets the card view and hides the scrim and icons. targetAngle has to be set before prepare and
 * before any call to showTiltedCardUnalignedBorder, because both pass it to setTilt.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import com.ixrerex.commons.utils.dpToPx
import com.ixrerex.core.R
import com.ixrerex.defaultui.view.CardOverlayView
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.resetRotation

class ShowTiltCardAnimation(
    viewStore: IDViewStore,
    animationLifecycle: AnimationLifecycle
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    /**
     * The tilt in degrees handed to cardOutlineOverlay.setTilt. The rotation animator does not use
     * it; that animator reads the overlay's rotationX.
     */
    var targetAngle: Float = 0f
    override fun end() {
        // Shows the outline and resets the card rotation even if the animator chain never reached
        // its own end.
        showTiltedCardUnalignedBorder()
        viewStore.cardAnimationView?.resetRotation()

        viewStore.enableExtraction(true)
        viewStore.enableButtons(true)
        super.end()
    }

    override fun prepare(): Animator {
        super.prepare()
        viewStore.enableExtraction(false)
        viewStore.enableButtons(false)

        viewStore.cardOutlineOverlay?.setTilt(targetAngle)

        val inAnimator = ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 0f, 1f).apply {
            duration = 50
            startDelay = 50
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // no op
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The fade-in ends at 100 ms (50 delay plus 50 duration), so the camera
                    // distance below is copied well before the rotation starts at 550 ms.
                    intermediate(1)

                    // match the perspective of the card outline overlay
                    val outlineOverlayView = viewStore.cardOutlineOverlay
                    val cardAnimationView = viewStore.cardAnimationView
                    if (outlineOverlayView != null && cardAnimationView != null) {
                        cardAnimationView.cameraDistance = outlineOverlayView.estimatedCameraDistance
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    // no op
                }

                override fun onAnimationCancel(animation: Animator) {
                    // no op
                }
            })
        }

        val inflateAndRotateAnimator = ObjectAnimator.ofFloat(
            viewStore.cardAnimationView,
            View.ROTATION_X,
            0f,
            viewStore.cardOutlineOverlay?.rotationX ?: 40f
        ).apply {
            duration = 2000
            startDelay = 550
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // no op
                }

                override fun onAnimationEnd(animation: Animator) {
                    showTiltedCardUnalignedBorder()
                }

                override fun onAnimationStart(animation: Animator) {
                    // no op
                }

                override fun onAnimationCancel(animation: Animator) {
                    // no op
                }
            })
        }

        val cardOverlay = viewStore.cardOutlineOverlay
        val context = viewStore.context
        val factor = if (cardOverlay != null && context != null) {
            // The scale is the overlay width minus 8 dp on each side, divided by 183 dp. For
            // example, at density 1 an estimatedWidth of 382 px gives (382 - 16) / 183 = 2.0. If
            // the overlay or context is missing, the scale is 1, which means no change in size.
            val cardDisplayWidth = (cardOverlay.estimatedWidth - 8.dpToPx(context) * 2).toFloat()
            cardDisplayWidth / (207 - 24).dpToPx(context)
        } else {
            null
        } ?: 1f

        val scaleXAnimator =
            ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.SCALE_X, 1f, factor)
                .apply { duration = 2500 }
        val scaleYAnimator =
            ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.SCALE_Y, 1f, factor)
                .apply { duration = 2500 }

        val outAnimator =
            ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 1f, 0f).apply {
                duration = 400
            }

        return AnimatorSet().apply {
            // Timeline: fade-in runs from 50 to 100 ms and rotation from 550 to 2550 ms. Scaling
            // then runs to 5050 ms, and the fade-out ends at 5450 ms.
            play(inAnimator).with(inflateAndRotateAnimator)
            play(scaleXAnimator).with(scaleYAnimator).after(inflateAndRotateAnimator)
            play(outAnimator).after(scaleXAnimator)
        }
    }

    fun showTiltedCardAlignedBorder(): CardOverlayView? {
        return viewStore.cardOutlineOverlay?.let { drawView ->

            viewStore.customization?.let {
                // White is used when the customization map has no aligned stroke. The method
                // returns null if either the overlay or the customization is missing.
                val stroke = it[R.attr.ixrerex_id_aligned_stroke] ?: Color.WHITE
                drawView.setBorderColor(stroke)
                drawView.invalidate()
                drawView
            }
        }
    }

    fun showTiltedCardUnalignedBorder(): CardOverlayView? {
        return viewStore.cardOutlineOverlay?.also { drawView ->
            drawView.fadeAndScaleTo(View.VISIBLE)

            // make sure progress chip is displayed below card if free space permits
            val progressChipTop = viewStore.progressChip?.top ?: 0
            val outlineTop = drawView.top
            val outlineBottom = outlineTop + drawView.estimatedHeight
            val outlineProgressChipTop =
                outlineBottom + 24.dpToPx(drawView.context)
            // For example, an outline with top 100 and height 300 plus 24 dp (at density 1) gives
            // 424. A chip whose top is 400 is then moved down by 24. The chip is only ever pushed
            // down here and is never moved back up.
            if (outlineProgressChipTop >= progressChipTop) {
                viewStore.progressChip?.translationY = (outlineProgressChipTop - progressChipTop).toFloat()
            }

            drawView.setTilt(targetAngle)
        }
    }

    override fun start() {
        super.start()
        // Hides the outline so that only the animated card shows until the rotation finishes.
        viewStore.cardOutlineOverlay?.visibility = View.INVISIBLE
        viewStore.cardAnimationView?.run {
            visibility = View.VISIBLE
            alpha = 0f
            scaleX = 1f
            scaleY = 1f
            // Qualified with the defaultui R because the imported R belongs to core.
            setImageResource(com.ixrerex.defaultui.R.drawable.ixrerex_ic_card_front)
        }

        listOf(
            viewStore.animationScrim,
            viewStore.animationIcon,
            viewStore.plusIcon
        ).forEach {
            it?.fadeAndScaleTo(View.INVISIBLE)
        }

        viewStore.cardAnimationView?.resetRotation()

        // Hides the processing indicator that ShowProcessingAnimation-style states leave visible.
        viewStore.processingIndicator?.alpha = 0f
    }
}
