package com.dynatrace.android.callback;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Utility class for checking if a URL matches any of the provided filter patterns.
 * Filter patterns are treated as regex patterns. Patterns that fail regex compilation
 * are skipped.
 */
final class UrlFilter {

    private static final String LOGTAG = Global.LOG_PREFIX + "UrlFilter";

    private UrlFilter() {}

    /**
     * Checks if a URL matches any of the provided filter patterns.
     *
     * @param url The URL to check
     * @param filterUrls Array of filter patterns to match against
     * @return true if the URL matches any filter pattern, false otherwise
     */
    static boolean isFiltered(String url, String[] filterUrls) {
        // Null or empty inputs mean nothing is filtered; a null entry inside the array is skipped
        // the same way.
        if (url == null || filterUrls == null || filterUrls.length == 0) {
            return false;
        }

        // Returns on the first matching pattern, so later invalid patterns are not compiled or
        // logged in that call.
        for (String pattern : filterUrls) {
            if (pattern != null) {
                // After trimming, an empty or blank pattern would compile to an empty regex that
                // finds a match in every URL, so it is skipped.
                String trimmed = pattern.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                try {
                    // Treat filter as regex pattern
                    Pattern regex = Pattern.compile(trimmed);
                    if (regex.matcher(url).find()) {
                        if (Global.DEBUG) {
                            Utility.zlogD(LOGTAG, "URL filtered by pattern \"" + trimmed + "\": " + url);
                        }
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    // Invalid pattern is skipped
                    if (Global.DEBUG) {
                        Utility.zlogE(LOGTAG, "Invalid URL filter pattern: \"" + trimmed + "\"", e);
                    }
                }
            }
        }
        return false;
    }
}
