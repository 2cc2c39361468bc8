// Stand-in for the monitoring agent's host entry point (com.dynatrace.android.agent.Dynatrace), whose
// service can't be had here. It accepts the app's calls and sends nothing anywhere.
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.conf.UserPrivacyOptions;

public final class Dynatrace {
    private Dynatrace() {
    }

    public static void applyUserPrivacyOptions(UserPrivacyOptions options) {
    }

    /** The tag may be null (no user identified). */
    public static void identifyUser(String userTag) {
    }
}
