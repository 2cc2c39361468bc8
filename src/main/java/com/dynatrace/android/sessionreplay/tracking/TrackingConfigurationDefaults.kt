/*
 * Supplies fallback masking providers as top-level singletons. The native one masks by view class
 * only: both id sets are empty, so no id adds a view or exempts one. The Compose one reports no
 * areas and does nothing when asked to set up native masking.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.dynatrace.android.sessionreplay.tracking.configuration.ComposeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.configuration.NativeMaskingConfigurationProvider
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator

/**
 * Used until a masking level is set: text input and web content are masked.
 */
internal val defaultNativeMaskingConfigProvider = object : NativeMaskingConfigurationProvider {
    // Text input and web content are matched by class alone, because neither id set names any
    // view.
    override fun getMaskedViews(): Set<Class<out View>> = setOf(EditText::class.java, WebView::class.java)

    override fun getMaskedIds(): Set<Int> = emptySet()

    override fun getNonMaskedIds(): Set<Int> = emptySet()
}

/**
 * Used until the Compose instrumentation registers its provider: no Compose area is masked.
 */
internal val defaultComposeMaskingLayoutProvider = object : ComposeMaskingAreasProvider {
    override fun getMaskedAreas(): List<MaskedArea> = emptyList()

    // Does nothing, so the validator and holder passed in are left exactly as they were.
    override fun initNativeMasking(maskingValidator: MaskingValidator, configurationHolder: TrackingConfigurationHolder) = Unit
}
