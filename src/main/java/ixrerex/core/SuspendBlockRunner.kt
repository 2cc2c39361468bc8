/*
 * Wraps a plain suspend block as a CoroutineScope-receiver lambda.
 */
package ixrerex.core

import kotlinx.coroutines.CoroutineScope

internal fun runBlock(block: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
    block()
}
