/*
 * Shows the user's SIM status screen. onCreate builds the toolbar and views, wires the clicks, and
 * draws any Base64 QR image passed in the launching intent. It then subscribes to the view model
 * before asking it for the latest eSIM request. The response sets the status text and decides
 * which upgrade rows appear, while the loader LiveData toggles the progress overlay. onNewIntent
 * swaps in the new intent and draws the QR image again.
 */
package com.m1.mobile.features.esim

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.util.Base64
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.ESimViewModel
import com.m1.mobile.databinding.ActivitySimManagementBinding
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class SimManagementAct : BaseActivity() {

    private lateinit var binding: ActivitySimManagementBinding
    private val esimViewModel by viewModel<ESimViewModel>()

    companion object {
        const val QR_CODE_ESIM = "downloadQRCode"
        const val QR_CODE_ESIM_ADDRESS = "qrAddress"
        const val PARAM_EMAIL = "email"
        const val PARAM_ID_NUMBER = "idNumber"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(
            binding.toolBar,
            getString(R.string.labelSIMManagement),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString(),
        ) { goToNotificationsScreen() }
        initLayout()
        initOnClickView()
        initLayoutQR()
        // Observers are attached before the request is made, so this screen sees the loader and
        // result emissions.
        observeResponse()
        esimViewModel.getLatestRequestEsim()
    }

    private fun observeResponse() {
        esimViewModel.esimLoader.observe(this) {
            if(it) showLoader()
            else hideLoader()
        }
        esimViewModel.esimResponse.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    // A null data payload or a null is_esim counts as not eSIM and falls to the
                    // physical-SIM branch.
                    val isESIM = it.data?.is_esim == true
                    if(isESIM) {
                        binding.tvSIMStatus.text = getString(R.string.labelESIMYourESIMCardActive)
                        binding.layoutUpgrade5GESIM.visible(false)
                        binding.layoutUpgrade5GPhysicalSIM.visible(false)
                    } else {
                        binding.tvSIMStatus.text = getString(R.string.labelESIMYourSIMCardActive)
                        binding.layoutUpgrade5GESIM.visible(true)
                        // The physical-SIM upgrade row appears only when sim_type is exactly the
                        // string "0"; any other value, or null, hides it.
                        binding.layoutUpgrade5GPhysicalSIM.visible(it.data?.sim_type == "0")
                    }
                }
                // Statuses other than SUCCESS and ERROR are not handled here, so the views stay as
                // they were.
                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
    }

    private fun initLayoutQR() {
        // The QR code arrives as a Base64-encoded image
        val qr = intent.getStringExtra(QR_CODE_ESIM)
        // With a missing or empty extra, visibility is left untouched, so a code shown earlier
        // stays on screen after onNewIntent.
        if(qr.isNullOrEmpty().not()) {
            binding.layoutDownloadQRCode.visible(true)
            val decodedString = Base64.decode(qr, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not an image, and that null clears
            // the ImageView.
            val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            binding.ivQrCode.setImageBitmap(decodedByte)
        }
    }

    private fun initLayout() {
        initPhoneNumberUser(binding.tvNumber)
        binding.tvQRCodeDesc.text = Html.fromHtml(getString(R.string.labelESIMQRCodeDesc).trimIndent(), Html.FROM_HTML_MODE_COMPACT)
    }

    private fun initOnClickView() {
        binding.layoutUpgrade5GESIM.setOnClickListener {
            // The flow marker is stored before the Singpass activity starts, so it is already
            // saved when that screen opens.
            m1Storage.saveSingpassFlow("change_sim")
            startActivity(Intent(this, SingpassAct::class.java))
        }
        binding.layoutUpgrade5GPhysicalSIM.setOnClickListener {
            val checker = m1Storage.get5GChecker()
            // The tap does nothing if no checker is stored or the checker has no URL.
            checker?.visit_to_sim_ex_url?.let {
                Utils.navigateToWebview(this, it)
            }
        }
        binding.btnDownloadQRCode.setOnClickListener {
            // This button only finishes the activity.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes initLayoutQR read the new extras instead of the ones from the original
        // launch.
        setIntent(intent)
        initLayoutQR()
    }
}
