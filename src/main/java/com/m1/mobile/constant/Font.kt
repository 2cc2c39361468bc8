/*
 * Two font weights, regular and bold, with no string values attached.
 */
package com.m1.mobile.constant

enum class Font {
    REGULAR,
    BOLD
}
