/*
 * An empty interface with no methods, usable only as a marker type.
 */
package ixrerex.camerax;

public interface CameraCallback {
}
