/*
 * Two fixed sizes, 1920×1080 and 3840×2160. The second is double the first in each dimension.
 */
package ixrerex.core;

import com.ixrerex.commons.camera.Size;

public abstract class PreviewSizes {
    public static final Size previewSize = new Size(1920, 1080);
    public static final Size captureSize = new Size(3840, 2160);
}
