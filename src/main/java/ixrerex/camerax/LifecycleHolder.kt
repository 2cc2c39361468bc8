package ixrerex.camerax

import kotlinx.coroutines.CoroutineScope

/**
 * Class used to declare CameraX LifecycleOwner interface instance
 * Lifecycle owner instance is used to manage the camera state
 */

class LifecycleHolder(mainScope: CoroutineScope) : CameraCallback {
    /**
     * Each holder creates its own lifecycle owner.
     */
    var lifecycleOwner = LifecycleStateOwner(mainScope)
}
