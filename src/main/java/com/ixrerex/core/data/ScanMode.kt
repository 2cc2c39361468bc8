/*
 * Names capture modes; DigitalDocumentPart maps a part's "extraction" string onto these constants.
 */
package com.ixrerex.core.data

enum class ScanMode {
    PDF417, DOCFINDER, FACE_MANUAL, MANUAL, NFC, FILE, WEB, IXREREX_LIVENESS, IXREREX_PREMIUM
}
