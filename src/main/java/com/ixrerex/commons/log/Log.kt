/*
 * Thin wrapper over android.util.Log: each level passes the caller's tag, message and optional
 * throwable on unchanged. @JvmOverloads gives Java callers a form without the throwable, and
 * @JvmStatic lets them call Log.d directly.
 */
package com.ixrerex.commons.log

/**
 * The SDK's logger: android.util.Log under the caller's tag.
 */
object Log {

    private const val DEFAULT_TAG = "Ixrerex"

    @JvmStatic
    @JvmOverloads
    fun v(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.v(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.d(tag, message, throwable)
    }

    /** Logs a throwable under a tag, with its message as the text. */
    @JvmStatic
    fun d(tag: String, throwable: Throwable) = d(tag, throwable.message.orEmpty(), throwable)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.w(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.e(tag, message, throwable)
    }

    /** Logs a caught throwable with its stack trace under the SDK's tag. */
    @JvmStatic
    fun printStackTrace(throwable: Throwable) {
        // Logs at warn level under the fixed tag, so these traces are found under one tag whatever
        // class caught them.
        android.util.Log.w(DEFAULT_TAG, throwable.message, throwable)
    }
}
