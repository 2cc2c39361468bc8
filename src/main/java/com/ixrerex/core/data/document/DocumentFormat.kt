/*
 * Physical size class of a document: ID1 or ID3.
 */
package com.ixrerex.core.data.document

/**
 * ISO/IEC 7810 document sizes: ID1 cards and ID3 passport pages.
 */
enum class DocumentFormat {
    ID1,
    ID3
}
