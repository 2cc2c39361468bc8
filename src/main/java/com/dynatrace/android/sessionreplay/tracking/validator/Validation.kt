/*
 * A single yes/no check on a subject, which a lambda can implement.
 */
package com.dynatrace.android.sessionreplay.tracking.validator

/**
 * A yes/no rule about a subject, such as whether a view must be masked.
 */
fun interface Validation<T> {
    fun validate(subject: T): Boolean
}
