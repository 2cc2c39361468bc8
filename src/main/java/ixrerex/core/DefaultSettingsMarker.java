/*
 * Empty implementation of SettingsMarker, with no state or behavior of its own.
 */
package ixrerex.core;

public final class DefaultSettingsMarker implements SettingsMarker {
}
