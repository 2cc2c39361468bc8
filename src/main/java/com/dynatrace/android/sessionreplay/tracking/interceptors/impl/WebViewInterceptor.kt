/*
 * Installs a WebViewClientProxy on each WebView it is given, so page loads reach trackingHandler
 * and any client the app supplies is wrapped inside the proxy. The cache maps each WebView to its
 * proxy, so a later client change reuses the existing proxy instead of stacking a new one.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dynatrace.android.sessionreplay.tracking.helpers.WebViewClientProxy
import com.dynatrace.android.sessionreplay.tracking.interceptors.WebLoadInterceptor
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache

internal class WebViewInterceptor(
    private val trackingHandler: (View, String) -> Unit
) : WebLoadInterceptor {

    private val weakWebViewMap = InterceptionCache<WebView, WebViewClientProxy>()

    override fun interceptWebView(web: WebView) {
        // A view that already has a proxy is left alone, so a repeat call never replaces the
        // wrapped client with null.
        if (weakWebViewMap[web] == null) {
            setWebViewClient(web, WebViewClientProxy(null, trackingHandler))
        }
    }

    override fun interceptWebView(web: WebView, client: WebViewClient) {
        val clientProxy: WebViewClientProxy? = weakWebViewMap[web]
        if (clientProxy == null) {
            setWebViewClient(web, WebViewClientProxy(client, trackingHandler))
        } else {
            // Swap the wrapped client, then reinstall the same proxy so the WebView points at it
            // rather than at the bare client.
            clientProxy.setWebViewClient(client)
            web.webViewClient = clientProxy
        }
    }

    /**
     * The WebView's client and the cache entry are set together so they stay in step.
     */
    private fun setWebViewClient(webView: WebView, webViewClient: WebViewClientProxy) {
        webView.webViewClient = webViewClient
        weakWebViewMap[webView] = webViewClient
    }

}
