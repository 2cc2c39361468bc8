/*
 * Marks a ported-in number as postpaid or prepaid, using lowercase text.
 */
package com.m1.mobile.constant

enum class PortInPaid(val value: String) {
    POSTPAID("postpaid"),
    PREPAID("prepaid"),
}
