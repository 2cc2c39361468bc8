/*
 * An empty interface with no methods, usable only as a marker type.
 */
package ixrerex.core;

public interface FrameListener {
}
