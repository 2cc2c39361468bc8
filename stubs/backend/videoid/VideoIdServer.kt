// Stand-in for the video identification service the eu.wellevex SDK talks to (it can't be had
// here): its REST settings and document types, and its STOMP endpoint (/videoid_stream) running an
// unattended, ad-hoc session. Each side of the document, then the face, counts as scanned once
// FRAMES_PER_SIDE readable JPEG frames have arrived while it is scanning; the last frame completes
// the session with a new video id. No readable frame for frameTimeoutMs while scanning fails the
// session (Video.Failed), and so does a document type it doesn't know (VideoID.Failed).
package videoid

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** A document the service can verify: its id is what the app sends as the document type. */
data class IdType(val id: Int, val country: String, val countryName: String, val type: String, val name: String, val scanWidth: Int)

class VideoIdServer(
    val idTypes: List<IdType> = DEFAULT_ID_TYPES,
    private val frameTimeoutMs: Long = 10_000,
) : AutoCloseable {

    private val server = MockWebServer()
    private val gson = Gson()
    private val timer = Executors.newSingleThreadScheduledExecutor()

    /** Client terms accepted, per authorization token. */
    val terms = ConcurrentHashMap<String, JsonObject>()

    /** Ids of the videos of the sessions that completed. */
    val completedVideos = CopyOnWriteArrayList<String>()

    private val attempts = ConcurrentHashMap<String, Int>()

    /** The address to give the SDK (Environment's URL). */
    val url: String get() = "http://127.0.0.1:${server.port}/"

    fun start(port: Int = 0): VideoIdServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    override fun close() {
        timer.shutdownNow()
        server.close()
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val token = request.headers["Authorization"]
        if (path == "/videoid_stream") {
            return MockResponse.Builder().webSocketUpgrade(Session()).build()
        }
        if (token.isNullOrBlank()) {
            return json(401, """{"error":"Authorization.Missing"}""")
        }
        val settings = Regex("/api/sdk/settings/(videoid|videoscan)").matchEntire(path)
        val idType = Regex("/api/idtypes/(\\d+)").matchEntire(path)
        return when {
            request.method == "GET" && settings != null -> json(200, gson.toJson(sdkSettings()))
            request.method == "GET" && idType != null ->
                idTypes.firstOrNull { it.id == idType.groupValues[1].toInt() }
                    ?.let { json(200, gson.toJson(it)) }
                    ?: json(404, """{"error":"Document.NotSupported"}""")
            request.method == "POST" && path == "/api/terms" -> {
                terms[token] = JsonParser.parseString(request.body?.utf8() ?: "{}").asJsonObject
                MockResponse.Builder().code(204).build()
            }
            else -> json(404, """{"error":"NotFound"}""")
        }
    }

    private fun json(code: Int, body: String) =
        MockResponse.Builder().code(code).setHeader("Content-Type", "application/json").body(body).build()

    private fun sdkSettings() = mapOf(
        "forceAdhoc" to true,
        "audio" to mapOf("enabled" to true),
        "messages" to mapOf("en" to mapOf("errors" to ERRORS, "notifications" to NOTIFICATIONS)),
    )

    /** One STOMP connection: one video session. */
    private inner class Session : WebSocketListener() {
        private lateinit var socket: WebSocket
        private var token = ""
        private var subscription: String? = null
        private var eventId = 0
        private var phases = listOf<String>()
        private var phase = 0
        private var scanning = false
        private var frames = 0
        private var finished = false
        private var timeout: ScheduledFuture<*>? = null

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(this) { onFrame(webSocket, text) }
        }

        private fun onFrame(webSocket: WebSocket, text: String) {
            socket = webSocket
            val frame = StompFrame.parse(text) ?: return
            // Frames other than CONNECT, SUBSCRIBE and SEND, such as UNSUBSCRIBE, ACK or
            // DISCONNECT, are dropped without a reply, and no RECEIPT frame is ever sent, while a
            // STOMP server answers any frame carrying a receipt header with a RECEIPT.
            when (frame.command) {
                "CONNECT" -> connect(frame)
                "SUBSCRIBE" -> if (frame.headers["destination"] == "/user/videoId.event") {
                    subscription = frame.headers["id"]
                    val attempt = attempts.merge(token, 1, Int::plus)
                    event("Video.Connected", mapOf("process" to "Unattended", "attempt" to attempt))
                }
                "SEND" -> if (!finished) send(frame.headers["destination"], frame.body)
            }
        }

        private fun connect(frame: StompFrame) {
            token = frame.headers["authorization"].orEmpty()
            if (token.isBlank() || frame.headers["videoType"] != "VideoID") {
                socket.send(StompFrame("ERROR", mapOf("message" to "Authorization.Invalid"), "").encode())
                socket.close(1000, null)
                return
            }
            // The reply always names version 1.1, whatever the client's accept-version lists,
            // where a STOMP server picks the highest version both sides support; heart-beat 0,0
            // turns heart-beating off in both directions.
            socket.send(StompFrame("CONNECTED", mapOf("version" to "1.1", "heart-beat" to "0,0"), "").encode())
        }

        private fun send(destination: String?, body: String) {
            when (destination) {
                "/videoId.startScanning" -> startScanning(JsonParser.parseString(body).asJsonObject)
                "/videoId.resume" -> resume()
                "/videoId.frame" -> frame(JsonParser.parseString(body).asJsonObject)
            }
        }

        private fun startScanning(start: JsonObject) {
            val type = idTypes.firstOrNull { !start.get("idType").isJsonNull && it.id == start.get("idType").asInt }
            if (type == null) {
                fail("VideoID.Failed", "Document.NotSupported")
                return
            }
            phases = if (type.type == "Passport" || type.type == "Visa") listOf("Front", "Face") else listOf("Front", "Back", "Face")
            // The region of interest: an ID-1 card shape (85.6 x 54 mm) centred, 80 % of the
            // frame's width.
            val width = start.get("width").asInt
            val height = start.get("height").asInt
            val w = width * 8 / 10
            val h = minOf(height * 9 / 10, w * 54 / 86)
            val x = (width - w) / 2
            val y = (height - h) / 2
            event("VideoID.Started", mapOf("roi" to mapOf(
                "p1" to point(x, y), "p2" to point(x + w, y), "p3" to point(x + w, y + h), "p4" to point(x, y + h))))
        }

        private fun point(x: Int, y: Int) = mapOf("x" to x, "y" to y)

        private fun resume() {
            if (phase >= phases.size || scanning) return
            scanning = true
            frames = 0
            event("Notification.Show", mapOf("notification" to mapOf(
                "name" to "${phases[phase]}.Show", "action" to "info", "type" to "text", "ttl" to 3000,
                "message" to mapOf("text" to NOTIFICATIONS["${phases[phase]}.Show"]))))
            event("${phases[phase]}.Scanning.Started", null)
            restartTimeout()
        }

        private fun frame(frame: JsonObject) {
            val image = frame.get("image")?.asString.orEmpty()
            val readable = image.isNotEmpty() &&
                ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(image))) != null
            if (scanning && readable) {
                restartTimeout()
                if (++frames >= FRAMES_PER_SIDE) {
                    scanning = false
                    timeout?.cancel(false)
                    when (val next = phases.getOrNull(++phase)) {
                        null -> event("Face.Scanned", null)
                        else -> event("DocumentSide.Scanned", mapOf("nextPhase" to next.lowercase()))
                    }
                }
            }
            if (frame.get("lastFrame")?.asBoolean == true && phase >= phases.size) {
                val videoId = UUID.randomUUID().toString()
                completedVideos.add(videoId)
                finished = true
                event("VideoID.Completed", mapOf("videoId" to videoId))
            }
        }

        private fun restartTimeout() {
            timeout?.cancel(false)
            timeout = timer.schedule({ synchronized(this) { if (scanning && !finished) fail("Video.Failed", "Video.Timeout") } },
                frameTimeoutMs, TimeUnit.MILLISECONDS)
        }

        private fun fail(name: String, code: String) {
            finished = true
            scanning = false
            event(name, mapOf(
                "error" to mapOf("error" to code),
                "notification" to mapOf("name" to code, "action" to "error", "type" to "text",
                    "message" to mapOf("text" to ERRORS[code]))))
        }

        private fun event(name: String, data: Any?) {
            val sub = subscription ?: return
            val payload = gson.toJson(mapOf("id" to ++eventId, "name" to name, "time" to System.currentTimeMillis(),
                "ack" to false, "data" to data))
            socket.send(StompFrame("MESSAGE", mapOf("subscription" to sub, "destination" to "/user/videoId.event",
                "message-id" to "$eventId", "content-type" to "application/json"), payload).encode())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            timeout?.cancel(false)
            webSocket.close(1000, null)
        }
    }

    /** A STOMP frame as text: command, headers, blank line, body, NUL. */
    private class StompFrame(val command: String, val headers: Map<String, String>, val body: String) {
        /**
         * Header values are written as they are and no content-length header is added, while STOMP
         * 1.1 and later escape newline, colon and backslash in the headers of every frame except
         * CONNECT and CONNECTED.
         */
        fun encode() = buildString {
            append(command).append('\n')
            headers.forEach { (k, v) -> append(k).append(':').append(v).append('\n') }
            append('\n').append(body).append('\u0000')
        }

        companion object {
            fun parse(text: String): StompFrame? {
                val trimmed = text.trimStart('\n', '\r')
                if (trimmed.isEmpty()) return null
                val head = trimmed.substringBefore("\n\n")
                val lines = head.lines().map { it.trimEnd('\r') }
                // A header that appears twice keeps its last value here, where STOMP uses the
                // first; escape sequences such as \c and \n in header values are left as they are
                // rather than decoded.
                val headers = lines.drop(1).filter { ':' in it }
                    .associate { it.substringBefore(':') to it.substringAfter(':') }
                // The body ends at the first NUL and any content-length header is ignored, while
                // STOMP reads exactly content-length octets when that header is present, so a body
                // containing a NUL is cut short here.
                return StompFrame(lines[0], headers, trimmed.substringAfter("\n\n", "").substringBefore('\u0000'))
            }
        }
    }

    companion object {
        const val FRAMES_PER_SIDE = 3

        val DEFAULT_ID_TYPES = listOf(
            IdType(1, "SG", "Singapore", "IdCard", "NRIC", 640),
            IdType(2, "SG", "Singapore", "Passport", "Passport", 640),
            IdType(3, "SG", "Singapore", "DriverLicense", "Driving licence", 640),
            IdType(4, "SG", "Singapore", "Visa", "Work pass", 640),
        )

        val ERRORS = mapOf(
            "Connection.Lost" to "The connection was lost",
            "RTCConnection.Error" to "The video connection could not be set up",
            "Camera.InvalidRequeriments" to "This device's cameras can't be used",
            "Document.NotSupported" to "This document can't be verified",
            "Video.Timeout" to "No video arrived in time",
        )

        val NOTIFICATIONS = mapOf(
            "Front.Show" to "Show the front of your document",
            "Back.Show" to "Now show the back of your document",
            "Face.Show" to "Now look at the camera",
            "Connection.Establishing" to "Connecting",
            "User.WaitingAgent" to "Waiting for an agent",
            "VideoID.Finishing" to "Saving the video",
        )

        /** Runs the stand-in on its own: `[port]` (default 8093). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = VideoIdServer().start(args.firstOrNull()?.toInt() ?: 8093)
            println("video identification stand-in at ${server.url}")
        }
    }
}
