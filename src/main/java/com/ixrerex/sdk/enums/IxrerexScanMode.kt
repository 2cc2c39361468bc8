/*
 * Capture methods a credential part can use.
 */
package com.ixrerex.sdk.enums

/**
 * How a credential part is captured.
 */
enum class IxrerexScanMode {
    DOCFINDER,
    BARCODE,
    MANUAL,
    FACE_MANUAL,
    IXREREX_LIVENESS,
    IXREREX_PREMIUM,
    WEB
}
