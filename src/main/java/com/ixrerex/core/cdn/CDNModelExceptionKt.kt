/*
 * Maps each CDNModelException subclass to an Error. The when needs no else branch because the
 * sealed class lists every case. Download failures use the network error case, and the other
 * failures use the OCR loading case.
 */
@file:JvmName("CDNModelExceptionKt")

package com.ixrerex.core.cdn

import com.ixrerex.core.enums.ErrorCase
import com.ixrerex.core.error.Error

fun CDNModelException.toError(): Error = when (this) {
    is CDNModelException.DownloadTimeout -> Error(ErrorCase.GENERAL_NETWORK_ERROR, 16, 0)
    is CDNModelException.DownloadFailed -> Error(ErrorCase.GENERAL_NETWORK_ERROR, 16, statusCode)
    is CDNModelException.DecryptionFailed -> Error(ErrorCase.OCR_LOADING_FAILED, 16, 6)
    is CDNModelException.InitFailed -> Error(ErrorCase.OCR_LOADING_FAILED, 16, 0)
    is CDNModelException.ModelNotAvailable -> Error(ErrorCase.OCR_LOADING_FAILED, 16, 14)
}
