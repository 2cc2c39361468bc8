/*
 * Shows and updates the user's preferences for blocking or allowing incoming international calls
 * and SMS. onCreate asks the view model for the current settings and observes its LiveData. The
 * biicResponse observer sets the switches and labels from server data on the first success, then
 * derives the labels from the switch state. Once initSwitchBIIC reports data, initView attaches
 * the change listeners, and each change posts an update through callPostBIICUpdate. A stored app
 * config value picks between a radio group with a submit button and an older switch layout for
 * SMS.
 */
package com.m1.mobile.features.biic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.BIICViewModel
import com.m1.mobile.databinding.ActivityBiicBinding
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.formatHTML
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.setSomeTextBold
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class BIICAct : BaseActivity() {
    private val biicViewModel: BIICViewModel by viewModel()

    private lateinit var binding: ActivityBiicBinding
    /**
     * Stays true until the first successful response has set the switches, so the listeners skip
     * the programmatic isChecked changes and post nothing.
     */
    private var isFirstLoad = true
    /**
     * Set only by the submit button and cleared on the next successful response, so the
     * manual-setting dialog follows an explicit submit.
     */
    private var buttonSMSPrefHit: Boolean = false
    /**
     * True when the yes radio button is the checked option; updateBIICSMS reads it only in
     * checkbox mode.
     */
    private var biicSMSSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBiicBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initActionBar(binding.toolBar, getString(R.string.labelManagePreferences), ToolbarStyle.WHITE.toString())
        biicViewModel.callGetBIIC()
        observeBIIC()
        initLayoutBIIS()
    }

    private fun initLayoutBIIS() {
        val appConfig = M1Storage().getAppConfig()
        // Any value other than "checkbox", including a null config, shows the older switch layout.
        if (appConfig?.biis_ui == "checkbox") {
            binding.layoutBIICSMS.visible(true)
            binding.layoutBIICSMSOld.visible(false)
        } else {
            binding.layoutBIICSMSOld.visible(true)
            binding.layoutBIICSMS.visible(false)
        }
    }

    /**
     * Runs only after initSwitchBIIC succeeds with data, so no listener exists before the
     * preferences have loaded.
     */
    private fun initView() {
        binding.swCall.setOnCheckedChangeListener { _, _ ->
            if (!isFirstLoad) updateBIICCall()
        }

        binding.swSMS.setOnCheckedChangeListener { _, _ ->
            if (!isFirstLoad) updateBIICSMS()
        }

        // Picking either option enables the submit button, which starts disabled below.
        binding.radioGroupBIIC.setOnCheckedChangeListener { _, checkedId ->
            binding.btnSubmitSMSPref.enableButton(binding.btnSubmitSMSPref.text.toString())
            biicSMSSelected = checkedId == binding.rbSMSYes.id
        }

        binding.btnSubmitSMSPref.onClick {
            buttonSMSPrefHit = true
            updateBIICSMS()
        }
        // Disabled until the user picks a radio option.
        binding.btnSubmitSMSPref.disableButton(binding.btnSubmitSMSPref.text.toString())
    }

    // A checked switch means blocking, so the update sends the inverse
    private fun updateBIICCall() {
        val isCheck = binding.swCall.isChecked
        biicViewModel.callPostBIICUpdate((if (isCheck) 1 else 0) xor 1, null)
    }

    private fun updateBIICSMS() {
        val appConfig = M1Storage().getAppConfig()
        // Checkbox mode sends the radio choice as is. Switch mode sends the inverse, because a
        // checked switch means blocking: a checked swSMS sends 0.
        val isChecked = if (appConfig?.biis_ui == "checkbox") biicSMSSelected else !binding.swSMS.isChecked

        // Passing null for the call value limits the update to SMS.
        biicViewModel.callPostBIICUpdate(null, if (isChecked) 1 else 0)
    }

    private fun observeBIIC() {
        biicViewModel.biicLoader.observe(this) {
            if (it) showLoader() else hideLoader()
        }
        biicViewModel.biicResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        if (data.meta?.app_config?.biic_call == false) {
                            binding.vDivider.root.visibility = View.INVISIBLE
                            binding.tvBIICCallLabel.visible(false)
                            binding.tvBIICCallLabelDesc.visible(false)
                            binding.swCall.visible(false)
                            binding.tvTextCall1.visible(false)
                            binding.tvTextCall2.visible(false)
                        }
                        // Either channel turned off hides the shared divider; INVISIBLE keeps its
                        // space in the layout.
                        if (data.meta?.app_config?.biic_sms == false) {
                            binding.vDivider.root.visibility = View.INVISIBLE
                            binding.layoutBIICSMS.visible(false)
                            binding.layoutBIICSMSOld.visible(false)
                        }
                        if (isFirstLoad) {
                            // A switch is checked when the server value is false (blocking).
                            // biic_call true leaves swCall unchecked, and switching it on then
                            // sends 0.
                            binding.swCall.isChecked = data.data?.biic_call == false
                            binding.swSMS.isChecked = data.data?.biic_sms == false

                            binding.tvBIICCallLabelDesc.text =
                                if (data.data?.biic_call == true) {
                                    binding.tvBIICCallDesc.visible(true)
                                    getString(R.string.labelAllowing).formatHTML()
                                } else {
                                    binding.tvBIICCallDesc.visible(false)
                                    getString(R.string.labelBlocking).formatHTML()
                                }
                            binding.tvBIICSMSLabelDesc.text =
                                if (data.data?.biic_sms == true) {
                                    binding.tvBIICSMSDescWarning.visible(true)
                                    getString(R.string.labelAllowing).formatHTML()
                                } else {
                                    binding.tvBIICSMSDescWarning.visible(false)
                                    getString(R.string.labelBlocking).formatHTML()
                                }
                            isFirstLoad = false
                        } else {
                            // Later responses take the label from the current switch state, so an
                            // unchecked switch shows the allowing text and the description.
                            binding.tvBIICCallLabelDesc.text =
                                if (!binding.swCall.isChecked) {
                                    binding.tvBIICCallDesc.visible(true)
                                    getString(R.string.labelAllowing).formatHTML()
                                } else {
                                    binding.tvBIICCallDesc.visible(false)
                                    getString(R.string.labelBlocking).formatHTML()
                                }

                            binding.tvBIICSMSLabelDesc.text =
                                if (!binding.swSMS.isChecked) {
                                    binding.tvBIICSMSDescWarning.visible(true)
                                    getString(R.string.labelAllowing).formatHTML()
                                } else {
                                    binding.tvBIICSMSDescWarning.visible(false)
                                    getString(R.string.labelBlocking).formatHTML()
                                }
                        }

                        if (buttonSMSPrefHit) {
                            // Cleared before the config check, so the dialog appears at most once
                            // per submit.
                            buttonSMSPrefHit = false
                            if (data.meta?.app_config?.sms_setting_manual == true)
                                showSimpleDialog(getString(R.string.labelSubmitSMSPreferenceMessage))
                        }
                    }
                }
                // A null message shows as the text "null".
                Status.ERROR -> toast(it.message.toString())
            }
        }

        biicViewModel.initSwitchBIIC.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success without data attaches no listeners, so the controls stay inactive.
                    if (it.data != null)
                        initView()
                }
                Status.ERROR -> toast(it.message.toString())
            }
        }
    }

    private fun setAllowingOrBlockingInternationalIncoming(
        isChecked: Boolean,
        textView: TextView,
        fullText: Int
    ) {
        // Checked maps to blocking, matching the switches. The chosen label fills the format slot
        // in fullText and is then bolded inside the result.
        val status = if (isChecked) R.string.labelBlocking else R.string.labelAllowing
        val str = String.format(getString(fullText), getString(status))
        textView.text = setSomeTextBold(this, str, true, getString(status))
    }
}
