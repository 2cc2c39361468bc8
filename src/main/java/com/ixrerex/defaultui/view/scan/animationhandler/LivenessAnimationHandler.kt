/*
 * Moves the progress chip for liveness scans after the base positioning has run. It clears the
 * chip's top margin. It then constrains the chip inside frameLayout so that it is centred
 * horizontally and sits directly below the chip guideline.
 */
package com.ixrerex.defaultui.view.scan.animationhandler

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.ixrerex.defaultui.R

internal class LivenessAnimationHandler : AnimationHandler() {

    override fun updateAnimationViewPosition(containerView: View) {
        super.updateAnimationViewPosition(containerView)
        val frameLayout = containerView.findViewById<ConstraintLayout>(R.id.frameLayout)

        (viewStore.progressChip?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.topMargin = 0
        }

        // center the progress chip horizontally and anchor it below the chip guideline
        val constraintSet = ConstraintSet()
        // Cloning copies every current constraint of frameLayout. The connect calls therefore
        // replace only the progressChip edges, and applyTo leaves all other children where they
        // were.
        constraintSet.clone(frameLayout)
        constraintSet.connect(R.id.progressChip, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(R.id.progressChip, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(R.id.progressChip, ConstraintSet.TOP, R.id.chipGuideline, ConstraintSet.BOTTOM)
        constraintSet.applyTo(frameLayout)
    }
}
