/*
 * An immutable event pairing a frame id with whether that frame passed validation and, if not, a
 * reason. The values are fixed at construction and exposed both as public final fields and through
 * getters, with value-based equals, hashCode and toString.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

public final class ValidationEvent {

    public ValidationEvent(final int frameId, final boolean valid, final String invalidationReason) {
        this.frameId = frameId;
        this.valid = valid;
        this.invalidationReason = invalidationReason;
    }

    /**
     * Two events are equal when frame id, valid flag and reason all match; two null reasons count
     * as equal.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ValidationEvent)) {
            return false;
        }
        ValidationEvent event = (ValidationEvent) o;
        if (this.getFrameId() != event.getFrameId()) {
            return false;
        }
        if (this.isValid() != event.isValid()) {
            return false;
        }
        String this$invalidationReason = this.getInvalidationReason();
        String other$invalidationReason = event.getInvalidationReason();
        if (this$invalidationReason == null ? other$invalidationReason != null : !this$invalidationReason.equals(other$invalidationReason)) {
            return false;
        }
        return true;
    }


    /**
     * Booleans add 79 or 97 and a null reason adds 43. For example, frameId 5, valid and a null
     * reason give 1*59+5=64, then 64*59+79=3855, then 3855*59+43=227488.
     */
    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getFrameId();
        result = result * 59 + (this.isValid() ? 79 : 97);
        String $invalidationReason = this.getInvalidationReason();
        result = result * 59 + ($invalidationReason == null ? 43 : $invalidationReason.hashCode());
        return result;
    }

    public String toString() {
        return "ValidationEvent(frameId=" + this.getFrameId() + ", valid=" + this.isValid() + ", invalidationReason=" + this.getInvalidationReason() + ")";
    }

    public int getFrameId() {
        return this.frameId;
    }

    public String getInvalidationReason() {
        return this.invalidationReason;
    }

    public boolean isValid() {
        return this.valid;
    }

    public final int frameId;
    public final boolean valid;
    public final String invalidationReason;
}
