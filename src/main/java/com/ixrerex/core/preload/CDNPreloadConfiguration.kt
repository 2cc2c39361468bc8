/*
 * Converts one JSON object into a CDNPreloadEntry, sanitizing the feature and the
 * base-path-prefixed file, while the hash is copied unchanged.
 */
package com.ixrerex.core.preload

import com.ixrerex.core.util.sanitize

import ixrerex.core.CDNPreloadEntry
import ixrerex.core.PreloadPaths

import org.json.JSONObject

internal class CDNPreloadConfiguration {
    companion object {
        /**
         * PreloadPaths.basePath is added to the file only when it is missing, so the prefix never
         * appears twice.
         */
        fun fromJson(json: JSONObject): CDNPreloadEntry {
            return CDNPreloadEntry(
                feature = json.optString("feature").sanitize(false),
                file = json.optString("file").let { if (it.startsWith(PreloadPaths.basePath)) it else PreloadPaths.basePath + it }
                    .sanitize(true),
                hash = json.optString("hash")
            )
        }
    }
}
