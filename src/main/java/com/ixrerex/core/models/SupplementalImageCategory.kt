/*
 * Kinds of supplemental image, with UNSUPPORTED for any other kind.
 */
package com.ixrerex.core.models

/**
 * Kinds of supplemental image a scan part may ask for; anything else is UNSUPPORTED.
 */
enum class SupplementalImageCategory {
    FLASH,
    TILTED,
    CAMERACHALLENGE,
    UNSUPPORTED
}
