/*
 * Generic over the view type, which InterceptorFactory fixes to View. The two animation calls take
 * the same transit, enter and nextAnim arguments that a fragment's own animation creation
 * receives.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.animation.Animator
import android.content.Context
import android.view.animation.Animation

/**
 * Tracks fragments (of any fragment library, hence Any) once their view of type T is created and
 * once their enter transition has ended; the animation calls return what the fragment would have
 * built itself.
 */
interface FragmentInterceptor<T> {
    fun interceptFragmentView(fragment: Any, view: T)

    fun interceptFragmentAnimation(fragment: Any, transit: Int, enter: Boolean, nextAnim: Int, context: Context): Animation?

    fun interceptFragmentAnimator(fragment: Any, transit: Int, enter: Boolean, nextAnim: Int, context: Context): Animator?
}
