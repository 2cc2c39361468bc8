/*
 * Passes a captured error to the controller's interface when invoked, doing nothing if
 * controllerInterface is null.
 */
package ixrerex.core

import com.ixrerex.core.Controller
import com.ixrerex.sdk.error.IxrerexError

class ErrorNotifyLambda(
    private val controller: Controller,
    private val error: IxrerexError
) {

    operator fun invoke() {
        controller.controllerInterface?.onError(error)
    }
}
