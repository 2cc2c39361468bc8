/*
 * Specializes the base animation handler for ID-card scanning by giving it an IDViewStore and
 * filling that store's card-specific views. getAnimation builds each animation by reflection
 * against that store and falls back to the base factory. init must run before any animation
 * touches cardAnimationView, cardOutlineOverlay or chipGuideline. destroy nulls those views again,
 * and the animations' null-safe calls then skip them.
 */
package com.ixrerex.defaultui.view.scan.animationhandler

import android.view.View
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.CardOverlayView
import com.ixrerex.defaultui.view.scan.animationhandler.animations.AnimationBase
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.IDViewStore
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.resetRotation

internal class IDAnimationHandler : AnimationHandler() {

    override val viewStore = IDViewStore()

    override fun <T : AnimationBase<*>> getAnimation(
        clazz: Class<T>,
        animationLifecycle: AnimationLifecycle
    ): T {
        return try {
            // getDeclaredConstructor matches the exact parameter types.
            // FlipCardAnimation(IDViewStore, AnimationLifecycle?) is built here with this
            // handler's store. HideProcessingAnimation takes a plain ViewStore, so the lookup
            // throws NoSuchMethodException and the catch hands the class to the base factory.
            clazz.getDeclaredConstructor(
                IDViewStore::class.java,
                AnimationLifecycle::class.java
            ).newInstance(
                viewStore,
                animationLifecycle
            )
        } catch (e: Exception) {
            super.getAnimation(clazz, animationLifecycle)
        }
    }

    override fun init(containerView: View, customization: Map<Int, Int>) {
        super.init(containerView, customization)

        viewStore.cardAnimationView = containerView.findViewById(R.id.iv_card_animation)
        viewStore.cardOutlineOverlay = containerView.findViewById<CardOverlayView>(R.id.card_overlay)?.also {
            // When the customization map has no entry for this attribute, the overlay border falls
            // back to opaque white in ARGB.
            it.borderColor = customization[com.ixrerex.core.R.attr.ixrerex_id_unaligned_stroke] ?: 0xFFFFFFFF.toInt()
        }
        viewStore.chipGuideline = containerView.findViewById(R.id.chipGuideline)
        viewStore.customization = customization
    }

    override fun cancelCurrentAnimations() {
        super.cancelCurrentAnimations()
        // Both views can be null, for example after destroy, so each call is null-safe. The
        // rotation is reset as well because the flip animation leaves the card view turned to -180
        // degrees.
        listOf(viewStore.animationIcon, viewStore.cardAnimationView).forEach { view ->
            view?.clearAnimation()
            view?.resetRotation()
        }
    }

    override fun destroy() {
        super.destroy()
        viewStore.cardAnimationView?.clearAnimation()
        viewStore.cardAnimationView = null
        viewStore.cardOutlineOverlay = null
        viewStore.chipGuideline = null
    }
}
