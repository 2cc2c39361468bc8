/*
 * Gathers stateless helpers that the app calls through Utils' companion object. They open the
 * in-app web view or a store listing, move a Google map camera, load server-sent wording into
 * Restring, build greeting text, mask, color and clean up strings, and check whether the device is
 * rooted. None of them keeps state of its own: they read the application context from
 * M1Application, app config from M1Storage, and write Restring's English string table.
 * restringResource falls back to bundled resources through getString. The store helpers go through
 * isPlayStoreInstalled to choose a package and a URL, and isRooted combines isEmulator and
 * isPackageExisted before it tries to launch su.
 */
package com.m1.mobile.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.data.model.wording.WordingObject
import com.m1.mobile.features.webview.M1WebViewAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.toast

import dev.b3nedikt.restring.Restring

import java.io.File
import java.util.Calendar
import java.util.Locale

class Utils {

    companion object {

        /**
         * Returns the installed package's versionName as a string, read through the application
         * context, so no caller context is needed. Any exception during the lookup is printed and
         * turned into an empty string, so callers never get null or an exception from here.
         */
        fun getVersionCode() : String {
            return try {
                M1Application.applicationContext().packageManager.getPackageInfo(M1Application.applicationContext().packageName, 0).versionName.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Starts M1WebViewAct with the page to load and a chat flag. The extras use the plain
         * string keys "url" and "isChat", so anything reading them has to use exactly these names.
         * isChat defaults to false, so ordinary page links can omit it.
         */
        fun navigateToWebview(context: Context, url: String, isChat: Boolean = false) {
            Intent(context, M1WebViewAct::class.java).apply {
                putExtra("url", url)
                putExtra("isChat", isChat)
            }.also {
                context.startActivity(it)
            }
        }
        /**
         * Does nothing unless latitude, longitude and map are all non-null, so callers can pass
         * values that have not loaded yet without checking them first.
         */
        fun zoomLocationOnMap(latitude: Double?, longitude: Double?, mGoogleMap: GoogleMap?) {
            if(latitude != null && longitude != null && mGoogleMap != null) {
                // A fixed camera is used: zoom 16 (street level), bearing 0 so north stays up, and
                // a 45 degree tilt. moveCamera jumps straight there with no animation.
                val cameraPosition = CameraPosition.Builder()
                    .target(LatLng(latitude, longitude))
                    .zoom(16f)
                    .bearing(0f)
                    .tilt(45f)
                    .build()
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        }
        /**
         * Builds a key-to-text map from the server's WordingObject and registers it with Restring
         * for the English locale, replacing the app's text for these resource names at runtime.
         * Keys are the bundled string resource names, and values are read through safe calls on
         * each wording section. Because the map is a plain HashMap filled top to bottom, a key
         * assigned twice keeps only its last value.
         */
        fun restringResource(wordingObject: WordingObject) {
            val map: MutableMap<String, String> = HashMap()
            // When the server omits a field, a key that has a bundled string of the same name falls
            // back to it through getString; the keys without one are shown nowhere.
            map["labelOTPDesc"] = wordingObject.wording_login?.content_middle?.toString() ?: getString(R.string.labelOTPDesc)
            map["labelM1MobileNumber"] = wordingObject.wording_login?.content_bottom?.toString() ?: getString(R.string.labelM1MobileNumber)
            // Login buttons are taken by position from the button list. Index 0 is the send-OTP
            // label, 1 is the sign-up label and 2 is the add-SIM label.
            map["labelSendOTP"] = wordingObject.wording_login?.button?.get(0)?.value?.toString() ?: getString(R.string.labelSendOTP)
            map["labelButtonSignUpAccount"] =
                wordingObject.wording_login?.button?.get(1)?.value?.toString() ?: getString(R.string.labelButtonSignUpAccount)
            map["labelButtonAddSIM"] = wordingObject.wording_login?.button?.get(2)?.value.toString()

            map["labelSMSOTP"] = wordingObject.wording_verifyOtp?.content_top?.toString() ?: getString(R.string.labelSMSOTP)
            map["labelVerificationCode"] =
                wordingObject.wording_verifyOtp?.content_middle1.toString()
            map["labelVerificationCodeDesc"] =
                wordingObject.wording_verifyOtp?.content_middle2?.toString() ?: getString(R.string.labelVerificationCodeDesc)
            map["labelVerify"] =
                wordingObject.wording_verifyOtp?.button.toString()

            map["labelEnterM1MaxxMobileNumber"] =
                wordingObject.wording_choose_number?.content.toString()
            // The key labelAddNumber is assigned again from wording_add_number a few lines below.
            // The choose-number value set here is overwritten by that later assignment.
            map["labelAddNumber"] = wordingObject.wording_choose_number?.button.toString()

            map["labelAddPhoneNumber"] = wordingObject.wording_add_number?.content_top?.toString() ?: getString(R.string.labelAddPhoneNumber)
            map["labelEnterPhoneNumber"] =
                wordingObject.wording_add_number?.content_middle.toString()
            map["labelAddNumberDesc"] = wordingObject.wording_add_number?.content_bottom.toString()
            map["labelAddNumber"] = wordingObject.wording_add_number?.button.toString()

            map["labelRegisterCISTitle"] = wordingObject.wording_cis?.title.toString()
            map["labelRegisterCISDesc"] = wordingObject.wording_cis?.content?.toString() ?: getString(R.string.labelRegisterCISDesc)
            map["labelRegisterCISCheckbox"] = wordingObject.wording_cis?.checkbox?.toString() ?: getString(R.string.labelRegisterCISCheckbox)

            map["labelPDPAConsent"] = wordingObject.wording_pdpa?.title?.toString() ?: getString(R.string.labelPDPAConsent)
            map["labelPDPAContentTop"] = wordingObject.wording_pdpa?.content_top.toString()
            map["labelPDPAContentBottom"] = wordingObject.wording_pdpa?.content_bottom.toString()

            map["labelRegisterTypeHeader"] =
                wordingObject.wording_document_type_register?.content_middle1.toString()

            /**
             * Custom Message
             * */
            map["error5GEnabled"] = wordingObject.wording_all?.message_5g ?: getString(R.string.error5GEnabled)
            // The wording_all fields are plain strings, so their values go into the map unchanged.
            // The elvis fallback applies only when the section or the field is null, and an empty
            // string from the server is kept as is.
            map["labelThirdPartyPermission"] = wordingObject.wording_all?.label_third_party_permission ?: getString(R.string.labelThirdPartyPermission)
            map["labelThirdPartyPermissionRecurring"] = wordingObject.wording_all?.label_third_party_permission_recurring ?: getString(R.string.labelThirdPartyPermissionRecurring)
            map["labelThirdPartyPermissionHasRecurring"] = wordingObject.wording_all?.label_third_party_permission_has_recurring ?: getString(R.string.labelThirdPartyPermissionHasRecurring)
            map["labelThirdPartyPermissionHasRecurringEnabled"] = wordingObject.wording_all?.label_third_party_permission_has_recurring_enabled ?: getString(R.string.labelThirdPartyPermissionHasRecurringEnabled)
            map["labelPortInHeader1"] =
                wordingObject.wording_all?.portin_title1 ?: getString(R.string.labelPortInHeader1)
            map["labelPortInHeader2"] =
                wordingObject.wording_all?.portin_title2 ?: getString(R.string.labelPortInHeader2)
            map["labelPortInHeader3"] =
                wordingObject.wording_all?.portin_title3 ?: getString(R.string.labelPortInHeader3)
            map["errorDonorRequired"] =
                wordingObject.wording_all?.error_donor_required
                    ?: getString(R.string.errorDonorRequired)
            map["labelOTPMessage"] =
                wordingObject.wording_all?.label_otp_message ?: getString(R.string.labelOTPMessage)
            map["labelHowToActivation"] =
                wordingObject.wording_all?.how_to_find_sim_code ?: getString(R.string.labelHowToActivation)
            // basePlanID and timerOTP are settings rather than display text. They still travel
            // through this string table, so readers receive them as strings and must parse them
            // themselves.
            map["basePlanID"] =
                wordingObject.wording_all?.baseplan_id ?: getString(R.string.basePlanID)
            map["timerOTP"] =
                wordingObject.wording_all?.timer_count_otp ?: getString(R.string.timerOTP)

            /**
             * Port In Custom Message
             * */
            map["labelPortInContent"] =
                wordingObject.wording_all?.portin_descriptions ?: getString(R.string.labelPortInContent)
            // The same portin_descriptions field feeds both labelPortInContent and
            // labelPortInContentActivation. Only their bundled fallbacks differ.
            map["labelPortInContentActivation"] =
                wordingObject.wording_all?.portin_descriptions ?: getString(R.string.labelPortInContentActivation)
            // These three port-in headers repeat the assignments made earlier from the same
            // fields. Writing the same values again leaves the map unchanged.
            map["labelPortInHeader1"] =
                wordingObject.wording_all?.portin_title1 ?: getString(R.string.labelPortInHeader1)
            map["labelPortInHeader2"] =
                wordingObject.wording_all?.portin_title2 ?: getString(R.string.labelPortInHeader2)
            map["labelPortInHeader3"] =
                wordingObject.wording_all?.portin_title3 ?: getString(R.string.labelPortInHeader3)
            map["labelPortInMaxx"] =
                wordingObject.wording_all?.title_portin ?: getString(R.string.labelPortInMaxx)
            map["labelRetryPortIn"] =
                wordingObject.wording_all?.button_retry_portin ?: getString(R.string.labelRetryPortIn)
            map["labelRequestForPortIn"] =
                wordingObject.wording_all?.button_submit_portin
                    ?: getString(R.string.labelRequestForPortIn)
            map["labelPortInPhoneNumber"] =
                wordingObject.wording_all?.placeholder_phone_portin
                    ?: getString(R.string.labelPortInPhoneNumber)
            map["labelPortinConfirmation"] =
                wordingObject.wording_all?.portin_confirmation
                    ?: getString(R.string.labelPortinConfirmation)
            map["labelPortinConfirmationPrepaid"] =
                wordingObject.wording_all?.portin_confirmation_prepaid
                    ?: getString(R.string.labelPortinConfirmationPrepaid)

            /**
             * Registration Form
             * */
            map["labelTypeDocument"] =
                wordingObject.wording_all?.regis_form_document_type ?: getString(R.string.labelTypeDocument)
            map["labelIDCardNumber"] =
                wordingObject.wording_all?.regis_form_card_number ?: getString(R.string.labelIDCardNumber)
            map["labelFullName"] =
                wordingObject.wording_all?.regis_form_fullname ?: getString(R.string.labelFullName)
            map["labelDateBirth"] =
                wordingObject.wording_all?.regis_form_birthdate ?: getString(R.string.labelDateBirth)
            map["labelInputPostCode"] =
                wordingObject.wording_all?.regis_form_input_postcode
                    ?: getString(R.string.labelInputPostCode)
            map["labelBillingAddress"] =
                wordingObject.wording_all?.regis_form_address ?: getString(R.string.labelBillingAddress)
            map["labelPostalCode"] =
                wordingObject.wording_all?.regis_form_postcode ?: getString(R.string.labelPostalCode)
            map["labelBillingEmailAddress"] =
                wordingObject.wording_all?.regis_form_email ?: getString(R.string.labelBillingEmailAddress)
            map["labelConfirmationAddress"] =
                wordingObject.wording_all?.regis_form_confirm_email
                    ?: getString(R.string.labelConfirmationAddress)
            map["layoutFormEIDHeader"] =
                wordingObject.wording_all?.regis_form_header ?: getString(R.string.layoutFormEIDHeader)
            map["labelFloorNumber"] =
                wordingObject.wording_all?.regis_form_floor_number
                    ?: getString(R.string.labelFloorNumber)
            map["labelUnitNumber"] =
                wordingObject.wording_all?.regis_form_unit_number
                    ?: getString(R.string.labelUnitNumber)
            map["labelReRegistrationSuccessful"] =
                wordingObject.wording_all?.label_reregistration_successful
                    ?: getString(R.string.labelReRegistrationSuccessful)
            map["labelReRegistrationSuccessfulSingpass"] =
                wordingObject.wording_all?.label_reregistration_singpass_successful
                    ?: getString(R.string.labelReRegistrationSuccessfulSingpass)
            map["graceBundleList"] =
                wordingObject.wording_all?.grace_bundle_list
                    ?: getString(R.string.graceBundleList)
            map["labelMaxxActivationOffline"] =
                wordingObject.wording_all?.label_activation_code_offline
                    ?: getString(R.string.labelMaxxActivationOffline)
            map["labelMaxxActivationOnline"] =
                wordingObject.wording_all?.label_activation_code_online
                    ?: getString(R.string.labelMaxxActivationOnline)
            map["labelResumePlanV2Title"] =
                wordingObject.wording_all?.label_title_resume_online
                    ?: getString(R.string.labelResumePlanV2Title)
            map["labelResumePlanV2"] =
                wordingObject.wording_all?.label_resume_online
                    ?: getString(R.string.labelResumePlanV2)
            map["labelESIMSingpassErrorDesc"] =
                wordingObject.wording_all?.singpass_error_message
                    ?: getString(R.string.labelESIMSingpassErrorDesc)
            map["labelESIMVerificationRequiredDesc"] =
                wordingObject.wording_all?.singpass_esim_desc
                    ?: getString(R.string.labelESIMVerificationRequiredDesc)
            map["labelESIMQRCodeDesc"] =
                wordingObject.wording_all?.label_change_sim_success
                    ?: getString(R.string.labelESIMQRCodeDesc)
            map["labelIxrerexPrompt"] =
                wordingObject.wording_all?.label_ixrerex_prompt
                    ?: getString(R.string.labelIxrerexPrompt)
            map["labelVerifyPhysicalIDesc"] =
                wordingObject.wording_all?.ixrerex_label_verification_text
                    ?: getString(R.string.labelVerifyPhysicalIDesc)
            map["labelVerifyPhysicalIPassportDesc"] =
                wordingObject.wording_all?.ixrerex_label_verification_passport_text
                    ?: getString(R.string.labelVerifyPhysicalIPassportDesc)

            /**
             * Custom Validation Label
             * */
            map["errorPortinPhoneNumberLength"] =
                wordingObject.wording_validation?.portin_size_8
                    ?: getString(R.string.errorPortinPhoneNumberLength)
            // errorDonorRequired was set earlier from wording_all.error_donor_required. This later
            // assignment from wording_validation replaces it, so the validation section's text is
            // the one stored whenever it is present.
            map["errorDonorRequired"] =
                wordingObject.wording_validation?.portin_select_telco
                    ?: getString(R.string.errorDonorRequired)
            map["errorPortinPhoneNumber"] =
                wordingObject.wording_validation?.portin_phone_required
                    ?: getString(R.string.errorPortinPhoneNumber)
            map["errorIDCardEmpty"] =
                wordingObject.wording_validation?.regis_card_required
                    ?: getString(R.string.errorIDCardEmpty)
            map["errorFullNameEmpty"] =
                wordingObject.wording_validation?.regis_name_required
                    ?: getString(R.string.errorFullNameEmpty)
            map["errorDateBirthEmpty"] =
                wordingObject.wording_validation?.regis_birthdate_required
                    ?: getString(R.string.errorDateBirthEmpty)
            map["errorPostalCodeEmpty"] =
                wordingObject.wording_validation?.regis_postalcode_required
                    ?: getString(R.string.errorPostalCodeEmpty)
            map["errorNationalityEmpty"] =
                wordingObject.wording_validation?.regis_nationality_required
                    ?: getString(R.string.errorNationalityEmpty)
            map["errorBillingAddressEmpty"] =
                wordingObject.wording_validation?.regis_address_required
                    ?: getString(R.string.errorBillingAddressEmpty)
            map["errorEmailValid"] =
                wordingObject.wording_validation?.regis_email_invalid
                    ?: getString(R.string.errorEmailValid)
            map["errorConfirmationEmailValid"] =
                wordingObject.wording_validation?.regis_confirm_email_invalid
                    ?: getString(R.string.errorConfirmationEmailValid)
            map["errorConfirmationEmailEmpty"] =
                wordingObject.wording_validation?.regis_confirm_email_required
                    ?: getString(R.string.errorConfirmationEmailEmpty)
            map["errorConfirmationEmailMatch"] =
                wordingObject.wording_validation?.regis_email_mismatch
                    ?: getString(R.string.errorConfirmationEmailMatch)
            map["labelFloorNumberError"] =
                wordingObject.wording_validation?.regis_floor_number_required
                    ?: getString(R.string.labelFloorNumberError)
            map["labelUnitNumberError"] =
                wordingObject.wording_validation?.regis_unit_number_required
                    ?: getString(R.string.labelUnitNumberError)
            // Logs every key and value in the map at debug level, which makes it easy to see which
            // entries came from the server and which came from fallbacks.
            Log.d("Translate Result", map.entries.toString())
            // The strings are registered under Locale("en") only. They replace resource text when
            // Restring resolves strings for that locale.
            Restring.putStrings(Locale("en"), map)
        }
        /**
         * Maps the local hour from Calendar (HOUR_OF_DAY, 0 to 23) to a greeting. For example, 5
         * gives "Good Night!", 6 gives "Good Morning!", 12 gives "Good Afternoon!" and 18 gives
         * "Good Evening!".
         */
        fun getGreetingMessage() : String {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            return when {
                hour in 0..5 -> "Good Night!"
                hour in 6..11 -> "Good Morning!"
                hour in 12..17 -> "Good Afternoon!"
                hour in 18..23 -> "Good Evening!"
                else -> "Hi"
            }
        }

        /**
         * Returns the Settings.Secure ANDROID_ID for the app. The result is nullable because the
         * settings lookup may return null.
         */
        fun getDeviceId(context: Context) : String? {
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        /**
         * Resolves a string resource through the application context, so it works without a caller
         * context. restringResource relies on it for every fallback value.
         */
        fun getString(resId: Int): String {
            return M1Application.applicationContext().getString(resId)
        }

        /**
         * Reports whether the Play Store package is present and enabled. If the package is
         * missing, the exception is caught and the result is false, and a null applicationInfo
         * also counts as not enabled. isPlayStoreInstalled picks both the store package and the
         * store URL used below.
         */
        fun Context.isPlayStoreInstalled(): Boolean {
            try {
                packageManager.getPackageInfo("com.android.vending", 0).let { playstore ->
                    return playstore.applicationInfo?.enabled ?: false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }

        fun linkToAppStore(context: Context) {
            var viewIntent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.packageName))
            val otherApps = context.packageManager.queryIntentActivities(viewIntent, 0)
            for (app in otherApps) {
                // Only an activity whose package matches the store package is used. Setting its
                // component makes the intent explicit, so no chooser appears and no other market
                // handler receives it.
                if (app.activityInfo.applicationInfo.packageName == getPackageNameOfStore(context)) {
                    val otherAppActivity = ComponentName(
                        app.activityInfo.applicationInfo.packageName,
                        app.activityInfo.name)
                    // make sure it does NOT open in the stack of your activity,
                    // task reparenting if needed, and
                    // if the Google Play was already open in a search result
                    //  this make sure it still go to the app page you requested
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // this make sure only the Google Play app is allowed to
                    // intercept the intent
                    viewIntent.component = otherAppActivity
                    // Returns right after the first matching activity is launched, so at most one
                    // store screen opens.
                    context.startActivity(viewIntent)
                    return
                }
            }
            // This is reached only when no matching market handler exists. The app then opens the
            // store's web URL with an implicit VIEW intent instead.
            context.startActivity(
                Intent("android.intent.action.VIEW", Uri.parse(getURLNavigationOfStore(context)))
            )
        }

        /**
         * Opens the store web URL directly without probing market handlers. If starting the
         * activity throws for any reason, for example because nothing can handle the link, the
         * user gets a toast instead of a crash.
         */
        fun navigateToStore(context: Context) {
            try {
                context.startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse(getURLNavigationOfStore(context)))
                )
            } catch (e: Exception) {
                context.toast("No browser detected. Please install manually using Store")
            }
        }

        private fun getPackageNameOfStore(context: Context) : String {
            return if(context.isPlayStoreInstalled()) {
                "com.android.vending"
            } else {
                "com.android.vending"
            }
        }

        /**
         * Chooses the update URL by store. If the Play Store is installed, it uses the config's
         * android_update_url, otherwise huawai_update_url. A built-in store link is used when the
         * config or that field is null.
         */
        private fun getURLNavigationOfStore(context: Context) : String {
            return if(context.isPlayStoreInstalled()) {
                M1Storage().getAppConfig()?.android_update_url ?: "https://play.google.com/store/apps/details?id=com.m1.mobile"
            } else {
                M1Storage().getAppConfig()?.huawai_update_url ?: "https://appgallery.cloud.huawei.com/marketshare/app/C104179929"
            }
        }

        /**
         * Turns list HTML into line-broken bullet text. Any other markup passes through untouched,
         * and nested lists are flattened into one level.
         */
        fun String.formattedHtml(): String {
            // Removing &nbsp; first keeps the &nbsp; added after each bullet. List markup becomes
            // line breaks with "•" bullets. For "<ul><li>A</li></ul>", the result is
            // "<br>•&nbsp;A".
            return this.replace("<ul>", "").replace("</ul>", "").replace("</li>", "").replace("&nbsp;", "")
                .replace("<li>", "<br>\u2022&nbsp;");
        }

        /**
         *
         * @param input The string to mask
         * @param unmaskedCount Number of characters to keep visible (default: 4)
         * @return Masked string, or null if input is null/empty
         */
        fun maskString(input: String?, unmaskedCount: Int = 4): String? {
            // Null and "" both give null, not an empty string, so callers must handle null for
            // empty input.
            if (input.isNullOrEmpty()) return null

            // Strings no longer than unmaskedCount come back unmasked. For example, "1234" with
            // the default of 4 returns "1234".
            return if (input.length <= unmaskedCount) input
            else {
                // Only the leading characters are starred. For "98765432" with 4, maskedLength is
                // 8 - 4 = 4, giving "****5432". With unmaskedCount 0, every character becomes "*".
                val maskedLength = input.length - unmaskedCount
                "*".repeat(maskedLength) + input.takeLast(unmaskedCount)
            }
        }

        /**
         * Runs root checks in order and returns true at the first one that hits. The order is:
         * test-keys build tags, a Superuser APK file, known superuser packages, common su binary
         * paths, and finally an attempt to run su. Only the build-tag check and the file-path
         * checks are skipped on an emulator. The package checks and the su launch still run there.
         */
        fun isRooted(context: Context): Boolean {
            val isEmulator = isEmulator(context)
            val buildTags = Build.TAGS
            // Build.TAGS can be null, so it is checked before contains. A build signed with test
            // keys is treated as rooted only on a real device.
            if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
                return true
            }
            if (File("/system/app/Superuser.apk").exists()) {
                return true
            }
            if (isPackageExisted(context, "com.noshufou.android.su")) {
                return true
            }
            if (isPackageExisted(context, "com.thirdparty.superuser")) {
                return true
            }
            if (isPackageExisted(context, "eu.chainfire.supersu")) {
                return true
            }
            if (isPackageExisted(context, "com.koushikdutta.superuser")) {
                return true
            }
            // Emulator images often ship an su binary, so these path checks are limited to
            // non-emulators.
            if (!isEmulator) {
                if (File("/system/bin/su").exists()) {
                    return true
                }
                if (File("/system/xbin/su").exists()) {
                    return true
                }
                if (File("/sbin/su").exists()) {
                    return true
                }
                if (File("/system/su").exists()) {
                    return true
                }
                if (File("/system/bin/.ext/.su").exists()) {
                    return true
                }
            }
            // If exec("su") succeeds, the method returns true whatever the exit value is, because
            // the value is only logged. If exec throws, for example when no su binary can be
            // found, the empty catch lets control fall through to false. waitFor blocks the
            // calling thread until the su process ends.
            var suProcess: Process? = null
            try {
                suProcess = Runtime.getRuntime().exec("su")
                suProcess.waitFor()
                val exitValue = suProcess.exitValue()
                Log.d("ExitValue", exitValue.toString())
                return true
            } catch (e: java.lang.Exception) {

            }
            return false
        }

        /**
         * Treats the device as an emulator when the product is "sdk" or "google_sdk", or when
         * ANDROID_ID is null. It is only a heuristic used to relax some checks in isRooted.
         */
        private fun isEmulator(context: Context): Boolean {
            val androidId =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return (Build.PRODUCT == "sdk" ||
                    Build.PRODUCT == "google_sdk"
                    || androidId == null)
        }

        /**
         * Asks the package manager for the package's info. If that call succeeds the package is
         * installed, and NameNotFoundException means it is not. Other exceptions are not caught
         * and reach the caller.
         */
        fun isPackageExisted(context: Context, targetPackage: String): Boolean {
            val pm = context.packageManager
            return try {
                pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * Colorize specific parts of a sentence based on a list of (substring, color) pairs.
         *
         * @param sentence The full sentence text.
         * @param coloredParts List of Pair<substring, color> to colorize.
         * @return SpannableString with applied color spans.
         */
        fun colorizeSentence(
            sentence: String,
            coloredParts: List<Pair<String, Int>>
        ): SpannableString {
            // The spans go on a copy of the sentence, but every search runs on the original
            // string. Index positions therefore line up exactly with the spannable.
            val spannable = SpannableString(sentence)

            // Every occurrence of each substring gets its own ForegroundColorSpan. For "ab ab"
            // with ("ab", red), spans cover 0 to 2 and 3 to 5.
            for ((substring, color) in coloredParts) {
                var startIndex = sentence.indexOf(substring, 0)

                while (startIndex >= 0) {
                    val endIndex = startIndex + substring.length
                    spannable.setSpan(
                        ForegroundColorSpan(color),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The search resumes at the end of the previous match, so overlapping
                    // occurrences are not colored twice. In "aaa" with "aa", only the range 0 to 2
                    // is colored.
                    startIndex = sentence.indexOf(substring, endIndex)
                }
            }

            return spannable
        }

        /**
         * Splits text into a title taken from a section-title tag and the remaining body. Null or
         * empty input gives two empty strings.
         */
        fun parseSectionTitleAndBody(input: String?): SectionTitleAndBody {
            if (input.isNullOrEmpty()) return SectionTitleAndBody("", "")

            // Escaped JSON sequences are undone first, so "<\/section-title>" becomes a real
            // closing tag and \" becomes a plain quote before the regex runs.
            var normalized = input
                .replace("\\/", "/")
                .replace("\\\"", "\"")

            // The non-greedy group stops at the first closing tag. DOT_MATCHES_ALL lets titles
            // span several lines, and IGNORE_CASE accepts tags in any letter case.
            val sectionRegex = Regex(
                pattern = """<section-title>(.*?)</section-title>""",
                options = setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE)
            )

            val match = sectionRegex.find(normalized)
            return if (match != null) {
                val title = match.groupValues[1].trim()
                // The whole matched tag text is removed from the body, and any identical copies
                // are removed too. For "<section-title> Hi </section-title>\nText", the title is
                // "Hi" and the body is "Text".
                val body = normalized.replace(match.value, "").trim()
                SectionTitleAndBody(sectionTitle = title, sectionBody = body)
            } else {
                // When there is no tag, the title is empty and the whole normalized text, trimmed,
                // becomes the body.
                SectionTitleAndBody(sectionTitle = "", sectionBody = normalized.trim())
            }
        }

    }
}
