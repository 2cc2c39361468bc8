/*
 * Exposes the manager's requestFocus as a function value, passing the x and y coordinates through
 * unchanged.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager

class RequestFocusReference(private val receiver: CameraXManager) : (Int, Int) -> Unit {

    override fun invoke(coordinateX: Int, coordinateY: Int) {
        receiver.requestFocus(coordinateX, coordinateY)
    }
}
