// Stand-in for the host agent's process check (com.dynatrace.android.internal.api.ProcessAnalyzer).
// The stand-in agent starts no replay process, so the app always runs in its main process.
package com.dynatrace.android.internal.api;

public final class ProcessAnalyzer {
    private ProcessAnalyzer() {
    }

    public static boolean isInternalProcess() {
        return false;
    }
}
