// Plain stand-in for the Singpass sign-in SDK's SingpassWebViewClient (sg.ndi.sp.webview), a
// sign-in service that is not rebuilt here: an open WebViewClient that keeps every page in the
// web view, so the app's own client sees each URL, the callback/singpass?code= redirect included.
package sg.ndi.sp.webview

import android.webkit.WebViewClient

open class SingpassWebViewClient : WebViewClient()
