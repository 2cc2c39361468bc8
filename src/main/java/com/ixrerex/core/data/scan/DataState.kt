/*
 * Progress of captured data. isAtLeast compares ordinals, so SKIPPED passes every check, and
 * reordering the constants changes the results.
 */
package com.ixrerex.core.data.scan

/**
 * How far captured data has got, in order; SKIPPED counts as done.
 */
enum class DataState {
    TODO,
    SAVING,
    UPLOADED,
    SKIPPED;

    fun isAtLeast(other: DataState): Boolean = ordinal >= other.ordinal
}
