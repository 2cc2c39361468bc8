/*
 * Opens camera sessions through CustomCamera1Session, picking the camera by an index looked up
 * from its name. Once a session is created, it asks the VideoSource passed to startCapture to
 * adapt output to a scaled size and frame rate. Only then does it hand the session to the base
 * capturer's callback. startCapture must therefore run before a session completes, so the format
 * and source are set.
 */
package org.webrtc;

import android.content.Context;

import eu.wellevex.sdk.video.model.NativeCamera;

public class CustomCamera1Capturer extends CameraCapturer {
  private final boolean captureToTexture;

  private int outputWidth;
  private int outputHeight;
  private int outputFramerate;
  /**
   * Stays null until startCapture assigns it, and customCallback's onDone dereferences it.
   */
  private VideoSource source = null;
  protected CustomCamera1Session camera1Session;
  // Keeps the created session and applies the requested output format before handing the result to the base capturer.
  private final CameraSession.CreateSessionCallback customCallback = new CameraSession.CreateSessionCallback() {
    @Override
    public void onDone(CameraSession cameraSession) {
      camera1Session = (CustomCamera1Session) cameraSession;
      source.adaptOutputFormat(outputWidth, outputHeight, outputFramerate);
      superCallback.onDone(cameraSession);
    }

    @Override
    public void onFailure(CameraSession.FailureType failureType, String error) {
      superCallback.onFailure(failureType, error);
    }
  };
  /**
   * Replaced on every createCameraSession call, and customCallback forwards both outcomes to it.
   */
  private CameraSession.CreateSessionCallback superCallback;

  public CustomCamera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
    super(cameraName, eventsHandler, new CustomCamera1Enumerator(captureToTexture));

    this.captureToTexture = captureToTexture;
  }

  protected void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height, int framerate) {
    superCallback = createSessionCallback;
    int cameraId = CustomCamera1Enumerator.Companion.getCameraIndex(cameraName);
    // The requested width and height are not passed on; the session receives only the camera index
    // and frame rate.
    CustomCamera1Session.Companion.create(customCallback, events, this.captureToTexture, applicationContext, surfaceTextureHelper, cameraId, framerate);
  }

  public void startCapture(int width, int height, int framerate, int scaleWitdh, int scaleHeight, int outputFrameRate, VideoSource source) {
    // These are stored before super.startCapture so the session callback sees the new format.
    this.outputWidth = scaleWitdh;
    this.outputHeight = scaleHeight;
    this.outputFramerate = outputFrameRate;
    this.source = source;
    super.startCapture(width, height, framerate);
  }

  public NativeCamera getCamera() {
    // Copied to a local so the null check and the call use the same session.
    CustomCamera1Session session = camera1Session;
    if (session == null) {
      return null;
    }
    return session.getCamera();
  }
}
