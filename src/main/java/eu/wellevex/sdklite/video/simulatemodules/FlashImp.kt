/*
 * Switches the camera's torch on or off by rewriting its flash mode parameter. The camera is
 * fetched through the supplied function each time an action runs, which happens at subscription.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.hardware.Camera
import eu.wellevex.sdklite.video.domain.IFlash
import io.reactivex.Completable

class FlashImp(private val camera: () -> Camera) : IFlash {

    override fun on(): Completable {
        return Completable.create {
            action("ON")
            it.onComplete()
        }
    }

    override fun off(): Completable {
        return Completable.create {
            action("OFF")
            it.onComplete()
        }

    }

    private fun action(action: String) {
        val camera = this.camera()
        val param = camera.parameters
        // Any string other than "ON" turns the flash off.
        param.flashMode = if (action == "ON") Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = param
    }

}
