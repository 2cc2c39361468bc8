/*
 * Shows a looping animated icon over a scrim while a scan is being processed. prepare creates the
 * animated vector drawable from the view store's context, puts it on the icon view and registers a
 * callback that restarts it each time it ends. prepare then returns an AnimatorSet with no child
 * animators, whose only job is to start the drawable when the set starts. start applies
 * enableExtraction and swaps the processing indicator and plus icon for the icon and scrim.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.view.View
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.ViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo

open class ShowProcessingAnimation(
    viewStore: ViewStore,
    animationLifecycle: AnimationLifecycle
) : AnimationBase<ViewStore>(viewStore, animationLifecycle) {

    private val animatedDrawableCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable?) {
            super.onAnimationStart(drawable)
        }

        override fun onAnimationEnd(drawable: Drawable?) {
            // The restart is posted to the icon view instead of being called inside the end
            // callback, which keeps the drawable looping. If animationIcon is null, nothing is
            // posted and the loop stops after one pass.
            viewStore.animationIcon?.post {
                viewStore.animatedDrawable?.start()
            }
        }
    }

    /**
     * start reads this and passes it to viewStore.enableExtraction, so it must be set before start
     * runs.
     */
    var enableExtraction: Boolean = false

    override fun prepare(): Animator {
        super.prepare()

        // If the context is null, animatedDrawable becomes null, the icon is given a null
        // drawable, and every later call on the drawable is skipped.
        viewStore.animatedDrawable = viewStore.context?.let {
            AnimatedVectorDrawableCompat.create(it, R.drawable.ixrerex_ic_circle_animated)
        }
        viewStore.animatedDrawable?.registerAnimationCallback(animatedDrawableCallback)

        viewStore.animationIcon?.setImageDrawable(viewStore.animatedDrawable)

        // The set holds no animators, so it ends as soon as it starts. Its start listener is what
        // triggers the drawable.
        return AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    viewStore.animatedDrawable?.start()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Do nothing
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // Do nothing
                }

            })
        }
    }

    override fun start() {
        super.start()

        viewStore.run {
            enableExtraction(enableExtraction)

            processingIndicator?.alpha = 0f
            plusIcon?.fadeAndScaleTo(View.INVISIBLE)

            animationIcon?.fadeAndScaleTo(View.VISIBLE)
            animationScrim?.fadeAndScaleTo(View.VISIBLE)
        }
    }
}
