package ixrerex.camerax

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Class used to add life cycle state information
 * @property lifecycleRegistry - lifecycle registry instance used to store life cycle state
 */

class LifecycleStateOwner(private val mainScope: CoroutineScope) :
    LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Function used to store life cycle state, the state is set within the given CoroutineScope
     *
     * @param state This is the state value which should be stored in the property lifecycleRegistry
     */

    fun dispatchLifecycleState(state: Lifecycle.State) {
        // Once destroyed, the owner accepts no other state, and DESTROYED is ignored before any
        // state has been set, because moving from INITIALIZED straight to DESTROYED is not
        // allowed.
        // The check runs on the scope together with the write, so each call sees the state left
        // by the calls made before it.
        mainScope.launch {
            when (state) {
                Lifecycle.State.DESTROYED -> {
                    if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
                        return@launch
                    }
                }
                else -> {
                    if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
                        return@launch
                    }
                }
            }
            lifecycleRegistry.currentState = state
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry
}
