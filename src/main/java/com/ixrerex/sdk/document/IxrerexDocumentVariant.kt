/*
 * Material of a physical document: plastic or paper.
 */
package com.ixrerex.sdk.document

/**
 * Whether a document is a plastic card or printed on paper.
 */
enum class IxrerexDocumentVariant {
    PLASTIC,
    PAPER
}
