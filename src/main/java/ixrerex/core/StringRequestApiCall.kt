/*
 * Sends a subclass-built string as a UTF-8 request body. prepareRequest builds, caches and logs
 * the string and returns its byte length; fillRequest later writes that cached string, so
 * prepareRequest must run first.
 */
package ixrerex.core

import com.ixrerex.commons.log.LogUtils
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.network.ApiCall
import java.io.OutputStream

/**
 * General ApiCall for HttpURLConnections with String request
 */
abstract class StringRequestApiCall : ApiCall {

    private var request: String = ""

    constructor(apiCallSettings: ApiCallSettings, apiCallDataModel: ApiCallDataModel<*>) : super(apiCallSettings, apiCallDataModel)

    override fun fillRequest(outputStream: OutputStream) {
        outputStream.write(request.toByteArray(Charsets.UTF_8))
    }

    override fun prepareRequest(): Int {
        request = getRequest()
        val tag = this.javaClass.simpleName
        LogUtils.logServerRequest(tag, request)
        // The length is in UTF-8 bytes, not characters: "é" counts as 2.
        return request.toByteArray(Charsets.UTF_8).size
    }

    protected abstract fun getRequest(): String
}
