/*
 * Keeps session and configuration values as Hawk key/value entries, each under its own fixed
 * string key, through save, get and mostly remove functions. Getters return null for an unwritten
 * key unless they pass a default to Hawk.get. The resume-progress key is built from the stored
 * login response, and clearAllStorage deletes a fixed subset of the entries.
 */
package com.m1.mobile.storage

import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.checker5g.Checker5G
import com.m1.mobile.data.model.general.PageImageObject
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.data.model.portin.PortInSessionObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.wording.WordingObject
import com.orhanobut.hawk.Hawk
import org.koin.core.component.KoinComponent

/**
 * Holds no state of its own; every instance reads and writes the same Hawk store, so separate
 * instances see the same values.
 */
class M1Storage : KoinComponent {

    companion object {
        init {
            // Hawk 2.0.1 reads a stored list through a TypeToken of a type variable, which Gson 2.10
            // and later refuse unless this property allows it; without it every stored list (user
            // numbers, page images) reads back as null.
            System.setProperty("gson.allowCapturingTypeVariables", "true")
        }
    }

    /** save object level to local storage **/
    fun saveFCMToken(fcmToken : String?) = Hawk.put("fcm-token", fcmToken)
    fun getFCMToken() : String? = Hawk.get("fcm-token")

    /**
     * The list is stored whole under one key, so saving replaces the previous list rather than
     * merging entries into it.
     */
    fun saveUserNumbers(numberList : List<NumberObject>?) = Hawk.put("USER_NUMBERS", numberList)
    fun getUserNumbers() : List<NumberObject>? = Hawk.get("USER_NUMBERS")
    fun removeUserNumbers() = Hawk.delete("USER_NUMBERS")

    fun saveLoginResponse(loginResponse : LoginObject) { Hawk.put("LOGIN", loginResponse) }
    fun getLoginResponse() : LoginObject? = Hawk.get("LOGIN")
    fun removeLoginResponse() = Hawk.delete("LOGIN")

    fun saveTokenResponse(token : String?) = Hawk.put("TOKEN", token)
    fun getTokenResponse() : String? = Hawk.get("TOKEN")
    fun removeTokenResponse() = Hawk.delete("TOKEN")

    fun savePhoneNumber(phoneNumber : String?) = Hawk.put("NUMBER", phoneNumber)
    fun getPhoneNumber() : String? = Hawk.get("NUMBER")
    fun removePhoneNumber() = Hawk.delete("NUMBER")

    fun savePageImages(images : List<PageImageObject>) = Hawk.put("IMAGES", images)
    fun getPageImages() : List<PageImageObject>? = Hawk.get("IMAGES")
    fun removePageImages() = Hawk.delete("IMAGES")

    fun saveWording(wording : WordingObject?) = Hawk.put("WORDING", wording)
    fun getWording(): WordingObject? = Hawk.get("WORDING")
    fun removeWording() = Hawk.delete("WORDING")

    fun saveAlreadyRegistered(isRegistered: RegistrationParamData?) = Hawk.put("REGISTERED", isRegistered)
    fun getAlreadyRegistered(): RegistrationParamData? = Hawk.get("REGISTERED")
    fun removeAlreadyRegistered() = Hawk.delete("REGISTERED")

    fun saveRegistrationData(registrationParamData: RegistrationParamData?) = Hawk.put("REGISTRATION_DATA", registrationParamData)
    fun getRegistrationData(): RegistrationParamData? = Hawk.get("REGISTRATION_DATA")
    fun removeRegistrationData() = Hawk.delete("REGISTRATION_DATA")

    fun saveActivationToken(activationToken: String?) = Hawk.put("ACTIVATION_TOKEN", activationToken)
    fun getActivationToken(): String? = Hawk.get("ACTIVATION_TOKEN")
    fun removeActivationToken() = Hawk.delete("ACTIVATION_TOKEN")

    fun saveAppConfig(appConfig : AppConfig?) = Hawk.put("APP_CONFIG", appConfig)
    fun getAppConfig() : AppConfig? = Hawk.get("APP_CONFIG")
    fun removeAppConfig() = Hawk.delete("APP_CONFIG")

    fun saveStateResumePlanDialog(isAlreadyShow : Boolean) = Hawk.put("RESUME_PLAN", isAlreadyShow)
    /**
     * Hawk.get with a default returns false when the dialog flag was never saved or has been
     * removed, so callers get a value despite the Boolean? type.
     */
    fun getStateResumePlanDialog() : Boolean? = Hawk.get("RESUME_PLAN", false)
    fun removeStateResumePlanDialog() = Hawk.delete("RESUME_PLAN")

    /**
     * The key is suffixed with the msisdn of the saved login; for example, msisdn 123 gives
     * RESUME_IN_PROGRESS_123, so each number keeps its own flag. With no saved login the template
     * yields RESUME_IN_PROGRESS_null, and after removeLoginResponse has run these three functions
     * no longer reach the previous number's entry, so removing this flag needs the login response
     * still saved.
     */
    fun saveStateResumeProgress(isResumeInProgress : Boolean) = Hawk.put("RESUME_IN_PROGRESS_${M1Storage().getLoginResponse()?.msisdn}", isResumeInProgress)
    fun getStateResumeProgress() : Boolean? = Hawk.get("RESUME_IN_PROGRESS_${M1Storage().getLoginResponse()?.msisdn}", false)
    fun removeStateResumeProgress() = Hawk.delete("RESUME_IN_PROGRESS_${M1Storage().getLoginResponse()?.msisdn}")

    // 5G checker
    fun save5GChecker(checker5G : Checker5G?) = Hawk.put("CHECKER_5G", checker5G)
    /**
     * A null default behaves like the single-argument get; this entry has no remove function and
     * is left in place by clearAllStorage.
     */
    fun get5GChecker() : Checker5G? = Hawk.get("CHECKER_5G", null)

    // Mindy Header Url
    fun saveMindyHeaderUrl(url: String?) = Hawk.put("MINDY_HEADER_URL", url)
    fun getMindyHeaderUrl(): String? = Hawk.get("MINDY_HEADER_URL", null)

    fun saveSessionIdTemp(sessionId : String?) = Hawk.put("SESSION_ID", sessionId)
    fun getSessionIdTemp() : String? = Hawk.get("SESSION_ID", null)
    fun removeSessionIdTemp() = Hawk.delete("SESSION_ID")

    // Singpass
    fun saveSingpassFlow(sourceFlow : String?) = Hawk.put("SINGPASS_FLOW", sourceFlow)
    fun getSingpassFlow() : String? = Hawk.get("SINGPASS_FLOW", null)

    fun savePortInSession(portInSession : PortInSessionObject?) = Hawk.put("PORT_IN_SESSION", portInSession)
    fun getPortInSession() : PortInSessionObject? = Hawk.get("PORT_IN_SESSION", null)
    fun removePortInSession() = Hawk.delete("PORT_IN_SESSION")


    /** clear stored session data from hawk storage **/
    fun clearAllStorage() {
        // Removes user numbers, login, app config, phone number, page images, wording, both
        // registration entries, the resume-plan flag and the port-in session. The FCM token,
        // TOKEN, activation token, per-number resume progress, 5G checker, header URL, session id
        // and Singpass flow stay stored.
        removeUserNumbers()
        removeLoginResponse()
        removeAppConfig()
        removePhoneNumber()
        removePageImages()
        removeWording()
        removeAlreadyRegistered()
        removeRegistrationData()
        removeStateResumePlanDialog()
        removePortInSession()
    }
}
