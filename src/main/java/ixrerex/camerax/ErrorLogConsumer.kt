/*
 * Logs the stack trace of every throwable it receives; CameraParams uses it as the effect error
 * listener.
 */
package ixrerex.camerax

import androidx.core.util.Consumer
import com.ixrerex.commons.log.Log

class ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(value: Throwable) {
        Log.printStackTrace(value)
    }
}
