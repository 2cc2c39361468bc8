/*
 * Picks the scan part for a digital identity scan. It first checks that the credential and model
 * are the ID-specific types, then builds one of three scan parts from the model's document type,
 * passing the same four arguments to each.
 */
package com.ixrerex.digitalidentity

import com.ixrerex.core.Controller
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.plugins.ScanPartPlugin
import com.ixrerex.core.scanpart.ScanPart
import com.ixrerex.sdk.credentials.IxrerexCredential
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.document.IxrerexDigitalDocumentType
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import ixrerex.digitalidentity.DigitalIdWebScanPart
import ixrerex.digitalidentity.DigitalIdentityTrustScanPart
import ixrerex.digitalidentity.DigitalIdentityWebScanPart

internal class DigitalIdentityPlugin : ScanPartPlugin {

    override val version: String = "4.18.0 (1)"

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun <T : ScanPartModel> getScanPart(
        controller: Controller,
        credential: IxrerexCredential,
        scanPartModel: T,
        scanPartInterface: IxrerexScanPartInterface
    ): ScanPart<*> {
        // require throws IllegalArgumentException with this message when the check fails; passing
        // it smart-casts credential, and the next line does the same for scanPartModel, for the
        // constructors below.
        require(credential is IxrerexIDCredential) { "Wrong credential! Found: $credential, expected: IxrerexIDCredential" }
        require(scanPartModel is DigitalIdScanPartModel) { "Wrong scan-part model! Found: $scanPartModel, expected: DigitalIdScanPartModel" }

        // TRUST_CHECK and EIDAS each get their own scan part, and any other idType falls through
        // to DigitalIdentityWebScanPart.
        return when (scanPartModel.documentType.idType) {
            IxrerexDigitalDocumentType.TRUST_CHECK -> DigitalIdentityTrustScanPart(
                controller, credential, scanPartModel, scanPartInterface
            )
            IxrerexDigitalDocumentType.EIDAS -> DigitalIdWebScanPart(
                controller, credential, scanPartModel, scanPartInterface
            )
            else -> DigitalIdentityWebScanPart(
                controller, credential, scanPartModel, scanPartInterface
            )
        }
    }
}
