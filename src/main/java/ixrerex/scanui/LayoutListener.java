/*
 * One-shot layout listener that waits until the view has a positive size, then removes itself and
 * passes that size to the handler.
 */
package ixrerex.scanui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;

    public final ScanStateHandler handler;

    public LayoutListener(View view, ScanStateHandler callback) {
        this.view = view;
        this.handler = callback;
    }

    @Override
    public final void onGlobalLayout() {
        // Layout passes with a zero width or height are ignored, and the listener stays registered
        // until both are positive.
        if (this.view.getHeight() > 0 && this.view.getWidth() > 0) {
            // The listener is removed first so that the handler calls below happen at most once
            // for this listener.
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ScanStateHandler scanStateHandler = this.handler;
            View view = this.view;
            scanStateHandler.updateTopMargin(view.getWidth(), this.view.getHeight());
            this.handler.onDetach();
        }
    }
}
