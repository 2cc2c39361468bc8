package com.ixrerex.commons.log

/**
 * The SDK's logger: android.util.Log under one tag per caller, or the SDK's tag when none is given.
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

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, message: String, throwable: Throwable? = null) {
        android.util.Log.i(tag, message, throwable)
    }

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

    @JvmStatic
    fun v(message: String) = v(DEFAULT_TAG, message)

    @JvmStatic
    fun d(message: String) = d(DEFAULT_TAG, message)

    @JvmStatic
    fun i(message: String) = i(DEFAULT_TAG, message)

    @JvmStatic
    fun w(message: String) = w(DEFAULT_TAG, message)

    @JvmStatic
    fun e(message: String) = e(DEFAULT_TAG, message)

    /** Logs a throwable under a tag, with its message as the text. */
    @JvmStatic
    fun d(tag: String, throwable: Throwable) = d(tag, throwable.message.orEmpty(), throwable)

    @JvmStatic
    fun printStackTrace(throwable: Throwable) {
        android.util.Log.w(DEFAULT_TAG, throwable.message, throwable)
    }

    /** Logs the message with the name of the thread it runs on. */
    @JvmStatic
    fun logThreadInfoWithMessage(message: String, tag: String) {
        d(tag, "[${Thread.currentThread().name}] $message")
    }
}
