/*
 * Part of the backend stand-in (see Backend.kt): new-line registration and re-registration.
 * The numbers to choose come from "free_numbers" less those booked over the socket
 * (BookingSocket.kt); an activation code ("activation_codes") checked with its SIM and number opens
 * an activation (an OTP to the retailer first where the code asks for one) whose token the later
 * steps carry; the ID types, KYC settings, nationalities and addresses by postcode are seed data.
 * The document reading of the identity service can't be had: photos uploaded for a KYC session
 * record a document whose fields the person fills in on the form. The activation creates the
 * subscriber (who can then log in) and takes the number, SIM and code out of stock; a sign-up that
 * keeps the person's number records the port-in request for the new line.
 * Flow B: the video identification service's reading of a document can't be had either; what it
 * read for a video id is state key "video_identifications" (a run fills it, as that service would).
 */
package m1backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

fun Backend.registrationRoutes() {
    route("GET", "api/available-msisdn") { call ->
        val sim = call.query("sim").orEmpty()
        val preallocated = call.state.obj("sim_cards").getAsJsonObject(sim)?.str("preallocated")
        val numbers = if (preallocated != null) listOf(preallocated) else {
            val booked = booking.booked()
            call.state.arr("free_numbers").map { it.asString }
                .filter { it !in booked && it.contains(call.query("msisdn").orEmpty()) }
                .take(call.query("limit")?.toIntOrNull() ?: 4)
        }
        ok(numbers.map { mapOf("Msisdn" to it, "Status" to "Available", "Preallocated" to (it == preallocated)) },
            metaExtra = json("app_config" to json("esim_feature_enable" to true)))
    }

    // the activation code with the SIM and the chosen number (a conversion at a retailer brings the
    // code alone); the retailer's OTP, or a token
    route("POST", "api/booth_locators/validate-code") { call ->
        val body = call.body()
        val code = body.str("activation_code")
        val entry = call.state.obj("activation_codes").getAsJsonObject(code ?: "")
        val esim = body.get("is_esim")?.asBoolean == true
        val simCard = call.state.obj("sim_cards").getAsJsonObject(body.str("sim") ?: "")
        val conversion = body.str("source_flow") == "conversion"
        when {
            entry == null || entry.get("used")?.asBoolean == true -> fail(400, "The activation code is invalid.")
            !esim && !conversion && (simCard == null || simCard.get("used")?.asBoolean == true) -> fail(400, "The SIM card number is invalid.")
            !conversion && call.state.arr("free_numbers").none { it.asString == body.str("msisdn") } ->
                fail(400, "The number ${body.str("msisdn")} is no longer available. Please choose another number.")
            else -> {
                val activation = json("activation_code" to code, "sim" to body.str("sim"), "msisdn" to body.str("msisdn"),
                    "is_esim" to esim, "donor_number" to body.str("donor_number"))
                val booth = json("id" to entry.get("booth_id").asInt, "booth_name" to entry.str("booth_name"),
                    "kyc_type" to entry.str("kyc_type"), "p_kyc_type" to entry.str("p_kyc_type"), "disable_save_number" to false)
                val otpMsisdn = entry.str("otp_msisdn")
                if (otpMsisdn != null) {
                    sms[otpMsisdn] = "%04d".format(Random.nextInt(1000, 10000))
                    call.state.obj("activation_otps").add(entry.get("booth_id").asString, activation)
                    booth.addProperty("otp_request_msisdn", otpMsisdn)
                    ok(booth, metaExtra = json("app_config" to json("requested_otp" to true)))
                } else ok(booth, metaExtra = json("app_config" to json("activation_token" to openActivation(activation))))
            }
        }
    }
    route("POST", "api/booth_locators/verify-otp") { call ->
        val body = call.body()
        val boothId = body.get("booth_id")?.asString ?: ""
        val entry = call.state.obj("activation_codes").entrySet().firstOrNull { it.value.asJsonObject.get("booth_id").asString == boothId }
        val otpMsisdn = entry?.value?.asJsonObject?.str("otp_msisdn")
        val pending = call.state.obj("activation_otps").getAsJsonObject(boothId)
        if (pending == null || otpMsisdn == null || sms[otpMsisdn]?.toInt() != body.get("otp")?.asInt) fail(400, "The OTP is invalid.")
        else {
            sms.remove(otpMsisdn)
            call.state.obj("activation_otps").remove(boothId)
            ok(json("booth_id" to boothId.toInt(), "token" to openActivation(pending)))
        }
    }

    route("GET", "api/get-app-config/kyc-method") { call -> ok(call.state.obj("kyc")) }
    route("GET", "api/eid/types") { call ->
        val parent = call.query("parent_slug")
        ok(JsonArray().apply {
            call.state.arr("eid_types").map { it.asJsonObject }.filter { it.str("parent_slug") == parent }.forEach(::add)
        })
    }
    // a KYC session for the chosen document: photos (document_upload) or the identity service
    route("POST", "api/kyc/authorize") { call ->
        kycHolder(call)
        val id = "KYC-" + UUID.randomUUID()
        // the list's first row (id 0) is the spinner's placeholder, not a document
        val type = call.state.arr("eid_types").map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == call.query("id_type") && it.get("id").asInt != 0 }
            ?: throw Problem(fail(400, "Please choose an ID type."))
        call.state.obj("kyc_sessions").add(id, json("id_type" to type.get("id").asInt, "name" to type.str("name"),
            "request_type" to call.query("request_type")))
        ok(json("id" to id, "authorization" to UUID.randomUUID().toString(), "sdk" to json("token" to UUID.randomUUID().toString())),
            metaExtra = json("app_config" to json("should_upload_profile_pic" to call.state.obj("kyc").get("should_upload_profile_pic"))))
    }
    route("POST", "api/eid/get_data_recorded_video/{videoId}") { call ->
        kycHolder(call)
        val session = call.state.obj("kyc_sessions").getAsJsonObject(call.params["videoId"])
            ?: throw Problem(fail(400, "The verification session has expired. Please try again."))
        val parts = Regex("name=\"(id_card_[a-z]+)\"").findAll(call.request.body?.utf8().orEmpty()).map { it.groupValues[1] }.toSet()
        val passport = session.str("name") == "Passport"
        when {
            "id_card_front" !in parts || (!passport && "id_card_back" !in parts) -> fail(400, "Please upload a photo of each side of the document.")
            call.state.obj("kyc").get("should_upload_profile_pic")?.asBoolean == true && "id_card_profile" !in parts ->
                fail(400, "Please upload a photo of yourself.")
            else -> ok(recordedDocument(call.params["videoId"]!!, session),
                metaExtra = json("app_config" to json("address_mandatory" to call.state.obj("app_config").get("address_mandatory"))))
        }
    }
    route("GET", "api/kyc/retrieve_data/{videoId}") { call ->
        // a video identification's result (flow B): what the video service read from the document
        call.state.obj("video_identifications").getAsJsonObject(call.params["videoId"])?.let { video ->
            return@route ok(json("id" to call.params["videoId"], "process" to "videoid", "status" to "success",
                "documentNumber" to video.str("documentNumber"), "birthDate" to video.str("birthDate"), "zipCode" to video.str("zipCode")))
        }
        val session = call.state.obj("kyc_sessions").getAsJsonObject(call.params["videoId"])
            ?: throw Problem(fail(400, "The verification session has expired. Please try again."))
        ok(recordedDocument(call.params["videoId"]!!, session),
            metaExtra = json("app_config" to json("address_mandatory" to call.state.obj("app_config").get("address_mandatory"))))
    }

    // the first two countries stand above a separator
    route("GET", "api/nationalities") { call ->
        ok(call.state.arr("nationalities"), metaExtra = json("app_config" to json("show_index_dots" to "2")))
    }
    route("GET", "api/singpost/get-address") { call ->
        ok(call.state.obj("addresses").getAsJsonArray(call.query("postcode") ?: "") ?: JsonArray())
    }
    // the form opening: is the ID number already another customer's than the holder of the number
    // the request is for (a conversion's own number, or the logged-in subscriber)?
    route("POST", "api/validation/existing-customer") { call ->
        val body = call.body()
        val customer = call.state.arr("customers").map { it.asJsonObject }
            .firstOrNull { it.str("card_id").equals(body.str("card_id")?.trim(), ignoreCase = true) }
        val msisdn = body.str("msisdn").orEmpty()
        val holder = subscriber(msisdn) ?: subscriber("65$msisdn") ?: runCatching { call.subscriber() }.getOrNull()
        if (customer == null || customer.str("contact_id") == holder?.str("contact_id")) ok(null)
        else fail(400, "This ID number already has an account with us. Add the new line to it?", json("show_option" to true))
    }
    // the form's data, checked before the CIS step, or before a logged-in subscriber's conversion
    route("POST", "api/registration/cek_data") { call ->
        if (call.field("source_flow") != "conversion" && (call.field("activation_token") != null || runCatching { call.subscriber() }.isFailure)) activationOf(call)
        checkForm(call)
        ok(null)
    }
    // the registration: a contact (account) for the person, to which the activation adds the line
    route("POST", "api/registration") { call ->
        val activation = activationOf(call)
        checkForm(call)
        val registrations = call.state.obj("registrations")
        val contact = "C%05d".format(20001 + registrations.size())
        registrations.add(contact, json("name" to call.field("name"), "card_id" to call.field("card_id"),
            "email" to call.field("email"), "msisdn" to activation.str("msisdn")))
        Reply(200, json("meta" to meta(200, "Success"), "data" to contact).toString().toByteArray())
    }
    route("POST", "api/activation") { call ->
        val body = call.body()
        val activation = activationOf(call)
        // a new registration, or an existing customer adding a SIM (flow B)
        val contact = call.state.obj("registrations").getAsJsonObject(body.str("contact") ?: "")
            ?: call.state.arr("customers").map { it.asJsonObject }.firstOrNull { it.str("contact_id") == body.str("contact") }
        val msisdn = activation.str("msisdn")!!
        when {
            contact == null -> fail(400, "The registration was not found.")
            call.state.arr("free_numbers").none { it.asString == msisdn } ->
                fail(400, "The number $msisdn is no longer available. Please choose another number.")
            else -> {
                // a sign-up that keeps the person's number: the port-in request for the new line
                val donor = body.str("donor_number")?.takeIf { it.isNotEmpty() }?.let { checkPortIn(call, it, body.str("donor_telco")) }
                val esim = activation.get("is_esim").asBoolean
                val subscribers = call.state.arr("subscribers")
                synchronized(call.state) {
                    call.state.arr("free_numbers").remove(call.state.arr("free_numbers").first { it.asString == msisdn })
                    call.state.obj("bookings").entrySet().filter { it.value.asString == msisdn }.map { it.key }
                        .forEach { call.state.obj("bookings").remove(it) }
                }
                call.state.obj("activation_codes").getAsJsonObject(activation.str("activation_code")).addProperty("used", true)
                if (!esim) call.state.obj("sim_cards").getAsJsonObject(activation.str("sim")).addProperty("used", true)
                val id = subscribers.maxOf { it.asJsonObject.get("id").asInt } + 1
                subscribers.add(json("id" to id, "msisdn" to msisdn, "name" to contact.str("name"),
                    "contact_id" to body.str("contact"), "sn" to "SN%05d".format(30000 + id),
                    "iccid" to if (esim) "8965" + msisdn.padStart(15, '0') else activation.str("sim"),
                    "card_id" to contact.str("card_id")))
                donor?.let { addPortIn(msisdn, body.str("donor_number")!!, it, body.str("donor_type"), body.str("contact")) }
                call.state.obj("activations").remove(body.str("activation_token"))
                // As in the SIM switch, the QR code names the loopback address as the download
                // server, so no device can fetch an eSIM profile with it.
                ok(json("msisdn" to msisdn, "qr_code" to if (esim) qrCode("LPA:1\$127.0.0.1\$$msisdn") else null))
            }
        }
    }
    // re-registration: the number's holder proves who they are again (Singpass or documents)
    route("POST", "api/re-register") { call ->
        val subscriber = subscriber(call.field("msisdn"))
        when {
            subscriber == null || subscriber.get("needs_re_registration")?.asBoolean != true ->
                fail(400, "This number does not need to be re-registered.")
            subscriber.str("sn") != call.field("sim") -> fail(400, "The SIM of this number does not match.")
            call.field("card_id").isNullOrEmpty() || call.field("name").isNullOrEmpty() -> fail(400, "Please fill in your details.")
            else -> {
                subscriber.addProperty("needs_re_registration", false)
                subscriber.addProperty("card_id", call.field("card_id"))
                ok(null, "Your number has been re-registered.")
            }
        }
    }
}

/** A form field: the JSON body, or the query string of the multipart variants. */
private fun Call.field(name: String): String? =
    if (request.headers["Content-Type"]?.startsWith("application/json") == true) body().str(name)?.takeIf { it != "null" }
    else query(name)?.takeIf { it != "null" }

/** Opens an activation for a checked code, SIM and number; its token goes with the later steps. */
private fun Backend.openActivation(activation: JsonObject): String =
    UUID.randomUUID().toString().also { state.obj("activations").add(it, activation) }

/** The activation that the request's token names, for the same code; a 400 otherwise. */
private fun activationOf(call: Call): JsonObject {
    val activation = call.state.obj("activations").getAsJsonObject(call.field("activation_token") ?: "")
    val code = call.field("activation_code")
    if (activation == null || (code != null && code != activation.str("activation_code")))
        throw Problem(fail(400, "Your activation session has expired. Please start again."))
    return activation
}

/** Whom a KYC step is for: an open activation, or in a re-registration the number asked to re-register, with its SIM. */
private fun Backend.kycHolder(call: Call) {
    if (call.field("source_flow") != "re-register") { activationOf(call); return }
    val sn = subscriber(call.field("msisdn"))?.takeIf { it.get("needs_re_registration")?.asBoolean == true }?.str("sn")
    if (sn == null || sn != call.field("sim")) throw Problem(fail(400, "This number does not need to be re-registered."))
}

private fun checkForm(call: Call) {
    if (call.field("card_id").isNullOrBlank() || call.field("name").isNullOrBlank())
        throw Problem(fail(400, "Please fill in your ID number and full name."))
}

/** What the stand-in records for a KYC session: the document type; the person fills in the rest. */
private fun recordedDocument(id: String, session: JsonObject) = json(
    "id" to id, "process" to session.str("request_type"), "status" to "success",
    "id_type" to json("id_type" to session.get("id_type").asInt, "name" to session.str("name")),
    "fields" to json("nationality_editable" to true, "search_address_editable" to true, "primaryName_editable" to true,
        "documentNumber_editable" to true, "birthDate_editable" to true, "address_editable" to true,
        "zipCode_editable" to true, "email_editable" to true)
)

/** The eSIM's activation code as a QR image (PNG, Base64), as the success screen shows it. */
private fun qrCode(text: String): String {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}
