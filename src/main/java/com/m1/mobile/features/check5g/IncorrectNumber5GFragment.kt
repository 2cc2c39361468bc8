/*
 * Tells the user that the stored phone number can't be used for the 5G process, and offers one
 * back button that ends the process through the host. As on the confirmation screen, onAttach
 * casts the host context to OnCheck5GProcessListener, so a host without it fails when the fragment
 * attaches. The view is filled in and wired in onViewCreated, with no entrance animation.
 */
package com.m1.mobile.features.check5g

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.databinding.FragmentIncorrectNumber5gBinding

class IncorrectNumber5GFragment : BaseFragment() {

    private lateinit var mContext: Context
    private lateinit var binding: FragmentIncorrectNumber5gBinding
    private lateinit var onCheck5GProcessListener: OnCheck5GProcessListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        onCheck5GProcessListener = context as OnCheck5GProcessListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentIncorrectNumber5gBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initOnClickListener()
    }

    private fun initView() {
        // The localized template is filled with the number read from m1Storage.
        binding.tvDesc.text = String.format(
            getString(R.string.label5GIncorrectNumberDescription),
            m1Storage.getPhoneNumber()
        )
    }

    private fun initOnClickListener() {
        binding.btnBack.setOnClickListener {
            // This screen reports endProcess5G, not cancelProcess5G, so the host can tell a
            // dead-end exit from the user's No on the confirmation screen.
            onCheck5GProcessListener.endProcess5G()
        }
    }

    companion object {
        fun newInstance(): IncorrectNumber5GFragment {
            return IncorrectNumber5GFragment()
        }
    }
}
