/*
 * Builds the short sr string from a SessionStateConfiguration, with a separate layout for
 * new-session and status-change notifications. Both start with a 1 or 0 digit, followed by the
 * shared crash opt-in "c". Further letters are added only when a full session configuration has
 * been received.
 */
package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.sessionreplay.core.manager.model.SessionStateConfiguration
import com.dynatrace.android.sessionreplay.core.utils.DiceSimulator

class SrParamCalculatorImpl : SrParamCalculator {
    override fun calculate(
        notificationType: SrParamCalculator.NotificationType,
        sessionStateConfig: SessionStateConfiguration
    ): String =
        when (notificationType) {
            SrParamCalculator.NotificationType.NEW_SESSION -> calculateForNewSession(sessionStateConfig)
            SrParamCalculator.NotificationType.STATUS_CHANGED -> calculateForSessionStatusChange(sessionStateConfig)
        }

    private fun calculateForNewSession(sessionStateConfig: SessionStateConfiguration): String {
        // Initialize
        val sr = StringBuilder()

        // Agent 1-st digit
        val agentDigit = if (sessionStateConfig.capture || sessionStateConfig.fullSessionConfigReceived) "1" else "0"
        // Here the digit is 1 when capture is on or a full configuration arrived. For example,
        // capture off, full config received, screen recording opted in and no trim crash opt-in
        // gives "1r3".
        sr.append(agentDigit)

        // Agent 2-nd digit
        calculateUserOptedInForCrashes(sessionStateConfig, sr)

        // Full config 3-rd digit
        if (sessionStateConfig.fullSessionConfigReceived) {
            if (sessionStateConfig.screenRecordOptIn) {
                sr.append("r")
            }
            sr.append("3")
        }

        return sr.toString()
    }

    private fun calculateForSessionStatusChange(sessionStateConfig: SessionStateConfiguration): String {
        // Initialize
        val sr = StringBuilder()

        // Agent 1-st digit
        if (sessionStateConfig.capture || sessionStateConfig.trafficControlPercentage > 0 || sessionStateConfig.crashEnabled) {
            // On a status change, a traffic control percentage above zero or crashEnabled also
            // gives 1. For example, capture on, crashEnabled, percentage 10, trim crash not opted
            // in, full config, screen recording opted in and dice FAILED gives "1rkf2".
            sr.append(1)
        } else {
            sr.append(0)
        }

        // Agent 2-nd digit
        calculateUserOptedInForCrashes(sessionStateConfig, sr)

        // Full config 3-rd digit
        if (sessionStateConfig.fullSessionConfigReceived) {
            calculateForFullSessionConfig(sessionStateConfig, sr)
        }

        return sr.toString()
    }

    /**
     * "c" is dropped only once a full configuration shows screen recording opted in. For example,
     * trim crash opted in with no full config gives "1c" or "0c".
     */
    private fun calculateUserOptedInForCrashes(sessionStateConfig: SessionStateConfiguration, sr: StringBuilder) {
        // c parameter is set when crash replay has been opt-in by the user and:
        // - we haven't received a full configuration
        // - we have received a full configuration but the user has not opt-in screen recording
        if (sessionStateConfig.trimCrashOptIn &&
            (!sessionStateConfig.fullSessionConfigReceived || !sessionStateConfig.screenRecordOptIn)
        ) {
            sr.append("c")
        }
    }

    private fun calculateForFullSessionConfig(sessionStateConfig: SessionStateConfiguration, sr: StringBuilder) {
        if (sessionStateConfig.screenRecordOptIn) {
            sr.append("r")
        }
        if (sessionStateConfig.crashEnabled) {
            sr.append("k")
        }
        if (sessionStateConfig.trafficControlPercentage > 0) {
            sr.append("f")
        }
        if (sessionStateConfig.diceResult == DiceSimulator.DiceResult.FAILED) {
            sr.append("2")
        }
    }
}
