/*
 * Renders a PDF as one ImageView per page inside a vertical layout. A file passed as an extra is
 * shown straight away. Otherwise the invoice is downloaded through InvoiceHistoryViewModel and, on
 * success, read back from the external files directory by its invoice number. showPdf is the
 * single path for both cases, and it remembers the file it opened for sharing.
 */
package com.m1.mobile.features.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.InvoiceHistoryViewModel
import com.m1.mobile.databinding.ActivityPdfViewerBinding
import com.m1.mobile.utils.PDFHandler
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.IOException

/**
 * Shows a PDF page by page: an invoice (extras filePath and invoiceNumber), downloaded here first,
 * or a letter of ownership already saved (extras fromLOW and pdfFile). The share button hands the
 * file to other apps.
 */
class PDFViewerAct : BaseActivity() {

    private lateinit var binding: ActivityPdfViewerBinding
    private val viewModel: InvoiceHistoryViewModel by viewModel()
    /**
     * Set only after the file is found to exist, so the share button does nothing until a document
     * is shown.
     */
    private var pdfFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Used as both the toolbar title and the file name; a missing extra becomes an empty
        // string.
        val invoiceNumber = intent.getStringExtra("invoiceNumber").orEmpty()
        initActionBar(binding.toolBar, invoiceNumber, ToolbarStyle.WHITE.toString())
        binding.btnShare.onClick {
            pdfFile?.let { PDFHandler.sharePDFWithOtherApps(this, it) }
        }
        if (intent.getBooleanExtra("fromLOW", false)) {
            // The letter of ownership arrives as a Serializable File; any other type becomes null
            // and shows the error toast.
            showPdf(intent.getSerializableExtra("pdfFile") as? File)
        } else {
            observeDownload(invoiceNumber)
            viewModel.downloadInvoicePDF(intent.getStringExtra("filePath").orEmpty(), invoiceNumber)
        }
    }

    private fun observeDownload(invoiceNumber: String) {
        viewModel.loader.observe(this) {
            if (it) showLoader() else hideLoader()
        }
        viewModel.downloadFile.observe(this) {
            when (it.status) {
                // The view model saves the invoice as "<invoiceNumber>.pdf" in the external files
                // directory.
                Status.SUCCESS -> showPdf(File(getExternalFilesDir(null), "$invoiceNumber.pdf"))
                Status.ERROR -> toast(it.message.toString())
            }
        }
    }

    private fun showPdf(file: File?) {
        if (file == null || !file.exists()) {
            toast("The document could not be opened.")
            return
        }
        pdfFile = file
        // Clears any earlier pages, so a second call does not append another copy.
        binding.layoutPages.removeAllViews()
        val width = resources.displayMetrics.widthPixels
        try {
            // use closes the renderer, and with it the file descriptor, even if a page fails.
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                for (index in 0 until renderer.pageCount) {
                    // PdfRenderer allows one open page at a time, so use closes each page before
                    // the next opens. The bitmap spans the screen width and keeps the page's
                    // aspect ratio. For example, a 612×792 page on a 1080-pixel-wide screen gives
                    // 1080×1397, since integer division drops the fraction.
                    renderer.openPage(index).use { page ->
                        val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                        // Pages have no background of their own; white keeps the text readable.
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        binding.layoutPages.addView(ImageView(this).apply {
                            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            adjustViewBounds = true
                            setImageBitmap(bitmap)
                        })
                    }
                }
            }
        } catch (e: IOException) {
            // Any read failure ends in the same toast, and pages already added stay on screen.
            toast("The document could not be opened.")
        }
    }
}
