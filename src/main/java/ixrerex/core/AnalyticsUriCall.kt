/*
 * Supplies the analytics call's endpoint: the shared base URL joined with a path decoded from the
 * embedded byte array and key on every call.
 */
package ixrerex.core

import com.ixrerex.commons.obfuscate.StringDeobfuscator
import com.ixrerex.core.api.calls.AnalyticsCall
import com.ixrerex.core.models.ApiCallDataModel

internal class AnalyticsUriCall(
    apiCallSettings: ApiCallSettings,
    apiCallDataModel: ApiCallDataModel<*>
) : AnalyticsCall(apiCallSettings, apiCallDataModel) {

    override fun getUri(): String = ApiEndpoints.baseUrl + StringDeobfuscator.deobfuscate(
        byteArrayOf(78, -100, 31, -124, -58, 18, -45, 0, -42, -18, 55, 32, -45, 63),
        -8890451435662554744L
    )
}
