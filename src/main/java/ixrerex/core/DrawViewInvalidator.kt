/*
 * Asks the view's draw view, if any, to redraw.
 */
package ixrerex.core

import com.ixrerex.core.views.CameraScanView

class DrawViewInvalidator(private val view: CameraScanView) {
    suspend operator fun invoke() {
        view.drawView?.invalidate()
    }
}
