/*
 * A screen for requesting a phone number port-in: it loads donor operators, then the user's latest
 * port-in request, and sets up the form from both. onCreate registers LiveData observers and then
 * asks for the donor list. When the donor list loads, the observer fills typeList, builds the
 * spinner, selects the first donor and only then requests the latest port-in. Submitting validates
 * the input and asks for confirmation. It then creates the port-in directly, or first goes through
 * an OTP dialog whose successful verification triggers the create call. typeList, selectedDonor,
 * donorType and otpDialog are shared mutable state read by several of these callbacks.
 */
package com.m1.mobile.features.portin

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.PortInPaid
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.portin.DonorObject
import com.m1.mobile.data.model.portin.PortIn
import com.m1.mobile.data.vm.PortInViewModel
import com.m1.mobile.databinding.ActivityPortInBinding
import com.m1.mobile.utils.ext.Key
import com.m1.mobile.utils.ext.disable
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.disableRadioButton
import com.m1.mobile.utils.ext.enable
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.enableRadioButton
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.replaceKey
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.showSimpleDialogTitle
import com.m1.mobile.utils.ext.textColor
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import net.nightwhistler.htmlspanner.HtmlSpanner
import org.koin.androidx.viewmodel.ext.android.viewModel

class PortInAct : BaseActivity() {

    internal val viewModel: PortInViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before any init method touches a view;
        // otherwise reading it throws UninitializedPropertyAccessException.
        binding = ActivityPortInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(
            binding.toolBar,
            getString(R.string.labelPortInMaxx),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString(),
        ) {
            goToNotificationsScreen()
        }

        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initLayout()
        initOnClickView()
        observePortIn()
        // The latest port-in is fetched only from the donor-list observer, so typeList and the
        // spinner are already filled when initView looks up the donor to select.
        viewModel.callGetDonorList()
        // This label is replaced with labelRequestForPortIn once a port-in response succeeds, and
        // set back to Submit when that request has failed.
        binding.btnRequest.text = getString(R.string.labelSubmit)
    }

    private fun initLayout() {
        // getOrNull returns null instead of throwing when fewer than five page images exist, so
        // the banner gets a null image in that case.
        binding.ivBannerPortin.loadImage(m1Storage.getPageImages()?.getOrNull(4)?.image)
        binding.tvDescription.text = HtmlSpanner().fromHtml(getString(R.string.labelPortInContent))
    }

    private fun initView(portin: PortIn?) {
        binding.etPortInPhoneNumber.setText(portin?.phoneNumber)
        // Select the donor of the latest request, falling back to the first entry
        var index = typeList.indexOfFirst { it?.id.toString() == portin?.donorId }
        // The match compares ids as strings, so a donor with id 7 matches donorId "7" at whatever
        // position it holds; a null id becomes "null" and no match falls back to position 0.
        if (index == -1) {
            index = 0
        }
        binding.spinner.setSelection(index)

        binding.linSubmitted.visible(true)
        binding.tvPortInNumber.text = portin?.phoneNumber
        binding.tvRequestDateTime.text = portin?.createdAt

        // The web_link key in the status text is replaced by an anchor, and the LinkMovementMethod
        // below makes that link tappable in the HTML-rendered TextView.
        val status =
            portin?.status?.replaceKey(Key("web_link"), "<a href='https://www.carrier.example/support/faq/maxx-faq'>Maxx FAQ</a>")
        binding.tvPortingStatus.movementMethod = LinkMovementMethod.getInstance()
        setTextViewHTML(this, binding.tvPortingStatus, status)
        binding.tvPortingStatus.textColor(portin?.statusColor)

        // A failed request reopens the form with the Submit label and hides the submitted panel;
        // any other status keeps the phone field, spinner and button disabled.
        if (portin?.isFailed == true) {
            enableLayout()
            binding.btnRequest.text = getString(R.string.labelSubmit)
            binding.linSubmitted.visible(false)
        } else {
            disableLayout()
        }
    }

    private var portin: PortIn? = null
    private fun initRadioButton(response: PortIn) {
        portin = response
        // The listener is attached before check() is called below, so the programmatic check also
        // updates donorType; neither button checked sets it to an empty string.
        binding.rgPortin.setOnCheckedChangeListener { group, checkedId ->
            donorType = when (checkedId) {
                binding.rbPostPaid.id -> PortInPaid.POSTPAID.value
                binding.rbPrePaid.id -> PortInPaid.PREPAID.value
                else -> ""
            }
        }
        // Any donorType other than the prepaid value, including null, ends up checking the
        // postpaid button.
        if (response.donorType == PortInPaid.PREPAID.value) {
            binding.rgPortin.check(binding.rbPrePaid.id)
        } else binding.rgPortin.check(binding.rbPostPaid.id)
    }

    private fun showBottomSheetPortInStatus(portin: PortIn?, operator: String) {
        val portInSheetFragment = PortInStatusDialog.newInstance(portin, operator, null)
        portInSheetFragment.show(supportFragmentManager, "PortInStatusDialogFragment")
    }

    private fun disableLayout() {
        binding.btnRequest.disableButton(binding.btnRequest.text.toString())
        binding.etPortInPhoneNumber.disable()
        binding.spinner.disable()
    }

    private fun enableLayout() {
        binding.btnRequest.enableButton(binding.btnRequest.text.toString())
        binding.etPortInPhoneNumber.enable()
        binding.spinner.enable()
    }

    /**
     * Both buttons are disabled first and re-enabled per flag; a single option is auto-checked
     * only when the other flag is explicitly false. For example, postpaid true and prepaid null
     * enables postpaid without checking it, while both null leaves both disabled but checks
     * postpaid.
     */
    private fun setRadioButtonPrePostPaid(postpaidEnable: Boolean?, prepaidEnable: Boolean?) {
        binding.rbPostPaid.disableRadioButton()
        binding.rbPrePaid.disableRadioButton()

        if (postpaidEnable == true) {
            binding.rbPostPaid.enableRadioButton()
            if (prepaidEnable == false) {
                binding.rgPortin.check(binding.rbPostPaid.id)
            }
        }
        if (prepaidEnable == true) {
            binding.rbPrePaid.enableRadioButton()
            if (postpaidEnable == false) {
                binding.rgPortin.check(binding.rbPrePaid.id)
            }
        }

        if (postpaidEnable == null && prepaidEnable == null) {
            binding.rgPortin.check(binding.rbPostPaid.id)
        }
    }

    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(PortInActSwitchNumberListener(this))
        }

        binding.btnRequest.onClick {
            // A missing selectedDonor passes the string "null" as the donor code, because toString
            // is called on a nullable value.
            if (viewModel.validate(binding.etPortInPhoneNumber.text.toString(), selectedDonor?.donor_code.toString())) {
                // An empty list or an out-of-range spinner position yields an empty operator name
                // instead of an index exception.
                val spinnerName =
                    if (typeList.isEmpty() || binding.spinner.selectedItemPosition == -1 || typeList.size <= binding.spinner.selectedItemPosition) "" else typeList[binding.spinner.selectedItemPosition]?.donor_name.toString()
                val confirmationString = if (binding.rbPostPaid.isChecked) getString(R.string.labelPortinConfirmation) else getString(
                    R.string.labelPortinConfirmationPrepaid
                )

                // The paid, phoneNumber and operator keys are filled from the radio state, the
                // typed number and the spinner's donor name.
                val confirmMessage = confirmationString.replaceKey(Key("paid"), if (binding.rbPostPaid.isChecked) "POSTPAID" else "PREPAID").replaceKey(
                    Key("phoneNumber"),
                    binding.etPortInPhoneNumber.text.toString()
                ).replaceKey(
                    Key("operator"),
                    spinnerName
                )

                M1Dialog.showOptionDialog(this, confirmMessage, getString(R.string.yes), getString(R.string.no), false, {
                    // The OTP route is taken only when the selected donor requires SMS and
                    // donorType is prepaid; every other combination creates the port-in directly.
                    if (selectedDonor?.required_sms == true && donorType == PortInPaid.PREPAID.value) {
                        callAPIGenerateOTP()
                    } else callAPICreatePortIn()
                })
            }
        }
    }

    private fun callAPICreatePortIn() {
        viewModel.callPostCreatePortIn(
            binding.etPortInPhoneNumber.text.toString(),
            selectedDonor?.id.toString(),
            donorType,
            selectedDonor?.donor_code.toString()
        )
    }

    /**
     * Holds the currently shown OTP dialog so that verify success and the resend action can
     * dismiss it.
     */
    private var otpDialog: Dialog? = null
    private fun callAPIGenerateOTP() {
        viewModel.callPostGenerateOTP(
            binding.etPortInPhoneNumber.text.toString(),
            selectedDonor?.id.toString(),
            donorType
        )
    }

    private fun callAPIVerifyOTP(otpNumber: String) {
        viewModel.callPostVerifyOTP(
            otpNumber,
        )
    }

    private fun observePortIn() {
        viewModel.loader.observe(this) {
            if (it) showLoader() else hideLoader()
        }
        viewModel.donorList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        typeList.clear()
                        typeList.addAll(data)
                        initSpinner()
                        // Defaulting to the first donor matches the spinner's initial selection of
                        // position 0 in initSpinner.
                        if (typeList.isNotEmpty()) selectedDonor = typeList[0]
                        viewModel.callGetLatestPortIn()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        viewModel.portIn.observe(this) {
            when (it!!.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        binding.btnRequest.text = getString(R.string.labelRequestForPortIn)
                        // For the latest request, the radio buttons are restored first; then
                        // either the existing request is shown, or an empty, enabled form when
                        // isHasLatestPortin is not true.
                        if (data.isLatestPortin == true) {
                            initRadioButton(data)
                            if (data.isHasLatestPortin == true) initView(data) else {
                                binding.linSubmitted.visible(false)
                                enableLayout()
                            }
                        } else {
                            // When isLatestPortin is not true, a thank-you dialog is shown, and
                            // closing it finishes the activity.
                            showSimpleDialogTitle(
                                getString(R.string.labelThankYou),
                                getString(R.string.labelPortInSubmitted),
                                getString(R.string.close),
                                false
                            ) {
                                finish()
                            }
                        }
                    }
                }

                Status.ERROR -> {
                    // A failed port-in load also ends the screen once OK is pressed.
                    M1Dialog.showSimpleDialog(
                        this,
                        it.message.toString(),
                        false,
                        getString(R.string.ok)
                    ) {
                        finish()
                    }
                }
            }
        }

        viewModel.generateOTP.observe(this) {
            when (it!!.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        toast("OTP sent")
                        val subTitleOTP: String = data.verification_text.toString()
                        val phoneNumber = binding.etPortInPhoneNumber.text.toString()
                        // The resend callback requests a new OTP and dismisses this dialog; the
                        // next success then builds a new dialog and stores it in otpDialog.
                        otpDialog = M1Dialog.showOTPDialog(
                            this,
                            subTitleOTP,
                            phoneNumber,
                            selectedDonor?.donor_name.toString(),
                            data.isRetry,
                            { otp ->
                                callAPIVerifyOTP(otp)
                            },
                            {
                                callAPIGenerateOTP()
                                otpDialog?.dismiss()
                            },
                        )
                        otpDialog?.show()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        viewModel.verifyOTP.observe(this) {
            when (it!!.status) {
                Status.SUCCESS -> {
                    // After a verified OTP, the port-in is created from the current form values
                    // and the OTP dialog is closed.
                    if (it.data != null) {
                        callAPICreatePortIn()
                        otpDialog?.dismiss()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }
    }

    /**
     * Starts as postpaid and is changed only by the radio group listener set in initRadioButton.
     */
    private var donorType = PortInPaid.POSTPAID.value
    private fun initSpinner() {
        val dataAdapter = ArrayAdapter(
            this, R.layout.spinner_type_item, viewModel.getListStringFromTypes(typeList)
        )
        dataAdapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = dataAdapter
        // Passing false selects position 0 without animation; the listener assigned afterwards
        // maps each position back into typeList, which relies on the adapter strings keeping
        // typeList's order.
        binding.spinner.setSelection(0, false)

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedDonor = typeList[position]
                setRadioButtonPrePostPaid(typeList[position]?.enable_postpaid, typeList[position]?.enable_prepaid)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
    /**
     * Read by the spinner, initView and the submit handler; it is cleared and refilled on each
     * successful donor-list response.
     */
    val typeList = ArrayList<DonorObject?>()
    internal var selectedDonor: DonorObject? = null

    internal lateinit var binding: ActivityPortInBinding
}
