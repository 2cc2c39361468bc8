/*
 * Maps the four log levels onto android.util.Log's d, i, w and e calls and passes the tag and
 * message through unchanged.
 */
package com.dynatrace.android.logging

import android.util.Log

/**
 * Writes DTLogger's messages to the Android log.
 */
internal class AndroidNativeLogger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warning(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
