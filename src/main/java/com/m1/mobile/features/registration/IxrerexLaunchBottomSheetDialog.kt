/*
 * Shows a bottom sheet whose prompt is read from a string resource and split into a title and an
 * HTML body. The primary button reports the launch action to the optional listener and closes the
 * sheet, while the secondary button only closes it.
 */
package com.m1.mobile.features.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetIxrerexLaunchBinding
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.utils.ext.parseSectionTitleAndBody
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.visible

class IxrerexLaunchBottomSheetDialog(
    val onCustomActionListener: OnCustomActionListener? = null
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetIxrerexLaunchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so the transparent bottom
        // sheet theme applies to it.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetIxrerexLaunchBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rawMessage = requireContext().getString(R.string.labelIxrerexPrompt)
        val section = rawMessage.parseSectionTitleAndBody()
        val title = section.title
        val bodyText = section.body

        setTextViewHTML(
            requireContext(),
            binding.tvMessage,
            bodyText
        )

        // The body is always rendered, but the title view is shown only when the parsed title is
        // non-empty and is hidden otherwise.
        if (title.isNotEmpty()) {
            setTextViewHTML(requireContext(), binding.tvErrorTitle, title)
            binding.tvErrorTitle.visible(true)
        } else {
            binding.tvErrorTitle.visible(false)
        }

        initOnClickView()
    }

    private fun initOnClickView() {
        // The listener is nullable, so without one the button only dismisses;
        // dismissAllowingStateLoss avoids an exception if the state has already been saved.
        binding.btnPrimary.setOnClickListener {
            onCustomActionListener?.onLaunchIxrerexClicked()
            this.dismissAllowingStateLoss()
        }

        binding.btnSecondary.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "IxrerexLaunchBottomSheetDialog"
    }
}
