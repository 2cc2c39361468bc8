/*
 * When invoked, passes a captured settings call result to the controller as a suspend call.
 */
package ixrerex.core

import com.ixrerex.core.Controller

class SettingsCallbackLambda(
    private val controller: Controller,
    private val result: Any?
) {

    suspend operator fun invoke() {
        controller.onSettingsCallResult(result)
    }
}
