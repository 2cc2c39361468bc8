/*
 * onCreate reads two things from the intent once: the registration data and the contact id.
 * initView then sets the visibility of every view from whether that data exists, and
 * initOnClickView wires the buttons. Both need binding and the two fields set first, which is why
 * they run last in onCreate. No other state is kept or changed after that.
 */
package com.m1.mobile.features.registration

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.databinding.ActivityRegistrationSuccessfulBinding
import com.m1.mobile.features.location.NewLocateUsAct
import com.m1.mobile.features.registration.activation.RegistrationActivateSIMAct
import com.m1.mobile.utils.ScreenshotHandler
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

/**
 * The end of a registration. With the registration data (CIS and confirm-number steps) it shows the
 * new number, the contact id and, for an eSIM, the QR code to install it, which the user can save as
 * a screenshot. With only a "contactId" (retrieve flow) the account exists but has no SIM yet, so it
 * offers to activate one or to find a store that sells one.
 */
class RegistrationSuccessfulAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationSuccessfulBinding
    private var registrationParamData: RegistrationParamData? = null
    private var contactId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationSuccessfulBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra key is the class's simple name, so the sender must put the data under that
        // same key. When it is absent the field stays null and the screen uses the no-SIM layout.
        registrationParamData = intent.getParcelableExtra(RegistrationParamData::class.simpleName)
        // An explicit "contactId" extra wins over the one inside the registration data. If both
        // are absent, initView hides the contact line.
        contactId = intent.getStringExtra("contactId") ?: registrationParamData?.contactId
        initView()
        initOnClickView()
    }

    private fun initView() {
        // hasSim means only that registration data arrived. With data, the screen shows the
        // number, the login hint and OK. Without it, the screen shows Activate SIM and Get SIM
        // instead.
        val hasSim = registrationParamData != null
        val isESim = registrationParamData?.isESim == true
        binding.tvSIMNumber.text = registrationParamData?.msisdnObject
        binding.tvContactID.text = getString(R.string.reg_labelContactId, contactId)
        binding.tvContactID.visible(!contactId.isNullOrEmpty())
        binding.textView8.visible(hasSim)
        binding.tvSIMNumber.visible(hasSim)
        binding.tvMsisdnLoginHint.visible(hasSim)
        binding.btnOK.visible(hasSim)
        binding.btnActivateSIM.visible(!hasSim)
        binding.btnGetSIM.visible(!hasSim)
        binding.tvESimActivationSuccessful.visible(isESim)
        binding.tvScanQRCode.visible(isESim)
        binding.layoutSaveScreenshot.visible(isESim)
        // The QR code arrives as a Base64-encoded image
        val qr = registrationParamData?.generatedQrCodeESim
        // With a missing or empty code the image view keeps what the layout gives it. Invalid
        // Base64 makes decode throw IllegalArgumentException. Bytes that are not an image give a
        // null bitmap, which clears the view.
        if (isESim && !qr.isNullOrEmpty()) {
            val decoded = Base64.decode(qr, Base64.DEFAULT)
            binding.ivSimCard.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.size))
        }
    }

    private fun initOnClickView() {
        binding.btnOK.onClick { navigateToLoginScreen() }
        binding.btnActivateSIM.onClick {
            // Passes the contact id on, which is null when neither source had one.
            startActivity(Intent(this, RegistrationActivateSIMAct::class.java).putExtra("contactId", contactId))
        }
        binding.btnGetSIM.onClick { startActivity(Intent(this, NewLocateUsAct::class.java)) }
        binding.layoutSaveScreenshot.onClick {
            // Without registration data an empty string is passed as the number.
            ScreenshotHandler.takeScreenshot(this, registrationParamData?.msisdnObject.orEmpty())
        }
    }

    /**
     * The registration is done, so Back leads to the login screen, as the OK button does.
     */
    override fun onBackPressed() {
        // super is not called, so the activity is not simply finished but leaves through
        // navigateToLoginScreen.
        navigateToLoginScreen()
    }
}
