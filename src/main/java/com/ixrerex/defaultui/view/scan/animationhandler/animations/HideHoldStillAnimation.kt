/*
 * Hides the hold-still display only when the animation ends. It snaps the processing indicator's
 * alpha to 0 and hides the scrim, then runs the base end.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.view.View
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo

/**
 * Hide hold-still view.
 */
internal class HideHoldStillAnimation(
    viewStore: IDViewStore,
    animationLifecycle: AnimationLifecycle?
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    override fun end() {
        // The alpha is set directly rather than animated, so the indicator vanishes at once while
        // the scrim goes through fadeAndScaleTo.
        viewStore.processingIndicator?.alpha = 0F
        viewStore.animationScrim?.fadeAndScaleTo(View.INVISIBLE)

        super.end()
    }
}
