package ixrerex.core

/**
 * Picks stack frames of an exception.
 */
object StackTraceFilter {
    /** The frames of [throwable] that [keep] accepts, each as text. */
    fun filter(throwable: Throwable, keep: (StackTraceElement) -> Boolean): Array<String> =
        throwable.stackTrace.filter(keep).map(StackTraceElement::toString).toTypedArray()
}
