/*
 * Lets the user pick a phone number to activate a SIM with, either a new number from a list the
 * registration service returns or a port-in, where one temporary number is fetched and a port-in
 * session starts. onCreate wires the views, listeners, socket and LiveData observers, and
 * switching tabs clears the inputs and requests numbers, fetching a token first if none is stored.
 * Responses fill numberList and numberListTemp and rebuild the grid adapter. Next validates the
 * inputs, builds RegistrationParamData and posts code validation, which leads to the OTP screen or
 * to a KYC method lookup and then SingpassAct. Taps on a number are checked against bookings other
 * users have made over the socket before it is booked.
 */
package com.m1.mobile.features.registration.newflow

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.PortInPaid
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.portin.DonorObject
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.request.PortInRequest
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.PortInViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityChooseNumberActivationBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.portin.PortInSession
import com.m1.mobile.features.registration.activation.NumberActivationAdapter
import com.m1.mobile.features.registration.activation.RegistrationBarcodeScannerAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.socket.M1Socket
import com.m1.mobile.socket.SocketNumber
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.disableRadioButton
import com.m1.mobile.utils.ext.enableRadioButton
import com.m1.mobile.utils.ext.getSelectedItem
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.removeNumericChar
import com.m1.mobile.utils.ext.resetSelectedNumber
import com.m1.mobile.utils.ext.setIndexSelected
import com.m1.mobile.utils.ext.setSomeTextBold
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import com.m1.mobile.utils.ext.visible
import net.nightwhistler.htmlspanner.HtmlSpanner
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Implements OnItemClickListener so that the NumberActivationAdapter built with this activity
 * sends its taps to onClickItem.
 */
class ChooseNumberActivationAct : BaseActivity(), OnItemClickListener {

    /**
     * Set by the radio group listener and null until a radio button is checked;
     * validateRequestData rejects a port-in while it is null.
     */
    private var donorType: String? = null
    /**
     * Defaults to the first donor once the donor list loads, then follows the spinner selection.
     */
    private var selectedDonor: DonorObject? = null
    private var isESim = false
    /**
     * Guard that applyScannedSimNumber raises around its own setText, so the SIM TextWatcher skips
     * its debounced request; applyScannedSimNumber sends the request itself.
     */
    private var isSimNumberSetFromScanner = false

    var mSocket: Socket? = null

    private  lateinit var binding: ActivityChooseNumberActivationBinding
    private var numberAdapter: NumberActivationAdapter? = null
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private val generalViewModel: GeneralViewModel by viewModel()
    private val portInViewModel: PortInViewModel by viewModel()

    private var registrationParamData: RegistrationParamData? = null
    /**
     * True on the new-number tab and false on the port-in tab; initView sets it to false, so the
     * screen opens on port-in.
     */
    private var isNewNumber = true
    /**
     * Permission request codes; onRequestPermissionsResult uses them to decide which scanner to
     * launch.
     */
    private var SCAN_PHYSICAL_SIM_CODE = 100
    private var SCAN_ACTIVATION_CODE = 200
    /**
     * First MSISDN from a port-in response; Next uses it when no list item supplies a number.
     */
    var temporaryNumber: String? = null
    /**
     * numberList keeps the last unsearched result, and numberListTemp is what the adapter shows;
     * clearing the search field copies numberList back into numberListTemp.
     */
    val numberList = ArrayList<AvailableMsisdnObject?>()
    val numberListTemp = ArrayList<AvailableMsisdnObject?>()
    // Tracks what the last backend call was for, so a search response doesn't overwrite the default list.
    private var lastRequestedMsisdn: String = ""
    /**
     * Empty strings mean no filter was sent; the observer checks isNotEmpty on both to classify
     * each response.
     */
    private var lastRequestedSim: String = ""

    /**
     * Donor entries in the same order as the spinner items, so a spinner position indexes this
     * list directly.
     */
    val typeList = ArrayList<DonorObject?>()
    /**
     * Both launchers are registered from onCreate through handleActivityResult, since AndroidX
     * requires registerForActivityResult before the activity is started.
     */
    private lateinit var requestPhysicalSIM: ActivityResultLauncher<Intent>
    private lateinit var requestActivationCode: ActivityResultLauncher<Intent>

    /**
     * binding must be inflated before initView. initView can already fire a number request before
     * observeRegistration attaches observers, but LiveData hands its latest value to an observer
     * once it becomes active, so that response is still handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseNumberActivationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initOnClickListener()
        initEditTextListener()
        initSocketIO()
        initOnBackPressed()
        callAPI()
        observeRegistration()
        observePortIn()
        handleActivityResult()

    }

    /**
     * The response arrives in observePortIn's donorList observer.
     */
    private fun callAPI() {
        portInViewModel.callGetDonorList()
    }

    /**
     * Requests available MSISDNs from the registration service.
     */
    internal fun requestAvailableMsisdn(msisdn: String, sim: String, limit: String = "4") {
        // Stored before the call and read when a response arrives, so if a second request goes out
        // before the first answers, both responses are classified by the latest values.
        lastRequestedMsisdn = msisdn
        lastRequestedSim = sim
        registrationViewModel.callGetAvailableMSISDN(msisdn, sim, limit)
    }

    /**
     * Clears the selection in both lists so a pick made for an earlier SIM does not carry over to
     * a new SIM lookup.
     */
    private fun resetPreferredNumberSelection() {
        numberListTemp.resetSelectedNumber()
        numberList.resetSelectedNumber()
        numberAdapter?.notifyDataSetChanged()
    }

    /**
     * True only while the port-in tab is shown.
     */
    override fun shouldEnforcePortInSession() = !isNewNumber

    private fun initOnBackPressed() {
        // Clears the port-in session whichever tab is open, then closes the screen.
        onBackPressedDispatcher.addCallback(this) {
            PortInSession.clear()
            finish()
        }
    }

    private fun showPortInSessionBanner() {
        // The banner shows only on the port-in tab with an active session, and its text carries
        // PortInSession's formatted expiry time.
        binding.tvPortInSessionBanner.visible(!isNewNumber && PortInSession.isActive())
        if (!isNewNumber && PortInSession.isActive()) {
            binding.tvPortInSessionBanner.text = getString(R.string.labelPortInSessionBanner, PortInSession.getFormattedExpiryTime())
        }
    }

    private fun initView() {
        initActionBar(
            binding.toolBar,
            getString(R.string.labelChooseNumber),
            ToolbarStyle.WHITE.toString()
        )
        // A true "simType" extra means eSIM, and then the physical SIM label, input and scan
        // button are hidden.
        isESim = intent.getBooleanExtra("simType", false)
        binding.tvPhysicalSIMLabel.visible(!isESim)
        binding.etScanSIMNumber.visible(!isESim)
        binding.btnScanSIM.visible(!isESim)
        userDeviceIdValue = getUserDeviceId()
        // Set before tabChooseNumberClicked, which lays out the port-in tab and also sends the
        // first number request.
        isNewNumber = false
        tabChooseNumberClicked(binding.btnPortIn, binding.btnGetNewNumber)
        binding.tvDescNewNumber.text =
            HtmlSpanner().fromHtml(getString(R.string.labelDescGetNewNumber))
        binding.tvDescription.text = HtmlSpanner().fromHtml(
            Utils.run { getString(R.string.labelPortInContentActivation).formattedHtml() }
        )

        // Maps the checked radio to a PortInPaid value; any other id, such as -1 when the group is
        // cleared, gives null.
        binding.rgPortin.setOnCheckedChangeListener { group, checkedId ->
            donorType = when (checkedId) {
                binding.rbPostPaid.id -> PortInPaid.POSTPAID.value
                binding.rbPrePaid.id -> PortInPaid.PREPAID.value
                else -> null
            }
        }
    }

    private fun initEditTextListener() {
        // Non-empty text does not filter the list locally, because searching happens only through
        // btnSearch. Emptying the field restores the default list.
        binding.etSearchNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.tvEmptyMsisdn.visible(false)
                if (s.toString().isEmpty()) {
                    numberListTemp.clear()
                    numberListTemp.addAll(numberList)
                    numberAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Debounces typed SIM numbers. Each added-text change cancels and replaces the Timer, so
        // only the last change within 500 ms sends a request, and only when the text then has at
        // least MIN_SIM_NUMBER_LENGTH characters.
        binding.etScanSIMNumber.addTextChangedListener(object : TextWatcher {
            private var timer: Timer = Timer()
            private val DELAY: Long = 500 // debounce delay in milliseconds

            private var isTextAdded = false

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // True when characters were inserted; for example, pasting 3 characters over 1
                // gives 3 > 1, while deleting one gives 0 > 1, which is false. Deletions therefore
                // neither reset the selection nor send a request.
                isTextAdded = count > before
            }

            override fun afterTextChanged(s: Editable) {
                if (!isSimNumberSetFromScanner && isTextAdded) {
                    resetPreferredNumberSelection()
                    // A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces
                    // it.
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's background thread, so the view work
                            // moves to the UI thread; s is the live Editable, so its length is
                            // read as it stands when the task fires.
                            runOnUiThread {
                                if (s.length >= MIN_SIM_NUMBER_LENGTH) {
                                    requestAvailableMsisdn("", s.toString())
                                }
                            }
                        }
                    }, DELAY)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    private fun handleActivityResult() {
        requestPhysicalSIM = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Both launchers read the "barcode" extra, and only on RESULT_OK; any other result
            // leaves the fields unchanged.
            if (it.resultCode == RESULT_OK) {
                it.data?.run {
                    val barcode = getStringExtra("barcode")
                    applyScannedSimNumber(barcode.orEmpty())
                }
            }
        }
        requestActivationCode = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                it.data?.run {
                    val barcode = getStringExtra("barcode")
                    binding.etScanActivationCode.setText(barcode)
                }
            }
        }
    }

    private fun applyScannedSimNumber(barcode: String) {
        // TextWatcher callbacks run synchronously inside setText, so lowering the flag straight
        // after setText covers exactly this change.
        isSimNumberSetFromScanner = true
        binding.etScanSIMNumber.setText(barcode)
        binding.etScanSIMNumber.setSelection(binding.etScanSIMNumber.text?.length ?: 0)
        isSimNumberSetFromScanner = false

        // Clears the search query so the SIM lookup below is not combined with an old query.
        binding.etSearchNumber.setText("")
        resetPreferredNumberSelection()

        if (barcode.length >= MIN_SIM_NUMBER_LENGTH) {
            requestAvailableMsisdn("", barcode)
        }
    }


    /**
     * Observes success case from [RegistrationViewModel.availableMsisdnTypeList] for flow choose number
     *   behaviour:
     *   -port in: the first returned number is shown as the temporary number and the port in session starts.
     *   -new number:
     *      -the returned numbers are shown; the default list is only replaced when no number was searched.
     *      -for a SIM request, the first number is preselected and the search is hidden when it is preallocated.
     */
    private fun observeRegistration() {
        // Once a token is issued, requests the unfiltered list with the default limit of 4 on
        // either tab.
        generalViewModel.tokenObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    requestAvailableMsisdn("", "")
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }

        registrationViewModel.registrationLoader.observe(this) {
            if (it) showLoader() else hideLoader()
        }


        registrationViewModel.availableMsisdnTypeList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The MSISDN list is the second element of the response pair.
                    val data = it.data?.second
                    binding.btnNext.enableButton()
                    // For example, a search for "8888" with no SIM replaces only numberListTemp,
                    // and numberList keeps the default list that clearing the search field
                    // restores.
                    val isMsisdnSearch = lastRequestedMsisdn.isNotEmpty()
                    val isSimSearch = lastRequestedSim.isNotEmpty()
                    if (isNewNumber) {
                        numberListTemp.clear()
                        binding.tvEmptyMsisdn.visible(false)
                        val msisdnList = data ?: emptyList()
                        numberListTemp.addAll(msisdnList)

                        if (!isMsisdnSearch) {
                            numberList.clear()
                            numberList.addAll(msisdnList)
                        }

                        if (isSimSearch && msisdnList.isNotEmpty()) {
                            // If the first SIM result is preallocated, it is selected and the
                            // search controls are hidden; otherwise the first item is deselected
                            // and search stays visible.
                            val shouldUsePreselection = msisdnList[0]?.preallocated == true
                            binding.btnSearch.visible(!shouldUsePreselection)
                            binding.etSearchNumber.visible(!shouldUsePreselection)

                            numberListTemp[0]?.isSelected = shouldUsePreselection
                            // getOrNull covers a numberList left empty when this response was also
                            // a number search.
                            numberList.getOrNull(0)?.isSelected = shouldUsePreselection
                        }
                        // A new adapter is built for every response.
                        initAdapter()
                    } else {
                        // Port In mode: only consume temporary-number flow when data is present.
                        if (data.isNullOrEmpty()) return@observe
                        temporaryNumber = data[0]?.msisdn
                        // Drops a leading "65" and groups by four, so "6591234567" becomes "9123
                        // 4567".
                        val msisdn = temporaryNumber.orEmpty().removePrefix("65")
                        val formattedMsisdn = msisdn.chunked(4).joinToString(" ")
                        binding.tvTemporaryNumber.text = setSomeTextBold(
                            this,
                            String.format(
                                getString(R.string.labelTemporaryNumber),
                                formattedMsisdn
                            ),
                            true,
                            formattedMsisdn
                        )
                        // A session starts each time a port-in response with data arrives.
                        PortInSession.start(isESim)
                        showPortInSessionBanner()
                        watchPortInSession()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        registrationViewModel.validationCodeResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Copies the KYC and booth fields from the response into the pending
                    // parameters built by Next.
                    registrationParamData?.apply {
                        kycType = it.data?.second?.getKyc_type()
                        disableSaveNumber = it.data?.second?.getDisable_save_number()
                        boothId = it.data?.second?.getId().toString()

                        pKycType = it.data?.second?.getP_kyc_type()
                    }

                    // When an OTP was requested, the flow goes to OTPAct with the OTP phone
                    // number; otherwise any activation token is stored and the KYC method is
                    // fetched.
                    if (it.data?.first?.requested_otp == true) {
                        it.data?.second?.getOtp_request_code()?.run {
                            toastDebug("OTP Code: $this")
                        }
                        hideLoader()
                        startActivity(
                            Intent(this, OTPAct::class.java).putExtra(
                                "phoneNumber",
                                it.data?.second?.getOtp_request_msisdn()
                            ).putExtra(
                                RegistrationParamData::class.simpleName,
                                registrationParamData,
                            )
                        )
                    } else {
                        val activationToken = it.data?.first?.activation_token
                        if (!activationToken.isNullOrEmpty()) {
                            registrationParamData?.activationToken = activationToken
                            M1Storage().saveActivationToken(activationToken)
                        }
                        registrationViewModel.getKYCMethod()
                    }
                }
                Status.ERROR -> {
                    hideLoader()
                    showSimpleDialog(it.message.toString())}
            }
        }

        // Both navigate helpers save the "activation" Singpass flow and open SingpassAct with the
        // same parameters, so every outcome here, the error included, reaches that screen.
        registrationViewModel.kycMethodObject.observe(this) {
            hideLoader()
            when (it.status) {
                Status.SUCCESS -> {
                    if (it.data?.getUse_singpass_as_default_kyc() == true) {
                        navigateToNewRegistrationType()
                    } else {
                        navigateToOldRegistrationType()
                    }
                }
                Status.ERROR -> {
                    navigateToNewRegistrationType()
                }
            }
        }
    }

    private fun navigateToNewRegistrationType() {
        // New User Type
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this, SingpassAct::class.java).putExtra(
                RegistrationParamData::class.simpleName,
                registrationParamData,
            )
        )
    }

    private fun navigateToOldRegistrationType() {
        // Old User Type
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this, SingpassAct::class.java).putExtra(
                RegistrationParamData::class.simpleName,
                registrationParamData,
            )
        )
    }

    private fun observePortIn() {
        // Replaces the donor list, rebuilds the spinner and preselects the first donor.
        portInViewModel.donorList.observe(this){
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data->
                        typeList.clear()
                        typeList.addAll(data)
                        initSpinnerTelco()
                        if (typeList.isNotEmpty()) selectedDonor = typeList[0]
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())}
            }
        }
    }

    private fun initOnClickListener() {
        // A SIM number shorter than MIN_SIM_NUMBER_LENGTH is sent as empty, so a 10-character
        // partial SIM does not filter the search.
        binding.btnSearch.onClick {
            val simNumber = binding.etScanSIMNumber.text.toString()
            val finalSimNumber = if (simNumber.length < MIN_SIM_NUMBER_LENGTH) "" else simNumber
            val query = binding.etSearchNumber.text.toString()
            requestAvailableMsisdn(query, finalSimNumber)
        }

        // isNewNumber is set before tabChooseNumberClicked, which reads it to lay out the tab.
        binding.btnGetNewNumber.onClick {
            isNewNumber = true
            tabChooseNumberClicked(binding.btnGetNewNumber, binding.btnPortIn)
        }

        binding.btnPortIn.onClick {
            isNewNumber = false
            tabChooseNumberClicked(binding.btnPortIn, binding.btnGetNewNumber)
        }

        binding.btnHowToFind.onClick {
            HowToFindCodeBottomSheetDialog().show(supportFragmentManager, "HowToFindCodeBottomSheetDialog")
        }

        binding.btnScanCode.onClick {
            requestPermission(SCAN_ACTIVATION_CODE)
        }

        binding.btnScanSIM.onClick {
            requestPermission(SCAN_PHYSICAL_SIM_CODE)
        }

        // Builds RegistrationParamData from the current tab's inputs and posts it for code
        // validation; the result arrives in the validationCodeResult observer.
        binding.btnNext.onClick {
            if (!validateRequestData()) return@onClick

            val activationCode = binding.etScanActivationCode.text.toString()
            val simNumber = if (isESim) "" else binding.etScanSIMNumber.text.toString()
            // On the port-in tab, selectedItem is forced to null so that temporaryNumber is used;
            // on the new-number tab, validation has already ensured a selection.
            val selectedItem = numberListTemp.getSelectedItem().takeIf { isNewNumber }
            val msisdn = if (selectedItem == null) temporaryNumber else selectedItem.msisdn

            // Built only for port-in, with the donor id and type interpolated into strings.
            val portInData = PortInRequest(
                phone_number = binding.etPortInPhoneNumber.text.toString(),
                donor_telco = "${selectedDonor?.id}",
                donor_type = "$donorType"
            ).takeIf { !isNewNumber }

            registrationParamData = RegistrationParamData(
                activationCode = activationCode,
                msisdnObject = msisdn,
                sim = simNumber,
                isESim = isESim,
                portInRequest = portInData,
                isFromPortIn = !isNewNumber,
            )

            registrationViewModel.postCodeValidation(registrationParamData)
        }
    }

    /**
     *  Validation Rules:
     *  - Physical SIM: SIM number must not be empty
     *  - New Number: an item must be selected from the list
     *  - Port In: phone number (at least 8 characters), donor and subscription type are required
     *  - Activation code must not be empty
     */
    private fun validateRequestData(): Boolean {
        // The first rule that fails shows its toast and returns false, starting with the SIM
        // check. The port-in branch checks the activation code itself because that branch ends the
        // outer when. For example, a 7-character port-in number gets errorPortinPhoneNumberLength,
        // and a donor_code of "-1" counts as no donor.
        return when {
            !isESim && binding.etScanSIMNumber.text.toString().isEmpty() ->
                showErrorAndReturnFalse(R.string.errorSIMEmpty)

            isNewNumber && numberListTemp.getSelectedItem() == null ->
                showErrorAndReturnFalse(R.string.errorMSISDNEmpty)

            !isNewNumber -> {
                val phoneNumber = binding.etPortInPhoneNumber.text.toString()
                when {
                    phoneNumber.isEmpty() -> showErrorAndReturnFalse(R.string.errorPortinPhoneNumber)
                    phoneNumber.length < 8 -> showErrorAndReturnFalse(R.string.errorPortinPhoneNumberLength)
                    selectedDonor == null || selectedDonor?.donor_code == "-1" -> showErrorAndReturnFalse(R.string.errorDonorRequired)
                    donorType == null -> showErrorAndReturnFalse(R.string.errorSubscriptionType)
                    binding.etScanActivationCode.text.toString().isEmpty() ->
                        showErrorAndReturnFalse(R.string.errorActivationCodeEmpty)
                    else -> true
                }
            }

            binding.etScanActivationCode.text.toString().isEmpty() ->
                showErrorAndReturnFalse(R.string.errorActivationCodeEmpty)

            else -> true
        }
    }

    private fun showErrorAndReturnFalse(messageResId: Int): Boolean {
        toast(getString(messageResId))
        return false
    }

    /**
     * The camera permission is requested on every tap, and the result is routed by request code in
     * onRequestPermissionsResult.
     */
    private fun requestPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            requestCode
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; a denial shows the camera toast and launches no
        // scanner.
        if (requestCode == SCAN_PHYSICAL_SIM_CODE) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                val intent = Intent(this, RegistrationBarcodeScannerAct::class.java)
                    .putExtra("title", getString(R.string.labelSignUpNewAccount))
                    .putExtra("desc", getString(R.string.labelActivateSimHeaderPhysical))
                requestPhysicalSIM.launch(intent)
            } else {
                toast(getString(R.string.permission_denied_camera))
            }

        } else if (requestCode == SCAN_ACTIVATION_CODE) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                val intent = Intent(this, RegistrationBarcodeScannerAct::class.java)
                    .putExtra("title", getString(R.string.labelMaxxActivationCode))
                    .putExtra("desc", getString(R.string.labelMaxxActivationCodeDesc))
                requestActivationCode.launch(intent)
            } else {
                toast(getString(R.string.permission_denied_camera))
            }
        }
    }

    /**
     * Callers set isNewNumber first. The method toggles the layouts, bolds the active tab label
     * and clears all three inputs, which deletes text, so the SIM watcher sends nothing. It ends
     * the port-in session when moving to a new number and requests numbers with a limit of 4 for a
     * new number or 1 for port-in, or fetches a token first if none is stored.
     */
    private fun tabChooseNumberClicked(enableTab: TextView, disableTab: TextView) {
        binding.layoutGetNewNumber.visible(isNewNumber)
        binding.layoutPortIn.visible(!isNewNumber)
        binding.vIndicatorGetNewNumber.visible(isNewNumber)
        binding.vIndicatorPortInMaxx.visible(!isNewNumber)
        binding.layoutDescNewNumber.visible(isNewNumber)
        val editText1 = enableTab.text.toString()
        val editText2 = disableTab.text.toString()
        enableTab.text = setSomeTextBold(this, editText1, true, editText1)
        disableTab.text = setSomeTextBold(this, editText2, false, editText2)
        binding.etScanActivationCode.setText("")
        binding.etScanSIMNumber.setText("")
        binding.etSearchNumber.setText("")

        if (isNewNumber) {
            PortInSession.clear()
        }
        showPortInSessionBanner()
        watchPortInSession()

        if (M1Storage().getTokenResponse() != null) {
            val defaultMaxRecords = if (isNewNumber) "4" else "1"
            requestAvailableMsisdn("", "", defaultMaxRecords)
        } else {
            generalViewModel.callGetGenerateToken()
        }
    }


    /**
     * Shows the empty message when there are no results and lays the numbers out in a two-column
     * grid.
     */
    private fun initAdapter() {
        if (numberListTemp.isEmpty()) binding.tvEmptyMsisdn.visible(true)
        numberAdapter = NumberActivationAdapter(this, numberListTemp)
        binding.rvPhoneNumber.setHasFixedSize(true)
        binding.rvPhoneNumber.layoutManager = GridLayoutManager(this, 2)
        binding.rvPhoneNumber.adapter = numberAdapter
        binding.rvPhoneNumber.isNestedScrollingEnabled = false
    }

    private fun initSpinnerTelco() {
        val telcoAdapter = CustomTelcoAdapter(
            this,
            R.layout.spinner_type_item,
            portInViewModel.getListStringFromTypes(typeList)
        )
        telcoAdapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = telcoAdapter
        // Passing false asks for no selection animation; selectedDonor and the radio buttons
        // follow from onItemSelected.
        binding.spinner.setSelection(0, false)

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedDonor = typeList[position]
                setRadioButtonPrePostPaid(
                    typeList[position]?.enable_postpaid,
                    typeList[position]?.enable_prepaid
                )
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    }

    /**
     * Both radios start disabled and only the allowed ones are enabled. One is auto-checked only
     * when the other is explicitly false, and postpaid is checked when both flags are null. For
     * example, postpaid true with prepaid false checks postpaid, while both true checks nothing,
     * leaving the user to choose. Checking fires the group listener, which updates donorType.
     */
    private fun setRadioButtonPrePostPaid(postpaidEnable: Boolean?, prepaidEnable: Boolean?) {
        binding.rbPostPaid.disableRadioButton()
        binding.rbPrePaid.disableRadioButton()

        if (postpaidEnable == true) {
            binding.rbPostPaid.enableRadioButton()
            if (prepaidEnable == false) binding.rgPortin.check(binding.rbPostPaid.id)
        }

        if (prepaidEnable == true) {
            binding.rbPrePaid.enableRadioButton()
            if (postpaidEnable == false) binding.rgPortin.check(binding.rbPrePaid.id)
        }

        if (postpaidEnable == null && prepaidEnable == null) binding.rgPortin.check(binding.rbPostPaid.id)
    }

    /**
     * The latest booking received per socket user, filled by onUpdateNumberList.
     */
    val bookedNumberList = ArrayList<SocketNumber>()
    override fun onClickItem(position: Int) {
        // The delay is drawn from the length of the device id after removeNumericChar, times 10,
        // up to 199 ms; six remaining characters give 60 to 199 ms.
        val delay = (Utils.getDeviceId(this).removeNumericChar().length * 10 until 200).random()
        Handler(Looper.getMainLooper()).postDelayed({

            var isMSISDNExist = false
            for(number in bookedNumberList) {
                // A number counts as taken only when a different user booked it, so the device's
                // own booking does not block reselecting it.
                if(numberListTemp[position]?.msisdn == number.msisdn && number.user != userDeviceIdValue) {
                    isMSISDNExist = true
                    break
                }
            }

            if(isMSISDNExist){
                toast("${numberListTemp[position]?.msisdn!!} ${getString(R.string.labelBooked)}")
            }else {
                numberListTemp.setIndexSelected(position)
                numberAdapter?.notifyDataSetChanged()
                bookNumber(userDeviceIdValue, numberListTemp[position]?.msisdn)
            }
        }, delay.toLong())


    }

    /**
     * Emits "book-number" with the first argument as "user" and the second as "msisdn";
     * onClickItem passes the device id first.
     */
    private fun bookNumber(msisdn: String?, numberSelected: String?) {
        val data = JSONObject()
        data.put("user", msisdn)
        data.put("msisdn", numberSelected)
        mSocket?.emit("book-number", data)
    }

    /**
     * Connects right away, then after 500 ms posts SocketConnectionRunnable on the UI thread from
     * a non-daemon Timer.
     */
    private fun initSocketIO() {
        mSocket = M1Socket().getSocket()
        mSocket?.connect()

        val updateSocketTimer = Timer("SetupSocket", false)
        updateSocketTimer.schedule(
            object : TimerTask() {
                override fun run() {
                    runOnUiThread(SocketConnectionRunnable(this@ChooseNumberActivationAct))
                }
            },
            500
        )
    }

    /**
     * Parses the first argument into a SocketNumber and replaces any earlier entry from the same
     * user, so a user who booked X and then Y keeps only Y in the list.
     */
    var onUpdateNumberList = Emitter.Listener{
        val gson = Gson()
        val numberSelected = gson.fromJson(it[0].toString(), SocketNumber::class.java)
        var isFound = false
        var position = 0
        for((index, n) in bookedNumberList.withIndex()) {
            if(numberSelected.user == n.user) {
                isFound = true
                position = index
            }
        }
        if(isFound) bookedNumberList.removeAt(position)
        bookedNumberList.add(numberSelected)
    }

    /**
     * Set in initView from getUserDeviceId; it is the booking user in onClickItem and the "leave"
     * payload in onDestroy.
     */
    var userDeviceIdValue = ""
    override fun onDestroy() {
        super.onDestroy()
        // Emits "leave" before disconnecting and closing; any exception is printed rather than
        // thrown.
        try {
            mSocket?.emit("leave", userDeviceIdValue)
            mSocket?.disconnect()
            mSocket?.close()

        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        /**
         * Minimum SIM length for the debounced lookup, a scanned SIM and the search button.
         */
        private const val MIN_SIM_NUMBER_LENGTH = 16
    }
}
