/*
 * An empty interface with no methods, used as a shared marker type.
 */
package ixrerex.camerax;

public interface CameraSetting {
}
