/*
 * Animation lifecycle whose only custom behavior is its play condition: it plays while the
 * handler's scan state is TiltScanState, and every other callback uses the interface defaults.
 */
package ixrerex.scanui;

import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;

public final class ScanPlayLifecycle implements AnimationLifecycle {

    public final IdScanStateHandler handler;

    public ScanPlayLifecycle(IdScanStateHandler owner) {
        this.handler = owner;
    }

    @Override
    public final long getStartDelay() {
        return AnimationLifecycle.DefaultImpls.getStartDelay(this);
    }

    @Override
    public final boolean getCancelCurrent() {
        return AnimationLifecycle.DefaultImpls.getCancelCurrent(this);
    }

    @Override
    public final void onPrepare() {
        AnimationLifecycle.DefaultImpls.onPrepare(this);
    }

    @Override
    public final void onStart() {
        AnimationLifecycle.DefaultImpls.onStart(this);
    }

    @Override
    public final void onIntermediate(int frame) {
        AnimationLifecycle.DefaultImpls.onIntermediate(this, frame);
    }

    @Override
    public final void onEnd() {
        AnimationLifecycle.DefaultImpls.onEnd(this);
    }

    @Override
    public final boolean shouldPlay() {
        // The handler's scanState, not its detailState, is read on every call, so a state change
        // between checks changes the answer.
        return this.handler.scanState instanceof TiltScanState;
    }
}
