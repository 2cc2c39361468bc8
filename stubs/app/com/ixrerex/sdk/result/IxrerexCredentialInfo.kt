// Stand-in for the identity-verification SDK's credential description (com.ixrerex.sdk.result), absent
// from the tree: the key of one credential's result in IxrerexResult.
package com.ixrerex.sdk.result

import java.io.Serializable

data class IxrerexCredentialInfo(
    val name: String
) : Serializable
