/*
 * Toolbar looks: white, transparent, and notification variants with or without transparency.
 */
package com.m1.mobile.constant

enum class ToolbarStyle {
    WHITE,
    TRANSPARENT,
    TRANSPARENT_NOTIFICATION,
    NOTIFICATION
    ;
}
