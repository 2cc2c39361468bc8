/*
 * Hosts a RenvovanUI acceptance session for the URL in the TRUST_CHECK_URL extra and turns its
 * outcome into a scan step. The session callback calls handleSessionResult, which reads and clears
 * i.a, sends RETRY on cancel or PROCESSING plus a backend result request otherwise, then finishes
 * the activity.
 */
package com.ixrerex.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason

import id.renvovan.android.ui.RenvovanUI
import id.renvovan.android.ui.models.AcceptanceSessionResult

import ixrerex.digitalidentity.i
import ixrerex.digitalidentity.l

class TrustCheckActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var ui: RenvovanUI = RenvovanUI(this ) { session ->
            handleSessionResult(this, session)
        }

        // Without this extra no session launches, so handleSessionResult is never reached.
        val trustCheckURL = intent.getStringExtra("TRUST_CHECK_URL")
        if (trustCheckURL != null) {
            ui.LaunchSession(this, trustCheckURL)
        }
    }

    companion object {
        /**
         * When i.a is null no step is sent, but i.a still ends null and the activity still
         * finishes.
         */
        fun handleSessionResult(activity: TrustCheckActivity, session: AcceptanceSessionResult) {
            val dese = i.a
            if (dese != null) {
                val canceled = session.canceled
                i.a = null
                if (canceled) {
                    // A cancelled session becomes a retry with code 2, built from l.a for that
                    // same code and the controller's context.
                    val retryReason: IxrerexRetryReason = IxrerexRetryReason(
                        2, l.a(2, dese.controller.context)
                    )
                    dese.sendScanStep(IxrerexScanStep.RETRY, retryReason)
                } else {
                    dese.sendScanStep(IxrerexScanStep.PROCESSING)
                    // The cast throws ClassCastException if scanPartModel holds another type.
                    val partModel: DigitalIdScanPartModel = dese.scanPartModel as DigitalIdScanPartModel
                    dese.controller.backendManager.digitalIdentityResult(
                        dese.controller.authorizationModel.token,
                        partModel.documentType.idType
                    )
                }
            }

            // we are done. nuke the digital identity holder again
            i.a = null
            activity.finish()
        }
    }
}
