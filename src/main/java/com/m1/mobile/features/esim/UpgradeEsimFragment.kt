/*
 * Shows the eSIM upgrade screen inside a SingpassAct host, turns one phrase in each of two
 * description texts into a bold orange tappable link, and runs a Singpass verification round trip.
 * Tapping the request button opens VerifySingpassEsimDialog, and onVerifyWithSingpass asks
 * SingpassViewModel for an auth URL. urlObject then delivers that URL with a session id, which is
 * stored before the URL opens in a Custom Tab through singpassLauncher. A RESULT_OK return
 * carrying a "code" extra leads to the personal-data request, and its success starts
 * OrderSummaryEsimAct while its error messages appear in ErrorBottomSheetDialog.
 */
package com.m1.mobile.features.esim

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.constant.Status
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityUpgradeEsimBinding
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.listener.OnChangeSimListener
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpgradeEsimFragment : BaseFragment(), OnChangeSimListener {

    /**
     * Lazy, so onCreateView and every later access share one inflated view tree.
     */
    private val binding by lazy { ActivityUpgradeEsimBinding.inflate(layoutInflater) }
    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * SingpassAct.
     */
    private val act by lazy { requireActivity() as SingpassAct }
    private val singpassViewModel: SingpassViewModel by viewModel()
    /**
     * Assigned in handleActivityResult; the urlObject observer launches it, so reaching that
     * observer before the assignment would throw UninitializedPropertyAccessException.
     */
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        act.setTitle(getString(R.string.labelESIMUpgradeTo5GESIM))
        initOnClickView()
        observeViewModel()
        handleActivityResult()
        setupClickableTexts() // Setup clickable highlighted text spans
    }

    private fun setupClickableTexts() {
        setupTextView10()
        setupTextView34()
    }

    /**
     * Styles only the first match of the phrase; for example, a match at index 20 gives endIndex
     * 20 + 15 = 35, and each span covers [20, 35).
     */
    private fun setupTextView10() {
        val fullText = getString(R.string.labelESIMUpgradeDesc1)
        val highlightedText = "eSIM compatible"
        val startIndex = fullText.indexOf(highlightedText)

        // When the string resource lacks the phrase, the text view keeps whatever text the layout
        // gave it and gets no spans.
        if (startIndex == -1) return // If highlighted text not found

        val endIndex = startIndex + highlightedText.length

        val spannable = SpannableString(fullText)

        // Typeface, colour and click spans all share one range, so the bold orange text is exactly
        // the tappable area.
        spannable.setSpan(
            CalligraphyTypefaceSpan(TypefaceUtils.load(requireContext().assets, "fonts/DINPro_Bold.otf")),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.orange)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The tap sends an ACTION_VIEW intent, so whichever installed app handles the URL opens
        // it, outside this activity.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = "https://simfaq.example/faqs-sim-only-plan#:~:text=How%20do%20I%20check%20if%20my%20device%20supports%20eSIM%3F"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }

            // The base method applies the link colour and underline, so both are overridden
            // afterwards to keep the span orange without an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.orange)
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.textView10.text = spannable
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        binding.textView10.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Same steps as setupTextView10 with a 17-character phrase and a different link, applied to
     * textView34.
     */
    private fun setupTextView34() {
        val fullText = getString(R.string.labelESIMUpgradeBullet1)
        val highlightedText = "selected M1 shops"
        val startIndex = fullText.indexOf(highlightedText)

        if (startIndex == -1) return // If highlighted text not found

        val endIndex = startIndex + highlightedText.length

        val spannable = SpannableString(fullText)

        spannable.setSpan(
            CalligraphyTypefaceSpan(TypefaceUtils.load(requireContext().assets, "fonts/DINPro_Bold.otf")),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.orange)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = "https://www.carrier.example/prepaid/roadshow#tabs-6e9deca1fe-item-56431c78d2-tab"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.orange)
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.textView34.text = spannable
        binding.textView34.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleActivityResult() {
        singpassLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

                if (result.resultCode == Activity.RESULT_OK) {

                    val data = result.data
                    // code is null when the result carries no intent or no "code" extra, and it is
                    // passed on unchanged.
                    val code = data?.getStringExtra("code")

                    callAPIPersonDataSingpass(code)
                }
            }
    }

    fun callAPIPersonDataSingpass(code: String?) {
        // Returns without a request when the result arrives after the fragment has been detached.
        if (!isAdded) return

        val isAppliedUnserviceableArea = false
        val sessionId = m1Storage.getSessionIdTemp()
        // Uses the session id saved by the urlObject observer, or an empty string when none is
        // stored.
        singpassViewModel.postPersonalData(code, "", "", "", "", isAppliedUnserviceableArea, "change_sim", sessionId?:"")

        // the temporary session id is only needed for this request
        m1Storage.removeSessionIdTemp()
    }

    private fun initOnClickView() {
        binding.btnRequestNewEsim.setOnClickListener {
            // Shown in childFragmentManager under a fixed tag.
            VerifySingpassEsimDialog().show(
                childFragmentManager,
                "VerifySingpassEsimDialog"
            )
        }
    }

    override fun onVerifyWithSingpass() {
        // The response comes back through the urlObject observer, not as a return value.
        singpassViewModel.callGetGenerateURLAuth("", "", "", "", false, "change_sim")
    }

    private fun observeViewModel() {
        // Drives the host activity's loader.
        singpassViewModel.loader.observe(viewLifecycleOwner) { show ->
            if (show) act.showLoader() else act.hideLoader()
        }

        singpassViewModel.urlObject.observe(viewLifecycleOwner) { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    res.data?.let {
                        // The destructured url may be null, and toUri on null leaves the Custom
                        // Tab intent without data.
                        val (url, sessionId) = it

                        // save SessionIdTemp
                        m1Storage.saveSessionIdTemp(sessionId)

                        // The Custom Tab intent goes through singpassLauncher rather than
                        // launchUrl, so the result reaches the callback registered in
                        // handleActivityResult.
                        val browser = CustomTabsIntent.Builder().build()
                        browser.intent.data = url?.toUri()

                        singpassLauncher.launch(browser.intent)
                    }
                }

                Status.ERROR -> {

                }
            }

        }

        singpassViewModel.singpassPersonalData.observe(viewLifecycleOwner) { res ->
            when (res.status) {
                Status.SUCCESS -> {
                    res.data?.let { pair ->
                        val recipientObject = pair.second
                        // The email and document number come from the second element of the pair,
                        // and either extra is null when the recipient object is null.
                        val intent = Intent(requireActivity(), OrderSummaryEsimAct::class.java)
                            .putExtra("email", recipientObject?.email)
                            .putExtra("idNumber", recipientObject?.documentNumber)
                        startActivity(intent)
                    }
                }

                Status.ERROR -> {

                }
            }

        }

        // Each emission shows a new error sheet with the message from that emission.
        singpassViewModel.singpassPersonalDataErrorMessage.observe(viewLifecycleOwner) { res ->
            ErrorBottomSheetDialog(this, errorMessage = res.message).show(
                childFragmentManager,
                "EsimRequestedDialog"
            )
        }
    }
}
