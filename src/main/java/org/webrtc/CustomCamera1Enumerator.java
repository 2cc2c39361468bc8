/*
 * Enumerates Camera1 devices as the library's Camera1Enumerator does. Every capturer it creates is
 * a CustomCamera1CapturerKotlinBridge, built with the same captureToTexture flag the enumerator
 * was given.
 */
package org.webrtc;

/**
 * The library's Camera1 enumerator, handing out capturers whose sessions also pass each preview
 * frame to the SDK (for scan frames) and expose the open camera (for the flash).
 */
public class CustomCamera1Enumerator extends Camera1Enumerator {
  private final boolean captureToTexture;

  /**
   * The flag goes to the superclass and is also kept here, so createCapturer can pass it to each
   * capturer it builds.
   */
  public CustomCamera1Enumerator(boolean captureToTexture) {
    super(captureToTexture);
    this.captureToTexture = captureToTexture;
  }

  @Override
  public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new CustomCamera1CapturerKotlinBridge(deviceName, eventsHandler, captureToTexture);
  }

  public static class Companion {
    /** The Camera1 index behind a device name of {@link #getDeviceNames()}. */
    public static int getCameraIndex(String deviceName) {
      return Camera1Enumerator.getCameraIndex(deviceName);
    }
  }
}
