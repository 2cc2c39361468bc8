/*
 * Kinds of digital identity document the SDK can take.
 */
package com.ixrerex.sdk.document

/**
 * Kinds of digital identity document.
 */
enum class IxrerexDigitalDocumentType {
    EIDAS,
    TRUST_CHECK,
    MASTERCARD,
    DIGITAL_DRIVING_LICENSE_PDF
}
