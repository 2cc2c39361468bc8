/*
 * When the animation ends it hides the card outline overlay and sets the progress chip's vertical
 * translation back to 0.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.animations

import android.view.View
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo

/**
 * Hide tilt card animation.
 */
internal class HideTiltCardAnimation(
    viewStore: IDViewStore, animationLifecycle: AnimationLifecycle?
) : AnimationBase<IDViewStore>(viewStore, animationLifecycle) {

    override fun end() {
        viewStore.cardOutlineOverlay?.fadeAndScaleTo(View.INVISIBLE)
        // A translationY of 0 returns the chip to its laid-out position, whatever offset was set
        // on it before.
        viewStore.progressChip?.translationY = 0F

        super.end()
    }
}
