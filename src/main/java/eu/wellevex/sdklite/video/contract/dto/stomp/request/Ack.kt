/*
 * EMPTY is one shared ack with a null action, exposed to Java as a static field.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request

/**
 * Answer to a notification that asked for one; actionId is what the user chose or typed.
 */
data class Ack(val actionId: String?) {
    companion object {
        @JvmField
        val EMPTY = Ack(null)
    }
}
