/*
 * Animation lifecycle configured at construction: one flag decides whether it cancels the running
 * animation, and another lets it play in any state. It plays when the handler's detail state is
 * TiltDetailState or forceShowFinish is set. When it ends, it asks the handler to show the scan UI
 * elements if required.
 */
package ixrerex.scanui;

import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;

public final class ScanCompletionLifecycle implements AnimationLifecycle {

    public final boolean shouldInterrupt;

    public final IdScanStateHandler handler;

    public final boolean forceShowFinish;

    public ScanCompletionLifecycle(boolean shouldInterrupt, IdScanStateHandler handler, boolean forceShowFinish) {
        this.shouldInterrupt = shouldInterrupt;
        this.handler = handler;
        this.forceShowFinish = forceShowFinish;
    }

    @Override
    public final long getStartDelay() {
        return AnimationLifecycle.DefaultImpls.getStartDelay(this);
    }

    @Override
    public final boolean getCancelCurrent() {
        // Whether to cancel is set per instance by the constructor and is not taken from the
        // interface default.
        return this.shouldInterrupt;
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
        // Runs after the default end handling, so the UI elements come back once the animation has
        // finished.
        this.handler.showScanUiElementsIfRequired();
    }

    @Override
    public final boolean shouldPlay() {
        // For example, with forceShowFinish false and any detail state other than TiltDetailState
        // this returns false; with forceShowFinish true it returns true in every state.
        return this.handler.detailState instanceof TiltDetailState || this.forceShowFinish;
    }
}
