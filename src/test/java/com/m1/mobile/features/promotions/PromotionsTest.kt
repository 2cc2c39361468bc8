/*
 * Robolectric tests of the Promotions tab: its list of two promotions, each promotion's detail,
 * and where its links and buttons lead. openPromotion logs in and switches tabs. It taps a row and
 * waits until the detail's WebView has been given its content. The tests then read that content
 * through the WebView shadow and check which web-view screen and URL each action starts.
 */
package com.m1.mobile.features.promotions

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.webview.M1WebViewAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.startedIntent
import com.m1.mobile.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromotionsTest {
    @get:Rule
    val server = BackendRule()

    /** Opens the Promotions tab and then the promotion at [position]. */
    private fun openPromotion(position: Int): PromotionDetailAct {
        server.logIn("6581234567")
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dashboard.binding.navigation.selectedItemId = R.id.promotionsFragment
        val list = dashboard.findViewById<RecyclerView>(R.id.rvPromotions)
        // The row's view holder exists only after the list has loaded and laid that row out.
        settle { list.findViewHolderForAdapterPosition(position) != null }
        // The backend serves exactly two promotions: index 0 has a call to action and index 1 has
        // none.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(position)!!.itemView.tap()
        val detail = follow(PromotionDetailAct::class.java)
        // lastLoadDataWithBaseURL stays null until the screen loads HTML into the WebView, so this
        // waits for the content.
        settle { shadowOf(detail.findViewById<WebView>(R.id.wvContent)).lastLoadDataWithBaseURL != null }
        return detail
    }

    @Test
    fun aPromotionShowsItsContentAndItsCallToActionOpensTheWebView() {
        val detail = openPromotion(0)
        assertEquals("Double data weekend", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        val content = shadowOf(detail.findViewById<WebView>(R.id.wvContent))
        // The HTML handed to the WebView keeps its markup.
        assertTrue(content.lastLoadDataWithBaseURL.data.contains("<b>double data</b>"))
        // A link in the content opens in the app's web view, not in the content itself.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://promotions.example/terms")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // True means the client took the link over instead of loading it in the content view; the
        // URL then travels in the started intent's url extra.
        assertTrue(content.webViewClient.shouldOverrideUrlLoading(detail.findViewById(R.id.wvContent), link))
        assertEquals("https://promotions.example/terms", startedIntent(M1WebViewAct::class.java).getStringExtra("url"))

        val cta = detail.findViewById<Button>(R.id.btnViewRewards)
        assertEquals("View rewards", cta.text.toString())
        cta.tap()
        // The call to action opens its own URL in the same web-view screen.
        assertEquals("https://promotions.example/double-data", startedIntent(M1WebViewAct::class.java).getStringExtra("url"))
    }

    @Test
    fun aPromotionWithoutCallToActionOffersOnlyBuyingWhichGoesBack() {
        val detail = openPromotion(1)
        // isShown is false when the container or any of its parents is not visible.
        assertFalse(detail.findViewById<android.view.View>(R.id.btnViewRewardsContainer).isShown)
        detail.findViewById<Button>(R.id.btnBuy).tap()
        // Buy finishes the detail screen.
        assertTrue(detail.isFinishing)
    }
}
