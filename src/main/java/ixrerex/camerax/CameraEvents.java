/*
 * An empty interface with no methods, so implementing it adds no behaviour.
 */
package ixrerex.camerax;

public interface CameraEvents {
}
