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

    static final List<Camera> OPENED = new CopyOnWriteArrayList<>();

    @Implementation
    protected static Camera open(int cameraId) {
        final Camera camera = ShadowCamera.open(cameraId);
        OPENED.add(camera);
        return camera;
    }
}
