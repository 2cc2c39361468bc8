/*
 * An empty activation code posts an error to validationResult without any request; otherwise every
 * argument goes to safeCallPostValidateCode.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.R
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.postValidateCodeWork(activationCode:String,sim:String?=null,msisdn:String?=null,isESim:Boolean?){
    if (activationCode.isEmpty()) {
        validationResult.postValue(Resource.error(getString(R.string.errorActivationCodeEmpty)))
    } else {
        safeCallPostValidateCode(activationCode,sim,msisdn,isESim)
    }
}
