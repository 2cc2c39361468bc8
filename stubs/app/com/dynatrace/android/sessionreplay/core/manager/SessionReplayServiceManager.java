// Stand-in for the replay-process entry (com.dynatrace.android.sessionreplay.core.manager.
// SessionReplayServiceManager). The session replay core (storage, sync, beacons) is not built, so the
// replay process has nothing to start; it only logs the call.
package com.dynatrace.android.sessionreplay.core.manager;

import android.app.Application;
import android.util.Log;

public final class SessionReplayServiceManager {
    private SessionReplayServiceManager() {
    }

    public static void start(Application application) {
        Log.d("dtxSessionReplay", "Replay process not available for " + application.getPackageName());
    }
}
