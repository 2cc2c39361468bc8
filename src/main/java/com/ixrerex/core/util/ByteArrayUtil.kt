@file:JvmName("ByteArrayUtilKt")

package com.ixrerex.core.util

/**
 * Builds a byte array from int values; each keeps its low eight bits.
 */
fun byteArrayOfInts(vararg ints: Int): ByteArray = ByteArray(ints.size) { ints[it].toByte() }
