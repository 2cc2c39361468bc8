/* Part of the backend stand-in (see Backend.kt): promotions, notifications, invoices, purchases, letter of ownership, payment portal, about, critical information, call/SMS preferences, PDPA. */
package m1backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

const val PURCHASES_PER_PAGE = 10

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

fun Backend.accountRoutes() {
    // Promotions: the stored list, and one of them by id.
    route("GET", "api/promotion") { ok(state.arr("promotions")) }
    route("GET", "api/promotion/{id}") { call ->
        state.arr("promotions").map { it.asJsonObject }.firstOrNull { it.str("id") == call.params["id"] }
            ?.let { ok(it) } ?: fail(404, "Promotion not found.")
    }

    // Notifications: the logged-in subscriber's own, newest first.
    fun notifications(call: Call): JsonArray = state.obj("notifications").arr(call.subscriber().str("msisdn")!!)
    fun notification(call: Call): JsonObject =
        notifications(call).map { it.asJsonObject }.firstOrNull { it.str("id") == call.params["id"] }
            ?: throw Problem(fail(404, "Notification not found."))
    fun shown(entry: JsonObject, msisdn: String) = entry.deepCopy().apply {
        addProperty("msisdn_target", msisdn)
        addProperty("notification_id", obj("notification").str("id"))
        if (!has("updated_at")) addProperty("updated_at", str("created_at"))
    }
    route("GET", "api/notification") { call ->
        val msisdn = call.subscriber().str("msisdn")!!
        ok(JsonArray().apply {
            notifications(call).map { it.asJsonObject }.sortedByDescending { it.str("created_at") }
                .forEach { add(shown(it, msisdn)) }
        })
    }
    route("GET", "api/notification/{id}") { call -> ok(shown(notification(call), call.subscriber().str("msisdn")!!)) }
    route("POST", "api/notification/{id}/read") { call ->
        notification(call).apply { addProperty("is_read", true); addProperty("updated_at", now()) }
        ok(null, "Notification marked as read.")
    }
    route("DELETE", "api/notification/{id}") { call ->
        notifications(call).remove(notification(call))
        ok(null, "Notification deleted.")
    }

    // Invoices and their documents, generated as PDF files from the stored invoice.
    fun invoices(call: Call): List<JsonObject> =
        state.obj("invoices").arr(call.subscriber().str("msisdn")!!).map { it.asJsonObject }
    route("GET", "api/invoices") { call ->
        ok(JsonArray().apply { invoices(call).forEach { add(it.deepCopy().apply { remove("document") }) } })
    }
    route("POST", "api/invoices/attachment") { call ->
        val body = call.body()
        val invoice = invoices(call).firstOrNull { invoice ->
            invoice.str("InvoiceNumber") == body.str("invoice_number") &&
                invoice.arr("Links").any { it.asJsonObject.str("file_path") == body.str("file_path") }
        } ?: return@route fail(404, "Invoice not found.")
        if (invoice.get("document")?.asBoolean == false) return@route fail(404, "The invoice document is not ready yet.")
        val subscriber = call.subscriber()
        Reply(200, pdf("Tax invoice ${invoice.str("InvoiceNumber")}", listOf(
            "Customer: ${subscriber.str("name")} (${subscriber.str("msisdn")})",
            "Invoice date: ${invoice.str("InvoiceDate")}",
            "Period: ${invoice.str("InvoicePeriod")}",
            "Amount before tax: ${invoice.str("TotalExclusive")}",
            "Taxes: ${invoice.str("Taxes")}",
            "Total: ${invoice.str("Total")}",
        )), "application/pdf")
    }

    // Purchases: the subscriber's payments, newest first, a page at a time.
    route("GET", "api/purchases") { call ->
        val page = call.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = state.obj("purchases").arr(call.subscriber().str("msisdn")!!).map { it.asJsonObject }
            .sortedByDescending { it.str("created_at") }
        val items = all.drop((page - 1) * PURCHASES_PER_PAGE).take(PURCHASES_PER_PAGE)
        ok(JsonArray().apply { items.forEach { add(it) } },
            metaExtra = json("current_page" to page, "total" to all.size, "per_page" to PURCHASES_PER_PAGE))
    }

    // The letter of ownership: a PDF of the line's owner, for the subscriber's own number.
    route("POST", "api/generate/letter-of-ownership") { call ->
        val subscriber = call.subscriber()
        if (call.body().str("msisdn") != subscriber.str("msisdn")) return@route fail(403, "This number does not belong to you.")
        Reply(200, pdf("Letter of ownership", listOf(
            "Date: ${LocalDate.now()}",
            "This letter confirms that ${subscriber.str("name")} is the registered owner",
            "of the mobile number ${subscriber.str("msisdn")}.",
            "SIM serial (ICCID): ${subscriber.str("iccid")}",
            "Customer number: ${subscriber.str("contact_id")}",
        )), "application/pdf")
    }

    // Payment portal: a billing session whose page is a stand-in (no payment service here).
    route("POST", "api/stripe/billing-session") { call ->
        val session = UUID.randomUUID().toString()
        state.obj("billing_sessions").addProperty(session, call.subscriber().str("msisdn"))
        ok(json("url" to "http://127.0.0.1:$PORT/billing-portal/$session"))
    }
    route("GET", "billing-portal/{session}") { call ->
        val msisdn = state.obj("billing_sessions").str(call.params["session"]!!)
            ?: return@route Reply(404, "<html><body><p>This session has ended.</p></body></html>".toByteArray(), "text/html")
        Reply(200, ("<html><body><h1>Billing portal</h1><p>Payment methods of $msisdn are managed by the payment " +
            "service, which this stand-in does not run.</p></body></html>").toByteArray(), "text/html")
    }

    // Static pages.
    route("GET", "api/about_us") { ok(state.obj("pages").obj("about_us")) }
    route("GET", "api/critical_information_summary") { ok(state.obj("pages").obj("critical_information_summary")) }
    route("GET", "api/pdpa") { ok(state.obj("pages").obj("pdpa")) }

    // Call/SMS preferences: the features on offer ride in meta.app_config (the app stores it).
    fun preferences(call: Call): JsonObject = state.obj("preferences").obj(call.subscriber().str("msisdn")!!)
    fun biic(call: Call): Reply {
        val mine = preferences(call)
        return ok(json("biic_call" to (mine.get("biic_call")?.asBoolean ?: true), "biic_sms" to (mine.get("biic_sms")?.asBoolean ?: true)),
            metaExtra = JsonObject().apply { add("app_config", state.obj("app_config")) })
    }
    route("GET", "api/biic-update") { call -> biic(call) }
    route("POST", "api/biic-update") { call ->
        val body = call.body()
        val mine = preferences(call)
        for (name in listOf("biic_call", "biic_sms")) {
            val value = body.get(name)?.takeIf { !it.isJsonNull }?.asInt ?: continue
            if (value != 0 && value != 1) return@route fail(422, "The $name field must be 0 or 1.")
            mine.addProperty(name, value == 1)
        }
        biic(call)
    }

    // Personal-data consent: the subscriber's channels and email.
    route("POST", "api/pdpa/email_detail") { call -> ok(preferences(call).get("pdpa")) }
    route("POST", "api/pdpa/email") { call ->
        val body = call.body()
        val subscriber = call.subscriber()
        val email = body.str("email").orEmpty()
        if (email.isNotEmpty() && !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) {
            return@route fail(422, "The email must be a valid email address.")
        }
        val mine = preferences(call)
        val old = mine.get("pdpa")?.asJsonObject
        mine.add("pdpa", json(
            "id" to (old?.str("id") ?: subscriber.str("id")), "msisdn" to subscriber.str("msisdn"),
            "contact_id" to subscriber.str("contact_id"), "email" to email,
            "is_email" to (body.get("is_email")?.asBoolean == true), "is_sms" to (body.get("is_sms")?.asBoolean == true),
            "is_phone" to (body.get("is_phone")?.asBoolean == true),
            "created_at" to (old?.str("created_at") ?: now()), "updated_at" to now(),
        ))
        ok(null, "Your consent has been saved.")
    }
}

/**
 * A real one-page PDF (PDF 1.4, Helvetica text), written out by hand: a title and lines below it.
 */
fun pdf(title: String, lines: List<String>): ByteArray {
    fun escape(s: String) = s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    val text = StringBuilder("BT /F1 18 Tf 50 780 Td (${escape(title)}) Tj /F1 11 Tf 0 -20 TL")
    lines.forEach { text.append(" T* (${escape(it)}) Tj") }
    text.append(" ET")
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body ->
        out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
    }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
