/*
 * A Robolectric shadow of Camera, enabled through a test's @Config shadows. It records every
 * camera opened, after optionally replacing its advertised preview and picture size lists. A test
 * sets sizes before the screen opens a camera, reads OPENED to push preview frames, and clears
 * both afterwards. Both fields are static and outlive the test that set them.
 */
package eu.wellevex.sdk.videoid;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The emulated phone's camera, remembering each one opened so a test can deliver preview frames to
 * it (Robolectric's camera produces none by itself).
 */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {

    /**
     * Copy-on-write, so a test can iterate over it while the app opens more cameras.
     */
    static final List<Camera> OPENED = new CopyOnWriteArrayList<>();
    /** The preview and picture sizes ("WxH,WxH") every camera offers; null keeps Robolectric's. */
    static String[] sizes;

    @Implementation
    protected static Camera open(int cameraId) {
        final Camera camera = ShadowCamera.open(cameraId);
        if (sizes != null) {
            final Camera.Parameters parameters = camera.getParameters();
            // sizes[0] becomes the preview size list and sizes[1] the picture size list. An array
            // with fewer than two entries throws here.
            parameters.set("preview-size-values", sizes[0]);
            parameters.set("picture-size-values", sizes[1]);
            camera.setParameters(parameters);
        }
        OPENED.add(camera);
        return camera;
    }
}
