/*
 * Empty marker interface, implemented by DefaultSettingsMarker.
 */
package ixrerex.core;

public interface SettingsMarker {
}
