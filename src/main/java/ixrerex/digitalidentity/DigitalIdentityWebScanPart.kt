/*
 * Drives a web-based digital identity flow. requestWebView asks the backend for page content;
 * onResult stores the html, builds baseUrl from the call's data and moves to
 * DIGITAL_IDENTITY_VIEW. thirdPartyVerificationStarted then moves the part to
 * THIRD_PARTY_VERIFICATION. Only in that step does consume accept the redirect deep link, which
 * sends the outcome call. The outcome either completes the part or sends a RETRY whose code and
 * message are resolved together through DigitalIdRetryMessages. Both start and retry rerun the
 * whole flow from the web view request.
 */
package ixrerex.digitalidentity

import android.net.Uri
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.Controller
import com.ixrerex.core.api.calls.DigitalIdentityOutcomeCall
import com.ixrerex.core.api.calls.DigitalIdentityWebContentResult
import com.ixrerex.core.api.calls.DigitalIdentityWebViewCall
import com.ixrerex.core.interfaces.DigitalIdScanPartInterface
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.core.network.ApiBinding
import com.ixrerex.core.scanpart.ScanPart
import com.ixrerex.core.util.LocaleUtil
import com.ixrerex.core.util.bcp47
import com.ixrerex.core.util.deviceUtil
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.enums.IxrerexScanMode
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import com.ixrerex.sdk.retry.IxrerexRetryReason
import com.ixrerex.sdk.retry.IxrerexRetryReasonDigitalIdentity
import com.ixrerex.sdk.views.IxrerexAnimationView
import org.json.JSONObject

/**
 * Scan part that loads a backend-provided web page for digital identity and finishes when a
 * "ixrerex-di-redirect" deep link arrives and the outcome call reports success.
 */
internal class DigitalIdentityWebScanPart(controller: Controller,
                                  credential: IxrerexIDCredential,
                                  scanPartModel: DigitalIdScanPartModel,
                                  scanPartInterface: IxrerexScanPartInterface) :
        ScanPart(controller, credential, scanPartModel, scanPartInterface),
        ApiBinding, DigitalIdScanPartInterface {

    /**
     * Filled in onResult from the web view result, before DIGITAL_IDENTITY_VIEW is sent.
     */
    override var baseUrl: String = ""
    override var html: String = ""
    override val isCancelable = true
    override val scanMode = IxrerexScanMode.WEB

    override fun start() {
        super.start()
        requestWebView()
    }

    override fun retry(reason: IxrerexRetryReason) {
        super.retry(reason)

        requestWebView()
    }

    /**
     * Sends PREPARE first, so the host sees preparation before the backend call goes out.
     */
    fun requestWebView() {
        sendScanStep(IxrerexScanStep.PREPARE)

        with(controller) {
            // Sends the subtype, a BCP 47 locale tag (or "en-US" when LocaleUtil returns null) and
            // the dark mode flag; onResult later reads these back from the call data.
            backendManager.digitalIdentityWebView(
                authorizationModel.token,
                (scanPartModel as DigitalIdScanPartModel).selectionModel.digitalDocumentType.type,
                LocaleUtil.getLocale(context)?.bcp47 ?: "en-US",
                deviceUtil.isDarkModeActive(context))
        }
    }

    override fun cancel() {
        super.cancel()

        // Aborts the pending web view or outcome call; unlike the trust scan part, there is no
        // holder to clear.
        controller.backendManager.cancelCall(true)
        reset()
    }

    override val hasFallback = false
    override fun getHelpAnimation(animationView: IxrerexAnimationView) = Unit

    override fun consume(deepLink: Uri): Boolean {
        // Both conditions must hold. For example, a redirect link arriving while the step is still
        // DIGITAL_IDENTITY_VIEW returns false and is left unhandled here.
        if (deepLink.host == "ixrerex-di-redirect" &&
            (scanPartModel as DigitalIdScanPartModel).scanStep == IxrerexScanStep.THIRD_PARTY_VERIFICATION) {
            Analytics.add(MobileEvents.userAction("deeplink", value = deepLink.toString()))
            // Sends PROCESSING before the outcome request; its reply is handled in onResult.
            sendScanStep(IxrerexScanStep.PROCESSING)

            controller.backendManager.digitalIdentityOutcome(controller.authorizationModel.token)

            return true
        }

        return false
    }

    /**
     * Called from outside this class, and sets the step that consume requires before it will
     * accept the redirect.
     */
    override fun thirdPartyVerificationStarted() {
        sendScanStep(IxrerexScanStep.THIRD_PARTY_VERIFICATION)
    }

    override fun onResult(apiCallDataModel: ApiCallDataModel, result: Any?) {
        val call: Class<*> = apiCallDataModel.call

        when (call) {
            DigitalIdentityWebViewCall::class.java -> {
                // STARTED is sent even when the result is not the expected type.
                sendScanStep(IxrerexScanStep.STARTED, analytics = analyticsScanData)

                val digitalIdentityWebViewCall = result as? DigitalIdentityWebContentResult
                digitalIdentityWebViewCall?.let {
                    html = it.html
                    // Missing entries become empty strings, and a missing dark mode flag also
                    // becomes "".
                    val token = apiCallDataModel.data["DATA_JWT"] as? String ?: ""
                    val subtype = apiCallDataModel.data["DATA_DI_SUBTYPE"] as? String ?: ""
                    val language = apiCallDataModel.data["DATA_LOCALE"] as? String ?: ""
                    val darkMode = apiCallDataModel.data["DATA_DARK_MODE"] as? Boolean ?: ""

                    // For example, token t, subtype x, locale en-US and dark mode false give
                    // "<requestUrl>?jwt=t&di-subtype=X&locale=en-US&darkmode=false".
                    baseUrl = "${it.requestUrl}?jwt=$token&di-subtype=${subtype.uppercase()}&locale=$language&darkmode=$darkMode"

                    // Sent only after html and baseUrl are set, so whoever handles this step can
                    // read both.
                    sendScanStep(IxrerexScanStep.DIGITAL_IDENTITY_VIEW)
                }
            }
            DigitalIdentityOutcomeCall::class.java -> {
                (result as? JSONObject)?.let {
                    Log.d("DIGITAL ID - outcome: $it")

                    // A missing outcome key yields an empty string, which takes the retry branch
                    // because it is not SUCCESS.
                    val outcome = it.optString("outcome")
                    (scanPartModel as DigitalIdScanPartModel).result = outcome

                    // The comparison ignores case, so "success" also completes the part; the
                    // stored result keeps its original text.
                    if (outcome.uppercase() == "SUCCESS") {
                        complete = true
                        sendScanStep(IxrerexScanStep.CAN_FINISH, scanPartModel = scanPartModel)
                    } else {
                        // USER_CANCELLATION maps to code 2, matching the cancelled message in
                        // DigitalIdRetryMessages; other outcomes are resolved by
                        // IxrerexRetryReasonDigitalIdentity.fromString.
                        val reason = when (outcome.uppercase()) {
                            // retry code for a user cancellation
                            "USER_CANCELLATION" -> 2
                            else -> IxrerexRetryReasonDigitalIdentity.fromString(outcome)
                        }
                        // The same code drives both the retry reason and its message, so they stay
                        // consistent.
                        sendScanStep(
                            IxrerexScanStep.RETRY,
                            IxrerexRetryReason(reason, DigitalIdRetryMessages.getRetryMessage(reason, controller.context))
                        )
                    }
                }
            }
        }
    }

    /**
     * Only results of these two call classes are delivered to onResult and onError.
     */
    override val bindingClasses: Array<Class<*>>
        get() = arrayOf(DigitalIdentityWebViewCall::class.java,
            DigitalIdentityOutcomeCall::class.java)

    /**
     * Errors from either call are forwarded to the controller together with the failing call
     * class.
     */
    override fun onError(apiCallDataModel: ApiCallDataModel, e: Throwable) {
        controller.onError(e, apiCallDataModel.call)
    }
}
