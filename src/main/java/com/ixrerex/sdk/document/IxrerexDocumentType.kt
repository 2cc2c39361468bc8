/*
 * Physical identity document kinds; the empty companion object lets extension functions be
 * declared on the type.
 */
package com.ixrerex.sdk.document

/**
 * Kinds of physical identity document.
 */
enum class IxrerexDocumentType {
    PASSPORT,
    ID_CARD,
    DRIVING_LICENSE,
    VISA;

    companion object
}
