/*
 * Three Executor choices: posting to a handler's thread, a holder for the main-thread executor
 * once set, and a singleton that runs tasks inline.
 */
package ixrerex.core

import android.os.Handler
import java.util.concurrent.Executor

/**
 * Runs tasks on a handler's thread.
 */
class HandlerExecutor(private val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        // Handler.post returns false when its looper is quitting, and check turns that into
        // IllegalStateException so the task is not silently dropped.
        check(handler.post(command)) { "$handler is shutting down" }
    }
}

/**
 * The executor of the main thread, once created.
 */
internal object MainHandlerHolder {
    @Volatile
    var mainExecutor: HandlerExecutor? = null
}

/**
 * Runs each task at once on the calling thread.
 */
class DirectExecutor private constructor() : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        private val instance = DirectExecutor()

        @JvmStatic
        fun getInstance(): Executor = instance
    }
}
