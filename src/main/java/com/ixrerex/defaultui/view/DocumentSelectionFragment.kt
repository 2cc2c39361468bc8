/*
 * Holds the log tag and the inline digital-document limit for document selection.
 */
package com.ixrerex.defaultui.view

private const val TAG = "DocumentSelectionFragment"
private const val MAX_INLINE_DIGITAL_DOCUMENTS = 3
