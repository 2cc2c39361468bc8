/*
 * Runs a looping face-alignment hint animation on a MotionLayout by chaining its transitions from
 * the transition-completed callback. configure must run first: it binds the container and its
 * image views and tints the oval background with the theme's ixrerex_background color. start then
 * sets up the start-to-appear transition. Each completed transition advances animationState from
 * APPEAR through ALIGN and SUCCESS back to START, and the premiumAnimation path passes three
 * PHOTINUS_COLOR steps before START. stop snaps the layout back to the start constraint set and
 * halts the chain, and destroy also drops every view reference. configure, start, stop and
 * startAnimation are synchronized, but the transition callbacks are not.
 */
package com.ixrerex.defaultui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.VectorDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ixrerex.defaultui.R
import javax.security.auth.Destroyable
import ixrerex.scanui.AnimationState

/**
 * As a Destroyable, isDestroyed reports true whenever the animation is not running, including
 * before the first start.
 */
internal class FaceHelpAnimation(
    var context: Context,
    private val premiumAnimation: Boolean = false
) : MotionLayout.TransitionListener, Destroyable {

    private var ivFace: ImageView? = null
    private var ivFaceOvalOutline: ImageView? = null
    private var ivFaceOvalSuccess: ImageView? = null
    private var ivFaceOvalBackground: ImageView? = null

    /**
     * Names the end of the transition now set, e.g. after start it is APPEAR while start→appear
     * runs, and completing that sets ALIGN and runs appear→align.
     */
    private var animationState: AnimationState = AnimationState.START
    private var animationContainer: MotionLayout? = null

    /**
     * isActive gates the transition callback; isConfigured is set by configure and never cleared,
     * not even by destroy.
     */
    private var isActive = false
    private var isConfigured = false

    /*
     * Tints the vector drawable with the theme's background color.
     */
    private fun adjustImageToAppBackgroundColor(outerFigure: ImageView) {
        val drawable = outerFigure.drawable
        // Other drawable types stay untinted but the view is still invalidated.
        val vector = when(drawable) {
            is VectorDrawableCompat -> drawable
            is VectorDrawable -> drawable
            else -> null
        }

        val typedValue = TypedValue()
        val theme: Resources.Theme? = outerFigure.context?.theme
        theme?.resolveAttribute(R.attr.ixrerex_background, typedValue, true)

        // If the theme lacks ixrerex_background, typedValue.data stays 0 and the tint uses that
        // value.
        val backgroundColor = typedValue.data
        // SRC_ATOP draws the color only over the drawable's opaque pixels, so the oval keeps its
        // shape.
        val filter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)

        vector?.apply {
            clearColorFilter()
            colorFilter = filter
        }

        outerFigure.invalidate()
    }

    @Synchronized
    private fun startAnimation() {
        // Only acts from START; in any other state the call is ignored.
        when (animationState) {
            AnimationState.START -> {
                animationContainer?.apply {
                    setTransitionListener(this@FaceHelpAnimation)
                    setTransition(R.id.start, R.id.appear)
                }
                animationState = AnimationState.APPEAR
                isActive = true
                // The transition runs 50 ms later on the main thread. If destroy has cleared the
                // container by then, nothing runs. If stop ran instead, the transition still
                // plays, but its completion is ignored because isActive is false.
                Handler(Looper.getMainLooper()).postDelayed({
                    animationContainer?.apply {
                        transitionToEnd()
                    }
                }, 50)
            }
            else -> return
        }
    }

    @Synchronized
    fun configure(animationContainer: MotionLayout) {
        // Stopping first resets the old container to its start state before the new container
        // replaces it.
        if (isActive) {
            stop()
        }
        this.animationContainer = animationContainer
        ivFace = animationContainer.findViewById(R.id.iv_face)
        ivFaceOvalOutline = animationContainer.findViewById(R.id.iv_face_oval_outline)
        ivFaceOvalSuccess = animationContainer.findViewById(R.id.iv_face_oval_success)
        ivFaceOvalBackground = animationContainer.findViewById(R.id.iv_face_oval_background)
        ivFaceOvalBackground?.let {
            adjustImageToAppBackgroundColor(it)
        }
        // Only the background oval is altered; the other image views are just stored.
        isConfigured = true
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

    /**
     * Each case sets the next transition and the call after the when runs it, so the loop
     * continues on its own until stop clears isActive.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        if (isActive) {
            when (animationState) {
                AnimationState.START -> {
                    animationState = AnimationState.APPEAR
                    animationContainer?.setTransition(R.id.start, R.id.appear)
                }
                AnimationState.APPEAR -> {
                    animationState = AnimationState.ALIGN
                    animationContainer?.setTransition(R.id.appear, R.id.align)
                }
                AnimationState.ALIGN -> {
                    animationState = AnimationState.SUCCESS
                    animationContainer?.setTransition(R.id.align, R.id.success)
                }
                // Without premiumAnimation the cycle is START → APPEAR → ALIGN → SUCCESS → START,
                // and the next completion begins again with start→appear.
                AnimationState.SUCCESS -> {
                    if (premiumAnimation) {
                        animationState = AnimationState.PHOTINUS_COLOR_1
                        animationContainer?.setTransition(R.id.success, R.id.photinus_color_1)
                    } else {
                        animationState = AnimationState.START
                        animationContainer?.setTransition(R.id.success, R.id.start)
                    }
                }
                AnimationState.PHOTINUS_COLOR_1 -> {
                    animationState = AnimationState.PHOTINUS_COLOR_2
                    animationContainer?.setTransition(R.id.photinus_color_1, R.id.photinus_color_2)
                }
                AnimationState.PHOTINUS_COLOR_2 -> {
                    animationState = AnimationState.PHOTINUS_COLOR_3
                    animationContainer?.setTransition(R.id.photinus_color_2, R.id.photinus_color_3)
                }
                AnimationState.PHOTINUS_COLOR_3 -> {
                    animationState = AnimationState.START
                    animationContainer?.setTransition(R.id.success, R.id.start)
                }
            }
            animationContainer?.transitionToEnd()
        }
    }

    @Synchronized
    fun start() {
        // Ignored before configure or while already running, so repeated calls do not restart the
        // cycle.
        if (!isConfigured || isActive) {
            return
        }
        isActive = true
        startAnimation()
    }

    @Synchronized
    fun stop() {
        if (!isConfigured || !isActive) {
            return
        }
        // Resetting the state first means the next start begins again from the start→appear
        // transition.
        animationState = AnimationState.START
        animationContainer?.run {
            // Reapplies the start constraint set to the start state before moving the layout back
            // to it.
            updateState(R.id.start, getConstraintSet(R.id.start))
        }
        animationContainer?.transitionToStart()
        isActive = false
    }

    override fun destroy() {
        // stop must run before the container is cleared because it needs the container to reset
        // the layout.
        stop()
        animationContainer = null
        ivFace = null
        ivFaceOvalOutline = null
        ivFaceOvalSuccess = null
        ivFaceOvalBackground = null
    }

    override fun isDestroyed(): Boolean = !isActive
}
