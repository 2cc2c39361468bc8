/*
 * Port-in states. Value strings are capitalized, and In Progress contains a space.
 */
package com.m1.mobile.constant

enum class PortInStatus(val value: String) {
    COMPLETED("Completed"),
    FAILED("Failed"),
    IN_PROGRESS("In Progress")
}
