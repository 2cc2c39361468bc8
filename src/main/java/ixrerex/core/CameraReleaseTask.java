/*
 * Under the manager's lock, detaches the camera's preview texture, releases the camera, then
 * clears the manager's camera and preview buffer references.
 */
package ixrerex.core;

import android.hardware.Camera;

import com.ixrerex.commons.camera.Camera1Manager;
import com.ixrerex.commons.log.Log;

import kotlin.Unit;

public final class CameraReleaseTask implements Runnable {

    public final Camera1Manager manager;

    public CameraReleaseTask(Camera1Manager camera1Manager) {
        this.manager = camera1Manager;
    }

    @Override
    public final void run() {
        Camera1Manager camera1Manager = this.manager;
        synchronized (camera1Manager.lock) {
            try {
                android.hardware.Camera camera = camera1Manager.camera;
                if (camera != null) {
                    camera.setPreviewTexture(null);
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            // Release has its own try, so a failure while detaching the texture still lets the
            // camera be released; each failure is only logged.
            try {
                android.hardware.Camera camera = camera1Manager.camera;
                if (camera != null) {
                    camera.release();
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            // These references are cleared even when release failed, so later code holding the
            // lock sees no camera.
            camera1Manager.camera = null;
            camera1Manager.previewBuffer = null;
            Unit unit = Unit.INSTANCE;
        }
    }
}
