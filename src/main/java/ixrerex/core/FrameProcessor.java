/*
 * Frame-processing contract that adds one method to the image processor interface, taking a
 * bitmap, camera settings, a region, frame metadata and a force flag, and returning a
 * ProcessorState.
 */
package ixrerex.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ixrerex.commons.camera.CameraSettings;
import com.ixrerex.commons.camera.Frame;
import com.ixrerex.core.processor.ImageProcessorInterface;
import com.ixrerex.core.processor.ProcessorState;

public interface FrameProcessor extends ImageProcessorInterface {
    ProcessorState process(Bitmap bitmap, CameraSettings cameraSettings, Rect rect, Frame.Metadata metadata, boolean force);
}
