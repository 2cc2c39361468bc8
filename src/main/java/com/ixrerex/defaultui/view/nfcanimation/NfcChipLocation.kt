package com.ixrerex.defaultui.view.nfcanimation

/**
 * Indicates the vertical location of the NFC chip on a document.
 */
internal enum class NfcChipLocation {
    TOP,

    CENTER,

    BOTTOM,

    /**
     * Used when the chip position is not one of the known locations.
     */
    UNKNOWN
}
