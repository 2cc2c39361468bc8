/*
 * A request that resumes a paused flow with one of three kinds: acknowledge, time out or continue.
 * Shared instances exist for each kind, and equality compares only the type, so a freshly built
 * Resume with the same type equals the matching shared one.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import com.google.gson.annotations.SerializedName;

public class Resume {
    /**
     * Each shared instance is built from the enum constant of the same name.
     */
    public static Resume CONTINUE = new Resume(Resume.ResumeType.CONTINUE);
    public static Resume ACK = new Resume(Resume.ResumeType.ACK);
    public static Resume TIMEOUT = new Resume(Resume.ResumeType.TIMEOUT);

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Resume)) {
            return false;
        }
        Resume other = (Resume) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Resume.ResumeType this$type = this.getType();
        Resume.ResumeType other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Resume;
    }

    public int hashCode() {
        int result = 1;
        Resume.ResumeType $type = this.getType();
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        return result;
    }

    public String toString() {
        return "Resume(type=" + this.getType() + ")";
    }

    public Resume(final Resume.ResumeType type) {
        this.type = type;
    }
    private Resume.ResumeType type;

    public Resume.ResumeType getType() {
        return this.type;
    }

    public void setType(final Resume.ResumeType type) {
        this.type = type;
    }


    /**
     * With Gson, the SerializedName annotations make the constants appear as Ack, Timeout and
     * Continue in JSON instead of their Java names, and those strings are read back to the
     * matching constant.
     */
    public static enum ResumeType {
        @SerializedName("Ack")
        ACK,
        @SerializedName("Timeout")
        TIMEOUT,
        @SerializedName("Continue")
        CONTINUE;

        private ResumeType() {
        }
    }
}
