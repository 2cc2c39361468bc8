/*
 * Shows the card image for the chosen side with a 50 ms fade-in. start picks the drawable from
 * credentialPart, hides the processing indicator and the rotating group, and loads the image.
 * prepare disables extraction and returns the fade animator, and end enables extraction again.
 * credentialPart has to be set before start, because start reads it.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.reset
import com.ixrerex.sdk.enums.IxrerexCredentialPart

/**
 * Show card overlay animation.
 */
internal class ShowCardOverlayAnimation(
    viewStore: IDViewStore,
    animationLifecycle: AnimationLifecycle?
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    /**
     * Only BACK selects the back drawable; FRONT, the default, and every other value show the
     * front.
     */
    var credentialPart: IxrerexCredentialPart = IxrerexCredentialPart.FRONT

    override fun start() {
        super.start()

        val imageResource = if (credentialPart == IxrerexCredentialPart.BACK) {
            R.drawable.ixrerex_ic_card_back
        } else {
            R.drawable.ixrerex_ic_card_front
        }

        viewStore.apply {
            processingIndicator?.alpha = 0F
            rotatingAnimationGroup?.fadeAndScaleTo(View.INVISIBLE)
            cardAnimationView?.reset(0F)
            cardAnimationView?.setImageResource(imageResource)
        }

        Log.v("Animations", "Showing Card Overlay...")
    }

    override fun prepare(): Animator {
        super.prepare()
        viewStore.enableExtraction(false)

        // The fade starts from alpha 0 whatever the view's current alpha is.
        return ObjectAnimator.ofFloat(viewStore.cardAnimationView, View.ALPHA, 0F, 1F).apply {
            duration = 50
        }
    }

    override fun end() {
        viewStore.enableExtraction(true)
        super.end()
    }
}
