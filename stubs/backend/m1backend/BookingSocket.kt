/*
 * Part of the backend stand-in (see Backend.kt): the operator's socket.io number booking, served by
 * netty-socketio (a socket.io server library that speaks the protocol of the app's socket.io 1.x
 * client) on the loopback port that the app's setting `socket_url` names. Long polling only: the
 * client's WebSocket transport needs a library the app doesn't ship. A device "joined" hears the
 * numbers booked so far; "book-number" {user, msisdn} books a free number for a device (its former
 * booking goes back) and is sent on to every device; "leave" gives a device's booking back.
 * Booked numbers are out of the free list that api/available-msisdn serves.
 */
package m1backend

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport

const val SOCKET_PORT = 8481

class BookingSocket(private val backend: Backend) {
    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = SOCKET_PORT
        setTransports(Transport.POLLING)
        socketConfig.isReuseAddress = true // the next run binds again while closed connections linger
    })

    /** device id to the number it holds */
    private val bookings get() = backend.state.obj("bookings")

    init {
        server.addEventListener("joined", String::class.java) { client, _, _ ->
            synchronized(backend.state) { bookings.entrySet().map { it.key to it.value.asString } }
                .forEach { (user, msisdn) -> client.sendEvent("book-number", mapOf("user" to user, "msisdn" to msisdn)) }
        }
        server.addEventListener("leave", String::class.java) { _, user, _ ->
            synchronized(backend.state) { bookings.remove(user) }
        }
        server.addEventListener("book-number", Map::class.java) { _, data, _ ->
            val user = data["user"]?.toString() ?: return@addEventListener
            val msisdn = data["msisdn"]?.toString() ?: return@addEventListener
            val booked = synchronized(backend.state) {
                val free = backend.state.arr("free_numbers").any { it.asString == msisdn }
                val holder = bookings.entrySet().firstOrNull { it.value.asString == msisdn }?.key
                (free && (holder == null || holder == user)).also { if (it) bookings.addProperty(user, msisdn) }
            }
            if (booked) server.broadcastOperations.sendEvent("book-number", mapOf("user" to user, "msisdn" to msisdn))
        }
    }

    /** Numbers that some device holds. */
    fun booked(): Set<String> = synchronized(backend.state) { bookings.entrySet().map { it.value.asString }.toSet() }

    fun start() = server.start()
    fun stop() = server.stop()
}
