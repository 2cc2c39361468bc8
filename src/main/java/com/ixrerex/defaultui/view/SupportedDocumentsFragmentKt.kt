/*
 * Maps each document type to the string resource naming it; these IDs become the idType of
 * document rows in the supported-documents list.
 */
package com.ixrerex.defaultui.view

import androidx.annotation.StringRes
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.document.IxrerexDocumentType

@StringRes
internal fun IxrerexDocumentType.getStringID(): Int {
    return when (this) {
        IxrerexDocumentType.ID_CARD -> R.string.ixrerex_idtype_id
        IxrerexDocumentType.PASSPORT -> R.string.ixrerex_idtype_pp
        IxrerexDocumentType.DRIVING_LICENSE -> R.string.ixrerex_idtype_dl
        IxrerexDocumentType.VISA -> R.string.ixrerex_idtype_visa
    }
}
