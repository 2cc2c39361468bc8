/*
 * Builds the app's dialogs in two kinds: AlertDialog prompts, and full-screen custom Dialogs
 * inflated from view-binding layouts. The AlertDialog helpers show themselves right away. Every
 * helper that returns a Dialog leaves it unshown, so the caller must call show() and keep the
 * reference if it needs to dismiss the dialog later. Button actions arrive as lambdas, and many
 * helpers are inline with crossinline parameters so those lambdas can be captured inside click
 * listeners. The custom dialogs share one setup order: drop the title feature, set the content
 * view, then size the window and set its background.
 */
package com.m1.mobile.component

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.dynatrace.android.internal.api.InstrumentorApi
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.home.ResumeUsage
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.databinding.DialogLoadingBinding
import com.m1.mobile.databinding.DialogLocationDetailBinding
import com.m1.mobile.databinding.DialogOtpBinding
import com.m1.mobile.databinding.DialogReregistrationBinding
import com.m1.mobile.databinding.DialogResumePlanBinding
import com.m1.mobile.databinding.DialogResumePlanNewBinding
import com.m1.mobile.databinding.DialogSampleReceiptBinding
import com.m1.mobile.databinding.DialogSelectPlanBinding
import com.m1.mobile.databinding.DialogUserTncBinding
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.Key
import com.m1.mobile.utils.ext.getClickableSpan
import com.m1.mobile.utils.ext.hideSoftKeyboard
import com.m1.mobile.utils.ext.makeSomeTextClickable
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.replaceKey
import com.m1.mobile.utils.ext.visible
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Stateless singleton; no field keeps a dialog or callback between calls, so each call builds a
 * fresh dialog.
 */
object M1Dialog {
    /**
     * Shows a two-button prompt immediately. When cancelable is false, back presses and outside
     * touches do not close it, so one of the two buttons is the only way out. A cancel through
     * back or an outside touch calls neither callback.
     */
    inline fun showOptionDialog(
        context: Context,
        message: String,
        messagePositive: String,
        messageNegative: String,
        cancelable: Boolean = true,
        crossinline cbPositive: () -> Unit = {},
        crossinline cbNegative: () -> Unit = {},
    ) {
        // One listener serves both buttons and branches on the button id; any other id, such as a
        // neutral button, falls through without action.
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            @Suppress("NON_EXHAUSTIVE_WHEN")
            when (i) {
                // Dismisses first and then runs the callback, so a callback that opens another
                // dialog does not stack it over this one.
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    cbPositive()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialogInterface.dismiss()
                    cbNegative()
                }
            }
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(messagePositive, listener)
            .setNegativeButton(messageNegative, listener)
            .show()
    }

    /**
     * Single-button variant; cancelable comes before messagePositive, so callers that keep the
     * default must pass messagePositive by name.
     */
    inline fun showSimpleDialog(
        context: Context,
        message: String,
        cancelable: Boolean = true,
        messagePositive: String,
        crossinline cbPositive: () -> Unit = {},
    ) {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            @Suppress("NON_EXHAUSTIVE_WHEN")
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    cbPositive()
                }
            }
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(messagePositive, listener)
            .show()
    }

    /**
     * Same as the single-button prompt, with a title line added above the message.
     */
    inline fun showSimpleDialog(
        context: Context,
        title: String,
        message: String,
        cancelable: Boolean = true,
        messagePositive: String,
        crossinline cbPositive: () -> Unit = {},
    ) {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            @Suppress("NON_EXHAUSTIVE_WHEN")
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    cbPositive()
                }
            }
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(messagePositive, listener)
            .show()
    }

    /**
     * Full-screen overlay for long operations; it is not cancelable, so only a dismiss() call from
     * the caller removes it.
     */
    fun getLoadingDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        val binding = DialogLoadingBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(false)
        // The feature request must come before setContentView, because Android throws once content
        // has been added to the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        // Sizing the window to match_parent in both directions makes the overlay cover the whole
        // screen instead of the default dialog width.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The transparent background lets the screen behind show through, outside whatever the
        // layout itself draws.
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        return dialog
    }

    /**
     * Same setup as the loading overlay, but with a white window background that hides the screen
     * behind it.
     */
    fun getIxrerexLoadingDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        // Inflating with a null parent drops the root's layout params from the XML, so the
        // setLayout call below decides the size.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ixrerex_loading, null)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.white)
        return dialog
    }

    /**
     * Builds the code-entry dialog. OK and Resend do not dismiss it, so the caller must dismiss
     * the returned dialog once the code is accepted. Cancel is the only button that closes it.
     */
    inline fun showOTPDialog(
        act: BaseActivity,
        verificationText: String?,
        phoneNumber: String,
        type: String,
        isResendCode: Boolean? = false,
        crossinline cb: (String) -> Unit = {},
        crossinline cbResendCode: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(act)
        val binding = DialogOtpBinding.inflate(LayoutInflater.from(act))
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // Only an empty string hides the label and the dash. A null value takes the else branch,
        // so both views are shown and the text is set to null, which a TextView renders as blank.
        if (verificationText?.isEmpty() == true) {
            binding.tvVerificationText.visible(false)
            binding.tvDash.visible(false)
        } else {
            binding.tvVerificationText.visible(true)
            binding.tvDash.visible(true)
            binding.tvVerificationText.text = verificationText
        }

        // isResendCode is nullable, and both null and false hide the resend link.
        binding.tvResendCode.visible(isResendCode == true)

        // Fills the placeholders named type and phoneNumber in the localized message template.
        binding.tvOTPDesc.text =
            act.getString(R.string.labelOTPMessage)
                .replaceKey(Key("type"), type)
                .replaceKey(Key("phoneNumber"), phoneNumber)

        // Cancel closes the dialog without calling cb.
        binding.tvCancel.onClick { dialog.dismiss() }
        // Hides the keyboard before the callback runs. cb gets the raw field text, possibly empty,
        // because nothing here checks its length or format.
        binding.tvOK.onClick {
            binding.etOTP.hideSoftKeyboard(act)
            cb(binding.etOTP.text.toString())
        }

        binding.tvResendCode.onClick {
            cbResendCode()
        }
        return dialog
    }

    /**
     * Shows immediately and is not cancelable. OK, or the countdown reaching zero, dismisses the
     * dialog and calls cb. Cancel only dismisses it.
     */
    fun showDialogWithTimer(
        mContext: Context,
        message: String?,
        cb: () -> Unit = {},
    ) {
        val dialog =
            AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok)) { di, i ->
                    when (i) {
                        // Matching on the button id keeps this handler to the positive button even
                        // though the builder wires it per button.
                        AlertDialog.BUTTON_POSITIVE -> {
                            di.dismiss()
                            cb()
                        }
                    }
                }.setNegativeButton(mContext.getString(R.string.cancel)) { di, i ->
                    when (i) {
                        AlertDialog.BUTTON_NEGATIVE -> {
                            di.dismiss()
                        }
                    }
                }.create()
        // Counts down on the positive button and confirms automatically when the time runs out.
        dialog.setOnShowListener(
            object : DialogInterface.OnShowListener {
                // Length of the countdown before the dialog confirms on its own.
                private val AUTO_DISMISS_MILLIS = 5000

                override fun onShow(di: DialogInterface) {
                    // getButton returns a button only once the dialog is shown, which is why this
                    // work sits in the show listener.
                    val defaultButton: Button = (di as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    // Keeps the original label so each tick rebuilds "label (n)" from it rather
                    // than appending to the previous text.
                    val positiveButtonText: CharSequence = defaultButton.text
                    // Ticks every 100 ms, so the number refreshes soon after each whole second
                    // passes.
                    object : CountDownTimer(AUTO_DISMISS_MILLIS.toLong(), 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            // The +1 keeps the count from reading 0 before finish. At 4950 ms
                            // left, toSeconds gives 4, shown as "OK (5)"; at 300 ms it gives 0,
                            // shown as "OK (1)".
                            defaultButton.text =
                                String.format(
                                    Locale.getDefault(),
                                    "%s (%d)",
                                    positiveButtonText,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1,
                                )
                        }

                        override fun onFinish() {
                            // The timer keeps running after a button press. This check stops cb
                            // from firing a second time after OK, or at all after Cancel.
                            if (di.isShowing) {
                                di.dismiss()
                                cb()
                            }
                        }
                    }.start()
                }
            },
        )
        // Reports the dialog to the instrumentation API before it is shown.
        InstrumentorApi.onDialogShow(dialog)
        dialog.show()
    }

    /**
     * Shows where the activation code sits on a receipt.
     */
    fun showReceiptDialog(context: Context): Dialog {
        // Keeps the default cancelable state, window size and background, unlike the full-screen
        // dialogs in this object.
        val dialog = Dialog(context)
        val binding = DialogSampleReceiptBinding.inflate(LayoutInflater.from(context))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        binding.btnClose.onClick { dialog.dismiss() }
        return dialog
    }

    /**
     * A null location leaves the title, address, phone and email fields with null text, which
     * shows as blank.
     */
    fun showLocationDetailDialog(
        context: Context,
        location: BoothLocationObject?,
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogLocationDetailBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        // Rounds the distance to two decimals. For example, 3.14159 becomes 314.159, then rounds
        // to 314, then divides by 100.0 to give 3.14.
        val diff = location?.getDistance()?.times(100)?.roundToInt()?.div(100.0)

        binding.tvTitle.text = location?.getBooth_name()
        binding.tvLocation.text = location?.getAddress()
        binding.tvPhone.text = location?.getPhone()
        binding.tvEmail.text = location?.getEmail()
        binding.tvDifference.text = "$diff Mi"
        binding.btnClose.onClick {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Not cancelable. Proceed dismisses the dialog and then calls cbProceed; Close only dismisses
     * it.
     */
    inline fun showReRegistrationDialog(
        context: Context,
        message: String,
        crossinline cbProceed: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogReregistrationBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        binding.tvMessage.text = message

        binding.btnProceed.onClick {
            dialog.dismiss()
            cbProceed()
        }
        binding.btnClose.onClick {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Not cancelable. Confirm dismisses the dialog and then calls cbConfirm; Cancel only dismisses
     * it.
     */
    inline fun showSelectPlanDialog(
        context: Context,
        message: String,
        isOnlinePackage: Boolean?,
        crossinline cbConfirm: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogSelectPlanBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // The Elvis operator binds tighter than ==, so this reads (isOnlinePackage ?: false) ==
        // true. A null value therefore hides the note, just as false does.
        binding.clselectplanNote.visible(isOnlinePackage ?: false == true)
        binding.tvMessage.text = message

        binding.btnConfirm.onClick {
            dialog.dismiss()
            cbConfirm()
        }
        binding.btnCancel.onClick {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Not cancelable, and Agree does not dismiss it. The caller must dismiss the returned dialog
     * from inside onClick, or the dialog stays on screen.
     */
    @Suppress("DEPRECATION")
    inline fun showUserTnCDialog(
        mContext: Context,
        crossinline onClick: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(mContext)
        val binding = DialogUserTncBinding.inflate(LayoutInflater.from(mContext))
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // Turns two phrases inside the message into clickable spans; each pair links a phrase
        // string to the span that handles a tap on it.
        binding.tvTnC.makeSomeTextClickable(
            mContext.getString(R.string.labelUserTnCMessage),
            Pair(
                mContext.getString(R.string.labelAppTermsAndConditions),
                getClickableSpan(mContext) {
                    // Hands the terms page address to Utils.navigateToWebview, which receives the
                    // dialog's context.
                    Utils.navigateToWebview(mContext, "https://www.provider.example/terms-and-conditions/my-app")
                },
            ),
            Pair(
                mContext.getString(R.string.labelDataProtectionPolicy),
                getClickableSpan(mContext) {
                    // Same for the data protection phrase, with its own page address.
                    Utils.navigateToWebview(mContext, "https://www.provider.example/data-protection")
                },
            ),
        )
        // Calls onClick only; the dialog stays open until the caller dismisses it.
        binding.btnAgree.onClick {
            onClick()
        }
        return dialog
    }

    /**
     * Not cancelable. Both buttons run their callback before dismissing, the reverse of the order
     * used by the other custom dialogs.
     */
    inline fun showResumePlanDialog(
        context: Context,
        usage: ResumeUsage?,
        crossinline cbResumePlan: () -> Unit = {},
        crossinline cbDontShowAgain: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogResumePlanBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        binding.btnResumePlan.onClick {
            cbResumePlan()
            dialog.dismiss()
        }
        binding.btnDontShowAgain.onClick {
            cbDontShowAgain()
            dialog.dismiss()
        }
        // Appends the package name after the localized label, separated by one space.
        binding.tvPlanName.text = context.getString(R.string.labelPlanName) + " ${usage?.package_name}"
        // If the description is null, an empty string is passed to Html.fromHtml.
        binding.tvPlanDescription.text = Html.fromHtml(usage?.description?.let { Utils.run { it.formattedHtml() } } ?: "")
        // Lets the description scroll inside the TextView when the HTML text is longer than the
        // view can show.
        binding.tvPlanDescription.movementMethod = ScrollingMovementMethod()
        return dialog
    }

    /**
     * Not cancelable. Buy runs buyButtonClicked and then dismisses; Close only dismisses.
     */
    inline fun showResumePlanV2Dialog(
        context: Context,
        crossinline buyButtonClicked: () -> Unit = {},
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogResumePlanNewBinding.inflate(LayoutInflater.from(context))
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        binding.btnClose.onClick {
            dialog.dismiss()
        }
        binding.btnBuy.onClick {
            buyButtonClicked()
            dialog.dismiss()
        }
        return dialog
    }
}
