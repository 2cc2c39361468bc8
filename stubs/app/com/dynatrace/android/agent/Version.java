// Stand-in for the host agent's version information (com.dynatrace.android.agent.Version). The
// stand-in agent is the one the bundled session replay was built with, so it reports that version.
package com.dynatrace.android.agent;

import com.dynatrace.android.internal.api.SessionReplayVersion;

public final class Version {
    private Version() {
    }

    public static String getFullVersion() {
        return SessionReplayVersion.getFullVersion();
    }
}
