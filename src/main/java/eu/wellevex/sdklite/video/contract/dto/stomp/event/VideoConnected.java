/*
 * A mutable event carrying the process that a video connection belongs to and an attempt counter,
 * with equality, hashing and text built from both values. It can be built empty and filled through
 * setters, or built with both values at once.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Process;

public class VideoConnected {

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VideoConnected)) {
            return false;
        }
        VideoConnected other = (VideoConnected) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        Process this$process = this.getProcess();
        Process other$process = other.getProcess();
        if (this$process == null ? other$process != null : !this$process.equals(other$process)) {
            return false;
        }
        return this.getAttempt() == other.getAttempt();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VideoConnected;
    }


    public int hashCode() {
        int result = 1;
        Process $process = this.getProcess();
        // A null process contributes 43, then the attempt is added after multiplying by 59.
        result = result * 59 + ($process == null ? 43 : $process.hashCode());
        result = result * 59 + this.getAttempt();
        return result;
    }

    public String toString() {
        return "VideoConnected(process=" + this.getProcess() + ", attempt=" + this.getAttempt() + ")";
    }

    public VideoConnected() {
    }

    public VideoConnected(final Process process, final int attempt) {
        this.process = process;
        this.attempt = attempt;
    }

    /**
     * Returns the same value as getAttempt.
     */
    public int att() {
        return this.attempt;
    }

    public int getAttempt() {
        return this.attempt;
    }

    public Process getProcess() {
        return this.process;
    }

    public void setAttempt(final int attempt) {
        this.attempt = attempt;
    }

    public void setProcess(final Process process) {
        this.process = process;
    }

    private Process process;
    /**
     * Package-private, so classes in this package can read or set it without the accessors.
     */
    int attempt;
}
