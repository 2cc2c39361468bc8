/*
 * Accumulates error statistics across many event JSON objects and writes the totals into another
 * JSON object. Each incorporateEvent call reads boolean characteristics flags and an HTTP status
 * code, then bumps the matching counters. writeTo emits every counter and adds the crash flag only
 * when some earlier event reported a crash. Counters only grow, so one instance summarizes every
 * event fed to it since construction.
 */
package com.dynatrace.agent.view

import org.json.JSONException
import org.json.JSONObject

internal class ErrorSummaryAccumulator {
    var hasCrash: Boolean = false
        private set
    var errorCount: Int = 0
        private set
    var errorExceptionCount: Int = 0
        private set
    var errorHttp4xxCount: Int = 0
        private set
    var errorHttp5xxCount: Int = 0
        private set
    var errorHttpOtherCount: Int = 0
        private set
    var errorRequestOtherCount: Int = 0
        private set

    fun incorporateEvent(json: JSONObject) {
        val hasRequest = json.optBoolean("characteristics.has_request")
        val hasError = json.optBoolean("characteristics.has_error")
        val hasException = json.optBoolean("characteristics.has_exception")
        val hasFailedRequest = json.optBoolean("characteristics.has_failed_request")
        // A missing or non-numeric status code becomes -1, which falls outside all ranges below
        // and reaches the last branch.
        val httpResponseStatusCode = json.optInt("http.response.status_code", -1)
        // Sticky: once any event reports a crash, hasCrash stays true for later events.
        hasCrash = hasCrash || json.optBoolean("characteristics.has_crash")

        if (hasException) {
            errorExceptionCount++
        }
        if (hasError) {
            errorCount++
        }
        if (hasRequest) {
            // Only request events are classified. For example, 404 counts as 4xx whatever
            // has_failed_request says, while 200 counts as other only when has_failed_request is
            // set.
            if (httpResponseStatusCode in 400..499) {
                errorHttp4xxCount++
            } else if (httpResponseStatusCode in 500..599) {
                errorHttp5xxCount++
            } else if (httpResponseStatusCode in 0..399 || httpResponseStatusCode in 600..Int.MAX_VALUE) {
                if (hasFailedRequest) {
                    errorHttpOtherCount++
                }
            } else if (hasFailedRequest || hasException) {
                // no usable status code
                errorRequestOtherCount++
            }
        }
    }

    @Throws(JSONException::class)
    fun writeTo(json: JSONObject) {
        json.put("error.count", errorCount)
            .put("error.exception_count", errorExceptionCount)
            .put("error.http_4xx_count", errorHttp4xxCount)
            .put("error.http_5xx_count", errorHttp5xxCount)
            .put("error.http_other_count", errorHttpOtherCount)
            .put("error.request_other_count", errorRequestOtherCount)
        // When no crash was seen, the key is left out rather than written as false.
        if (hasCrash) {
            json.put("error.has_crash", true)
        }
    }
}
