/* Part of the backend stand-in (see Backend.kt): the dashboard, T&C, menu config, switching and adding numbers. */
package m1backend

fun Backend.dashboardRoutes() {
    // whether the subscriber has agreed to the T&C; the app names the line by its sn, which a
    // switched number's stored login leaves empty, so the caller's own line answers then
    route("GET", "api/get-tnc") { call ->
        ok(json("agree_to_tnc" to call.state.arr("tnc_agreed").any { it.asString == tncLine(call) }))
    }
    route("POST", "api/save-tnc") { call ->
        val sn = tncLine(call, call.body().str("sn"))
        val agreed = call.state.arr("tnc_agreed")
        if (agreed.none { it.asString == sn }) agreed.add(sn)
        ok(json("agree_to_tnc" to true))
    }
    // the menu config that Checker5GViewModel parses: the settings in "menu_config" beside the
    // account menu
    route("GET", "api/get-app-config/menu-config") { call ->
        ok(call.state.obj("menu_config").deepCopy().apply { add("account_menu", call.state.obj("account_menu")) })
    }
    // a fresh token for another number of the caller's own contact
    route("POST", "api/refresh_token") { call ->
        val own = call.subscriber()
        val msisdn = call.body().str("msisdn")
        val target = subscriber(msisdn)
        if (target == null || target.str("contact_id") != own.str("contact_id"))
            fail(400, "This number does not belong to your account.")
        else ok(newToken(msisdn!!), metaExtra = json("app_config" to call.state.obj("app_config")))
    }
}

private fun tncLine(call: Call, sn: String? = call.query("sn")): String {
    val own = call.subscriber()
    val line = call.backend.state.arr("subscribers").map { it.asJsonObject }
        .firstOrNull { it.str("sn") == sn && it.str("contact_id") == own.str("contact_id") }
    return (line ?: own).str("sn")!!
}
