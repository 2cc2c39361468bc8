/*
 * Launches a LivenessUX run as a job on the main scope and tears it down. start and close both go
 * through cancelAndRun. Any active job is therefore cancelled first, and the new launch or the
 * close happens only after that job completes. Exceptions thrown by these steps are logged and not
 * rethrown.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import com.ixrerex.core.scope.ScopeProviderInterface
import com.ixrerex.liveness.LivenessUX
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

internal class LivenessRunner(val livenessUX: LivenessUX) : AutoCloseable {

    private var job: Job? = null

    fun start(scopeProvider: ScopeProviderInterface, handler: LivenessRunHandler?) = cancelAndRun {
        job = scopeProvider.postOnMain {
            livenessUX.run()
        }.also {
            // No handler is attached if postOnMain returns null. A failure passes its exception to
            // the handler; normal completion or cancellation passes null.
            it?.invokeOnCompletion { cause ->
                handler?.onFinishRun((cause as? Exception)?.takeIf { error -> error !is CancellationException })
            }
        }
    }

    override fun close() = cancelAndRun {
        livenessUX.close()
    }

    // Cancels an active job and runs the operation once it has completed, otherwise runs it right away
    private fun cancelAndRun(operation: () -> Unit) {
        try {
            job?.also {
                // Cleared first so that a later call neither cancels nor waits on this same job
                // again.
                job = null
                if (it.isActive) {
                    // Registered before cancel so the operation runs only once the job has
                    // finished; start sets the new job from inside this deferred operation.
                    it.invokeOnCompletion { operation() }
                    it.cancel()
                } else {
                    operation()
                }
            } ?: operation()
        } catch (e: Exception) {
            Log.printStackTrace(e)
        }
    }

}
