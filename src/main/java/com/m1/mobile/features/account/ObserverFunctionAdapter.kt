/*
 * Adapts a one-argument function into a LiveData Observer that forwards each changed value to it.
 */
package com.m1.mobile.features.account

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function.invoke(value)

    /**
     * Hashes the wrapped function so that adapters equal under equals below also share a hash
     * code.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?) = other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
}
