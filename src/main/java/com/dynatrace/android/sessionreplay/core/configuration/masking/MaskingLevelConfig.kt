/*
 * Defines masking levels for session replay as sets of view classes and view ids, exposed through
 * NativeMaskingConfigurationProvider. Safe masks text inputs and web views, while Safest and
 * Custom start from a wider set that adds text, image, radio and compound-button views. The
 * singleton objects read the Compose flag once, when they are initialized. The safe and safest
 * factories take the flag as an argument and build a new instance on each call. Only Custom can
 * change its sets after construction.
 */
package com.dynatrace.android.sessionreplay.core.configuration.masking

import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.configuration.NativeMaskingConfigurationProvider

sealed class MaskingLevelConfig(
    protected val maskedViewsSet: MutableSet<Class<out View>>
) : NativeMaskingConfigurationProvider {

    /**
     * This returns the live backing set, so later edits made through Custom are visible to anyone
     * who holds the result.
     */
    override fun getMaskedViews(): Set<Class<out View>> = maskedViewsSet

    /**
     * The base levels mask by class only, so both id sets are always empty.
     */
    override fun getMaskedIds(): Set<Int> = setOf()
    override fun getNonMaskedIds(): Set<Int> = setOf()

    /**
     * The set is built when the object is first accessed, so the Compose flag is fixed at that
     * moment.
     */
    internal object Safe : MaskingLevelConfig(
        maskedViewsSet = safeMaskedViews(MaskingComposeConfigurationProvider.isComposeEnabled)
    )

    internal object Safest : MaskingLevelConfig(
        maskedViewsSet = safestMaskedViews(MaskingComposeConfigurationProvider.isComposeEnabled)
    )

    /**
     * Each Custom instance gets its own new copy of the Safest view set, so editing one instance
     * does not change the others.
     */
    internal class Custom : MaskingLevelConfig(
        maskedViewsSet = safestMaskedViews(MaskingComposeConfigurationProvider.isComposeEnabled)
    ) {

        private val maskedIdSet: MutableSet<Int> = mutableSetOf()
        private val nonMaskedIdSet: MutableSet<Int> = mutableSetOf()

        override fun getMaskedIds(): Set<Int> = maskedIdSet

        override fun getNonMaskedIds(): Set<Int> = nonMaskedIdSet

        fun addMaskedIds(ids: Set<Int>) {
            maskedIdSet.addAll(ids)
        }

        fun removeMaskedIds(ids: Set<Int>) {
            maskedIdSet.removeAll(ids)
        }

        fun addNonMaskedIds(ids: Set<Int>) {
            nonMaskedIdSet.addAll(ids)
        }

        fun removeNonMaskedIds(ids: Set<Int>) {
            nonMaskedIdSet.removeAll(ids)
        }

        fun addMaskedView(viewClass: Class<out View>) {
            maskedViewsSet.add(viewClass)
        }

        fun addMaskedViews(viewClasses: Set<Class<out View>>) {
            maskedViewsSet.addAll(viewClasses)
        }

        fun removeMaskedView(viewClass: Class<out View>) {
            maskedViewsSet.remove(viewClass)
        }

        // This also removes the Safest defaults and any optional classes, which leaves only the id
        // rules in effect.
        fun removeAllMaskedViews() {
            maskedViewsSet.clear()
        }
    }

    companion object {

        /**
         * These private subclasses let the factories return a separate instance for each flag
         * value instead of the shared singletons.
         */
        private class SafeMaskingLevelConfig(composeEnabled: Boolean) : MaskingLevelConfig(
            maskedViewsSet = safeMaskedViews(composeEnabled)
        )

        private class SafestMaskingLevelConfig(composeEnabled: Boolean) : MaskingLevelConfig(
            maskedViewsSet = safestMaskedViews(composeEnabled)
        )

        internal fun safe(composeEnabled: Boolean): MaskingLevelConfig {
            return SafeMaskingLevelConfig(composeEnabled)
        }

        internal fun safest(composeEnabled: Boolean): MaskingLevelConfig {
            return SafestMaskingLevelConfig(composeEnabled)
        }

        private fun safeMaskedViews(composeEnabled: Boolean) : MutableSet<Class<out View>> {
            val maskedViews = mutableSetOf<Class<out View>>(EditText::class.java, WebView::class.java)
            tryAddViewClasses(maskedViews, composeEnabled)
            return maskedViews
        }

        private fun safestMaskedViews(composeEnabled: Boolean) : MutableSet<Class<out View>> {
            val maskedViews = mutableSetOf<Class<out View>>(
                EditText::class.java,
                RadioGroup::class.java,
                CompoundButton::class.java,
                TextView::class.java,
                ImageView::class.java,
                WebView::class.java,
            )
            tryAddViewClasses(maskedViews, composeEnabled)
            return maskedViews
        }

        // Optional view classes are added only when they can be loaded
        private fun tryAddViewClasses(maskedViews: MutableSet<Class<out View>>, composeEnabled: Boolean) {
            // If the Material library is missing, class lookup throws, the error is only logged,
            // and the set is returned without that class.
            try {
                maskedViews.add(getTextInputLayoutClass())
            } catch (tx: Throwable) {
                DTLogger.info("Class not found with error: ${tx.localizedMessage}")
            }
            // ComposeView is masked as a whole only when Compose support is off. For example, with
            // composeEnabled set to false the class is added, and with it set to true it is not.
            if (!composeEnabled) {
                try {
                    maskedViews.add(ComposeView::class.java)
                } catch (tx: Throwable) {
                    DTLogger.info("Class not found with error: ${tx.localizedMessage}")
                }
            }
        }

        /**
         * The class is looked up by name at runtime, so a missing library fails here rather than
         * at build time. The cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        private fun getTextInputLayoutClass() = Class.forName("com.google.android.material.textfield.TextInputLayout") as Class<out View>
    }
}
