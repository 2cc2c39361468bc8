/*
 * Animation lifecycle that plays only while the handler's detail state is HoldStillDetailState and
 * asks to cancel the current animation. When it ends, it asks the handler to show the scan UI
 * elements if required. Its other callbacks use the interface defaults.
 */
package ixrerex.scanui;

import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;

public final class DigitalIdentityLifecycle implements AnimationLifecycle {

    public final IdScanStateHandler handler;

    public DigitalIdentityLifecycle(IdScanStateHandler owner) {
        this.handler = owner;
    }

    @Override
    public final long getStartDelay() {
        return AnimationLifecycle.DefaultImpls.getStartDelay(this);
    }

    @Override
    public final boolean getCancelCurrent() {
        // This is fixed at true, so this animation always asks for whatever is currently playing
        // to be cancelled.
        return true;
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
        // Runs after the default end handling, so the UI is restored only once the animation has
        // finished.
        this.handler.showScanUiElementsIfRequired();
    }

    @Override
    public final boolean shouldPlay() {
        // Read from the handler on every call, so the answer follows any change to its detail
        // state.
        return this.handler.detailState instanceof HoldStillDetailState;
    }
}
