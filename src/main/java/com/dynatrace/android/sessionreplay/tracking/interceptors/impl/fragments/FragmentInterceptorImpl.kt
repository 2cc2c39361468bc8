/*
 * Serves the hooks of fragment display. One gets the fragment's new view and reports it at once.
 * The other two are asked for the fragment's transition and return it loaded from nextAnim, with
 * an end listener on enter transitions that reports the fragment's view again. A null result from
 * either loader means no transition was loaded here.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.fragments

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.interceptors.FragmentInterceptor

/**
 * Reports a fragment's view when it is created (onFragmentView) and again when its enter
 * transition ends (onTransitionEnd), under the fragment's class name. The transition is the one
 * the fragment asked for with nextAnim, loaded here as the fragment manager would.
 */
internal class FragmentInterceptorImpl(
    private val onFragmentView: (fragment: View, name: String) -> Unit,
    private val onTransitionEnd: (fragment: Any, name: String) -> Unit,
) : FragmentInterceptor<View> {

    override fun interceptFragmentView(fragment: Any, view: View) {
        onFragmentView(view, fragment.javaClass.name)
    }

    override fun interceptFragmentAnimation(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animation? {
        // Zero means the fragment asked for no transition, so nothing is loaded and nothing is
        // reported at its end.
        if (nextAnim == 0) return null
        return try {
            AnimationUtils.loadAnimation(context, nextAnim).apply {
                // Only enter transitions report; an exit transition is returned without a
                // listener.
                if (enter) {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) = Unit
                        override fun onAnimationRepeat(animation: Animation) = Unit
                        // Runs when the loaded animation finishes, so the second report comes
                        // after it has played.
                        override fun onAnimationEnd(animation: Animation) = transitionEnded(fragment)
                    })
                }
            }
        } catch (e: Exception) {
            // Not an animation resource (the fragment may have asked for an animator): the
            // fragment manager decides.
            DTLogger.tracking("Fragment animation $nextAnim not loaded: $e")
            null
        }
    }

    override fun interceptFragmentAnimator(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animator? {
        if (nextAnim == 0) return null
        return try {
            // A resource that is not an animator lands in the catch below and yields null.
            AnimatorInflater.loadAnimator(context, nextAnim).apply {
                if (enter) {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) = transitionEnded(fragment)
                    })
                }
            }
        } catch (e: Exception) {
            DTLogger.tracking("Fragment animator $nextAnim not loaded: $e")
            null
        }
    }

    /**
     * Fragments of every library expose their view through getView().
     */
    private fun transitionEnded(fragment: Any) {
        val view = try {
            // getView is looked up as a public method on the runtime class; if it is missing,
            // throws, or returns null or a non-View, nothing is reported.
            fragment.javaClass.getMethod("getView").invoke(fragment) as? View
        } catch (e: Exception) {
            null
        }
        view?.let { onTransitionEnd(it, fragment.javaClass.name) }
    }
}
