/*
 * Screen offering an eSIM upgrade: two phrases in its text become orange, bold, tappable links
 * that open web pages, and the request button starts a Singpass check. The onVerifyWithSingpass
 * callback asks SingpassViewModel for an auth URL. The URL opens in a Custom Tab through the
 * registered launcher, and the returned session id is saved in m1Storage first. The code that
 * comes back, from the launcher or from a deep link, is posted with that session id, and a
 * successful answer opens OrderSummaryEsimAct.
 */
package com.m1.mobile.features.esim

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityUpgradeEsimBinding
import com.m1.mobile.listener.OnChangeSimListener

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class UpgradeEsimAct : BaseActivity(), OnChangeSimListener {

    private val singpassViewModel: SingpassViewModel by viewModel()
    private lateinit var binding: ActivityUpgradeEsimBinding
    /**
     * Assigned in handleActivityResult during onCreate and read by the urlObject observer when a
     * URL arrives.
     */
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpgradeEsimBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initOnClickView()
        observeViewModel()
        // Registration happens in onCreate because AndroidX only accepts result registrations
        // before the activity reaches STARTED.
        handleActivityResult()
        // The deep link is read only on a fresh start, so recreating the activity, for example on
        // rotation, does not post the same code again.
        if (savedInstanceState == null) handleURIFromDeeplink()
        setupClickableTexts()
    }

    private fun setupClickableTexts() {
        // Setup for textView10
        setupTextView10()
        // Setup for textView34
        setupTextView34()
    }

    private fun setupTextView10() {
        val fullText = getString(R.string.labelESIMUpgradeDesc1)
        // Only the first match is styled; a phrase at index 10 gives the span range 10 to 25,
        // since the phrase is 15 characters long.
        val versionStart1 = fullText.indexOf("eSIM compatible")

        // When the phrase is missing, the view keeps the text set in its layout, with no styling
        // and no link.
        if (versionStart1 == -1) return  // If specific text not found, stop further processing

        val versionEnd1 = versionStart1 + "eSIM compatible".length

        val spannableString = SpannableString(fullText).apply {
            // Bold for specific text
            setSpan(
                CalligraphyTypefaceSpan(
                    TypefaceUtils.load(assets, "fonts/DINPro_Bold.otf")
                ),
                versionStart1,
                versionEnd1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Change color to orange
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@UpgradeEsimAct, R.color.orange)),
                versionStart1,
                versionEnd1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Clickable and change color to orange
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(Intent.ACTION_VIEW, "https://shop.example/faqs-sim-only-plan#:~:text=How%20do%20I%20check%20if%20my%20device%20supports%20eSIM%3F".toUri())
                    startActivity(intent)
                }

                // super sets the underline and the link colour, so both are overridden after the
                // call to give orange text with no underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false // Remove underline
                    ds.color = ContextCompat.getColor(
                        this@UpgradeEsimAct,
                        R.color.orange
                    ) // Set color to orange
                }
            }, versionStart1, versionEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        }

        binding.textView10.apply {
            text = spannableString
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setupTextView34() {
        val fullText = getString(R.string.labelESIMUpgradeBullet1)
        val versionStart1 = fullText.indexOf("selected M1 shops")

        if (versionStart1 == -1) return  // If specific text not found, stop further processing

        // The phrase is 17 characters long, so a match at index 0 styles the range 0 to 17; the
        // tap opens the roadshow page in a browser.
        val versionEnd1 = versionStart1 + "selected M1 shops".length
        val spannableString = SpannableString(fullText).apply {
            // Bold and change color to orange for specific text
            setSpan(
                CalligraphyTypefaceSpan(
                    TypefaceUtils.load(assets, "fonts/DINPro_Bold.otf")
                ),
                versionStart1,
                versionEnd1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@UpgradeEsimAct, R.color.orange)),
                versionStart1,
                versionEnd1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Clickable and change color to orange
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(Intent.ACTION_VIEW, "https://carrier.example/prepaid/roadshow#tabs-6e9deca1fe-item-56431c78d2-tab".toUri())
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false // Remove underline
                    ds.color = ContextCompat.getColor(
                        this@UpgradeEsimAct,
                        R.color.orange
                    ) // Set color to orange
                }
            }, versionStart1, versionEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }

        binding.textView34.apply {
            text = spannableString
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun handleURIFromDeeplink() {
        if (intent.data != null) {
            val myUri = intent.data
            // A null data URI skips the call, but a URI without a code parameter still posts with
            // a null code.
            val code = myUri?.getQueryParameter("code")
            callAPIPersonDataSingpass(code)
        }
    }

    private fun handleActivityResult() {
        singpassLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Cancelled or failed results are ignored, so no request is sent and the stored
                // session id stays in place.
                if (it.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = it.data
                    val code = data?.getStringExtra("code")
                    callAPIPersonDataSingpass(code)
                }
            }
    }

    /**
     * Sends the code together with the session id saved when the auth URL arrived, then clears
     * that id so it is used only once; a missing id is sent as an empty string.
     */
    private fun callAPIPersonDataSingpass(code: String?) {
        val sessionIdTemp = m1Storage.getSessionIdTemp()
        singpassViewModel.postPersonalData(
            code = code,
            activationCode = "",
            msisdn = "",
            sim = "",
            activationToken = "",
            isESim = false,
            sourceFlow = "change_sim",
            sessionId = sessionIdTemp.orEmpty()
        )

        //Reset existing
        m1Storage.removeSessionIdTemp()
    }

    private fun initOnClickView() {
        binding.btnRequestNewEsim.setOnClickListener {
            // The dialog is expected to report back through onVerifyWithSingpass.
            VerifySingpassEsimDialog().show(supportFragmentManager, "VerifySingpassEsimDialog")
        }
    }

    override fun onVerifyWithSingpass() {
        // Asks for the auth URL for the change_sim flow with empty values; the result comes back
        // through the urlObject observer, not from this call.
        singpassViewModel.callGetGenerateURLAuth("", "", "", "", false, "change_sim")
    }

    private fun observeViewModel() {
        // The shared loader flag drives the progress indicator for both requests.
        singpassViewModel.loader.observe(this) { isLoading ->
            if (isLoading) showLoader() else hideLoader()
        }

        singpassViewModel.urlObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> it.data?.let { data ->
                    val url = data.first
                    val sessionId = data.second
                    // The id is stored before the tab opens so callAPIPersonDataSingpass can read
                    // it when the code comes back, whether by result or by deep link.
                    m1Storage.saveSessionIdTemp(sessionId)
                    // The CustomTabsIntent is built only to carry the URL on its inner intent,
                    // which is launched for a result. A null URL leaves the intent with no data.
                    val intent = CustomTabsIntent.Builder().build().apply {
                        intent.data = url?.toUri()
                    }
                    singpassLauncher.launch(intent.intent)
                }

                // Any status other than SUCCESS or ERROR is ignored here.
                Status.ERROR -> ErrorBottomSheetDialog(this).show(
                    supportFragmentManager, "EsimRequestedDialog"
                )
            }
        }

        singpassViewModel.singpassPersonalData.observe(this) {
            when (it.status) {
                // The email and document number come from the second value of the pair; a null
                // there puts null extras on the intent.
                Status.SUCCESS -> it.data?.let { data ->
                    startActivity(
                        Intent(this@UpgradeEsimAct, OrderSummaryEsimAct::class.java)
                            .putExtra("email", data.second?.email)
                            .putExtra("idNumber", data.second?.documentNumber)
                    )
                }

                // Failures of the personal-data request show the same error sheet, built with
                // explicit null arguments and false.
                Status.ERROR -> ErrorBottomSheetDialog(this, null, null, null, false).show(
                    supportFragmentManager, "EsimRequestedDialog"
                )
            }
        }
    }
}
