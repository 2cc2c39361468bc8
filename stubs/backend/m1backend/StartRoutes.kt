/* Part of the backend stand-in (see Backend.kt): what the app's start reads. */
package m1backend

fun Backend.startRoutes() {
    // guest token for a known client id; the app sends it until a login is stored
    route("POST", "api/token") { call ->
        if (call.query("client").isNullOrEmpty()) fail(400, "The client is required.")
        else ok(json("token" to newToken("")))
    }
    route("GET", "api/wording") { call -> ok(call.state.obj("wording")) }
    route("GET", "api/page_images") { call -> ok(call.state.arr("page_images")) }
    // the general settings; when the settings ask for an update, the answer carries it as the
    // app reads it: an error whose meta.app_config says need_update_app
    route("GET", "api/general") { call ->
        val config = call.state.obj("app_config")
        if (config.get("need_update_app")?.asBoolean == true)
            fail(426, call.state.str("update_message") ?: "Please update the app.", json("app_config" to config))
        else ok(call.state.arr("general"), metaExtra = json("app_config" to config))
    }
}

/** The banner images that page_images names: a plain solid placeholder per page, drawn on request. */
fun Backend.imageRoutes() {
    route("GET", "images/{name}") { call ->
        val colours = mapOf("home" to 0xF26F21, "buy" to 0x1E88E5, "promotions" to 0x43A047, "account" to 0x8E24AA)
        val image = java.awt.image.BufferedImage(360, 120, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(colours[call.params["name"]?.removeSuffix(".png")] ?: 0x757575)
        g.fillRect(0, 0, 360, 120)
        g.dispose()
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(image, "png", out)
        Reply(200, out.toByteArray(), "image/png")
    }
}
