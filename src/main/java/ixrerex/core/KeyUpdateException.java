package ixrerex.core;

/**
 * Wraps another exception, or carries a fixed message asking for the call to run again.
 */
public class KeyUpdateException extends Exception {
    public KeyUpdateException(Exception exc) {
        super(exc);
    }

    public KeyUpdateException() {
        super("keyupdate - re-execute call!");
    }
}
