/*
 * A mutable event holding a single quadrilateral region of interest, created through the implicit
 * no-argument constructor and filled through setRoi.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Quad;

public class VideoIDStarted {

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VideoIDStarted)) {
            return false;
        }
        VideoIDStarted other = (VideoIDStarted) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Equality rests only on roi, so two events with a null roi are equal.
        Quad this$roi = this.getRoi();
        Quad other$roi = other.getRoi();
        if (this$roi == null ? other$roi != null : !this$roi.equals(other$roi)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VideoIDStarted;
    }


    public int hashCode() {
        int result = 1;
        Quad $roi = this.getRoi();
        // With a null roi the hash is 1*59+43 = 102.
        result = result * 59 + ($roi == null ? 43 : $roi.hashCode());
        return result;
    }

    public String toString() {
        return "VideoIDStarted(roi=" + this.getRoi() + ")";
    }

    public Quad getRoi() {
        return this.roi;
    }

    public void setRoi(final Quad roi) {
        this.roi = roi;
    }

    /**
     * Package-private and null until setRoi is called.
     */
    Quad roi;
}
