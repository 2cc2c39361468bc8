package com.m1.mobile.features.registration.Aflow

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.address.AddressObject
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.features.registration.ReRegistrationSuccessfulAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.toast

class RegistrationFormAct : BaseActivity() {
    private lateinit var registrationRequest: RegistrationRequest

    private val addressObjectList = arrayListOf<AddressObject>()
    private var registrationParamData: RegistrationParamData? = null
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null

    private var isExistingAccountDialogShowed = false
    private var isAddressLoadFromPreviousData = false

    private lateinit var singpassRegistrationLauncher: ActivityResultLauncher<Intent>

    // Decides whether the account number has to be retrieved after a registration result.
    private fun observeRegistrationResult(registrationResult: Pair<Boolean, MetaResponse?>) {
        if (registrationResult.second?.app_config?.must_enter_email == true) {
            return
        }
        registrationParamData?.apply {
            // This is set before the early returns below, so any result that does not ask for an
            // email marks the data as already registered.
            alreadyRegistered = true
        }
        // A successful result that did not come through "singpass" needs no account lookup.
        if (registrationParamData?.currentRegisteredFrom != "singpass" && registrationResult.first) {
            return
        }

        val isUserAllowedToEnterZipCode =
            registrationDataRecordedObject?.fields?.search_address_editable == true
        // A "singpass" result where the recorded fields allow search-address editing also stops
        // here, so only the remaining cases reach the retrieve call.
        if (registrationParamData?.currentRegisteredFrom == "singpass" && isUserAllowedToEnterZipCode) {
            return
        }

        callAPIRetrieveAccount(registrationResult.first)
    }

    private fun callAPIRetrieveAccount(isExistingData: Boolean) {
        // The loader is switched on before the request and the view model posts the result.
        getRegistrationViewModel().registrationLoader.postValue(true)
        getRegistrationViewModel().callPostRetrieveAccountNumber(
            registrationRequest.cardIdParam.toString(),
            registrationRequest.dateOfBirthParam.toString(),
            registrationRequest.zipCodeParam.toString(),
            registrationParamData?.sim,
            registrationParamData?.msisdnObject,
            registrationParamData?.activationCode,
            registrationParamData?.previousRegisteredFrom,
            registrationParamData?.currentRegisteredFrom,
            registrationParamData?.activationToken,
            registrationParamData?.passExpiryDate,
            registrationParamData?.isESim
        )
    }

    private fun navigateToSuccessReRegistrationScreen() {
        startActivity(
            Intent(this, ReRegistrationSuccessfulAct::class.java)
                .putExtra(
                    "isSingpass",
                    registrationParamData?.isReRegistrationBySingpass
                )
        )
    }

    private fun navigateToNextScreen(
        isRegistered: Boolean = false, contactId: String? = null, isSingpass: Boolean = false
    ) {
        // The request, registration flag, contact id and address-editable flag are copied into the
        // param data before it is passed to RegistrationCISAct.
        registrationParamData?.apply {
            registration = registrationRequest
        }
        registrationParamData?.apply {
            registered = isRegistered
        }
        registrationParamData?.apply {
            this.contactId = contactId
        }
        registrationParamData?.apply {
            addressEditable = registrationRequest.isSearchAddressEditable
        }
        singpassRegistrationLauncher.launch(
            Intent(this, RegistrationCISAct::class.java).putExtra(
                RegistrationParamData::class.java.simpleName,
                registrationParamData
            )
        )
        // This is reset after launching the next screen so the existing-account dialog can be
        // shown again on return.
        isExistingAccountDialogShowed = false
    }

    private fun getRegistrationParamData(): RegistrationParamData {
        val intent =
            intent.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.java.simpleName)
        // Without an intent extra, the stored registration data is used and written back, so both
        // paths leave storage holding the data returned.
        if (intent == null) {
            M1Storage().saveRegistrationData(M1Storage().registrationData)
            return M1Storage().registrationData
        }
        M1Storage().saveRegistrationData(intent)
        return intent
    }

    private fun observeAddressResponse() {
        getRegistrationViewModel().addressResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    addressObjectList.clear()
                    // The list is replaced rather than appended, so indexes passed to
                    // updateDataAddressWhenSelected match the latest response.
                    addressObjectList.addAll(it.data!!)
                    updateListAddress(
                        getRegistrationViewModel().getListStringFromAddressObject(it.data)
                            .toTypedArray()
                    )

                    // The first empty result (from loading the recorded zip code) is silent, and
                    // only later empty searches show the toast.
                    if (addressObjectList.isNullOrEmpty()) {
                        if (isAddressLoadFromPreviousData) {
                            toast("Address not found. Please try again with different postal code.")
                        }
                        isAddressLoadFromPreviousData = true

                        return@observe
                    }

                    if (registrationDataRecordedObject?.zipCode?.isNotEmpty() == true) {
                        if (!isAddressLoadFromPreviousData) {
                            // With a recorded zip code, the first address in the list is
                            // auto-selected once. The flag then stops later searches from
                            // overriding the user's choice.
                            updateDataAddressWhenSelected(0)

                            isAddressLoadFromPreviousData = true
                        }
                    }
                }

                else -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
    }

}
