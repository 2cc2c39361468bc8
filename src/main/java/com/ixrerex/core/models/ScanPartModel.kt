package com.ixrerex.core.models

import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.scan.FileData
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.core.model.StaticModel
import com.ixrerex.sdk.enums.IxrerexCredentialPart

/**
 * One part of a credential to capture, how it is captured and where its data is kept.
 */
open class ScanPartModel(
    val credentialPart: IxrerexCredentialPart,
    val mode: ScanMode,
    open val fileData: FileDataInterface = FileData()
) : StaticModel
