// Stand-in for the identity-verification SDK's error type (com.ixrerex.sdk.error), absent from the
// tree: the code the SDK's files compare and the message the app shows.
package com.ixrerex.sdk.error

import java.io.Serializable

data class IxrerexError(
    val code: String,
    val message: String
) : Serializable
