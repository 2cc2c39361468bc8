/*
 * A request carrying one video frame: its index, an image string, whether it is the last frame,
 * and its kind. The kind is kept in a transient field and also translated into two boolean flags,
 * scanningFrame and detectionFrame, which are what equals, hashCode and any serializer that skips
 * transient fields see. The constructor stores the kind and then derives the flags from it, while
 * the two flag setters allow adjusting them afterwards.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import eu.wellevex.sdklite.video.contract.control.FrameType;

public class VideoFrame {

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VideoFrame)) {
            return false;
        }
        VideoFrame other = (VideoFrame) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Equality compares index, image and the three flags; frameType is left out, so frames
        // whose kinds map to the same flags are equal.
        if (this.getIndex() != other.getIndex()) {
            return false;
        }
        String this$image = this.getImage();
        String other$image = other.getImage();
        if (this$image == null ? other$image != null : !this$image.equals(other$image)) {
            return false;
        }
        if (this.isScanningFrame() != other.isScanningFrame()) {
            return false;
        }
        if (this.isDetectionFrame() != other.isDetectionFrame()) {
            return false;
        }
        return this.isLastFrame() == other.isLastFrame();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VideoFrame;
    }


    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getIndex();
        String $image = this.getImage();
        result = result * 59 + ($image == null ? 43 : $image.hashCode());
        result = result * 59 + (this.isScanningFrame() ? 79 : 97);
        result = result * 59 + (this.isDetectionFrame() ? 79 : 97);
        result = result * 59 + (this.isLastFrame() ? 79 : 97);
        return result;
    }

    public String toString() {
        return "VideoFrame(index=" + this.getIndex() + ", image=" + this.getImage() + ", scanningFrame=" + this.isScanningFrame() + ", detectionFrame=" + this.isDetectionFrame() + ", lastFrame=" + this.isLastFrame() + ", frameType=" + this.getFrameType() + ")";
    }

    public VideoFrame(int index, String image, FrameType frameType, boolean lastFrame) {
        this.index = index;
        this.image = image;
        this.lastFrame = lastFrame;
        this.frameType = frameType;
        // The flags are derived only here at construction; a null frameType makes the switch throw
        // NullPointerException.
        this.setFrameType(frameType);
    }

    public void setFrameType(FrameType frameType) {
        // SCANNING gives scanning=true and detection=false, DETECTION gives the reverse, and any
        // other kind clears both.
        switch(frameType) {
            case SCANNING:
                this.scanningFrame = true;
                this.detectionFrame = false;
                break;
            case DETECTION:
                this.scanningFrame = false;
                this.detectionFrame = true;
                break;
            default:
                this.scanningFrame = false;
                this.detectionFrame = false;
                break;
        }

    }

    public FrameType getFrameType() {
        return this.frameType;
    }

    public String getImage() {
        return this.image;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean isDetectionFrame() {
        return this.detectionFrame;
    }

    public boolean isLastFrame() {
        return this.lastFrame;
    }

    public boolean isScanningFrame() {
        return this.scanningFrame;
    }

    public void setDetectionFrame(final boolean detectionFrame) {
        this.detectionFrame = detectionFrame;
    }

    public void setScanningFrame(final boolean scanningFrame) {
        this.scanningFrame = scanningFrame;
    }

    private boolean scanningFrame;
    private boolean detectionFrame;
    private final int index;
    private final String image;

    /**
     * Transient, so Java serialization and Gson's default settings leave it out; toString still
     * shows it.
     */
    private transient FrameType frameType;
    private final boolean lastFrame;

}
