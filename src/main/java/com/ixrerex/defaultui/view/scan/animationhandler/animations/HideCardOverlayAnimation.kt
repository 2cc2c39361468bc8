/*
 * Fades the ID card view out over 50 ms. start calls resetRotation on the view. prepare returns
 * the alpha animator. end calls reset on the view before handing over to the base end.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.reset
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.resetRotation

/**
 * Hide card overlay animation.
 */
internal class HideCardOverlayAnimation(
    viewStore: IDViewStore, animationLifecycle: AnimationLifecycle?
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    override fun start() {
        super.start()

        viewStore.cardAnimationView?.resetRotation()
        Log.v("Animations", "Dismissing card overlay...")
    }

    override fun prepare(): Animator {
        super.prepare()

        // The explicit start value of 1 means a view that is already hidden jumps to full opacity
        // before it fades.
        return ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 1F, 0F).apply {
            duration = 50
        }
    }

    override fun end() {
        Log.v("Animations", "Card overlay dismissed.")
        viewStore.cardAnimationView?.reset()
        super.end()
    }
}
