/*
 * Wraps the app's WebViewClient so page loads are seen without taking any callback away from the
 * app. Every override calls the current client first and falls back to the WebViewClient default
 * only when client is null. onPageFinished also calls trackingHandler with the view and URL.
 * setWebViewClient can replace client later, and every callback after that goes to the new one.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Installed as a WebView's client: reports each finished page load to trackingHandler and hands
 * every callback on to the app's client, or to the default behaviour while the app has none.
 */
internal class WebViewClientProxy(
    private var client: WebViewClient?,
    private val trackingHandler: (View, String) -> Unit,
) : WebViewClient() {

    /**
     * Swaps or clears the wrapped client while this proxy stays installed; null sends every
     * callback to the defaults.
     */
    fun setWebViewClient(client: WebViewClient?) {
        this.client = client
    }

    override fun onPageFinished(view: WebView, url: String) {
        // client?.call() yields Unit when a client exists and null otherwise, so exactly one of
        // client or super runs.
        client?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
        // Runs after the app's handler, and also when client is null; if the client throws, this
        // line is not reached.
        trackingHandler(view, url)
    }

    /**
     * For Boolean callbacks the client's answer is returned as it is, false included; super is
     * asked only when there is no client.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        client?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)

    /**
     * Both overloads are overridden, and each forwards to the same overload on client.
     */
    @Deprecated("Deprecated in the platform")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        client?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        client?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onLoadResource(view: WebView, url: String) {
        client?.onLoadResource(view, url) ?: super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        client?.onPageCommitVisible(view, url) ?: super.onPageCommitVisible(view, url)
    }

    /**
     * Unlike the other callbacks, a null response from the client also falls through to super,
     * because ?: tests the returned value and not the client.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        client?.let { it.shouldInterceptRequest(view, request) } ?: super.shouldInterceptRequest(view, request)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        client?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        client?.onReceivedHttpError(view, request, errorResponse) ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        client?.onFormResubmission(view, dontResend, resend) ?: super.onFormResubmission(view, dontResend, resend)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        client?.doUpdateVisitedHistory(view, url, isReload) ?: super.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * When a client exists, the handler goes only to it, so proceeding or cancelling is decided by
     * the app's client.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        client?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        client?.onReceivedClientCertRequest(view, request) ?: super.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        client?.onReceivedHttpAuthRequest(view, handler, host, realm)
            ?: super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean =
        client?.shouldOverrideKeyEvent(view, event) ?: super.shouldOverrideKeyEvent(view, event)

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
        client?.onUnhandledKeyEvent(view, event) ?: super.onUnhandledKeyEvent(view, event)
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        client?.onScaleChanged(view, oldScale, newScale) ?: super.onScaleChanged(view, oldScale, newScale)
    }

    override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
        client?.onReceivedLoginRequest(view, realm, account, args) ?: super.onReceivedLoginRequest(view, realm, account, args)
    }

    /**
     * The Boolean tells WebView whether the crash was handled; the client's answer is used when
     * there is one.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean =
        client?.onRenderProcessGone(view, detail) ?: super.onRenderProcessGone(view, detail)

    override fun onSafeBrowsingHit(view: WebView, request: WebResourceRequest, threatType: Int, callback: SafeBrowsingResponse) {
        client?.onSafeBrowsingHit(view, request, threatType, callback)
            ?: super.onSafeBrowsingHit(view, request, threatType, callback)
    }
}
