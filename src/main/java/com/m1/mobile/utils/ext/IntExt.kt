/*
 * Adds 100 to a nullable Int and keeps null as null, so 5 gives 105.
 */
package com.m1.mobile.utils.ext

fun Int?.plusHundred(
): Int? {

    return if (this != null) {

        val dataUsageInBytes = this
        val oneHundredBytes = 100
        dataUsageInBytes + oneHundredBytes

    } else {

        null

    }
}
