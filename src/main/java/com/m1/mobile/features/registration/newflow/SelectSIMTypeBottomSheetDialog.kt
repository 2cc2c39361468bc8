/*
 * Bottom sheet for choosing a physical SIM or an eSIM. The two SIM buttons record the choice in
 * isSimTypeESIM and restyle themselves; OK opens ChooseNumberActivationAct with that choice as the
 * simType extra, then closes the sheet.
 */
package com.m1.mobile.features.registration.newflow

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetSelectSimTypeBinding
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.onClick

import java.io.Serializable

class SelectSIMTypeBottomSheetDialog : BottomSheetDialogFragment() {

  companion object {
    const val TAG = "SelectSIMTypeBottomSheetDialog"
  }

  private lateinit var binding: BottomSheetSelectSimTypeBinding
  /**
   * Null until a SIM button is tapped, then true for eSIM and false for physical SIM.
   */
  private var isSimTypeESIM: Boolean? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = BottomSheetSelectSimTypeBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initOnClickListener()
    initView()
  }

  private fun initView() {
    // OK starts disabled, and only the SIM handlers enable it, so a choice is recorded before it
    // is enabled.
    binding.btnOkay.disableButton()
  }

  private fun initOnClickListener() {
    binding.btnOkay.onClick {
      // The cast to Serializable makes putExtra use the Serializable overload, which takes the
      // boxed value; the primitive Boolean overload would not accept null.
      startActivity(
        Intent(requireContext(), ChooseNumberActivationAct::class.java)
          .putExtra("simType", isSimTypeESIM as Serializable?)
      )
      dismissAllowingStateLoss()
    }

    // Each SIM handler restyles both buttons, so switching choices resets the other one. The
    // chosen button gets orange with white text, the other white with a gray border and
    // lighterBlack text.
    binding.btnPhysicalSIM.setOnClickListener {
      isSimTypeESIM = false
      binding.btnESIM.setTextColor(ContextCompat.getColor(requireContext(), R.color.lighterBlack))
      binding.btnPhysicalSIM.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
      binding.btnPhysicalSIM.setBackgroundResource(R.drawable.bg_background_radius_orange)
      binding.btnESIM.setBackgroundResource(R.drawable.bg_background_radius_white_border_gray)
      binding.btnOkay.enableButton()
    }

    binding.btnESIM.setOnClickListener {
      isSimTypeESIM = true
      binding.btnESIM.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
      binding.btnPhysicalSIM.setTextColor(ContextCompat.getColor(requireContext(), R.color.lighterBlack))
      binding.btnESIM.setBackgroundResource(R.drawable.bg_background_radius_orange)
      binding.btnPhysicalSIM.setBackgroundResource(R.drawable.bg_background_radius_white_border_gray)
      binding.btnOkay.enableButton()
    }

    // Closes the sheet without starting any activity.
    binding.btnClose.setOnClickListener {
      dismissAllowingStateLoss()
    }
  }
}
