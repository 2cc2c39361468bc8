/*
 * Runs the web-based digital identity scan step. A start or retry sends PREPARE and asks the
 * backend for a verification URL, onResult opens that URL through CustomTabManager, and consume
 * turns the returning deeplink into CAN_FINISH or RETRY. The custom tab code reads
 * scanPartModel.scanStep and calls sendScanStep on this object, so a deeplink or a session end
 * produces a result only while the step is still THIRD_PARTY_VERIFICATION.
 */
package ixrerex.digitalidentity

import android.net.Uri
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.core.Controller
import com.ixrerex.core.api.calls.DigitalIdentityCall
import com.ixrerex.core.interfaces.ActivityAttacherInterface
import com.ixrerex.core.interfaces.DigitalIdScanPartInterface
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.core.models.DigitalIdentityModel
import com.ixrerex.core.network.ApiBinding
import com.ixrerex.core.scanpart.ScanPart
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.enums.IxrerexScanMode
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import com.ixrerex.sdk.retry.IxrerexRetryReason
import com.ixrerex.sdk.views.IxrerexActivityAttacher
import com.ixrerex.sdk.views.IxrerexAnimationView
import java.util.Locale

class DigitalIdWebScanPart(
    controller: Controller,
    credential: IxrerexIDCredential,
    scanPartModel: DigitalIdScanPartModel,
    scanPartInterface: IxrerexScanPartInterface,
) : ScanPart(controller, credential, scanPartModel, scanPartInterface),
    DigitalIdScanPartInterface,
    ActivityAttacherInterface,
    ApiBinding {

    private var activityAttacher: IxrerexActivityAttacher? = null
    override var baseUrl: String = ""
    override var html: String = ""

    override val isCancelable: Boolean = true

    override val scanMode: IxrerexScanMode = IxrerexScanMode.WEB

    override fun getHelpAnimation(ixrerexAnimationView: IxrerexAnimationView) {
        // no help animation for this scan part
    }

    /**
     * The check is true when there is no attacher, no activity, or a destroyed one, and each of
     * these sends ATTACH_ACTIVITY; a live activity sends nothing.
     */
    private fun requestActivityAttach() {
        if (activityAttacher?.activity?.isDestroyed != false) {
            sendScanStep(IxrerexScanStep.ATTACH_ACTIVITY)
        }
    }

    override fun cancel() {
        super.cancel()
        controller.backendManager.cancelCall(true)
        reset()
    }

    override fun consume(deeplink: Uri): Boolean {
        // The host must equal the lowercased literal; any other deeplink returns false and is left
        // untouched.
        val isEidasHost = deeplink.host == "EIDAS".lowercase(Locale.getDefault())
        if (isEidasHost
                // scanstep could have been already changed to RETRY...
                && (this.scanPartModel as DigitalIdScanPartModel).scanStep ==
                IxrerexScanStep.THIRD_PARTY_VERIFICATION) {
            Analytics.add(MobileEvents.userAction("deeplink", null, deeplink.toString()))
            val errorState = deeplink.getQueryParameter("error")
            // A missing success parameter counts as false, and Uri reads the value as false only
            // for "false" or "0".
            val isSuccess = deeplink.getBooleanQueryParameter("success", false)
            if (isSuccess) {
                (scanPartModel as DigitalIdScanPartModel).result = "SUCCESS".lowercase(Locale.getDefault())
                setComplete(true)
                sendScanStep(IxrerexScanStep.CAN_FINISH, scanPartModel)
            } else {
                // For example, error=2 gives code 2 and error=7 gives 502; with neither success
                // nor error, the link is still consumed but no step is sent.
                if (errorState != null) {
                    val code: Int = if (errorState == "2") 2 else 502
                    val reason = DigitalIdRetryMessages.getRetryMessage(code, controller.context)
                    sendScanStep(IxrerexScanStep.RETRY, IxrerexRetryReason(code, reason))
                }
            }
            return true
        }
        return false
    }

    override fun getBindingClasses() = arrayOf<Class<*>>(DigitalIdentityCall::class.java)

    override val hasFallback: Boolean
        get() = false

    override fun onError(apiCallDataModel: ApiCallDataModel, t: Throwable?) {
        controller.onError(t, apiCallDataModel.call)
    }

    override fun onResult(apiCallDataModel: ApiCallDataModel, value: Any?) {
        // Only the DigitalIdentityCall result, the class listed in getBindingClasses, is handled;
        // a value that is not a DigitalIdentityModel is ignored.
        if (apiCallDataModel.call == DigitalIdentityCall::class.java) {
            (value as? DigitalIdentityModel)?.let { model ->
                requestActivityAttach()
                // Uses whatever activity the attacher holds right after the attach request; with
                // none, no tab opens.
                activityAttacher?.activity?.let {
                    CustomTabManager.launchCustomTab(
                        activity = it,
                        url = model.url,
                        scanPart = this
                    )
                }
            }
        }
    }

    /**
     * Follows the same sequence as start after the base retry: ensure an activity, report PREPARE
     * and request a fresh URL.
     */
    override fun retry(reason: IxrerexRetryReason) {
        super.retry(reason)
        requestActivityAttach()
        sendScanStep(IxrerexScanStep.PREPARE)

        val token = controller.authorizationModel.token
        controller.backendManager.digitalIdentity(token,
            (scanPartModel as DigitalIdScanPartModel).documentType.idType)
    }

    override fun setActivityAttacher(activityAttacher: IxrerexActivityAttacher) {
        this.activityAttacher = activityAttacher
    }

    override fun start() {
        super.start()
        requestActivityAttach()
        sendScanStep(IxrerexScanStep.PREPARE)

        // The token and the document's idType select the verification, and the answer arrives in
        // onResult.
        val token = controller.authorizationModel.token
        controller.backendManager.digitalIdentity(token,
            (scanPartModel as DigitalIdScanPartModel).documentType.idType)
    }

    override fun thirdPartyVerificationStarted() {
        // nothing to do once the custom tab is up
    }
}
