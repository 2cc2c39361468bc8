/*
 * Bottom sheet that confirms a payment. It shows a message, the amount and the stored phone
 * number. Closing it dismisses the sheet and then runs the caller's callback.
 */
package com.m1.mobile.features.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.databinding.BottomSheetNewSuccessfulPaymentBinding
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.onClick

import org.koin.android.ext.android.get

class NewPaymentSuccessfulDialog(
    private val successMessage: String = "",
    private val defaultMessage: String = "",
    private val productAmount: String? = "",
    private val onCloseButtonClickedListener: () -> Unit = {}
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetNewSuccessfulPaymentBinding
    // Resolved from Koin when the fragment is constructed, not when its view is created.
    private val m1Storage: M1Storage = get()

    companion object {
        const val TAG = "NewPaymentSuccessfulDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is created here, so it is ready before onViewCreated uses it.
        binding = BottomSheetNewSuccessfulPaymentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads the lateinit binding, so it must run only after onCreateView has set it.
        initView()
        initOnClickListener()
    }

    private fun initView() {
        // An empty successMessage falls back to defaultMessage. For example, ("", "Done") shows
        // "Done".
        val message = if (successMessage.isEmpty()) defaultMessage else successMessage
        binding.tvDescriptionPurchased.text = message
        binding.tvAmount.text = productAmount
        binding.tvPhoneNumber.text = m1Storage.getPhoneNumber()
    }

    private fun initOnClickListener() {
        binding.btnCLose.onClick {
            // Dismissing while allowing state loss avoids an IllegalStateException if the host
            // state was already saved. The callback runs after the dismiss request.
            dismissAllowingStateLoss()
            onCloseButtonClickedListener()
        }
    }
}
