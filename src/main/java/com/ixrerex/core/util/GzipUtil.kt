package com.ixrerex.core.util

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * The string's UTF-8 bytes, gzip-compressed.
 */
fun String.toGzip(): ByteArray =
    ByteArrayOutputStream().also { bytes ->
        GZIPOutputStream(bytes).use { it.write(toByteArray(Charsets.UTF_8)) }
    }.toByteArray()
