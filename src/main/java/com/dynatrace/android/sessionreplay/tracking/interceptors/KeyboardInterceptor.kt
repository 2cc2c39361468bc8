/*
 * Takes the content root, the decor view and the window of one screen in a single call.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.view.View
import android.view.Window

/**
 * Watches a screen's layout for the soft keyboard opening and closing.
 */
interface KeyboardInterceptor {
    fun intercept(root: View, decorView: View, window: Window)
}
