/*
 * Focus distance options; AUTO is the CaptureSettings default.
 */
package com.ixrerex.commons.camera

/**
 * Focus distance a camera challenge image asks for.
 */
enum class LensDistance {
    MEDIUM,
    STRONG,
    AUTO,
    DEFAULT,
    MIN,
    MAX,
    FAR
}
