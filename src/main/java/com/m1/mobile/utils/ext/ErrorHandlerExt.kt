/*
 * Turns an HTTP error body into a message for display by passing it from ResponseBody to String to
 * a parsed ErrorResponse. When a stage yields nothing or fails to parse, the app's generic error
 * text is returned instead. The ErrorResponse stage can also take action: it saves the update
 * config and English strings, or on a 401 it clears storage and restarts at the login screen. The
 * other helpers read the same body for its meta code or its parsed object. An OkHttp body can be
 * read only once, so use only one of these per body.
 */
package com.m1.mobile.utils.ext

import android.content.Intent

import com.google.gson.Gson
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.error.ErrorResponse
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.storage.M1Storage

import dev.b3nedikt.restring.Restring

import java.util.Locale

import okhttp3.ResponseBody

fun ResponseBody?.handleError(): String? {
    val responseString = try {
        this?.string()
    } catch (e: Exception) {
        null
    }
    return responseString.handleError()
}

fun String?.handleError(): String? {
    if (this.isNullOrEmpty())
        return M1Application.applicationContext().getString(R.string.errorOther)
    val gson = Gson()
    val errorObject: ErrorResponse?
    try {
        errorObject = gson.fromJson(this, ErrorResponse::class.java)
    } catch (e: Exception) {
        return M1Application.applicationContext().getString(R.string.errorOther)
    }
    return errorObject.handleError()
}

fun ErrorResponse?.handleError(): String? {
    if (this == null) return M1Application.applicationContext().getString(R.string.errorOther)

    // The checks run in order: the update flag wins over back_to_home, which wins over the meta
    // code.
    when {
        this.meta?.app_config?.need_update_app == true -> {
            val hashMapString = HashMap<String, String>()
            hashMapString["labelUpdateAppVersion"] = this.meta?.message.toString()

            val localeEn = Locale("en")
            Restring.putStrings(localeEn, hashMapString)

            val m1Storage: M1Storage = M1Storage()
            m1Storage.saveAppConfig(this.meta?.app_config)
            // This is returned as a marker, not as a readable message.
            return "update-version"
        }
        this.meta?.app_config?.back_to_home == true -> {
            // The prefix and message are joined with no separator, so "back-to-home" + "Retry"
            // gives "back-to-homeRetry", and a null message appends "null".
            return "back-to-home" + this.meta?.message
        }
        else -> {
            when (this.meta?.code) {
                401 -> {
                    val m1Storage: M1Storage = M1Storage()
                    m1Storage.clearAllStorage()
                    val loginActivity = Intent(
                        M1Application.applicationContext(),
                        LoginAct::class.java
                    ).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                    )

                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                    // context, and CLEAR_TASK drops the existing back stack.
                    M1Application.applicationContext().startActivity(loginActivity)

                    return ""
                }
                400, 403, 402, 413, 404, 422, 500 -> return this.meta?.message
                else -> return this.meta?.message
            }
        }
    }
}

fun ResponseBody?.getErrorCode(): Int? {

    val responseString = try {
        this?.string()
    } catch (e: Exception) {
        null
    }
    if (responseString.isNullOrEmpty())
        // Returns -1 for an empty, unreadable or unparsable body, but returns null when parsing
        // works and meta or its code is absent.
        return -1
    val gson = Gson()
    val errorObject: ErrorResponse?
    try {
        errorObject = gson.fromJson(responseString, ErrorResponse::class.java)
    } catch (e: Exception) {
        return -1
    }

    if (errorObject == null)
        return -1
    return errorObject.meta?.code
}

fun ResponseBody?.handleErrorDataRecorded(): MetaResponse? {
    return parseErrorResponse()?.meta
}

/**
 * Unlike handleError, every failure here returns null instead of a fallback message.
 */
fun ResponseBody?.parseErrorResponse(): ErrorResponse? {

    val responseString = try {
        this?.string()
    } catch (e: Exception) {
        null
    }
    if (responseString.isNullOrEmpty())
        return null

    return try {
        Gson().fromJson(responseString, ErrorResponse::class.java)
    } catch (e: Exception) {
        null
    }
}
