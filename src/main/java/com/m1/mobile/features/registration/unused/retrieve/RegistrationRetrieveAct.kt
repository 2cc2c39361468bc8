/*
 * Runs a screen where the user enters a card number, a birth date and a postal code to look up an
 * account. Tapping Next runs the view model's validation on the three fields and, only if it
 * passes, posts the values. Two observers react to the view model's results. The loader flag shows
 * or hides the progress indicator, and the contact ID result either opens the success screen or
 * shows an error dialog.
 */
package com.m1.mobile.features.registration.unused.retrieve

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationRetrieveBinding
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showDatePicker
import com.m1.mobile.utils.ext.showSimpleDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationRetrieveAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationRetrieveBinding
    private val registrationViewModel: RegistrationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is assigned first because the click setup and observers below read it, and
        // touching a lateinit field before assignment throws.
        binding = ActivityRegistrationRetrieveBinding.inflate(layoutInflater).apply {
            setContentView(root)
            initActionBar(toolBar, getString(R.string.labelAddSIMToMyAccount), ToolbarStyle.WHITE.toString())
        }

        initOnClickView()
        observeRegistration()

    }

    private fun initOnClickView() {
        binding.etBirthDate.onClick {
            // The field's current text is passed to the picker, and the chosen date is written
            // back in the format DateUtils.formatDateCalendar produces.
            showDatePicker(binding.etBirthDate.text.toString()) { birthDate ->
                binding.etBirthDate.setText(DateUtils.formatDateCalendar(birthDate))
            }
        }
        binding.btnNext.onClick {
            // If validation returns false, no request is sent.
            if (registrationViewModel.validateRegistrationRetrieve(
                binding.etCardNumber,
                binding.etBirthDate,
                binding.etPostalCode
            )) registrationViewModel.callPostRetrieveAccountNumber(
                binding.etCardNumber.text.toString(),
                DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString()),
                binding.etPostalCode.text.toString(),
                null, null, null, null, null, null, null, false
            )
        }

    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) {
            when (it) {
                true -> showLoader()
                false -> hideLoader()
            }
        }

        registrationViewModel.registrationContactID.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success that carries null data starts no screen.
                    it.data?.let { contactId ->
                        startActivity(
                            Intent(
                                this,
                                RegistrationSuccessfulAct::class.java
                            ).putExtra("contactId", contactId)
                        )
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }
    }
}
