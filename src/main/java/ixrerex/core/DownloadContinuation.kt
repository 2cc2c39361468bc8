/*
 * Resumes a suspended ByteArrayDownloadTask.processInputStream call: invokeSuspend stores the
 * resumed result, sets the sign bit of label, then re-enters processInputStream with a null
 * stream, size 0 and itself as continuation.
 */
package ixrerex.core

import com.ixrerex.core.network.ByteArrayDownloadTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DownloadContinuation(
    private val task:ByteArrayDownloadTask,
    continuation: Continuation<Any?>?
): ContinuationImpl(continuation){

    private var result:Result<Any?>? = null
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return task.processInputStream(
            null, 0, this
        )
    }
}
