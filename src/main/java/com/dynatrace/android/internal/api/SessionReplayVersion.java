package com.dynatrace.android.internal.api;

/**
 * Centralized version configuration for Session Replay.
 */
public final class SessionReplayVersion {
    // NOTE: These values represent the current Session Replay version.
    private static final String version = "8.349.2.1013";
    /**
     * Currently identical to version; both already include the build number 1013.
     */
    private static final String fullVersion = "8.349.2.1013";
    private static final int buildNumber = 1013;
    private static final int major = 8;
    private static final int minor = 349;
    private static final int revision = 2;

    /**
     * Returns the version string.
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Returns the full version including build number.
     */
    public static String getFullVersion() {
        return fullVersion;
    }

    /**
     * Returns the build number.
     */
    public static int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns the major version number.
     */
    public static int getMajor() {
        return major;
    }

    /**
     * Returns the minor version number.
     */
    public static int getMinor() {
        return minor;
    }

    /**
     * Returns the revision number.
     */
    public static int getRevision() {
        return revision;
    }
}
