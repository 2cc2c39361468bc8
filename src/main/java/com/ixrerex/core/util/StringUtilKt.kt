/*
 * Small string helpers for non-empty checks and path cleanup.
 */
package com.ixrerex.core.util

fun String?.isNotNullOrEmpty(action: (String) -> Unit) {
    if (this != null && this.isNotEmpty()) {
        action(this)
    }
}

fun String.sanitize(subfolderAllowed: Boolean = true): String {
    // Each replace is a single pass, so "a///b" becomes "a//b".
    var result = this.replace("..", "").replace("//", "/")
    if (!subfolderAllowed) {
        result = result.replace("/", "")
    }
    return result
}
