/*
 * Part of the backend stand-in (see Backend.kt): the Singpass sign-in service, which can't be had
 * here, as a plain stand-in (its login page lists the seeded people and sends the chosen one back
 * to the app's redirect), the operator's auth-URL and person-data endpoints over it; and update
 * particulars, conversion, the old activation flows and account number retrieval.
 */
package m1backend

import com.google.gson.JsonObject
import java.util.UUID

/** The app's redirect, which SingpassAct (and M1WebViewAct) catch. */
const val SINGPASS_REDIRECT = "maxxm1://callback/singpass"

fun Backend.singpassRoutes() {
    // the auth URL for one sign-in, remembering what the app asked it for
    route("GET", "api/singpass/v2/generateAuthUrl") { call ->
        val session = UUID.randomUUID().toString()
        state.obj("singpass_sessions").add(session, json(
            "source_flow" to call.query("source_flow"), "msisdn" to call.query("msisdn"),
            "sim" to call.query("sim"), "activation_code" to call.query("activation_code")))
        ok(json("url" to "http://127.0.0.1:$PORT/singpass/login?session=$session", "session_id" to session))
    }
    // the sign-in page: one link per person the stand-in knows
    route("GET", "singpass/login") { call ->
        val session = call.query("session") ?: ""
        // Any listed person can be picked with no password or second factor. Real Singpass makes
        // the person authenticate before it issues a code.
        val people = call.state.arr("singpass_people").joinToString("") {
            val p = it.asJsonObject
            "<p><a href=\"/singpass/authorize?session=$session&amp;nric=${p.str("documentNumber")}\">" +
                "Log in as ${p.str("primaryName")} (${p.str("documentNumber")})</a></p>"
        }
        Reply(200, "<html><body><h1>Singpass (stand-in)</h1>$people</body></html>".toByteArray(), "text/html")
    }
    // the person chose: a one-time code for them, sent back to the app's redirect
    route("GET", "singpass/authorize") { call ->
        val session = call.state.obj("singpass_sessions").getAsJsonObject(call.query("session") ?: "")
        if (session == null || singpassPerson(call.query("nric")) == null) fail(400, "Unknown sign-in.")
        else {
            val code = UUID.randomUUID().toString()
            session.addProperty("code", code)
            session.addProperty("nric", call.query("nric"))
            Reply(302, ByteArray(0), "text/html").withLocation("$SINGPASS_REDIRECT?code=$code")
        }
    }
    // the person data behind a code, once
    route("POST", "api/singpass/v2/personData") { call ->
        val code = call.body().str("code")
        val entry = call.state.obj("singpass_sessions").entrySet()
            .firstOrNull { it.value.asJsonObject.str("code") == code && code != null }
        if (entry == null) fail(400, "The Singpass sign-in has expired. Please try again.")
        else {
            entry.value.asJsonObject.remove("code")
            ok(singpassPerson(entry.value.asJsonObject.str("nric")))
        }
    }
    // update particulars: the person's details as Singpass gave them become the subscriber's
    route("POST", "api/profile-cop") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        val body = call.body()
        val person = singpassPerson(body.str("id_number"))
        if (person == null || person.str("id") != body.str("video_id")) fail(400, "Your particulars could not be verified with Singpass.")
        else {
            state.obj("particulars").add(msisdn, body)
            ok(null, "Your particulars have been updated.")
        }
    }
    // conversion: the account's holder, verified through Singpass, moves the account to that ID
    // (at a retailer: the number whose OTP was verified in the conversion flow with this token)
    route("POST", "api/conversion") { call ->
        val msisdn = call.token()?.let { call.state.obj("conversion_numbers").str(it) } ?: call.subscriber().str("msisdn")!!
        val body = call.body()
        val person = singpassPerson(body.str("card_id"))
        if (person == null || person.str("id") != body.str("video_id")) fail(400, "Your identity could not be verified with Singpass.")
        else {
            state.obj("conversions").add(msisdn, body)
            ok(null, "Your account is now registered under your ${person.obj("id_type").str("name")} ${body.str("card_id")}.")
        }
    }

    // old activation flows: the SIM card with the chosen number (the SIM and number stock of the
    // new-line registration)
    route("POST", "api/check-sim") { call ->
        val body = call.body()
        val msisdn = body.str("msisdn")
        val sim = call.state.obj("sim_cards").getAsJsonObject(body.str("sim") ?: "")
        val preallocated = sim?.str("preallocated")
        val problem = when {
            sim == null || sim.get("used")?.asBoolean == true -> "The SIM card number is invalid."
            preallocated != null && preallocated != msisdn -> "This SIM card comes with the number $preallocated."
            call.state.arr("free_numbers").none { it.asString == msisdn } -> "The number $msisdn is no longer available. Please choose another number."
            else -> null
        }
        ok(json("valid" to (problem == null), "valid_message" to problem, "order_type" to if (preallocated != null) "online" else "offline"))
    }
    // the account (contact) of an existing customer, found by ID number, birth date and postcode
    route("POST", "api/registration/retrieve_my_account_number") { call ->
        val body = call.body()
        val customer = call.state.arr("customers").map { it.asJsonObject }.firstOrNull { c ->
            listOf("card_id", "date_of_birth", "zip_code").all { c.str(it).equals(body.str(it)?.trim(), ignoreCase = true) }
        }
        if (customer == null) fail(404, "We could not find an account with these details.")
        else ok(json("card_id" to customer.str("card_id"), "contact_type2_id" to customer.str("contact_id")))
    }
}

fun Backend.singpassPerson(nric: String?): JsonObject? =
    state.arr("singpass_people").map { it.asJsonObject }.firstOrNull { it.str("documentNumber") == nric }
