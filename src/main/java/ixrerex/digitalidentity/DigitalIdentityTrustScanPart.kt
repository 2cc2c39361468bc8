/*
 * Runs a digital identity check by asking the backend for a verification URL and opening it in
 * TrustCheckActivity, then finishing or requesting a retry based on a later result call. Both
 * start and retry first check for a live activity and then send the request. When the URL arrives,
 * onResult puts this part into DigitalIdentityHolder.instance before launching the activity, and
 * cancel sets the holder back to null. A successful result marks the part complete with the status
 * stored in lowercase; any other status sends a RETRY with code 502. setActivityAttacher must run
 * before the URL arrives, or no activity is launched.
 */
package ixrerex.digitalidentity

import android.content.Intent
import android.net.Uri
import com.ixrerex.core.Controller
import com.ixrerex.core.api.calls.DigitalIdentityCall
import com.ixrerex.core.api.calls.DigitalIdentityResultCall
import com.ixrerex.core.interfaces.ActivityAttacherInterface
import com.ixrerex.core.interfaces.DigitalIdScanPartInterface
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.core.models.DigitalIdentityModel
import com.ixrerex.core.models.DigitalIdentityResultModel
import com.ixrerex.core.network.ApiBinding
import com.ixrerex.core.scanpart.ScanPart
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import com.ixrerex.sdk.enums.IxrerexScanMode
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import com.ixrerex.sdk.retry.IxrerexRetryReason
import com.ixrerex.sdk.views.IxrerexActivityAttacher
import com.ixrerex.sdk.views.IxrerexAnimationView
import com.ixrerex.view.TrustCheckActivity
import java.util.Locale

internal class DigitalIdentityTrustScanPart(controller: Controller,
                                            credential: IxrerexIDCredential,
                                            scanPartModel: DigitalIdScanPartModel,
                                            scanPartInterface: IxrerexScanPartInterface) :
    ScanPart(controller, credential, scanPartModel, scanPartInterface),
    ApiBinding, ActivityAttacherInterface, DigitalIdScanPartInterface {

    /**
     * Never assigned in this class; the URL reaches TrustCheckActivity as an intent extra instead.
     */
    override var baseUrl: String = ""
    override var html: String = ""
    /**
     * Accepts every deep link without acting on it.
     */
    override fun consume(deepLink: Uri) = true

    override val isCancelable = true
    override val scanMode = IxrerexScanMode.WEB

    /**
     * Stays null until setActivityAttacher runs, and is read again at each check and at launch, so
     * a newly attached activity is picked up.
     */
    private var activityAttacher: IxrerexActivityAttacher? = null

    override fun setActivityAttacher(activityAttacher: IxrerexActivityAttacher) {
        this.activityAttacher = activityAttacher
    }

    override fun start() {
        super.start()

        // A missing activity only emits ATTACH_ACTIVITY so the host can supply one; the request
        // below is still sent.
        checkActivityAttached()
        requestDigitalIdentity()
    }

    override fun retry(reason: IxrerexRetryReason) {
        super.retry(reason)

        checkActivityAttached()
        requestDigitalIdentity()
    }

    fun checkActivityAttached() {
        val activity = activityAttacher?.activity
        if (activity == null || activity.isDestroyed) {
            sendScanStep(IxrerexScanStep.ATTACH_ACTIVITY)
        }
    }

    /**
     * The reply comes back through onResult, because DigitalIdentityCall is listed in
     * bindingClasses.
     */
    fun requestDigitalIdentity() {
        sendScanStep(IxrerexScanStep.PREPARE)

        val type =
            (scanPartModel as DigitalIdScanPartModel).documentType.idType
        // Provider is null when the document type has no DIGITAL part, or when that part has no
        // options.
        val provider = (scanPartModel as DigitalIdScanPartModel).documentType.parts
            .find { it.part == IxrerexCredentialPart.DIGITAL }
            ?.options?.provider
        controller.backendManager.digitalIdentity(
            controller.authorizationModel.token,
            type,
            provider,
            (scanPartModel as DigitalIdScanPartModel).country.isoCode
        )
    }

    override fun cancel() {
        super.cancel()

        // Aborts any pending call and drops the holder reference before the part is reset.
        controller.backendManager.cancelCall(true)
        DigitalIdentityHolder.instance = null
        reset()
    }

    override val hasFallback = false
    override fun getHelpAnimation(animationView: IxrerexAnimationView) = Unit

    override val bindingClasses: Array<Class<*>>
        get() = arrayOf(DigitalIdentityCall::class.java,
            DigitalIdentityResultCall::class.java)

    override fun onError(apiCallDataModel: ApiCallDataModel, e: Throwable) {
        controller.onError(e, apiCallDataModel.call)
    }

    /**
     * Does nothing here, because the THIRD_PARTY_VERIFICATION step is sent from onResult just
     * before the activity starts.
     */
    override fun thirdPartyVerificationStarted() = Unit

    override fun onResult(apiCallDataModel: ApiCallDataModel, result: Any?) {
        val call: Class<*> = apiCallDataModel.call
        if (call == DigitalIdentityCall::class.java) {
            val digitalIdentityCall = result as? DigitalIdentityModel
            digitalIdentityCall?.let {
                // Checked again, since the activity may have been destroyed while the request was
                // in flight.
                checkActivityAttached()
                val activity = activityAttacher?.activity
                if (activity != null) {
                    val localIntent = Intent(activity, TrustCheckActivity::class.java).apply {
                        putExtra("TRUST_CHECK_URL", it.url)
                    }
                    // The holder is set only when an activity is available, and cancel clears it.
                    DigitalIdentityHolder.instance = this
                    sendScanStep(IxrerexScanStep.THIRD_PARTY_VERIFICATION)
                    activity.startActivity(localIntent)
                } else {
                    // The URL is dropped; the only step sent is the ATTACH_ACTIVITY from the check
                    // above.
                    return
                }
            }
        } else if (call == DigitalIdentityResultCall::class.java) {
            // A null result, or one of another type, is ignored and sends no step.
            val digitalIdentityResultCall = result as? DigitalIdentityResultModel
            digitalIdentityResultCall?.let {
                // Every status other than SUCCESS leads to the same retry code.
                when (it.status) {
                    DigitalIdentityResultModel.Decision.SUCCESS -> {
                        (scanPartModel as DigitalIdScanPartModel).result =
                            it.status.toString().lowercase(Locale.getDefault())
                        // Set before CAN_FINISH so the part already counts as complete when that
                        // step is handled.
                        complete = true
                        sendScanStep(IxrerexScanStep.CAN_FINISH, scanPartModel = scanPartModel)
                    }
                    else -> {
                        // retry code for a third party verification error
                        sendScanStep(
                            IxrerexScanStep.RETRY,
                            IxrerexRetryReason(
                                502,
                                DigitalIdRetryMessages.getRetryMessage(
                                    502,
                                    controller.context
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
