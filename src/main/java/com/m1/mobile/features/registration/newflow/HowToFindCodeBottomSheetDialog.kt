/*
 * Bottom sheet that shows the labelHowToActivation text in tvDescription and closes when btnOkay
 * is tapped.
 */
package com.m1.mobile.features.registration.newflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetHowToFindCodeBinding
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.setTextViewHTML

class HowToFindCodeBottomSheetDialog : BottomSheetDialogFragment() {

  companion object {
    const val TAG = "HowToFindCodeBottomSheetDialog"
  }

  /**
   * Set in onCreateView, and used only from onViewCreated onward.
   */
  private lateinit var binding: BottomSheetHowToFindCodeBinding

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflates with the fragment's own layoutInflater rather than the inflater argument, and does
    // not attach to container. The fragment adds the returned root itself.
    binding = BottomSheetHowToFindCodeBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initOnClickListener()
    initView()
  }

  private fun initOnClickListener() {
    binding.btnOkay.onClick {
      // Dismisses without throwing even if the fragment's state has already been saved.
      dismissAllowingStateLoss()
    }
  }

  private fun initView() {
    setTextViewHTML(requireContext(), binding.tvDescription, getString(R.string.labelHowToActivation))
  }

}
