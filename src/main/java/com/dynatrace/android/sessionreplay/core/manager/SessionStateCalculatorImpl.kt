package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.sessionreplay.core.manager.model.SessionStateConfiguration
import com.dynatrace.android.sessionreplay.core.utils.DiceSimulator
import com.dynatrace.android.sessionreplay.model.SessionState

/**
 * The checks run in order; the first one that matches decides the state.
 */
internal class SessionStateCalculatorImpl : SessionStateCalculator {
    override fun calculate(configuration: SessionStateConfiguration): SessionState {
        // No screen-recording or crash replay opt-in
        if (!configuration.screenRecordOptIn && !configuration.trimCrashOptIn) {
            return SessionState.RECORDING
        }

        // Full enabled
        if (isFullEnabled(configuration)) {
            // FULL outranks the crash states, so a passed dice with screen-record opt-in never
            // yields CRASH.
            return SessionState.FULL
        }

        return getState(configuration)
    }

    private fun isFullEnabled(configuration: SessionStateConfiguration): Boolean =
        // Session can be full-recorded
        configuration.screenRecordOptIn && configuration.diceResult == DiceSimulator.DiceResult.PASSED

    private fun getState(configuration: SessionStateConfiguration): SessionState {
        // Session can be crash-recorded or TRIM_CRASH when crash replay is enabled or capture is on, and crash reporting is opted in
        if ((configuration.crashEnabled || configuration.capture) && configuration.crashReportingOptIn) {
            return getCrashState(configuration)
        }

        // Falls back to RECORDING when no crash state applies.
        return SessionState.RECORDING
    }

    private fun getCrashState(configuration: SessionStateConfiguration): SessionState =
        when {
            // CRASH when the user has opted in screen recording and crash replay is enabled
            configuration.screenRecordOptIn && configuration.crashEnabled -> SessionState.CRASH
            // TRIM_CRASH otherwise
            else -> SessionState.TRIM_CRASH
        }
}
