package com.m1.mobile.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlin.math.cos
import kotlin.math.sin

/**
 * The default of -70f moves the view 70 px up from its laid-out position. The start is always 0,
 * so any earlier offset is discarded.
 */
fun translationUp(view : View, distance : Float = -70f) {

    // Create an ObjectAnimator for the translationY property
    val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, distance)

    // Set the duration of the animation in milliseconds
    animator.duration = 1300

    // Start the animation
    animator.start()
}

fun fadeIn(view : View) {
    YoYo.with(Techniques.FadeIn)
        .duration(1100)
        .playOn(view)
}

/**
 * The view is set to the start values immediately, then animated to scale 1 and alpha 1.
 */
fun zoomIn(
    view : View,
    scaleXStart : Float = 0f,
    scaleYStart : Float = 0f,
    alphaStart : Float = 0f,
    duration : Long = 1000
) {
    // Set the view's initial state (not visible and scaled down)
    view.scaleX = scaleXStart
    view.scaleY = scaleYStart
    view.alpha = alphaStart

    // Animate with ViewPropertyAnimator
    view.animate()
        .scaleX(1f) // Animate to fully scaled (no scaling applied)
        .scaleY(1f)
        .alpha(1f) // Animate to fully visible
        .setDuration(duration) // Set animation duration in milliseconds
        .setInterpolator(DecelerateInterpolator())
        .start()
}

fun translateView(
    view : View,
    pointStartView : View,
    pointEndView : View,
    ignoreY : Boolean = false,
    duration : Long = 1000
) {
    // Get the location of both the start and end points on the screen
    val startLocation = IntArray(2)
    val endLocation = IntArray(2)

    // Screen coordinates are used as translation values. Translation is relative to the view's own
    // layout position, so this only lands on the target when the view is laid out at the screen
    // origin.
    pointStartView.getLocationOnScreen(startLocation) // Start point view
    pointEndView.getLocationOnScreen(endLocation) // End point view

    val startX = startLocation[0].toFloat()
    // With ignoreY set, Y is held at translation 0 for the whole animation.
    val startY = if (ignoreY) 0f else startLocation[1].toFloat()
    val endX = endLocation[0].toFloat()
    val endY = if (!ignoreY) endLocation[1].toFloat() else 0f

    // Set the initial position of the view, Y at 0 if ignoring Y-axis
    view.translationX = startX
    view.translationY = startY

    // Animate the view to the end view's position, ignoring Y-axis if specified
    view.animate()
        .translationX(endX)
        .translationY(endY)
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator()) // Smooth transition
        .start()
}

fun translateViewDecrease(
    view : View,
    pointStartView : View,
    pointEndView : View,
    ignoreY : Boolean = false,
    duration : Long = 1000
) {
    // Get the location of both the start and end points on the screen
    val startLocation = IntArray(2)
    val endLocation = IntArray(2)

    pointStartView.getLocationOnScreen(startLocation) // Start point view
    pointEndView.getLocationOnScreen(endLocation) // End point view

    // Calculate the start and end positions for the translation
    val startX = endLocation[0].toFloat()
    val startY = if (ignoreY) 0f else startLocation[1].toFloat()
    // Example: a start at x=100 and an end at x=400 animate translationX from 400 down to 300.
    val endX = (endLocation[0] - startLocation[0]).toFloat() // The difference between the X positions
    val endY = if (!ignoreY) endLocation[1].toFloat() else 0f

    // Set the initial position of the view (X at the end point for a decreasing effect)
    view.translationX = startX
    view.translationY = startY

    // Animate the view's X translation down to the distance between the points
    view.animate()
        .translationX(endX)
        .translationY(endY)
        .setDuration(duration)
        .setInterpolator(AccelerateDecelerateInterpolator()) // Smooth transition
        .start()
}

/**
 * Restarting from 0 with a linear interpolator gives a seamless spin. The animator's property and
 * values are set by the caller.
 */
fun startRotation(objectAnimator: ObjectAnimator) {
    objectAnimator.apply {
        duration = 800  // 800 ms for each full rotation
        repeatCount = ObjectAnimator.INFINITE  // Infinite loop
        repeatMode = ObjectAnimator.RESTART  // Restart the animation
        interpolator = LinearInterpolator()  // Keep constant speed
        start()  // Start the animation
    }
}

fun stopRotation(objectAnimator: ObjectAnimator) {
    // cancel() leaves the view at its current angle instead of jumping to the end value.
    objectAnimator.cancel()
}

fun animateProgressBar(progressBar: ProgressBar, duration: Long = 1000) {
    // Create an ObjectAnimator to animate the progress property
    val animator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100)

    animator.apply {
        // Set the duration of the animation (in milliseconds)
        this.duration = duration

        // Start the animation
        start()
    }
}

fun animateClockwiseCircle(view : View, centerX : Float, centerY: Float, radius: Float, duration: Long = 2000) {
    val path = Path().apply {
        addCircle(centerX, centerY, radius, Path.Direction.CW) // Adds a clockwise circular path
    }

    // The path gives absolute X and Y values for the view's top-left corner, not its centre.
    val animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path).apply {
        this.duration = duration // Full circle duration
        interpolator = LinearInterpolator() // Smooth constant speed
        // A repeatCount of 1 means the circle plays twice, for a total of 2 × duration.
        repeatCount = 1
    }

    animator.start()
}

fun animateWithStopDegree(
    view : View,
    centerX : Float,
    centerY : Float,
    radius : Float,
    stopDegree : Float = 90f,
    duration : Long = 2000
) {
    // Create a path for movement within the specified arc
    val path = Path().apply {
        // The sweep starts at 0°, which is the 3 o'clock position, and runs clockwise by
        // stopDegree.
        addArc(
            centerX - radius, centerY - radius,
            centerX + radius, centerY + radius,
            0f, stopDegree
        )
    }

    // Animate the view along the path
    val animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : AnimatorListenerAdapter() {
            // Applied only at the end, so the view jumps to this rotation rather than turning
            // along the arc.
            override fun onAnimationEnd(animation : Animator) {
                // Adjust rotation to match the stop degree
                view.rotation = stopDegree
            }
        })
    }

    animator.start()
}
/**
 * By default endDegree is startDegree + 360, giving one full clockwise turn from startDegree.
 */
fun animateFromDegree(
    view : View,
    centerX : Float,
    centerY : Float,
    radius : Float,
    startDegree : Float,
    endDegree : Float = 360f + startDegree,
    duration : Long = 2000
) {
    // Create a ValueAnimator to control movement along the circular path
    val animator = ValueAnimator.ofFloat(startDegree, endDegree).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { animation ->
            val currentDegree = animation.animatedValue as Float
            val angle = Math.toRadians(currentDegree.toDouble())

            // Calculate the new position based on the angle and radius
            val x = centerX + sin(angle).toFloat() * radius
            val y = centerY - radius * cos(angle).toFloat()

            // Update the view's position
            view.translationX = x - (view.width / 2) // Center the view
            view.translationY = y - (view.height / 2) // Center the view
        }
    }

    animator.start()
}
