/*
 * Closed set of two modes, DOCFINDER and IXREREX_LIVENESS, usable as map keys.
 */
package ixrerex.core

/**
 * Scan modes that need model assets (ScanModeAssetMap).
 */
enum class AssetScanMode {
    DOCFINDER,
    IXREREX_LIVENESS
}
