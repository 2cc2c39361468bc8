/* Part of the backend stand-in (see Backend.kt): store locator, 5G check, port-in, SIM management and eSIM. */
package m1backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

const val BOOTH_PAGE_SIZE = 5

fun Backend.serviceRoutes() {
    // booths whose name or address holds the search text, nearest to (lat, lon) first, a page at a time
    route("GET", "api/booth_locators") { call ->
        val search = call.query("search").orEmpty().trim().lowercase()
        val lat = call.query("lat")?.toDoubleOrNull()
        val lon = call.query("lon")?.toDoubleOrNull()
        val page = call.query("page")?.toIntOrNull() ?: 1
        val booths = call.state.arr("booths").map { it.asJsonObject.deepCopy() }
            .filter { "${it.str("booth_name")} ${it.str("address")}".lowercase().contains(search) }
            .onEach {
                if (lat != null && lon != null)
                    it.addProperty("distance", miles(lat, lon, it.str("latitude")!!.toDouble(), it.str("longitude")!!.toDouble()))
            }
            .sortedBy { it.get("distance")?.asDouble ?: 0.0 }
        ok(JsonArray().apply { booths.drop((page - 1) * BOOTH_PAGE_SIZE).take(BOOTH_PAGE_SIZE).forEach(::add) })
    }

    // 5G readiness: the device from the list of 5G models, the SIM from the subscriber's card
    route("GET", "api/5g/check-device") { call ->
        call.subscriber()
        val brand = call.query("brand").orEmpty().lowercase()
        val model = call.query("model").orEmpty().lowercase()
        val supported = call.state.arr("5g_devices").any {
            it.asJsonObject.str("brand")!!.lowercase() == brand && it.asJsonObject.str("model")!!.lowercase() == model
        }
        ok(json("is_5g_device" to supported))
    }
    route("GET", "api/5g/check-sim") { call ->
        ok(json("is_5g_sim" to is5GSim(simCard(call.subscriber()))))
    }
    // what the person should do next, from the three answers
    route("GET", "api/5g/check-summary") { call ->
        call.subscriber()
        val (label, page) = when {
            call.query("is_5g_device") != "1" -> "See 5G devices" to "5g-devices"
            call.query("is_5g_sim") != "1" -> "Get a 5G SIM" to "5g-sim"
            call.query("has_5g_plan") != "1" -> "Change plan" to "5g-plans"
            else -> "How to turn on 5G" to "5g-settings"
        }
        ok(json("button_label" to label, "redirection_url" to "http://127.0.0.1:$PORT/help/$page"))
    }

    // port-in: donors, the latest request, an OTP for donors that ask for one, a new request
    // also asked by the sign-up's port-in tab with the guest token
    route("GET", "api/portins/donor-list") { call -> ok(call.state.arr("portin_donors")) }
    route("GET", "api/portins") { call ->
        val latest = call.state.obj("portins").arr(call.subscriber().str("msisdn")!!).lastOrNull()
        ok(latest?.asJsonObject?.let(::withStatusColour), metaExtra = json("app_config" to json("postpaid" to true, "prepaid" to true)))
    }
    route("POST", "api/portins/get-otp") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        val body = call.body()
        val number = body.str("phone_number").orEmpty()
        checkPortIn(call, number, body.str("donor_telco"))
        val otp = "%06d".format(Random.nextInt(1_000_000))
        call.state.obj("portin_otps").add(msisdn, json("phone_number" to number, "otp" to otp, "verified" to false))
        sms[number] = otp
        ok(json("sent" to true, "verification_text" to "Code sent by SMS to $number"),
            metaExtra = json("app_config" to json("show_retry_button" to true)))
    }
    route("POST", "api/portins/verify-otp") { call ->
        val pending = call.state.obj("portin_otps").getAsJsonObject(call.subscriber().str("msisdn")!!)
        if (pending == null || pending.str("otp") != call.body().str("otp_number")) fail(422, "The OTP you entered is incorrect.")
        else {
            pending.addProperty("verified", true)
            ok(json("verified" to true))
        }
    }
    route("POST", "api/portins") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        val body = call.body()
        val number = body.str("phone_number").orEmpty()
        val donor = checkPortIn(call, number, body.str("donor_telco"))
        val pending = call.state.obj("portin_otps").getAsJsonObject(msisdn)
        if (donor.get("required_sms").asBoolean && body.str("donor_type") == "prepaid" &&
            (pending?.str("phone_number") != number || pending?.get("verified")?.asBoolean != true)
        ) return@route fail(422, "Please verify $number with the OTP first.")
        call.state.obj("portin_otps").remove(msisdn)
        ok(withStatusColour(addPortIn(msisdn, number, donor, body.str("donor_type"), null)))
    }

    // SIM management: the card, an email OTP, then the switch to an eSIM with its download QR
    route("GET", "api/switch-esim/get-latest-request") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        val card = simCard(call.subscriber())
        val latest = call.state.obj("esim_requests").getAsJsonObject(msisdn)?.deepCopy() ?: JsonObject()
        ok(latest.apply { addProperty("sim_type", card.str("sim_type")); add("is_esim", card.get("is_esim")) })
    }
    route("POST", "api/switch-esim/otp") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        val email = call.body().str("email").orEmpty()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@route fail(422, "Please enter a valid email address.")
        val otp = "%06d".format(Random.nextInt(1_000_000))
        call.state.obj("esim_otps").add(msisdn, json("email" to email, "otp" to otp))
        sms[email] = otp
        ok(json("type" to call.body().str("type"), "message" to "OTP sent to $email"))
    }
    route("POST", "api/switch-esim/verify-otp") { call ->
        val pending = call.state.obj("esim_otps").getAsJsonObject(call.subscriber().str("msisdn")!!)
        val body = call.body()
        if (pending == null || pending.str("email") != body.str("email") || pending.str("otp") != body.str("otp"))
            return@route fail(422, "The OTP you entered is incorrect.")
        val authCode = UUID.randomUUID().toString()
        pending.addProperty("auth_code", authCode)
        ok(json("type" to body.str("type"), "auth_code" to authCode))
    }
    route("POST", "api/switch-esim") { call ->
        val subscriber = call.subscriber()
        val msisdn = subscriber.str("msisdn")!!
        val pending = call.state.obj("esim_otps").getAsJsonObject(msisdn)
        if (pending == null || pending.str("auth_code") != call.body().str("auth_code") || pending.str("auth_code") == null)
            return@route fail(422, "Your verification has expired. Please request a new OTP.")
        call.state.obj("esim_otps").remove(msisdn)
        val card = simCard(subscriber)
        card.addProperty("is_esim", true)
        card.addProperty("sim_type", "1")
        val matchingId = Random.nextInt(100_000, 1_000_000)
        // The code keeps the GSMA activation code form, LPA:1$server$matching ID, but names the
        // loopback address as the server. A phone that scans it therefore cannot download a
        // profile, as it would from a real operator's server.
        val address = "LPA:1\$127.0.0.1\$$matchingId"
        val request = json(
            "order_id" to "ES${System.currentTimeMillis()}", "esim_number" to "89650100%011d".format(Random.nextLong(100_000_000_000)),
            "change_sim_status" to "Completed", "is_esim" to true, "sim_type" to "1", "qr_code" to qrPng(address),
            "qr_detail" to json("qr_address" to address, "matching_id" to matchingId, "address" to "127.0.0.1"))
        call.state.obj("esim_requests").add(msisdn, request)
        ok(request)
    }
}

/** The subscriber's SIM card (seed "sim_cards", by msisdn): sim_type "0" is an older card without 5G. */
fun Backend.simCard(subscriber: JsonObject): JsonObject =
    state.obj("sim_cards").getAsJsonObject(subscriber.str("msisdn")) ?: json("sim_type" to "0", "is_esim" to false)
        .also { state.obj("sim_cards").add(subscriber.str("msisdn"), it) }

fun is5GSim(card: JsonObject) = card.get("is_esim")?.asBoolean == true || card.str("sim_type") != "0"

/** A port-in request of [msisdn]'s line for [number], as the port-in status screen reads it. */
fun Backend.addPortIn(msisdn: String, number: String, donor: JsonObject, donorType: String?, contactId: String?): JsonObject {
    val requests = state.obj("portins").arr(msisdn)
    val request = json(
        "portin_id" to requests.size() + 1, "phone_number" to number, "donor_id" to donor.str("id"),
        "donor_name" to donor.str("donor_name"), "donor_type" to donorType, "contact_id" to contactId,
        "status" to "In Progress", "portin_message" to null, "is_failed" to false, "created_at" to now(), "updated_at" to now())
    requests.add(request)
    return request
}

/** The donor named by id; the number must be a Singapore mobile number. */
fun Backend.checkPortIn(call: Call, number: String, donorId: String?): JsonObject {
    if (!Regex("[89]\\d{7}").matches(number)) throw Problem(fail(422, "Please enter a valid 8-digit mobile number."))
    return call.state.arr("portin_donors").map { it.asJsonObject }.firstOrNull { it.str("id") == donorId }
        ?: throw Problem(fail(422, "Please choose your current operator."))
}

private fun withStatusColour(request: JsonObject) = request.deepCopy().apply {
    addProperty("status_color", when (request.str("status")) { "Failed" -> "#E53935"; "Completed" -> "#2E7D32"; else -> "#F5A623" })
}

private fun now() = SimpleDateFormat("dd MMM yyyy, hh:mm a").format(Date())

/** The eSIM download code as a PNG in Base64, as the app decodes it. */
fun qrPng(text: String): String {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}

/** Great-circle distance in miles, as the app labels it. */
fun miles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lon2 - lon1) * rad / 2).pow(2)
    return 2 * 3958.8 * asin(sqrt(a))
}
