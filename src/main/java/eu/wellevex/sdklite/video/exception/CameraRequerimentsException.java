/*
 * A runtime exception that carries only a message.
 */
package eu.wellevex.sdklite.video.exception;

public class CameraRequerimentsException extends RuntimeException {
    public CameraRequerimentsException(String message) {
        super(message);
    }
}
