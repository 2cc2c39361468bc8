/*
 * Shows a bottom sheet whose content comes only from the Singpass QR code layout binding; apart
 * from inflating that view, it adds no behaviour of its own.
 */
package com.m1.mobile.features.singpass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.databinding.BottomSheetSingpassQrcodeBinding

class SingpassQRCodeDialog : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetSingpassQrcodeBinding

    companion object {
        const val TAG = "SingpassQRCodeDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with the fragment's own layoutInflater and is not attached to the
        // container. The lateinit binding must be assigned here before any later use reads it.
        binding = BottomSheetSingpassQrcodeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
