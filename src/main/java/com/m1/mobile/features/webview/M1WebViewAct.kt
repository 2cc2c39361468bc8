/*
 * Shows a web page in a WebView, taken either from the "url" extra or, when that extra is
 * "PAYMENT_PORTAL", from a URL that the portal view model fetches and delivers through LiveData.
 * initWebView sets up the view and installs a chrome client that handles progress, permission
 * prompts, file picking and full-screen views, plus a nested page client that closes the activity
 * on certain URLs and sends non-web schemes to other apps. File picking takes two steps:
 * showFileChooser stores the page's callback and launches a picker, and the launcher's result
 * lambda answers that callback once and then clears it. The "isChat" extra turns on both the
 * keyboard-aware bottom margin and the script injected after each page load.
 */
package com.m1.mobile.features.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.data.vm.PortalViewModel
import com.m1.mobile.databinding.ActivityWebviewBinding
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel
import sg.ndi.sp.webview.SingpassWebViewClient

class M1WebViewAct : BaseActivity() {

    override fun fitsIme(): Boolean = true

    private lateinit var binding: ActivityWebviewBinding
    /**
     * Holds at most one pending picker callback from the page; the paths that replace or drop it
     * answer it first, with null when nothing was picked.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val portalViewModel: PortalViewModel by viewModel()

    /**
     * Read lazily from the intent on first use, so the activity and the nested page client see the
     * same value.
     */
    private val isChat: Boolean by lazy { intent.getBooleanExtra("isChat", false) }


    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; the lambda turns the picker result into a URI array or null and
     * consumes the stored callback.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        filePathCallback?.onReceiveValue(
            parseFileChooserResult(result.resultCode, result.data)
        )
        // Cleared so that a later result or onDestroy cannot deliver a second value to the same
        // callback.
        filePathCallback = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("url")

        if (isChat) liftChatInputBar()

        observePortalPayment()
        // This value is a marker and is never loaded; the activity requests a billing session
        // instead, and the SUCCESS branch in observePortalPayment loads the URL that comes back.
        if (url == "PAYMENT_PORTAL") portalViewModel.callBillingSession()
        else initWebView(url)
    }

    private fun initWebView(url: String?) {
        showLoader()

        binding.webView.settings.javaScriptEnabled = true
        // Passing true also clears disk files, so every setup loads content fresh.
        binding.webView.clearCache(true)
        binding.webView.settings.useWideViewPort = true
        // A scale of 1 together with the wide viewport makes the page open fully zoomed out to its
        // width.
        binding.webView.setInitialScale(1)
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false

        binding.webView.loadUrl(url.toString())

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The loader shown by initWebView is hidden only at 100, so a load that stalls
                // below that keeps it visible.
                if (newProgress == 100) {
                    hideLoader()
                }
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // The dialog grants exactly the resources the page asked for, and cancelling it
                // counts as a deny, so the request is always answered.
                request ?: return
                AlertDialog.Builder(this@M1WebViewAct)
                    .setMessage("${request.origin} wants to use: ${request.resources.joinToString()}")
                    .setPositiveButton("Allow") { _, _ -> request.grant(request.resources) }
                    .setNegativeButton("Deny") { _, _ -> request.deny() }
                    .setOnCancelListener { request.deny() }
                    .show()
            }

            override fun onShowFileChooser(
                webView: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: FileChooserParams?
            ): Boolean = showFileChooser(callback, params)

            // Full-screen content such as video is moved into mCustomView while the web view is
            // hidden; onHideCustomView swaps the visibility back.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                binding.webView.visible(false)
                binding.mCustomView.visible(true)
                binding.mCustomView.addView(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                binding.webView.visible(true)
                binding.mCustomView.visible(false)
            }
        }
        // The client is given the activity itself so it can read isChat, set a result and finish.
        binding.webView.setWebViewClient(CustomWebViewClient(this))
    }

    // chat: bottom spacing under the web view, dropped while the keyboard is shown
    private fun liftChatInputBar() {
        val inputBarGap = resources.getDimensionPixelSize(R.dimen.chat_input_bottom_spacing)
        binding.webView.layoutParams =
            (binding.webView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = inputBarGap
            }

        // Runs on every inset change: with the keyboard shown the margin drops to 0, otherwise it
        // returns to inputBarGap, so a 48px gap becomes 0 while typing. The insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.webView) { view, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = if (imeVisible) 0 else inputBarGap
            }
            insets
        }
    }

    private fun showFileChooser(
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        // A callback that is still pending is answered with null before it is replaced, because
        // the page waits on each one.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback

        val acceptTypes = params?.acceptTypes.orEmpty()
        val mimeTypes = acceptTypes.filter { it.contains("/") }.toTypedArray()
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE,
                params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
            )

        if (mimeTypes.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        // Returning true tells the WebView that the callback will be answered later; when no
        // picker app exists the callback is dropped and false is returned.
        return try {
            fileChooserLauncher.launch(intent)
            true
        } catch (_: ActivityNotFoundException) {
            filePathCallback = null
            toast("No app found to pick a file")
            false
        }
    }

    /**
     * A non-OK result or missing data gives null. clipData from a multi-select wins when it has
     * items, so three picked files give three URIs; otherwise the single data URI is used, or
     * null.
     */
    private fun parseFileChooserResult(resultCode: Int, data: Intent?): Array<Uri>? {
        if (resultCode != Activity.RESULT_OK || data == null) return null

        data.clipData?.takeIf { it.itemCount > 0 }?.let { clip ->
            return Array(clip.itemCount) { index -> clip.getItemAt(index).uri }
        }

        return data.data?.let { return arrayOf(it) }
    }

    override fun onDestroy() {
        // Answers any pending picker callback so the page does not stay waiting after the activity
        // is gone.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        super.onDestroy()
    }

    private fun observePortalPayment() {
        portalViewModel.portalLoader.observe(this) { isLoading ->
            if (isLoading) showLoader()
            else hideLoader()
        }

        portalViewModel.portalObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success without data is ignored. A URL starts initWebView, so the web view
                    // is set up only after the session arrives. Statuses other than SUCCESS and
                    // ERROR do nothing.
                    val portalUrl = it.data ?: return@observe
                    initWebView(portalUrl)
                }

                Status.ERROR -> toast(it.message.toString())
            }
        }
    }

    override fun onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is no
        // history.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    class CustomWebViewClient(private val act: M1WebViewAct) : SingpassWebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // chat pages only: aligns the attachment button
            if (act.isChat && view != null) {
                // Runs on every finished chat page; the script checks for its own style id, so
                // repeated loads add the style only once.
                view.evaluateJavascript(ALIGN_CHAT_ATTACHMENT_JS, null)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // One fixed exit URL closes the activity with no result. A URL containing
            // "callback/singpass?code=" such as "...?code=abc" returns "abc" in the "code" extra
            // with RESULT_OK. Neither branch calls super, so the base client never sees these page
            // starts.
            if (url == "https://www.telco.example/mobile/maxx") {
                act.finish()
            } else if (url?.contains("callback/singpass?code=") == true) {
                val myUri = Uri.parse(url)
                val code = myUri.getQueryParameter("code")
                act.setResult(Activity.RESULT_OK, Intent().putExtra("code", code))
                act.finish()
            } else {
                super.onPageStarted(view, url, favicon)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The base client gets the first chance to handle the URL. The scheme is checked only
            // when it declines. Both overloads are overridden so either callback path applies the
            // same rules.
            if (super.shouldOverrideUrlLoading(view, request)) return true
            return handleExternalScheme(view, request.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (super.shouldOverrideUrlLoading(view, url)) return true
            return handleExternalScheme(view, url)
        }

        private fun handleExternalScheme(view: WebView?, url: String?): Boolean {
            // A blank URL returns false, which leaves it to the WebView.
            if (url.isNullOrBlank()) return false

            // Web schemes return false so the WebView loads them. Every other scheme returns true,
            // so the WebView never loads it itself, even when no app could open it.
            return when (Uri.parse(url).scheme?.lowercase()) {
                "http", "https", "javascript", "about", "data" -> false
                "intent" -> {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        // BROWSABLE is added and the component and selector are cleared, so the
                        // parsed intent can only resolve through browsable activities and not
                        // through a named component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        act.startActivity(intent)
                    } catch (e: Exception) {
                        // When starting the intent fails, the URI is parsed again to read
                        // browser_fallback_url, which is loaded in the same view if present.
                        val fallbackUrl = try {
                            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                .getStringExtra("browser_fallback_url")
                        } catch (_: Exception) {
                            null
                        }
                        if (fallbackUrl != null && view != null) {
                            view.loadUrl(fallbackUrl)
                        }
                    }
                    true
                }
                else -> {
                    try {
                        // Other schemes, for example tel: or mailto:, go to ACTION_VIEW. If no app
                        // can handle the link, a toast is shown.
                        act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (_: Exception) {
                        act.toast("No app found to open this link")
                    }
                    true
                }
            }
        }
    }

    companion object {
        /**
         * A self-invoking script that returns early if its fixed style id already exists;
         * otherwise it appends a style element to the head, or to the root element when there is
         * no head.
         */
        private const val ALIGN_CHAT_ATTACHMENT_JS = """
            (function() {
                if (document.getElementById('m1-chat-attachment-fix')) return;
                var style = document.createElement('style');
                style.id = 'm1-chat-attachment-fix';
                style.textContent = '.dimelo-chat-input-zone .dimelo-chat-control-attachment { top: 0 !important; margin-bottom: 0 !important; }';
                (document.head || document.documentElement).appendChild(style);
            })();
        """
    }
}
