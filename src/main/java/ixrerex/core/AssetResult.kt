package ixrerex.core

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the path of an asset.
 *
 * @param path path to the asset file
 *
 */
internal data class AssetResult(
    var path: String
) {
    /**
     * Starts false; atomic so that only one caller can claim the asset.
     */
    val consumed : AtomicBoolean = AtomicBoolean(false)
}
