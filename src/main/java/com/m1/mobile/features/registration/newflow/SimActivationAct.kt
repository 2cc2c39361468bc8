/*
 * Shows the SIM activation step of registration, laid out from two boolean intent extras that pick
 * a new or ported number and an eSIM or a physical SIM. A scan button asks for the camera
 * permission with a request code naming the target field. The permission callback then starts the
 * barcode scanner through the matching result launcher, and each launcher writes the returned
 * "barcode" extra into its own field.
 */
package com.m1.mobile.features.registration.newflow

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.databinding.ActivitySimActivationBinding
import com.m1.mobile.features.registration.activation.RegistrationBarcodeScannerAct
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.setSomeTextBold
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible

class SimActivationAct : BaseActivity() {

	private lateinit var binding: ActivitySimActivationBinding
	private lateinit var requestPhysicalSIM: ActivityResultLauncher<Intent>
	private lateinit var requestActivationCode: ActivityResultLauncher<Intent>
	private var isESim = false
	private var isNewNumber = true
	/**
	 * These request codes go out with the camera permission request and come back in
	 * onRequestPermissionsResult to pick which scanner to launch; for example, btnScanSIM sends
	 * 100, so a grant launches requestPhysicalSIM.
	 */
	private var SCAN_PHYSICAL_SIM_CODE = 100
	private var SCAN_ACTIVATION_CODE = 200

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivitySimActivationBinding.inflate(layoutInflater)
		setContentView(binding.root)
		initView()
		initOnClickListener()
		// The launchers must be registered here in onCreate, because registering after the
		// activity is started throws an IllegalStateException.
		handleActivityResult()
	}

	private fun initView() {

		// setup action bar
		initActionBar(
			binding.toolBar, getString(R.string.labelSIMActivation), ToolbarStyle.WHITE.toString()
		)

		// A missing simType means physical SIM and a missing numberType means a new number, so an
		// intent without extras shows the new-number, physical-SIM layout.
		isESim = intent.getBooleanExtra("simType", false)
		isNewNumber = intent.getBooleanExtra("numberType", true)

		if (isNewNumber) {
			binding.tvHeader.text = getString(R.string.labelYourNewNumber)
			binding.layoutTemporaryNumber.visible(false)
		} else {
			// For a ported number, the temporary-number row is shown, with the number in bold
			// inside its formatted label.
			binding.tvHeader.text = String.format(getString(R.string.labelPortInFrom), "Giga")
			binding.layoutTemporaryNumber.visible(true)
			binding.tvTemporaryNumber.text = setSomeTextBold(
				this,
				String.format(getString(R.string.labelTemporaryNumber), "8000 0000"),
				true,
				"8000 0000"
			)
		}

		// e-sim
		if (isESim) {
			binding.tvPhysicalSIMLabel.visible(false)
			binding.etScanSIMNumber.visible(false)

			binding.btnScanSIM.visible(false)
			binding.btnHowToFind.text = getString(R.string.labelHowToFindESIMActivationCode)
			// The early return keeps the physical-SIM views below from being shown again for an
			// eSIM.
			return
		}

		// physical sim
		binding.tvPhysicalSIMLabel.visible(true)
		binding.etScanSIMNumber.visible(true)

		binding.btnScanSIM.visible(true)
		binding.btnHowToFind.text = getString(R.string.labelHowToFindPhysicalSIMActivationCode)
	}

	private fun initOnClickListener() {
		binding.btnNext.onClick {

		}

		binding.btnScanCode.onClick {
			requestPermission(SCAN_ACTIVATION_CODE)
		}

		binding.btnScanSIM.onClick {
			requestPermission(SCAN_PHYSICAL_SIM_CODE)
		}

		binding.btnHowToFind.onClick {
			HowToFindCodeBottomSheetDialog().show(
				supportFragmentManager, "HowToFindCodeBottomSheetDialog"
			)
		}
	}

	/**
	 * This call only asks for the permission; the result arrives in onRequestPermissionsResult
	 * with the same code, and the scanner starts there.
	 */
	private fun requestPermission(requestCode: Int) {
		ActivityCompat.requestPermissions(
			this, arrayOf(Manifest.permission.CAMERA), requestCode
		)
	}

	private fun handleActivityResult() {
		requestPhysicalSIM = registerForActivityResult(
			ActivityResultContracts.StartActivityForResult()
		) {
			if (it.resultCode == Activity.RESULT_OK) {
				// Nothing is written when the scanner is cancelled or returns no Intent, and a
				// missing barcode extra sets null text.
				it.data?.run {
					val barcode = getStringExtra("barcode")
					binding.etScanSIMNumber.setText(barcode)
				}
			}
		}

		requestActivationCode = registerForActivityResult(
			ActivityResultContracts.StartActivityForResult()
		) {
			if (it.resultCode == Activity.RESULT_OK) {
				it.data?.run {
					val barcode = getStringExtra("barcode")
					binding.etScanActivationCode.setText(barcode)
				}
			}
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<out String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only the two scan codes are handled; any other request code does nothing after the super
		// call.
		if (requestCode == SCAN_PHYSICAL_SIM_CODE) {
			// An empty grantResults, as when the request is interrupted, counts as denied and
			// shows the toast.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				val intent = Intent(this, RegistrationBarcodeScannerAct::class.java)
					.putExtra("title", getString(R.string.labelPhysicalSIMOrScan))
					.putExtra("desc", getString(R.string.labelMaxxActivationCodeDesc))
				requestPhysicalSIM.launch(intent)
			} else {
				toast(getString(R.string.permission_denied_camera))
			}
		} else if (requestCode == SCAN_ACTIVATION_CODE) {
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				val intent = Intent(this, RegistrationBarcodeScannerAct::class.java)
					.putExtra("title", getString(R.string.labelMaxxActivationCode))
					.putExtra("desc", getString(R.string.labelMaxxActivationCodeDesc))
				requestActivationCode.launch(intent)
			} else {
				toast(getString(R.string.permission_denied_camera))
			}
		}
	}

}
