package com.dynatrace.android.sessionreplay.core.configuration

import com.dynatrace.android.sessionreplay.model.Millis

/**
 * Retention windows and platform flags that govern how long captured data is kept.
 */
interface AppConfiguration {
    val shortRetentionTime: Millis
    val longRetentionTime: Millis

    /**
     * Indicates if the app is configured as a cross-platform app.
     */
    val isCrossPlatform: Boolean
}
