/*
 * Shared three-element array of zero floats whose elements stay writable.
 */
package ixrerex.core;

public abstract class ZeroVector {
    public static final float[] zeros = {0.0f, 0.0f, 0.0f};
}
