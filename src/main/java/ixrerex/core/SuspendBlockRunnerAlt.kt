/*
 * Turns a suspend block into a lambda taking CoroutineScope receiver.
 */
package ixrerex.core

import kotlinx.coroutines.CoroutineScope

internal fun runBlockAlt(block: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
    block()
}
