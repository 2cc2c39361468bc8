/*
 * Holds one publicly assignable CameraParams reference behind the CameraSetting marker type.
 */
package ixrerex.camerax;

public final class CameraHolder implements CameraSetting {
    public CameraParams params;
}
