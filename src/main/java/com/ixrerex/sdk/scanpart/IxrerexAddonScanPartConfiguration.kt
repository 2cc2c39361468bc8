/*
 * Pairs document info with a skippable flag for an add-on scan part.
 */
package com.ixrerex.sdk.scanpart

import com.ixrerex.sdk.document.IxrerexDocumentInfo

data class IxrerexAddonScanPartConfiguration(
        val documentInfo: IxrerexDocumentInfo,
        val skippable: Boolean
)
