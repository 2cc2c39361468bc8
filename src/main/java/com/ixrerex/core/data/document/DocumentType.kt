/*
 * A selectable kind of document; it is comparable, so lists of kinds can be sorted.
 */
package com.ixrerex.core.data.document

/**
 * A kind of document a user can choose, named by [type].
 */
interface DocumentType : Comparable<DocumentType> {
    val type: String
}
