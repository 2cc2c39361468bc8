/*
 * Shows a determinate progress indicator over a scrim and fills it from 0 to 100 during the
 * hold-still period. start makes the indicator determinate and visible and hides the icons.
 * prepare returns a ValueAnimator that writes the indicator's progress on every frame.
 * HideHoldStillAnimation hides the indicator again.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo

/**
 * Hold still waiting view.
 */
internal class ShowHoldStillAnimation(
    viewStore: IDViewStore,
    animationLifecycle: AnimationLifecycle?
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    /**
     * This is the fill duration in milliseconds, and it is read in prepare, so it must be set
     * before then. At the default of 0 the animator has no duration and the progress jumps
     * straight to 100. At 2000 the progress reads 50 after 1000 ms under the default symmetric
     * interpolator.
     */
    var holdStillTime = 0L

    override fun start() {
        super.start()

        viewStore.apply {
            processingIndicator?.apply {
                // Progress values show on the bar only when it is determinate.
                isIndeterminate = false
                alpha = 1F
            }

            animationScrim?.fadeAndScaleTo(View.VISIBLE)
            animationIcon?.fadeAndScaleTo(View.INVISIBLE)
            plusIcon?.fadeAndScaleTo(View.INVISIBLE)
        }
    }

    override fun prepare(): Animator {
        super.prepare()
        return ValueAnimator.ofInt(0, 100).apply {
            duration = holdStillTime
            // The cast to Int holds because the animator was created with ofInt.
            addUpdateListener { animation: ValueAnimator ->
                viewStore.processingIndicator?.progress = animation.animatedValue as Int
            }
        }
    }
}
