/*
 * Wraps a Callable as a one-shot scheduled future that a Handler runs at a fixed wall-clock time.
 * The result lives in a CallbackToFutureAdapter future, and the get, cancel, isCancelled and
 * isDone calls delegate to it. The atomic completer reference is shared by run and cancellation.
 * Whichever of the two clears it first wins, so the task runs at most once and never after
 * cancellation.
 */
package ixrerex.core

import android.os.Handler
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Callable
import java.util.concurrent.Delayed
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class HandlerScheduledFuture(
    handler: Handler,
    private val triggerTimeMillis: Long,
    private val mTask: Callable<*>,
) : RunnableScheduledFuture<Any?> {
    /**
     * Holds the completer until run or cancellation takes it; null afterwards means the future is
     * already settled.
     */
    private val completer = AtomicReference<CallbackToFutureAdapter.Completer<Any?>>(null)
    private val future: ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture<Any?> { completer ->
        completer.addCancellationListener(
            {
                // getAndSet makes cancellation and run mutually exclusive; only a still-pending
                // task is removed from the handler queue.
                if (this.completer.getAndSet(null) != null) {
                    handler.removeCallbacks(this)
                }
            },
            DirectExecutor.getInstance(),
        )
        this.completer.set(completer)
        "HandlerScheduledFuture-$mTask"
    }

    /**
     * Orders futures by remaining delay, the sooner trigger time sorting first.
     */
    override fun compareTo(other: Delayed) =
        getDelay(TimeUnit.MILLISECONDS).compareTo(other.getDelay(TimeUnit.MILLISECONDS))

    override fun get() = future.get()

    override fun get(timeout: Long, unit: TimeUnit) = future.get(timeout, unit)

    /**
     * The delay becomes negative once the trigger time has passed.
     */
    override fun getDelay(unit: TimeUnit) =
        unit.convert(triggerTimeMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS)

    override fun isPeriodic() = false

    override fun run() {
        completer.getAndSet(null)?.run {
            try {
                set(mTask.call())
            } catch (e: Exception) {
                // A task exception is stored in the future, so get rethrows it wrapped in
                // ExecutionException.
                setException(e)
            }
        }
    }

    override fun cancel(interrupt: Boolean) = future.cancel(interrupt)

    override fun isCancelled() = future.isCancelled

    override fun isDone() = future.isDone
}
