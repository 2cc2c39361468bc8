/*
 * Adds a country and a chosen document to a scan part. File data defaults to a fresh FileData when
 * none is passed, and the other arguments go to ScanPartModel unchanged.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.document.Document
import com.ixrerex.core.data.scan.FileData
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.sdk.enums.IxrerexCredentialPart

@PersistWith("DocumentScanPartModel")
class DocumentScanPartModel(
    credentialPart: IxrerexCredentialPart,
    mode: ScanMode,
    val country: String,
    val type: Document,
    fileData: FileDataInterface = FileData(),
) : ScanPartModel(credentialPart, mode, fileData)
