/*
 * Shows one port-in's number, operator, creation time and status in a bottom sheet. newInstance
 * sets these as plain properties, not fragment arguments. onViewCreated wires the buttons and then
 * fills the views. The status text is rendered as HTML with a clickable link. For a failed
 * port-in, the main button is labelled as a retry, and the message and a second dismiss button
 * become visible. In that case the main button calls the listener's retry callback after it closes
 * the sheet.
 */
package com.m1.mobile.features.portin

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.constant.PortInStatus
import com.m1.mobile.data.model.portin.PortIn
import com.m1.mobile.databinding.BottomSheetPortInStatusBinding
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.utils.ext.Key
import com.m1.mobile.utils.ext.replaceKey
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.textColor
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class PortInStatusDialog : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetPortInStatusBinding
    var portIn: PortIn? = null
    var operator: String? = null
    var onCustomActionListener: OnCustomActionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetPortInStatusBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, the sheet has lost its port-in, operator and listener, so it
        // closes instead of showing blank.
        if (savedInstanceState != null) return dismissAllowingStateLoss()

        initOnClickListener()
        initView()
    }

    private fun initView() {
        binding.tvPortinNumber.text = portIn?.phoneNumber
        binding.tvMobileOperator.text = operator
        binding.tvDateTime.text = portIn?.createdAt
        binding.tvPortinStatus.textColor(portIn?.statusColor)
        // Safe calls leave status null when there is no port-in or no status text, and that null
        // is passed on to setTextViewHTML.
        val status = portIn?.status?.replaceKey(
            Key(
                "web_link"
            ), "<a href='https://www.telco.example/support/faq/maxx-faq'>Maxx FAQ</a>"
        )
        // This movement method is what lets a link in the HTML status text respond to taps.
        binding.tvPortinStatus.movementMethod = LinkMovementMethod.getInstance()
        setTextViewHTML(requireContext(), binding.tvPortinStatus, status)

        // The first label comes from comparing the raw status string with the FAILED value. The
        // isFailed check below can set it to retry again, whatever this comparison chose.
        if (portIn?.status == PortInStatus.FAILED.value) {
            binding.btnSubmitPortIn.text = getString(R.string.labelRetryPortIn)
        } else {
            binding.btnSubmitPortIn.text = getString(R.string.close)
        }

        // The message and the not-now button are only made visible here, so for other port-ins
        // they keep their state from the layout.
        if (portIn?.isFailed == true) {
            binding.btnSubmitPortIn.text = getString(R.string.labelRetryPortIn)
            binding.tvPortinMessage.visible(true)
            binding.btnNotNow.visible(true)

            portIn?.message?.let {
                setTextViewHTML(requireContext(), binding.tvPortinMessage, it)
            }
        }
    }

    private fun initOnClickListener() {
        binding.btnSubmitPortIn.onClick {
            // The sheet closes on every tap. Only a failed port-in also notifies the listener, and
            // nothing happens if no listener was given.
            dismissAllowingStateLoss()

            if (portIn?.isFailed == true) {
                onCustomActionListener?.onRetryPortInClicked()
            }
        }
        binding.btnNotNow.onClick {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "PortInStatusDialogFragment"

        fun newInstance(
            portIn: PortIn?,
            operator: String?,
            listener: OnCustomActionListener?
        ): PortInStatusDialog {
            // Properties set here are not saved with the fragment's state, which is why
            // onViewCreated dismisses the sheet when it is recreated.
            val args = PortInStatusDialog()
            args.portIn = portIn
            args.operator = operator
            args.onCustomActionListener = listener
            return args
        }
    }
}
