package ixrerex.scanui

import android.view.View
import com.ixrerex.defaultui.view.nfcanimation.NfcHelpAnimationInterface

/**
 * This class ensures the call to the delegate is run on the UI thread
 * to avoid any concurrency issues.
 */
internal class NfcHelpAnimationWrapper(private var delegate: NfcHelpAnimationInterface?) : NfcHelpAnimationInterface {

    private var rootView: View? = null

    /**
     * The root view is kept so later calls can be posted to its thread.
     */
    override fun configure(rootView: View) {
        this.rootView = rootView
        delegate?.configure(rootView)
    }

    /**
     * Clearing the delegate makes any start, pause or resume already posted do nothing once they
     * run.
     */
    override fun destroy() {
        delegate?.destroy()
        delegate = null
        rootView = null
    }

    /**
     * Before configure, or after destroy, there is no root view, so the call is dropped.
     */
    override fun pause() {
        rootView?.post {
            delegate?.pause()
        }
    }

    override fun resume() {
        rootView?.post {
            delegate?.resume()
        }
    }

    override fun start() {
        rootView?.post {
            delegate?.start()
        }
    }
}
