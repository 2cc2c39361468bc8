/*
 * Stand-in for the operator's backend, which can't be had here: a small working replacement that
 * keeps its state in memory, seeded from seed.json beside this file, and computes each answer from
 * the request and that state, in the JSON shapes the app's models read. It listens on the loopback
 * port that the app's setting `base_url` names (src/main/res/values/settings.xml). It runs on its
 * own (README) or inside tests: `Backend().start()`.
 */
package m1backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

const val PORT = 8480

class Backend(seed: File = File(System.getProperty("m1backend.seed", "stubs/backend/m1backend/seed.json"))) :
    Dispatcher() {
    /** The data: subscribers, wording, settings… as JSON, changed by the requests. */
    val state: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject

    /** The SMS the replacement would have sent: the last OTP per number. */
    val sms = ConcurrentHashMap<String, String>()

    /** Issued bearer tokens: token to msisdn ("" for a guest token). */
    val tokens = ConcurrentHashMap<String, String>()

    private val routes = ArrayList<Route>()
    private val server = MockWebServer()

    /** The socket.io number booking (BookingSocket.kt), started and stopped with the server. */
    val booking by lazy { BookingSocket(this) }

    init {
        startRoutes()
        loginRoutes()
        imageRoutes()
        dashboardRoutes()
        homeRoutes()
        accountRoutes()
        serviceRoutes()
        registrationRoutes()
        singpassRoutes()
    }

    fun route(method: String, path: String, handler: (Call) -> Reply) {
        routes += Route(method, path.trim('/').split('/'), handler)
    }

    fun start(port: Int = PORT): Backend = apply {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
        booking.start()
    }

    fun stop() {
        server.close()
        booking.stop()
    }

    fun newToken(msisdn: String): String {
        val token = (if (msisdn.isEmpty()) "guest-" else "user-") + UUID.randomUUID()
        tokens[token] = msisdn
        return token
    }

    fun subscriber(msisdn: String?): JsonObject? =
        state.getAsJsonArray("subscribers").map { it.asJsonObject }.firstOrNull { it.str("msisdn") == msisdn }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val segments = request.url.pathSegments.filter { it.isNotEmpty() }
        val reply = routes.firstNotNullOfOrNull { route ->
            route.match(request.method ?: "", segments)?.let { params ->
                try {
                    synchronized(this) { route.handler(Call(this, request, params)) }
                } catch (e: Problem) {
                    e.reply
                }
            }
        } ?: fail(404, "Not found: ${request.method} ${request.url.encodedPath}")
        log("${request.method} ${request.url.encodedPath} -> ${reply.code}")
        return MockResponse.Builder().code(reply.code)
            .setHeader("Content-Type", reply.contentType)
            .body(okio.Buffer().write(reply.body))
            .apply { reply.location?.let { setHeader("Location", it) } }
            .build()
    }

    private fun log(line: String) {
        if (System.getProperty("m1backend.quiet") == null) println("[backend] $line")
    }
}

class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Reply) {
    fun match(method: String, segments: List<String>): Map<String, String>? {
        if (method != this.method || segments.size != pattern.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in pattern.zip(segments)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

class Reply(val code: Int, val body: ByteArray, val contentType: String = "application/json") {
    var location: String? = null
    fun withLocation(url: String) = apply { location = url }
}

/** Thrown by a handler to answer with an error envelope. */
class Problem(val reply: Reply) : RuntimeException()

/** One request as the handlers see it. */
class Call(val backend: Backend, val request: RecordedRequest, val params: Map<String, String>) {
    val state get() = backend.state

    fun query(name: String): String? = request.url.queryParameter(name)

    fun body(): JsonObject =
        request.body?.utf8()?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    fun token(): String? = request.headers["Authorization"]?.removePrefix("Bearer ")?.trim()

    /** The logged-in subscriber that the bearer token names; a 401 otherwise, as the app expects. */
    fun subscriber(): JsonObject {
        val msisdn = backend.tokens[token() ?: ""]
        if (msisdn.isNullOrEmpty()) throw Problem(fail(401, "Unauthenticated."))
        return backend.subscriber(msisdn) ?: throw Problem(fail(401, "Unauthenticated."))
    }
}

private val gson = Gson()

fun meta(code: Int, message: String, extra: JsonObject? = null) = JsonObject().apply {
    addProperty("code", code)
    addProperty("message", message)
    extra?.entrySet()?.forEach { (k, v) -> add(k, v) }
}

/** The app's envelope: {"meta": {...}, "data": ...}. */
fun ok(data: Any?, message: String = "Success", metaExtra: JsonObject? = null): Reply {
    val body = JsonObject().apply {
        add("meta", meta(200, message, metaExtra))
        add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    }
    return Reply(200, body.toString().toByteArray())
}

fun fail(code: Int, message: String, metaExtra: JsonObject? = null): Reply =
    Reply(code, JsonObject().apply { add("meta", meta(code, message, metaExtra)) }.toString().toByteArray())

fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }
fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }
fun json(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*pairs)).asJsonObject

fun main() {
    Backend().start()
    println("[backend] listening on http://127.0.0.1:$PORT/")
    Thread.currentThread().join()
}
