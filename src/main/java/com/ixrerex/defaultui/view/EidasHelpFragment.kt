/*
 * Shows a help screen whose description gets bold spans and whose continue button starts the scan
 * part held by a retry view model shared with the hosting activity. If that start throws, error
 * code N00001 is reported. While the view exists, the fragment observes the view model's scan
 * steps. ATTACH_ACTIVITY attaches the hosting activity to the scan part. RETRY switches the
 * loading view to an error state built from the retry reason saved in the view model's saved state
 * under "currentRetryData". The observer is added in onViewCreated and removed in onDestroyView,
 * so it only runs after createLayout has set continueButton.
 */
package com.ixrerex.defaultui.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason
import com.ixrerex.sdk.views.IxrerexActivityAttacher
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.setHeading

internal class EidasHelpFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the scan part, scan steps and saved retry reason are shared with
     * the activity's other fragments.
     */
    private val ixrerexViewModel: IxrerexRetryViewModel by activityViewModels()

    /**
     * Set in createLayout and read by the RETRY branch of scanStepObserver, which is only
     * registered afterwards in onViewCreated.
     */
    private lateinit var continueButton: MaterialButton

    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.ixrerex_fragment_eidas_help, container, false).also { rootView ->
            continueButton = rootView.findViewById(R.id.btn_continue)
            continueButton.setOnClickListener {
                showLoading(continueButton)
                // runCatching catches an exception from either scanPart() or start(); a null scan
                // part is not a failure, so nothing is reported and the loading state stays shown.
                if (runCatching { ixrerexViewModel.scanPart()?.start() }.isFailure) {
                    ixrerexViewModel.reportError("N00001")
                }
            }
            rootView.findViewById<AppCompatTextView>(R.id.eidas_description).apply {
                // Without an attached context the description keeps the text from the layout.
                this@EidasHelpFragment.context?.let {
                    text = formatEidasDescription(it)
                }
            }
            rootView.findViewById<AppCompatTextView>(R.id.eidas_title)?.let {
                it.setHeading()
            }
        }
    }

    /**
     * Bolds every quoted passage and the last non-blank paragraph of the description; the two
     * kinds of bold spans may overlap.
     */
    fun formatEidasDescription(context: Context): SpannableStringBuilder {
        // Doubling line breaks turns each line into a paragraph, e.g. "A\nB" becomes "A\n\nB", and
        // the split below relies on that separator.
        val str = context
                .getString(R.string.ixrerex_eidas_description)
                .replace("\n", "\n\n")

        val spannable = SpannableStringBuilder(str)

        // Each alternative lazily matches the shortest text between one kind of opening and
        // closing quote mark; the first alternative uses a backreference, so a straight quote must
        // be closed by the same mark.
        val regex = Regex(
                "(['\"])(.+?)\\1|" +
                        "\u201C(.+?)\u201D|" +
                        "\u201E(.+?)\u201C|" +
                        "\u201E(.+?)\u201D|" +
                        "\u201A(.+?)\u2019|" +
                        "\u00AB(.+?)\u00BB|" +
                        "\u2039(.+?)\u203A|" +
                        "\u300C(.+?)\u300D|" +
                        "\u300E(.+?)\u300F"
        )

        regex.findAll(str).forEach {
            spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    it.range.first,
                    it.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // lastOrNull skips trailing blank pieces, e.g. "A\n\nB\n\n" gives "B"; an all-blank string
        // gives null and no span.
        val span = str.split("\n\n").lastOrNull { it.isNotBlank() }
        span?.also {
            // The search runs from the end of the string, where that last non-blank paragraph
            // sits.
            val startIndex = str.lastIndexOf(it)
            val endIndex = startIndex + it.length

            spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    private val userCancellationClickListener =
            View.OnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

    /**
     * Without a saved retry reason the click does nothing and the loading view keeps its current
     * state.
     */
    private val retryClickListener = View.OnClickListener {
        ixrerexViewModel.savedState.get<IxrerexRetryReason>("currentRetryData")?.let { reason ->
            ixrerexViewModel.scanPart()?.retry(reason)
            callback?.hideLoading()
        }
    }

    private val scanStepObserver = Observer<IxrerexScanStep?> { scanStep ->
        Log.i("EidasHelpFragment", "Event ${scanStep?.name} received")
        when (scanStep) {
            IxrerexScanStep.ATTACH_ACTIVITY -> activity?.let { activity ->
                ixrerexViewModel.scanPart()?.let {
                    IxrerexActivityAttacher(activity).attach(it)
                }
            }
            IxrerexScanStep.RETRY -> {
                // Accessibility services skip the continue button while the error state is shown.
                continueButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                ixrerexViewModel.savedState.get<IxrerexRetryReason>("currentRetryData")?.let { retryReason ->
                    callback?.updateLoadingState(
                            when (retryReason.code) {
                                // Code 2 offers a confirm button that goes back instead of
                                // retrying. Any other code shows the reason's message with a retry
                                // button.
                                2 -> {
                                    buildErrorState(
                                            getString(R.string.ixrerex_di_back_to_previous_step),
                                            "",
                                            R.string.ixrerex_id_confirm_button_confirm,
                                            userCancellationClickListener
                                    )
                                }
                                else -> buildErrorState(retryReason.message, clickListener = retryClickListener)
                            }
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * By default the state has an empty description and a retry button label.
     */
    private fun buildErrorState(
            title: String,
            description: String = "",
            @StringRes buttonTextResId: Int = R.string.ixrerex_button_retry,
            clickListener: View.OnClickListener
    ) = LoadingView.State(LoadingView.ViewState.ERROR, title, description, buttonTextResId = buttonTextResId, clickListener = clickListener)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner keeps it from touching the view after the view
        // is destroyed.
        ixrerexViewModel.scanStep.observe(viewLifecycleOwner, scanStepObserver)
    }

    override fun onDestroyView() {
        ixrerexViewModel.scanStep.removeObserver(scanStepObserver)
        super.onDestroyView()
    }
}
