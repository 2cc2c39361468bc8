// Stand-in for the identity-verification SDK's session result (com.ixrerex.sdk.result), absent from
// the tree: what IxrerexActivity hands back in EXTRA_RESULT, with the members the app reads.
package com.ixrerex.sdk.result

import com.ixrerex.sdk.error.IxrerexError
import java.io.Serializable

class IxrerexResult private constructor(
    val isSuccess: Boolean,
    val accountId: String?,
    val workflowExecutionId: String?,
    val error: IxrerexError?,
    private val results: LinkedHashMap<IxrerexCredentialInfo, Serializable>
) : Serializable {

    val credentialInfos: List<IxrerexCredentialInfo>?
        get() = results.keys.toList().takeIf { it.isNotEmpty() }

    fun getResult(credentialInfo: IxrerexCredentialInfo): Serializable? = results[credentialInfo]

    companion object {
        fun verified(
            accountId: String,
            workflowExecutionId: String,
            results: Map<IxrerexCredentialInfo, Serializable>
        ) = IxrerexResult(true, accountId, workflowExecutionId, null, LinkedHashMap(results))

        fun notVerified(error: IxrerexError, workflowExecutionId: String? = null) =
            IxrerexResult(false, null, workflowExecutionId, error, LinkedHashMap())
    }
}
