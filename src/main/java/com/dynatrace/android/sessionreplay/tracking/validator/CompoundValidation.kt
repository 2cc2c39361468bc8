/*
 * Holds when any listed validation holds, stopping at the first that does; an empty list never
 * holds.
 */
package com.dynatrace.android.sessionreplay.tracking.validator

/**
 * Holds when any of its validations holds.
 */
abstract class CompoundValidation<T>(private val validations: List<Validation<T>>) : Validation<T> {
    override fun validate(subject: T): Boolean = validations.any { it.validate(subject) }
}
