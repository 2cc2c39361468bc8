/*
 * Builds the screen where the user picks how to supply a document: take a photo, upload a PDF or
 * upload an image. When the activity-scoped view model holds an IxrerexDocumentCredential, each
 * option row is shown or hidden according to that credential's availableAcquireModes. A row that
 * is shown also gets its label, icon, spoken description and click handler. Clicks pass control to
 * the view model through startAcquire, and both upload rows request FILE, differing only in the
 * isUploadPdfMethodSelected flag they write first. The title view is kept in a field so
 * onViewCreated can send it an accessibility focus event.
 */
package com.ixrerex.defaultui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import com.ixrerex.commons.utils.dpToPx
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.credentials.IxrerexDocumentCredential
import com.ixrerex.sdk.enums.IxrerexAcquireMode
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.sendFocusedEvent
import ixrerex.scanui.setHeading

class MethodSelectionFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the credential read here and the acquire requests made here use
     * the instance shared by that activity's screens.
     */
    private val ixrerexViewModel: IxrerexRetryViewModel by activityViewModels()

    /**
     * Set in createLayout and read in onViewCreated; stays null if the layout has no view with
     * that id.
     */
    private var tvTitle: AppCompatTextView? = null

    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.ixrerex_fragment_method_selection, container, false)
        val context = view.context

        // Converted once and reused for all three row icons, so they match in size.
        val iconSize = 40.dpToPx(context)

        (ixrerexViewModel.credential as? IxrerexDocumentCredential)?.let {
            // Rows are configured only when the credential is a document credential; for any other
            // credential, or null, every row keeps the visibility given in the layout.
            view.findViewById<LinearLayoutCompat>(R.id.dv_photo_container)?.apply {
                // The if-expression sets the row up as a side effect and yields its visibility:
                // VISIBLE when CAMERA is available, GONE otherwise.
                visibility = if (it.availableAcquireModes.contains(IxrerexAcquireMode.CAMERA)) {
                    findViewById<AppCompatTextView>(R.id.item_name)?.text = getString(R.string.ixrerex_dv_method_photo_button)
                    findViewById<AppCompatTextView>(R.id.item_desc)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.item_icon)?.apply {
                        setImageResource(R.drawable.ixrerex_ic_camera)
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                    }
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        ixrerexViewModel.startAcquire(IxrerexAcquireMode.CAMERA)
                    }
                    // The spoken label joins three strings with spaces: the select word, the
                    // option name and the button word.
                    contentDescription = "${getString(R.string.ixrerex_select)} ${getString(R.string.ixrerex_dv_method_photo_button)} ${getString(R.string.ixrerex_button)}"
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            view.findViewById<LinearLayoutCompat>(R.id.dv_file_container)?.apply {
                // This row and the image row share the same FILE check. With modes {FILE}, both
                // upload rows show and the photo row is hidden; with {CAMERA}, only the photo row
                // shows.
                visibility = if (it.availableAcquireModes.contains(IxrerexAcquireMode.FILE)) {
                    findViewById<AppCompatTextView>(R.id.item_name)?.text = getString(R.string.ixrerex_dv_method_upload_pdf_button)
                    findViewById<AppCompatTextView>(R.id.item_desc)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.item_icon)?.apply {
                        setImageResource(R.drawable.ixrerex_upload_file)
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                    }
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        // This flag is all that tells the PDF choice apart from the image choice,
                        // because the image row calls startAcquire with the same FILE mode but
                        // writes false under this key.
                        ixrerexViewModel.savedState["isUploadPdfMethodSelected"] = true
                        ixrerexViewModel.startAcquire(IxrerexAcquireMode.FILE)
                    }
                    contentDescription = "${getString(R.string.ixrerex_select)} ${getString(R.string.ixrerex_dv_method_upload_pdf_button)} ${
                        getString(
                            R.string.ixrerex_button
                        )
                    }"
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            view.findViewById<LinearLayoutCompat>(R.id.dv_image_upload_container)?.apply {
                visibility = if (it.availableAcquireModes.contains(IxrerexAcquireMode.FILE)) {
                    findViewById<AppCompatTextView>(R.id.item_name)?.text = getString(R.string.ixrerex_dv_upload_an_image)
                    findViewById<AppCompatTextView>(R.id.item_desc)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.item_icon)?.apply {
                        setImageResource(R.drawable.ixrerex_upload_image)
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                    }
                    isClickable = true
                    isFocusable = true
                    setOnClickListener {
                        ixrerexViewModel.savedState["isUploadPdfMethodSelected"] = false
                        ixrerexViewModel.startAcquire(IxrerexAcquireMode.FILE)
                    }
                    contentDescription = "${getString(R.string.ixrerex_select)} ${getString(R.string.ixrerex_dv_upload_an_image)} ${
                        getString(
                            R.string.ixrerex_button
                        )
                    }"
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        tvTitle = view.findViewById(R.id.tv_title_selection)
        // Marks the title as a heading for accessibility services.
        tvTitle?.setHeading()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Depends on tvTitle having been set in createLayout; if it is still null, no focus event
        // is sent.
        tvTitle?.sendFocusedEvent()
    }
}
