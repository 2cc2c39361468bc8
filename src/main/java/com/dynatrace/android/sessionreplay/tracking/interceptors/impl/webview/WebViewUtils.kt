/*
 * Sets a WebViewClient on a WebView and runs onSuccess only if the call returns normally; any
 * thrown Exception is logged and swallowed.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.webview

import android.webkit.WebView
import android.webkit.WebViewClient

import com.dynatrace.android.logging.DTLogger

fun WebView.tryWebViewClient(webViewClient: WebViewClient, onSuccess: () -> Unit = {}) {
    try {
        setWebViewClient(webViewClient)
        onSuccess()
    } catch (e: Exception) {
        DTLogger.error("WebViewClient setWebViewClient error $e")
    }
}
