package ixrerex.scanui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as a LiveData Observer so observers wrapping the same function compare equal.
 */
private class ValueObserverAdapter<T>(
    private val function: Function1<T?, Unit>,
) : Observer<T?>, FunctionAdapter {

    /** Forwards function invocation. */
    override fun onChanged(value: T?) = function.invoke(value)

    /**
     * Equal to any other observer function adapter that wraps the same function.
     */
    override fun equals(other: Any?): Boolean {
        // Equality only depends on the wrapped function, so removing an observer works with a
        // fresh adapter.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override val functionDelegate: Function<*> = function

    /**
     * Hash code follows the wrapped function to stay consistent with equals.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
