/*
 * Process-wide logger that writes tagged, category-labelled debug, info, warning and error
 * messages through AndroidNativeLogger. Every method does nothing until enableLogs(true) creates
 * that logger, and enableLogs(false) drops it again. Each message goes through composeMessage,
 * which can prepend the current thread name and strips characters outside an allowed set.
 */
package com.dynatrace.android.logging

object DTLogger {
    private const val TAG = "dtxSessionReplay"
    /**
     * A null value means logging is off, and the ?. calls in each method then produce no output.
     */
    private var androidNativeLogger: AndroidNativeLogger? = null
    private var logThread: Boolean = false

    fun testing(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83D\uDD2C Testing -> ${composeMessage(msg)}")
    }

    fun api(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83D\uDD2E Api -> ${composeMessage(msg)}")
    }

    fun sync(msg: String) {
        androidNativeLogger?.debug(TAG, ": \uD83D\uDD04 Sync -> ${composeMessage(msg)}")
    }

    fun db(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83E\uDDF5 DB -> ${composeMessage(msg)}")
    }

    fun storage(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83D\uDCC2 Storage -> ${composeMessage(msg)}")
    }

    fun config(msg: String) {
        androidNativeLogger?.debug(TAG, "⚙\uFE0F Config -> ${composeMessage(msg)}")
    }

    fun trackingOp(msg: String) {
        androidNativeLogger?.debug(TAG, "TrackOp -> ${composeMessage(msg)}")
    }

    fun tracking(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83D\uDE9C Track -> ${composeMessage(msg)}")
    }

    fun capture(msg: String) {
        androidNativeLogger?.debug(TAG, "\uD83D\uDCF8 Capture -> ${composeMessage(msg)}")
    }

    fun info(msg: String) {
        androidNativeLogger?.info(TAG, "ℹ\uFE0F Info -> ${composeMessage(msg)}")
    }

    fun warning(msg: String) {
        androidNativeLogger?.warning(TAG, "⚠\uFE0F Warning -> ${composeMessage(msg)}")
    }

    fun error(msg: String) {
        androidNativeLogger?.error(TAG, "\u274C Error -> ${composeMessage(msg)}")
    }

    fun enableLogs(enable: Boolean) {
        if (enable) {
            androidNativeLogger = AndroidNativeLogger()
        } else {
            androidNativeLogger = null
        }
    }

    fun logThreads(enabled: Boolean) {
        logThread = enabled
    }

    /**
     * Only msg is filtered. The thread prefix and the category labels are added unfiltered, so
     * thread names keep any characters.
     */
    private fun composeMessage(msg: String) = threadPrefix() + sanitizeMessage(msg)

    /**
     * Removes every character that is not in the allowed set of common literals.
     */
    private fun sanitizeMessage(msg: String): String {
        // Keeps ASCII letters, digits, space and the listed punctuation. Anything else, such as a
        // newline or an accented letter, is removed, so "a\nb" becomes "ab".
        val regex = Regex("[^a-zA-Z0-9 .,;:_@#%&()\\[\\]{}<>='/$-]")
        val sanitizedMessage = regex.replace(msg, "")

        if (msg != sanitizedMessage) {
            // This notice is written directly rather than through composeMessage, so it carries no
            // thread prefix.
            androidNativeLogger?.debug(TAG, "Log msg was sanitized as it contains invalid characters")
        }

        return sanitizedMessage
    }

    private fun threadPrefix() = if (logThread) "Thread [${Thread.currentThread().name}]: " else ""
}
