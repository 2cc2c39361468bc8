/*
 * Copies fields from another holder, sharing its array; copying onto itself is skipped.
 */
@file:JvmName("ByteArrayDataKt")

package com.ixrerex.core.data.scan

fun ByteArrayData.copyFrom(other: ByteArrayData) {
    if (this != other) {
        data = other.data
        mimeType = other.mimeType
        timestamp = other.timestamp
    }
}
