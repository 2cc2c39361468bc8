package ixrerex.core

import com.dynatrace.android.callback.Callback
import com.ixrerex.commons.log.Log
import com.ixrerex.core.network.EncryptionProvider
import java.net.HttpURLConnection

/**
 * Reads the response code of the connection, then finishes the request and disconnects.
 */
class ResponseCodeRunnable(private val connection: HttpURLConnection, private val encryptionProvider: EncryptionProvider) :
    Runnable {

    /**
     * Finishing the request and disconnecting happen even when reading the response code throws.
     */
    override fun run() {
        try {
            Callback.getResponseCode(connection)
        } catch (e: Exception) {
            Log.printStackTrace(e)
        } finally {
            encryptionProvider.finishRequest()
            connection.disconnect()
        }
    }
}
