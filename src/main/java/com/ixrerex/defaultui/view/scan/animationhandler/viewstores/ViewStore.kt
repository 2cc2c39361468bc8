package com.ixrerex.defaultui.view.scan.animationhandler.viewstores

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import com.ixrerex.core.views.CameraScanView

// Extension method to disable and enable views but only if the view is not already in a locked state
fun AppCompatImageButton.enable(enable: Boolean, lock: Boolean = false) {
    // The tag holds the lock flag. A call without lock leaves a locked view alone, and only a call
    // with lock can change a locked view.
    if (lock || tag != true) {
        // A view is locked only when it is disabled with lock set, so enabling with lock also
        // clears the lock.
        tag = !enable && lock
        isEnabled = enable
    }
}

// Extension method to disable and enable views but only if the view is not already in a locked state
fun CameraScanView.enableExtraction(enable: Boolean, lock: Boolean = false) {
    // The same lock rule as for buttons. The tag marks that extraction is locked off, and a plain
    // call can't turn it back on.
    if (lock || tag != true) {
        tag = !enable && lock
        setExtraction(enable)
    }
}

// Extension method to fade or scale a view to the desired visibility state
const val ANIMATION_TAG = "Animations"
fun View.fadeAndScaleTo(visibility: Int, animDuration: Long = 30L, animDelay: Long = 30L) {
    // The visibility changes at once, before the delayed animation starts, so a hidden view
    // disappears without its fade being seen.
    setVisibility(visibility)
    // The target is 0 for GONE and INVISIBLE and 1 otherwise. Alpha and both scale axes use this
    // same target.
    val targetAlpha = if (visibility == View.VISIBLE) 1f else if (visibility == View.GONE || visibility == View.INVISIBLE) 0f else 1f
    val animator = animate()
    animator.interpolator = AccelerateDecelerateInterpolator()
    animator.alpha(targetAlpha)
    animator.scaleX(targetAlpha)
    animator.scaleY(targetAlpha)
    animator.duration = animDuration
    animator.startDelay = animDelay
    animator.start()
}

// Extension method to reset the rotation of an image view
fun AppCompatImageView.resetRotation() {
    setRotation(0f)
    setRotationX(0f)
    setRotationY(0f)
}

// Extension method to reset all animation properties of a view
fun AppCompatImageView.reset(alpha: Float = 0f) {
    resetRotation()
    setVisibility(View.VISIBLE)
    setAlpha(alpha)
    setScaleX(1f)
    setScaleY(1f)
}
