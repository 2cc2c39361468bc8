/*
 * Turns off the manager's flash, then stops the camera preview while holding the manager's lock,
 * so it cannot interleave with other code that synchronizes on that lock.
 */
package ixrerex.core;

import android.hardware.Camera;

import com.ixrerex.commons.camera.Camera1Manager;
import com.ixrerex.commons.log.Log;

import kotlin.Unit;

public final class CameraPreviewStopper implements Runnable {

    public final Camera1Manager manager;

    public CameraPreviewStopper(Camera1Manager camera1Manager) {
        this.manager = camera1Manager;
    }

    @Override
    public final void run() {
        this.manager.setFlash(false);
        Camera1Manager camera1Manager = this.manager;
        // A null camera is skipped, and any exception from stopPreview is logged and swallowed, so
        // this block never throws.
        synchronized (camera1Manager.lock) {
            try {
                android.hardware.Camera camera = camera1Manager.camera;
                if (camera != null) {
                    camera.stopPreview();
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
                Unit unit = Unit.INSTANCE;
            }
        }
    }
}
