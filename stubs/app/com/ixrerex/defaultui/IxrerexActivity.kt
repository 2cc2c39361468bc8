// Stand-in for the identity-verification SDK's entry activity (com.ixrerex.defaultui), whose hub
// (activity, view model, controller, network layer, native liveness library) is absent from the tree
// and whose service can't be had. It reads the app's extras and answers at once: not verified, with
// an error message. Only a test's own call (answerVerifiedForTest) makes the next session verified.
package com.ixrerex.defaultui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import com.ixrerex.sdk.enums.IxrerexDataCenter
import com.ixrerex.sdk.error.IxrerexError
import com.ixrerex.sdk.result.IxrerexCredentialInfo
import com.ixrerex.sdk.result.IxrerexFaceResult
import com.ixrerex.sdk.result.IxrerexIDResult
import com.ixrerex.sdk.result.IxrerexResult
import java.util.UUID

class IxrerexActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(EXTRA_CUSTOM_THEME, 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)

        val token = intent.getStringExtra(EXTRA_TOKEN)
        val dataCenter = IxrerexDataCenter.entries.firstOrNull { it.name == intent.getStringExtra(EXTRA_DATACENTER) }
        val workflowExecutionId = UUID.randomUUID().toString()
        val verifiedAccount = verifiedAccountId.also { verifiedAccountId = null }
        val result = when {
            token.isNullOrEmpty() ->
                IxrerexResult.notVerified(IxrerexError(ERROR_NO_TOKEN, getString(R.string.ixrerex_error_no_token)))
            dataCenter == null ->
                IxrerexResult.notVerified(IxrerexError(ERROR_DATACENTER, getString(R.string.ixrerex_error_datacenter)))
            verifiedAccount != null -> IxrerexResult.verified(
                verifiedAccount, workflowExecutionId,
                mapOf(IxrerexCredentialInfo(ID) to IxrerexIDResult(), IxrerexCredentialInfo(FACE) to IxrerexFaceResult())
            )
            else -> IxrerexResult.notVerified(
                IxrerexError(ERROR_UNAVAILABLE, getString(R.string.ixrerex_error_unavailable)), workflowExecutionId
            )
        }
        setResult(if (result.isSuccess) RESULT_OK else RESULT_CANCELED, Intent().putExtra(EXTRA_RESULT, result))
        finish()
    }

    companion object {
        const val EXTRA_TOKEN = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN"
        const val EXTRA_DATACENTER = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER"
        const val EXTRA_CUSTOM_THEME = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_CUSTOM_THEME"
        const val EXTRA_RESULT = "com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT"

        const val ERROR_NO_TOKEN = "no_token"
        const val ERROR_DATACENTER = "unknown_datacenter"
        const val ERROR_UNAVAILABLE = "service_unavailable"
        private const val ID = "ID"
        private const val FACE = "FACE"

        private var verifiedAccountId: String? = null

        /** Tests only: the next session with a token answers verified for this account. */
        @VisibleForTesting
        @JvmStatic
        fun answerVerifiedForTest(accountId: String) {
            verifiedAccountId = accountId
        }
    }
}
