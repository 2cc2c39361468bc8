package com.ixrerex.sdk.termsofuse

import java.io.Serializable

/**
 * Terms of use shown before a scan: the text and the address of the full terms.
 */
data class IxrerexTermsOfUse(
    val text: String,
    val url: String
) : Serializable
