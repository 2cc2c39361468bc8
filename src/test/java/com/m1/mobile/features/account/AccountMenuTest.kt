/*
 * Drives the Account tab's menu rows against the local backend that BackendRule runs, and checks
 * where each row leads: invoice and purchase history lists, the PDF viewer, the payment portal's
 * web view, the stored About and critical information pages, the FAQ and terms pages, and the chat
 * link. Each test starts from server.accountTab() and taps a row. It then uses follow to take over
 * the activity that tap started, and settle to wait on a condition while requests finish. Where a
 * test compares against server.backend.state, the expected text is whatever the backend holds, so
 * changing the fixture data does not break it.
 */
package com.m1.mobile.features.account

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.data.model.general.PageImageObject
import com.m1.mobile.features.about.AboutAct
import com.m1.mobile.features.comingsoon.ComingSoonAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.home.home
import com.m1.mobile.features.invoice.InvoiceHistoryAct
import com.m1.mobile.features.invoice.InvoiceHistoryAdapter
import com.m1.mobile.features.pdf.PDFViewerAct
import com.m1.mobile.features.purchase.PurchaseHistoryAct
import com.m1.mobile.features.purchase.PurchaseHistoryAdapter
import com.m1.mobile.features.tnc.CriticalInformationAct
import com.m1.mobile.features.webview.M1WebViewAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.startedIntent
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
class AccountMenuTest {
    /**
     * As a JUnit rule it wraps every test, and JUnit builds a new test instance per test, so each
     * test gets its own rule and backend state.
     */
    @get:Rule
    val server = BackendRule()

    /**
     * findViewHolderForAdapterPosition returns null until the row is laid out and bound, so the
     * settle has to come first; casting that null to Holder would throw.
     */
    private fun invoiceRow(invoices: InvoiceHistoryAct, position: Int): InvoiceHistoryAdapter.Holder {
        val list = invoices.findViewById<RecyclerView>(R.id.rvInvoiceHistory)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as InvoiceHistoryAdapter.Holder
    }

    /**
     * The child count of this container is what the tests take as the number of rendered pages.
     */
    private fun pdfPages(viewer: PDFViewerAct) = viewer.findViewById<android.view.ViewGroup>(R.id.layoutPages)

    @Test
    fun invoiceHistoryOpensAnInvoiceAsAPdf() {
        server.accountTab().binding.linInvoiceHistory.tap()
        val invoices = follow(InvoiceHistoryAct::class.java)
        // Row 1 is the invoice whose PDF is ready; the next test uses row 0, whose download fails.
        val row = invoiceRow(invoices, 1)
        assertEquals("INV-202502-0001", row.view.tvLabel.text.toString())
        assertEquals("February 2025", row.view.tvDate.text.toString())

        row.view.btnDownload.tap()
        val viewer = follow(PDFViewerAct::class.java)
        // Waits for at least one page before counting, so the check for exactly one page is not
        // run against a view that is still empty.
        settle { pdfPages(viewer).childCount > 0 }
        assertEquals(1, pdfPages(viewer).childCount)
        // The download is saved in the app's external files directory as the invoice label plus
        // ".pdf". Reading it as ISO-8859-1 maps every byte to one char, so the PDF's plain text
        // can be searched even among its binary parts.
        val saved = File(viewer.getExternalFilesDir(null), "INV-202502-0001.pdf")
        assertTrue(saved.readText(Charsets.ISO_8859_1).contains("Tax invoice INV-202502-0001"))
    }

    @Test
    fun anInvoiceWhosePdfIsNotReadyShowsTheFailureAndNoPage() {
        server.accountTab().binding.linInvoiceHistory.tap()
        invoiceRow(follow(InvoiceHistoryAct::class.java), 0).view.btnDownload.tap()
        val viewer = follow(PDFViewerAct::class.java)
        // settle returns whether its condition came true, which is why it sits inside assertTrue;
        // a toast is the only sign of the failure here.
        assertTrue(settle { ShadowToast.shownToastCount() > 0 })
        assertEquals(0, pdfPages(viewer).childCount)
        // The failure leaves neither a rendered page nor a saved file for row 0's invoice.
        assertFalse(File(viewer.getExternalFilesDir(null), "INV-202503-0001.pdf").exists())
    }

    @Test
    fun purchaseHistoryLoadsTheSecondPageWhenScrolledToTheEnd() {
        server.accountTab().binding.linPurchaseHistory.tap()
        val purchases = follow(PurchaseHistoryAct::class.java)
        val list = purchases.findViewById<RecyclerView>(R.id.rvPurchaseHistory)
        // The first page brings 10 rows. Scrolling 10_000 pixels goes past the end, which asks for
        // the next page, and 13 means the second page added 3 more.
        settle { list.adapter?.itemCount == 10 }
        list.scrollBy(0, 10_000)
        settle { list.adapter?.itemCount == 13 }
        // the row as the adapter binds it: the screen's own smooth scroll to its loader row may still move the list
        val adapter = list.adapter as PurchaseHistoryAdapter
        // Position 12 is the last row, the final one of the second page; the test binds it by hand
        // instead of reading the visible child, for the reason given above.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(12)) as PurchaseHistoryAdapter.Holder
        adapter.bindViewHolder(row, 12)
        assertEquals(listOf("Maxx 100GB", "2025-01-15 10:00:00", "$45.00"),
            listOf(row.view.tvProductName, row.view.tvProductDate, row.view.tvAmount).map { it.text.toString() })
    }

    @Test
    fun storedBannersWithoutTheAccountOneStillOpenTheTab() {
        // Stores three page images, none of them for the account page; the tab's menu must still
        // show.
        M1Storage().savePageImages(listOf("home", "buy", "promotions").map { PageImageObject("http://127.0.0.1:8480/images/$it.png") })
        assertTrue(server.accountTab().binding.linInvoiceHistory.isShown)
    }

    @Test
    fun letterOfOwnershipIsDownloadedAndShown() {
        server.accountTab().binding.linLetterOwnership.tap()
        val viewer = follow(PDFViewerAct::class.java)
        // The viewer gets a fromLOW flag and the downloaded file itself as a Serializable extra,
        // so it needs no second download.
        assertTrue(viewer.intent.getBooleanExtra("fromLOW", false))
        val file = viewer.intent.getSerializableExtra("pdfFile") as File
        assertTrue(file.readText(Charsets.ISO_8859_1).contains("of the mobile number 6581234567."))
        assertEquals(1, pdfPages(viewer).childCount)
    }

    @Test
    fun paymentPortalOpensTheBillingSession() {
        server.accountTab().binding.linPaymentPortal.tap()
        val portal = follow(M1WebViewAct::class.java)
        // The web view screen receives the key PAYMENT_PORTAL rather than an address; the page it
        // then loads ends in a session id.
        assertEquals("PAYMENT_PORTAL", portal.intent.getStringExtra("url"))
        val web = shadowOf(portal.findViewById<WebView>(R.id.webView))
        settle { web.lastLoadedUrl != null }
        val session = web.lastLoadedUrl.substringAfterLast('/')
        // The backend keeps each billing session under its id, and this one must belong to the
        // logged-in number.
        assertEquals("6581234567", server.backend.state.obj("billing_sessions").get(session).asString)
    }

    @Test
    fun paymentMethodIsComingSoon() {
        server.accountTab().binding.linPaymentMethod.tap()
        assertTrue(follow(ComingSoonAct::class.java).texts().contains("Coming soon"))
    }

    @Test
    fun aboutShowsTheStoredPage() {
        server.accountTab().binding.linAbout.tap()
        val about = follow(AboutAct::class.java)
        settle { about.binding.tvTitle.text.isNotEmpty() }
        // The expected title and content come from the backend's about_us page, not fixed strings.
        val page = server.backend.state.obj("pages").obj("about_us")
        assertEquals(listOf(page.get("title").asString, page.get("content").asString),
            listOf(about.binding.tvTitle.text.toString(), about.binding.tvContent.text.toString()))
    }

    @Test
    fun criticalInformationShowsTheStoredPageWithItsLinks() {
        server.accountTab().binding.linCriticalInformation.tap()
        val summary = follow(CriticalInformationAct::class.java)
        settle { summary.binding.tvTitle.text.isNotEmpty() }
        assertEquals("Critical Information Summary", summary.binding.tvTitle.text.toString())
        val content = summary.binding.tvContent.text as android.text.Spanned
        // Collects the targets of every URLSpan in the content; sorting makes the check
        // independent of where the links appear in the text.
        val links = content.getSpans(0, content.length, android.text.style.URLSpan::class.java).map { it.url }
        assertEquals(listOf("https://provider.example/rates", "https://provider.example/terms-and-conditions/my-app"), links.sorted())
    }

    @Test
    fun faqAndTermsOpenTheirPagesInTheWebView() {
        val account = server.accountTab()
        account.binding.linFaq.tap()
        // For the FAQ only the started intent is checked; for the terms the web view is followed
        // and the address it actually loaded is checked.
        assertEquals("https://provider.example/faqs-sim-only-plan", startedIntent(M1WebViewAct::class.java).getStringExtra("url"))
        account.binding.linTermsOfUse.tap()
        val terms = follow(M1WebViewAct::class.java)
        assertEquals("https://provider.example/terms-and-conditions/my-app",
            shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun chatOpensTheChatPageAsAChat() {
        // the home answer's chat address, then the Account tab
        val home = server.home()
        // The chat button showing on home means the home answer, which carries the chat address,
        // has arrived before the test leaves for the Account tab.
        settle { home.binding.btnMindy.isShown }
        val dashboard = home.activity as DashboardAct
        // Setting selectedItemId switches tabs as a tap would; the account fragment is then found
        // under the tag "account".
        dashboard.binding.navigation.selectedItemId = R.id.accountFragment
        val account = dashboard.supportFragmentManager.findFragmentByTag("account") as AccountFragment
        assertTrue(settle { account.binding.btnMindy.isShown })
        account.binding.btnMindy.tap()
        val chat = startedIntent(M1WebViewAct::class.java)
        assertEquals("https://chat.example/m1", chat.getStringExtra("url"))
        // The isChat flag tells M1WebViewAct to open the page as a chat rather than a plain page.
        assertTrue(chat.getBooleanExtra("isChat", false))
    }
}
