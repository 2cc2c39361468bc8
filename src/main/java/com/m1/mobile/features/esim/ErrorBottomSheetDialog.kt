/*
 * Shows an error as a bottom sheet with a title, an HTML message and one or two buttons, all
 * driven by constructor arguments. onCreateView inflates the binding. onViewCreated then runs
 * initLayout, which sets texts, cancelability and button labels, and initOnClickView, which wires
 * the clicks. Both read the same constructor values: nextAction picks the primary label and
 * callback, and secondNextAction picks only the secondary callback. Any click ends in dismissal,
 * and null listeners just skip their callbacks.
 */
package com.m1.mobile.features.esim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.databinding.BottomSheetEsimSingpassErrorBinding
import com.m1.mobile.listener.OnChangeSimListener
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.parseSectionTitleAndBody
import com.m1.mobile.utils.ext.visible

/**
 * All configuration lives in these constructor vals. Nothing here reads or writes fragment
 * arguments, so the sheet shows whatever values it was built with.
 */
class ErrorBottomSheetDialog(
    val onChangeSimListener: OnChangeSimListener? = null,
    val onCustomActionListener: OnCustomActionListener? = null,
    val titleMessage: String? = null,
    val errorMessage: String? = null,
    val hideTitle: Boolean? = true,
    val nextAction: String? = null,
    val secondNextAction: String? = null,
    val buttonText: String? = null,
    val secondButtonText: String? = null,
    val cancelable: Boolean? = true,
    val forceBackToHome: Boolean? = false,
    val isSecondButtonShow: Boolean = false,
) : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetEsimSingpassErrorBinding

    /**
     * Keys are compared against nextAction and secondNextAction. ACTION_REMIND_ME_LATER and
     * ACTION_DONT_SHOW_AGAIN are matched only for the secondary button. ACTION_ACCOUNT and
     * ACTION_PORT_IN_EXPIRED change no label and only pick callbacks.
     */
    companion object {
        const val TAG = "ErrorBottomSheetDialog"
        const val ACTION_REMIND_ME_LATER = "remind_me_later"
        const val ACTION_DONT_SHOW_AGAIN = "dont_show_again"
        const val ACTION_REREGISTRATION = "re_register"
        const val ACTION_BACK_TO_ID_TYPES = "back_to_id_types"
        const val ACTION_ACCOUNT = "account"
        const val ACTION_LOGOUT = "logout"
        const val ACTION_PORT_IN = "portin"
        const val ACTION_HOME = "home"
        const val ACTION_PORT_IN_EXPIRED = "port_in_expired"
        const val ACTION_CONVERSION = "conversion"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and not attached to the container. The
        // root is returned for the fragment to host.
        binding = BottomSheetEsimSingpassErrorBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initLayout runs before initOnClickView, and both need the binding created in
        // onCreateView.
        initLayout()
        initOnClickView()
    }

    private fun initLayout() {
        var tempErrorMessage = errorMessage
        // Placeholder token searched for in the fallback resource string. It is only replaced
        // there, never in a caller-supplied message.
        val visitSimEx = "urlTarget"

        // Both a null and an empty errorMessage fall back to the resource text.
        if (tempErrorMessage.isNullOrEmpty()) {
            val fallbackLabelMessage = getString(R.string.labelESIMSingpassErrorDesc)
            tempErrorMessage = if (fallbackLabelMessage.contains(visitSimEx)) {
                fallbackLabelMessage.replace(
                    visitSimEx,
                    M1Storage().get5GChecker()?.visit_to_sim_ex_url ?: visitSimEx
                )
            } else {
                fallbackLabelMessage
            }
        }

        // Parse seperated title and/or desc
        val seperatedContent = tempErrorMessage.parseSectionTitleAndBody()

        // An explicit title takes precedence over the one parsed from the message
        val tempTitleMessage = if (!titleMessage.isNullOrEmpty()) {
            titleMessage
        } else {
            // An empty parsed title becomes null, so the title view is hidden below.
            seperatedContent.title.ifEmpty { null }
        }
        // Only the body is shown as the description, so a title split off by
        // parseSectionTitleAndBody is not repeated there.
        tempErrorMessage = seperatedContent.body

        val context = requireContext()
        setTextViewHTML(context, binding.tvErrorDesc, tempErrorMessage)

        if (!tempTitleMessage.isNullOrEmpty()) {
            setTextViewHTML(context, binding.tvErrorTitle, tempTitleMessage)
            binding.tvErrorTitle.visible(true)
        } else {
            binding.tvErrorTitle.visible(false)
        }

        // A null cancelable counts as false because of the == true check.
        dialog?.setCancelable(cancelable == true)
        // This forces the dialog to be non-cancelable and sets a default label. A later buttonText
        // or nextAction can still replace that label: with forceBackToHome true and buttonText
        // "Retry", the button reads "Retry".
        if (forceBackToHome == true) {
            dialog?.setCancelable(false)
            binding.btnPrimary.text =
                getString(R.string.labelBackToHome)
        }

        // A null buttonText keeps the earlier label. An empty one is replaced with the OK string.
        buttonText?.let {
            binding.btnPrimary.text =
                buttonText.ifEmpty { getString(R.string.ok) }
        }
        // Visibility comes from isSecondButtonShow, but several nextAction cases below force the
        // button visible anyway.
        binding.btnSecondary.visible(isSecondButtonShow)
        binding.btnSecondary.text =
            secondButtonText ?: getString(R.string.back)

        // In each case, buttonText wins over the default label, because ?: only replaces null.
        when (nextAction) {
            ACTION_REREGISTRATION -> {
                binding.btnPrimary.text =
                    buttonText ?: getString(R.string.labelProceedReRegister)
                binding.btnSecondary.visible(true)
            }

            ACTION_BACK_TO_ID_TYPES -> {
                binding.btnPrimary.text =
                    buttonText ?: getString(R.string.labelChooseAnotherID)
                binding.btnSecondary.visible(true)
            }

            ACTION_LOGOUT -> {
                binding.btnPrimary.text =
                    buttonText ?: getString(R.string.labelLogoutSpace)
            }

            ACTION_PORT_IN -> {
                binding.btnPrimary.text =
                    buttonText ?: getString(R.string.labelIWillPortInInstead)
                binding.btnSecondary.visible(true)
            }

            // Makes the sheet non-cancelable without changing any label.
            ACTION_HOME -> {
                dialog?.setCancelable(false)
            }

            // This is the only case that also gives the secondary button a default label.
            ACTION_CONVERSION -> {
                binding.btnPrimary.text =
                    buttonText ?: getString(R.string.labelUpdateToNRIC)
                binding.btnSecondary.visible(true)
                binding.btnSecondary.text =
                    secondButtonText ?: getString(R.string.labelRemindMeLater)
            }

            else -> {}
        }
    }

    private fun initOnClickView() {
        // First the nextAction callback runs, then the forceBackToHome callback, then the roadshow
        // navigation, and the dismissal comes last.
        binding.btnPrimary.setOnClickListener {
            when (nextAction) {
                ACTION_REREGISTRATION -> {
                    onCustomActionListener?.onReregistrationClicked()
                }

                ACTION_BACK_TO_ID_TYPES -> {
                    onCustomActionListener?.onBackToIdTypesClicked()
                }

                ACTION_ACCOUNT -> {
                    onCustomActionListener?.onMenuAccountClicked()
                }

                ACTION_LOGOUT -> {
                    onCustomActionListener?.onBackToHomeClicked()
                }

                ACTION_PORT_IN -> {
                    onCustomActionListener?.onPortInInsteadClicked()
                }

                ACTION_HOME -> {
                    onCustomActionListener?.onBackToHomeClicked()
                }

                ACTION_PORT_IN_EXPIRED -> {
                    onCustomActionListener?.onPortInSessionExpiredClicked()
                }
                ACTION_CONVERSION -> {
                    onCustomActionListener?.onConversionClicked()
                }

                else -> {
                    //no action, just close dialog
                }
            }

            if (forceBackToHome == true) {
                onCustomActionListener?.onBackToHomeClicked()
            }

            // Runs on every primary click whenever this listener is set, whatever nextAction is.
            onChangeSimListener?.navigateToRoadshowLink()
            // Lets the dismissal go ahead even after the host has saved its state.
            dismissAllowingStateLoss()
        }

        // secondNextAction only selects the callback, since the label was set in initLayout.
        // Unlike the primary button, this one never calls navigateToRoadshowLink.
        binding.btnSecondary.setOnClickListener {
            when (secondNextAction) {
                ACTION_DONT_SHOW_AGAIN -> {
                    onCustomActionListener?.onDontShowAgainClicked()
                }
                ACTION_REREGISTRATION -> {
                    onCustomActionListener?.onReregistrationClicked()
                }

                ACTION_BACK_TO_ID_TYPES -> {
                    onCustomActionListener?.onBackToIdTypesClicked()
                }

                ACTION_ACCOUNT -> {
                    onCustomActionListener?.onMenuAccountClicked()
                }

                ACTION_LOGOUT -> {
                    onCustomActionListener?.onBackToHomeClicked()
                }

                ACTION_PORT_IN -> {
                    onCustomActionListener?.onPortInInsteadClicked()
                }

                ACTION_HOME -> {
                    onCustomActionListener?.onBackToHomeClicked()
                }

                ACTION_REMIND_ME_LATER -> {
                    onCustomActionListener?.onRemindMeLater()
                }
                ACTION_CONVERSION -> {
                    onCustomActionListener?.onConversionClicked()
                }

                else -> {
                    //no action, just close dialog
                }
            }

            // Same trailing callback as the primary button, run after the matched action.
            if (forceBackToHome == true) {
                onCustomActionListener?.onBackToHomeClicked()
            }
            dismissAllowingStateLoss()
        }
    }
}
