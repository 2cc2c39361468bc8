/*
 * Checked exception whose message is always the fixed text "Device is offline".
 */
package ixrerex.core;

public final class DeviceOfflineException extends Exception {
    public DeviceOfflineException() {
        super("Device is offline");
    }
}
