/*
 * Supplies each thread with a HandlerExecutor for its own Looper. The main thread reuses one
 * executor cached in MainHandlerHolder. A thread without a Looper gets null.
 */
package ixrerex.core

import android.os.Handler
import android.os.Looper

internal class HandlerThreadLocal : ThreadLocal<HandlerExecutor?>() {

    override fun initialValue(): HandlerExecutor? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return MainHandlerHolder.mainExecutor ?: synchronized(MainHandlerHolder::class.java) {
                val instance = HandlerExecutor(Handler(Looper.getMainLooper()))
                MainHandlerHolder.mainExecutor = instance
                instance
            }
        }
        // Threads that never prepared a Looper cannot host a Handler, so they get no executor.
        val looper = Looper.myLooper() ?: return null
        return HandlerExecutor(Handler(looper))
    }
}
