/*
 * Watches a view's size and display rotation on each global layout. It requests a new layout when
 * both dimensions change, and otherwise asks the camera manager to reinitialize when the rotation
 * changed. The view and manager are public fields; detach unregisters the listener and drops both
 * of them.
 */
package ixrerex.core;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.ixrerex.commons.camera.CameraManagerInterface;

public final class LayoutRotationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public CameraManagerInterface cameraManager;
    public int lastHeight;
    public int lastRotation;
    public int lastWidth;
    public View view;

    public final void detach() {
        View view = this.view;
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
        // With the view cleared, any later onGlobalLayout call does nothing.
        this.view = null;
        this.cameraManager = null;
    }

    @Override
    public void onGlobalLayout() {
        View view = this.view;
        if (view != null) {
            // Rotation falls back to 0 when the display lookup throws, so a failed lookup is
            // compared as rotation 0.
            int i = 0;
            try {
                i = ContextCompat.getDisplayOrDefault(view.getContext()).getRotation();
            } catch (Exception ignored) {
            }
            // a size change triggers a new layout, a pure rotation change reinitializes the camera
            if (view.getHeight() != this.lastHeight && view.getWidth() != this.lastWidth) {
                // Width and height must both differ. For example, going from 1080x1920 to
                // 1920x1080 takes this branch, while a change of height alone falls through to the
                // rotation check.
                view.requestLayout();
            } else if (i != this.lastRotation) {
                CameraManagerInterface cameraManagerInterface = this.cameraManager;
                if (cameraManagerInterface != null) {
                    cameraManagerInterface.reinitCamera();
                }
            }
            // These are stored on every call, whichever branch ran, so the next layout compares
            // against this one.
            this.lastWidth = view.getWidth();
            this.lastHeight = view.getHeight();
            this.lastRotation = i;
        }
    }
}
