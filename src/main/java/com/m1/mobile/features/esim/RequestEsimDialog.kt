/*
 * Builds four full-screen, non-cancelable dialogs for an eSIM request flow: asking for a one-time
 * code by mobile number or by email, confirming an email, and showing a QR code image. Each
 * function inflates its own view binding, makes it the content, stretches the window to the screen
 * with a transparent background and wires its listeners, then returns the Dialog unshown, so the
 * caller must call show(). Text watchers gate the buttons as the user types, and the entered text
 * goes to caller callbacks. Only the close buttons and the QR OK button dismiss; after any
 * callback the caller decides when to close.
 */
package com.m1.mobile.features.esim

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.m1.mobile.R
import com.m1.mobile.databinding.DialogRequestEsimConfirmationBinding
import com.m1.mobile.databinding.DialogRequestEsimEmailBinding
import com.m1.mobile.databinding.DialogRequestEsimMsisdnBinding
import com.m1.mobile.databinding.DialogRequestEsimQrcodeBinding
import com.m1.mobile.utils.ext.disable
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.isValidEmail
import com.m1.mobile.utils.ext.onClick

/**
 * Returns an unshown dialog where the user enters a mobile number, asks for a code through
 * cbRequestOTP, then sends number and code through cbVerifyOTP.
 */
fun showRequestESimMobileNumberDialog(
    context: Context,
    cbRequestOTP: (String) -> Unit,
    cbVerifyOTP: (String, String) -> Unit,
): Dialog {
    val dialog = Dialog(context)
    val binding = DialogRequestEsimMsisdnBinding.inflate(LayoutInflater.from(context))
    dialog.apply {
        setCancelable(false)
        // Android needs window features requested before content is added, so this must stay ahead
        // of setContentView or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // The window is nullable, hence the safe calls; MATCH_PARENT plus a transparent background
        // lets the layout draw its own card over a see-through full-screen window.
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(R.color.transparent)

        // Both buttons start disabled; each helper call is passed the button's own label so the
        // text stays unchanged.
        binding.btnRequestOTP.disableButton(binding.btnRequestOTP.text.toString())
        binding.btnVerifyOTP.disableButton(binding.btnVerifyOTP.text.toString())

        binding.etMobileNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
            // Runs on every edit, so deleting the last character disables the button again; the
            // number's format is never checked, only that it is non-empty.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null && p0.isNotEmpty()) {
                    binding.btnRequestOTP.enableButton(binding.btnRequestOTP.text.toString())
                } else {
                    binding.btnRequestOTP.disableButton(binding.btnRequestOTP.text.toString())
                }
            }
        })
        binding.etOTP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null && p0.isNotEmpty()) {
                    binding.btnVerifyOTP.enableButton(binding.btnVerifyOTP.text.toString())
                } else {
                    binding.btnVerifyOTP.disableButton(binding.btnVerifyOTP.text.toString())
                }
            }
        })
        // Sends the raw field text, untrimmed, and leaves the dialog open, so the user can request
        // again.
        binding.btnRequestOTP.onClick {
            cbRequestOTP(binding.etMobileNumber.text.toString())
        }
        // The verify button depends only on the code field, so it can be pressed before any code
        // was requested; the number is sent too so the caller can pair the two.
        binding.btnVerifyOTP.onClick {
            cbVerifyOTP(
                binding.etMobileNumber.text.toString(),
                binding.etOTP.text.toString()
            )
        }
        binding.btnClose.onClick { dismiss() }
    }
    return dialog
}

fun showRequestESimEmailDialog(
    context: Context,
    cbRequestOTP: (String) -> Unit,
    cbVerifyOTP: (String, String) -> Unit,
): Dialog {
    val dialog = Dialog(context)
    val binding = DialogRequestEsimEmailBinding.inflate(LayoutInflater.from(context))
    dialog.apply {
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(R.color.transparent)

        binding.btnRequestOTP.disableButton(binding.btnRequestOTP.text.toString())
        binding.btnVerifyOTP.disableButton(binding.btnVerifyOTP.text.toString())

        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null && p0.isNotEmpty()
                    && p0.toString().isValidEmail()
                    && binding.etReenterEmail.text != null && binding.etReenterEmail.text!!.isNotEmpty()
                    && binding.etReenterEmail.text.toString().isValidEmail()
                    && p0.toString() == binding.etReenterEmail.text.toString()
                ) {
                    binding.btnRequestOTP.enableButton(binding.btnRequestOTP.text.toString())
                } else {
                    binding.btnRequestOTP.disableButton(binding.btnRequestOTP.text.toString())
                }
            }
        })
        // Mirrors the watcher above with the fields swapped, so the button updates whichever field
        // is typed last; each watcher reads the other field's current text.
        binding.etReenterEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null
                    && p0.isNotEmpty()
                    && p0.toString().isValidEmail()
                    && binding.etEmail.text != null
                    && binding.etEmail.text!!.isNotEmpty()
                    && binding.etEmail.text.toString().isValidEmail()
                    && p0.toString() == binding.etEmail.text.toString()
                ) {
                    binding.btnRequestOTP.enableButton(binding.btnRequestOTP.text.toString())
                } else {
                    binding.btnRequestOTP.disableButton(binding.btnRequestOTP.text.toString())
                }
            }
        })
        binding.etOTP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 != null && p0.isNotEmpty()) {
                    binding.btnVerifyOTP.enableButton(binding.btnVerifyOTP.text.toString())
                } else {
                    binding.btnVerifyOTP.disableButton(binding.btnVerifyOTP.text.toString())
                }
            }
        })
        binding.btnRequestOTP.onClick {
            // Only the first email field is sent; the re-entered copy serves only to gate the
            // button.
            cbRequestOTP(binding.etEmail.text.toString())
        }
        binding.btnVerifyOTP.onClick {
            cbVerifyOTP(
                binding.etEmail.text.toString(),
                binding.etOTP.text.toString()
            )
        }
        binding.btnClose.onClick { dismiss() }
    }
    return dialog
}

/**
 * Shows the given email read-only with a confirm button; cbConfirm defaults to doing nothing, and
 * confirming does not dismiss the dialog.
 */
fun showRequestESimConfirmationDialog(
    context: Context,
    email: String,
    cbConfirm: () -> Unit = {},
): Dialog {
    val dialog = Dialog(context)
    val binding = DialogRequestEsimConfirmationBinding.inflate(LayoutInflater.from(context))
    dialog.apply {
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(R.color.transparent)

        binding.etEmail.setText(email)
        binding.etEmail.disable()
        // Confirm is enabled at once, since the email cannot be edited here.
        binding.btnConfirm.enableButton(binding.btnConfirm.text.toString())
        binding.btnConfirm.onClick { cbConfirm() }
        binding.btnClose.onClick { dismiss() }
    }
    return dialog
}

/**
 * A null or empty qrCode skips decoding and leaves the image view as the layout defines it.
 */
fun showRequestESimQRCodeDialog(context: Context, qrCode: String?): Dialog {
    val dialog = Dialog(context)
    val binding = DialogRequestEsimQrcodeBinding.inflate(LayoutInflater.from(context))
    dialog.apply {
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(R.color.transparent)

        // The QR code arrives as a Base64-encoded image
        if (!qrCode.isNullOrEmpty()) {
            // Base64.decode throws IllegalArgumentException on malformed input; if the bytes are
            // not a decodable image, decodeByteArray returns null and the view shows no image.
            val qrCodeBitmap = Base64.decode(qrCode, Base64.DEFAULT)
            binding.ivQrCode.setImageBitmap(
                BitmapFactory
                    .decodeByteArray(qrCodeBitmap, 0, qrCodeBitmap.size)
            )
        }
        // OK and close both just dismiss; this dialog sends nothing back to the caller.
        binding.btnOk.onClick { dismiss() }
        binding.btnClose.onClick { dismiss() }
    }
    return dialog
}
