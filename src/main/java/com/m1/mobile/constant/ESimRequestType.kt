/*
 * Maps each eSIM request kind to the lowercase string held in value.
 */
package com.m1.mobile.constant

enum class ESimRequestType(val value: String) {
    MOBILE("mobile"),
    EMAIL("email"),
}
