/*
 * Builds the account screen inside a DashboardAct host. It inflates the binding, registers a
 * location-permission launcher and an activity-result launcher, and wires click handlers. Each
 * handler starts an activity, opens a web view or calls a view model. Results from the four view
 * models come back through LiveData observers tied to viewLifecycleOwner, which toggle the host's
 * loader, open follow-up dialogs or start activities. The eSIM steps form a chain: mobile OTP
 * verification leads to an email dialog, email verification leads to a confirmation dialog, and a
 * successful switch leads to a QR code dialog. initOrderMenu hides every slug-driven menu row and
 * then shows only the rows named in the stored menu configuration.
 */
package com.m1.mobile.features.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.ESimRequestType
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.vm.BIICViewModel
import com.m1.mobile.data.vm.ESimViewModel
import com.m1.mobile.data.vm.LetterOwnershipViewModel
import com.m1.mobile.data.vm.PortInViewModel
import com.m1.mobile.databinding.FragmentAccountBinding
import com.m1.mobile.features.about.AboutAct
import com.m1.mobile.features.biic.BIICAct
import com.m1.mobile.features.check5g.Check5GAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.esim.showRequestESimConfirmationDialog
import com.m1.mobile.features.esim.showRequestESimEmailDialog
import com.m1.mobile.features.esim.showRequestESimMobileNumberDialog
import com.m1.mobile.features.esim.showRequestESimQRCodeDialog
import com.m1.mobile.features.esim.SimManagementAct
import com.m1.mobile.features.invoice.InvoiceHistoryAct
import com.m1.mobile.features.location.NewLocateUsAct
import com.m1.mobile.features.pdf.PDFViewerAct
import com.m1.mobile.features.pdpa.PDPAAct
import com.m1.mobile.features.portin.PortInStatusDialog
import com.m1.mobile.features.purchase.PurchaseHistoryAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.features.tnc.CriticalInformationAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.PDFHandler
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.goToComingSoonScreen
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.logAnalyticsEvent
import com.m1.mobile.utils.ext.logoutApp
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialogTitle
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Created through newInstance. It expects its host to be a DashboardAct, because onViewCreated
 * casts the attached context to that type.
 */
class AccountFragment : BaseFragment() {
    /**
     * Host activity, assigned in onViewCreated. Observers and click handlers call it for the
     * loader, toasts and plan flows, so none of them may run before that assignment.
     */
    private lateinit var act: DashboardAct
    lateinit var binding: FragmentAccountBinding
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Set in onAttach, so it is available before onCreateView and onViewCreated run.
     */
    lateinit var mContext: Context
    /**
     * Holds the last value passed to setTitle, so initView can copy it into tvTitle when the view
     * is built again.
     */
    private var title = ""

    /**
     * Launches Check5GAct; the callback registered in onCreateView receives the result and hands
     * the chosen plan data to the host.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    private val lowViewModel: LetterOwnershipViewModel by viewModel()
    private val biicViewModel: BIICViewModel by viewModel()
    private val esimViewModel: ESimViewModel by viewModel()
    private val portInViewModel: PortInViewModel by viewModel()

    /**
     * References to the open eSIM dialogs, so an observer can dismiss the right one when the next
     * step succeeds. Each is null until its show method runs, which is why every access uses a
     * safe call. Note that dialogVerifyESimMobile holds the email dialog.
     */
    var dialogRequestESimMobile: Dialog? = null
    var dialogConfirmationESimMobile: Dialog? = null
    var dialogVerifyESimMobile: Dialog? = null

    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated without the container, and onCreateView returns its root.
        binding = FragmentAccountBinding.inflate(layoutInflater)

        // Both launchers are registered here, before the fragment starts, which the Activity
        // Result API requires.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    // On grant, opens the locate-us screen. On denial, only a toast is shown and
                    // nothing asks again.
                    navigateToLocationScreen()
                } else {
                    toast(getString(R.string.permission_denied_location))
                }
            }

        // Only RESULT_OK is handled. The isResume extra chooses between resuming with a package
        // list and changing plan with a single bundle. A missing extra counts as false, so the
        // bundle branch runs.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result?.resultCode == Activity.RESULT_OK) {
                    if (result?.data?.getBooleanExtra("isResume", false) == true) {
                        // These use the deprecated overloads that take no class argument, hence
                        // the suppression.
                        @Suppress("DEPRECATION")
                        val packageList = result?.data?.getParcelableArrayListExtra<PackageObject>("package")
                        act.resumePlanFlowHandler(packageList, true)
                    } else {
                        @Suppress("DEPRECATION")
                        val ePlanBundleObject = result?.data?.getParcelableExtra<BundleObject>("bundle")
                        act.changePlanFlowHandler(ePlanBundleObject)
                    }
                }
            }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // act must be assigned before the observers are registered below, because their callbacks
        // call it. A host of another type throws ClassCastException here.
        act = mContext as DashboardAct
        initView()
        initOnClickListener()
        observeLoWPDF()
        observeBIIC()
        observeESim()
        observePortIn()
        // Called after observeBIIC, so the response reaches an observer that is already
        // registered.
        callGetBIIC()
    }

    /**
     * Public so the host can trigger a fresh BIIC request.
     */
    fun callGetBIIC() {
        biicViewModel.callGetBIIC()
    }

    private fun initView() {
        // Uses the fourth stored page image. getOrNull yields null for a shorter or null list
        // instead of throwing.
        binding.ivBannerAccount.loadImage(m1Storage.getPageImages()?.getOrNull(3)?.image)
        binding.tvPhoneNumber.initPhoneNumberUser()
        binding.tvTitle.text = title
        // Prefixes the version code with "v"; for example, code 57 shows as "v57".
        binding.tvVersion.text = "v${Utils.getVersionCode()}"
    }

    private fun observeBIIC() {
        biicViewModel.biicResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { response ->

                    }
                }
                Status.ERROR -> {

                }
            }
        }
    }

    private fun observeESim() {
        // Every view model's loader flag in this fragment toggles the same loader on the host
        // activity.
        esimViewModel.esimLoader.observe(viewLifecycleOwner) {
            if (it) act.showLoader() else act.hideLoader()
        }

        // On success the user only sees "OTP sent", and the returned otp is passed to toastDebug.
        // An error shows the message text.
        esimViewModel.otpRequestESimResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { response ->
                        act.toast("OTP sent")
                        act.toastDebug("OTP is: ${response.otp}")
                    }
                }
                Status.ERROR -> {
                    act.toast(it.message.toString())
                }
            }
        }

        // The data is a pair: first carries type and auth_code, second carries the email. A MOBILE
        // type closes the number dialog and opens the email dialog. An EMAIL type closes the email
        // dialog and opens the confirmation with auth_code, or an empty string when it is missing.
        // Any other type does nothing.
        esimViewModel.otpVerifyESimResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        if (data.first?.type == ESimRequestType.MOBILE.value) {
                            dialogRequestESimMobile?.dismiss()
                            showDialogESimRequestUsingEmail()
                        } else if (data.first?.type == ESimRequestType.EMAIL.value) {
                            dialogVerifyESimMobile?.dismiss()
                            showDialogESimConfirmation(data.first?.auth_code ?: "", data.second)
                        }
                    }
                }
                Status.ERROR -> {
                    act.toast(it.message.toString())
                }
            }
        }

        // A successful switch closes the confirmation dialog and shows the QR code dialog. A
        // missing qr_code becomes an empty string.
        esimViewModel.switchESimResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { response ->
                        dialogConfirmationESimMobile?.dismiss()
                        showDialogESimQRCode(response.qr_code?: "")
                    }
                }
                Status.ERROR -> {
                    act.toast(it.message.toString())
                }
            }
        }
    }

    /**
     * The downloaded letter body is saved as a PDF named "Maxx", then the msisdn, then the current
     * date-time, joined by spaces. On success, PDFViewerAct opens with the fromLOW flag and the
     * saved file. On failure, a retry toast is shown.
     */
    private fun observeLoWPDF() {
        lowViewModel.lowLoader.observe(viewLifecycleOwner) {
            if (it) act.showLoader() else act.hideLoader()
        }

        lowViewModel.lowPDFObject.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { responseBody ->
                        PDFHandler.savePDFToStorage(
                            requireContext(),
                            responseBody,
                            "Maxx ${m1Storage.getLoginResponse()?.msisdn} ${DateUtils.getCurrentDateTimeString()}",
                            onSuccess = { file ->
                                val pdfViewer = Intent(context, PDFViewerAct::class.java)
                                pdfViewer.putExtra("fromLOW", true)
                                pdfViewer.putExtra("pdfFile", file)
                                startActivity(pdfViewer)
                            },
                            onFailed = {
                                toast("Download failed please try again.")
                            }
                        )
                    }
                }
                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
    }

    private fun observePortIn() {
        portInViewModel.loader.observe(viewLifecycleOwner) {
            if (it) act.showLoader() else act.hideLoader()
        }

        portInViewModel.portIn.observe(viewLifecycleOwner) {
            when (it!!.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        if (data.isLatestPortin == true) {
                            if (data.isHasLatestPortin == true) {
                                val portInDialog = PortInStatusDialog.newInstance(
                                    data,
                                    data.donorName,
                                    PortInCustomActionListener(this@AccountFragment)
                                )
                                // Shown on the host's fragment manager under a fixed tag.
                                portInDialog.show(act.supportFragmentManager, "PortInStatusDialogFragment")
                            }
                        } else {
                            act.showSimpleDialogTitle(
                                getString(R.string.labelThankYou),
                                getString(R.string.labelPortInSubmitted),
                                getString(R.string.close),
                                false,
                                cbPositive = {

                                }
                            )
                        }
                    }
                }
                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
    }

    private fun initOnClickListener() {
        binding.btnNotifications.setOnClickListener {
            goToNotificationsScreen()
        }

        // Logs the analytics event first, then opens the stored header URL. A null URL ends the
        // click silently; updateMindyButton hides this button when the URL is null or empty.
        binding.btnMindy.onClick {
            logAnalyticsEvent("mindy_header_android")
            val url = M1Storage().getMindyHeaderUrl() ?: return@onClick

            Utils.navigateToWebview(mContext, url, true)
        }

        binding.linInvoiceHistory.onClick {
            val intent = Intent(mContext, InvoiceHistoryAct::class.java)
            startActivity(intent)
        }

        binding.linBIIC.onClick {
            val intent = Intent(mContext, BIICAct::class.java)
            startActivity(intent)
        }

        binding.linLetterOwnership.onClick {
            // Only starts the download; observeLoWPDF receives the file.
            lowViewModel.downloadPDFLoW(m1Storage.getLoginResponse()?.msisdn.toString())
        }

        binding.linPurchaseHistory.onClick {
            val intent = Intent(mContext, PurchaseHistoryAct::class.java)
            startActivity(intent)
        }

        binding.linPaymentMethod.onClick {
            goToComingSoonScreen()
        }

        binding.linPaymentPortal.onClick {
            Utils.navigateToWebview(mContext, "PAYMENT_PORTAL")
        }

        binding.linPortin.onClick {
            // Only starts the request; observePortIn decides which dialog follows.
            portInViewModel.callGetLatestPortIn()
        }

        binding.linPDPA.onClick {
            val intent = Intent(mContext, PDPAAct::class.java)
            startActivity(intent)
        }

        binding.linLocateUs.onClick {
            // The result arrives in the permissionLauncher callback, which opens the locate-us
            // screen only when the permission is granted.
            requestPermission()
        }

        binding.linAbout.onClick {
            val intent = Intent(mContext, AboutAct::class.java)
            startActivity(intent)
        }

        binding.linFaq.onClick {
            Utils.navigateToWebview(mContext, "https://provider.example/faqs-sim-only-plan")
        }

        binding.linMindy.onClick {
            logAnalyticsEvent("mindy_menu_android")
            // This menu row reads mindyUrl from the 5G checker config, which is a different source
            // from the header button. A missing config or URL makes the click do nothing.
            val g = M1Storage().get5GChecker() ?: return@onClick
            val url = g.mindyUrl ?: return@onClick
            Utils.navigateToWebview(mContext, url, true)
        }

        binding.linTermsOfUse.onClick {
            Utils.navigateToWebview(mContext, "https://provider.example/terms-and-conditions/my-app")
        }

        binding.linDataProtectionPolicy.onClick {
            Utils.navigateToWebview(mContext, "https://provider.example/data-protection")
        }

        binding.linCriticalInformation.onClick {
            val intent = Intent(mContext, CriticalInformationAct::class.java)
            startActivity(intent)
        }

        binding.linSIMManagement.onClick {
            val intent = Intent(mContext, SimManagementAct::class.java)
            startActivity(intent)
        }

        binding.linConversion.onClick {
            // The flow name is saved before launching, so the same SingpassAct can serve both this
            // row and linUpdateParticulars, which saves "update-particulars".
            m1Storage.saveSingpassFlow("conversion")
            startActivity(Intent(requireActivity(), SingpassAct::class.java))
        }

        binding.btnLogout.onClick {
            // logoutApp runs only on the positive button; the negative button just closes the
            // dialog.
            M1Dialog.showOptionDialog(mContext, getString(R.string.labelLogoutMessage), getString(R.string.yes), getString(R.string.no), cbPositive = {
                logoutApp()
            })
        }

        binding.linChooseNumber.onClick {
            // Passes a listener built around this fragment to the host's number chooser.
            act.showBottomSheetChooseNumber(AfterNumberSwitchListener(this))
        }

        binding.linCheck5g.setOnClickListener {
            // Goes through activityResultLauncher, so plan choices made in Check5GAct come back to
            // the handler registered in onCreateView.
            activityResultLauncher.launch(Intent(mContext, Check5GAct::class.java))
        }

        binding.linUpdateParticulars.setOnClickListener {
            m1Storage.saveSingpassFlow("update-particulars")
            startActivity(Intent(requireActivity(), SingpassAct::class.java))
        }

    }

    /**
     * Opens the first eSIM step. Its callbacks send MOBILE-typed OTP request and verify calls, and
     * observeESim handles the verify result. The dialog is kept so that success can dismiss it.
     */
    private fun showDialogESimRequestUsingNumber() {
        dialogRequestESimMobile = showRequestESimMobileNumberDialog(
            requireContext(),
            cbRequestOTP = { number ->
                esimViewModel.requestOTPESim(ESimRequestType.MOBILE.value, number)
            },
            cbVerifyOTP = { number, otp ->
                esimViewModel.verifyOTPESim(ESimRequestType.MOBILE.value, number, otp = otp)
            }
        )
        dialogRequestESimMobile?.show()
    }

    /**
     * Second eSIM step, using EMAIL-typed calls. It is stored in dialogVerifyESimMobile, which is
     * the dialog that EMAIL verification success dismisses.
     */
    private fun showDialogESimRequestUsingEmail() {
        dialogVerifyESimMobile = showRequestESimEmailDialog(
            requireContext(),
            cbRequestOTP = { email ->
                esimViewModel.requestOTPESim(ESimRequestType.EMAIL.value, email = email)
            },
            cbVerifyOTP = { email, otp ->
                esimViewModel.verifyOTPESim(ESimRequestType.EMAIL.value, email = email, otp = otp)
            }
        )
        dialogVerifyESimMobile?.show()
    }

    /**
     * The confirm callback captures authCode and email, so switchESim uses the values from the
     * verification that opened this dialog.
     */
    private fun showDialogESimConfirmation(authCode: String, email: String) {
        dialogConfirmationESimMobile = showRequestESimConfirmationDialog(
            requireContext(),
            email,
            cbConfirm = {
                esimViewModel.switchESim(authCode, email)
            },
        )
        dialogConfirmationESimMobile?.show()
    }

    /**
     * The QR dialog is not stored, so no code in this fragment dismisses it.
     */
    private fun showDialogESimQRCode(qrCode: String){
        showRequestESimQRCodeDialog(
            requireContext(),
            qrCode = qrCode
        ).show()
    }

    /**
     * Writes to binding directly, so it must be called after onCreateView has assigned binding;
     * otherwise the lateinit access throws.
     */
    fun setTitle(toString: String) {
        this.title = toString
        binding.tvTitle.text = toString
    }

    private fun navigateToLocationScreen() {
        val intent = Intent(mContext, NewLocateUsAct::class.java)
        startActivity(intent)
    }

    /**
     * Asks for fine location. The grant or denial is handled by permissionLauncher.
     */
    private fun requestPermission() {
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Re-initialises the phone number view only when it no longer matches the user's number.
     */
    fun updateSelectedNumber() {
        if (!binding.tvPhoneNumber.isSameAsUserPhoneNumber()) {
            binding.tvPhoneNumber.initPhoneNumberUser()
        }
    }

    /**
     * A null or empty URL both count as unavailable and hide the header button.
     */
    fun updateMindyButton() {
        val isMindyAvailable = M1Storage().getMindyHeaderUrl().isNullOrEmpty().not()

        binding.btnMindy.visible(isMindyAvailable)
    }

    /**
     * Rebuilds the menu. It first hides every configurable row, then shows each row whose slug
     * appears in group_1 or group_2 and sets its title from the config. Unknown slugs are ignored
     * and duplicate slugs just repeat the same work. A null config leaves every row hidden.
     * Display order comes from the layout, not from the list.
     */
    fun initOrderMenu() {
        hideAllMenu()
        val g = M1Storage().get5GChecker()
        g?.accountMenuList?.group_1?.forEach { groupMenu ->
            when (groupMenu.slug) {
                "invoice-history" -> {
                    binding.linInvoiceHistory.visible(true)
                    binding.vDividerInvoiceHistory.root.visible(true)
                    binding.tvInvoiceHistoryTitle.text = groupMenu.title
                }
                "letter-of-ownership" -> {
                    binding.linLetterOwnership.visible(true)
                    binding.vDividerLetterOwnership.root.visible(true)
                    binding.tvLetterOwnership.text = groupMenu.title
                }
                "purchase-history" -> {
                    binding.linPurchaseHistory.visible(true)
                    binding.vDividerPurchaseHistory.root.visible(true)
                    binding.tvPurchaseHistoryTitle.text = groupMenu.title
                }
                "manage-preferences" -> {
                    binding.linBIIC.visible(true)
                    binding.vDividerBIIC.root.visible(true)
                    binding.tvBiicTitle.text = groupMenu.title
                }
                "check-5g-readiness" -> {
                    binding.linCheck5g.visible(true)
                    binding.vDividerCheck5g.root.visible(true)
                    binding.tvCheck5gTitle.text = groupMenu.title
                }
                "payment-method" -> {
                    binding.linPaymentMethod.visible(true)
                    binding.vDividerPaymentMethod.root.visible(true)
                    binding.tvPaymentMethodTitle.text = groupMenu.title
                }
                "payment-portal" -> {
                    binding.linPaymentPortal.visible(true)
                    binding.vDividerPaymentPortal.root.visible(true)
                    binding.tvPaymentPortalTitle.text = groupMenu.title
                }
                "portin-status" -> {
                    binding.linPortin.visible(true)
                    binding.vDividerPortIn.root.visible(true)
                    binding.tvPortInTitle.text = groupMenu.title
                }
                "update-particulars" -> {
                    binding.linUpdateParticulars.visible(true)
                    binding.vDividerUpdateParticulars.root.visible(true)
                    binding.tvUpdateParticularsTitle.text = groupMenu.title
                }
                "sim-management" -> {
                    binding.linSIMManagement.visible(true)
                    binding.vDividerSIMManagement.root.visible(true)
                    binding.tvSimManagementTitle.text = groupMenu.title
                }
                "conversion" -> {
                    binding.linConversion.visible(true)
                    binding.vDividerConversion.root.visible(true)
                    binding.tvConversionTitle.text = groupMenu.title
                }
            }
        }

        g?.accountMenuList?.group_2?.forEach { groupMenu ->
            when (groupMenu.slug) {
                "personal-data-consent" -> {
                    binding.linPDPA.visible(true)
                    binding.vDividerPDPA.root.visible(true)
                    binding.tvPdpaTitle.text = groupMenu.title
                }
                "locate-us" -> {
                    binding.linLocateUs.visible(true)
                    binding.vDividerLocateUs.root.visible(true)
                    binding.tvLocateUsTitle.text = groupMenu.title
                }
                "about-us" -> {
                    binding.linAbout.visible(true)
                    binding.vDividerAbout.root.visible(true)
                    binding.tvAboutTitle.text = groupMenu.title
                }
                "faq" -> {
                    binding.linFaq.visible(true)
                    binding.vDividerFaq.root.visible(true)
                    binding.tvFaqTitle.text = groupMenu.title
                }
                "mindy" -> {
                    // The Mindy row appears only when the config has a non-empty mindyUrl. A null
                    // title falls back to labelChatWithUs.
                    val url = g?.mindyUrl ?: ""
                    if (url.isNotEmpty()) {
                        binding.linMindy.visible(true)
                        binding.vDividerMindy.root.visible(true)
                        binding.tvMindyTitle.text = groupMenu.title ?: getString(R.string.labelChatWithUs)
                    }
                }
                "critical-information-summary" -> {
                    binding.linCriticalInformation.visible(true)
                    binding.vDividerCriticalInformation.root.visible(true)
                    binding.tvCriticalInformationTitle.text = groupMenu.title
                }
                "terms-of-use" -> {
                    binding.linTermsOfUse.visible(true)
                    binding.vDividerTermsOfUse.root.visible(true)
                    binding.tvTermsOfUse.text = groupMenu.title
                }
                "data-protection-policy" -> {
                    binding.linDataProtectionPolicy.visible(true)
                    binding.vDividerProtectionPolicy.root.visible(true)
                    binding.tvDataProtectionTitle.text = groupMenu.title
                }
            }
        }
    }

    /**
     * Hides each row that initOrderMenu can show, along with its divider.
     */
    private fun hideAllMenu() {
        binding.linInvoiceHistory.visible(false)
        binding.vDividerInvoiceHistory.root.visible(false)

        binding.linPurchaseHistory.visible(false)
        binding.vDividerPurchaseHistory.root.visible(false)

        binding.linPaymentMethod.visible(false)
        binding.vDividerPaymentMethod.root.visible(false)

        binding.linPortin.visible(false)
        binding.vDividerPortIn.root.visible(false)

        binding.linPaymentPortal.visible(false)
        binding.vDividerPaymentPortal.root.visible(false)

        binding.linUpdateParticulars.visible(false)
        binding.vDividerUpdateParticulars.root.visible(false)

        binding.linLetterOwnership.visible(false)
        binding.vDividerLetterOwnership.root.visible(false)

        binding.linSIMManagement.visible(false)
        binding.vDividerSIMManagement.root.visible(false)

        binding.linCheck5g.visible(false)
        binding.vDividerCheck5g.root.visible(false)

        binding.linBIIC.visible(false)
        binding.vDividerBIIC.root.visible(false)

        binding.linConversion.visible(false)
        binding.vDividerConversion.root.visible(false)

        binding.linPDPA.visible(false)
        binding.vDividerPDPA.root.visible(false)

        binding.linLocateUs.visible(false)
        binding.vDividerLocateUs.root.visible(false)

        binding.linAbout.visible(false)
        binding.vDividerAbout.root.visible(false)

        binding.linFaq.visible(false)
        binding.vDividerFaq.root.visible(false)

        binding.linMindy.visible(false)
        binding.vDividerMindy.root.visible(false)

        binding.linCriticalInformation.visible(false)
        binding.vDividerCriticalInformation.root.visible(false)

        binding.linTermsOfUse.visible(false)
        binding.vDividerTermsOfUse.root.visible(false)

        binding.linDataProtectionPolicy.visible(false)
        binding.vDividerProtectionPolicy.root.visible(false)
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the host is asked to refresh its menu configuration.
        act.refreshMenuConfig()
    }
}
