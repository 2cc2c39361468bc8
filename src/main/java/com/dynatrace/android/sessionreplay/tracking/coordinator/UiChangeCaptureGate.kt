package com.dynatrace.android.sessionreplay.tracking.coordinator

import com.dynatrace.android.logging.DTLogger

/**
 * Enables or disables the continuous UI-change capture source.
 *
 * The filler exposes a single on/off switch; this class remembers the desired state
 * and applies it to the attached source.
 */
internal class UiChangeCaptureGate {

    private var active = false
    /**
     * Null until attach; setActive before then only records the state, and attach applies it
     * later.
     */
    private var setSourceEnabled: ((Boolean) -> Unit)? = null

    /**
     * Attaches the concrete capture-source toggle and applies the current state.
     * The filler is switched on or off to match [active].
     */
    @Synchronized
    fun attach(setEnabled: (Boolean) -> Unit) {
        setSourceEnabled = setEnabled
        DTLogger.capture("mode src=filler state=${if (active) "ON" else "OFF"} source=attached")
        // Applies the remembered state at once, so a source attached after setActive(true) starts
        // enabled.
        setEnabled(active)
    }

    /**
     * Sets whether UI-change capture should be active, applying it to the attached
     * filler source immediately. No-op when the desired state is already current.
     */
    @Synchronized
    fun setActive(active: Boolean) {
        // Repeated calls with the same value never reach the source, so it is toggled only on real
        // changes.
        if (this.active == active) return
        this.active = active
        val src = setSourceEnabled
        DTLogger.capture("mode src=filler state=${if (active) "ON" else "OFF"} source=${if (src != null) "present" else "none"}")
        src?.invoke(active)
    }
}
