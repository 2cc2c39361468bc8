/* Part of the backend stand-in (see Backend.kt): log in by SMS OTP. */
package m1backend

import com.google.gson.JsonObject
import kotlin.random.Random

fun Backend.loginRoutes() {
    // sends an OTP to a subscriber's number; a number the operator asks to re-register gets the
    // 400 with app_config.sn that starts the app's re-registration flow
    route("POST", "api/login") { call ->
        val msisdn = call.body().str("msisdn")
        val subscriber = subscriber(msisdn)
        when {
            subscriber == null -> fail(400, "This number is not registered with us.")
            subscriber.get("needs_re_registration")?.asBoolean == true ->
                fail(400, "Please re-register your SIM.", json("app_config" to json("sn" to subscriber.str("sn"))))
            else -> {
                val otp = "%04d".format(Random.nextInt(10000))
                sms[msisdn!!] = otp
                ok(json("msisdn" to msisdn, "otp_used" to false))
            }
        }
    }
    route("POST", "api/login/otp_verify") { call ->
        val body = call.body()
        val msisdn = body.str("msisdn")
        val subscriber = subscriber(msisdn)
        if (subscriber == null || sms[msisdn] == null || sms[msisdn] != body.str("otp")) {
            fail(400, "The OTP is invalid.")
        } else {
            sms.remove(msisdn)
            // a conversion at a retailer keeps the guest token: this number may be converted with it
            call.token()?.takeIf { body.str("source_flow") == "conversion" }?.let { call.state.obj("conversion_numbers").addProperty(it, msisdn) }
            // the push token the app stored; with none it sends the text "null", which names no device
            body.str("android_token")?.takeIf { it.isNotEmpty() && it != "null" }?.let { subscriber.addProperty("fcm_token", it) }
            ok(loginObject(subscriber, newToken(msisdn!!)), metaExtra = json("app_config" to call.state.obj("app_config")))
        }
    }
}

/** The LoginObject the app stores: the subscriber's own fields and a fresh token. */
fun Backend.loginObject(subscriber: JsonObject, token: String) = json(
    "id" to subscriber.get("id")?.asInt,
    "msisdn" to subscriber.str("msisdn"),
    "otp_used" to true,
    "api_token" to token,
    "sn" to subscriber.str("sn"),
    "contact_id" to subscriber.str("contact_id"),
    "is_pdpa_hide" to false,
    "iccid" to subscriber.str("iccid"),
).apply { add("account_menu", state.obj("account_menu")) }
