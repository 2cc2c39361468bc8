/*
 * Declares one listener that joins input, lifecycle, gesture, screen and navigation callbacks with
 * callbacks for view-level events. Each view event passes its time, the view's metadata, a masking
 * indicator and a bitmap that may be null. Most of these bitmaps default to null, but the
 * compound-button callback requires its bitmap explicitly.
 */
package com.dynatrace.android.sessionreplay.tracking.observer

import android.graphics.Bitmap

import com.dynatrace.android.sessionreplay.tracking.model.CompoundButtonMetadata
import com.dynatrace.android.sessionreplay.tracking.model.CustomMetadata
import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.ScrollMetadata
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.model.WebViewMetadata

import java.util.Date

interface TrackingObserver :
    InputObserver,
    LifecycleObserver,
    GestureObserver,
    ScreenObserver,
    NavigationObserver {
    /**
     * Custom events carry their own CustomMetadata next to the view's metadata.
     */
    fun onCustom(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        customMetadata: CustomMetadata,
        bitmap: Bitmap? = null
    )

    fun onScroll(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        scrollMetadata: ScrollMetadata,
        bitmap: Bitmap? = null
    )

    /**
     * Unlike the other view events, this one takes a MaskedState, which can carry a mask color; a
     * masked button comes without a bitmap.
     */
    fun onCompoundStateChanged(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        compoundButtonMetadata: CompoundButtonMetadata,
        bitmap: Bitmap?
    )

    /**
     * Unlike scroll or custom events, this carries no data beyond the view itself.
     */
    fun onTableReload(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap? = null
    )

    /**
     * The caller-supplied name tells events apart, since no event-specific metadata is passed.
     */
    fun onGenericEvent(
        time: Date,
        name: String,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap? = null
    )

    /**
     * Among the events declared here, only this one has no view metadata and no masking flag.
     */
    fun onStartSessionEvent(time: Date, bitmap: Bitmap? = null)

    fun onWebViewLoad(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        webViewMetadata: WebViewMetadata,
        bitmap: Bitmap? = null
    )
}
