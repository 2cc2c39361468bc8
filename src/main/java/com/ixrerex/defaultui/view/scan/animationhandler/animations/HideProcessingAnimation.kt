/*
 * Hides the processing visuals when the animation ends by hiding the icon and the scrim and
 * stopping the animated drawable. Its constructor takes the base ViewStore rather than
 * IDViewStore, so the ID handler's reflective lookup fails for it and the base factory builds it.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.view.View
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.ViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo

/**
 * Hide processing animation.
 */
open class HideProcessingAnimation(
    viewStore: ViewStore,
    animationLifecycle: AnimationLifecycle?
) : AnimationBase<ViewStore>(viewStore, animationLifecycle) {

    override fun end() {
        viewStore.animationIcon?.fadeAndScaleTo(View.INVISIBLE)
        viewStore.animationScrim?.fadeAndScaleTo(View.INVISIBLE)
        viewStore.animatedDrawable?.stop()

        super.end()
    }
}
