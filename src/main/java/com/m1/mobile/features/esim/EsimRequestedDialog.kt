package com.m1.mobile.features.esim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.databinding.BottomSheetEsimRequestedBinding
import com.m1.mobile.listener.OnChangeSimListener

/**
 * Tells the user the eSIM request went through; its button hands on to the host, which shows the
 * QR code.
 */
class EsimRequestedDialog : BottomSheetDialogFragment() {

    /** The activity that shows the sheet. */
    val onChangeSimListener: OnChangeSimListener
        get() = requireActivity() as OnChangeSimListener

    private lateinit var binding: BottomSheetEsimRequestedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetEsimRequestedBinding.inflate(inflater, container, false)
        // Only the button leads on to the QR code, so the sheet can't be swiped away.
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnOkay.setOnClickListener {
            onChangeSimListener.onRequestSubmitted()
            dismissAllowingStateLoss()
        }
    }
}
