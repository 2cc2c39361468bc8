/*
 * Extension helpers over org.json that walk JSONArray elements by index and read or write
 * JSONObject values with fallbacks. Readers turn missing, empty or unreadable values into a caller
 * default or null, and writers skip empty or null input instead of storing it.
 */
package com.ixrerex.core.util

import com.ixrerex.commons.camera.EMPTY_SIZE
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun JSONArray?.isNullOrEmpty(): Boolean = this == null || this.length() == 0

/**
 * Uses a hard cast, so a non-T element throws ClassCastException during iteration.
 */
inline fun <reified T : Any> JSONArray.iterator(): Iterator<T> =
    (0 until length()).asSequence().map { get(it) as T }.iterator()

inline fun <reified T : Any> JSONArray.filterNot(predicate: (T) -> Boolean): JSONArray {
    val output = JSONArray()

    for (i in 0 until length()) {
        // Non-T elements are dropped as well, so filtering [1, "a", 2] as Int with { it > 1 }
        // yields [1].
        val item = get(i) as? T
        item?.takeIf { !predicate(it) }?.let(output::put)
    }

    return output
}

inline fun <reified T : Any> JSONArray.forEach(convertFunction: (T) -> Unit) {
    for (i in 0 until length()) {
        val item = get(i) as? T
        item?.let(convertFunction)
    }
}

inline fun <T: Any, R> JSONArray.map(convertFunction: (T) -> R): List<R> {
    return mutableListOf<R>().apply {
        for (i in 0 until length()) {
            // T is not reified here, so this cast does not check the element type, and a mismatch
            // fails only where the result is used.
            val item = get(i) as? T
            item?.let { add(convertFunction(it)) }
        }
    }
}

inline fun <T: Any, R> JSONArray.mapNotNull(convertFunction: (T) -> R?): List<R> {
    return mutableListOf<R>().apply {
        for (i in 0 until length()) {
            val item = get(i) as? T
            item?.let(convertFunction)?.let(::add)
        }
    }
}

inline fun <T: Any> JSONObject.getOrPut(name: String, defaultValue: () -> T): T {
    // Stores the default only when the key is absent, so an existing value is returned unchanged.
    if (!has(name)) put(name, defaultValue())
    return get(name) as T
}

fun JSONObject.optDate(
    name: String,
    pattern: String,
    locale: Locale = Locale.ENGLISH,
    timeZone: TimeZone = TimeZone.getTimeZone("GMT"),
    default: Date? = null
): Date? = try {
    // A missing key yields an empty string, which parse rejects, so the default is returned.
    SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone }.parse(optString(name))
} catch (e: Exception) {
    default
}

inline fun <reified T : Enum<T>> JSONObject.optEnum(key: String, default: T): T =
    optString(key, "").takeIf(String::isNotEmpty)?.let { value ->
        default.javaClass.enumConstants?.firstOrNull { it.name.equals(value, true) }
    } ?: default

fun JSONObject.optFloat(key: String, default: Float = 0f): Float {
    return optFloatOrNull(key) ?: default
}

fun JSONObject.optFloatOrNull(key: String): Float? {
    // A present value that cannot be read as a number throws rather than returning null.
    if (has(key)) return getDouble(key).toFloat()
    return null
}

fun JSONObject.optSize(
    name: String,
    widthName: String,
    heightName: String,
    default: com.ixrerex.commons.camera.Size = EMPTY_SIZE
): com.ixrerex.commons.camera.Size {
    return optJSONObject(name)?.run {
        // Missing width or height keys become 0.
        com.ixrerex.commons.camera.Size(optInt(widthName), optInt(heightName))
    } ?: default
}

fun JSONObject.putIfNotEmpty(name: String, value: JSONObject) = apply {
    if (name.isNotEmpty() && value.length() > 0) {
        put(name, value)
    }
}

fun JSONObject.putIfNotNull(name: String, value: Any?) {
    value?.let { put(name, it) }
}

fun JSONObject.putIfNotNullOrBlank(name: String?, value: String?) {
    if (!name.isNullOrBlank() && !value.isNullOrBlank()) {
        put(name, value)
    }
}

fun JSONObject.stringOrNull(name: String): String? {
    return optString(name).takeIf(String::isNotEmpty)
}
