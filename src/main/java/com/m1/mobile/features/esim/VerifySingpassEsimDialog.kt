/*
 * Shows a bottom sheet asking the user to verify with Singpass before an eSIM change. onCreateView
 * inflates the binding, and onViewCreated then fills the HTML description and wires the two
 * buttons. The verify button forwards to the host through OnChangeSimListener and closes the
 * sheet, while cancel only closes it. The host must implement that listener, or the cast fails
 * when verify is tapped.
 */
package com.m1.mobile.features.esim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetVerifySingpassEsimBinding
import com.m1.mobile.listener.OnChangeSimListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.setTextViewHTML

class VerifySingpassEsimDialog : BottomSheetDialogFragment() {

    /** The host that shows the sheet: the fragment when shown on its child manager, else the activity. */
    val onChangeSimListener: OnChangeSimListener
        get() = (parentFragment ?: requireActivity()) as OnChangeSimListener

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetVerifySingpassEsimBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so it uses the fragment's own layoutInflater rather than the
        // container.
        binding = BottomSheetVerifySingpassEsimBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout()
        initOnClickView()
    }

    private fun initLayout() {
        var desc = requireContext().getString(R.string.labelESIMVerificationRequiredDesc)
        // The description holds a "urlTarget" placeholder for the configured SIM exchange URL
        if (desc.contains("urlTarget")) {
            val checker = M1Storage().get5GChecker()
            // A missing checker or a null URL both give null here, and the placeholder text is
            // then left unchanged.
            val url = checker?.let { checker.visit_to_sim_ex_url }
            if (url != null)
                // replace swaps every occurrence of the placeholder, not only the first one.
                desc = desc.replace("urlTarget", url)
        }
        // The text is parsed as HTML, so the inserted URL can sit inside markup such as a link.
        setTextViewHTML(
            requireContext(),
            binding.tvSingpassDesc,
            desc
        )
    }

    private fun initOnClickView() {
        binding.btnVerifySingpass.setOnClickListener {
            // The host is notified before the sheet closes, while the fragment is still attached
            // and can resolve its parent.
            onChangeSimListener.onVerifyWithSingpass()
            // Allowing state loss avoids an IllegalStateException if the click arrives after the
            // host has saved its state.
            dismissAllowingStateLoss()
        }
        binding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "VerifySingpassEsimDialog"
    }
}
