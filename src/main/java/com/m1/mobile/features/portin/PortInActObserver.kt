/*
 * Adapts a plain lambda into a LiveData Observer that forwards each changed value, and two
 * wrappers are equal when they hold the same function object.
 */
package com.m1.mobile.features.portin

import androidx.lifecycle.Observer

class PortInActObserver(private val function: (T: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is PortInActObserver &&
            this.function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
