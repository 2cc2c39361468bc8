/* Part of the backend stand-in (see Backend.kt): home usage, bundles, reactivation and payments, buying and changing plans. */
package m1backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** The bundle ids the app's settings name: basePlanID and graceBundleList (strings.xml). */
private const val BASE_PLAN = 1001
private val GRACE_BUNDLES = listOf(2001, 2002)
private const val REACTIVATION_PASS = 2001

fun Backend.homeRoutes() {
    // the subscriber's name, status and bundles with their current period and usage; the popups
    // (grace, passport) travel in meta.app_config as the app reads them
    route("GET", "api/home") { call ->
        val s = call.subscriber()
        val grace = s.str("status") == "Grace"
        val passport = passportPopup(s)
        val config = json(
            "show_grace_popup" to (grace && s.bundles().none { it.get("bundle_id").asInt == REACTIVATION_PASS }),
            "popup_passport" to passport,
        )
        val plans = if (s.bool("paused")) packages().filter { it.get("category_id").asInt == 1 } else null
        val data = json(
            "msisdn" to s.str("msisdn"),
            "name" to s.str("name"),
            "sn_status" to s.str("status"),
            "customer_type" to s.str("customer_type"),
            "is_resume_plan" to s.bool("paused"),
            "is_online_resume_plan" to s.bool("paused"),
            "mindy_url" to state.str("mindy_url"),
        ).apply {
            add("promotions_static", state.arr("home_promotions"))
            add("bundle_usage_list", bundleObjects(s))
            plans?.let { add("resume_usage_online", JsonArray().apply { it.forEach { p -> add(packageObject(s, p)) } }) }
        }
        val meta = json("app_config" to config)
        if (passport != null) {
            meta.addProperty("next_action", "remind_me_later")
            meta.addProperty("secondary_button_show", true)
            meta.addProperty("secondary_button_title_action_button", state.obj("passport_popup").str("remind_label"))
        }
        ok(data, metaExtra = meta)
    }
    // "reminder" hides the prompt, "remove" the banner as well
    route("POST", "api/home/remove-passport-popup") { call ->
        val s = call.subscriber()
        when (call.query("type")) {
            "reminder" -> s.addProperty("passport_reminded", true)
            "remove" -> s.addProperty("passport_removed", true)
            else -> return@route fail(400, "The type must be reminder or remove.")
        }
        ok(null)
    }
    route("GET", "api/category") { call ->
        call.subscriber()
        // the 5G readiness flow lists only the categories that hold a 5G package
        val categories = state.arr("categories").map { it.asJsonObject }.filter { c ->
            call.query("source_flow") != "5g_checker" ||
                packages().any { it.get("category_id").asInt == c.get("id").asInt && it.bool("is_5g") }
        }
        ok(categories)
    }
    route("GET", "api/package") { call ->
        val s = call.subscriber()
        val id = call.query("ctg")?.toIntOrNull()
        if (state.arr("categories").none { it.asJsonObject.get("id").asInt == id }) return@route fail(404, "This category does not exist.")
        ok(packages().filter { it.get("category_id").asInt == id }.map { packageObject(s, it) })
    }
    // the other plans of the bundle's category, for a bundle that may change plan
    route("GET", "api/bundles/change-plans") { call ->
        val s = call.subscriber()
        val bundle = s.bundles().firstOrNull { it.get("bundle_id").asString == call.query("bundle_id") && canChangePlan(it) }
            ?: return@route fail(400, "This plan can't be changed.")
        val category = product(bundle.get("bundle_id").asInt)!!.get("category_id").asInt
        ok(packages().filter { it.get("category_id").asInt == category && it.get("id") != bundle.get("bundle_id") }.map {
            json(
                "bundle_id" to it.get("id").asString, "package" to it.str("package_name"), "price" to it.str("price"),
                "plan_notes" to it.str("plan_notes"), "enable_auto_renew" to it.bool("enable_auto_renew"),
                "product_slug" to it.str("product_slug"), "description" to it.str("description"), "is_online_package" to true,
            )
        })
    }
    route("GET", "api/package/reactivate-bundle") { call ->
        val s = call.subscriber()
        if (s.str("status") != "Grace") fail(400, "Your line is not in its grace period.")
        else ok(packageObject(s, product(REACTIVATION_PASS)!!))
    }
    // a payment the app is about to take with the payment sheet: checked against the catalogue
    // and kept open until the app reports it paid
    route("POST", "api/stripe/payment-intents") { call ->
        val s = call.subscriber()
        val body = call.body()
        val product = packages().firstOrNull { it.str("product_slug") == body.str("product") }
            ?: return@route fail(400, "This product does not exist.")
        if (body.str("amount")?.toDoubleOrNull() != product.str("price")!!.removePrefix("$").toDouble())
            return@route fail(400, "The amount does not match the price of ${product.str("package_name")}.")
        if (body.str("description") == "change_plan") {
            val from = s.bundles().firstOrNull { it.str("assign_id") == body.str("from_bundle_assign_id") }
            if (from == null || !canChangePlan(from) || body.str("to_bundle_id") != product.get("id").asString)
                return@route fail(400, "This plan can't be changed.")
        }
        val id = "pi_" + UUID.randomUUID().toString().replace("-", "").take(16)
        state.arr("payment_intents").add(body.deepCopy().apply {
            addProperty("id", id)
            addProperty("msisdn", s.str("msisdn"))
            addProperty("status", "requires_payment_method")
        })
        ok(json(
            "id" to id, "client_secret" to "${id}_secret_${UUID.randomUUID().toString().take(8)}",
            "customer" to "cus_${s.str("sn")}", "ephemeral_key" to "ek_test_${UUID.randomUUID().toString().take(12)}",
            "stripe_id" to id,
        ))
    }
    // the app reports a completed payment sheet: the open intent of that order is closed and the
    // order changes the subscriber's bundles
    route("POST", "api/payment-successful") { call ->
        val s = call.subscriber()
        val body = call.body()
        val intent = state.arr("payment_intents").map { it.asJsonObject }.lastOrNull {
            it.str("msisdn") == s.str("msisdn") && it.str("status") == "requires_payment_method" &&
                it.str("product") == body.str("product") && it.str("description") == body.str("description") &&
                (body.str("stripe_id").isNullOrEmpty() || it.str("id") == body.str("stripe_id"))
        } ?: return@route fail(400, "There is no payment for this order.")
        intent.addProperty("status", "succeeded")
        val product = packages().first { it.str("product_slug") == intent.str("product") }
        val now = LocalDateTime.now()
        when (intent.str("description")) {
            "change_plan" -> {
                // the old plan runs to the end of its period, the new one starts then
                val from = s.bundles().first { it.str("assign_id") == intent.str("from_bundle_assign_id") }
                val ends = period(from, now).second
                from.addProperty("ends", ends.format(TIME))
                addBundle(s, product, ends, true)
            }
            "resume_subscription" -> {
                s.addProperty("paused", false)
                addBundle(s, product, now, true)
            }
            else -> addBundle(s, product, now, intent.str("payment_type") == "subcribe")
        }
        ok(null, "Your payment has been received.")
    }
    route("POST", "api/stripe/user-cancel-subscription") { call ->
        val s = call.subscriber()
        val body = call.body()
        val bundle = s.bundles().firstOrNull {
            it.str("assign_id") == body.str("bundle_assign_id") && it.get("bundle_id").asString == body.str("bundleId")
        }
        if (bundle == null || !bundle.bool("auto_renew") || bundle.has("ends") || bundle.get("bundle_id").asInt == BASE_PLAN)
            return@route fail(400, "This bundle does not renew automatically.")
        bundle.addProperty("ends", period(bundle, LocalDateTime.now()).second.format(TIME))
        ok(null, "The auto-renewal has been cancelled.")
    }
    // 5G is switched on for a running 5G bundle of a line whose SIM takes 5G; home shows it on
    route("POST", "api/bundles/enable-5g") { call ->
        val s = call.subscriber()
        val body = call.body()
        val bundle = s.bundles().firstOrNull {
            it.str("assign_id") == body.str("bundle_assign_id") && it.get("bundle_id").asString == body.str("bundle_id")
        } ?: return@route fail(404, "This bundle does not exist.")
        when {
            !product(bundle.get("bundle_id").asInt)!!.bool("is_5g") -> fail(400, "This plan has no 5G.")
            !is5GSim(simCard(s)) -> fail(400, "Your SIM card does not support 5G.")
            else -> {
                bundle.addProperty("enabled_5g", true)
                ok(json("assigned" to true), "5G has been turned on.")
            }
        }
    }
    // a line in its grace period comes back once its reactivation pass is paid
    route("POST", "api/reactivate-sim") { call ->
        val s = call.subscriber()
        when {
            s.str("status") != "Grace" -> fail(400, "Your line is already active.")
            s.bundles().none { it.get("bundle_id").asInt == REACTIVATION_PASS } -> fail(400, "Please pay for the reactivation pass first.")
            else -> {
                s.addProperty("status", "Active")
                ok(null, "Your SIM has been reactivated.")
            }
        }
    }
}

private fun JsonObject.bool(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asBoolean == true
private fun JsonObject.bundles() = arr("bundles").map { it.asJsonObject }
private fun Backend.packages() = state.arr("packages").map { it.asJsonObject }
private fun Backend.product(id: Int) = packages().firstOrNull { it.get("id").asInt == id }

private fun Backend.canChangePlan(bundle: JsonObject) = bundle.bool("auto_renew") && !bundle.has("ends") &&
    product(bundle.get("bundle_id").asInt)?.get("category_id")?.asInt == 1

private fun addBundle(s: JsonObject, product: JsonObject, start: LocalDateTime, autoRenew: Boolean) {
    s.arr("bundles").add(json(
        "assign_id" to "BA-" + UUID.randomUUID().toString().take(8),
        "bundle_id" to product.get("id").asInt,
        "start" to start.format(TIME),
        "auto_renew" to autoRenew,
    ).apply {
        if (!autoRenew) addProperty("ends", start.plusDays(product.get("validity_days").asLong).format(TIME))
        add("used", JsonObject())
    })
}

/** The bundle's current period: a renewing bundle starts a new one every validity period. */
private fun Backend.period(bundle: JsonObject, now: LocalDateTime): Pair<LocalDateTime, LocalDateTime> {
    val days = product(bundle.get("bundle_id").asInt)!!.get("validity_days").asLong
    val start = LocalDateTime.parse(bundle.str("start"), TIME)
    val from = if (now.isBefore(start)) start else start.plusDays(Duration.between(start, now).toDays() / days * days)
    val ends = bundle.str("ends")?.let { LocalDateTime.parse(it, TIME) }
    return from to (ends?.takeIf { it.isBefore(from.plusDays(days)) } ?: from.plusDays(days))
}

/** The subscriber's running bundles as the app reads them (BundleObject), usage per allowance. */
private fun Backend.bundleObjects(s: JsonObject): JsonArray {
    val now = LocalDateTime.now()
    val out = JsonArray()
    for (bundle in s.bundles()) {
        if (bundle.str("ends")?.let { !now.isBefore(LocalDateTime.parse(it, TIME)) } == true) continue
        val product = product(bundle.get("bundle_id").asInt) ?: continue
        val (from, until) = period(bundle, now)
        val used = bundle.obj("used")
        val usages = JsonArray()
        for (allowance in product.arr("allowances").map { it.asJsonObject }) {
            val name = allowance.str("name")!!
            val assigned = allowance.str("amount")!!
            usages.add(json(
                "BundleUsageId" to "${bundle.str("assign_id")}-${usages.size() + 1}",
                "BundleAssignId" to bundle.str("assign_id"),
                "BundleDefinitionId" to product.get("id").asString,
                "SN" to s.str("sn"),
                "ValidFrom" to from.format(TIME),
                "ValidUntil" to until.format(TIME),
                "AssignedValue" to assigned,
                "UsedValue" to if (assigned == "Unlimited") "Unlimited" else (used.str(name) ?: "0"),
                "Unit" to allowance.str("unit"),
                "Bundle" to product.str("package_name"),
                "Name" to name,
                "Description" to name,
            ))
        }
        val renewing = bundle.bool("auto_renew") && !bundle.has("ends")
        out.add(json(
            "bundle_assign_id" to bundle.str("assign_id"),
            "package" to product.str("package_name"),
            "price" to product.str("price"),
            "bundle_id" to product.get("id").asInt,
            "package_id" to product.get("id").asString,
            "serial_number" to s.str("sn"),
            "valid_from" to from.format(TIME),
            "valid_until" to until.format(TIME),
            "expires_on" to until.format(TIME),
            "plan_notes" to product.str("plan_notes"),
            "enable_button_5g" to (product.bool("is_5g") && is5GSim(simCard(s))),
            "enable_5g" to bundle.bool("enabled_5g"),
            "is_5g_bundle" to product.bool("is_5g"),
            "is_multimonth" to false,
            "is_auto_renew" to renewing,
            "has_cancel_subscription" to !renewing,
            "can_change_plan" to canChangePlan(bundle),
            "is_reactivate_grace_bundle" to (s.str("status") == "Grace" && product.get("id").asInt in GRACE_BUNDLES),
        ).apply {
            add("usages", usages)
            add("usages_detail", usages)
        })
    }
    return out
}

/** A package as the app reads it (PackageObject); has_recurring says the subscriber renews it already. */
private fun Backend.packageObject(s: JsonObject, p: JsonObject) = json(
    "id" to p.get("id").asInt, "package_id" to p.get("id").asInt, "package_name" to p.str("package_name"),
    "price" to p.str("price"), "description" to p.str("description"), "category_id" to p.get("category_id").asInt,
    "product_slug" to p.str("product_slug"), "enable_auto_renew" to p.bool("enable_auto_renew"),
    "has_recurring" to s.bundles().any { it.get("bundle_id") == p.get("id") && it.bool("auto_renew") && !it.has("ends") },
    "is_online" to true, "is_online_package" to true,
    "payment_type" to if (p.bool("enable_auto_renew")) "subcribe" else "one_time",
    "success_message_addon_text" to "${p.str("package_name")} has been added to your line.",
)

/** The conversion prompt for a line registered with a passport, until it is dismissed. */
private fun Backend.passportPopup(s: JsonObject): JsonObject? {
    if (s.str("id_type") != "passport" || s.bool("passport_removed")) return null
    val wording = state.obj("passport_popup")
    return json("is_show" to !s.bool("passport_reminded"), "show_banner_message" to true).apply {
        add("message", wording.obj("message"))
        add("banner_message", wording.obj("banner_message"))
    }
}
