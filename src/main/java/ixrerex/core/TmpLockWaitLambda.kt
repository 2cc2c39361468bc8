/*
 * Suspends until the lock flag reads true, returning at once if it already does.
 */
package ixrerex.core

import kotlinx.coroutines.flow.first

suspend fun awaitTmpLock(validityCheck: ValidityCheck) {
    if(validityCheck.isValid()) {
        return
    }
    val flow = (validityCheck as TmpLockFlag).lockFlow
    flow.first { it == true }
}
