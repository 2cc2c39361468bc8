/*
 * Masks React Native views whose tag under the native id key equals a sentinel string. The key's
 * resource id is resolved once, lazily, on the first React Native view. Views found masked are
 * kept in a weak set, so later checks skip the tag lookup and entries vanish with their views.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking.rules

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dynatrace.android.sessionreplay.tracking.validator.Validation
import java.util.Collections
import java.util.WeakHashMap

internal class ReactNativeMaskTagRule : Validation<View> {
    private var resolutionAttempted = false
    private var resolvedNativeIdKey = 0
    private val maskedViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())

    override fun validate(subject: View): Boolean {
        val packageName = subject::class.java.name
        // Only views whose fully qualified class name starts with the React package are checked.
        if (!packageName.startsWith(RN_PACKAGE)) return false
        if (maskedViews.contains(subject)) return true

        if (!resolutionAttempted) resolveResourceId(subject.context.applicationContext)

        val key = resolvedNativeIdKey
        // A key of 0 means no resource was found; nothing is masked then, and resolution is not
        // retried.
        val shouldMask = key != 0 && subject.getTag(key) == MASKING_SENTINEL

        if (shouldMask) maskedViews.add(subject)

        return shouldMask
    }

    private fun resolveResourceId(context: Context) {
        resolutionAttempted = true
        @SuppressLint("DiscouragedApi")
        val id = context.resources.getIdentifier(RN_NATIVE_ID_RES_NAME, "id", RN_PACKAGE)
        // The React package is searched first, then the app's own package.
        resolvedNativeIdKey =
            id.takeIf { it != 0 } ?: context.resources.getIdentifier(
                RN_NATIVE_ID_RES_NAME,
                "id",
                context.packageName,
            )
    }

    private companion object {
        const val MASKING_SENTINEL = "data-dtrum-mask"
        const val RN_PACKAGE = "com.facebook.react"
        const val RN_NATIVE_ID_RES_NAME = "view_tag_native_id"
    }
}
