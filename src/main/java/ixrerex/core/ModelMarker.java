/*
 * Empty marker interface with no members for types to implement.
 */
package ixrerex.core;

public interface ModelMarker {
}
