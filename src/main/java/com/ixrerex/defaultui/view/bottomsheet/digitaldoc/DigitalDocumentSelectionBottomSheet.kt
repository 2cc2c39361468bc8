/*
 * Lists the digital documents saved in the activity-scoped view model under
 * "selectedDigitalDocuments"; tapping one dismisses the sheet and submits it with the current
 * country. onCreateView inflates the layout, wires the close button and the adapter, and keeps the
 * title. onStart then sizes, expands and locks the dialog and sends a focus event to the title.
 */
package com.ixrerex.defaultui.view.bottomsheet.digitaldoc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.document.IxrerexDigitalDocument
import ixrerex.scanui.DocumentAdapter
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.sendFocusedEvent
import ixrerex.scanui.setHeading

/**
 * Bottom sheet listing the digital documents the user can choose from.
 */
internal class DigitalDocumentSelectionBottomSheet : BottomSheetDialogFragment() {
    /**
     * Scoped to the host activity, so this sheet reads and submits through the same instance as
     * the other fragments of that activity.
     */
    private val ixrerexViewModel: IxrerexRetryViewModel by activityViewModels()
    private var title: AppCompatTextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutResourceId = R.layout.ixrerex_fragment_bottom_sheet_multi_option_port

        return inflater.inflate(layoutResourceId, container, false)
            .also { rootView ->
                title = rootView.findViewById<AppCompatTextView?>(R.id.tv_title)?.also {
                    it.setHeading()
                }
                rootView.findViewById<AppCompatImageView>(R.id.tv_close).setOnClickListener {
                    dismiss()
                }
                // A missing key gives an empty list, so the sheet then shows no options.
                val digitalDocuments =
                    (ixrerexViewModel.savedState
                        .get("selectedDigitalDocuments") as List<IxrerexDigitalDocument>?)
                        ?: emptyList()

                rootView.findViewById<RecyclerView>(R.id.rv_options).adapter =
                    DocumentAdapter(
                        list = digitalDocuments,
                        viewLifecycleOwner = viewLifecycleOwner,
                        bitmapCache = ixrerexViewModel.bitmapCache

                    ) { ixrerexDigitalDocument ->
                        dismiss()
                        // The sheet is dismissed before submitting, so a tap closes it whatever
                        // the submission does next.
                        ixrerexViewModel.submitDigitalDocument(
                            ixrerexViewModel.currentCountry(),
                            ixrerexDigitalDocument
                        )
                    }
            }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let {
            // Caps the sheet at 80% of screen height, e.g. 2000 px gives 1600, while shorter lists
            // fit their content.
            val desiredHeight = (resources.displayMetrics.heightPixels * 0.8f).toInt()
            it.behavior.maxHeight = desiredHeight
            it.behavior.isFitToContents = true
            it.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With dragging off, the sheet cannot be swiped down.
            it.behavior.isDraggable = false
        }
        // Posting delays the focus event until the title has been laid out.
        title?.post {
            title?.let { sendFocusedEvent(it) }
        }
    }
}
