/*
 * Shows the PDPA consent screen: the consent wording, the user's current consent flags, a yes/no
 * choice and the email, SMS and phone channels. onCreate binds the layout, sets click and radio
 * listeners and the LiveData observers, then requests the wording and the flags from
 * PDPAViewModel. The wording result fills the texts in initView, and the flags result sets the
 * radio and checkboxes in initPDPA. The radio choice shows or hides the consent panel, and Save
 * uses that visibility to decide between posting the choices and simply closing. A successful post
 * closes the screen.
 */
package com.m1.mobile.features.pdpa

import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import androidx.core.view.isVisible
import com.dynatrace.android.internal.api.InstrumentorApi
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.pdpa.PDPAObject
import com.m1.mobile.data.model.pdpa.PDPARequest
import com.m1.mobile.data.model.pdpa.PDPAWordingObject
import com.m1.mobile.data.vm.PDPAViewModel
import com.m1.mobile.databinding.ActivityPdpaBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

class PDPAAct: BaseActivity() {

    lateinit var binding: ActivityPdpaBinding
    private val pdpaViewModel: PDPAViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPdpaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //toolbar
        initActionBar(
            binding.toolBar,
            getString(R.string.labelPDPAConsent),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()
        ) { goToNotificationsScreen() }

        //phone number
        initPhoneNumberUser(binding.include.tvPhoneNumber)

        initOnClickView()
        initRadioButton()
        // The radio listener is set before the flags arrive, so the check() calls in initPDPA also
        // run it and set the panel's visibility.
        observePDPA()

        pdpaViewModel.callGetPDPAWording()
        pdpaViewModel.callGetPDPA()
    }

    private fun initView(data: PDPAWordingObject?){

        binding.apply {
            tvTitle.text = data?.title
            tvTopContent.text = data?.content_top
            tvBottomContent.text = data?.content_bottom

            // link clickable
            Linkify.addLinks(binding.tvBottomContent, Linkify.ALL)
            binding.tvBottomContent.movementMethod = BetterLinkMovementMethod.newInstance().apply {

                // Taps on a link open it in the app's webview; returning true marks the click as
                // handled.
                setOnLinkClickListener { textView, url ->
                    Utils.navigateToWebview(this@PDPAAct, url.toString()) // handled, return true
                    true
                }

                // Long presses on links are consumed and do nothing.
                setOnLinkLongClickListener { textView, _ ->
                    true
                }
            }
        }
    }

    private fun initRadioButton(){
        InstrumentorApi.setOnCheckedChangedListener(binding.radioGroupPDPA) { group, checkedId ->

            if (checkedId == binding.rbPDPAYes.id){
                // The consent panel is visible only while Yes is checked; the Save handler relies
                // on this.
                binding.linConsentPDPA.visible(true)

            } else {
                binding.linConsentPDPA.visible(false)
            }
        }
    }

    private fun initPDPA(pdpa: PDPAObject?){

        // Any one flag being true counts as consent. With is_email false and is_sms true the
        // result is true and Yes is checked; a null pdpa gives false and No is checked.
        val hasRegisteredPDPA = pdpa?.is_email == true || pdpa?.is_phone == true || pdpa?.is_sms == true

        if (hasRegisteredPDPA) {
            binding.radioGroupPDPA.check(binding.rbPDPAYes.id)

        } else {
            binding.radioGroupPDPA.check(binding.rbPDPANo.id)
        }

        // The email and checkboxes are filled from the same flags whatever the radio choice, so a
        // null email shows an empty field.
        binding.etEmail.setText(pdpa?.email ?: "")
        binding.cbEmail.isChecked = pdpa?.is_email == true
        binding.cbSMS.isChecked = pdpa?.is_sms == true
        binding.cbPhone.isChecked = pdpa?.is_phone == true
    }

    private fun initOnClickView(){

        binding.apply {

            // choose a number
            include.linChooseNumber.onClick {
                showBottomSheetChooseNumber(object: OnSwitchNumberListener{
                    override fun afterNumberSwitch() {
                        // Refreshes the shown number once the user switches to another one.
                        initPhoneNumberUser(binding.include.tvPhoneNumber)
                    }
                })
            }

            // view application details
            binding.btnViewApplicationDetails.onClick {
                val intent = Intent(this@PDPAAct, ApplicationDetailAct::class.java)
                startActivity(intent)
            }

            // save
            btnSave.onClick {

                // With No chosen the panel is hidden, so Save closes the screen without sending
                // anything.
                if (linConsentPDPA.isVisible) {
                    val email = etEmail.text.toString()
                    val isSMS = binding.cbSMS.isChecked
                    val isPhone = binding.cbPhone.isChecked
                    val isEmail= binding.cbEmail.isChecked

                    // The loader shown here is hidden when the post succeeds.
                    showLoader()
                    pdpaViewModel.callPostEmailPDPA(
                        PDPARequest(
                            contact_id = "",
                            email = email,
                            is_sms = isSMS,
                            is_phone = isPhone,
                            is_email = isEmail
                        )
                    )

                } else {
                    finish()

                }
            }
        }
    }

    private fun observePDPA(){

        //loader
        pdpaViewModel.pdpaLoader.observe(this) {
            if (it) showLoader() else hideLoader()
        }

        //put email in pdpa
        pdpaViewModel.emailObject.observe(this) { response ->

            when (response.status) {

                Status.SUCCESS -> {
                    hideLoader()
                    finish()
                }

                Status.ERROR -> {
                    showSimpleDialog(response.message.toString())
                }
            }
        }

        //pdpa wording
        pdpaViewModel.pdpaWordingObject.observe(this) { response ->

            when (response.status) {
                Status.SUCCESS -> {
                    // The wording response carries a pair, and only its second element is used for
                    // the texts.
                    initView(data = response.data?.second)
                }
                Status.ERROR -> {
                    toast(response.message.toString())
                }
            }
        }

        //pdpa flag
        pdpaViewModel.pdpaObject.observe(this) { response ->

            when (response.status) {
                Status.SUCCESS -> {
                    initPDPA(pdpa = response.data)
                }
                // If loading the flags fails, nothing is shown and the controls stay at their
                // layout defaults.
                Status.ERROR -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the number label again each time the screen comes back to the front.
        initPhoneNumberUser(binding.include.tvPhoneNumber)
    }
}
