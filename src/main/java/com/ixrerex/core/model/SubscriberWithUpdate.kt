/*
 * Callback pair for a running task: repeated updates, then a result.
 */
package com.ixrerex.core.model

/**
 * Receives the updates of a running task and then its result.
 */
interface SubscriberWithUpdate {
    fun onUpdate(value: Any?)

    fun onResult(value: Any?)
}
