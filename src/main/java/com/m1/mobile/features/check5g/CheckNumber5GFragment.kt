/*
 * Shows a screen that asks the user to confirm the stored phone number before a 5G process
 * continues, and passes the answer to the hosting activity. onAttach casts the host context to
 * OnCheck5GProcessListener, so a host that doesn't implement it fails with ClassCastException on
 * attach. Once the view exists, onViewCreated fills in the description, wires the Yes and No
 * buttons to the listener, and then starts a coroutine that brings the views in one after another.
 */
package com.m1.mobile.features.check5g

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.databinding.FragmentCheckNumber5gBinding
import com.m1.mobile.utils.fadeIn
import com.m1.mobile.utils.translateView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CheckNumber5GFragment : BaseFragment() {

    private lateinit var mContext: Context
    private lateinit var binding: FragmentCheckNumber5gBinding
    private lateinit var onCheck5GProcessListener: OnCheck5GProcessListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The listener is kept for the fragment's lifetime, and both button handlers call through
        // it.
        onCheck5GProcessListener = context as OnCheck5GProcessListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This uses the fragment's own layoutInflater, not the inflater passed in, and doesn't
        // attach to container; the framework attaches the returned root.
        binding = FragmentCheckNumber5gBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initOnClickListener()
        // This runs last because the coroutine reaches views through binding, which onCreateView
        // has already set.
        playAnimation()
    }

    private fun initView() {
        // The localized template gets the phone number from m1Storage as its single format
        // argument.
        binding.tvCheckNumberDesc.text = String.format(
            getString(R.string.label5GConfirmationNumberDescription),
            m1Storage.getPhoneNumber()
        )
    }

    private fun initOnClickListener() {
        binding.btnYes.setOnClickListener {
            onCheck5GProcessListener.continueProcess5G()
        }
        binding.btnNo.setOnClickListener {
            onCheck5GProcessListener.cancelProcess5G()
        }
    }

    // Staggered entrance: each element slides and fades in after a short delay.
    private fun playAnimation() {
        // lifecycleScope cancels the coroutine, with any pending delay, when the fragment is
        // destroyed.
        lifecycleScope.launch {
            // The delays add up, so the image starts at about 50 ms, the title at 150 ms, the
            // description at 250 ms and both buttons at 350 ms.
            delay(50)
            binding.ivCheckNumber5G.isVisible = true
            translateView(binding.ivCheckNumber5G,
                binding.pointText1Start,
                binding.pointText1End,
                true
            )
            fadeIn(binding.ivCheckNumber5G)

            delay(100)
            binding.tvCheckNumberTitle.isVisible = true
            translateView(binding.tvCheckNumberTitle,
                binding.pointText2Start,
                binding.pointText2End,
                true
            )
            fadeIn(binding.tvCheckNumberTitle)

            delay(100)
            binding.tvCheckNumberDesc.isVisible = true
            translateView(binding.tvCheckNumberDesc,
                binding.pointText3Start,
                binding.pointText3End,
                true
            )
            fadeIn(binding.tvCheckNumberDesc)

            delay(100)
            binding.btnYes.isVisible = true
            translateView(binding.btnYes, binding.pointText4Start, binding.pointText4End, true)
            fadeIn(binding.btnYes)

            // There is no delay before this, so the No button animates together with the Yes
            // button.
            binding.btnNo.isVisible = true
            translateView(binding.btnNo, binding.pointText5Start, binding.pointText5End, true)
            fadeIn(binding.btnNo)
        }
    }

    companion object {
        /**
         * It takes no arguments, since the phone number is read from storage when the view is
         * built.
         */
        fun newInstance(): CheckNumber5GFragment {
            return CheckNumber5GFragment()
        }
    }
}
