/*
 * Copies each lifecycle event of the activity into CustomTabManager.sessionState, keeping the
 * navigation event, so the end check there sees both together.
 */
package ixrerex.digitalidentity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixrerex.commons.log.Log

internal class LifecycleStateObserver(private val manager: CustomTabManager) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        Log.d("ChromeCustomTabManager", "Lifecycle Event: $event")
        with(manager) {
            sessionState.value = sessionState.value.copy(lifecycleEvent = event)
        }
    }
}
