/*
 * Two-state outcome flag, success or error, with no attached data.
 */
package com.m1.mobile.constant

enum class Status {
    SUCCESS,
    ERROR,
}
