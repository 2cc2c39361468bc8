/*
 * Drives the Singpass step of an account conversion. A tap asks the view model for an
 * authorisation URL, which opens in a Custom Tab launched for a result, and the returned code is
 * sent back to the view model to fetch personal data. The URL result also carries a temporary
 * session id, which m1Storage keeps until the personal-data request reads and clears it. A
 * successful personal-data result becomes a RegistrationParamData marked as a conversion and is
 * handed to RegistrationFormAct. Loader state and personal-data errors are passed to the host
 * SingpassAct.
 */
package com.m1.mobile.features.registration.conversion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityConversionSingpassBinding
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.utils.ext.disableButton
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConversionSingpassFragment : BaseFragment() {

    /**
     * Inflated once on first access and then reused, so onCreateView returns the same root each
     * time it is called.
     */
    private val binding by lazy {
        ActivityConversionSingpassBinding.inflate(layoutInflater)
    }
    private val act by lazy {
        // The cast throws if the fragment is hosted by any activity other than SingpassAct.
        requireActivity() as SingpassAct
    }
    private val singpassViewModel: SingpassViewModel by viewModel()
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.labelRegistration)
        act.setTitle(title)

        observeViewModel()
        initOnClickView()
        // The urlObject observer launches through the lateinit singpassLauncher, so the launcher
        // has to be assigned before any URL success reaches that observer.
        handleActivityResult()
        // Next starts disabled, and the flow moves on through the Singpass button instead.
        binding.btnNext.disableButton()

    }

    private fun handleActivityResult() {
        singpassLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    // The auth code comes from the "code" extra and may be null; it is passed on
                    // unchanged.
                    val authCode = data?.getStringExtra("code")
                    callAPIPersonDataSingpass(authCode)
                }

            }
    }

    private fun initOnClickView() {
        binding.btnSingpass.setOnClickListener {
            singpassViewModel.callGetGenerateURLAuth(null,null,null,null,true,"conversion")
        }
    }

    fun callAPIPersonDataSingpass(authCode: String?) {
        // Returns early when the fragment is no longer attached, which leaves the stored session
        // id in place.
        if (!isAdded) return
        // The temporary session id saved when the auth URL was opened is sent once, then cleared
        val sessionIdTemp = m1Storage.getSessionIdTemp()
        singpassViewModel.postPersonalData(authCode, "", "", "", "", false, "conversion", sessionIdTemp.orEmpty())
        m1Storage.removeSessionIdTemp()
    }

    private fun observeViewModel() {

        singpassViewModel.loader.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) act.showLoader() else act.hideLoader()
        }

        singpassViewModel.urlObject.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {

                    val data = result.data ?: return@observe

                    // The pair holds the URL to open first and the session id second. The id is
                    // stored so callAPIPersonDataSingpass can send it once the browser returns.
                    val (first, second) = data
                    m1Storage.saveSessionIdTemp(second)

                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    // A null URL leaves the intent with no data.
                    customTabsIntent.intent.data = first?.let { Uri.parse(it) }
                    singpassLauncher.launch(customTabsIntent.intent)

                }

                // URL errors are not shown to the user, and the loader observer alone reflects the
                // request.
                Status.ERROR -> {

                }
            }
        }

        singpassViewModel.singpassPersonalData.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val data = result.data ?: return@observe
                    // The first item of the pair supplies registration flags and the second
                    // supplies the recorded identity data, including id, expiry and document type.
                    val registrationParamData = RegistrationParamData().apply {
                        currentRegisteredFrom = "singpass"
                        isReRegistrationBySingpass = true
                        videoId = data.second?.id

                        dataRecorded = data.second
                        previousRegisteredFrom = data.first?.previous_registered_from
                        passExpiryDate = data.second?.pass_expiry_date
                        enableAddressProofFeature = data.first?.enable_address_proof_feature
                        // Document fields are filled only when an id_type is present; otherwise
                        // slug, typeDocument and documentType keep their defaults.
                        if (data.second?.id_type != null) {
                            slug = data.second?.id_type?.id_type.toString()
                            // The id_type value is passed both as is and in string form, the same
                            // string that was used for slug.
                            typeDocument = RegistrationTypeObject(
                                data.second?.id_type?.id_type, data.second?.id_type?.id_type.toString(),
                                name = data.second?.id_type?.name
                            )
                            documentType = data.second?.id_type?.name
                        }
                        isConversion = true
                        isSuccessfulButtonLogout = true
                    }

                    // The extra key is the class's simple name, which is the same key
                    // ConversionSuccessfulAct reads back.
                    startActivity(
                        Intent(
                            act, RegistrationFormAct::class.java
                        ).putExtra(
                            RegistrationParamData::class.simpleName, registrationParamData
                        )
                    )
                }

                Status.ERROR ->
                    act.showErrorBottomSheetDialog(result.meta)

            }
        }


    }

}
