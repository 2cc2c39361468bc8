/*
 * Lifecycle of the chip-reading help animation: configure it on a root view, then start, pause,
 * resume and destroy it.
 */
package com.ixrerex.defaultui.view.nfcanimation

import android.view.View

/**
 * An animation that shows where to hold the document for reading its chip.
 */
interface NfcHelpAnimationInterface {
    fun configure(rootView: View)

    fun start()

    fun pause()

    fun resume()

    fun destroy()
}
