/*
 * Installs a WebViewClientProxy carrying the tracking handler on each intercepted WebView, and
 * keeps one proxy per WebView in a cache. Both entry points look up the WebView first. On a hit
 * they reuse the cached proxy. On a miss they build a new proxy, which is cached only after it has
 * been set successfully.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.webview

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dynatrace.android.sessionreplay.tracking.helpers.WebViewClientProxy
import com.dynatrace.android.sessionreplay.tracking.interceptors.WebLoadInterceptor
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache

internal class WebViewInterceptor(private val trackingHandler: (View, String) -> Unit) :
    WebLoadInterceptor {
    private val weakWebViewMap = InterceptionCache<WebView, WebViewClientProxy>()

    override fun interceptWebView(web: WebView) {
        val clientProxy = weakWebViewMap.get(web)
        if (clientProxy == null) { // only add the listener if there's not one
            // if the developer change its own client, the listener won't be there
            // will be an empty webview client
            val newClientProxy = WebViewClientProxy(null, trackingHandler)

            setWebViewClient(web, newClientProxy)
        }
    }

    override fun interceptWebView(web: WebView, client: WebViewClient) {
        val clientProxy = weakWebViewMap.get(web)
        if (clientProxy != null) {
            clientProxy.setWebViewClient(client)
            // The existing proxy now wraps the given client and is set on the WebView again; the
            // cache already holds it, so nothing is written.
            web.tryWebViewClient(clientProxy)
        } else {
            val newClientProxy = WebViewClientProxy(client, trackingHandler)

            setWebViewClient(web, newClientProxy)
        }
    }

    private fun setWebViewClient(web: WebView, client: WebViewClientProxy) {
        web.tryWebViewClient(client) { weakWebViewMap.set(web, client) }
    }
}
