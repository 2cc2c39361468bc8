/*
 * Declares a contract for animations tied to a container view, where each animation is picked by
 * its AnimationBase subclass.
 */
package com.ixrerex.defaultui.view.scan.animationhandler.base

import android.view.View
import com.ixrerex.defaultui.view.scan.animationhandler.animations.AnimationBase

interface AnimationInterface {
    fun init(containerView: View, customization: Map<Int, Int>)
    fun destroy()
    /**
     * Callers that pass no lifecycle get an anonymous AnimationLifecycle that overrides nothing,
     * and the optional configure is typed to the requested class.
     */
    fun <T : AnimationBase<*>> playAnimation(clazz: Class<T>, animationLifecycle: AnimationLifecycle = object : AnimationLifecycle {}, configure: ((T) -> Unit)? = null)
    fun cancelCurrentAnimations()
    fun <T : AnimationBase<*>> getAnimation(clazz: Class<T>, animationLifecycle: AnimationLifecycle = object : AnimationLifecycle{}): T
}
