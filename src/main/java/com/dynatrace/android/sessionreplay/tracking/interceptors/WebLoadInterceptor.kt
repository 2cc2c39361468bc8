/*
 * Two overloads, so a WebView can be tracked with or without the app supplying its own client.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Reports page loads of a WebView; the second form also installs the app's client on it.
 */
interface WebLoadInterceptor {
    fun interceptWebView(web: WebView)

    fun interceptWebView(web: WebView, client: WebViewClient)
}
