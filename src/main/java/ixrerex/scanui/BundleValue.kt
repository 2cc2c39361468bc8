/*
 * Version-aware read: API 33 and later use the typed getter, and older versions use the deprecated
 * untyped one with a manual class check and cast.
 */
package ixrerex.scanui

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * The serializable value stored under [key], or null when there is none of that class.
 */
internal fun <T : Serializable> Bundle.getValue(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key)?.takeIf { clazz.isInstance(it) }?.let(clazz::cast)
    }
