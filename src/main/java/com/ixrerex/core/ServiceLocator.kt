/*
 * Calls createDefault on every request, so each caller gets a new instance cast to the requested
 * type.
 */
package com.ixrerex.core

/**
 * Looks up the implementation of a replaceable service; none is registered in this build, so each
 * request gets the default the caller supplies.
 */
object ServiceLocator {
    fun <T : Any> getServiceImplementation(type: Class<T>, createDefault: () -> T): T =
        type.cast(createDefault())
}
