/*
 * Shows one promotion whose title, banner, HTML body and optional call-to-action come first from
 * the intent extra and are redrawn when the detail request succeeds. The web view client must be
 * installed before initView loads any HTML, and the extra must be read before initView and the
 * request use it. The body renders in a transparent web view that is resized to its document
 * height after loading, and tapped links open in M1WebViewAct instead.
 */
package com.m1.mobile.features.promotions

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dynatrace.android.internal.api.InstrumentorApi
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.promotions.PromotionObject
import com.m1.mobile.data.vm.PromotionViewModel
import com.m1.mobile.databinding.ActivityDetailPromoBinding
import com.m1.mobile.features.webview.M1WebViewAct
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class PromotionDetailAct : BaseActivity() {
    private val promotionViewModel by viewModel<PromotionViewModel>()
    /**
     * Holds the intent extra at first and is replaced by detail data only when that data is
     * non-null; when it is null, the detail request is sent with a null id.
     */
    private var promotionObject: PromotionObject? = null
    private lateinit var binding: ActivityDetailPromoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailPromoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(binding.toolBar, "", ToolbarStyle.TRANSPARENT.toString())
        // The safe call skips tinting if the toolbar layout has no btn_back view.
        binding.toolBar.findViewById<ImageView>(R.id.btn_back)
            ?.setColorFilter(ContextCompat.getColor(this, R.color.darkBlack))
        // Runs before initView so the client's link handling and height sizing also apply to the
        // first content load.
        setupContentWebView()
        promotionObject = intent.getParcelableExtra<PromotionObject>("promotion")
        initView()
        initOnClickView()
        observeNotification()
        // The result arrives through the observer registered just above, which redraws the views.
        promotionViewModel.callGetPromotionDetail(promotionObject?.id)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupContentWebView() = with(binding.wvContent) {
        settings.javaScriptEnabled = true    // required for JS to run
        isVerticalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)

        InstrumentorApi.setWebViewClient(this,object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Open links in the app's M1WebViewAct
                startActivity(
                    Intent(this@PromotionDetailAct, M1WebViewAct::class.java)
                        .putExtra("url", request.url.toString())
                )
                // Returning true stops this web view from navigating, so the promotion body stays
                // shown.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // After a short delay, measure the content height and size the view to it
                view.postDelayed({
                    view.evaluateJavascript(
                        "Math.max(document.body.scrollHeight, document.documentElement.scrollHeight)"
                    ) { heightStr ->
                        val heightDp = heightStr.toFloatOrNull() ?: return@evaluateJavascript
                        view.post {
                            val density = resources.displayMetrics.density
                            val heightPx = (heightDp * density).toInt()
                            // Reassigning layoutParams rather than only mutating them makes the
                            // view request a new layout with the new height.
                            view.layoutParams = view.layoutParams.also {
                                it.height = heightPx  // set explicit px height
                            }
                        }
                    }
                }, 200)
            }
        })
    }

    private fun initView() {
        binding.tvTitle.text = promotionObject?.title
        loadContentHtml(promotionObject?.content)
        binding.ivBannerPromotion.loadImage(promotionObject?.image)
        // The button container is shown only for a non-blank cta_url, and a blank or null
        // cta_title falls back to the findOutMore string.
        if (!promotionObject?.cta_url.isNullOrBlank()) {
            binding.btnViewRewardsContainer.visibility = View.VISIBLE
            binding.btnViewRewards.text = promotionObject?.cta_title.takeIf { !it.isNullOrBlank() }
                ?: getString(R.string.findOutMore)
        } else {
            binding.btnViewRewardsContainer.visibility = View.GONE
        }
    }


    private fun loadContentHtml(html: String?) {
        // Null or empty HTML leaves the web view untouched, so a body loaded earlier stays visible
        // after a refresh without content.
        if (html.isNullOrEmpty()) return

        // The viewport meta and max-width rule keep wide images and long words inside the screen
        // width, and the transparent body lets the activity background show through.
        val styledHtml = """
            <html>
            <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <style>
                body { margin: 0; padding: 0; background: transparent; }
                * { max-width: 100%; word-break: break-word; }
            </style>
            </head>
            <body>$html</body>
            </html>
        """.trimIndent()

        binding.wvContent.loadDataWithBaseURL(null, styledHtml, "text/html", "UTF-8", null)
    }

    private fun initOnClickView() {
        binding.btnBuy.onClick { onBackPressed() }
        binding.btnViewRewards.onClick {
            // A tap does nothing when cta_url is null.
            promotionObject?.cta_url?.let { url ->
                startActivity(
                    Intent(this, M1WebViewAct::class.java)
                        .putExtra("url", url)
                )
            }
        }
    }

    private fun observeNotification() {
        promotionViewModel.promotionObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // Null data keeps the current object, yet initView below still reruns and
                        // rebuilds the views from it.
                        promotionObject = data
                    }
                    initView()
                }
                // Statuses other than SUCCESS and ERROR fall through with no action.
                Status.ERROR -> toast(it.message.toString())
            }
        }
    }
}
