/*
 * Camera listener with one extra callback, reject, which takes no arguments.
 */
package ixrerex.core;

public interface RejectListener extends CameraListener {
    void reject();
}
