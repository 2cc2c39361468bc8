/*
 * Pairs one-time and subscription payments with the text in value.
 */
package com.m1.mobile.constant

enum class PaymentType(val value: String) {
    ONE_TIME("one_time"),
    SUBSCRIBE("subcribe"),
}
