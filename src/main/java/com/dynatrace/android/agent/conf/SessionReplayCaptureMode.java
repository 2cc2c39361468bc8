package com.dynatrace.android.agent.conf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the accepted capture mode names; a value outside UI_CHANGES and EVENT_BASED is rejected
 * rather than mapped to a default.
 */
final class SessionReplayCaptureMode {

    static final String UI_CHANGES = "uichanges";
    static final String EVENT_BASED = "event";

    // Pure string validation — no platform API level checks
    private static final Set<String> ACCEPTED = new HashSet<>(Arrays.asList(UI_CHANGES, EVENT_BASED));

    private SessionReplayCaptureMode() {}

    /**
     * Validates a raw capture mode string from agent configuration.
     * Trims whitespace, lowercases, and accepts "uichanges" or "event".
     *
     * @return the normalized mode string, or {@code null} if raw is invalid
     */
    static String validOrNull(String raw) {
        if (raw == null) return null;
        // Locale.ROOT keeps lowercasing independent of the device locale, so " UIChanges " becomes
        // "uichanges" even where locale-specific case rules would change letters.
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        return ACCEPTED.contains(normalized) ? normalized : null;
    }
}
