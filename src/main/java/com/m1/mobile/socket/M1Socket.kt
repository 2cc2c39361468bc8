package com.m1.mobile.socket

import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.utils.ext.decrypt

/**
 * Builds one Socket.IO client per instance with fixed reconnect and timeout settings. The socket
 * is created here but never connected; callers must call connect() on getSocket().
 */
class M1Socket {

    /** member region **/
    private val mSocket : Socket
    private val RECONNECTION_ATTEMPT = 10
    /**
     * Connection timeout in milliseconds, so 30000 is 30 seconds.
     */
    private val CONNECTION_TIMEOUT : Long = 30000

    /** instance region **/
    init {
        // Socket path and server address are stored encrypted
        val socketPath = decrypt("7pvcx1P/PZDbeqKnCfqae26/di9T4vgumNWAaUNxoMn2ADtR+uQAjbdev6BKuQ==:eIpiZ9tERbW1B+Se") ?: setting(R.string.socket_path)
        // Both values go through decrypt() before use, so the literals must stay in the format
        // decrypt() accepts; one that does not decrypt falls back to its setting (settings.xml).
        val baseUrl = decrypt("lRSGGesl46B0lgSmgVdJWtgsIBQqLy9VZZZH2eTNqTPcDOzekrIMGV7V:4BVWiSjXGRvFiAM5") ?: setting(R.string.socket_url)

        val options = IO.Options().apply {
            timeout = CONNECTION_TIMEOUT
            reconnection = true
            reconnectionAttempts = RECONNECTION_ATTEMPT
            reconnectionDelay = 1000
            // forceNew stops this client from sharing a cached manager with another M1Socket, so
            // each instance gets its own connection.
            forceNew = true
            path = socketPath
        }
        // IO.socket throws URISyntaxException if the decrypted baseUrl is not a valid URI.
        mSocket = IO.socket(baseUrl, options)
    }

    /** getter & setter region **/
    fun getSocket() = mSocket

    private fun setting(id: Int) = M1Application.applicationContext().getString(id)
}
