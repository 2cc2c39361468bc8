// Stand-in for the OTP entry view the SMS-code screens use (layouts activity_sms_otp and
// activity_registration_confirm_msisdn): no registry serves that widget, so this builds on the
// served com.chaos.view.PinView and calls the completion listener once the typed code is as long
// as the view's item count. Only the member the app calls (setOtpCompletionListener) is added.
package otpview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.chaos.view.PinView

fun interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String)
}

class OtpView : PinView {
    private var otpCompletionListener: OnOtpCompletionListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == itemCount) otpCompletionListener?.onOtpCompleted(s.toString())
            }
        })
    }

    fun setOtpCompletionListener(listener: OnOtpCompletionListener?) {
        otpCompletionListener = listener
    }
}
