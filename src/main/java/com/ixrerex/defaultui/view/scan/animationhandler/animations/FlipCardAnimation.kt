/*
 * Plays a card-flip hint on the ID card view. start shows the front image and disables extraction
 * and buttons. prepare builds a timed AnimatorSet that fades the card in, turns it 180 degrees
 * about Y, swaps to the back image mid-turn and fades it out. end hides the view and re-enables
 * extraction and buttons. Every child delay is offset by the lifecycle's startDelay.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.reset

/**
 * Flip card animation.
 */
internal class FlipCardAnimation(viewStore: IDViewStore, animationLifecycle: AnimationLifecycle?) :
    AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    /**
     * With no lifecycle the delay is 0, so the sequence starts as soon as the set starts.
     */
    private val startDelay: Long = animationLifecycle?.startDelay ?: 0

    override fun start() {
        super.start()

        viewStore.apply {
            enableExtraction(false)
            enableButtons(false)
            processingIndicator?.alpha = 0F
            rotatingAnimationGroup?.fadeAndScaleTo(View.INVISIBLE)

            cardAnimationView?.apply {
                reset(0F)
                setImageResource(R.drawable.ixrerex_ic_card_front)
            }
        }

        Log.v("Animations", "Flipping card started...")
    }

    override fun prepare(): Animator {
        super.prepare()

        viewStore.enableExtraction(false)
        viewStore.enableButtons(false)

        val fadeInAnimation = ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 0F, 1F).apply {
            duration = 50
            startDelay = this@FlipCardAnimation.startDelay
        }
        // The turn runs from d+500 to d+1700, where d is startDelay.
        val rotateAnimation = ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ROTATION_Y, 0F, -180F).apply {
            duration = 1200
            startDelay = this@FlipCardAnimation.startDelay + 500
        }
        // Animating alpha from 1 to 1 changes nothing visible; this animator only times its end
        // listener. The listener fires at d+1000+100 = d+1100, which is 600 of the turn's 1200 ms.
        // The default symmetric interpolator puts the card at -90 degrees then, edge-on, so the
        // image swap is hidden.
        val backToOpacityAnimation =
            ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 1F, 1F).apply {
                duration = 100
                startDelay = this@FlipCardAnimation.startDelay + 500 + 500
                addListener(object : Animator.AnimatorListener {

                    override fun onAnimationStart(animator: Animator) = Unit

                    override fun onAnimationRepeat(animator: Animator) = Unit

                    override fun onAnimationCancel(animator: Animator) = Unit

                    // Android calls onAnimationEnd after a cancel too, so the back image is set
                    // even when the set is cancelled.
                    override fun onAnimationEnd(animator: Animator) {
                        viewStore.cardAnimationView?.setImageResource(R.drawable.ixrerex_ic_card_back)
                    }
                })
            }
        // The fade runs from d+1500 to d+1900 and overlaps the last 200 ms of the turn.
        val fadeOutAnimation = ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 1F, 0F).apply {
            duration = 400
            startDelay = this@FlipCardAnimation.startDelay + 500 + 1000
        }

        // Each with() starts its children together, but every child still waits out its own
        // startDelay. The set ends with its latest child, the fade-out at d+1900.
        return AnimatorSet().apply {
            play(fadeInAnimation)
                .with(rotateAnimation)
            play(rotateAnimation)
                .with(backToOpacityAnimation)
            // The fade-out also runs alongside the rotation and keeps its own delay, so it starts
            // at d+1500.
            play(fadeOutAnimation)
                .with(rotateAnimation)
        }
    }

    /**
     * The card view is hidden before super.end so it is already going away when the base end runs.
     */
    override fun end() {
        viewStore.cardAnimationView?.fadeAndScaleTo(View.INVISIBLE)
        viewStore.enableExtraction(true)
        viewStore.enableButtons(true)

        Log.v("Animations", "Flipping card ended.")
        super.end()
    }
}
