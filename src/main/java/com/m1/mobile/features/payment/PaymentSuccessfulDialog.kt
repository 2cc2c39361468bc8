/*
 * Bottom sheet that confirms a successful payment, with the stored phone number always shown. In
 * grace-reactivation mode it hides the thank-you and product lines and shows a grace-paid label
 * instead. Otherwise it shows the given product information under the layout's default texts. The
 * close button dismisses the sheet and then calls the caller's callback.
 */
package com.m1.mobile.features.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetSuccessfulPaymentBinding
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

import org.koin.android.ext.android.get

class PaymentSuccessfulDialog(
    private val productInformation: String = "",
    private val isReactiveGrace: Boolean = false,
    private val onCloseButtonClickedListener: () -> Unit = {}
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetSuccessfulPaymentBinding
    // Koin resolves storage when the fragment object is built.
    private val m1Storage: M1Storage = get()

    companion object {
        const val TAG = "PaymentSuccessfulDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without the container, and the binding is stored for initView to use later.
        binding = BottomSheetSuccessfulPaymentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must follow onCreateView, because initView touches the lateinit binding.
        initView()
        initOnClickListener()
    }

    private fun initView() {
        // When true, productInformation is ignored and tvHasBeenAdded gets the grace-paid string.
        if (isReactiveGrace) {
            binding.tvThankYou.visible(false)
            binding.tvHasBeenAdded.text = getString(R.string.labelGracePaidSuccessful)
            binding.tvProductInformation.visible(false)
        } else {
            // tvHasBeenAdded and tvThankYou keep whatever the layout defines in this branch.
            binding.tvProductInformation.text = productInformation
        }
        // Set in both branches, from whatever number storage currently holds.
        binding.tvPhoneNumber.text = m1Storage.getPhoneNumber()
    }

    private fun initOnClickListener() {
        binding.btnCLose.onClick {
            // Allowing state loss lets the dismiss go through even after the host's state was
            // saved. The listener then runs.
            dismissAllowingStateLoss()
            onCloseButtonClickedListener()
        }
    }
}
